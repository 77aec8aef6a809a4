/*
 * Builds a RevokeMdpPaymentTask for a Context, with its synchronization service, device info and
 * payment REST service looked up from that context. getInstance_ always creates a new instance,
 * whose constructor runs init_, and rebind repeats init_ for another context. Every progress and
 * orientation method shown here checks whether it runs on the main thread. If it does, it calls
 * the inherited method; if not, it posts that call to the UI thread with zero delay.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService_;

import org.androidannotations.api.UiThreadExecutor;

public final class RevokeMdpPaymentTask_
    extends RevokeMdpPaymentTask
{

    private Context context;

    private RevokeMdpPaymentTask_(Context context) {
        this.context = context;
        init_();
    }

    public static RevokeMdpPaymentTask_ getInstance_(Context context) {
        return new RevokeMdpPaymentTask_(context);
    }

    /**
     * Collaborators are assigned before initialize, which runs last. The context must be non-null:
     * a null context reaches the warning branch, and getClass fails there.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context);
        deviceInfo = EpofDeviceInfo_.getInstance_(context);
        mPaymentRestService = PaymentRestService_.getInstance_(context);
        ctx = context;
        // Only an Activity context fills activity. Any other kind logs a warning and leaves
        // activity unchanged.
        if (context instanceof Activity) {
            activity = ((Activity) context);
        } else {
            Log.w("RevokeMdpPaymentTask_", ("Due to Context class "+ context.getClass().getSimpleName()) +", the @RootContext Activity won't be populated");
        }
        initialize();
    }

    /**
     * Swapping the context reruns the full wiring, so the service instances and the initialize
     * call come from the new context.
     */
    public void rebind(Context context) {
        this.context = context;
        init_();
    }

    /**
     * The thread check uses Looper.getMainLooper().getThread(). Inside the Runnable,
     * RevokeMdpPaymentTask_.super selects the inherited method, so the queued call does not loop
     * back into this override.
     */
    protected void showProgress(final int progressTextId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    RevokeMdpPaymentTask_.super.showProgress(progressTextId);
                }

            }
            , 0L);
        }
    }

    /**
     * Off the main thread the hide is only queued, so it takes effect after this method has
     * returned.
     */
    protected void hideProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    RevokeMdpPaymentTask_.super.hideProgress();
                }

            }
            , 0L);
        }
    }

    /**
     * The value is captured through the final parameter and applied when the Runnable runs on the
     * UI thread.
     */
    protected void setMax(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    RevokeMdpPaymentTask_.super.setMax(progress);
                }

            }
            , 0L);
        }
    }

    protected void setProgress(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    RevokeMdpPaymentTask_.super.setProgress(progress);
                }

            }
            , 0L);
        }
    }

    /**
     * The format string is captured the same way and applied on the UI thread, either at once or
     * once the posted task runs.
     */
    protected void setProgressNumberFormat(final String progressNumberFormat) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    RevokeMdpPaymentTask_.super.setProgressNumberFormat(progressNumberFormat);
                }

            }
            , 0L);
        }
    }

    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    RevokeMdpPaymentTask_.super.lockScreenOrientation();
                }

            }
            , 0L);
        }
    }

    /**
     * Unlocking follows the same rule: it runs directly on the main thread and is posted from any
     * other thread.
     */
    protected void unlockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    RevokeMdpPaymentTask_.super.unlockScreenOrientation();
                }

            }
            , 0L);
        }
    }

}
