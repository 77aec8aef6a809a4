/*
 * Concrete fragment that supplies the layout, view binding and presenter for
 * GkSenderManageSubscriptionFragment. onCreate makes its own notifier current while init_
 * registers the fragment and gets the presenter from GkSenderManageSubscriptionPresenter_, so
 * mPresenter is set before the parent's onCreate calls initPresenter. onCreateView keeps the root
 * view, and onViewCreated fires the notifier; onViewChanged then looks up every view field and
 * calls onCreateSimpleView. onDestroyView drops the root and every view field, and
 * FragmentBuilder_ creates new instances with their arguments.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.managesubscription;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ch.post.it.epof.android.client.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GkSenderManageSubscriptionFragment_ extends GkSenderManageSubscriptionFragment
		implements HasViews, OnViewChangedListener {

	private android.view.View contentView_;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends android.view.View> T internalFindViewById(int id) {
		// Before onCreateView and after onDestroyView there is no root view, so every lookup
		// returns null.
		if (contentView_ == null) {
			return null;
		}
		return (T) contentView_.findViewById(id);
	}

	@Override
	public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The parent's view is used when it returns one; otherwise the fixed manage-subscription
		// layout is inflated against the container without being attached to it.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.fragment_business_sender_manage_subscription, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing these fields lets the destroyed view hierarchy be released while the fragment
		// instance lives on; onViewChanged binds them again when a new view is created.
		contentView_ = null;
		mSwipeRefreshLayout = null;
		manageSenderConnected = null;
		manageSenderAvailable = null;
		manageSenderRecommended = null;
		manageSenderConnectedCounter = null;
		manageSenderAvailableCounter = null;
		manageSenderRecommendedCounter = null;
		manageSenderRecommendedCounterAdded = null;
		manageSenderRecommendedText = null;
		manageSenderRecommendedTextAdded = null;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		mPresenter = GkSenderManageSubscriptionPresenter_.getInstance_(getActivity());
	}

	@Override
	public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Called after the superclass so that view lookups see the root stored by onCreateView.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		mSwipeRefreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe_refresh_layout);
		manageSenderConnected = (LinearLayout) hasViews.internalFindViewById(R.id.manage_sender_connected);
		manageSenderAvailable = (LinearLayout) hasViews.internalFindViewById(R.id.manage_sender_available);
		manageSenderRecommended = (LinearLayout) hasViews.internalFindViewById(R.id.manage_sender_recommended);
		manageSenderConnectedCounter = (TextView) hasViews.internalFindViewById(R.id.manage_sender_connected_counter);
		manageSenderAvailableCounter = (TextView) hasViews.internalFindViewById(R.id.manage_sender_available_counter);
		manageSenderRecommendedCounter = (TextView) hasViews.internalFindViewById(R.id.manage_sender_recommended_counter);
		manageSenderRecommendedCounterAdded = (TextView) hasViews.internalFindViewById(R.id.manage_sender_recommended_counter_added);
		manageSenderRecommendedText = (TextView) hasViews.internalFindViewById(R.id.manage_sender_recommended_text);
		manageSenderRecommendedTextAdded = (TextView) hasViews.internalFindViewById(R.id.manage_sender_recommended_text_added);
		onCreateSimpleView();
	}

	@Override
	public void hideRecycleLoading() {
		// On the main thread the spinner is stopped directly; from any other thread the call is
		// posted to the UI thread with no delay.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.hideRecycleLoading();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					GkSenderManageSubscriptionFragment_.super.hideRecycleLoading();
				}
			}, 0L);
		}
	}

	public static class FragmentBuilder_ extends FragmentBuilder<GkSenderManageSubscriptionFragment_.FragmentBuilder_, GkSenderManageSubscriptionFragment> {

		@Override
		public GkSenderManageSubscriptionFragment build() {
			GkSenderManageSubscriptionFragment_ fragment = new GkSenderManageSubscriptionFragment_();
			// args holds whatever was set through the builder before build was called.
			fragment.setArguments(args);
			return fragment;
		}
	}
}
