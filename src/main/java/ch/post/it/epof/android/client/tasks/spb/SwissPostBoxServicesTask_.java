/*
 * Creates SwissPostBoxServicesTask instances bound to a Context and forces their UI-facing calls
 * onto the main thread. Each getInstance_ call returns a new task. init_, shared by the
 * constructor and rebind, wires the synchronization service, device info and the
 * SwissPostBoxManager_ instance from the Context, sets ctx and, for an Activity, activity, and
 * then calls initialize(). Every override follows the same pattern. On the main thread it calls
 * the parent at once; from another thread it queues the parent call with UiThreadExecutor and zero
 * delay.
 */
package ch.post.it.epof.android.client.tasks.spb;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.process.spb.SwissPostBoxManager_;

import org.androidannotations.api.UiThreadExecutor;

public final class SwissPostBoxServicesTask_ extends SwissPostBoxServicesTask
	{
	/**
	 * Source for every dependency lookup in init_; replaced by rebind.
	 */
	private Context context_;

	private SwissPostBoxServicesTask_(Context context)
		{
		context_ = context;
		init_();
		}

	/**
	 * Unlike the item tasks, the dependency wired here is the manager and not the REST service,
	 * matching the field type in the parent.
	 */
	public static SwissPostBoxServicesTask_ getInstance_(Context context)
		{
		return new SwissPostBoxServicesTask_(context);
		}

	/**
	 * initialize() is called last, so it runs with every field above already set.
	 */
	private void init_()
		{
		mSynchronizationService = SynchronizationService_.getInstance_(context_);
		deviceInfo = EpofDeviceInfo_.getInstance_(context_);
		swissPostBoxService = SwissPostBoxManager_.getInstance_(context_);
		ctx = context_;
		// Without an Activity, activity is not written and a warning names the Context class.
		// Construction does not fail.
		if (context_ instanceof Activity)
			{
			activity = ((Activity) context_);
			}
		else
			{
			Log.w("SwissPostBoxServicesTas", ("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext Activity won't be populated");
			}
		initialize();
		}

	/**
	 * Reuses the task with a new Context, re-resolving each dependency and calling initialize()
	 * again.
	 */
	public void rebind(Context context)
		{
		context_ = context;
		init_();
		}

	@Override
	protected void showProgress(final int progressTextId)
		{
		// On the main thread the parent runs synchronously, so the dialog is visible when this
		// returns.
		if (Thread.currentThread() == Looper.getMainLooper().getThread())
			{
			super.showProgress(progressTextId);
			return;
			}
		// Off the main thread the call is deferred to the main thread's queue, so this method
		// returns before the parent runs.
		UiThreadExecutor.runTask("", new Runnable()
		{
		    @Override
		    public void run()
			    {
			    SwissPostBoxServicesTask_.super.showProgress(progressTextId);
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
			    SwissPostBoxServicesTask_.super.hideProgress();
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
			    SwissPostBoxServicesTask_.super.setMax(progress);
			    }
		}, 0L);
		}

	/**
	 * A progress update from doInBackground takes this posted path, because that method runs on a
	 * worker thread.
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
			    SwissPostBoxServicesTask_.super.setProgress(progress);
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
			    SwissPostBoxServicesTask_.super.setProgressNumberFormat(progressNumberFormat);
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
			    SwissPostBoxServicesTask_.super.lockScreenOrientation();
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
			    SwissPostBoxServicesTask_.super.unlockScreenOrientation();
			    }
		}, 0L);
		}

	}
