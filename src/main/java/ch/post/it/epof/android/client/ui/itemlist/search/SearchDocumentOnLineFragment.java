/*
 * Shows paged full-text search results for documents and lets the user act on several of them
 * through a contextual action bar. updateSearch resets paging and asks the presenter for page 0.
 * The presenter answers through searchDocument with one page of ids and the total count; the ids
 * are looked up in the local database, appended to documentList and handed to the adapter, and the
 * scroll listener asks for the next page when the last row comes into view. Typing three or more
 * characters in the action-bar search view starts a new search activity after a 500 ms pause.
 * Selected positions live in mMultiSelector, are saved with the instance state and are reapplied
 * once results arrive.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofDeviceInfo;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.DocumentSelectionList;
import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.domain.model.FolderType;
import ch.post.it.epof.android.client.domain.model.Item;
import ch.post.it.epof.android.client.domain.model.MailingType;
import ch.post.it.epof.android.client.persistence.dao.DatabaseHelper;
import ch.post.it.epof.android.client.persistence.dao.DocumentDAO;
import ch.post.it.epof.android.client.tasks.DeleteDocumentsPermanentlyTask_;
import ch.post.it.epof.android.client.tasks.DeleteItemsTask_;
import ch.post.it.epof.android.client.tasks.parameter.DeleteDocumentsPermanentlyParameter;
import ch.post.it.epof.android.client.tasks.result.DeleteItemsTaskResult;
import ch.post.it.epof.android.client.ui.base.multiselection.MultiSelector;
import ch.post.it.epof.android.client.ui.base.multiselection.SwappingHolder;
import ch.post.it.epof.android.client.ui.base.mvp.MvpDocumentBaseFragment;
import ch.post.it.epof.android.client.ui.document.ConfirmDeleteItemsFragmentDialog;
import ch.post.it.epof.android.client.ui.document.tag.TagSelectionListFragmentDialog;
import ch.post.it.epof.android.client.ui.folderlist.FolderListActivity_;
import ch.post.it.epof.android.client.ui.itemlist.ItemsListAdapter;
import ch.post.it.epof.android.client.ui.widget.DividerDecoration;
import ch.post.it.epof.android.client.ui.widget.EmptyRecyclerView;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.j256.ormlite.sqlcipher.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SearchDocumentOnLineFragment extends MvpDocumentBaseFragment<SearchDocumentContract.Presenter> implements SearchDocumentContract.View, ItemsListAdapter.ItemListAdapterCallbacks, ConfirmDeleteItemsFragmentDialog.ConfirmDeleteItemsDialogListener {

    /**
     * Number of results asked for per request; with 23 matches there are ceil(23/10) = 3 pages,
     * numbered 0 to 2.
     */
    public final static int PAGE_SIZE = 10;
    public final static int START_PAGE = 0;
    public final static int START_TOTAL_DOCUMENTS = 0;
    private final static Logger LOGGER = LoggerFactory.getLogger(SearchDocumentOnLineFragment.class);
    public final static String ARG_SELECTED_ITEMS = "ARG_SELECTED_ITEMS";
    /**
     * Debounce delay for typed queries: each qualifying keystroke cancels the pending search and
     * reposts it, so a search launches only after 500 ms without a change.
     */
    public static final long DELAY_MILLIS = 500;

    TextView mEmptyView;

    ProgressBarCircularIndeterminate mProgressView;

    EmptyRecyclerView mRecyclerView;

    View mResultCounterContainerView;

    TextView mResultCounterView;

    ItemsListAdapter mItemListAdapter;

    EpofDeviceInfo mDeviceInfo;

    private MultiSelector mMultiSelector = new MultiSelector();   // Selection manager
    private ActionMode.Callback mMultiActionCallback;     // Callbacks for Context action bar modes
    private ActionMode mActionMode;                       // Current shown action bar (may be null)
    /**
     * Positions read back from saved state in onCreateView; searchDocument reapplies them to the
     * first results that arrive and then sets this to null, so they are restored only once.
     */
    private ArrayList<Integer> mSelectedItemPositions;

    private SearchDocumentOnLineCallbacks mListener;

    /**
     * Zero-based index of the last page requested; updateSearch resets it to START_PAGE and the
     * scroll listener increments it before each further request.
     */
    private int mPage;
    /**
     * Total match count reported by the presenter; together with PAGE_SIZE it decides whether
     * another page exists.
     */
    private int totalDocuments;
    /**
     * Documents gathered across all pages of the current query; updateSearch replaces it with a
     * new list, and searchDocument appends to it, so updateSearch has to run before any results
     * come in.
     */
    private ArrayList<Item> documentList;

    private Handler mSearchExecutorHandler;
    /**
     * Debounced search still waiting on mSearchExecutorHandler, or null once it has run.
     */
    private Runnable mSearch;

    /**
     * onCreate reaches this through getPresenter, so it has to be assigned before onCreate runs.
     */
    protected SearchDocumentPresenter mPresenter;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPresenter().initPresenter(this);
        if (savedInstanceState != null) {
            getPresenter().restorePresenterState(savedInstanceState);
        }
        // A Handler built without arguments uses the Looper of the calling thread, here the UI
        // thread, so the delayed search runs on the UI thread and can start an activity.
        mSearchExecutorHandler = new Handler();
    }

    /**
     * Dereferences the view fields and mItemListAdapter, so it can only run once they have been
     * assigned.
     */
    void afterViews() {
        setHasOptionsMenu(true);
        ActionBar supportActionBar = getActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle(null);

        mMultiActionCallback = new ItemMultiSelectorCallback();

        // The adapter starts empty; searchDocument later replaces its data with the accumulated
        // results.
        final ArrayList<Item> items = new ArrayList<>();
        mItemListAdapter.init(this, items, mMultiSelector,FolderType.INBOX);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        mRecyclerView.addItemDecoration(new DividerDecoration(getActivity()));
        // Gives rows removed by an ordinary delete a 500 ms remove animation.
        mRecyclerView.getItemAnimator().setRemoveDuration(500);
        mRecyclerView.setAdapter(mItemListAdapter);
        mRecyclerView.setEmptyView(mEmptyView);
        mRecyclerView.setLoadingView(mProgressView);
        mRecyclerView.hideLoading();
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                // Fires only while the last adapter row is visible.
                if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    // Asks for another page only if one exists: with 23 matches, ceil(2.3) = 3, so
                    // at mPage 1 the test 3 > 2 requests page 2, and at mPage 2 the test 3 > 3
                    // stops further requests.
                    if ((int) Math.ceil((double) totalDocuments / (double) PAGE_SIZE) > mPage + 1) {
                        mPage++;
                        mRecyclerView.showLoading();
                        // The presenter answers through searchDocument, which appends this page to
                        // documentList.
                        getPresenter().fullTextSearchFrom2ndPageStart(EpofSharedPreferences.getItemSortOrder(), mPage, PAGE_SIZE, getQueryString());
                    }
                }
            }
        });
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                // Returning false leaves the touch to the list, so scrolling and row clicks still
                // work after the keyboard is hidden.
                return false;
            }
        });
    }

    @Override
    protected void onAttachToContext(final Context context) {
        super.onAttachToContext(context);
        try {
            // The host activity has to implement the callbacks. The cast is rethrown with a
            // message that names the host.
            mListener = (SearchDocumentOnLineCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement " + SearchDocumentOnLineCallbacks.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Only restores the saved selection; it is applied later in searchDocument.
            mSelectedItemPositions = savedInstanceState.getIntegerArrayList(ARG_SELECTED_ITEMS);
        }
        return null;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onPrepareOptionsMenu(menu);
        inflater.inflate(R.menu.menu_search_item_list, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // While search is expanded the sort action is removed; collapsing rebuilds the whole menu
        // from the document list menu.
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            // Called when the action bar search expands
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                menu.removeItem(R.id.action_document_list_sort);
                return true;
            }

            // Called when the action bar search collapses
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                menu.clear();
                inflater.inflate(R.menu.menu_document_list, menu);
                return true;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String searchString) {
                // Returning true marks the submit as handled, so SearchView runs no default
                // action; searches start from text changes instead.
                return true;
            }

            @Override
            public boolean onQueryTextChange(final String searchString) {
                // Text shorter than three characters schedules nothing.
                if (searchString.length() >= 3) {
                    // Locks on the handler so the check, removal and replacement of mSearch happen
                    // as one step.
                    synchronized (mSearchExecutorHandler) {
                        if (mSearch != null) {
                            mSearchExecutorHandler.removeCallbacks(mSearch);
                        }
                        mSearch = new Runnable() {
                            @Override
                            public void run() {
                                // Cleared first so that the next keystroke and onDetach find no
                                // pending search.
                                mSearch = null;
                                // Starts a new search screen with the query in the
                                // SearchManager.QUERY extra, which getQueryString reads from that
                                // activity's intent.
                                Intent intent = new Intent(getActivity(), SearchDocumentActivity_.class);
                                intent.setAction(Intent.ACTION_SEARCH);
                                intent.putExtra(SearchManager.QUERY, searchString);
                                startActivity(intent);
                            }
                        };
                        mSearchExecutorHandler.postDelayed(mSearch, DELAY_MILLIS);
                    }
                }
                // Returning false lets SearchView carry out its default handling of the change.
                return false;
            }
        });
        // Prefills the current query without submitting it, so no new search starts.
        searchView.setQuery(getQueryString(),false);
        searchView.setIconifiedByDefault(false);
        searchView.setFocusable(true);
        searchView.requestFocus();
        searchView.requestFocusFromTouch();
        // Setting iconified to true and then false collapses and re-expands the view, so it ends
        // up open.
        searchView.setIconified(true);
        searchView.setIconified(false);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Positions are saved before super and the presenter state after it, into the same bundle;
        // onCreate and onCreateView read them back.
        outState.putIntegerArrayList(ARG_SELECTED_ITEMS, (ArrayList<Integer>) mMultiSelector.getSelectedPositions());

        super.onSaveInstanceState(outState);
        getPresenter().savePresenterState(outState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // A search still pending when the screen goes would start its activity without one.
        mSearchExecutorHandler.removeCallbacks(mSearch);
    }

    /**
     * Implemented by the host activity (checked in onAttachToContext); the tapped or selected
     * documents are passed on through it.
     */
    public interface SearchDocumentOnLineCallbacks {

        void onDocumentSelected(Document document);

        void onDraftSelected(Document document);

        void onOpenItemInformation(Document document);

        void onPayInvoices(List<Document> documents);

        void onActionGoToDocumentFolder(Document document);
    }

    @Override
    public void onDocumentClick(ItemsListAdapter.DocumentHolder holder) {
        // When tapSelection reports that it handled the tap, only the count in the title changes.
        // Otherwise drafts go to onDraftSelected and other documents to onDocumentSelected.
        if (mMultiSelector.tapSelection(holder)) {
            refreshSelectedItemCountInTitle();
        } else {
            Document document = holder.getDocument();
            if (document.isDraft()) {
                mListener.onDraftSelected(document);
            } else {
                mListener.onDocumentSelected(holder.getDocument());
            }
        }
    }

    /**
     * Folder taps have no effect in the search results.
     */
    @Override
    public void onFolderClick(final ItemsListAdapter.FolderHolder holder) {

    }

    @Override
    public void onDocumentLongClick(ItemsListAdapter.DocumentHolder holder) {
        startMultiSelectionMode(holder);
    }

    @Override
    public void onFolderLongClick(ItemsListAdapter.FolderHolder holder) {
        startMultiSelectionMode(holder);
    }


    @Override
    public void onDocumentClick(ItemsListAdapter.SwissPostBoxHolder holder) {
        // Same as the document tap, but with no draft check.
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
        if (resultCode == Activity.RESULT_OK) {
            // Reruns the search only for an OK result whose REFRESH_DOC_LIST extra is true; a
            // missing extra counts as false.
            if (data != null && data.getBooleanExtra("REFRESH_DOC_LIST", false)) {
                updateSearch();
            }
        }
    }

    /**
     * Drives the contextual bar. afterViews creates it and startMultiSelectionMode hands it to
     * startSupportActionMode.
     */
    private class ItemMultiSelectorCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            getActivity().getMenuInflater().inflate(R.menu.menu_document_list_context, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Runs again on each invalidate, so action visibility follows the current selection.
            // Edit is hidden in every case.
            mMultiSelector.setSelectable(true);
            boolean isFolderInSelection = isFolderInSelection();
            boolean enableSingleItemActions = isOnlyOneDocumentSelected();
            boolean isMailInSelection = isMailInSelection();
            boolean isDraftInSelection = isDraftInSelection();
            menu.findItem(R.id.action_edit_item).setVisible(false);
            // Payment shows only with e-payment enabled, no folder or draft selected, and every
            // selected document carrying invoice information.
            menu.findItem(R.id.action_pay_invoice_document)
                    .setVisible(EpofApplication.isEnableEPaymentFeatures() && !isFolderInSelection && !isDraftInSelection && isDocumentsWithInvoiceInfoSelected());
            // Single-item actions need exactly one selected item, and that item has to be a
            // document.
            menu.findItem(R.id.action_goto_document_folder)
                    .setVisible(enableSingleItemActions);
            menu.findItem(R.id.action_move_multi_documents)
                    .setVisible(!isFolderInSelection && !isDraftInSelection);
            menu.findItem(R.id.action_tag_multi_documents)
                    .setVisible(!isFolderInSelection && !isDraftInSelection);
            menu.findItem(R.id.action_reply_item)
                    .setVisible(enableSingleItemActions && !isDraftInSelection && !isUploadedDocumentInSelection());
            menu.findItem(R.id.action_forward_item)
                    .setVisible(enableSingleItemActions && !isDraftInSelection);
            menu.findItem(R.id.action_share_item)
                    .setVisible(enableSingleItemActions && !isMailInSelection && !isDraftInSelection);
            menu.findItem(R.id.action_show_item_information)
                    .setVisible(enableSingleItemActions && !isDraftInSelection);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Closing the bar clears the selection and leaves selection mode, so taps open
            // documents again.
            mMultiSelector.clearSelections();
            mMultiSelector.setSelectable(false);
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int i = item.getItemId();
            // Go-to-folder and item information are handled before the network check, so they also
            // work offline.
            if (i == R.id.action_goto_document_folder) {
                mListener.onActionGoToDocumentFolder(getSelectedItem(Document.class));
                mode.finish();
                return true;
            }
            if (i == R.id.action_show_item_information) {
                mListener.onOpenItemInformation(getSelectedItem(Document.class));
                mode.finish();
                return true;
            }
            // Each remaining action needs the network; offline, a toast appears and the bar stays
            // open.
            if (!mDeviceInfo.isNetworkAvailable()) {
                Toast.makeText(getActivity(), R.string.info_network_unavailable, Toast.LENGTH_SHORT).show();
                return true;
            }
            if (i == R.id.action_pay_invoice_document) {
                List<Integer> selectedPositions = mMultiSelector.getSelectedPositions();
                ArrayList<Document> documents = mItemListAdapter.getDocuments(selectedPositions);
                // Returns false and leaves the bar open when the adapter gives no documents for
                // the selection.
                if (documents == null) {
                    return false;
                }
                mListener.onPayInvoices(documents);
                mode.finish();
                return true;

            } else if (i == R.id.action_move_multi_documents) {
                showFolderListActivity();
                mode.finish();

            } else if (i == R.id.action_reply_item) {
                // Reply and forward do not finish the mode, so the selection stays after the task
                // starts.
                Document document = getSelectedItem(Document.class);
                if (document != null) {
                    startGetReplyChannelsTask(MailingType.Reply, document);
                }

            } else if (i == R.id.action_forward_item) {
                Document document = getSelectedItem(Document.class);
                if (document != null) {
                    startGetReplyChannelsTask(MailingType.Forward, document);
                }

            } else if (i == R.id.action_tag_multi_documents) {
                showTagDocumentDialog();
                mode.finish();

            } else if (i == R.id.action_share_item) {
                showShareActions(getSelectedItem(Document.class));
                mode.finish();

            } else if (i == R.id.action_delete_items) {
                // Any selected document that may also be deleted physically forces the
                // confirmation dialog. With the preference off and no such document, an ordinary
                // delete starts at once.
                boolean maybeDeletedPhysically = false;
                for (Item item1 : mItemListAdapter.getItems(mMultiSelector.getSelectedPositions())) {
                    if (item1 instanceof Document) {
                        if (((Document) item1).mayBeDeleteAlsoPhysically()) {
                            maybeDeletedPhysically = true;
                            break;
                        }
                    }
                }
                if (EpofSharedPreferences.getConfirmBeforeDelete() || maybeDeletedPhysically) {
                    showDeleteConfirmDialog(mMultiSelector.getSelectionSize(), maybeDeletedPhysically);
                } else {
                    startDeleteItemsTask(false);
                }
                return true;
            }
            // Unmatched ids still count as handled.
            return true;
        }
    }

    /**
     * Activates multi selection mode and sets initially selected holder.
     *
     * @param initialSelection View holder of the list item where the
     *                         multi selection is triggered.
     */
    private void startMultiSelectionMode(SwappingHolder initialSelection) {
        // Creating the mode runs onPrepareActionMode, which makes the selector selectable before
        // the first row is marked.
        mActionMode = ((AppCompatActivity) getActivity())
                .startSupportActionMode(mMultiActionCallback);
        mMultiSelector.setSelected(initialSelection, true);
        // Invalidating reruns onPrepareActionMode so the menu fits the first selection.
        mActionMode.invalidate();
        refreshSelectedItemCountInTitle();
    }

    /**
     * Load number of selected items and refresh
     * ActionMode title (context actionbar). If no
     * items are selected, close multi selection mode.
     */
    private void refreshSelectedItemCountInTitle() {
        // The title shows the count, for example "3"; at zero, finishing the mode runs
        // onDestroyActionMode, which clears the selection.
        int selectedItemCount = mMultiSelector.getSelectionSize();
        if (selectedItemCount == 0) {
            mActionMode.finish();
        } else {
            mActionMode.setTitle(String.valueOf(selectedItemCount));
            mActionMode.invalidate();
        }
    }

    protected void showDeleteConfirmDialog(int numItems, boolean maybeDeletedPhysically) {
        ConfirmDeleteItemsFragmentDialog dialog = ConfirmDeleteItemsFragmentDialog.newInstance(numItems, maybeDeletedPhysically);
        // Targets this fragment so the dialog can report back through onConfirmDeleteItems.
        dialog.setTargetFragment(this, -1);
        dialog.show(getFragmentManager(), ConfirmDeleteItemsFragmentDialog.class.getSimpleName());
    }

    @Override
    public void onConfirmDeleteItems(boolean hard) {
        startDeleteItemsTask(hard);
    }

    public void startDeleteItemsTask(boolean hard) {
        List<Integer> selectedPositions = mMultiSelector.getSelectedPositions();
        // A permanent delete passes the selected items, cast to Document, to the permanent-delete
        // task; the list and the bar are left unchanged here.
        if (hard) {
            List<Item> items = mItemListAdapter.getItems(selectedPositions);
            ArrayList<Document> documents = new ArrayList<>();
            for (Item item : items) {
                documents.add((Document)item);
            }
            DeleteDocumentsPermanentlyParameter data = new DeleteDocumentsPermanentlyParameter(documents, hard);
            DeleteDocumentsPermanentlyTask_.getInstance_(getActivity()).execute(data);
        } else {
            // Items are read before removeItems because the positions would point at other rows
            // after removal.
            List<Item> items = mItemListAdapter.getItems(selectedPositions);
            // Rows disappear at once; if the task reports a failure, onEvent reruns the search so
            // they come back.
            mItemListAdapter.removeItems(selectedPositions);
            DeleteItemsTask_.getInstance_(getActivity()).execute(items.toArray(new Item[items.size()]));

            mActionMode.finish();
            mMultiSelector.clearSelections();
        }
    }

    private boolean isOnlyOneDocumentSelected() {
        // A single selected folder gives false, because the one item also has to be a document.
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
     * True unless some selected document lacks invoice information; folders are skipped and an
     * empty selection gives true. Two documents, one of them without invoice data, give false.
     */
    private boolean documentsHaveInvoiceInformations() {
        List<Integer> selectedPositions = mMultiSelector.getSelectedPositions();
        for (Item item : mItemListAdapter.getItems(selectedPositions)) {
            if (item instanceof Document) {
                if (!((Document) item).isHasInvoiceInformation()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * This and the checks below scan the selected items and return true at the first match;
     * without a match, including an empty selection, they return false.
     */
    private boolean isMailInSelection() {
        List<Integer> selectedPositions = mMultiSelector.getSelectedPositions();
        for (Item item : mItemListAdapter.getItems(selectedPositions)) {
            if (item instanceof Document) {
                if (((Document) item).isMail()) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isDraftInSelection() {
        List<Integer> selectedPositions = mMultiSelector.getSelectedPositions();
        for (Item item : mItemListAdapter.getItems(selectedPositions)) {
            if (item instanceof Document) {
                if (((Document) item).isDraft()) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isUploadedDocumentInSelection() {
        List<Integer> selectedPositions = mMultiSelector.getSelectedPositions();
        for (Item item : mItemListAdapter.getItems(selectedPositions)) {
            if (item instanceof Document) {
                if (((Document) item).isUploadedFile()) {
                    return true;
                }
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

    /**
     * Reruns the search from page 0 so changed tags show up in the results.
     */
    public void onEvent(TagSelectionListFragmentDialog.DocumentTagsChanged event) {
        updateSearch();
    }

    public void onEvent(DeleteItemsTaskResult result) {
        // A successful delete needs nothing more, since the rows were already removed. A failure
        // reloads from page 0, which brings the rows back, and then shows the error.
        if (!result.isSucceeded()) {
            updateSearch();
            // Show an error alert, so the user knows, that the deletion failed.
            showAlertForException(result.getException());
        }
    }

    private void showFolderListActivity() {
        List<Integer> selectedPositions = mMultiSelector.getSelectedPositions();
        // Hands the selected documents to the folder list screen, where the move takes place.
        DocumentSelectionList selection = new DocumentSelectionList(mItemListAdapter.getDocuments(selectedPositions));
        FolderListActivity_.intent(this).mDocuments(selection).start();
    }


    /**
     * Returns the one selected item cast to clazz, or null when zero or several are selected;
     * Class.cast throws ClassCastException if the item is of another type.
     */
    private <T extends Item> T getSelectedItem(Class<T> clazz) {
        List<Integer> selectedPositions = mMultiSelector.getSelectedPositions();
        List<Item> items = mItemListAdapter.getItems(selectedPositions);
        if (items.size() == 1) {
            return clazz.cast(items.get(0));
        }
        return null;
    }

    private String getQueryString() {
        // Reads the query from the hosting activity's intent; returns null if the extra is absent.
        return  getActivity().getIntent().getStringExtra(SearchManager.QUERY);
    }

    private void showTagDocumentDialog() {
        List<Integer> selectedPositions = mMultiSelector.getSelectedPositions();
        DocumentSelectionList selection = new DocumentSelectionList(mItemListAdapter.getDocuments(selectedPositions));
        TagSelectionListFragmentDialog dialog = TagSelectionListFragmentDialog.newInstance(selection, mDeviceInfo);
        dialog.show(getFragmentManager(), TagSelectionListFragmentDialog.class.getSimpleName());
    }

    @Override
    protected SearchDocumentContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public AppCompatActivity getMvpActivity() {
        return ((AppCompatActivity) getActivity());
    }

    /**
     * Starts over: page 0, total 0 and a new accumulator, with the query passed to the adapter
     * before the presenter is called.
     */
    public void updateSearch() {
        mRecyclerView.showLoading();
        final String queryString = getQueryString();
        mItemListAdapter.setQueryString(queryString);

        mPage = START_PAGE;
        totalDocuments = START_TOTAL_DOCUMENTS;
        documentList = new ArrayList<>();
        getPresenter().fullTextSearchStart(EpofSharedPreferences.getItemSortOrder(), mPage, PAGE_SIZE, queryString);
    }

    @Override
    public void searchDocument(List<String> ids, Integer total) {
        // The total is stored before the ids are checked, so the paging test uses it even when the
        // page is empty.
        totalDocuments = total;
        if (ids.size() > 0) {
            try {
                DocumentDAO documentDao = OpenHelperManager.getHelper(getContext(), DatabaseHelper.class).getDocumentDao();
                // Ids missing from the local database are skipped. If 10 ids arrive and one is
                // unknown, 9 documents are appended, while the counter still shows the reported
                // total.
                for (String id : ids) {
                    Document document = documentDao.queryForId(id);
                    if (document != null) {
                        documentList.add(document);
                    }
                }
                mResultCounterContainerView.setVisibility(View.VISIBLE);
                mResultCounterView.setText(Integer.toString(totalDocuments));

                // The adapter receives the whole accumulated list, not just this page.
                mItemListAdapter.setData(documentList);

                // Reapplies the saved selection to the first results that arrive, then clears it
                // so later pages do not reselect.
                if (mSelectedItemPositions != null && mSelectedItemPositions.size() > 0) {
                    mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(mMultiActionCallback);
                    for (int position : mSelectedItemPositions) {
                        mMultiSelector.setSelected(position, true);
                    }
                    mActionMode.invalidate();
                    refreshSelectedItemCountInTitle();
                    mSelectedItemPositions = null;
                }
            } catch (SQLException e) {
                // On a database error, and likewise for an empty id list, the counter is hidden
                // and an empty list is shown.
                mResultCounterContainerView.setVisibility(View.GONE);
                mItemListAdapter.setData(new ArrayList<Item>());
                mItemListAdapter.sort();
                EpofLog.w(LOGGER, "Failed to load a document", e);
            }
        } else {
            mResultCounterContainerView.setVisibility(View.GONE);
            mItemListAdapter.setData(new ArrayList<Item>());
            mItemListAdapter.sort();
        }

        // The loading view is hidden on every path, including the error path.
        mRecyclerView.hideLoading();
    }

    @Override
    public int getTotalDocuments() {
        // The last total from searchDocument; it is 0 right after updateSearch until the presenter
        // answers.
        return totalDocuments;
    }
}
