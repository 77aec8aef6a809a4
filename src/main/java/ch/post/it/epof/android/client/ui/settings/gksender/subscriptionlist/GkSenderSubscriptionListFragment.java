/*
 * Shows the user's business sender subscriptions in a refreshable, searchable list and routes each
 * user action to the presenter or to another screen. The presenter holds the subscription data.
 * The adapter receives it when the views are set up, and the presenter later pushes updates back
 * through View methods such as setSubscriptionDtoList and updateGui. Search restarts the host
 * activity with an ACTION_SEARCH intent that carries the query, and handleIntent turns that into a
 * presenter filter call; any other intent clears the filter. Adding a sender and reviewing a
 * registration start other activities for a result, which onActivityResult either chains into the
 * next screen or answers with a reload. Multi-selection uses an ActionMode whose delete item
 * passes the adapter's selection to the presenter.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.subscriptionlist;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderBaseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderSubscriptionDto;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseFragment;
import ch.post.it.epof.android.client.ui.settings.gksender.household.GkSenderHouseholdActivity_;
import ch.post.it.epof.android.client.ui.settings.gksender.pendingstatus.GkSenderPendingStatusActivity_;
import ch.post.it.epof.android.client.ui.settings.gksender.registration.GkSenderRegistrationActivity_;
import ch.post.it.epof.android.client.ui.settings.gksender.senderlist.GkSenderListActivity_;
import ch.post.it.epof.android.client.ui.widget.EmptyRecyclerView;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.fragment_business_sender_subscription_list)
public class GkSenderSubscriptionListFragment extends MvpBaseFragment<GkSenderSubscriptionListContract.Presenter> implements
        GkSenderSubscriptionListContract.View, GkSenderSubscriptionListAdapter.GkSenderSubscriptionListAdapterCallbacks, ActionMode.Callback {

    private static final Logger LOGGER = LoggerFactory.getLogger(GkSenderSubscriptionListFragment.class);

    /**
     * These request codes tell onActivityResult which screen returned. The sender list, the
     * household view and the list opened after a registration review all use
     * ADD_SENDER_REQUEST_CODE, so each of them ends in the same reload-or-add-again branch on
     * RESULT_OK.
     */
    private static final int ADD_SENDER_REQUEST_CODE = 231;
    private static final int REVIEW_SECURITY_REQUEST_CODE = 251;

    @Bean protected GkSenderSubscriptionListPresenter mPresenter;

    @ViewById(R.id.empty_recycler_view) EmptyRecyclerView mRecyclerView;
    @ViewById(R.id.swipe_refresh_layout) SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewById(R.id.empty_list_layout) View mEmptyListView;
    @ViewById(R.id.business_sender_subscription_list_load_progress) ProgressBarCircularIndeterminate mProgressView;
    @ViewById(R.id.add_business_sender_floating_button) ExtendedFloatingActionButton addAbsenderBtn;
    @Bean GkSenderSubscriptionListAdapter mGkSenderSubscriptionListAdapter;

    /**
     * True while the search view is open; the scroll listener reads it to keep pull-to-refresh
     * disabled during a search.
     */
    private boolean isSearchEnabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is bound to this view before any state restore or filtering, since every
        // call below goes through it.
        getPresenter().initPresenter(this);

        if (savedInstanceState != null) {
            getPresenter().restorePresenterState(savedInstanceState);
        }
        setHasOptionsMenu(true);
        getPresenter().restorePresenterState(savedInstanceState);
        // Applies whatever filter the launching intent carries, which is how the search listeners
        // below take effect after they restart the activity.
        handleIntent(getActivity().getIntent());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter stores its own state here so that onCreate can hand it back after the
        // fragment is recreated.
        getPresenter().savePresenterState(outState);
    }

    @AfterViews
    public void onCreateSimpleView() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Skipping the reload while a load is running keeps two loads from overlapping;
                // the spinner is stopped later in hideRecycleLoading.
                if (!getPresenter().dataIsLoading()) {
                    getPresenter().reloadAllData();
                }
            }
        });

        // The adapter starts with the presenter's current subscription list, and this fragment
        // serves as both its item-click callback and its ActionMode callback.
        mGkSenderSubscriptionListAdapter.init(getMvpActivity(), this, this, getPresenter().getSubscriptions());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Row removals are animated over half a second instead of the default duration.
        mRecyclerView.getItemAnimator().setRemoveDuration(500);
        mRecyclerView.setAdapter(mGkSenderSubscriptionListAdapter);
        // The progress view is shown while loading and the empty layout when the list has no rows.
        mRecyclerView.setLoadingView(mProgressView);
        mRecyclerView.setEmptyView(mEmptyListView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: with the third row at the top the position is 2, so refresh stays
                // disabled until the user scrolls back to row 0.
                int topRowVerticalPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // Pull-to-refresh only while not searching and scrolled to the top
                mSwipeRefreshLayout.setEnabled(!isSearchEnabled && topRowVerticalPosition == 0);
            }
        });
        addAbsenderBtn.setElevation(10);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onPrepareOptionsMenu(menu);
        // Inflate the options menu from XML
        inflater.inflate(R.menu.menu_search_item_list, menu);

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // MAX_VALUE lets the expanded search field use the full toolbar width instead of the
        // default cap.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // Assumes current activity is the searchable activity
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Disabling the empty view while searching keeps a query with no matches from
                // showing the empty-list layout.
                isSearchEnabled = true;
                mRecyclerView.setEmptyViewEnabled(false);
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                isSearchEnabled = false;
                mSwipeRefreshLayout.setEnabled(true);
                mRecyclerView.setEmptyViewEnabled(true);
                // Closing the search restarts the host activity with a plain intent, so
                // handleIntent clears the filter with null. Returning false keeps the SearchView's
                // default clear-and-collapse behaviour.
                Intent intent = new Intent(getActivity(), getActivity().getClass());
                startActivity(intent);
                return false;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submit needs no handling of its own, because every keystroke already filters
                // through onQueryTextChange.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Example: typing "ab" fires two changes, "a" and then "ab", and each one sends
                // its own search intent with that text as the query.
                Intent intent = new Intent(getActivity(), getActivity().getClass());
                intent.setAction(Intent.ACTION_SEARCH);
                intent.putExtra(SearchManager.QUERY, s);
                startActivity(intent);
                return false;
            }
        });
    }

    /**
     * This is a public method, not an override, so new intents reach it only when another class
     * forwards them. It applies the same filter rule as onCreate.
     */
    public void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    /**
     * A search intent filters by its query string; any other action passes null, which clears the
     * filter.
     */
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            getPresenter().filterListWithSearchKey(query);
        } else {
            getPresenter().filterListWithSearchKey(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case ADD_SENDER_REQUEST_CODE:
            if (resultCode == Activity.RESULT_OK) {
                // A returning screen can ask for another round by setting the ADD_ANOTHER_SENDER
                // extra. The sender list then opens again instead of reloading, and a later
                // RESULT_OK without the extra does the reload.
                if (data != null && data.getBooleanExtra("ADD_ANOTHER_SENDER", false)) {
                    addBusinessSender();
                }
                else {
                    mPresenter.reloadAllData();
                }
            }
            break;
        case (REVIEW_SECURITY_REQUEST_CODE):
            if (resultCode == Activity.RESULT_OK) {
                // A confirmed registration review continues into the sender list, whose result
                // comes back under ADD_SENDER_REQUEST_CODE.
                GkSenderListActivity_.intent(this).startForResult(ADD_SENDER_REQUEST_CODE);
            }
            break;
        default:
        }
    }

    @Override
    public void onSubscriptionClick(int position) {
        mPresenter.tappedSubscription(position);
    }

    @Override
    public AppCompatActivity getMvpActivity() {
        return (AppCompatActivity) getActivity();
    }

    @Override
    protected GkSenderSubscriptionListContract.Presenter getPresenter() {
        return mPresenter;
    }

    @UiThread
    @Override
    public void showRecycleLoading() {
        // Because of @UiThread this runs on the main thread even when the caller is on another
        // thread, as do the other View methods marked that way.
        mRecyclerView.showLoading();
    }

    @UiThread
    @Override
    public void hideRecycleLoading() {
        // This also stops the swipe spinner, so a pull-to-refresh ends through the same call as
        // the initial load.
        mSwipeRefreshLayout.setRefreshing(false);
        mRecyclerView.hideLoading();
    }

    @UiThread
    @Override
    public void setSubscriptionDtoList(List<GkSenderSubscriptionDto> gkSenderSubscriptionDtoList) {
        mGkSenderSubscriptionListAdapter.setSubscriptions(gkSenderSubscriptionDtoList);
    }

    @UiThread
    @Override
    public void addSubscriptionDtoList(List<GkSenderSubscriptionDto> gkSenderSubscriptionDtoList) {
        mGkSenderSubscriptionListAdapter.addSubscriptions(gkSenderSubscriptionDtoList);
    }

    @UiThread
    @Override
    public void redrawSenderAtPosition(int position) {
        // The adapter row is one past the given position, so position 0 redraws adapter item 1.
        mGkSenderSubscriptionListAdapter.notifyItemChanged(position + 1);
    }

    @UiThread
    @Override
    public void updateGui() {
        // The floating add button is shown only while the adapter has rows; with none it is hidden
        // and the list's empty view remains.
        if (mGkSenderSubscriptionListAdapter.getItemCount() > 0) {
            addAbsenderBtn.setVisibility(View.VISIBLE);
        }
        else {
            addAbsenderBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void stopActionMode() {
        mGkSenderSubscriptionListAdapter.stopActionMode();
    }

    @Override
    public void openRegistrationStatusView(final GkSenderSubscriptionDto gkSenderSubscriptionDtoList) {
        // A RESULT_OK from the registration screen continues in onActivityResult under
        // REVIEW_SECURITY_REQUEST_CODE.
        GkSenderRegistrationActivity_.intent(this).mGkSenderDto(gkSenderSubscriptionDtoList).startForResult(REVIEW_SECURITY_REQUEST_CODE);
    }

    @Override
    public void openVerificationBySenderPendingStatusView(String senderId, String senderName) {
        // This screen is started without a request code, so returning from it does not reload the
        // list.
        GkSenderPendingStatusActivity_.intent(this).mGkSpsSenderId(senderId).mGkSenderName(senderName).start();
    }

    @Override
    public void openHouseholdView(GkSenderBaseDto senderDto) {
        // Shares ADD_SENDER_REQUEST_CODE, so a successful return either reloads the list or starts
        // another add.
        GkSenderHouseholdActivity_.intent(this).mSender(senderDto).startForResult(ADD_SENDER_REQUEST_CODE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // The toolbar home button first leaves selection mode and navigates back only when no
            // selection is active.
            if (mGkSenderSubscriptionListAdapter.isInActionMode()) {
                mGkSenderSubscriptionListAdapter.stopActionMode();
            }
            else {
                getMvpActivity().onBackPressed();
            }
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Click ({R.id.add_business_sender_button, R.id.add_business_sender_floating_button}) protected void addBusinessSenderClicked() {
        addBusinessSender();
    }

    private void addBusinessSender() {
        // Unlike the sender list opened after a registration review, this one is started with
        // mIsAvailableList(true).
        GkSenderListActivity_.intent(this).mIsAvailableList(true).startForResult(ADD_SENDER_REQUEST_CODE);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_business_sender_subscription_list_context, menu);
        menu.findItem(R.id.action_delete_multi_senders);

        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the ActionMode that the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
        case R.id.action_delete_multi_senders:
            // The adapter's selection comes back as a single DTO, which the presenter deletes;
            // returning true marks the click as consumed.
            GkSenderSubscriptionDto gkSenderSubscriptionDtoList = mGkSenderSubscriptionListAdapter.getSelectedSubscriptions();
            mPresenter.deleteSubscription(gkSenderSubscriptionDtoList);
            handled = true;
            break;
        default:
            break;
        }
        return handled;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Whenever the mode ends, by this class or by the user, the adapter's selection state is
        // cleared.
        mGkSenderSubscriptionListAdapter.stopActionMode();
    }
}
