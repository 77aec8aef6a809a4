/*
 * Creates SwissPostBoxRejectItemTask instances bound to a Context, with their collaborators
 * resolved from that Context, and keeps UI calls on the main thread. getInstance_ always builds a
 * new object. Construction and rebind share init_, which sets the synchronization service, device
 * info, REST service, ctx and, for an Activity, activity, and finishes by calling initialize().
 * The progress and orientation overrides run the parent method at once when called on the main
 * thread. Otherwise they hand it to UiThreadExecutor with zero delay, so it runs later on the main
 * thread.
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

public final class SwissPostBoxRejectItemTask_ extends SwissPostBoxRejectItemTask
	{
	/**
	 * Kept so that init_ can be rerun against a replacement Context through rebind.
	 */
	private Context context_;

	private SwissPostBoxRejectItemTask_(Context context)
		{
		context_ = context;
		init_();
		}

	/**
	 * No instance sharing: each call returns its own task holding its own dependency references.
	 */
	public static SwissPostBoxRejectItemTask_ getInstance_(Context context)
		{
		return new SwissPostBoxRejectItemTask_(context);
		}

	/**
	 * All fields are set before initialize() runs. Moving that call earlier would run it before
	 * these fields are assigned.
	 */
	private void init_()
		{
		mSynchronizationService = SynchronizationService_.getInstance_(context_);
		deviceInfo = EpofDeviceInfo_.getInstance_(context_);
		swissPostBoxService = SwissPostBoxRestService_.getInstance_(context_);
		ctx = context_;
		// Only an Activity fills activity. Any other Context logs a warning and leaves activity
		// untouched, so after a rebind it may still hold the earlier Activity.
		if (context_ instanceof Activity)
			{
			activity = ((Activity) context_);
			}
		else
			{
			Log.w("SwissPostBoxRejectItemT", ("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext Activity won't be populated");
			}
		initialize();
		}

	/**
	 * Swaps the Context and reruns the full setup, including initialize(), on the existing task.
	 */
	public void rebind(Context context)
		{
		context_ = context;
		init_();
		}

	@Override
	protected void showProgress(final int progressTextId)
		{
		// The thread check means a call from onPreExecute or onPostExecute, which run on the main
		// thread, takes effect immediately.
		if (Thread.currentThread() == Looper.getMainLooper().getThread())
			{
			super.showProgress(progressTextId);
			return;
			}
		// A call from the background thread is posted instead. The change is applied only when the
		// main thread reaches it, after this method has returned.
		UiThreadExecutor.runTask("", new Runnable()
		{
		    @Override
		    public void run()
			    {
			    SwissPostBoxRejectItemTask_.super.showProgress(progressTextId);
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
			    SwissPostBoxRejectItemTask_.super.hideProgress();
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
			    SwissPostBoxRejectItemTask_.super.setMax(progress);
			    }
		}, 0L);
		}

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
			    SwissPostBoxRejectItemTask_.super.setProgress(progress);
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
			    SwissPostBoxRejectItemTask_.super.setProgressNumberFormat(progressNumberFormat);
			    }
		}, 0L);
		}

	/**
	 * Same dispatch rule as the progress methods. From a worker thread the lock is posted, not
	 * applied at once.
	 */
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
			    SwissPostBoxRejectItemTask_.super.lockScreenOrientation();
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
			    SwissPostBoxRejectItemTask_.super.unlockScreenOrientation();
			    }
		}, 0L);
		}

	}
