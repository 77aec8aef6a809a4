/*
 * Supplies an OAuthContext with no renewal activity, no login activity, no source activity and no
 * Context. init and setSourceActivityClass both build that same all-null context.
 * getInstanceOAuthContext returns it, or null if building it failed in init.
 */
package ch.post.it.epof.android.client.ui.oauthview;

import android.app.Activity;
import android.content.Context;

import ch.post.it.android.postoauth2kit.model.OAuthContext;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EpofNoLoginOauthContext {
    private static final Logger LOGGER = LoggerFactory.getLogger(EpofNoLoginOauthContext.class);

    public Class getLoginActivity() {
        return null;
    }

    private OAuthContext oauthContext;

    void init() {
        try {
            oauthContext = new PostMeOAuthContext(
                    null,
                    getLoginActivity(),
                    null,
                    null);
        } catch (Exception e) {
            EpofLog.e(LOGGER, "Error on create OAuth Context", e);
        }
    }

    /**
     * The activity argument is ignored; each call replaces the held context with a new all-null
     * one.
     */
    public void setSourceActivityClass(Activity activity) {
        this.oauthContext = new PostMeOAuthContext(
                null,
                getLoginActivity(),
                null,
                null);
    }

    /**
     * Returns true even when init failed and getInstanceOAuthContext returns null.
     */
    public boolean isInit() {
        return true;
    }

    public OAuthContext getInstanceOAuthContext() {
        return oauthContext;
    }

    /**
     * getSourceActivityClass returns null whatever was stored, and the setter stores null whatever
     * it is given.
     */
    private class PostMeOAuthContext
            extends OAuthContext {

        Class sourceActivityClass = null;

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
            return null;
        }

        public void setSourceActivityClass(Class sourceActivityClass) {
            this.sourceActivityClass = null;
        }

    }

}
