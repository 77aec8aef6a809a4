/*
 * Builds CreateClxContractTask instances bound to a Context, injecting the payment service,
 * synchronization service and device info, and routes every UI hook through the main thread. The
 * private constructor makes getInstance_ the only way in. It records the context and runs init_,
 * which does the lookups, sets ctx, sets activity when the context is an Activity and finally
 * calls initialize(). rebind repeats init_ for a new context. Each overridden hook checks the
 * current thread against the main looper's thread and either calls the superclass directly or
 * posts that call through UiThreadExecutor.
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

public final class CreateClxContractTask_ extends CreateClxContractTask {

	private Context context_;

	private CreateClxContractTask_(Context context) {

		context_ = context;
		init_();
	}

	public static CreateClxContractTask_ getInstance_(Context context) {

		return new CreateClxContractTask_(context);
	}

	/**
	 * The order is services first, then ctx and activity, then initialize(), so initialize() runs
	 * with every field set.
	 */
	private void init_() {

		mSynchronizationService = SynchronizationService_.getInstance_(context_);
		deviceInfo = EpofDeviceInfo_.getInstance_(context_);
		mPaymentRestService = PaymentRestService_.getInstance_(context_);
		ctx = context_;
		// A non-Activity context leaves activity untouched and only logs a warning naming the
		// context class.
		if (context_ instanceof Activity) {
			activity = (Activity) context_;
		} else {
			Log.w("CreateClxContractTask_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext Activity won't be populated");
		}
		initialize();
	}

	/**
	 * All services are looked up again from the new context, and initialize() runs a second time.
	 */
	public void rebind(Context context) {

		context_ = context;
		init_();
	}

	@Override
	protected void showProgress(final int progressTextId) {

		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showProgress(progressTextId);
		} else {
			UiThreadExecutor.runTask("", new Runnable() {

				@Override
				public void run() {

					CreateClxContractTask_.super.showProgress(progressTextId);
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

					CreateClxContractTask_.super.hideProgress();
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

					CreateClxContractTask_.super.setMax(progress);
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

					CreateClxContractTask_.super.setProgress(progress);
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

					CreateClxContractTask_.super.setProgressNumberFormat(progressNumberFormat);
				}
			}, 0L);
		}
	}

	@Override
	protected void lockScreenOrientation() {

		// lockScreenOrientation, called from onPreExecute, runs inline on the main thread. From a
		// background thread it is queued with zero delay and takes effect after this method
		// returns.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.lockScreenOrientation();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {

				@Override
				public void run() {

					CreateClxContractTask_.super.lockScreenOrientation();
				}
			}, 0L);
		}
	}

	@Override
	protected void unlockScreenOrientation() {

		// Uses the same dispatch as the lock. Off the main thread the unlock is only queued.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.unlockScreenOrientation();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {

				@Override
				public void run() {

					CreateClxContractTask_.super.unlockScreenOrientation();
				}
			}, 0L);
		}
	}

}
