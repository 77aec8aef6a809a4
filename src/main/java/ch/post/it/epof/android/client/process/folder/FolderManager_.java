/*
 * Supplies the dependencies for FolderManager and keeps one shared instance, created on first
 * request from the application context.
 */
package ch.post.it.epof.android.client.process.folder;

import android.content.Context;

import ch.post.it.epof.android.client.process.archive.FolderStructureUpdater_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.process.providers.services.WebRequestManager_;
import ch.post.it.epof.android.client.process.synchronisation.FolderSynchronizer2_;
import ch.post.it.epof.android.client.rest.folder.FolderRestService_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FolderManager_
        extends FolderManager {
    private Context context_;

    private FolderManager_(Context context) {
        this.context_ = context;
    }

    private static FolderManager_ instance_;

    /**
     * Creates the instance only on the first call and returns it from then on; later context
     * arguments are ignored. The view-change notifier is cleared while the instance is built and
     * restored afterwards.
     */
    public static FolderManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new FolderManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    /**
     * Fills every service field from its own shared instance built on the same application
     * context, and sets rootContext for the base manager.
     */
    private void init_() {
        mWebRequestService = WebRequestManager_.getInstance_(context_);
        synchronizationService = SynchronizationService_.getInstance_(context_);
        folderSynchronizer2 = FolderSynchronizer2_.getInstance_(context_);
        mFolderSynchronizer = FolderStructureUpdater_.getInstance_(context_);
        mFolderRestService = FolderRestService_.getInstance_(context_);
        rootContext = context_;
    }

}
