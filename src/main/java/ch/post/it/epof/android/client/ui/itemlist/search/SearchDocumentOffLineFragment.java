/*
 * Shows the results of a text search over locally stored items as a list, and lets the user select
 * rows to move, tag, pay, reply to, forward, share, inspect or delete them. Typing three or more
 * characters into the action-bar search view opens, after a half-second pause, a new search
 * activity that carries the query. The query in the current activity's intent feeds a loader, and
 * its result fills the list adapter and a result counter. A long click starts a contextual action
 * mode whose menu entries are shown or hidden according to what the selection contains. Selected
 * positions are kept in the saved state and applied again once results load, and connectivity
 * events arriving between resume and pause switch the adapter's offline mode.
 */
package ch.post.it.epof.android.client.ui.itemlist.search;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.ConnectivityChangedEvent;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofDeviceInfo;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.DocumentSelectionList;
import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.domain.model.FolderType;
import ch.post.it.epof.android.client.domain.model.Item;
import ch.post.it.epof.android.client.domain.model.MailingType;
import ch.post.it.epof.android.client.loaders.SearchItemsLoader;
import ch.post.it.epof.android.client.loaders.SearchItemsLoader_;
import ch.post.it.epof.android.client.process.document.DocumentManager;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.DeleteDocumentsPermanentlyTask_;
import ch.post.it.epof.android.client.tasks.DeleteItemsTask_;
import ch.post.it.epof.android.client.tasks.parameter.DeleteDocumentsPermanentlyParameter;
import ch.post.it.epof.android.client.tasks.result.DeleteItemsTaskResult;
import ch.post.it.epof.android.client.ui.base.multiselection.MultiSelector;
import ch.post.it.epof.android.client.ui.base.multiselection.SwappingHolder;
import ch.post.it.epof.android.client.ui.document.ConfirmDeleteItemsFragmentDialog;
import ch.post.it.epof.android.client.ui.document.DocumentBaseFragment;
import ch.post.it.epof.android.client.ui.document.tag.TagSelectionListFragmentDialog;
import ch.post.it.epof.android.client.ui.folderlist.FolderListActivity_;
import ch.post.it.epof.android.client.ui.itemlist.ItemsListAdapter;
import ch.post.it.epof.android.client.ui.widget.DividerDecoration;
import ch.post.it.epof.android.client.ui.widget.EmptyRecyclerView;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The hosting context must implement SearchDocumentOffLineCallbacks; opening, navigation,
 * information and payment actions are passed to it, while deletion, moving and tagging are started
 * from here.
 */
