package ch.post.it.epof.android.client.ui.fortests;

import android.app.Activity;

/**
 * Test activity
 */
public class TestActivity extends Activity {

}
