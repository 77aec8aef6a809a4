/*
 * Shows one list of senders, either available or recommended depending on mIsAvailableList; the
 * presenter loads and filters, and the adapter draws the rows. Each search keystroke restarts the
 * host activity class with an ACTION_SEARCH intent. That intent reaches handleIntent, which passes
 * the query, or null for any other intent, to the presenter. Tapping a row opens the household,
 * address matching or registration screen. A successful result from the last two either reloads
 * the list or closes the host with RESULT_OK. init uses the view, adapter and presenter fields, so
 * they must be set before it runs.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.senderlist;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderDto;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseFragment;
import ch.post.it.epof.android.client.ui.settings.gksender.addressmatching.GkSenderAddressMatchingActivity_;
import ch.post.it.epof.android.client.ui.settings.gksender.addressmatching.GkSenderAddressMatchingFragment;
import ch.post.it.epof.android.client.ui.settings.gksender.household.GkSenderHouseholdActivity_;
import ch.post.it.epof.android.client.ui.settings.gksender.registration.GkSenderRegistrationActivity_;
import ch.post.it.epof.android.client.ui.widget.DividerDecoration;
import ch.post.it.epof.android.client.ui.widget.EmptyRecyclerView;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GkSenderListFragment extends MvpBaseFragment<GkSenderListContract.Presenter> implements GkSenderListContract.View, GkSenderListAdapter.ItemListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(GkSenderListFragment.class);
    /**
     * Request code for the registration flow; onActivityResult matches it together with the
     * address matching code.
     */
    private static final int SENDER_REGISTRATION_REQUEST_CODE = 241;

    /**
     * Chooses the title, the loader used by refresh and reload, and the empty-list message.
     */
    protected boolean mIsAvailableList;

    protected GkSenderListAdapter mGkSenderListAdapter;

    protected GkSenderListPresenter mPresenter;

    protected EmptyRecyclerView mRecyclerView;

    protected SwipeRefreshLayout mSwipeRefreshLayout;

    protected ProgressBarCircularIndeterminate mProgressView;

    View mEmptyListView;

    TextView mEmptyListMessage;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets the view and the flag first, so restoring saved state and the filter
        // applied by handleIntent both act on an initialized presenter.
        getPresenter().initPresenter(this, mIsAvailableList);
        if (savedInstanceState != null) {

            getPresenter().restorePresenterState(savedInstanceState);
        }

        Intent intent = getActivity().getIntent();

        // A plain launch intent is not a search, so on that path the presenter receives
        // filterSenders(null).
        handleIntent(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Presenter state goes into the same bundle that onCreate later hands to
        // restorePresenterState.
        getPresenter().savePresenterState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_search_item_list, menu);

        SearchManager searchManager = (SearchManager) getActivity()
                .getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat
                .getActionView(menu.findItem(R.id.search));
        // Lets the search view span the whole toolbar instead of keeping its default maximum
        // width.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // Assumes current activity is the searchable activity
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getActivity().getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Each text change starts the host activity class again with the query. Through
                // the activity's onNewIntent, the query ends in handleIntent and filterSenders;
                // for example, typing "ab" sends "a" and then "ab".
                Intent intent = new Intent(getActivity(), getActivity().getClass());
                intent.setAction(Intent.ACTION_SEARCH);
                intent.putExtra(SearchManager.QUERY, newText);
                startActivity(intent);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // This intent carries no search action, so handleIntent passes null and the filter
                // is dropped.
                Intent intent = new Intent(getActivity(), getActivity().getClass());
                startActivity(intent);
                return false;
            }
        });

        super.onPrepareOptionsMenu(menu);
    }

    protected void init() {
        setHasOptionsMenu(true);

        if (mIsAvailableList) {
            getActionBar().setTitle(R.string.manage_sender_available_text);
        } else {
            getActionBar().setTitle(R.string.manage_sender_recommended_text);
        }

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swipe refresh reloads whichever list this fragment shows.
                if (mIsAvailableList) {
                    getPresenter().loadAvailableSenders();
                } else {
                    getPresenter().loadRecommendedSenders();
                }
            }
        });

        // The adapter is given the presenter's own list from getSenders, not a copy.
        mGkSenderListAdapter.init(mPresenter.getSenders(), this);

        // The available list gets an empty message text; only the recommended list explains why it
        // is empty.
        mEmptyListMessage.setText(mIsAvailableList ? "" : getText(R.string.gksender_subscription_list_empty_recommended_list_text));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerDecoration(getActivity()));
        mRecyclerView.getItemAnimator().setRemoveDuration(500L);
        mRecyclerView.setAdapter(mGkSenderListAdapter);

        mRecyclerView.setLoadingView(mProgressView);
        mRecyclerView.setEmptyView(mEmptyListView);

        // Declares that adapter changes never change the RecyclerView's own size.
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Pull-to-refresh only while the list is scrolled to the top or empty
                int firstVisibleItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // findFirstVisibleItemPosition yields -1 when no row is shown, so an empty list
                // also keeps refresh enabled.
                mSwipeRefreshLayout.setEnabled(firstVisibleItem <= 0);
            }
        });

    }

    public void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    /**
     * A search intent passes its query extra, which is null if the extra is absent; any other
     * intent passes null.
     */
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String filterTerm = intent.getStringExtra(SearchManager.QUERY);
            getPresenter().filterSenders(filterTerm);
        } else {
            getPresenter().filterSenders(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The address matching request code is the one used in onItemClick, and both flows are
        // handled alike. When the extra asks for another sender, the current list is reloaded.
        // Otherwise the host returns RESULT_OK and closes.
        if ((requestCode == SENDER_REGISTRATION_REQUEST_CODE || requestCode == GkSenderAddressMatchingFragment.SENDER_ADDRESS_MATCHING_REQUEST_CODE) && resultCode == Activity.RESULT_OK) {

            // A missing extra counts as false, and a null data intent takes the closing branch.
            if (data != null && data.getBooleanExtra("ADD_ANOTHER_SENDER", false)) {
                if (mIsAvailableList) {
                    getPresenter().loadAvailableSenders();
                } else {
                    getPresenter().loadRecommendedSenders();
                }
            } else {
                // The host closes with RESULT_OK, passing the success on to whoever started it for
                // a result.
                getMvpActivity().setResult(Activity.RESULT_OK);
                getMvpActivity().finish();
            }
        }
    }

    @Override
    public AppCompatActivity getMvpActivity() {
        // The cast throws ClassCastException if the host is not an AppCompatActivity.
        return (AppCompatActivity) getActivity();
    }


    @Override
    protected GkSenderListContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setSenders(List<GkSenderDto> senders) {
        mGkSenderListAdapter.setSenders(senders);
    }

    @Override
    public void addSenders(List<GkSenderDto> senders) {
        mGkSenderListAdapter.addSenders(senders);
    }

    @Override
    public void showRecycleLoading() {
        mRecyclerView.showLoading();
    }

    @Override
    public void hideRecycleLoading() {
        // Also stops the swipe-refresh spinner, so a load started by pulling ends its indicator
        // here.
        mSwipeRefreshLayout.setRefreshing(false);
        mRecyclerView.hideLoading();
    }

    @Override
    public void redrawSenderAtPosition(int position) {
        // Rebinds the row at that position, which reads its logo file again.
        mGkSenderListAdapter.notifyItemChanged(position);
    }

    @Override
    public void onItemClick(GkSenderListAdapter.BusinessSenderListHolder holder) {

        GkSenderDto sender = holder.getSender();


        // The checks run in order, so a household-enabled sender opens the household screen even
        // if it also needs matching. A sender that needs none of the three does nothing.
        if (sender.hasHouseholdEnabled()) {
            // Started without a request code, so returning from the household screen never reaches
            // onActivityResult.
            GkSenderHouseholdActivity_.intent(getMvpActivity())
                    .mSender(holder.getSender()).start();
        } else if (sender.getRequiresAddressMatching()){
            // Started through this fragment, so the result returns to this fragment's
            // onActivityResult.
            GkSenderAddressMatchingActivity_
                    .intent(this)
                    .mGkSenderDto(holder.getSender()).startForResult(GkSenderAddressMatchingFragment.SENDER_ADDRESS_MATCHING_REQUEST_CODE);
        } else if (sender.getRequiresUniqueKeyMatching()) {
            GkSenderRegistrationActivity_
                    .intent(this)
                    .mGkSenderDto(holder.getSender()).startForResult(SENDER_REGISTRATION_REQUEST_CODE);
        }
    }
}
