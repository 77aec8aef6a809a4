/*
 * Subclass that holds one shared BaseManager, created on the first getInstance_ call with the
 * application context of that call's argument. init_ copies that context into rootContext, which
 * getDatabaseHelper needs. Later arguments are ignored.
 */
package ch.post.it.epof.android.client.process.base;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaseManager_ extends BaseManager {
    private static BaseManager_ instance_;
    private Context context_;

    private BaseManager_(Context context) {
        context_ = context;
    }

    public static BaseManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new BaseManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        rootContext = context_;
    }
}
