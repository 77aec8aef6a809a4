/*
 * Process-wide singleton that wires SynchronizationService's collaborators. The first getInstance_
 * call keeps the application context rather than the one passed in, so no Activity is held; later
 * calls ignore their argument and return that same instance.
 */
package ch.post.it.epof.android.client.process.providers.services;

import android.content.Context;

import ch.post.it.epof.android.client.process.document.DocumentManager_;
import ch.post.it.epof.android.client.process.folder.FolderManager_;
import ch.post.it.epof.android.client.process.synchronisation.Synchronizer2_;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * class is not thread safe
 */

public final class SynchronizationService_
    extends SynchronizationService {

    private Context context_;
    private static SynchronizationService_ instance_;

    private SynchronizationService_(Context context) {
        context_ = context;
    }

    public static SynchronizationService_ getInstance_(Context context) {
        if (instance_ == null) {
            // The active view-change notifier is cleared while init_ runs and restored afterwards,
            // so wiring is done without whichever notifier the caller had active.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SynchronizationService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        mSynchronizer = Synchronizer2_.getInstance_(context_);
        mFolderManager = FolderManager_.getInstance_(context_);
        mDocumentManager = DocumentManager_.getInstance_(context_);
        mRootContext = context_;
    }

}
