/*
 * Plain holder that implements Context by returning the three activity classes and the Android
 * context given to its constructor. Nothing is checked or changed after construction, so each
 * getter returns exactly what was passed in, null included.
 */
package ch.post.it.android.postoauth2kit.model;

import android.app.Activity;

/**
 * Default {@link Context} holding the activity classes and the Android context.
 */
public class OAuthContext implements Context {

    private Class<Activity> transparentWebViewActivityClass;

    private Class<Activity> webViewActivityClass;

    private Class<Activity> sourceActivityClass;

    private android.content.Context osContext;

    /**
     * Takes raw Class parameters, so any class is accepted and stored as Class<Activity> through
     * an unchecked conversion. The getters then hand it back typed as an activity class with no
     * runtime check.
     */
    public OAuthContext(Class transparentWebViewActivityClass,
                        Class webViewActivityClass,
                        Class sourceActivityClass,
                        android.content.Context osContext) {
        this.transparentWebViewActivityClass = transparentWebViewActivityClass;
        this.webViewActivityClass = webViewActivityClass;
        this.sourceActivityClass = sourceActivityClass;
        this.osContext = osContext;
    }

    @Override
    public Class<Activity> getTransparentWebViewActivityClass() {
        return this.transparentWebViewActivityClass;
    }

    @Override
    public Class<Activity> getWebViewActivityClass() {
        return webViewActivityClass;
    }

    @Override
    public Class<Activity> getSourceActivityClass() {
        return sourceActivityClass;
    }

    @Override
    public android.content.Context getOSContext() {
        return osContext;
    }
}