public class SearchDocumentOffLineFragment extends DocumentBaseFragment implements ItemsListAdapter.ItemListAdapterCallbacks,
        LoaderManager.LoaderCallbacks<AsyncTaskResult<List<Item>>>,
        ConfirmDeleteItemsFragmentDialog.ConfirmDeleteItemsDialogListener {

    /**
     * Used both as the debounce delay for typed queries and as the duration of the list's remove
     * animation.
     */
    public static final long DELAY_MILLIS = 500L;
    /**
     * Bundle key for the selected adapter positions, written in onSaveInstanceState and read in
     * onCreateView.
     */
    public static final String ARG_SELECTED_ITEMS = "ARG_SELECTED_ITEMS";

    private static final Logger LOGGER = LoggerFactory.getLogger(SearchDocumentOffLineFragment.class);
    /**
     * The only loader this fragment starts; onLoadFinished and onLoaderReset ignore loaders with
     * any other ID.
     */
    private static final int ITEMS_LOADER_ID = 0;

    /**
     * Each method receives either the document of a tapped row or documents taken from the current
     * multi-selection.
     */
    public interface SearchDocumentOffLineCallbacks {
        void onPayInvoices(List<Document> documents);

        void onActionGoToDocumentFolder(Document document);

        void onDocumentSelected(Document document);

        void onDraftSelected(Document document);

        void onOpenItemInformation(Document document);
    }

    /**
     * These fields are not assigned in this class; afterViews and every callback below use them as
     * already set.
     */
    DocumentManager mDocumentManager;

    ItemsListAdapter mItemListAdapter;

    EpofDeviceInfo mDeviceInfo;

    TextView mEmptyView;

    ProgressBarCircularIndeterminate mProgressView;

    EmptyRecyclerView mRecyclerView;

    View mResultCounterContainerView;

    TextView mResultCounterView;

    /**
     * Set in onAttachToContext and cleared in onDetach.
     */
    private SearchDocumentOffLineCallbacks mListener;

    /**
     * Holds the selected adapter positions and whether rows can be selected; its selection drives
     * the action-mode title and which context-menu entries are visible.
     */
    private MultiSelector mMultiSelector = new MultiSelector();

    /**
     * The contextual action bar of the multi-selection; stays null until a selection is first
     * started.
     */
    private ActionMode mActionMode;

    private ActionMode.Callback mMultiActionCallback;

    /**
     * Positions restored from saved state; they wait here until the first non-empty load applies
     * them, then the field is set back to null.
     */
    private ArrayList<Integer> mSelectedItemPositions;

    private Handler mSearchExecutorHandler;

    /**
     * The debounced search waiting on mSearchExecutorHandler, or null when none is pending.
     */
    private Runnable mSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so it posts to the main thread's looper; onDetach and the query
        // listener use it.
        mSearchExecutorHandler = new Handler();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the onEvent methods below only run while the
        // fragment is resumed.
        EpofApplication.getEventBus().register(this);

        // Offline mode follows the current network state, since connectivity events are not
        // received while paused.
        mItemListAdapter.setOfflineMode(!mDeviceInfo.isNetworkAvailable());
        mItemListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        EpofApplication.getEventBus().unregister(this);
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // A search still pending when the screen goes would start its activity without one.
        mSearchExecutorHandler.removeCallbacks(mSearch);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The cast expects the selector to return an ArrayList, since Bundle stores only
        // ArrayList<Integer>.
        ArrayList<Integer> list = (ArrayList<Integer>) mMultiSelector.getSelectedPositions();
        outState.putIntegerArrayList(ARG_SELECTED_ITEMS, list);
    }

    /**
     * Wires the action bar and the list; must run after the view fields are set and before any
     * load or click, because onLoadFinished and startMultiSelectionMode use the adapter and the
     * action-mode callback created here.
     */
    void afterViews() {
        setHasOptionsMenu(true);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The title is cleared so the action bar shows only the up arrow and the search view.
        actionBar.setTitle(null);

        mMultiActionCallback = new ItemMultiSelectorCallback();
        // The adapter starts with an empty list; rows arrive only through onLoadFinished.
        mItemListAdapter.init(this, new ArrayList<>(), mMultiSelector, FolderType.INBOX);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerDecoration(getActivity()));
        // Removed rows fade out over the same 500 ms as the query debounce.
        mRecyclerView.getItemAnimator().setRemoveDuration(DELAY_MILLIS);
        mRecyclerView.setAdapter(mItemListAdapter);
        // The list toggles between the empty view, the progress view and its rows; loading stays
        // hidden until onCreateLoader shows it.
        mRecyclerView.setEmptyView(mEmptyView);
        mRecyclerView.setLoadingView(mProgressView);
        mRecyclerView.hideLoading();
        mRecyclerView.setHasFixedSize(true);
        // Any touch on the list hides the keyboard; returning false leaves the touch to the list,
        // so scrolling and clicks still work.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideSoftKeyboard();
                return false;
            }
        });
    }

    @Override
    protected void onAttachToContext(Context context) {
        super.onAttachToContext(context);

        // A host that does not implement the callbacks fails here at attach time, with a message
        // naming the missing interface.
        try {
            mListener = (SearchDocumentOffLineCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement " + SearchDocumentOffLineCallbacks.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the selection is restored at this point; the positions are applied later in
        // onLoadFinished, once rows exist to select.
        if (savedInstanceState != null) {
            mSelectedItemPositions = savedInstanceState.getIntegerArrayList(ARG_SELECTED_ITEMS);
        }
        return null;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onPrepareOptionsMenu(menu);
        inflater.inflate(R.menu.menu_search_item_list, menu);

        final MenuItem item = menu.findItem(R.id.search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);

        // Collapsing the search view replaces the whole menu with the document-list menu, while
        // expanding it only removes the sort action.
        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                menu.clear();
                inflater.inflate(R.menu.menu_document_list, menu);
                return true; // Return true to collapse action view
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                menu.removeItem(R.id.action_document_list_sort);
                return true; // Return true to expand action view
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true marks the submit as handled, so SearchView does not launch its
                // own search intent; searches are started only from onQueryTextChange.
                return true;
            }

            @Override
            public boolean onQueryTextChange(final String searchString) {
                // Queries shorter than three characters schedule nothing and do not cancel a
                // search that is already pending.
                if (searchString.length() >= 3) {
                    // debounce: only the last query typed within DELAY_MILLIS starts a search
                    synchronized (mSearchExecutorHandler) {
                        if (mSearch != null) {
                            // Cancels the earlier pending search, so typing "inv" and then "invo"
                            // 200 ms later yields a single search for "invo", 500 ms after the
                            // last keystroke.
                            mSearchExecutorHandler.removeCallbacks(mSearch);
                        }

                        mSearch = new Runnable() {
                            @Override
                            public void run() {
                                // Cleared before starting the activity, so the next keystroke
                                // finds no pending search to cancel.
                                mSearch = null;
                                // Each search opens a new search activity whose intent carries the
                                // query under SearchManager.QUERY, the extra that getQueryString
                                // reads.
                                Intent searchIntent = new Intent(getActivity(), SearchDocumentActivity_.class);
                                searchIntent.setAction(Intent.ACTION_SEARCH);
                                searchIntent.putExtra(SearchManager.QUERY, searchString);
                                startActivity(searchIntent);
                            }
                        };
                        mSearchExecutorHandler.postDelayed(mSearch, DELAY_MILLIS);
                    }
                }

                // Returning false leaves SearchView free to apply its default handling of the
                // changed text.
                return false;
            }
        });

        // Shows the query that led to this screen, without submitting it.
        searchView.setQuery(getQueryString(), false);

        // Setting iconified to true and then to false opens the search view expanded with its text
        // field focused, so typing can start at once.
        searchView.setIconifiedByDefault(false);
        searchView.setFocusable(true);
        searchView.requestFocus();
        searchView.requestFocusFromTouch();
        searchView.setIconified(true);
        searchView.setIconified(false);
    }

    @Override
    public void onDocumentClick(ItemsListAdapter.DocumentHolder holder) {
        // tapSelection returns true when it has changed the selection of this row; only a tap it
        // did not handle opens the document, and the title refresh ends the action mode once the
        // last row is deselected.
        if (mMultiSelector.tapSelection(holder)) {
            refreshSelectedItemCountInTitle();
        } else if (holder.getDocument().isDraft()) {
            mListener.onDraftSelected(holder.getDocument());
        } else {
            mListener.onDocumentSelected(holder.getDocument());
        }
    }

    @Override
    public void onDocumentLongClick(ItemsListAdapter.DocumentHolder holder) {
        startMultiSelectionMode(holder);
    }

    /**
     * Tapping a folder does nothing in the search results; a long press still selects it.
     */
    @Override
    public void onFolderClick(ItemsListAdapter.FolderHolder holder) {
    }

    @Override
    public void onFolderLongClick(ItemsListAdapter.FolderHolder holder) {
        startMultiSelectionMode(holder);
    }

    @Override
    public void onDocumentClick(ItemsListAdapter.SwissPostBoxHolder holder) {
        if (mMultiSelector.tapSelection(holder)) {
            refreshSelectedItemCountInTitle();
        } else {
            mListener.onDocumentSelected(holder.getDocument());
        }
    }

    @Override
    public void onDocumentLongClick(ItemsListAdapter.SwissPostBoxHolder holder) {
        startMultiSelectionMode(holder);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result whose intent has REFRESH_DOC_LIST set to true reruns the
        // search; cancelled results and results without data change nothing.
        if (resultCode == Activity.RESULT_OK && data != null) {
            boolean refreshDocList = data.getBooleanExtra("REFRESH_DOC_LIST", false);
            if (refreshDocList) {
                updateSearch();
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(TagSelectionListFragmentDialog.DocumentTagsChanged event) {
        // The search is rerun so the listed rows reflect the changed tags.
        loadLocalData();
    }

    @SuppressWarnings("unused")
    public void onEvent(DeleteItemsTaskResult documentsRemovedEvent) {
        // Rows deleted through the non-permanent path are removed from the adapter before the task
        // runs, so on failure the search reruns to show the stored items again, and then the error
        // is shown.
        if (!documentsRemovedEvent.isSucceeded()) {
            loadLocalData();
            showAlertForException(documentsRemovedEvent.getException());
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(ConnectivityChangedEvent event) {
        EpofLog.i(LOGGER, "Connectivity changed event");
        // Asks the activity to rebuild its options menu after the change.
        getActivity().invalidateOptionsMenu();
        handleVisibility(event.isOnline());
    }

    /**
     * The adapter's offline mode is updated in both cases and every row is rebound, while the
     * toast appears only when the fragment is visible.
     */
    private void handleVisibility(boolean isOnline) {
        if (isOnline) {
            EpofLog.i(LOGGER, "Connectivity changed event, now is online");
            if (isVisible()) {
                Toast.makeText(getActivity(), R.string.info_network_established, Toast.LENGTH_LONG).show();
            }
            mItemListAdapter.setOfflineMode(false);
            mItemListAdapter.notifyDataSetChanged();
        } else {
            EpofLog.i(LOGGER, "Connectivity changed event, now is offline");
            if (isVisible()) {
                Toast.makeText(getActivity(), R.string.info_network_unavailable, Toast.LENGTH_LONG).show();
            }
            mItemListAdapter.setOfflineMode(true);
            mItemListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Loader<AsyncTaskResult<List<Item>>> onCreateLoader(int loaderId, Bundle bundle) {
        // The spinner shown here is hidden at the end of onLoadFinished, whatever the outcome.
        mRecyclerView.showLoading();
        // The bundle must carry SEARCH_QUERY; loadLocalData, the only place that restarts this
        // loader, always puts it there.
        String queryText = bundle.getString("SEARCH_QUERY");
        SearchItemsLoader loader = SearchItemsLoader_.getInstance_(getActivity());
        loader.init(queryText);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<AsyncTaskResult<List<Item>>> loader, AsyncTaskResult<List<Item>> result) {
        if (loader.getId() == ITEMS_LOADER_ID) {
            if (result.isSucceeded()) {
                List<Item> items = result.getResult();
                // The cast expects the loader to return an ArrayList.
                mItemListAdapter.setData((ArrayList<Item>) items);
                // Sorting after setData means the rows follow the adapter's order, not the
                // loader's order, and any restored positions refer to this sorted list.
                mItemListAdapter.sort();

                if (items.size() > 0) {
                    mResultCounterContainerView.setVisibility(View.VISIBLE);
                    // For example, 12 results show "12"; an empty or failed search hides the
                    // counter instead.
                    mResultCounterView.setText(Integer.toString(items.size()));

                    if (mSelectedItemPositions != null && mSelectedItemPositions.size() > 0) {
                        // A restored selection starts the action mode first and then selects the
                        // rows; invalidate reruns onPrepareActionMode so the menu matches the
                        // restored selection.
                        mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(mMultiActionCallback);

                        for (int selectedItemPosition : mSelectedItemPositions) {
                            mMultiSelector.setSelected(selectedItemPosition, true);
                        }

                        mActionMode.invalidate();
                        refreshSelectedItemCountInTitle();
                        // Cleared so later reloads, such as after a tag change, do not select
                        // these positions again.
                        mSelectedItemPositions = null;
                    }
                } else {
                    mResultCounterContainerView.setVisibility(View.GONE);
                }
            } else {
                // On failure the adapter keeps its previous rows; only the counter is hidden.
                mResultCounterContainerView.setVisibility(View.GONE);
            }
        }
        mRecyclerView.hideLoading();
    }

    @Override
    public void onLoaderReset(Loader<AsyncTaskResult<List<Item>>> loader) {
        if (loader.getId() == ITEMS_LOADER_ID) {
            // The adapter drops its rows when the loader's data is no longer available.
            mItemListAdapter.clear();
        }
    }

    /**
     * Starting the action mode runs onPrepareActionMode before this holder is selected, so
     * invalidate is needed to recompute menu visibility with the new selection.
     */
    private void startMultiSelectionMode(SwappingHolder holder) {
        mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(mMultiActionCallback);
        mMultiSelector.setSelected(holder, true);
        mActionMode.invalidate();
        refreshSelectedItemCountInTitle();
    }

    /**
     * With two rows selected the title reads "2"; deselecting the last row finishes the mode, and
     * onDestroyActionMode then clears the selection and turns off selectability.
     */
    private void refreshSelectedItemCountInTitle() {
        int size = mMultiSelector.getSelectionSize();
        if (size == 0) {
            mActionMode.finish();
        } else {
            mActionMode.setTitle(String.valueOf(size));
            mActionMode.invalidate();
        }
    }

    protected void showDeleteConfirmDialog(int items, boolean atLeastOneDocumentIsNotArchived) {
        ConfirmDeleteItemsFragmentDialog dialogFragment = ConfirmDeleteItemsFragmentDialog.newInstance(items, atLeastOneDocumentIsNotArchived);
        // The target fragment lets the dialog report back through onConfirmDeleteItems;
        // Activity.RESULT_OK is passed as the request code.
        dialogFragment.setTargetFragment(this, Activity.RESULT_OK);
        dialogFragment.show(getFragmentManager(), ConfirmDeleteItemsFragmentDialog.class.getSimpleName());
    }

    @Override
    public void onConfirmDeleteItems(boolean deletePhysically) {
        startDeleteItemsTask(deletePhysically);
    }

    /**
     * The permanent path hands the selected documents to a permanent-delete task and leaves the
     * rows, selection and action mode as they are; the other path removes the rows locally, starts
     * the delete task and ends selection.
     */
    public void startDeleteItemsTask(boolean permanently) {
        List<Integer> selectedPositions = mMultiSelector.getSelectedPositions();
        if (permanently) {
            List<Item> items = mItemListAdapter.getItems(selectedPositions);
            ArrayList<Document> documents = new ArrayList<>();
            for (Item item : items) {
                // Every selected item must be a Document here, or the cast throws
                // ClassCastException.
                documents.add((Document) item);
            }
            DeleteDocumentsPermanentlyParameter deleteDocumentsPermanentlyParameter =
                    new DeleteDocumentsPermanentlyParameter(documents, permanently);
            DeleteDocumentsPermanentlyTask_.getInstance_(getActivity()).execute(deleteDocumentsPermanentlyParameter);
        } else {
            // Items are read before removeItems, because removing them shifts the positions the
            // selection refers to.
            List<Item> items = mItemListAdapter.getItems(selectedPositions);
            mItemListAdapter.removeItems(selectedPositions);
            DeleteItemsTask_.getInstance_(getActivity()).execute(items.toArray(new Item[items.size()]));
            // Finishing the mode also triggers onDestroyActionMode, which clears the selection as
            // well.
            mActionMode.finish();
            mMultiSelector.clearSelections();
        }
    }

    /**
     * True only for exactly one selected item that is a Document; a single selected folder gives
     * false.
     */
    private boolean isOnlyOneDocumentSelected() {
        return mMultiSelector.getSelectionSize() == 1 && isDocumentInSelection();
    }

    private boolean isDocumentInSelection() {
        List<Integer> selectedPositions = mMultiSelector.getSelectedPositions();
        for (Item item : mItemListAdapter.getItems(selectedPositions)) {
            if (item instanceof Document) {
                return true;
            }
        }

        return false;
    }

    private boolean isDocumentsWithInvoiceInfoSelected() {
        return documentsHaveInvoiceInformations();
    }

    /**
     * Folders are skipped, so the result is true when no document is selected or when every
     * selected document has invoice information; two documents with one lacking it give false.
     */
    private boolean documentsHaveInvoiceInformations() {
        List<Integer> selectedPositions = mMultiSelector.getSelectedPositions();
        List<Item> items = mItemListAdapter.getItems(selectedPositions);
        for (Item item : items) {
            if (item instanceof Document) {
                Document doc = (Document) item;
                if (!doc.isHasInvoiceInformation()) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean isMailInSelection() {
        List<Integer> selectedPositions = mMultiSelector.getSelectedPositions();
        for (Item item : mItemListAdapter.getItems(selectedPositions)) {
            if (item instanceof Document && ((Document) item).isMail()) {
                return true;
            }
        }

        return false;
    }

    private boolean isDraftInSelection() {
        List<Integer> selectedPositions = mMultiSelector.getSelectedPositions();
        for (Item item : mItemListAdapter.getItems(selectedPositions)) {
            if (item instanceof Document && ((Document) item).isDraft()) {
                return true;
            }
        }

        return false;
    }

    private boolean isUploadedDocumentInSelection() {
        List<Integer> selectedPositions = mMultiSelector.getSelectedPositions();
        for (Item item : mItemListAdapter.getItems(selectedPositions)) {
            if (item instanceof Document && ((Document) item).isUploadedFile()) {
                return true;
            }
        }

        return false;
    }

    private boolean isFolderInSelection() {
        List<Integer> selectedPositions = mMultiSelector.getSelectedPositions();
        for (Item item : mItemListAdapter.getItems(selectedPositions)) {
            if (item instanceof Folder) {
                return true;
            }
        }

        return false;
    }

    public void updateSearch() {
        loadLocalData();
    }

    private void showFolderListActivity() {
        List<Integer> selectedPositions = mMultiSelector.getSelectedPositions();
        List<Document> documents = mItemListAdapter.getDocuments(selectedPositions);

        DocumentSelectionList selectionList = new DocumentSelectionList(documents);
        FolderListActivity_.intent(this)
                .mDocuments(selectionList)
                .start();
    }

    /**
     * Returns the single selected item cast to clazz, or null when zero or several items are
     * selected; a selected Folder asked for as Document.class throws ClassCastException.
     */
    private <T extends Item> T getSelectedItem(Class<T> clazz) {
        List<Integer> selectedPositions = mMultiSelector.getSelectedPositions();
        List<Item> items = mItemListAdapter.getItems(selectedPositions);
        if (items.size() == 1) {
            return clazz.cast(items.get(0));
        }
        return null;
    }

    /**
     * Reads the query from the hosting activity's intent, so each search activity lists the
     * results for the query it was started with.
     */
    private String getQueryString() {
        return getActivity().getIntent().getStringExtra(SearchManager.QUERY);
    }

    /**
     * Sets the adapter's query string before restarting, so the adapter has it when the results
     * arrive; restartLoader drops the previous loader and calls onCreateLoader again, so every
     * call runs a fresh search.
     */
    private void loadLocalData() {
        String searchString = getQueryString();
        mItemListAdapter.setQueryString(searchString);

        Bundle args = new Bundle();
        args.putString("SEARCH_QUERY", searchString);

        getLoaderManager().restartLoader(ITEMS_LOADER_ID, args, this);
    }

    private void showTagDocumentDialog() {
        List<Integer> selectedPositions = mMultiSelector.getSelectedPositions();
        List<Document> documents = mItemListAdapter.getDocuments(selectedPositions);

        // Only the documents among the selected rows are passed to the tag dialog.
        TagSelectionListFragmentDialog dialogFragment = TagSelectionListFragmentDialog.newInstance(new DocumentSelectionList(documents), mDeviceInfo);
        dialogFragment.show(getFragmentManager(), TagSelectionListFragmentDialog.class.getSimpleName());
    }

    /**
     * Builds the context menu for the multi-selection and carries out its actions on the items at
     * the selected positions.
     */
    private class ItemMultiSelectorCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            getActivity().getMenuInflater().inflate(R.menu.menu_document_list_context, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Rows become selectable whenever the mode is prepared; onDestroyActionMode switches
            // this off again.
            mMultiSelector.setSelectable(true);

            boolean folderInSelection = isFolderInSelection();
            boolean onlyOneDocumentSelected = isOnlyOneDocumentSelected();
            boolean mailInSelection = isMailInSelection();
            boolean draftInSelection = isDraftInSelection();

            MenuItem editItem = menu.findItem(R.id.action_edit_item);
            // Editing is never offered from the search results.
            editItem.setVisible(false);

            MenuItem paymentItem = menu.findItem(R.id.action_pay_invoice_document);
            // Payment needs the e-payment features enabled, no folder or draft in the selection,
            // and invoice information on every selected document.
            paymentItem.setVisible(EpofApplication.isEnableEPaymentFeatures() && !folderInSelection && !draftInSelection
                    && isDocumentsWithInvoiceInfoSelected());

            MenuItem gotoDocumentFolder = menu.findItem(R.id.action_goto_document_folder);
            // Only for one selected item: with more, getSelectedItem gives null.
            gotoDocumentFolder.setVisible(onlyOneDocumentSelected);

            MenuItem moveDocument = menu.findItem(R.id.action_move_multi_documents);
            moveDocument.setVisible(!folderInSelection && !draftInSelection);

            MenuItem tagDocument = menu.findItem(R.id.action_tag_multi_documents);
            tagDocument.setVisible(!folderInSelection && !draftInSelection);

            MenuItem replyDocument = menu.findItem(R.id.action_reply_item);
            // Reply is also hidden for uploaded files, while forward below is not.
            replyDocument.setVisible(onlyOneDocumentSelected && !draftInSelection && !isUploadedDocumentInSelection());

            MenuItem forwardDocument = menu.findItem(R.id.action_forward_item);
            forwardDocument.setVisible(onlyOneDocumentSelected && !draftInSelection);

            MenuItem shareDocument = menu.findItem(R.id.action_share_item);
            // Sharing is hidden as soon as a mail is among the selection.
            shareDocument.setVisible(onlyOneDocumentSelected && !mailInSelection && !draftInSelection);

            MenuItem showInfo = menu.findItem(R.id.action_show_item_information);
            showInfo.setVisible(onlyOneDocumentSelected && !draftInSelection);

            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            // Clearing here covers every way the mode ends, including the back button and the
            // calls to finish.
            mMultiSelector.clearSelections();
            mMultiSelector.setSelectable(false);
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            // Going to the document folder and showing information work offline; every later
            // branch comes after the network check, so offline the other entries only show a toast
            // and leave the mode open.
            if (menuItem.getItemId() == R.id.action_goto_document_folder) {
                mListener.onActionGoToDocumentFolder(getSelectedItem(Document.class));
                actionMode.finish();
                return true;
            } else if (menuItem.getItemId() == R.id.action_show_item_information) {
                mListener.onOpenItemInformation(getSelectedItem(Document.class));
                actionMode.finish();
                return true;
            } else if (!mDeviceInfo.isNetworkAvailable()) {
                Toast.makeText(getActivity(), R.string.info_network_unavailable, Toast.LENGTH_SHORT).show();
                return true;
            } else if (menuItem.getItemId() == R.id.action_pay_invoice_document) {
                List<Integer> selectedPositions = mMultiSelector.getSelectedPositions();
                List<Document> documentsWithInvoice = mItemListAdapter.getDocuments(selectedPositions);
                // Payment goes ahead only when the adapter returns a list; otherwise the click is
                // reported as not handled.
                if (documentsWithInvoice != null) {
                    mListener.onPayInvoices(documentsWithInvoice);
                    actionMode.finish();
                    return true;
                } else {
                    return false;
                }
            } else if (menuItem.getItemId() == R.id.action_move_multi_documents) {
                showFolderListActivity();
                actionMode.finish();
                return true;
            } else if (menuItem.getItemId() == R.id.action_reply_item) {
                // Reply and forward keep the action mode open and do nothing when the selection is
                // not exactly one document.
                Document selectedDocument = getSelectedItem(Document.class);
                if (selectedDocument != null) {
                    startGetReplyChannelsTask(MailingType.Reply, selectedDocument);
                }
                return true;
            } else if (menuItem.getItemId() == R.id.action_forward_item) {
                Document selectedDocument = getSelectedItem(Document.class);
                if (selectedDocument != null) {
                    startGetReplyChannelsTask(MailingType.Forward, selectedDocument);
                }
                return true;
            } else if (menuItem.getItemId() == R.id.action_tag_multi_documents) {
                showTagDocumentDialog();
                actionMode.finish();
                return true;
            } else if (menuItem.getItemId() == R.id.action_share_item) {
                showShareActions(getSelectedItem(Document.class));
                actionMode.finish();
                return true;
            } else if (menuItem.getItemId() == R.id.action_delete_items) {
                // Set when any selected document may also be deleted physically; folders never set
                // it.
                boolean atLeastOneDocumentIsNotArchived = false;
                for (Item item : mItemListAdapter.getItems(mMultiSelector.getSelectedPositions())) {
                    if (item instanceof Document && ((Document) item).mayBeDeleteAlsoPhysically()) {
                        atLeastOneDocumentIsNotArchived = true;
                        break;
                    }
                }

                // Deletion skips the dialog only when the confirm-before-delete setting is off and
                // no selected document may be deleted physically; otherwise the dialog gets the
                // selection count and its answer arrives in onConfirmDeleteItems.
                if (!EpofSharedPreferences.getConfirmBeforeDelete() && !atLeastOneDocumentIsNotArchived) {
                    startDeleteItemsTask(false);
                } else {
                    showDeleteConfirmDialog(mMultiSelector.getSelectionSize(), atLeastOneDocumentIsNotArchived);
                }

                return true;
            }

            // Entries not matched above are still reported as handled.
            return true;
        }
    }
}
