/*
 * Holds the one FolderSynchronizer2 instance used by the app, created on the first getInstance_
 * call from the application context. It is wired to the REST services and the Swiss Post box
 * manager through their own singletons. Synchronizer2_ obtains it the same way, so the folder
 * syncs it triggers use this same object.
 */
package ch.post.it.epof.android.client.process.synchronisation;

import android.content.Context;

import ch.post.it.epof.android.client.process.spb.SwissPostBoxManager_;
import ch.post.it.epof.android.client.rest.spb.SwissPostBoxRestService_;
import ch.post.it.epof.android.client.rest.synchronization.SynchronizationRestService_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FolderSynchronizer2_
    extends FolderSynchronizer2
{

    private static FolderSynchronizer2_ instance_;
    private Context context_;

    private FolderSynchronizer2_(Context context) {
        context_ = context;
    }

    public static FolderSynchronizer2_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Taking the application context means the cached singleton keeps no reference to the
            // calling activity.
            instance_ = new FolderSynchronizer2_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mSynchronizationRestService = SynchronizationRestService_.getInstance_(context_);
        swissPostBoxRestService = SwissPostBoxRestService_.getInstance_(context_);
        swissPostBoxService = SwissPostBoxManager_.getInstance_(context_);
        rootContext = context_;
    }

}
