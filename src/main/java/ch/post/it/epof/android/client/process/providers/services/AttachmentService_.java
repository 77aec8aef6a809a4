/*
 * Builds an AttachmentService tied to one Context. The constructor and rebind both fill the
 * inherited collaborators from each one's getInstance_ for that context, then run the base init,
 * which reads the download directory and passes the activity to the session manager. Success and
 * failure notices to callers are moved onto the UI thread.
 */
package ch.post.it.epof.android.client.process.providers.services;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import ch.post.it.android.postoauth2kit.service.OAuthCallback;
import ch.post.it.android.postoauth2kit.service.OAuthFailureReason;
import ch.post.it.android.postoauth2kit.service.OAuthResponse;
import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.document.DocumentManager_;
import ch.post.it.epof.android.client.process.system.UserSessionManager_;
import ch.post.it.epof.android.client.rest.document.DocumentRestService_;

import org.androidannotations.api.UiThreadExecutor;

public final class AttachmentService_ extends AttachmentService {
    private Context context;

    private AttachmentService_(Context context) {
        this.context = context;
        init_();
    }

    public static AttachmentService_ getInstance_(Context context) {
        return new AttachmentService_(context);
    }

    private void init_() {
        mDocumentRestService = DocumentRestService_.getInstance_(context);
        deviceInfo = EpofDeviceInfo_.getInstance_(context);
        mDocumentManager = DocumentManager_.getInstance_(context);
        mUserSessionManager = UserSessionManager_.getInstance_(context);
        mContext = context;
        // When the context is not an Activity, activity keeps its earlier value, which is null on
        // first construction, and init still passes it on.
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            Log.w("AttachmentService_", "Due to Context class " + context.getClass().getSimpleName() + ", the @RootContext Activity won't be populated");
        }
        // init must run last because it uses mUserSessionManager, which is assigned above.
        init();
    }

    /**
     * The whole setup runs again, so init replaces the downloads map and the downloaded list.
     */
    public void rebind(Context context) {
        this.context = context;
        init_();
    }

    @Override
    protected <T> void notifyCallerSuccess(final OAuthCallback<T> callerOAuthCallback, final OAuthResponse<T> response) {
        // The base call is posted to the UI thread with zero delay.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                AttachmentService_.super.notifyCallerSuccess(callerOAuthCallback, response);
            }
        }, 0L);
    }

    @Override
    protected <T> void notifyCallerFailed(final OAuthCallback<T> callerOAuthCallback, final OAuthFailureReason reason) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                AttachmentService_.super.notifyCallerFailed(callerOAuthCallback, reason);
            }
        }, 0L);
    }
}
