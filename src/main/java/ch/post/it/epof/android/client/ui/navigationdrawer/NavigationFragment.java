/*
 * Runs the app's navigation drawer: it fills a list of system folders, an optional payment list, a
 * general navigation list and a list of SwissPostBox shipping orders, and passes each tap to the
 * hosting activity through NavigationFragmentListener. After the views are bound, init either
 * builds the menu at once or first asks for the SwissPostBox account when the address is verified.
 * Task results then come back through the onEvent handlers, which end in drawMenu, and drawMenu
 * restarts the folder and user loaders. The fragment is registered on the application event bus
 * from attach to detach, and setUp must wire the drawer before any toggle or drawer method is
 * used.
 */
package ch.post.it.epof.android.client.ui.navigationdrawer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofDeviceInfo;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.DocumentType;
import ch.post.it.epof.android.client.domain.model.FolderType;
import ch.post.it.epof.android.client.domain.model.User;
import ch.post.it.epof.android.client.domain.model.spb.SwissPostBoxAccount;
import ch.post.it.epof.android.client.loaders.SystemFolderItemLoader;
import ch.post.it.epof.android.client.loaders.UserLoader_;
import ch.post.it.epof.android.client.process.providers.services.NavigationService;
import ch.post.it.epof.android.client.process.spb.SwissPostBoxRules;
import ch.post.it.epof.android.client.process.system.UserSessionManager;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.CompleteSyncTask_;
import ch.post.it.epof.android.client.tasks.StartUpServicesTask;
import ch.post.it.epof.android.client.tasks.StartUpServicesTask_;
import ch.post.it.epof.android.client.tasks.result.DeleteItemsTaskResult;
import ch.post.it.epof.android.client.tasks.result.GetAccountTerminationTaskResult;
import ch.post.it.epof.android.client.tasks.result.WithdrawAccountTerminationTaskResult;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxGetShippingOrdersTask;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxGetShippingOrdersTask_;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxServicesTask;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxServicesTask_;
import ch.post.it.epof.android.client.tasks.synchronization.UserDataSyncTaskResult;
import ch.post.it.epof.android.client.ui.base.ProgressFragmentDialog_;
import ch.post.it.epof.android.client.ui.base.multiselection.SingleSelector;
import ch.post.it.epof.android.client.ui.base.multiselection.SwappingHolder;
import ch.post.it.epof.android.client.ui.folderlist.SystemFolderItem;
import ch.post.it.epof.android.client.ui.itemlist.ConfirmationCodeFragmentDialog;
import ch.post.it.epof.android.client.ui.layoutmanager.CustomLinearLayoutManager;
import ch.post.it.epof.android.client.ui.startup.AppStartUpPresenter;
import ch.post.it.epof.android.client.ui.widget.EmptyRecyclerView;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NavigationFragment extends Fragment implements SystemFolderListAdapter.OnSystemFolderItemClickListener,
        NavigationListAdapter.OnNavigationItemClickListener, ConfirmationCodeFragmentDialog.ConfirmationCodeDialogListener,
        SwissPostBoxNavigationListAdapter.OnNavigationSpbItemClickListener {
    /**
     * Used with EpofLog for the sync, deletion and shipping-order error messages below.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(NavigationFragment.class);
    /**
     * Loader ids keep the folder loader and the user loader apart in this fragment's
     * LoaderManager, so restarting one does not replace the other.
     */
    private static final int SYSTEM_FOLDER_LOADER_ID = 0;
    private static final int USER_LOADER_ID = 1;
    /**
     * Tag under which the progress dialog is shown and later dismissed, so a repeated
     * showProgressDialog replaces the old dialog instead of stacking a second one.
     */
    private static final String UPDATE_PROGRESS_DIALOG = "UPDATE_PROGRESS_DIALOG";

    /**
     * Dot on the settings icon, made visible in onResume when there is something to look at in
     * settings.
     */
    @ViewById(R.id.navigation_setting_dot)
    protected ImageView mNavigationSettingDot;
    @ViewById(R.id.layout_current_user)
    protected RelativeLayout currentUserLayout;
    @ViewById(R.id.btnExtendUserInfo)
    protected ToggleButton mExtendUserInfoSwitchView;
    @ViewById(R.id.layout_extended_user_data)
    protected View mExtendedUserView;
    @ViewById(R.id.layout_navigation_menu)
    protected View mNavigationView;
    @ViewById(R.id.full_name)
    protected TextView mUserFullnameView;
    @ViewById(R.id.layout_logout)
    protected LinearLayout mLogoutButton;
    @ViewById(R.id.systemFolderList)
    protected EmptyRecyclerView mSystemFolderRecyclerView;
    @ViewById(R.id.system_folder_empty_view)
    protected View mSystemFolderEmptyView;
    @ViewById(R.id.navigationPayList)
    protected RecyclerView mNavigationPayList;
    @ViewById(R.id.navigationList)
    protected RecyclerView mNavigationList;
    @ViewById(R.id.navigationSpbList)
    protected RecyclerView mNavigationSpbList;
    @ViewById(R.id.firstSeparatorLine)
    protected View mFirstSeparatorLine;
    @ViewById(R.id.secondSeparatorLine)
    protected View mSecondSeparatorLine;
    @Bean
    protected EpofDeviceInfo deviceInfo;
    @Bean
    protected UserSessionManager mUserSessionManager;


    /**
     * True while the extended user view is shown; both the toggle switch and a tap on the user row
     * read and flip it, so the two stay in step.
     */
    private boolean currentUserLayoutClicked;
    /**
     * Mirrors the stored preference; while false, setUp opens the drawer on start and the first
     * open or close stores true.
     */
    private boolean mUserLearnedDrawer;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Set only by setUp; isDrawerOpen and onCreateOptionsMenu check it for null, while the click
     * handlers call closeDrawers on it directly.
     */
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    private NavigationFragmentListener mListener;
    /**
     * Shared with the system folder adapter, so onSystemFolderClick can ask whether the tapped
     * position is already the selected one.
     */
    private SingleSelector mSingleSelector = new SingleSelector();
    private SystemFolderListAdapter mSystemFolderListAdapter;
    /**
     * Set when reading the SwissPostBox account fails, so the next drawer open with network access
     * retries the read; cleared before the retry starts.
     */
    private boolean spbMenuForceReload = false;
    /**
     * Last account returned by the services task; the SwissPostBox click handlers and the rules
     * dialog check it against SwissPostBoxRules.
     */
    private SwissPostBoxAccount swissPostBoxAccount;
    /**
     * Shipping orders shown in the SwissPostBox list, kept so single orders can later be replaced
     * or removed; null until the first successful order load.
     */
    SwissPostBoxShippingOrderDto[] mLastShippingOrderDtos;

    public static NavigationFragment newInstance() {
        return NavigationFragment_.builder().build();
    }

    /**
     * Runs once the annotated views are bound. With a verified address, drawing waits for the
     * account result that comes back through onEvent; otherwise the SwissPostBox part is hidden
     * and the menu is drawn at once.
     */
    @AfterViews
    public void init() {
        setHasOptionsMenu(true);
        mUserLearnedDrawer = EpofSharedPreferences.getUserLearnedDrawer();

        if (EpofSharedPreferences.isLetterVerifiedAddress().getFields()) {
            SwissPostBoxServicesTask_.getInstance_(getActivity()).execute(new SwissPostBoxServicesTask.ReadSwissPostBoxParameters());
        } else {
            // With no verified address, no account read has failed, so no retry on drawer open is
            // wanted.
            spbMenuForceReload = false;
            mSecondSeparatorLine.setVisibility(View.GONE);
            drawMenu();
        }
    }

    /**
     * Checked on every resume, so the dot follows settings changes made while the fragment was
     * paused. For example, a recommended-sender counter of 2 shows it, while a counter of 0 and no
     * termination date hide it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (EpofSharedPreferences.getSenderRecommendedAddedCounter() > 0 || EpofApplication.getAccountTerminationDate() != null) {
            mNavigationSettingDot.setVisibility(View.VISIBLE);
        } else {
            mNavigationSettingDot.setVisibility(View.GONE);
        }
    }

    @Click(R.id.navigation_setting_img)
    public void settingIconClickHandler() {
        mListener.onOpenSettings();
    }

    @Click(R.id.layout_logout)
    public void logoutClickHandler() {
        mListener.onLogout();
    }

    @Click(R.id.layout_enable_epp)
    public void loadAccountClickHandler() {
        mListener.onLoadAccount();
    }

    /**
     * Expanding shows the extended user data in place of the navigation menu and switches the
     * button icon to collapse; unchecking restores the menu.
     */
    @CheckedChange(R.id.btnExtendUserInfo)
    public void userInfoSwitchChangeListener(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            mExtendedUserView.setVisibility(View.VISIBLE);
            mNavigationView.setVisibility(View.GONE);
            mExtendUserInfoSwitchView.setBackgroundResource(R.drawable.ic_collapse);
            currentUserLayoutClicked = true;
        } else {
            mExtendedUserView.setVisibility(View.GONE);
            mNavigationView.setVisibility(View.VISIBLE);
            mExtendUserInfoSwitchView.setBackgroundResource(R.drawable.ic_expand);
            currentUserLayoutClicked = false;
        }
    }

    /**
     * Does the same swap as the switch but decides from currentUserLayoutClicked, because the row
     * tap does not change the toggle's checked state.
     */
    @Click(R.id.layout_current_user)
    public void currentUserLayoutClickHandler() {
        if (currentUserLayoutClicked == false) {
            mExtendedUserView.setVisibility(View.VISIBLE);
            mNavigationView.setVisibility(View.GONE);
            mExtendUserInfoSwitchView.setBackgroundResource(R.drawable.ic_collapse);
            currentUserLayoutClicked = true;
        } else {
            mExtendedUserView.setVisibility(View.GONE);
            mNavigationView.setVisibility(View.VISIBLE);
            mExtendUserInfoSwitchView.setBackgroundResource(R.drawable.ic_expand);
            currentUserLayoutClicked = false;
        }
    }

    /**
     * Only the final sync state reloads the folders and user name; intermediate progress events
     * and failures are ignored.
     */
    public void onEvent(UserDataSyncTaskResult event) {
        if (event.isSucceeded() && event.getResult().equals(UserDataSyncTaskResult.UserDataSyncProgressState.UserDataSyncEnd)) {
            EpofLog.i(LOGGER, "Sync:received update of user data");
            loadLocalData();
        }
    }

    /**
     * On success the account is stored; an active account starts the shipping order request, and
     * an inactive one hides the separator above the SwissPostBox list. On failure the retry flag
     * is set. The menu is redrawn either way, so folders and navigation appear even when the
     * account read fails.
     */
    public void onEvent(SwissPostBoxServicesTask.ReadSwissPostBoxResult event) {
        if (event.isSucceeded()) {
            swissPostBoxAccount = event.getResult();
            if (SwissPostBoxRules.spbAccountActive(swissPostBoxAccount)) {
                reloadShippingOrderItems();
            } else {
                mSecondSeparatorLine.setVisibility(View.GONE);
            }
        } else {
            spbMenuForceReload = true;
            mSecondSeparatorLine.setVisibility(View.GONE);
        }
        drawMenu();
    }

    /**
     * A failed task of this kind is handled like a failed account read: a retry is scheduled for
     * the next drawer open and the menu is drawn without the SwissPostBox part.
     */
    public void onEvent(SwissPostBoxServicesTask.UnknownActionToDoTaskResult event) {
        if (event.isSucceeded() == false) {
            spbMenuForceReload = true;
            mSecondSeparatorLine.setVisibility(View.GONE);
            drawMenu();
        }
    }

    /**
     * Marked to run on the UI thread because it restarts loaders. A successful deletion reloads
     * the folders, which may show changed contents.
     */
    @UiThread
    public void onEvent(DeleteItemsTaskResult event) {
        EpofLog.i(LOGGER, "Items deleted, update data...");
        if (event.isSucceeded()) {
            loadLocalData();
        }
    }

    /**
     * Marks the list as not fixed in size while orders are fetched. The shipping order result
     * arrives in onEvent(SwissPostBoxGetShippingOrdersTask.Result), which builds the adapter and
     * redraws the menu.
     */
    public void reloadShippingOrderItems() {
        mNavigationSpbList.setHasFixedSize(false);
        SwissPostBoxGetShippingOrdersTask_.getInstance_(getActivity()).execute(new SwissPostBoxGetShippingOrdersTask.Parameter(0, 999, "none", true, false));
    }

    /**
     * Feeds the system folder adapter from SystemFolderItemLoader; the null checks cover results
     * that arrive before drawMenu has created the adapter.
     */
    private LoaderManager.LoaderCallbacks<List<SystemFolderItem>> mSystemFolderLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<SystemFolderItem>>() {
        @Override
        public Loader<List<SystemFolderItem>> onCreateLoader(int id, Bundle args) {
            return new SystemFolderItemLoader(getActivity());
        }

        @Override
        public void onLoadFinished(Loader<List<SystemFolderItem>> loader, List<SystemFolderItem> data) {
            if (mSystemFolderListAdapter != null) {
                mSystemFolderListAdapter.setData(data);
            }
        }

        @Override
        public void onLoaderReset(Loader<List<SystemFolderItem>> loader) {
            if (mSystemFolderListAdapter != null) {
                mSystemFolderListAdapter.clear();
            }
        }
    };

    /**
     * The progress dialog opened in onConfirmationCodeConfirmed is dismissed whatever the outcome.
     * Only a successful result with data stores the new verified-address flag and starts a
     * complete sync on the shared thread pool.
     */
    public void onEvent(StartUpServicesTask.StartUpUserStatusTaskResult startUpTaskResultEvent) {
        dismissDialogByTag(UPDATE_PROGRESS_DIALOG);
        if (startUpTaskResultEvent.isSucceeded() && startUpTaskResultEvent.getResult() != null) {
            EpofSharedPreferences.setLetterVerifiedAddress(startUpTaskResultEvent.getResult().getIsLetterVerified());
            CompleteSyncTask_.getInstance_(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Redraws the navigation items after termination data was fetched or withdrawn, so any entry
     * that depends on it is shown again; this assumes drawMenu has already set the adapter.
     */
    public void onEvent(GetAccountTerminationTaskResult result) {
        if (result.isSucceeded()) {
            mNavigationList.getAdapter().notifyDataSetChanged();
        }
    }

    public void onEvent(WithdrawAccountTerminationTaskResult result) {
        if (result.isSucceeded()) {
            mNavigationList.getAdapter().notifyDataSetChanged();
        }
    }


    /**
     * Dismisses only when the tagged fragment is a DialogFragment; an unknown tag or another
     * fragment type is left alone.
     */
    public void dismissDialogByTag(String tag) {
        Fragment prev = getFragmentManager().findFragmentByTag(tag);
        if (prev != null && prev instanceof DialogFragment) {
            DialogFragment df = (DialogFragment) prev;
            df.dismiss();
        }
    }

    /**
     * Removes any dialog already under the same tag before showing the new one, so at most one
     * progress dialog exists per tag.
     */
    public void showProgressDialog(String message, String tag) {
        dismissDialogByTag(tag);
        DialogFragment progressFragmentDialog = ProgressFragmentDialog_.builder().dialogContent(message).build();
        progressFragmentDialog.show(getFragmentManager(), tag);
    }

    /**
     * Replaces the cached order that has the same shipping order id and pushes the new array to
     * the adapter. For example, cached [A, B, C] and an updated B' with B's id give [A, B', C]. An
     * unknown id, or no orders loaded yet, changes nothing.
     */
    public void updateShippingOrderInMenu(SwissPostBoxShippingOrderDto order) {
        if (mLastShippingOrderDtos == null) {
            return;
        }
        // Arrays.asList gives a fixed-size view of the array, which allows set but not remove;
        // that is enough for an in-place replacement.
        List<SwissPostBoxShippingOrderDto> orders = Arrays.asList(mLastShippingOrderDtos);
        SwissPostBoxShippingOrderDto displayOrder = null;
        for (SwissPostBoxShippingOrderDto orderTmp : orders) {
            if (orderTmp.getShippingOrderId().equals(order.getShippingOrderId())) {
                displayOrder = orderTmp;
                break;
            }
        }
        if (displayOrder != null) {
            int currentPosition = orders.indexOf(displayOrder);
            orders.set(currentPosition, order);
            mLastShippingOrderDtos = orders.toArray(new SwissPostBoxShippingOrderDto[orders.size()]);
            ((SwissPostBoxNavigationListAdapter) mNavigationSpbList.getAdapter()).setItems(mLastShippingOrderDtos);
            mNavigationSpbList.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Removes the order that has the same id from the cache and the list. For example, [A, B, C]
     * without B becomes [A, C]; an id that is not found leaves the list unchanged.
     */
    public void removeShippingOrderInMenu(SwissPostBoxShippingOrderDto order) {
        if (mLastShippingOrderDtos == null) {
            return;
        }
        // The array is copied into a LinkedList, because the fixed-size list from Arrays.asList
        // cannot shrink.
        LinkedList<SwissPostBoxShippingOrderDto> orders = new LinkedList<>(Arrays.asList(mLastShippingOrderDtos));
        SwissPostBoxShippingOrderDto displayOrder = null;
        for (SwissPostBoxShippingOrderDto orderTmp : orders) {
            if (orderTmp.getShippingOrderId().equals(order.getShippingOrderId())) {
                displayOrder = orderTmp;
                break;
            }
        }
        if (displayOrder != null) {
            orders.remove(displayOrder);
            mLastShippingOrderDtos = orders.toArray(new SwissPostBoxShippingOrderDto[orders.size()]);
            ((SwissPostBoxNavigationListAdapter) mNavigationSpbList.getAdapter()).setItems(mLastShippingOrderDtos);
            mNavigationSpbList.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Shows the loaded user's full name in the drawer header; a failed load leaves the previous
     * text in place.
     */
    private LoaderManager.LoaderCallbacks<AsyncTaskResult<User>> mUserLoaderCallbacks = new LoaderManager.LoaderCallbacks<AsyncTaskResult<User>>() {
        @Override
        public Loader<AsyncTaskResult<User>> onCreateLoader(int id, Bundle args) {
            return UserLoader_.getInstance_(getActivity());
        }

        @Override
        public void onLoadFinished(Loader<AsyncTaskResult<User>> loader, AsyncTaskResult<User> result) {
            if (result.isSucceeded()) {
                User user = result.getResult();
                mUserFullnameView.setText(user.getFullname());
            }
        }

        @Override
        public void onLoaderReset(Loader<AsyncTaskResult<User>> loader) {
        }
    };

    /**
     * restartLoader drops any running load and starts a fresh one, so each call reflects the
     * current local data rather than a cached result.
     */
    protected void loadLocalData() {
        getLoaderManager().restartLoader(SYSTEM_FOLDER_LOADER_ID, null, mSystemFolderLoaderCallbacks);
        getLoaderManager().restartLoader(USER_LOADER_ID, null, mUserLoaderCallbacks);
    }

    /**
     * False before setUp has run, because the drawer layout is still null then.
     */
    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Rebuilds the folder, payment and navigation adapters from scratch on every call, including
     * the calls made from the onEvent handlers, and then reloads local data into the new folder
     * adapter.
     */
    private void drawMenu() {
        mSingleSelector.setSelectable(true);
        mSystemFolderListAdapter = new SystemFolderListAdapter(getActivity(), new ArrayList<SystemFolderItem>(), this, mSingleSelector);
        // The folder adapter is recreated with an empty list; its contents arrive later through
        // onLoadFinished of the folder loader.
        mSystemFolderRecyclerView.setHasFixedSize(true);
        mSystemFolderRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity()));
        mSystemFolderRecyclerView.setAdapter(mSystemFolderListAdapter);
        mSystemFolderRecyclerView.setEmptyView(mSystemFolderEmptyView);

        // Without e-payment features the payment list gets no adapter, and the separator that goes
        // with it is hidden.
        if (EpofApplication.isEnableEPaymentFeatures()) {
            mNavigationPayList.setHasFixedSize(true);
            RecyclerView.LayoutManager recyclerViewLayoutManager = new CustomLinearLayoutManager(getActivity());
            // Auto-measure is turned off from API level 23 and on below it; the same choice is
            // made for each list drawn here.
            if (Build.VERSION.SDK_INT >= 23) {
                ((CustomLinearLayoutManager) recyclerViewLayoutManager).setAutoMeasureEnabled(false);
            } else {
                ((CustomLinearLayoutManager) recyclerViewLayoutManager).setAutoMeasureEnabled(true);
            }
            mNavigationPayList.setLayoutManager(recyclerViewLayoutManager);
            mNavigationPayList.setAdapter(new NavigationListAdapter(NavigationService.getPayItems(), this));
        } else {
            mFirstSeparatorLine.setVisibility(View.GONE);
        }

        mNavigationList.setHasFixedSize(true);
        RecyclerView.LayoutManager recyclerViewLayoutManager = new CustomLinearLayoutManager(getActivity());
        if (Build.VERSION.SDK_INT >= 23) {
            ((CustomLinearLayoutManager) recyclerViewLayoutManager).setAutoMeasureEnabled(false);
        } else {
            ((CustomLinearLayoutManager) recyclerViewLayoutManager).setAutoMeasureEnabled(true);
        }
        mNavigationList.setLayoutManager(recyclerViewLayoutManager);
        mNavigationList.setAdapter(new NavigationListAdapter(NavigationService.getItems(), this));

        loadLocalData();
    }

    /**
     * On success a fresh adapter gets the returned orders, which are cached for later updates and
     * removals. On failure the error is logged and the separator is hidden. The menu is redrawn in
     * both cases.
     */
    public void onEvent(SwissPostBoxGetShippingOrdersTask.Result orderEvent) {
        if (orderEvent.isSucceeded()) {
            mNavigationSpbList.setHasFixedSize(true);
            RecyclerView.LayoutManager recyclerViewLayoutManager = new CustomLinearLayoutManager(getActivity());

            if (Build.VERSION.SDK_INT >= 23) {
                ((CustomLinearLayoutManager) recyclerViewLayoutManager).setAutoMeasureEnabled(false);
            } else {
                ((CustomLinearLayoutManager) recyclerViewLayoutManager).setAutoMeasureEnabled(true);
            }

            mNavigationSpbList.setLayoutManager(recyclerViewLayoutManager);
            SwissPostBoxNavigationListAdapter adapter = new SwissPostBoxNavigationListAdapter(getActivity());
            adapter.setItemListener(this);

            mLastShippingOrderDtos = orderEvent.getResult().getData();

            adapter.setItems(mLastShippingOrderDtos);

            mNavigationSpbList.setAdapter(adapter);
        } else {
            EpofLog.e(LOGGER, "Error on get shipping orders...", orderEvent.getException());
            mSecondSeparatorLine.setVisibility(View.GONE);
        }

        drawMenu();
    }

    /**
     * Must run after the activity has its views, because it looks up the drawer container by id;
     * the options-menu and configuration callbacks use the toggle it creates here.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // Both drawer callbacks return early when the fragment is no longer added, since
        // getActivity would be unusable then. Either event marks the drawer as learned and
        // refreshes the options menu.
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (!isAdded()) {
                    return;
                }

                if (!mUserLearnedDrawer) {
                    mUserLearnedDrawer = true;
                    EpofSharedPreferences.setUserLearnedDrawer(mUserLearnedDrawer);
                }

                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                if (!mUserLearnedDrawer) {
                    mUserLearnedDrawer = true;
                    EpofSharedPreferences.setUserLearnedDrawer(mUserLearnedDrawer);
                }
                getActivity().invalidateOptionsMenu();

                // Reopening the drawer is the retry point after a failed account read; the flag is
                // cleared first, so a second open does not start a second request while the first
                // is running.
                if (deviceInfo.isNetworkAvailable() && spbMenuForceReload) {
                    spbMenuForceReload = false;
                    SwissPostBoxServicesTask_.getInstance_(getActivity()).execute(new SwissPostBoxServicesTask.ReadSwissPostBoxParameters());
                }
            }
        };

        // A user who has never opened or closed the drawer sees it opened once on start.
        if (!mUserLearnedDrawer) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }

        // Posted to the drawer's message queue, so the toggle's indicator is synced after the
        // current setup pass rather than during it.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * The API level checks on the two onAttach overloads are mutually exclusive, so
     * onAttachToContext runs once per attach whichever overloads the platform calls.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (Build.VERSION.SDK_INT >= 23) {
            onAttachToContext(context);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) {
            onAttachToContext(activity);
        }
    }

    /**
     * Registers for the onEvent handlers and keeps the host as the listener; a host that does not
     * implement NavigationFragmentListener fails here with a ClassCastException.
     */
    protected void onAttachToContext(Context context) {
        EpofApplication.getEventBus().register(this);
        try {
            mListener = (NavigationFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement NavigationCallbacks");
        }
    }

    /**
     * Undoes onAttachToContext, so no events reach the fragment and no clicks reach the former
     * host after detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        EpofApplication.getEventBus().unregister(this);
        mListener = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // If the drawer is open, show the title in the action bar.
        if (mDrawerLayout != null && isDrawerOpen()) {
            showGlobalContextActionBar();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Lets the drawer toggle consume a tap on the home button first; any other item goes to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showGlobalContextActionBar() {
        getActionBar().setDisplayShowTitleEnabled(true);
    }

    private ActionBar getActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    /**
     * Hides the drawer icon in the action bar; requires setUp to have created the toggle.
     */
    public void disableDrawerIndicator() {
        mDrawerToggle.setDrawerIndicatorEnabled(false);
    }

    /**
     * Ignored until drawMenu has created the folder adapter.
     */
    public void updateSelection(FolderType folderType) {
        if (mSystemFolderListAdapter != null) {
            mSystemFolderListAdapter.setSelection(folderType);
        }
    }

    @Override
    public void onSystemFolderClick(String folderTitle, FolderType folderType, DocumentType documentType, String title, SwappingHolder holder) {
        // Folders other than the user root and the recycle bin require a verified address
        if ((folderType == FolderType.USER_ROOT) || (folderType == FolderType.RECYCLE_BIN) || EpofSharedPreferences.isLetterVerifiedAddress().getFields()) {
            // A tap on the folder that is already selected does not reopen it, except for the user
            // root and the inbox, which are always reopened. For example, tapping the selected
            // recycle bin only closes the drawer.
            if (!mSingleSelector.isSelected(holder.getAdapterPosition())
                    || folderType == FolderType.USER_ROOT || folderType == FolderType.INBOX) {
                mListener.onOpenSystemFolder(folderTitle, folderType, documentType, title);
            }
            mDrawerLayout.closeDrawers();
        } else {
            // For a locked folder the drawer stays open and the confirmation code dialog is shown;
            // a confirmed code is handled in onConfirmationCodeConfirmed.
            openConfirmationCodeFragmentDialog();
        }
    }

    /**
     * Items other than these two only close the drawer. For e-payment, being offline shows a toast
     * and closes the drawer, while an unverified address opens the code dialog and returns early
     * so the drawer stays open.
     */
    @Override
    public void onNavigationItemClick(NavigationItem navigationItem) {
        if (navigationItem == NavigationItem.DatabaseManager) {
            mListener.onOpenDatabaseManager();
        } else if (navigationItem == NavigationItem.EPostPayment) {
            if (deviceInfo.isNetworkAvailable()) {
                if (EpofSharedPreferences.isLetterVerifiedAddress().getFields()) {
                    mListener.onOpenEpostPay();
                } else {
                    openConfirmationCodeFragmentDialog();
                    return;
                }
            } else {
                Toast.makeText(getActivity(), R.string.info_network_unavailable, Toast.LENGTH_SHORT).show();
            }
        }
        mDrawerLayout.closeDrawers();
    }

    /**
     * Setting this fragment as the target lets the dialog call back onConfirmationCodeConfirmed or
     * onConfirmationCodeDeclined.
     */
    private void openConfirmationCodeFragmentDialog() {
        DialogFragment df = ConfirmationCodeFragmentDialog.newInstance();
        df.setTargetFragment(NavigationFragment.this, -2);
        df.show(getFragmentManager(), ConfirmationCodeFragmentDialog.class.getSimpleName());
    }

    /**
     * An order opens only when the account passes the login rules and the network is available. A
     * failed rule shows the rules dialog instead. The drawer closes in every case.
     */
    @Override
    public void onNavigationSpbItemClick(SwissPostBoxShippingOrderDto item) {
        if (SwissPostBoxRules.loginRulesPassed(swissPostBoxAccount)) {
            if (deviceInfo.isNetworkAvailable()) {
                mListener.onOpenSpbOrder(item);
            } else {
                Toast.makeText(getActivity(), R.string.info_network_unavailable, Toast.LENGTH_SHORT).show();
            }
        } else {
            showSwissPostBoxRulesAlertDialog();
        }
        mDrawerLayout.closeDrawers();
    }

    @Override
    public void onNavigationAllSpbOrdersItemClick() {
        if (SwissPostBoxRules.loginRulesPassed(swissPostBoxAccount)) {
            if (deviceInfo.isNetworkAvailable()) {
                mListener.onOpenSpbOrderList();
            } else {
                Toast.makeText(getActivity(), R.string.info_network_unavailable, Toast.LENGTH_SHORT).show();
            }
        } else {
            showSwissPostBoxRulesAlertDialog();
        }
        mDrawerLayout.closeDrawers();
    }

    /**
     * Each failed rule overwrites the title and message set by the one before, so when several
     * rules fail, the last failing rule in this order is the one shown. If none fails, the dialog
     * has only the OK button.
     */
    private void showSwissPostBoxRulesAlertDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        if (SwissPostBoxRules.rule7010_01R2Passed(swissPostBoxAccount) == false) {
            alertDialogBuilder.setTitle(R.string.swiss_post_box_7010_01R2_title);
            alertDialogBuilder.setMessage(R.string.swiss_post_box_7010_01R2);
        }

        if (SwissPostBoxRules.rule7010_01R3Passed(swissPostBoxAccount) == false) {
            alertDialogBuilder.setTitle(R.string.swiss_post_box_7010_01R3_title);
            alertDialogBuilder.setMessage(R.string.swiss_post_box_7010_01R3);
        }

        if (SwissPostBoxRules.rule7010_01R4Passed(swissPostBoxAccount) == false) {
            alertDialogBuilder.setTitle(R.string.swiss_post_box_7010_01R4_title);
            alertDialogBuilder.setMessage(R.string.swiss_post_box_7010_01R4);
        }

        if (SwissPostBoxRules.rule7010_01R5Passed(swissPostBoxAccount) == false) {
            alertDialogBuilder.setTitle(R.string.swiss_post_box_7010_01R5_title);
            alertDialogBuilder.setMessage(R.string.swiss_post_box_7010_01R5);
        }

        if (SwissPostBoxRules.rule7010_01R6Passed(swissPostBoxAccount) == false) {
            alertDialogBuilder.setTitle(R.string.swiss_post_box_7010_01R6_title);
            alertDialogBuilder.setMessage(R.string.swiss_post_box_7010_01R6);
        }

        alertDialogBuilder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        alertDialogBuilder.show();
    }

    /**
     * Prepares the session for address verification, shows the progress dialog, then re-runs the
     * start-up status task on the start-up executor. Its result in onEvent dismisses the dialog
     * and, on success, stores the verified flag. Any exception here is only logged.
     */
    @Override
    public void onConfirmationCodeConfirmed() {
        try {
            mUserSessionManager.prepareToVerifyAddress(getActivity());
            showProgressDialog(getString(R.string.updating), UPDATE_PROGRESS_DIALOG);
            StartUpServicesTask_.getInstance_(getContext()).executeOnExecutor(AppStartUpPresenter.STARTUP_EXECUTOR, new StartUpServicesTask.StartUpUserStatusServiceParameters());
        } catch (Exception e) {
            EpofLog.d(LOGGER, "Error on try to call logout", e);
        }
    }

    @Override
    public void onConfirmationCodeDeclined() {
        // nothing to do
    }

    //region Activity callback
    public interface NavigationFragmentListener {
        /**
         * Implemented by the host activity; each method is called from a drawer click handler
         * above, usually just before or after the drawer closes.
         */
        void onOpenSystemFolder(String folderId, FolderType folderType, DocumentType documentType, String title);

        void onOpenSettings();

        void onOpenDatabaseManager();

        void onOpenEpostPay();

        void onOpenSpbOrder(SwissPostBoxShippingOrderDto order);

        void onOpenSpbOrderList();

        void onLogout();

        void onLoadAccount();
    }
    //endregion
}
