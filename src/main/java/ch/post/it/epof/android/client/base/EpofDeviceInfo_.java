/*
 * Builds and caches one shared EpofDeviceInfo for the process. The first getInstance_ call creates
 * it from the application context and fills the inherited windowManager and ctx fields through
 * init_. Every later call returns that same object and ignores the context it is given.
 */
package ch.post.it.epof.android.client.base;

import android.content.Context;
import android.view.WindowManager;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EpofDeviceInfo_ extends EpofDeviceInfo {
    private Context context_;
    private static EpofDeviceInfo_ instance_;

    private EpofDeviceInfo_(Context context) {
        context_ = context;
    }

    public static EpofDeviceInfo_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored instead of the passed one, so the cached instance
            // holds no reference to an Activity.
            instance_ = new EpofDeviceInfo_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        windowManager = ((WindowManager) context_.getSystemService(Context.WINDOW_SERVICE));
        ctx = context_;
    }

}
