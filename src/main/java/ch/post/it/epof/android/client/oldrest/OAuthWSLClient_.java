/*
 * Keeps one process-wide OAuthWSLClient_ that the first getInstance_ call creates and later calls
 * return unchanged. init_ fills the inherited context and apiConfigProperties fields before the
 * instance is handed out.
 */
package ch.post.it.epof.android.client.oldrest;

import android.content.Context;

import ch.post.it.epof.android.client.process.oauth.ApiConfigProperties_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OAuthWSLClient_
    extends OAuthWSLClient
{

    private Context context_;
    private static OAuthWSLClient_ instance_;

    private OAuthWSLClient_(Context context) {
        context_ = context;
    }

    public static OAuthWSLClient_ getInstance_(Context context) {
        if (instance_ == null) {
            // Construction runs with no notifier active, and the caller's notifier is put back
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept rather than the caller's, so the singleton holds no
            // Activity.
            instance_ = new OAuthWSLClient_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        apiConfigProperties = ApiConfigProperties_.getInstance_(context_);
    }

}
