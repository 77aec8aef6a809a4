/*
 * Keeps one lazily built ProtectedServiceGenerator_ per process, bound to the application context.
 * init_ takes the user manager, device info and session manager from their own shared instances,
 * then calls init. That way the default dispatcher exists before any createService call through
 * this instance.
 */
package ch.post.it.epof.android.client.rest.base;

import android.content.Context;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.UserManager_;
import ch.post.it.epof.android.client.process.system.UserSessionManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProtectedServiceGenerator_ extends ProtectedServiceGenerator {

    private Context context_;

    private ProtectedServiceGenerator_(Context context) {
        super();
        context_ = context;
    }

    private static ProtectedServiceGenerator_ instance_;

    public static ProtectedServiceGenerator_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ProtectedServiceGenerator_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }


    private void init_() {
        // The header interceptor and the balance helpers read mUserService and mUserSessionManager
        // on every request, so both are assigned here before the instance is handed out.
        mUserService = UserManager_.getInstance_(context_);
        epofDeviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mUserSessionManager = UserSessionManager_.getInstance_(context_);
        this.rootContext = context_;
        init();
    }
}
