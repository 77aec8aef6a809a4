/*
 * Keeps one lazily created DefaultServiceGenerator_ per process that holds a context. The
 * view-change notifier is cleared while the instance is built and restored afterwards, and later
 * calls return the stored instance whatever context they pass.
 */
package ch.post.it.epof.android.client.rest.base;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DefaultServiceGenerator_ extends DefaultServiceGenerator {

    private Context context_;
    
    private DefaultServiceGenerator_(Context context) {
        super();
        context_ = context;
    }
    
    private static DefaultServiceGenerator_ instance_;
    
    public static DefaultServiceGenerator_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Storing the application context rather than the caller's context keeps the held
            // reference independent of any single activity's lifetime.
            instance_ = new DefaultServiceGenerator_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }


    private void init_() {
    }

}
