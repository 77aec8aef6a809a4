/*
 * Shows the folders that a document selection can be moved into, and passes user actions to its
 * presenter. onCreate hands the presenter this view, the loader manager and the documents from the
 * fragment argument, then restores any saved presenter state. Resuming the fragment or pulling to
 * refresh both reload the folders. init sets up the list once the views are bound, and tapping a
 * folder asks the presenter to move the documents there.
 */
package ch.post.it.epof.android.client.ui.folderlist;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.DocumentSelectionList;
import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.process.document.DocumentManager;
import ch.post.it.epof.android.client.process.providers.services.ItemManager;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseFragment;
import ch.post.it.epof.android.client.ui.widget.DividerDecoration;
import ch.post.it.epof.android.client.ui.widget.EmptyRecyclerView;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;

@EFragment(R.layout.fragment_folders)
public class FolderListFragment
        extends MvpBaseFragment<FolderListContract.Presenter>
        implements FolderListContract.View, FolderListAdapter.FolderListAdapterCallbacks {

    /**
     * The subclass fills this from the fragment arguments before onCreate runs, so initPresenter
     * receives it; without the argument it stays null.
     */
    @FragmentArg("DOCUMENTS_TO_MOVE")
    DocumentSelectionList mDocuments;

    @ViewById(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @ViewById(R.id.empty_recycler_view)
    EmptyRecyclerView mRecyclerView;

    @ViewById(R.id.empty_view)
    TextView mEmptyView;

    @ViewById(R.id.mailing_channel_list_load_progress)
    ProgressBarCircularIndeterminate mProgressView;

    @Bean
    FolderListAdapter mItemListAdapter;

    @Bean
    ItemManager mItemsService;

    @Bean
    DocumentManager mDocumentManager;

    /**
     * getPresenter returns this field, so every presenter call below goes through it; the subclass
     * assigns it.
     */
    @Bean
    protected FolderListPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initPresenter runs before restorePresenterState, so after recreation the saved documents
        // replace the ones taken from the argument.
        getPresenter().initPresenter(this, getLoaderManager(), mDocuments);
        if (savedInstanceState != null) {
            getPresenter().restorePresenterState(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list is reloaded each time the screen comes back into view.
        getPresenter().loadLocalData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter writes its documents into outState, so restorePresenterState in onCreate
        // can read them back.
        getPresenter().savePresenterState(outState);
    }

    /**
     * Runs only after the view fields are bound; before that, the list and refresh layout would be
     * null.
     */
    @AfterViews
    void init() {
        if (getActionBar() != null) {
            getActionBar().setTitle(R.string.move_to_folder_title);
            getActionBar().setHomeAsUpIndicator(R.drawable.ic_cross);
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPresenter().loadLocalData();
            }
        });

        // The adapter starts with an empty list, and folders arrive later through setFolders.
        // Passing this as the callback sends folder taps to onFolderClick.
        mItemListAdapter.init(this, new ArrayList<Folder>());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerDecoration(getActivity()));
        // A removed row takes 500 ms to animate out.
        mRecyclerView.getItemAnimator().setRemoveDuration(500);
        mRecyclerView.setAdapter(mItemListAdapter);
        // The empty-state text and the progress view are registered with the list;
        // showRecycleLoading and hideRecycleLoading switch the progress view through it.
        mRecyclerView.setEmptyView(mEmptyView);
        mRecyclerView.setLoadingView(mProgressView);
        mRecyclerView.setHasFixedSize(true);

        // Pull-to-refresh is enabled only at the top of the list or when it is empty, so a downward
        // drag further down scrolls instead of reloading.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView,
                int dx, int dy) {

                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // For example, findFirstVisibleItemPosition gives 0 at the top of the list and -1
                // when no item is shown, and both enable refresh; 3 disables it.
                mSwipeRefreshLayout.setEnabled(firstVisibleItem <= 0);
            }
        });
    }

    @Override
    public AppCompatActivity getMvpActivity() {
        // The cast needs a host activity of type AppCompatActivity; the presenter finishes this
        // activity after a successful move.
        return (AppCompatActivity) getActivity();
    }

    @Override
    protected FolderListContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void showRecycleLoading() {
        mRecyclerView.showLoading();
    }

    @Override
    public void hideRecycleLoading() {
        // This also stops the pull-to-refresh spinner, so one call ends both a first load and a
        // refresh.
        mSwipeRefreshLayout.setRefreshing(false);
        mRecyclerView.hideLoading();
    }

    @Override
    public void clearItemListAdapter() {
        mItemListAdapter.clear();
    }

    @Override
    public void showViewException(Exception exception) {
        showAlertForException(exception);
    }

    @Override
    public void showViewException(String failureTitle, String failureMessage, Exception exception) {
        // Only the title and message reach the alert.
        showAlert(failureTitle, failureMessage);
    }

    @Override
    public void setFolders(final ArrayList<Folder> folders) {
        // Replaces the folders the adapter shows.
        mItemListAdapter.setData(folders);
    }

    @Override
    public void onFolderClick(FolderListAdapter.FolderHolder folderHolder) {
        // Each row holder carries its Folder, so a tap passes that folder on as the move target.
        getPresenter().startMoveDocumentInto(folderHolder.getFolder());
    }
}
