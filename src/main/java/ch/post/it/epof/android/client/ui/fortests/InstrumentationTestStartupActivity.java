package ch.post.it.epof.android.client.ui.fortests;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Empty activity used in instrumentation tests.
 */
public class InstrumentationTestStartupActivity extends AppCompatActivity {
}
