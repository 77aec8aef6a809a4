/*
 * Keeps one UserSessionManager_ per process, built on the application context. On first use it is
 * wired with the OAuth clients, the session REST service, the no-login OAuth context and device
 * info. The overridden logout, isAccessTokenValid and both getValidAccessToken methods reject
 * main-thread calls before running the parent's network-bound logic.
 */
package ch.post.it.epof.android.client.process.system;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.oldrest.OAuthWSLClient4LetterVerified_;
import ch.post.it.epof.android.client.oldrest.OAuthWSLClient_;
import ch.post.it.epof.android.client.rest.system.UserSessionRestService_;
import ch.post.it.epof.android.client.ui.oauthview.EpofNoLoginOauthContext_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserSessionManager_
    extends UserSessionManager
{

    private static UserSessionManager_ instance_;
    private Context context_;

    private UserSessionManager_(Context context) {
        context_ = context;
    }

    public static UserSessionManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier onViewChangedNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new UserSessionManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        }
        return instance_;
    }

    private void init_() {
        wslClient = OAuthWSLClient_.getInstance_(context_);
        wslClient4LetterVerified = OAuthWSLClient4LetterVerified_.getInstance_(context_);
        mUserSessionRestService = UserSessionRestService_.getInstance_(context_);
        noLoginOauthContext = EpofNoLoginOauthContext_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mContext = context_;
        // getInstance_ passes the application context, which is not an Activity, so the singleton
        // takes the warning branch. activity stays null until setActivity is called.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("UserSessionManager_", "Due to Context class " + context_.getClass().getSimpleName() +", the @RootContext Activity won't be populated");
        }
    }

    /**
     * The parent's one-argument logout calls this override through dynamic dispatch, so that path
     * is checked too.
     */
    @Override
    public void logout(String accessToken, boolean callRest, boolean stepdown)
        throws BusinessException
    {
        BackgroundExecutor.checkBgThread();
        super.logout(accessToken, callRest, stepdown);
    }

    @Override
    public boolean isAccessTokenValid() {
        BackgroundExecutor.checkBgThread();
        return super.isAccessTokenValid();
    }

    /**
     * The parent's no-argument version calls the overload below, so on this path the thread check
     * runs twice.
     */
    @Override
    public String getValidAccessToken() {
        BackgroundExecutor.checkBgThread();
        return super.getValidAccessToken();
    }

    @Override
    public String getValidAccessToken(ch.post.it.android.postoauth2kit.model.Context context) {
        BackgroundExecutor.checkBgThread();
        return super.getValidAccessToken(context);
    }

}
