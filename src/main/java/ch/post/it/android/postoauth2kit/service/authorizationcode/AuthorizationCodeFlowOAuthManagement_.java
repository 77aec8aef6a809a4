/*
 * Moves the annotated methods of AuthorizationCodeFlowOAuthManagement onto their threads:
 * checkUserStatus and execAuthorization go to the UI thread, while isLoggedAsyncExec and
 * execGetTokens run on the background executor. The base init still has to be called.
 */
package ch.post.it.android.postoauth2kit.service.authorizationcode;

import android.content.Context;

import ch.post.it.postwebkit.PostWebKitInfo;
import ch.post.it.postwebkit.webview.UserLoggedStatusListener;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class AuthorizationCodeFlowOAuthManagement_
    extends AuthorizationCodeFlowOAuthManagement
{

    /**
     * Android Context, separate from the base class's model Context field.
     */
    private Context context_;

    private AuthorizationCodeFlowOAuthManagement_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Builds a new instance on every call, so retryCount and init state live only in the returned
     * object.
     */
    public static AuthorizationCodeFlowOAuthManagement_ getInstance_(Context context) {
        return new AuthorizationCodeFlowOAuthManagement_(context);
    }

    /**
     * Replaces only the Android context; the base service and model context stay as set.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void checkUserStatus(final UserLoggedStatusListener statusListener, final boolean isLog) {
        // Posts the real call to the UI thread with no delay, so the listener runs there even when
        // reached from a background task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AuthorizationCodeFlowOAuthManagement_.super.checkUserStatus(statusListener, isLog);
            }

        }
        , 0L);
    }

    @Override
    protected void execAuthorization(final InternalOAuthListener apiListener) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AuthorizationCodeFlowOAuthManagement_.super.execAuthorization(apiListener);
            }

        }
        , 0L);
    }

    private void init_() {
    }

    @Override
    public void isLoggedAsyncExec(final UserLoggedStatusListener statusListener, final PostWebKitInfo postWebKitInfo) {
        // Runs the base method on the background executor; any Throwable goes to the default
        // uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AuthorizationCodeFlowOAuthManagement_.super.isLoggedAsyncExec(statusListener, postWebKitInfo);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void execGetTokens(final String authorizationCode, final InternalOAuthListener internalOAuthListener) {
        // Same hand-off, so the token exchange and its cookie handler swap run off the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AuthorizationCodeFlowOAuthManagement_.super.execGetTokens(authorizationCode, internalOAuthListener);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
