/*
 * Subclass that keeps one shared FolderStructureUpdater, created on the first getInstance_ call
 * with that call's application context. init_ stores that context as rootContext so the database
 * helper can be opened. Later calls return the same object and ignore their argument.
 */
package ch.post.it.epof.android.client.process.archive;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FolderStructureUpdater_ extends FolderStructureUpdater {
    private static FolderStructureUpdater_ instance_;
    private Context context_;

    private FolderStructureUpdater_(Context context) {
        context_ = context;
    }

    public static FolderStructureUpdater_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new FolderStructureUpdater_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        rootContext = context_;
    }
}
