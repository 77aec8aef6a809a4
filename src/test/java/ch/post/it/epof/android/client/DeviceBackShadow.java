package ch.post.it.epof.android.client;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host's back key where the app leaves it to the system: a device closes the screen through the screen's own
 * finish(), where Robolectric only marks it finished. Set for every run in robolectric.properties.
 */
@Implements(Activity.class)
public class DeviceBackShadow extends ShadowActivity {

    @Override
    @Implementation
    protected void onBackPressed() {
        realActivity.finish();
    }
}
