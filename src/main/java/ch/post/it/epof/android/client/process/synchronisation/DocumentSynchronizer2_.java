/*
 * Lazily builds one shared DocumentSynchronizer2 for the process, bound to the application
 * context, and fills its collaborator fields from the other beans' own getInstance_ singletons.
 * Callers go through getInstance_ only. The private constructor and init_ run on the first call,
 * and later calls return the cached instance.
 */
package ch.post.it.epof.android.client.process.synchronisation;

import android.content.Context;

import ch.post.it.epof.android.client.process.providers.services.AttachmentService_;
import ch.post.it.epof.android.client.process.spb.SwissPostBoxManager_;
import ch.post.it.epof.android.client.rest.spb.SwissPostBoxRestService_;
import ch.post.it.epof.android.client.rest.synchronization.SynchronizationRestService_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DocumentSynchronizer2_
    extends DocumentSynchronizer2
{

    private static DocumentSynchronizer2_ instance_;
    private Context context_;

    private DocumentSynchronizer2_(Context context) {
        context_ = context;
    }

    /**
     * The current view-change notifier is set aside while the instance is built and restored
     * afterwards, so init_ runs with no notifier active and the caller's notifier is left as it
     * was.
     */
    public static DocumentSynchronizer2_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new DocumentSynchronizer2_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mSynchronizationRestService = SynchronizationRestService_.getInstance_(context_);
        swissPostBoxRestService = SwissPostBoxRestService_.getInstance_(context_);
        swissPostBoxService = SwissPostBoxManager_.getInstance_(context_);
        attachmentService = AttachmentService_.getInstance_(context_);
        rootContext = context_;
        mRootContext = context_;
    }

}
