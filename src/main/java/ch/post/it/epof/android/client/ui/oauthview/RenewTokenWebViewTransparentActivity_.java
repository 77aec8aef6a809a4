/*
 * Adds view binding, background dispatch of results and an intent builder to the renew-token
 * web-view activity, using the AndroidAnnotations runtime. onCreate registers this instance with
 * its own OnViewChangedNotifier, injects deviceInfo and then inflates the login web-view layout.
 * Every setContentView overload fires the notifier, which calls onViewChanged to bind views and
 * initialize the web view. Both result methods run the parent implementation on
 * BackgroundExecutor.
 */
package ch.post.it.epof.android.client.ui.oauthview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofDeviceInfo_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RenewTokenWebViewTransparentActivity_
		extends RenewTokenWebViewTransparentActivity
		implements HasViews, OnViewChangedListener
{

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle bundle) {
		// This activity's notifier is current only while init_ runs, so the listener registration
		// attaches to it; the previous notifier is put back before the layout is set.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// init_ runs before super.onCreate, so deviceInfo is already set when the superclass's
		// onCreate runs.
		init_(bundle);
		super.onCreate(bundle);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Inflating triggers onViewChanged through the overridden setContentView, so the view
		// fields stay null until this line.
		setContentView(R.layout.activity_login_webview);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		deviceInfo = EpofDeviceInfo_.getInstance_(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static RenewTokenWebViewTransparentActivity_.IntentBuilder_ intent(Context context) {
		return new RenewTokenWebViewTransparentActivity_.IntentBuilder_(context);
	}

	public static RenewTokenWebViewTransparentActivity_.IntentBuilder_ intent(Fragment supportFragment) {
		return new RenewTokenWebViewTransparentActivity_.IntentBuilder_(supportFragment);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Views are bound first, so setHomeButtonInActionBar and initializeWebView run with the
		// fields already filled.
		contentView = (View) hasViews.internalFindViewById(android.R.id.content);
		webView = (EpofWebView) hasViews.internalFindViewById(R.id.postapp_web_view);
		loadingProgressBar = (ProgressBar) hasViews.internalFindViewById(R.id.postapp_web_view_progress_bar);
		setHomeButtonInActionBar();
		initializeWebView();
	}

	@Override
	protected void sendResultCanceled() {
		// Runs the parent implementation off the calling thread; any Throwable is handed to the
		// default uncaught exception handler instead of being dropped inside the executor.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

			@Override
			public void execute() {
				try {
					RenewTokenWebViewTransparentActivity_.super.sendResultCanceled();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	protected void sendResultOk(final String url) {
		// Same dispatch as sendResultCanceled; url is a final parameter, so the task can capture
		// it and pass it on.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

			@Override
			public void execute() {
				try {
					RenewTokenWebViewTransparentActivity_.super.sendResultOk(url);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	public static class IntentBuilder_
			extends ActivityIntentBuilder<RenewTokenWebViewTransparentActivity_.IntentBuilder_>
	{

		private Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, RenewTokenWebViewTransparentActivity_.class);
		}

		/**
		 * Uses the fragment's host activity as context and keeps the fragment, so startForResult
		 * delivers the result to it.
		 */
		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), RenewTokenWebViewTransparentActivity_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			if (fragmentSupport_!= null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (context instanceof Activity) {
					Activity activity = ((Activity) context);
					ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
				} else {
					context.startActivity(intent);
				}
			}
			return new PostActivityStarter(context);
		}

	}

}
