/*
 * Holds the OAuthContext that ties a source activity to the login and token-renewal activity
 * classes. init builds it from the current activity field, and setSourceActivityClass rebuilds it
 * for another activity. getInstanceOAuthContext returns whichever context was built last, and
 * isInit reports whether one exists and carries a source class.
 */
package ch.post.it.epof.android.client.ui.oauthview;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import ch.post.it.android.postoauth2kit.model.OAuthContext;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EpofLoginAndBackActivityReference {
    private static final Logger LOGGER = LoggerFactory.getLogger(EpofLoginAndBackActivityReference.class);

    Class renewTokenWebViewTransparentActivity = RenewTokenWebViewTransparentActivity_.class;

    public Activity activity;

    Class loginActivity = LoginWebViewActivity_.class;

    public Class getLoginActivity() {
        return loginActivity;
    }

    Context context;

    Service service;

    OAuthContext oauthContext;

    /**
     * activity must be set before this runs. If it is null, getClass() throws, the exception is
     * logged, and oauthContext keeps its previous value, which is null on first use.
     */
    void init() {
        try {
            oauthContext = new PostMeOAuthContext(
                    renewTokenWebViewTransparentActivity,
                    getLoginActivity(),
                    activity.getClass(),
                    activity);
        } catch (Exception e) {
            EpofLog.e(LOGGER, "Error on create OAuth Context", e);
        }
    }

    /**
     * Replaces both the activity and the context; unlike init, a failure here is not caught and
     * reaches the caller.
     */
    public void setSourceActivityClass(Activity activity) {
        this.activity = activity;
        this.oauthContext = new PostMeOAuthContext(
                renewTokenWebViewTransparentActivity,
                getLoginActivity(),
                this.activity.getClass(),
                this.activity);
    }

    public boolean isInit() {
        return oauthContext != null && oauthContext.getSourceActivityClass() != null;
    }

    public OAuthContext getInstanceOAuthContext() {
        return oauthContext;
    }

    /**
     * Keeps its own copy of the source class, so setSourceActivityClass changes what
     * getSourceActivityClass returns by updating only this copy.
     */
    private class PostMeOAuthContext
            extends OAuthContext {

        Class sourceActivityClass;

        PostMeOAuthContext(
                Class renewTokenWebViewTransparentActivityClass,
                Class loginActivityClass,
                Class sourceActivityClass,
                Context context) {

            super(
                    renewTokenWebViewTransparentActivityClass,
                    loginActivityClass,
                    sourceActivityClass,
                    context);
            this.sourceActivityClass = sourceActivityClass;
        }

        @Override
        public Class getSourceActivityClass() {
            return sourceActivityClass;
        }

        public void setSourceActivityClass(Class sourceActivityClass) {
            this.sourceActivityClass = sourceActivityClass;
        }

    }

}
