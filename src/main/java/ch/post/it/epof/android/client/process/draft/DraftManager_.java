/*
 * Supplies the dependencies for DraftManager and keeps one shared instance, created on first
 * request from the application context.
 */
package ch.post.it.epof.android.client.process.draft;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.process.system.UserSessionManager_;
import ch.post.it.epof.android.client.rest.draft.DraftRestService_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DraftManager_ extends DraftManager {
    private Context context_;

    private DraftManager_(Context context) {
        this.context_ = context;
    }

    private static DraftManager_ instance_;

    /**
     * Creates the instance only on the first call and returns that same object afterwards; later
     * context arguments are ignored.
     */
    public static DraftManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is cleared while the instance is built and restored
            // afterwards, so construction does not register with it.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new DraftManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        mDraftRestService = DraftRestService_.getInstance_(context_);
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        mUserSessionManager = UserSessionManager_.getInstance_(context_);
        rootContext = context_;
        mContext = context_;
        // Because getInstance_ passes the application context, activity is filled only if that
        // context is an Activity; otherwise a warning is logged and the field stays null.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("DraftManager_", "Due to Context class "+context_.getClass().getSimpleName()+", the @RootContext Activity won't be populated");
        }
        // Runs last, once every field above is assigned, as DraftManager requires.
        initAfterInject();
    }

}
