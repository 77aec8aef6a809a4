package ch.post.it.android.postoauth2kit.model;

import android.app.Activity;

/**
 * Gives the activity classes and the Android context used by the OAuth flow.
 */
public interface Context {

    Class<Activity> getTransparentWebViewActivityClass();

    Class<Activity> getWebViewActivityClass();

    Class<Activity> getSourceActivityClass();

    /**
     * Android's own context, not this package's Context interface.
     */
    android.content.Context getOSContext();

}
