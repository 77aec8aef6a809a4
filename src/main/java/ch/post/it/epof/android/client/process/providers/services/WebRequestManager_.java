/*
 * Gives a single shared WebRequestManager per process, built from the application context.
 * getInstance_ creates it on first use and then runs init_, which wires the user manager and root
 * contexts. Later calls return the same object whatever context they pass.
 */
package ch.post.it.epof.android.client.process.providers.services;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebRequestManager_
    extends WebRequestManager
{

    private static WebRequestManager_ instance_;
    private Context context_;

    private WebRequestManager_(Context context_) {
        super(context_
        );
        this.context_ = context_;
    }

    /**
     * Only the first call's context counts. Its application context is used, not the caller's
     * context itself.
     */
    public static WebRequestManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current OnViewChangedNotifier is swapped for null while the instance is built,
            // and the previous one is restored right after.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new WebRequestManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Sets mUserService from UserManager_'s own getInstance_. The lookups in WebRequestManager
        // depend on it.
        mUserService = UserManager_.getInstance_(context_);
        rootContext = context_;
        mRootContext = context_;
    }

}
