/*
 * Builds SwissPostBoxModifyShippingOrderTask instances tied to an Android Context and sends every
 * UI-facing call onto the main thread. The static factory makes a new task on each call. Both the
 * constructor and rebind go through init_, which fills the inherited service, device-info and
 * context fields from the Context and then calls initialize(). Each of the seven overrides
 * (progress dialog show and hide, maximum, value, number format, orientation lock and unlock)
 * checks the calling thread. On the main thread it calls the parent directly; from any other
 * thread it posts the parent call to the main thread with no delay.
 */
package ch.post.it.epof.android.client.tasks.spb;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.rest.spb.SwissPostBoxRestService_;

import org.androidannotations.api.UiThreadExecutor;

public final class SwissPostBoxModifyShippingOrderTask_ extends SwissPostBoxModifyShippingOrderTask
	{
	/**
	 * The Context last given to the constructor or to rebind; init_ resolves every dependency from
	 * it.
	 */
	private Context context_;

	private SwissPostBoxModifyShippingOrderTask_(Context context)
		{
		context_ = context;
		init_();
		}

	/**
	 * Returns a new task on every call; nothing is cached, so two calls give two independent
	 * tasks.
	 */
	public static SwissPostBoxModifyShippingOrderTask_ getInstance_(Context context)
		{
		return new SwissPostBoxModifyShippingOrderTask_(context);
		}

	/**
	 * The dependency fields and ctx are assigned before initialize() is called, so initialize()
	 * runs with all of them already set.
	 */
	private void init_()
		{
		mSynchronizationService = SynchronizationService_.getInstance_(context_);
		deviceInfo = EpofDeviceInfo_.getInstance_(context_);
		swissPostBoxService = SwissPostBoxRestService_.getInstance_(context_);
		ctx = context_;
		// A non-Activity Context, such as the Application, leaves activity as it was (unset on
		// first construction). Only a warning is logged and setup goes on.
		if (context_ instanceof Activity)
			{
			activity = ((Activity) context_);
			}
		else
			{
			Log.w("SwissPostBoxModifyShipp", ("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext Activity won't be populated");
			}
		initialize();
		}

	/**
	 * Points the same task at a new Context and repeats all of init_, so every dependency is
	 * replaced and initialize() runs again.
	 */
	public void rebind(Context context)
		{
		context_ = context;
		init_();
		}

	@Override
	protected void showProgress(final int progressTextId)
		{
		// Comparing with the main Looper's thread chooses the path. On the main thread the parent
		// call completes before this method returns.
		if (Thread.currentThread() == Looper.getMainLooper().getThread())
			{
			super.showProgress(progressTextId);
			return;
			}
		// From a worker thread the call is queued on the main thread with zero delay, so this
		// method returns before the dialog appears. The final parameter lets the Runnable capture
		// it.
		UiThreadExecutor.runTask("", new Runnable()
		{
		    @Override
		    public void run()
			    {
			    SwissPostBoxModifyShippingOrderTask_.super.showProgress(progressTextId);
			    }
		}, 0L);
		}

	@Override
	protected void hideProgress()
		{
		if (Thread.currentThread() == Looper.getMainLooper().getThread())
			{
			super.hideProgress();
			return;
			}
		UiThreadExecutor.runTask("", new Runnable()
		{
		    @Override
		    public void run()
			    {
			    SwissPostBoxModifyShippingOrderTask_.super.hideProgress();
			    }
		}, 0L);
		}

	@Override
	protected void setMax(final int progress)
		{
		if (Thread.currentThread() == Looper.getMainLooper().getThread())
			{
			super.setMax(progress);
			return;
			}
		UiThreadExecutor.runTask("", new Runnable()
		{
		    @Override
		    public void run()
			    {
			    SwissPostBoxModifyShippingOrderTask_.super.setMax(progress);
			    }
		}, 0L);
		}

	/**
	 * Progress values set from a worker thread reach the parent later, on the main thread, not at
	 * the moment of the call.
	 */
	@Override
	protected void setProgress(final int progress)
		{
		if (Thread.currentThread() == Looper.getMainLooper().getThread())
			{
			super.setProgress(progress);
			return;
			}
		UiThreadExecutor.runTask("", new Runnable()
		{
		    @Override
		    public void run()
			    {
			    SwissPostBoxModifyShippingOrderTask_.super.setProgress(progress);
			    }
		}, 0L);
		}

	@Override
	protected void setProgressNumberFormat(final String progressNumberFormat)
		{
		if (Thread.currentThread() == Looper.getMainLooper().getThread())
			{
			super.setProgressNumberFormat(progressNumberFormat);
			return;
			}
		UiThreadExecutor.runTask("", new Runnable()
		{
		    @Override
		    public void run()
			    {
			    SwissPostBoxModifyShippingOrderTask_.super.setProgressNumberFormat(progressNumberFormat);
			    }
		}, 0L);
		}

	@Override
	protected void lockScreenOrientation()
		{
		if (Thread.currentThread() == Looper.getMainLooper().getThread())
			{
			super.lockScreenOrientation();
			return;
			}
		UiThreadExecutor.runTask("", new Runnable()
		{
		    @Override
		    public void run()
			    {
			    SwissPostBoxModifyShippingOrderTask_.super.lockScreenOrientation();
			    }
		}, 0L);
		}

	@Override
	protected void unlockScreenOrientation()
		{
		if (Thread.currentThread() == Looper.getMainLooper().getThread())
			{
			super.unlockScreenOrientation();
			return;
			}
		UiThreadExecutor.runTask("", new Runnable()
		{
		    @Override
		    public void run()
			    {
			    SwissPostBoxModifyShippingOrderTask_.super.unlockScreenOrientation();
			    }
		}, 0L);
		}

	}
