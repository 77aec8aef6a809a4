/*
 * Concrete activity that is launched in place of GkSenderManageSubscriptionActivity. It installs a
 * fixed base layout, binds the toolbar once views exist and runs the base view setup. During
 * onCreate it makes its own OnViewChangedNotifier current so that it registers itself on that
 * notifier, and every setContentView variant then fires it, which calls onViewChanged. The nested
 * builder records whether it came from a fragment or a context, and that choice decides how a
 * start for a result is dispatched.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.managesubscription;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GkSenderManageSubscriptionActivity_ extends GkSenderManageSubscriptionActivity
		implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The notifier swap must wrap both init_ and super.onCreate, because registration in init_
		// goes to whichever notifier is current; that puts this activity on its own notifier, and
		// the previous notifier is put back afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Setting the layout after the notifier is restored still reaches onViewChanged, because
		// setContentView notifies this instance's own notifier directly, so mToolbar is bound and
		// initBaseView runs here.
		setContentView(R.layout.activity_base);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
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

	public static GkSenderManageSubscriptionActivity_.IntentBuilder_ intent(Context context) {
		return new GkSenderManageSubscriptionActivity_.IntentBuilder_(context);
	}

	public static GkSenderManageSubscriptionActivity_.IntentBuilder_ intent(Fragment supportFragment) {
		return new GkSenderManageSubscriptionActivity_.IntentBuilder_(supportFragment);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		mToolbar = (Toolbar) hasViews.internalFindViewById(R.id.app_toolbar);
		initBaseView();
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<GkSenderManageSubscriptionActivity_.IntentBuilder_> {

		private Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, GkSenderManageSubscriptionActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), GkSenderManageSubscriptionActivity_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// The fragment branch is checked first so the result is delivered to the fragment;
			// with a context that is not an activity, the request code is not used and the
			// activity is simply started.
			if (fragmentSupport_ != null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else if (context instanceof Activity) {
				ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
			} else {
				context.startActivity(intent);
			}
			return new PostActivityStarter(context);
		}
	}
}
