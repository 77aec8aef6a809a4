/*
 * Subclass that wires the presenter's attachment service and context from a Context and routes
 * download progress callbacks onto the main thread. getInstance_ builds a new instance on each
 * call, and rebind repeats the wiring for another Context. Each progress callback runs the
 * inherited handler directly when already on the main thread and otherwise posts it there, because
 * the handler touches a ProgressDialog.
 */
package ch.post.it.epof.android.client.ui.registration;

import android.content.Context;
import android.os.Looper;

import ch.post.it.epof.android.client.process.providers.services.AttachmentService_;

import org.androidannotations.api.UiThreadExecutor;

public final class EpofRegistrationPresenter_
    extends EpofRegistrationPresenter
{

    /**
     * Context used by init_; rebind replaces it.
     */
    private Context context;

    private EpofRegistrationPresenter_(Context context) {
        this.context = context;
        init_();
    }

    public static EpofRegistrationPresenter_ getInstance_(Context context) {
        return new EpofRegistrationPresenter_(context);
    }

    private void init_() {
        // The attachment service and mContext are both taken from the current context.
        mAttachmentService = AttachmentService_.getInstance_(context);
        mContext = context;
        mContext = context;
    }

    public void rebind(Context context) {
        this.context = context;
        // Both the service and mContext are rebuilt for the new context.
        init_();
    }

    @Override
    public void onProgressStart(final long max) {
        // Compares against the main looper's thread; off it, the call is posted with an empty id
        // and no delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onProgressStart(max);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    EpofRegistrationPresenter_ .super.onProgressStart(max);
                }

            }, 0L);
        }
    }

    @Override
    public void onProgressChange(final long progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onProgressChange(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    EpofRegistrationPresenter_ .super.onProgressChange(progress);
                }

            }, 0L);
        }
    }

    @Override
    public void onProgressEnd() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onProgressEnd();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    EpofRegistrationPresenter_ .super.onProgressEnd();
                }

            }, 0L);
        }
    }

}
