/*
 * Supplies CopyInvoiceTask with its payment service, document manager, synchronization service and
 * device info, all looked up from a Context, and forces its progress and orientation hooks onto
 * the main thread. Instances come only from getInstance_, because the constructor is private. The
 * constructor stores the context and calls init_, which assigns the services, ctx and, for an
 * Activity context, activity, then calls initialize() last. rebind points the instance at a new
 * context and redoes all lookups. Each hook override either calls the superclass at once on the
 * main thread or posts the call through UiThreadExecutor.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.document.DocumentManager_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService_;

import org.androidannotations.api.UiThreadExecutor;

public final class CopyInvoiceTask_ extends CopyInvoiceTask {

	private Context context_;

	private CopyInvoiceTask_(Context context) {

		context_ = context;
		init_();
	}

	public static CopyInvoiceTask_ getInstance_(Context context) {

		return new CopyInvoiceTask_(context);
	}

	/**
	 * initialize() is called only after every field, including mDocumentManager, has been
	 * assigned.
	 */
	private void init_() {

		mSynchronizationService = SynchronizationService_.getInstance_(context_);
		deviceInfo = EpofDeviceInfo_.getInstance_(context_);
		mPaymentRestService = PaymentRestService_.getInstance_(context_);
		mDocumentManager = DocumentManager_.getInstance_(context_);
		ctx = context_;
		// Any other Context only logs a warning. activity keeps its earlier value rather than
		// being reset.
		if (context_ instanceof Activity) {
			activity = (Activity) context_;
		} else {
			Log.w("CopyInvoiceTask_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext Activity won't be populated");
		}
		initialize();
	}

	/**
	 * context_ is swapped first so that init_ looks everything up from the new context.
	 */
	public void rebind(Context context) {

		context_ = context;
		init_();
	}

	@Override
	protected void showProgress(final int progressTextId) {

		// Runs inline on the main thread. Elsewhere the superclass call is posted with zero delay,
		// so this method returns before the dialog is shown.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showProgress(progressTextId);
		} else {
			UiThreadExecutor.runTask("", new Runnable() {

				@Override
				public void run() {

					CopyInvoiceTask_.super.showProgress(progressTextId);
				}
			}, 0L);
		}
	}

	@Override
	protected void hideProgress() {

		// Off the main thread the dismissal is only queued, so code after this call must not
		// assume the dialog is already gone.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.hideProgress();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {

				@Override
				public void run() {

					CopyInvoiceTask_.super.hideProgress();
				}
			}, 0L);
		}
	}

	@Override
	protected void setMax(final int progress) {

		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.setMax(progress);
		} else {
			UiThreadExecutor.runTask("", new Runnable() {

				@Override
				public void run() {

					CopyInvoiceTask_.super.setMax(progress);
				}
			}, 0L);
		}
	}

	@Override
	protected void setProgress(final int progress) {

		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.setProgress(progress);
		} else {
			UiThreadExecutor.runTask("", new Runnable() {

				@Override
				public void run() {

					CopyInvoiceTask_.super.setProgress(progress);
				}
			}, 0L);
		}
	}

	@Override
	protected void setProgressNumberFormat(final String progressNumberFormat) {

		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.setProgressNumberFormat(progressNumberFormat);
		} else {
			UiThreadExecutor.runTask("", new Runnable() {

				@Override
				public void run() {

					CopyInvoiceTask_.super.setProgressNumberFormat(progressNumberFormat);
				}
			}, 0L);
		}
	}

	@Override
	protected void lockScreenOrientation() {

		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.lockScreenOrientation();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {

				@Override
				public void run() {

					CopyInvoiceTask_.super.lockScreenOrientation();
				}
			}, 0L);
		}
	}

	@Override
	protected void unlockScreenOrientation() {

		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.unlockScreenOrientation();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {

				@Override
				public void run() {

					CopyInvoiceTask_.super.unlockScreenOrientation();
				}
			}, 0L);
		}
	}

}
