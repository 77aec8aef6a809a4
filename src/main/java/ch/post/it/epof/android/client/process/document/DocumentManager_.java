/*
 * Keeps one shared DocumentManager bound to the application context, created on the first
 * getInstance_ call. Creation assigns the synchronization service, web request manager, folder
 * structure updater, document REST service and folder synchronizer from their own shared
 * instances, and stores the context in both rootContext and ctx.
 */
package ch.post.it.epof.android.client.process.document;

import android.content.Context;

import ch.post.it.epof.android.client.process.archive.FolderStructureUpdater_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.process.providers.services.WebRequestManager_;
import ch.post.it.epof.android.client.process.synchronisation.FolderSynchronizer2_;
import ch.post.it.epof.android.client.rest.document.DocumentRestService_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DocumentManager_ extends DocumentManager {
    private Context context_;
    private static DocumentManager_ instance_;

    private DocumentManager_(Context context) {
        context_ = context;
    }

    public static DocumentManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is cleared while the instance is built and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept rather than the caller's context, so the shared
            // instance outlives any single screen.
            instance_ = new DocumentManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        mWebRequestService = WebRequestManager_.getInstance_(context_);
        mFolderSynchronizer = FolderStructureUpdater_.getInstance_(context_);
        mDocumentRestService = DocumentRestService_.getInstance_(context_);
        folderSynchronizer2 = FolderSynchronizer2_.getInstance_(context_);
        // rootContext belongs to the base manager, while ctx is the context
        // deleteDocumentsPermanently passes to Synchronizer2_.getInstance_.
        rootContext = context_;
        ctx = context_;
    }
}
