/*
 * Builds the shared shell for screens that host a side navigation drawer, a toolbar and one
 * content fragment, and turns the drawer's menu events into screen launches. Subclasses assign the
 * toolbar, drawer, navigation fragment and session manager, then call initBaseView, which attaches
 * the drawer and adds or reuses the content fragment. Both shipping-order screens are started with
 * one request code, so their results come back through onActivityResult and update or remove the
 * order in the drawer menu. Logout shows a progress dialog, calls the session manager, then
 * dismisses the dialog through a callback, whether or not the logout failed.
 */
package ch.post.it.epof.android.client.ui.navigationdrawer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ch.post.it.epof.android.client.EpofConfiguration;
import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.DocumentType;
import ch.post.it.epof.android.client.domain.model.FolderType;
import ch.post.it.epof.android.client.domain.model.PaymentListType;
import ch.post.it.epof.android.client.process.providers.services.DeviceService;
import ch.post.it.epof.android.client.process.system.UserSessionManager;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.ui.base.BaseFragment;
import ch.post.it.epof.android.client.ui.itemlist.ItemsActivity_;
import ch.post.it.epof.android.client.ui.payments.MultiplePaymentOrderActivity_;
import ch.post.it.epof.android.client.ui.settings.SettingsActivity_;
import ch.post.it.epof.android.client.ui.spb.spballshippingorderslist.SpbAllShippingOrdersListActivity_;
import ch.post.it.epof.android.client.ui.spb.spbshippingorderdetails.SpbShippingOrderDetailsActivity_;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseSideMenuLayoutActivity extends AppCompatActivity implements NavigationFragment.NavigationFragmentListener {

	private static final Logger LOGGER = LoggerFactory.getLogger(BaseSideMenuLayoutActivity.class);
	/**
	 * Shared by the order-details and order-list launches, so a result from either screen is
	 * handled by the same branch in onActivityResult.
	 */
	private static final int ORDER_DETAILS_VIEW_REQUEST_CODE = 1;

	protected Toolbar mToolbar;

	protected DrawerLayout mDrawerLayout;

	protected NavigationFragment mNavigationFragment;

	protected UserSessionManager mUserSessionManager;

	protected BaseFragment mContentFragment;

	private ProgressDialog mWaitLogoutDialog;

	/**
	 * Must run after the layout is set, because it looks up R.id.drawer_layout, and after
	 * mNavigationFragment is assigned, since it is used without a null check; a null toolbar only
	 * skips the action bar setup.
	 */
	protected void initBaseView() {

		if (mToolbar != null) {
			setSupportActionBar(mToolbar);
		}

		mNavigationFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

		if (!isMenuIconVisible()) {
			mNavigationFragment.disableDrawerIndicator();
		}

		createFragment();
	}

	protected abstract BaseFragment createFragment(Bundle bundle);

	protected abstract String getFragmentTag();

	protected boolean isMenuIconVisible() {
		return true;
	}

	/**
	 * After a configuration change the fragment manager restores the fragment under its tag, so it
	 * is looked up first; creating a new one every time would stack a duplicate in
	 * fragmentContainer. The extras handed to createFragment(Bundle) are null when the launching
	 * intent carried none.
	 */
	protected void createFragment() {

		FragmentManager fragmentManager = getSupportFragmentManager();
		mContentFragment = (BaseFragment) fragmentManager.findFragmentByTag(getFragmentTag());

		if (mContentFragment == null) {
			mContentFragment = createFragment(getIntent().getExtras());
			fragmentManager.beginTransaction().replace(R.id.fragmentContainer, mContentFragment, getFragmentTag()).commit();
		}
	}

	@Override
	public void onBackPressed() {
		boolean handled = false;
		FragmentManager manager = getSupportFragmentManager();
		// Runs queued transactions first, so the back stack count and top entry match what is
		// currently shown.
		manager.executePendingTransactions();
		if (manager.getBackStackEntryCount() > 0) {
			int backStackCount = manager.getBackStackEntryCount() - 1;
			// The entry's name is used as the fragment tag, so this only finds the fragment when
			// it was added to the back stack under the same name as its tag.
			String tag = manager.getBackStackEntryAt(backStackCount).getName();
			Fragment fragment = manager.findFragmentByTag(tag);
			if (fragment instanceof BaseFragment) {
				BaseFragment baseFragment = (BaseFragment) fragment;
				handled = baseFragment.onBackPressed();
			}
		}
		// If no BaseFragment handled it, the platform fragment manager's back stack is popped when
		// it has entries; otherwise the default behaviour runs.
		if (!handled) {
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				getFragmentManager().popBackStack();
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// A progress dialog still showing when the activity is destroyed would leak its window.
		if (mWaitLogoutDialog != null) mWaitLogoutDialog.dismiss();
		super.onDestroy();
		mContentFragment = null;
	}

	@Override
	public void onOpenSystemFolder(String folderId, FolderType folderType, DocumentType documentType, String folderName) {
		ItemsActivity_.intent(this).mFolderId(folderId).mFolderType(folderType).mFolderName(folderName).start();
	}

	@Override
	public void onOpenSpbOrder(SwissPostBoxShippingOrderDto swissPostBoxShippingOrderDto) {
		SpbShippingOrderDetailsActivity_.intent(this).mShippingOrderDto(swissPostBoxShippingOrderDto).startForResult(
			ORDER_DETAILS_VIEW_REQUEST_CODE);
	}

	@Override
	public void onOpenSpbOrderList() {
		SpbAllShippingOrdersListActivity_.intent(this).startForResult(ORDER_DETAILS_VIEW_REQUEST_CODE);
	}

	@Override
	public void onOpenEpostPay() {
		MultiplePaymentOrderActivity_.intent(this).mPaymentListType(PaymentListType.Multiple).start();
	}

	@Override
	public void onOpenSettings() {
		SettingsActivity_.intent(this).start();
	}

	@Override
	public void onOpenDatabaseManager() {
		Intent DatabaseManager_IntentOffline = new Intent(this, AndroidDatabaseManager.class);
		startActivity(DatabaseManager_IntentOffline);
	}

	@Override
	public void onLoadAccount() {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(EpofConfiguration.getLoadAccountUrl()));
		startActivity(i);
	}

	@Override
	public void onLogout() {
		EpofLog.d(LOGGER, "onLogout event call ...");
		// Assigned before doLogout so the callback below sees a non-null dialog.
		mWaitLogoutDialog = waitLogoutDialog();
		doLogout(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				mWaitLogoutDialog.dismiss();
				return null;
			}
		});
	}

	/**
	 * this function should be called from onLogout event.
	 *
	 * @param callable called once the logout attempt is over, whether it failed or not.
	 */
	protected void doLogout(final Callable<Void> callable) {
		// In this class the logout runs on the calling thread; a failure is logged at debug level
		// and still reaches the finally block.
		EpofLog.d(LOGGER, "doLogout in BackGround ...");
		try {

			mUserSessionManager.logout(DeviceService.getDeviceTokenId(this));

		} catch (Exception e) {
			EpofLog.d(LOGGER, "Error on try to call logout epof!", e);
		} finally {
			try {
				// Always runs, so the callback can rely on being invoked once per logout attempt;
				// its own exceptions are logged rather than rethrown.
				callable.call();

			} catch (Exception e) {
				EpofLog.e(LOGGER, "error while calling rest client for logout.", e);
			}
		}
	}

	/**
	 * ProgressDialog for logout.
	 *
	 * @return the dialog which represent the progressDialog which wait or
	 * logout action to finish.
	 */
	private ProgressDialog waitLogoutDialog() {
		// Indeterminate and cancelable, so the user can dismiss it with back while the logout is
		// still running.
		ProgressDialog dialog = ProgressDialog.show(this, getString(R.string.logout_msg_dialog_title),
			getString(R.string.logout_msg_dialog), true);
		dialog.setCancelable(true);
		return dialog;
	}

	protected void dismissDialogByTag(String tag) {
		Fragment prev = this.getSupportFragmentManager().findFragmentByTag(tag);
		if (prev != null) {
			// The tag must belong to a DialogFragment, or the cast throws ClassCastException; a
			// missing tag does nothing.
			DialogFragment df = (DialogFragment) prev;
			df.dismiss();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case ORDER_DETAILS_VIEW_REQUEST_CODE:
				// A cancelled result, a missing intent or missing extras leave the menu unchanged.
				if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
					Bundle extras = data.getExtras();
					SwissPostBoxShippingOrderDto so = null;
					if (extras.containsKey("SHIPPING_ORDER_EXTRA_KEY")) {
						so = (SwissPostBoxShippingOrderDto) extras.getSerializable("SHIPPING_ORDER_EXTRA_KEY");
					}
					boolean isOrderDeleted = false;
					if (extras.containsKey("SHIPPING_ORDER_DELETED_EXTRA_KEY")) {
						isOrderDeleted = extras.getBoolean("SHIPPING_ORDER_DELETED_EXTRA_KEY", false);
					}
					// Example: RESULT_OK with an order under SHIPPING_ORDER_EXTRA_KEY and
					// SHIPPING_ORDER_DELETED_EXTRA_KEY set to true removes that order from the
					// menu; if the flag is absent or false, the entry is updated. If there is no
					// order, nothing changes.
					if (so != null) {
						if (isOrderDeleted) mNavigationFragment.removeShippingOrderInMenu(so);
						else {
							mNavigationFragment.updateShippingOrderInMenu(so);
						}
					}
				}

				break;
		}
	}

	protected void hideSoftKeyboard() {
		View currentFocus = getCurrentFocus();
		// Without a focused view there is no window token to hide the keyboard from.
		if (currentFocus == null) {
			return;
		}
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
	}

}
