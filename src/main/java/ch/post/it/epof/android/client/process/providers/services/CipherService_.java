/*
 * Lazily creates one shared instance in a static field, built with the application context, so
 * every caller shares the key set through setStringKey. Later calls return that instance whatever
 * context they pass.
 */
package ch.post.it.epof.android.client.process.providers.services;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CipherService_ extends CipherService {
    private Context context_;
    private static CipherService_ instance_;

    private CipherService_(Context context) {
        context_ = context;
    }

    public static CipherService_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current notifier is cleared during construction and restored afterwards.
            OnViewChangedNotifier onViewChangedNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new CipherService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        }
        return instance_;
    }

    private void init_() {
    }
}
