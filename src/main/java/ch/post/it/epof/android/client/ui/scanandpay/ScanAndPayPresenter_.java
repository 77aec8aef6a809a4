/*
 * Subclasses ScanAndPayPresenter so that each overridden method runs the parent's code on a chosen
 * thread. The UI notifications are queued on the main thread. Transform, OCR polling, upload, wait
 * and cleanup work goes to a background executor with no delay. Construction and rebind wire the
 * manager, the file handler and ctx from one Context. Arguments pass to the parent unchanged; only
 * the thread differs.
 */
package ch.post.it.epof.android.client.ui.scanandpay;

import android.content.Context;
import android.graphics.PointF;

import ch.post.it.epof.android.client.process.scanandpay.ScanAndPayManager_;
import ch.post.it.epof.android.client.rest.dto.InvoiceWithAdditionalDataDto;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class ScanAndPayPresenter_
        extends ScanAndPayPresenter {
    private Context context_;

    private ScanAndPayPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static ScanAndPayPresenter_ getInstance_(Context context) {
        return new ScanAndPayPresenter_(context);
    }

    /**
     * Builds a new file handler for the current Context each time, so rebind replaces the file
     * handler rather than updating it.
     */
    private void init_() {
        mScanAndPayManager = ScanAndPayManager_.getInstance_(context_);
        filesManagement = ScanAndPayFilesManagement_.getInstance_(context_);
        ctx = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    void notifyUIDocumentUpdate() {
        // Queues the parent's method on the main thread with zero delay, so its body runs there
        // whatever thread calls this.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                ScanAndPayPresenter_.super.notifyUIDocumentUpdate();
            }
        }, 0L);
    }

    /**
     * The queued task captures the exception and hands it to the parent unchanged.
     */
    protected void notifyError(final Exception e) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                ScanAndPayPresenter_.super.notifyError(e);
            }
        }, 0L);
    }

    protected void notifyInvoices(final List<InvoiceWithAdditionalDataDto> listInvoices) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                ScanAndPayPresenter_.super.notifyInvoices(listInvoices);
            }
        }, 0L);
    }

    protected void reNotifyInvoices(final List<InvoiceWithAdditionalDataDto> listInvoices) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                ScanAndPayPresenter_.super.reNotifyInvoices(listInvoices);
            }
        }, 0L);
    }

    protected void terminateForTooManyError() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                ScanAndPayPresenter_.super.terminateForTooManyError();
            }
        }, 0L);
    }

    protected void complitedUploadPayingInSlip(final Boolean opStatus) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                ScanAndPayPresenter_.super.complitedUploadPayingInSlip(opStatus);
            }
        }, 0L);
    }

    /**
     * Both arguments are final so the queued task can capture them; their contents are read when
     * the task runs, not when it is queued.
     */
    void onTransformComplited(final boolean transormSucces, final FileElabInfo fileElabInfo) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                ScanAndPayPresenter_.super.onTransformComplited(transormSucces, fileElabInfo);
            }
        }, 0L);
    }

    protected void startPollingOCRAndGiveInvoices() {
        // Runs the parent's polling on a background thread; this method returns as soon as the
        // task is submitted.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    ScanAndPayPresenter_.super.startPollingOCRAndGiveInvoices();
                } catch (Throwable e) {
                    // A Throwable would otherwise end silently with the task, so it is passed to
                    // the default uncaught-exception handler together with the current thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    protected void waitForNotify(final List<InvoiceWithAdditionalDataDto> listInvoices) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    ScanAndPayPresenter_.super.waitForNotify(listInvoices);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The parent's cleanup runs off the calling thread, so the caller does not wait for it.
     */
    protected void cleanUpTmpFile() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    ScanAndPayPresenter_.super.cleanUpTmpFile();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    protected void consumeUploadPayingInSlip() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    ScanAndPayPresenter_.super.consumeUploadPayingInSlip();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The corner list is shared by reference with the background task, so the caller must not
     * change it after this call.
     */
    void performTransformAsync(final FileElabInfo fileElabInfo, final ArrayList<PointF> corners) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    ScanAndPayPresenter_.super.performTransformAsync(fileElabInfo, corners);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The sheets array is likewise passed by reference to the background task and must not be
     * changed while the task runs.
     */
    void onResultContinueBackground(final File outDirectory, final long proc, final File[] sheets) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    ScanAndPayPresenter_.super.onResultContinueBackground(outDirectory, proc, sheets);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
