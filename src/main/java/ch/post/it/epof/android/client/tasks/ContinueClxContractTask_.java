/*
 * Wires the contract-continuation task to its dependencies from a Context and lets its UI hooks be
 * called from any thread. getInstance_ constructs an instance whose constructor stores the context
 * and runs init_. init_ looks up the synchronization service, device info and payment service for
 * that context, sets ctx, and sets activity only when the context is an Activity. It calls
 * initialize() once everything is assigned, and rebind repeats the same wiring for a new context.
 * Each overridden hook calls the superclass method directly on the main thread and otherwise hands
 * it to UiThreadExecutor.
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

public final class ContinueClxContractTask_ extends ContinueClxContractTask {

	/**
	 * The Context the dependencies were last looked up from; rebind replaces it.
	 */
	private Context context_;

	private ContinueClxContractTask_(Context context) {

		context_ = context;
		init_();
	}

	public static ContinueClxContractTask_ getInstance_(Context context) {

		return new ContinueClxContractTask_(context);
	}

	private void init_() {

		mSynchronizationService = SynchronizationService_.getInstance_(context_);
		deviceInfo = EpofDeviceInfo_.getInstance_(context_);
		mPaymentRestService = PaymentRestService_.getInstance_(context_);
		ctx = context_;
		// For a non-Activity context, activity is not cleared. After rebind it keeps whatever
		// Activity was set before, and on first init it stays unset.
		if (context_ instanceof Activity) {
			activity = (Activity) context_;
		} else {
			Log.w("ContinueClxContractTask", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext Activity won't be populated");
		}
		initialize();
	}

	/**
	 * Re-runs the whole of init_, so every service is looked up again and initialize() is called
	 * again for the new context.
	 */
	public void rebind(Context context) {

		context_ = context;
		init_();
	}

	@Override
	protected void showProgress(final int progressTextId) {

		// Compares thread identity. On the main looper thread the call runs synchronously, before
		// this method returns.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showProgress(progressTextId);
		} else {
			// From any other thread the call is queued with zero delay and this method returns at
			// once, so the dialog appears only later.
			UiThreadExecutor.runTask("", new Runnable() {

				@Override
				public void run() {

					ContinueClxContractTask_.super.showProgress(progressTextId);
				}
			}, 0L);
		}
	}

	@Override
	protected void hideProgress() {

		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.hideProgress();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {

				@Override
				public void run() {

					ContinueClxContractTask_.super.hideProgress();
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

					ContinueClxContractTask_.super.setMax(progress);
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

					ContinueClxContractTask_.super.setProgress(progress);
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

					ContinueClxContractTask_.super.setProgressNumberFormat(progressNumberFormat);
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

					ContinueClxContractTask_.super.lockScreenOrientation();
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

					ContinueClxContractTask_.super.unlockScreenOrientation();
				}
			}, 0L);
		}
	}

}
