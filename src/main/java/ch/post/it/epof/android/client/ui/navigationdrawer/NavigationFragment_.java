/*
 * Extends the navigation drawer fragment with view binding, dependency setup and state handling.
 * During onCreate it registers itself with its own view-change notifier, obtains the device info
 * and session manager singletons and restores the last shipping orders. After the view is created,
 * the notifier calls onViewChanged, which binds the view fields, attaches the click and switch
 * listeners and then calls init. It also saves the shipping orders, clears the view references
 * when the view is destroyed, forces loadLocalData onto the main thread and runs
 * onConfirmationCodeConfirmed on a background executor.
 */
package ch.post.it.epof.android.client.ui.navigationdrawer;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.system.UserSessionManager_;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("ALL")
public final class NavigationFragment_
		extends NavigationFragment
		implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	private View contentView_;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The notifier is swapped in so that the registration inside init_ goes to this fragment's
		// notifier; the previous one is put back afterwards, so other components keep their own.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// Runs before super.onCreate, so the injected singletons and restored orders are already
		// set when the parent's onCreate runs.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before onCreateView and after onDestroyView, which is why every binding in
		// onViewChanged is checked for null.
		return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			// Used only when the parent class supplies no view of its own.
			contentView_ = inflater.inflate(R.layout.fragment_navigation, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The fragment can outlive its view, so the references are cleared to avoid holding the
		// destroyed view hierarchy; they are bound again on the next onViewChanged.
		contentView_ = null;
		mSystemFolderRecyclerView = null;
		mNavigationSpbList = null;
		mNavigationPayList = null;
		mNavigationList = null;
		mUserFullnameView = null;
		currentUserLayout = null;
		mExtendUserInfoSwitchView = null;
		mLogoutButton = null;
		mSystemFolderEmptyView = null;
		mNavigationView = null;
		mExtendedUserView = null;
		mFirstSeparatorLine = null;
		mSecondSeparatorLine = null;
		mNavigationSettingDot = null;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		deviceInfo = EpofDeviceInfo_.getInstance_(getActivity());
		mUserSessionManager = UserSessionManager_.getInstance_(getActivity());
		restoreSavedInstanceState_(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Triggers onViewChanged with this fragment as the view source, once per created view.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		mSystemFolderRecyclerView = hasViews.internalFindViewById(R.id.systemFolderListView);
		mNavigationSpbList = hasViews.internalFindViewById(R.id.navigation_spb_list);
		mNavigationPayList = hasViews.internalFindViewById(R.id.navigation_pay_list);
		mNavigationList = hasViews.internalFindViewById(R.id.navigation_list);
		mUserFullnameView = hasViews.internalFindViewById(R.id.current_user_full_name);
		currentUserLayout = hasViews.internalFindViewById(R.id.current_user_rel_layout);
		mExtendUserInfoSwitchView = hasViews.internalFindViewById(R.id.extend_user_info_switch);
		mLogoutButton = hasViews.internalFindViewById(R.id.button_logout);
		mSystemFolderEmptyView = hasViews.internalFindViewById(R.id.systemFolderEmptyView);
		mNavigationView = hasViews.internalFindViewById(R.id.navigationView);
		mExtendedUserView = hasViews.internalFindViewById(R.id.extendedUserView);
		mFirstSeparatorLine = hasViews.internalFindViewById(R.id.firstSeparatorLine);
		mSecondSeparatorLine = hasViews.internalFindViewById(R.id.secondSeparatorLine);
		mNavigationSettingDot = hasViews.internalFindViewById(R.id.navigation_setting_dot);
		View view_navigation_setting_icon = hasViews.internalFindViewById(R.id.navigation_setting_icon);
		View view_button_load_account = hasViews.internalFindViewById(R.id.button_load_account);
		// Each listener is attached only when its view exists in the inflated layout.
		if (view_navigation_setting_icon != null) {
			view_navigation_setting_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					NavigationFragment_.this.settingIconClickHandler();
				}
			});
		}
		if (mLogoutButton != null) {
			mLogoutButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					NavigationFragment_.this.logoutClickHandler();
				}
			});
		}
		if (view_button_load_account != null) {
			view_button_load_account.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					NavigationFragment_.this.loadAccountClickHandler();
				}
			});
		}
		if (currentUserLayout != null) {
			currentUserLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					NavigationFragment_.this.currentUserLayoutClickHandler();
				}
			});
		}
		if (mExtendUserInfoSwitchView != null) {
			mExtendUserInfoSwitchView.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
					NavigationFragment_.this.userInfoSwitchChangeListener(buttonView, isChecked);
				}
			});
		}
		// Called last, so init can rely on every field above being bound.
		init();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The array must be Serializable-compatible; it comes back in restoreSavedInstanceState_
		// during the next onCreate.
		outState.putSerializable("mLastShippingOrderDtos", mLastShippingOrderDtos);
	}

	private void restoreSavedInstanceState_(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			// On a first creation there is no saved state, so the field keeps its initial value.
			return;
		}
		mLastShippingOrderDtos = ((SwissPostBoxShippingOrderDto[]) savedInstanceState.getSerializable("mLastShippingOrderDtos"));
	}

	@Override
	protected void loadLocalData() {
		// On the main thread the parent method runs at once; from any other thread it is posted to
		// the UI thread with zero delay, so the caller returns before it has run.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.loadLocalData();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					NavigationFragment_.super.loadLocalData();
				}
			}, 0L);
		}
	}

	@Override
	public void onConfirmationCodeConfirmed() {
		// The parent method runs off the UI thread, so it must not touch views directly.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					NavigationFragment_.super.onConfirmationCodeConfirmed();
				} catch (Throwable e) {
					// Any failure is handed to the default uncaught exception handler instead of
					// being silently dropped by the executor.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, NavigationFragment> {

		@Override
		public NavigationFragment build() {
			// Builds this subclass rather than the parent class, so the view binding and state
			// handling above apply to fragments made through the builder.
			NavigationFragment_ fragment_ = new NavigationFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}

	}

}
