/*
 * Process-wide UserManager singleton bound to the application context. The first getInstance_ call
 * creates and initializes it; later calls return it and ignore their context. init_ sets
 * rootContext, inherited from BaseManager, and mInitContext to that same application context.
 */
package ch.post.it.epof.android.client.process.providers.services;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserManager_
    extends UserManager {

    private Context context_;

    private static UserManager_ instance_;

    private UserManager_(Context context) {
        super(context);
        context_ = context;
    }

    public static UserManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new UserManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        rootContext = context_;
        mInitContext = context_;
    }

}
