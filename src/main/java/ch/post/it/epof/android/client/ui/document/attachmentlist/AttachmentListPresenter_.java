/*
 * Concrete presenter that supplies the collaborators and moves work between threads. Construction
 * and rebind both run init_, which gets the device info and four services for the current context
 * and stores that context in mContext. refreshContent runs the parent's loading as a background
 * task. The thumbnail and row-marking methods are posted to the UI thread with no delay.
 */
package ch.post.it.epof.android.client.ui.document.attachmentlist;

import android.content.Context;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.document.DocumentManager_;
import ch.post.it.epof.android.client.process.providers.services.AttachmentService_;
import ch.post.it.epof.android.client.process.providers.services.CipherService_;
import ch.post.it.epof.android.client.process.providers.services.DocumentMailService_;
import ch.post.it.epof.android.client.ui.document.attachmentlist.AttachmentListAdapter.AttachmentHolder;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class AttachmentListPresenter_
    extends AttachmentListPresenter {

    /**
     * Context passed to every getInstance_ call in init_. rebind replaces it.
     */
    private Context context_;

    private AttachmentListPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static AttachmentListPresenter_ getInstance_(Context context) {
        // Each call builds a new presenter, so no instance is shared between callers.
        return new AttachmentListPresenter_(context);
    }

    private void init_() {
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mDocumentMailService = DocumentMailService_.getInstance_(context_);
        mAttachmentService = AttachmentService_.getInstance_(context_);
        mDocumentManager = DocumentManager_.getInstance_(context_);
        mCipherService = CipherService_.getInstance_(context_);
        mContext = context_;
    }

    /**
     * Gets every collaborator again for the new context, replacing all five that were set before.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void updateViewWithThumb(final AttachmentHolder attachmentHolder,
        final String attachmentPath) {
        // Posting lets the download callbacks call this from any thread, while the holder is
        // updated on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AttachmentListPresenter_.super.updateViewWithThumb(attachmentHolder, attachmentPath);
            }
        }, 0L);
    }

    @Override
    protected void markAsDownloadStopped(final AttachmentHolder attachmentHolder) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AttachmentListPresenter_.super.markAsDownloadStopped(attachmentHolder);
            }
        }, 0L);
    }

    @Override
    protected void markAsOfflineNoDownload(final AttachmentHolder attachmentHolder) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AttachmentListPresenter_.super.markAsOfflineNoDownload(attachmentHolder);
            }
        }, 0L);
    }

    @Override
    public void refreshContent() {
        // Loading runs off the UI thread. The view's refreshListView and cannotShowAttachments
        // post their UI work back to it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AttachmentListPresenter_.super.refreshContent();
                } catch (Throwable e) {
                    // Any throwable goes to the default uncaught exception handler, so it is not
                    // silently lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
