/*
 * Holds the one process-wide instance of the verification client and runs its sign-in in the
 * background. getInstance_ builds the instance on the first call, wires its context and
 * ApiConfigProperties, and returns that same instance on later calls. signInLetterVerified is
 * overridden to run the parent's sign-in on BackgroundExecutor. executeLetterVerification
 * therefore returns at once, while the sign-in, and the clearing of the verification flag, finish
 * on a worker thread.
 */
package ch.post.it.epof.android.client.oldrest;

import android.content.Context;

import ch.post.it.android.postoauth2kit.model.OAuthContext;
import ch.post.it.epof.android.client.process.oauth.ApiConfigProperties_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OAuthWSLClient4LetterVerified_
    extends OAuthWSLClient4LetterVerified
{

    private Context context_;
    private static OAuthWSLClient4LetterVerified_ instance_;

    private OAuthWSLClient4LetterVerified_(Context context) {
        context_ = context;
    }

    public static OAuthWSLClient4LetterVerified_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context rather than the caller's, so the long-lived instance
            // holds no activity.
            instance_ = new OAuthWSLClient4LetterVerified_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        apiConfigProperties = ApiConfigProperties_.getInstance_(context_);
    }

    @Override
    void signInLetterVerified(final OAuthContext oauthContext) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    OAuthWSLClient4LetterVerified_.super.signInLetterVerified(oauthContext);
                } catch (final Throwable e) {
                    // The parent catches Exception itself and resets the flag in finally, so only
                    // other throwables, such as Errors, reach the default uncaught handler here.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
