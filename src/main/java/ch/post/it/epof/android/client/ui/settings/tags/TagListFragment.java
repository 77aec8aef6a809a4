/*
 * Shows the user's tags in a list with pull-to-refresh, a button and row taps that open a create
 * or edit dialog, and a long-press multi-select mode for deleting tags. The list data comes from a
 * loader under TAG_LOADER_ID, which refreshContent restarts after view setup, after a successful
 * sync end, after add and update results, and after a failed delete. Sync, add, update and delete
 * run as async tasks, and their results come back as onEvent calls from the application event bus.
 * The fragment registers with that bus in onResume and unregisters in onPause. Deletion is
 * optimistic: rows leave the adapter before the task finishes. afterViews needs the view fields
 * and the adapter to be set first.
 */
package ch.post.it.epof.android.client.ui.settings.tags;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofDeviceInfo;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.Tag;
import ch.post.it.epof.android.client.loaders.TagLoader_;
import ch.post.it.epof.android.client.tasks.AddTagTask_;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.DeleteTagsTask_;
import ch.post.it.epof.android.client.tasks.UpdateTagTask_;
import ch.post.it.epof.android.client.tasks.result.AddTagTaskResult;
import ch.post.it.epof.android.client.tasks.result.DeleteTagsTaskResult;
import ch.post.it.epof.android.client.tasks.result.UpdateTagTaskResult;
import ch.post.it.epof.android.client.tasks.synchronization.UserDataSyncTaskResult;
import ch.post.it.epof.android.client.tasks.synchronization.UserDataSyncTask_;
import ch.post.it.epof.android.client.ui.base.BaseFragment;
import ch.post.it.epof.android.client.ui.base.ConfirmDeleteFragmentDialog;
import ch.post.it.epof.android.client.ui.base.OperationType;
import ch.post.it.epof.android.client.ui.base.multiselection.ModalMultiSelectorCallback;
import ch.post.it.epof.android.client.ui.base.multiselection.MultiSelector;
import ch.post.it.epof.android.client.ui.widget.DividerDecoration;
import ch.post.it.epof.android.client.ui.widget.EmptyRecyclerView;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TagListFragment extends BaseFragment implements TagListAdapter.TagListAdapterCallback, ConfirmDeleteFragmentDialog.ConfirmDeleteListener, LoaderManager.LoaderCallbacks<AsyncTaskResult<List<Tag>>> {

    private static final String TAG = TagListFragment.class.getSimpleName();
    private static final Logger LOGGER = LoggerFactory.getLogger(TagListFragment.class);
    /**
     * Only this id is handled in onLoadFinished and onLoaderReset; any other loader id falls
     * through to the default branch.
     */
    private static final int TAG_LOADER_ID = 0;

    protected EmptyRecyclerView mRecyclerView;
    protected ImageButton mAddTagButton;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected TextView mEmptyView;
    protected TagListAdapter mTagListAdapter;
    protected EpofDeviceInfo mDeviceInfo;
    /**
     * Set in onLongTagClick. refreshSelectedItemCountInTitle and startDeleteTagsTask call it
     * directly, so both expect a started action mode.
     */
    private ActionMode mActionMode;
    // multi selection
    private MultiSelector mMultiSelector = new MultiSelector();
    /**
     * Drives the contextual action bar opened by a long press, whose only handled item is
     * multi-tag delete.
     */
    private ActionMode.Callback mMultiActionCallback = new ModalMultiSelectorCallback(mMultiSelector) {

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            getActivity().getMenuInflater().inflate(R.menu.menu_tag_list_context, menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.action_delete_multi_tags:
                    // With confirmation enabled, deletion waits until the dialog calls
                    // onConfirmDelete; otherwise the selected tags are deleted at once.
                    if (EpofSharedPreferences.getConfirmBeforeDelete()) {
                        showConfirmDialog();
                    } else {
                        startDeleteTagsTask();
                    }
                    break;
                default:
                    break;
            }
            // Returns false for every item, including after the delete branch has already run.
            return false;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so task result events reach this fragment only
        // while it is resumed.
        EpofApplication.getEventBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EpofApplication.getEventBus().unregister(this);
    }

    protected void afterViews() {
        setHasOptionsMenu(true);
        // Init views
        mAddTagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null tag with OperationType.Create makes the dialog start a new tag; when it
                // finishes, a TagCreateEvent is handled below.
                showTagCreateOrEditDialog(null, OperationType.Create);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is not reloaded here; it reloads only when
                // onEvent(UserDataSyncTaskResult) receives the sync-end state.
                startSyncTask();
            }
        });

        // Init recycler view
        mTagListAdapter.init(this, new ArrayList<Tag>(), mMultiSelector);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerDecoration(getActivity()));
        // A 500 ms removal animation shows rows disappearing when startDeleteTagsTask removes them
        // before the delete task finishes.
        mRecyclerView.getItemAnimator().setRemoveDuration(500);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mTagListAdapter);
        mRecyclerView.setEmptyView(mEmptyView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Pull-to-refresh is enabled only while row 0 is the first visible row or the list
                // is empty, so swiping down mid-list scrolls instead of starting a sync.
                int currentFirstVisibleItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                mSwipeRefreshLayout.setEnabled(currentFirstVisibleItem <= 0);
            }
        });

        // Init loader
        refreshContent();
    }

    private void startSyncTask() {
        // Runs on the thread-pool executor rather than AsyncTask's default serial executor, so a
        // sync can run alongside other tasks.
        UserDataSyncTask_.getInstance_(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void onEvent(UserDataSyncTaskResult result) {
        // refresh tag list if user data update has succeeded
        if (result.isSucceeded() && result.getResult().equals(UserDataSyncTaskResult.UserDataSyncProgressState.UserDataSyncEnd)) {
            EpofLog.i(LOGGER, "Sync:received update of user data");
            refreshContent();
        }
    }

    @Override
    public Loader<AsyncTaskResult<List<Tag>>> onCreateLoader(int id, Bundle args) {
        // The same loader type is returned whatever id or args are given.
        return TagLoader_.getInstance_(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<AsyncTaskResult<List<Tag>>> loader, AsyncTaskResult<List<Tag>> result) {
        switch (loader.getId()) {
            case TAG_LOADER_ID:
                // Update data of tag recycler view
                if (result.isSucceeded()) {
                    // The cast requires the loader to deliver an ArrayList; the data is then
                    // sorted in the adapter.
                    mTagListAdapter.setData((ArrayList<Tag>) result.getResult());
                    mTagListAdapter.sort();
                } else {
                    showAlertForException(result.getException());
                }
                break;
            default:
                break;
        }

        // Runs on success, on failure and for any loader id, so a pull-to-refresh spinner always
        // stops once a load finishes.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Called when the loader is reset
     */
    @Override
    public void onLoaderReset(Loader<AsyncTaskResult<List<Tag>>> loader) {
        switch (loader.getId()) {
            case TAG_LOADER_ID:
                mTagListAdapter.clear();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLongTagClick(TagListAdapter.TagViewHolder holder) {
        // Enable multi-selection mode
        mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(mMultiActionCallback);
        // Select first selected view
        mMultiSelector.setSelected(holder, true);
        refreshSelectedItemCountInTitle();
    }

    @Override
    public void onTagClick(TagListAdapter.TagViewHolder holder) {
        // Rows without a tag ignore taps.
        if (holder.getTag() == null) return;

        // When tapSelection reports the tap as a selection change, only the count is refreshed,
        // which ends the mode if it reaches zero; otherwise the tap opens the edit dialog for that
        // tag.
        if (mMultiSelector.tapSelection(holder)) {//Just selected an item
            refreshSelectedItemCountInTitle();
        } else {
            showTagCreateOrEditDialog(holder.getTag(), OperationType.Edit);
        }
    }

    private void refreshContent() {
        // restartLoader drops any earlier load for this id and starts a fresh one on each call.
        getLoaderManager().restartLoader(TAG_LOADER_ID, null, this);
    }


    private void refreshSelectedItemCountInTitle() {
        int countItemChecked = mMultiSelector.getSelectionSize();
        // For example, deselecting the last selected tag gives 0 and closes the action mode
        // instead of showing "0".
        if (countItemChecked == 0) {
            mActionMode.finish();
        } else {
            mActionMode.setTitle(String.valueOf(countItemChecked));
        }
    }

    @Override
    public void onConfirmDelete() {
        startDeleteTagsTask();
    }

    private void showConfirmDialog() {
        // Create and show delete confirmation dialog
        ConfirmDeleteFragmentDialog dialog = ConfirmDeleteFragmentDialog.newInstance(
                R.string.delete_tags_confirmation_title,
                R.string.delete_tags_confirmation_message);
        // Making this fragment the target lets the dialog reach it to call onConfirmDelete.
        dialog.setTargetFragment(this, -1);
        dialog.show(getFragmentManager(), "deleteTagConfirmationDialog");
    }

    public void onEvent(DeleteTagsTaskResult deleteTagsTaskResult) {
        // Success needs no work because the rows were already removed; on failure the alert is
        // shown and the list reloads, so the removed tags reappear.
        if (!deleteTagsTaskResult.isSucceeded()) {
            showAlertForException(deleteTagsTaskResult.getException());
            // Refresh content
            refreshContent();
        }
    }

    /**
     * Start the task to delete selected items
     */
    private void startDeleteTagsTask() {
        // Get selected tags
        List<Integer> selectedPositions = mMultiSelector.getSelectedPositions();
        // Tags are read from the selected positions before removeItems runs, since removal shifts
        // positions and would then point at the wrong rows.
        List<Tag> tagList = mTagListAdapter.getTags(selectedPositions);
        Tag[] array = new Tag[tagList.size()];
        tagList.toArray(array);

        // And delete them asynchronously
        DeleteTagsTask_.getInstance_(getActivity()).execute(array);

        // Remove items
        mTagListAdapter.removeItems(selectedPositions);
        // Clear selections and finish action mode
        mActionMode.finish();
        // Runs after the mode is finished, so no stale selection is left for the next long press.
        mMultiSelector.clearSelections();
    }

    /**
     * Show dialog to add/edit a tag
     */
    private void showTagCreateOrEditDialog(final Tag tag, final OperationType editMode) {
        // The dialog gets the adapter's current tag names and the device info; its result comes
        // back as a TagCreateEvent or TagEditEvent.
        CreateOrEditTagFragmentDialog.newInstance(tag, mTagListAdapter.getTagNames(), editMode, mDeviceInfo)
                .show(getFragmentManager(), CreateOrEditTagFragmentDialog.class.getSimpleName());
    }

    // Create

    public void onEvent(CreateOrEditTagFragmentDialog.TagCreateEvent event) {
        startAddTagTask(event.getTag());
    }

    public void onEvent(AddTagTaskResult addTagTaskResult) {
        EpofLog.d(LOGGER, "onEvent(AddTagTaskResult)");
        // Closes the progress dialog from startAddTagTask and reloads the list whatever the
        // result; failures are not reported here.
        dismissProgressDialog();

        refreshContent();
    }

    /**
     * Start the task that adds the specified tag
     *
     * @param tag
     *         tag to add
     */
    private void startAddTagTask(Tag tag) {
        // The progress dialog stays open until onEvent(AddTagTaskResult) dismisses it.
        showProgressDialog(R.string.creating_tag);
        AddTagTask_.getInstance_(getActivity()).execute(tag);
    }

    // Edit

    public void onEvent(CreateOrEditTagFragmentDialog.TagEditEvent event) {
        startEditTagTask(event.getTag());
    }

    public void onEvent(UpdateTagTaskResult updateTagTaskResult) {
        EpofLog.d(LOGGER, "onEvent(EditTagTaskResult)");
        // Closes the progress dialog from startEditTagTask and reloads the list whether or not the
        // update succeeded.
        dismissProgressDialog();

        refreshContent();
    }

    /**
     * Update an existing tag
     *
     * @param tag
     *         tag to update
     */
    private void startEditTagTask(Tag tag) {
        showProgressDialog(R.string.updating_tag);
        UpdateTagTask_.getInstance_(getActivity()).execute(tag);
    }
}
