/*
 * Lists the items of one folder, its documents and sub-folders, read from the local database
 * through a loader, and keeps that list in step with background synchronization, deletion and
 * folder-edit tasks whose results arrive as events on the application event bus. The folder to
 * show comes in as fragment arguments. Every resume registers for events, allows one sync check
 * and restarts the loader, and onLoadFinished fills the adapter, restores a selection saved across
 * rotation and switches the empty-archive layout. A long click opens a contextual action mode
 * whose actions depend on what is selected and start tasks whose result events trigger a reload or
 * a full sync. Navigation and opening documents are handed to the host activity, which must
 * implement ItemListCallbacks.
 */
package ch.post.it.epof.android.client.ui.itemlist;

import android.Manifest;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import ch.post.it.epof.android.client.exception.ServerSideErrorExtractor;
import ch.post.it.epof.android.client.exception.ValidationError;
import ch.post.it.epof.android.client.exception.business.GenericServerErrorException;
import ch.post.it.epof.android.client.exception.business.GenericServerValidationsErrorException;
import ch.post.it.epof.android.client.loaders.ItemsLoader;
import ch.post.it.epof.android.client.loaders.ItemsLoader_;
import ch.post.it.epof.android.client.process.base.BaseManager_;
import ch.post.it.epof.android.client.process.document.DocumentManager;
import ch.post.it.epof.android.client.process.folder.FolderManager;
import ch.post.it.epof.android.client.process.providers.services.ItemManager;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService;
import ch.post.it.epof.android.client.process.providers.services.SystemFolderManager;
import ch.post.it.epof.android.client.tasks.AddFolderTask_;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.CompleteSyncTask_;
import ch.post.it.epof.android.client.tasks.DeleteDocumentsPermanentlyTask_;
import ch.post.it.epof.android.client.tasks.DeleteItemsTask_;
import ch.post.it.epof.android.client.tasks.FolderSyncTask_;
import ch.post.it.epof.android.client.tasks.UpdateFolderTask_;
import ch.post.it.epof.android.client.tasks.parameter.DeleteDocumentsPermanentlyParameter;
import ch.post.it.epof.android.client.tasks.result.AddFolderTaskResult;
import ch.post.it.epof.android.client.tasks.result.DeleteDocumentsPermanentlyTaskResult;
import ch.post.it.epof.android.client.tasks.result.DeleteItemsTaskResult;
import ch.post.it.epof.android.client.tasks.result.SyncFoldersCompleted;
import ch.post.it.epof.android.client.tasks.result.UpdateFolderTaskResult;
import ch.post.it.epof.android.client.tasks.synchronization.DocumentsSyncTaskResult;
import ch.post.it.epof.android.client.tasks.synchronization.UserDataSyncTaskResult;
import ch.post.it.epof.android.client.ui.base.MessageFragmentDialog;
import ch.post.it.epof.android.client.ui.base.MessageFragmentDialog_;
import ch.post.it.epof.android.client.ui.base.OperationType;
import ch.post.it.epof.android.client.ui.base.multiselection.MultiSelector;
import ch.post.it.epof.android.client.ui.base.multiselection.SwappingHolder;
import ch.post.it.epof.android.client.ui.document.ConfirmDeleteItemsFragmentDialog;
import ch.post.it.epof.android.client.ui.document.ConfirmEmptyTrashFragmentDialog;
import ch.post.it.epof.android.client.ui.document.DocumentBaseFragment;
import ch.post.it.epof.android.client.ui.document.tag.TagSelectionListFragmentDialog;
import ch.post.it.epof.android.client.ui.folderlist.CreateOrEditFolderFragmentDialog;
import ch.post.it.epof.android.client.ui.folderlist.FolderListActivity_;
import ch.post.it.epof.android.client.ui.folderlist.SystemFolderItem;
import ch.post.it.epof.android.client.ui.itemlist.search.SearchDocumentActivity_;
import ch.post.it.epof.android.client.ui.scanandpay.scan.ScanAndPayActivity_;
import ch.post.it.epof.android.client.ui.settings.gksender.subscriptionlist.GkSenderSubscriptionListActivity_;
import ch.post.it.epof.android.client.ui.uploadfile.UploadFileActivity_;
import ch.post.it.epof.android.client.ui.utils.NoActionClickListener;
import ch.post.it.epof.android.client.ui.utils.RunnableWithPermission;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.ui.widget.DividerDecoration;
import ch.post.it.epof.android.client.ui.widget.EmptyRecyclerView;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.cocosw.bottomsheet.BottomSheet;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.google.android.material.snackbar.Snackbar;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment
public class ItemListFragment extends DocumentBaseFragment implements
        ItemsListAdapter.ItemListAdapterCallbacks, LoaderManager.LoaderCallbacks<AsyncTaskResult<ItemManager.GetItemsResult>>, ConfirmDeleteItemsFragmentDialog.ConfirmDeleteItemsDialogListener,
        DocumentSortFragmentDialog.DocumentSortDialogListener,
        ConfirmEmptyTrashFragmentDialog.ConfirmEmptyTrashListener {

    /**
     * Bundle key under which the positions selected in the action mode are saved in
     * onSaveInstanceState and read back in onCreateView, so the selection can be rebuilt after a
     * rotation.
     */
    public static final String ARG_SELECTED_ITEMS = "ARG_SELECTED_ITEMS";
    /**
     * Boolean extra that a started activity can set in its result Intent; when it is true and the
     * result is OK, onActivityResult starts a complete synchronization.
     */
    public static final String REFRESH_DOC_LIST = "REFRESH_DOC_LIST";
    /**
     * Screen to open once the views are set up.
     */
    public static EOItemListGotoViewaType itemListGotoViewsType = EOItemListGotoViewaType.EOItemListGotoViewNoAction;
    /**
     * The log tag
     */
    private static final String TAG = ItemListFragment.class.getSimpleName();
    /**
     * The logger
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ItemListFragment.class);
    /**
     * Constant int representing the scan and pay activity request code.
     */
    private static final int SCAN_DOCUMENT_REQUEST_CODE = 171;
    /**
     * ID of the loader
     */
    private static final int ITEMS_LOADER_ID = 0;
    /**
     * Fragment tag of the pending-payment dialog. afterViews uses it to avoid showing the dialog
     * twice, for example when the dialog fragment survives a rotation, and the
     * MessageDialogResponse handler uses it to recognize that dialog's answer.
     */
    private static final String PENDING_PAYMENT_WARNING_FRAGMENT_TAG = "pendingPaymentWarning";
    /**
     * Callback listener of this fragment.
     */
    protected ItemListCallbacks mItemListCallbacks;
    /**
     * Adapter of the RecyclerView
     */
    @Bean
    protected ItemsListAdapter mItemListAdapter;
    /**
     * Current multi selection action mode
     */
    protected ActionMode mActionMode;
    /**
     * Use to manage multi selection
     */
    protected MultiSelector mMultiSelector = new MultiSelector();
    /**
     * Call-back of multi selection action mode
     */
    protected ActionMode.Callback mMultiActionCallback;
    @ViewById
    protected EmptyRecyclerView mRecyclerView;
    @ViewById
    protected TextView mEmptyView;
    @ViewById
    protected ProgressBarCircularIndeterminate mProgressView;
    @ViewById
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Id of the folder handed to the loader as FOLDER_ID_KEY; the sent and drafts menu actions
     * overwrite it together with the name and type before asking the host to switch folders.
     */
    @FragmentArg
    protected String mFolderId;
    @FragmentArg
    protected String mFolderName;
    /**
     * Folder type that decides menu visibility, which entries the add-item sheet offers, whether
     * deletion is permanent and whether the archive layouts are used.
     */
    @FragmentArg
    protected FolderType mFolderType;
    /**
     * Cleared when the fragment is recreated from saved state.
     */
    @FragmentArg
    protected boolean mStartInitialSync;
    @Bean
    protected SynchronizationService mSynchronizationService;
    @Bean
    protected DocumentManager mDocumentManager;
    @Bean
    protected EpofDeviceInfo mDeviceInfo;
    /**
     * Layouts switched by showEmptyFolder, showFullArchive and showEmptyArchive; the second one
     * only becomes visible for an empty archive root.
     */
    @ViewById
    protected LinearLayout mListLinearLayout, mListLinearLayout2;
    /**
     * mAddItemButton is shown or hidden both by the connectivity rule and by the archive layout
     * methods, so its state depends on which of them ran last.
     */
    @ViewById
    protected ImageButton mNewMessageButton, mAddItemButton;
    @ViewById
    protected RelativeLayout mListRelativeLayout;
    /**
     * Used only by handleDeleteAction, to count the sub-folders and documents inside selected
     * folders.
     */
    @Bean
    protected FolderManager mFolderManager;
    /**
     * Index of selected items before rotating.
     */
    private ArrayList<Integer> mSelectedItemPositions;
    /**
     * True while no load is running. loadLocalData clears it when it starts the loader and
     * onLoadFinished sets it again, so events arriving during a load do not restart it unless
     * forceStart is passed.
     */
    private boolean semaphoreLoader = true;
    /**
     * Folder whose items are listed, taken from the last successful load; it stays null until
     * then, and onBackPressed, goToScanAndPay and the documents sync handler test for that.
     */
    private Folder mFolder;
    /**
     * Set on the first successful load and not cleared in this class; while it is false each
     * SyncFoldersCompleted event retries loading.
     */
    protected boolean dataSuccessfullyLoaded = false;
    /**
     * Allows a single never-synced check per resume: onResume sets it and
     * syncFolderIfNeverDoneBefore clears it on the next successful load.
     */
    private boolean syncFolder = true;

    /**
     * Menu items cached by handleMenuItems; they are null until the options menu is created, which
     * is why the archive methods check them before use.
     */
    private MenuItem searchMenuItem;
    private MenuItem sortMenuItem;
    private MenuItem inboxMenuItem;

    /**
     * Remember the archive search and sort visibility chosen by showFullArchive or
     * showEmptyArchive, so that onCreateOptionsMenu and onPrepareOptionsMenu can apply it again
     * when the menu is rebuilt after the load.
     */
    private boolean archiveSearchMenuItemVisible;

    private boolean archiveSortMenuItemVisible;

    /**
     * Takes the host as ItemListCallbacks, and when mDeviceInfo has already been set refreshes the
     * options menu and applies the online or offline state of the list with toasts allowed.
     */
    @Override
    protected void onAttachToContext(Context context) {
        super.onAttachToContext(context);
        try {
            mItemListCallbacks = (ItemListCallbacks) context;
            if (mDeviceInfo != null) {
                getActivity().invalidateOptionsMenu();
                handleVisibility(mDeviceInfo.isNetworkAvailable(), true);
            }
        } catch (ClassCastException e) {
            // Rethrown with the host's description so the message names the activity that lacks
            // the interface.
            throw new ClassCastException(context.toString() + " must implement " + ItemListCallbacks.class.getSimpleName());
        }
    }

    /**
     * Prepares the title, swipe refresh, adapter and recycler view, then shows the pending-payment
     * warning if needed and opens any screen requested through itemListGotoViewsType. The adapter
     * starts empty; items arrive only through onLoadFinished.
     */
    @SuppressWarnings("unchecked")
    @AfterViews
    protected void afterViews() {
        setHasOptionsMenu(true);
        if (getActionBar() != null) {
            ActionBar actionBar = getActionBar();
            // Without a folder name the inbox title is used.
            actionBar.setTitle(mFolderName == null ? getResources().getString(R.string.inbox)
                    : mFolderName);
        }

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull starts a complete synchronization; the spinner is stopped by
                // closeLocalProgressIndicator when the documents sync event arrives.
                updateFolder();
            }
        });

        // Initialize a new one.
        mMultiActionCallback = new ItemMultiSelectorCallback();
        mItemListAdapter.init(this, new ArrayList<Item>(), mMultiSelector, mFolderType);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerDecoration(getActivity()));
        // Rows removed by a deletion fade out over 500 milliseconds; deleteSelectedItems removes
        // them from the adapter before the server answers.
        mRecyclerView.getItemAnimator().setRemoveDuration(500);
        mRecyclerView.setAdapter(mItemListAdapter);
        // The recycler view switches between the list, mEmptyView and mProgressView; showLoading
        // and hideLoading in the progress methods drive the loading view.
        mRecyclerView.setEmptyView(mEmptyView);
        mRecyclerView.setLoadingView(mProgressView);
        mRecyclerView.setHasFixedSize(true);

        // Shown only while the stored pending-payment flag is set and no dialog with this tag
        // exists yet. The flag is cleared only when the dialog's response event arrives, so the
        // warning comes back on each afterViews until it is acknowledged.
        if (getFragmentManager().findFragmentByTag(PENDING_PAYMENT_WARNING_FRAGMENT_TAG) == null &&
                EpofSharedPreferences.getPendingPayment()) {
            MessageFragmentDialog messageFragmentDialog = MessageFragmentDialog_
                    .builder()
                    .dialogTitle(getString(R.string.payment_order_pending_title))
                    .dialogContent(getString(R.string.payment_order_pending_message))
                    .positiveButton(R.string.ok)
                    .build();
            messageFragmentDialog.show(getFragmentManager(), PENDING_PAYMENT_WARNING_FRAGMENT_TAG);
        }

        checkGotoViews();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no callback reaches an activity the fragment has left; code running after
        // detach would get a NullPointerException on it.
        mItemListCallbacks = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts from resume to pause, so events posted while the fragment is paused
        // are not delivered to the onEvent methods.
        EpofApplication.getEventBus().register(this);

        // Applies the current connectivity without a toast, because updateUI is false.
        handleVisibility(mDeviceInfo.isNetworkAvailable(), false);
        // allow one check for a complete synchronization of the folder after each resume
        syncFolder = true;
        // Not forced, so if a load started earlier has not finished yet no second one is started.
        loadLocalData(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan that completes while a non-archive folder is shown only gets a toast pointing to
        // the scanned documents folder; no reload is started for scan results.
        if (requestCode == SCAN_DOCUMENT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (!(mFolderType == FolderType.USER_ROOT || mFolderType == FolderType.USER_FOLDER)) {
                Toast.makeText(
                        getActivity(),
                        getResources().getString(
                                R.string.scan_document_in_your_scanned_documents_folder),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == Activity.RESULT_OK && data != null) {

            // Whether the document browser should be refreshed or not
            boolean refreshList = data.getBooleanExtra(REFRESH_DOC_LIST, false);

            // Other OK results reload only when the caller set REFRESH_DOC_LIST; the list then
            // updates through the sync events that follow.
            if (refreshList) {
                updateFolder();
            }
        }
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause so no event is handled while the fragment pauses.
        EpofApplication.getEventBus().unregister(this);
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only on recreation: the saved positions are kept until the first successful load applies
        // them, and mStartInitialSync is cleared.
        if (savedInstanceState != null) {
            //////// RESTORE INFORMATION BEFORE ROTATING THE DEVICE //////////////

            //Restore selected items indexes before rotating.
            mSelectedItemPositions = savedInstanceState.getIntegerArrayList(ARG_SELECTED_ITEMS);

            mStartInitialSync = false;
        }
        return null;
    }

    /**
     * The cast requires getSelectedPositions to return an ArrayList; the positions are indexes
     * into the adapter's sorted list.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        //Add selected items indexes before rotating.
        outState.putIntegerArrayList(ARG_SELECTED_ITEMS, (ArrayList<Integer>) mMultiSelector.getSelectedPositions());
    }

    /**
     * Starts a complete synchronization if the network is available.
     */
    private void updateFolder() {
        // Offline this does nothing, so neither a sync nor a reload is started; handleVisibility
        // also disables the swipe gesture offline. The task runs on the shared thread pool
        // executor, so it does not queue behind AsyncTasks on the serial executor.
        if (mDeviceInfo.isNetworkAvailable()) {
            CompleteSyncTask_.getInstance_(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void onEvent(MessageFragmentDialog.MessageDialogResponse messageDialogResponse) {
        // The pending payment warning was acknowledged
        if (messageDialogResponse.getMsgTag().equals(PENDING_PAYMENT_WARNING_FRAGMENT_TAG)) {
            // Acknowledging the warning clears the stored flag so afterViews stops showing it;
            // answers from other message dialogs are ignored.
            EpofSharedPreferences.setPendingPayment(false);
        }
    }

    /**
     * Shows the dialog to create a new item.
     */
    @Click(R.id.add_item_button)
    public void addItemClick() {
        showAddItemDialog();
    }

    @Click(R.id.new_message_button)
    public void newMessageClick() {
        // Opens the message editor for a new message, the same action as entry 0 of the add-item
        // sheet.
        openMessageEditorWithInfoView(MailingType.New);
    }

    protected void loadLocalData(boolean forceStart) {
        // Example: a sync event and a tag change arriving together start one load; the second call
        // finds semaphoreLoader false and is dropped unless forceStart is true. restartLoader
        // discards any earlier loader with ITEMS_LOADER_ID and builds a new one through
        // onCreateLoader.
        if (semaphoreLoader || forceStart) {
            semaphoreLoader = false;
            Bundle bundle = new Bundle();
            // The key must match the one read back in onCreateLoader.
            bundle.putString("FOLDER_ID_KEY", mFolderId);
            getLoaderManager().restartLoader(ITEMS_LOADER_ID, bundle, this);
        }
    }

    protected void startLocalProgressIndicator() {
        // Null until the views are injected.
        if (mRecyclerView != null) {
            mRecyclerView.showLoading();
        }
    }


    //  /////////////////////////////////////
    //                                      //
    //    LOADER :  items from local data   //
    //                                      //
    //  /////////////////////////////////////

    @Override
    public Loader<AsyncTaskResult<ItemManager.GetItemsResult>> onCreateLoader(int id, Bundle args) {
        // Shows the loading view before the loader runs; it is hidden again at the end of
        // onLoadFinished or by a documents sync event. The loader reads the items of the folder id
        // passed by loadLocalData.
        startLocalProgressIndicator();
        String folderId = args.getString("FOLDER_ID_KEY");
        ItemsLoader loader = ItemsLoader_.getInstance_(getActivity());
        loader.init(folderId);
        return loader;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onLoadFinished(Loader<AsyncTaskResult<ItemManager.GetItemsResult>> loader, AsyncTaskResult<ItemManager.GetItemsResult> data) {
        // Stays null when the load failed, so the spinner test below then depends only on mFolder
        // from an earlier load.
        Integer readRows = null;
        switch (loader.getId()) {
            case ITEMS_LOADER_ID:
                if (data.isSucceeded()) {
                    dataSuccessfullyLoaded = true;
                    ItemManager.GetItemsResult getItemsResult = data.getResult();
                    mFolder = getItemsResult.getFolder();

                    // Runs before the host is told about the folder. It reads mFolder, so the
                    // result must carry a folder on the first load after each resume.
                    syncFolderIfNeverDoneBefore();

                    mItemListCallbacks.onFolderSelectionChanged(mFolder);

                    // Update data displayed by the adapter
                    mItemListAdapter.setData((ArrayList<Item>) getItemsResult.getItems());

                    // Counted after setData, so readRows is the number of items just loaded.
                    readRows = new Integer(getItemsResult.getItems().size());

                    //Sort items with default sort
                    mItemListAdapter.sort();

                    //Show selected items after onSaveInstanceState
                    if (mSelectedItemPositions != null && mSelectedItemPositions.size() > 0) {
                        // Rebuilds a selection saved before rotation: the action mode is started
                        // again and each saved position is selected. The positions point at the
                        // same items only if the reloaded and sorted list has the same order as
                        // before. The list is nulled afterwards so later reloads do not reselect.
                        mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(mMultiActionCallback);
                        //Select items pointed in the list of selected items.
                        for (int itemIndex : mSelectedItemPositions) {
                            mMultiSelector.setSelected(itemIndex, true);
                        }
                        // We invalidate the ActionMode to call onPrepareActionMode and do proper operation/item visibility.
                        mActionMode.invalidate();
                        // With at least one saved position the count is non-zero, so this sets the
                        // title rather than finishing the mode.
                        refreshSelectedItemCountInTitle();

                        mSelectedItemPositions = null;
                    }

                    // Example: an archive root whose loaded folder has zero items shows the
                    // empty-archive screen; with five items it gets the full-archive layout; other
                    // folders that have items change no layout here.
                    if (mListRelativeLayout != null) {
                        if (mFolder != null && readRows == 0) {
                            showEmptyFolder();
                        } else if (mFolderType == FolderType.USER_ROOT) {
                            showFullArchive();
                        }
                    } else if (mFolder != null && readRows == 0) {
                        // Layouts without mListRelativeLayout only get the empty-folder text.
                        mEmptyView.setText(getText(R.string.no_items_in_folder));
                    }
                }
                // Free semaphore to allow a new reload
                semaphoreLoader = true;
                break;
        } // end of switch

        EpofLog.d(LOGGER, "remove spinner ? readRow : " + readRows);
        // Hide the spinner once the folder was synchronized before or items were read
        if ((mFolder != null && mFolder.getLastCompleteUpdateOfDocuments() != null) ||
                (readRows != null && readRows > 0)) {
            // Example: a folder never completely synchronized that loads zero rows keeps its
            // spinner until the documents sync event closes it, while one loaded row or a recorded
            // complete update closes it at once.
            closeLocalProgressIndicator();
        }
    }

    /**
     * Reached only with zero items; the archive root gets its own empty screen, every other folder
     * the generic empty text.
     */
    private void showEmptyFolder() {
        mListLinearLayout.setVisibility(View.VISIBLE);
        if (mFolderType == FolderType.USER_ROOT) {
            showEmptyArchive();
        } else {
            mEmptyView.setText(getText(R.string.no_items_in_folder));
        }
    }

    private boolean isArchiveSearchMenuItemVisible() {
        return archiveSearchMenuItemVisible;
    }

    private boolean isArchiveSortMenuItemVisible() {
        return archiveSortMenuItemVisible;
    }

    private void setArchiveSearchMenuItemVisible(boolean archiveSearchMenuItemVisible) {
        this.archiveSearchMenuItemVisible = archiveSearchMenuItemVisible;
    }

    private void setArchiveSortMenuItemVisible(boolean archiveSortMenuItemVisible) {
        this.archiveSortMenuItemVisible = archiveSortMenuItemVisible;
    }

    /**
     * Stores the flags before touching the menu items, which are still null if the menu was not
     * created yet; onCreateOptionsMenu and onPrepareOptionsMenu then apply the stored values. Both
     * placeholder layouts are hidden and the add button is shown until handleVisibility next sets
     * it.
     */
    private void showFullArchive() {
        setArchiveSearchMenuItemVisible(true);
        setArchiveSortMenuItemVisible(true);
        if (searchMenuItem != null && sortMenuItem != null) {
            searchMenuItem.setVisible(true);
            sortMenuItem.setVisible(true);
        }
        mListLinearLayout.setVisibility(View.GONE);
        mListLinearLayout2.setVisibility(View.GONE);
        mAddItemButton.setVisibility(View.VISIBLE);
    }

    /**
     * Counterpart of showFullArchive for an empty archive root: search and sort are hidden through
     * the stored flags, the background and text colors change, the second layout appears and the
     * add button is hidden.
     */
    private void showEmptyArchive() {

        setArchiveSearchMenuItemVisible(false);
        setArchiveSortMenuItemVisible(false);
        if (searchMenuItem != null && sortMenuItem != null) {
            searchMenuItem.setVisible(false);
            sortMenuItem.setVisible(false);
        }

        mListRelativeLayout.setBackgroundColor(getResources().getColor(R.color.white));
        mEmptyView.setText(getText(R.string.archive_empty_text));
        mEmptyView.setTextColor(getResources().getColor(R.color.black));
        mListLinearLayout2.setVisibility(View.VISIBLE);
        mAddItemButton.setVisibility(View.GONE);
    }

    /**
     * Entry point for the host; scanning goes through the permission check in goToScanAndPay.
     */
    public void scanDocument() {
        goToScanAndPay();
    }

    public void uploadDocument() {
        showAddFileDialog();
    }

    /**
     * Uses the current folder as parent, which is null before the first successful load.
     */
    public void createFolder() {
        showCreateOrEditFolderDialog(mFolder, null, OperationType.Create);
    }

    /**
     * Upon end of folder synchronization we attempt to load again, if we had no data yet.
     * This can lead to an immediate sync, if never run before.
     *
     * @param result event data
     */
    public void onEvent(SyncFoldersCompleted result) {
        // Only retried while no load has succeeded; a successful retry then runs
        // syncFolderIfNeverDoneBefore, which can start a folder sync.
        if (!dataSuccessfullyLoaded) {
            loadLocalData(false);
        }
    }

    /**
     * Synchronize the {@link #mFolder} if not synced before.
     */
    protected void syncFolderIfNeverDoneBefore() {
        // this check runs only once after each resume
        if (syncFolder) {
            // Cleared before the check, so a folder that is already synchronized also uses up the
            // single check until the next resume. The folder sync starts only when
            // getLastCompleteUpdateOfDocuments is null and runs on the shared thread pool.
            syncFolder = false;
            if (mFolder.getLastCompleteUpdateOfDocuments() == null) {
                FolderSyncTask_.getInstance_(getActivity()).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, mFolder);
            }
        }
    }

    /**
     * Stops both the recycler's loading view and the pull-to-refresh spinner; either may be null
     * before the views are injected.
     */
    protected void closeLocalProgressIndicator() {
        if (mRecyclerView != null) {
            mRecyclerView.hideLoading();
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoaderReset(Loader<AsyncTaskResult<ItemManager.GetItemsResult>> loader) {
        // When the loader is reset its data is no longer valid, so the adapter is emptied.
        switch (loader.getId()) {
            case ITEMS_LOADER_ID:
                // Clear data displayed by the adapter
                mItemListAdapter.clear();
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // handleMenuItems sets the default visibility; in the archive root the stored archive
        // flags then replace it for search and sort.
        inflater.inflate(R.menu.menu_document_list, menu);
        handleMenuItems(menu);
        if (mFolderType == FolderType.USER_ROOT) {
            searchMenuItem.setVisible(isArchiveSearchMenuItemVisible());
            sortMenuItem.setVisible(isArchiveSortMenuItemVisible());
        }

    }

    /**
     * Caches the three items and sets their defaults: search hidden in the recycle bin, sort
     * hidden while the search view is expanded, the pick action item shown only in the inbox.
     */
    private void handleMenuItems(Menu menu) {
        searchMenuItem = menu.findItem(R.id.search);
        searchMenuItem.setVisible(mFolderType != FolderType.RECYCLE_BIN);
        sortMenuItem = menu.findItem(R.id.action_document_list_sort);
        sortMenuItem.setVisible(!searchMenuItem.isActionViewExpanded());
        inboxMenuItem = menu.findItem(R.id.pick_action_provider);
        inboxMenuItem.setVisible(mFolderType == FolderType.INBOX);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The empty-trash entry is visible only in the recycle bin. handleMenuItems runs on each
        // prepare, so the cached items and their visibility follow the current Menu and folder
        // type.
        MenuItem emptyTrashItem = menu.findItem(R.id.action_document_list_empty_trash);
        emptyTrashItem.setVisible(mFolderType == FolderType.RECYCLE_BIN);
        handleMenuItems(menu);
        if (mFolderType == FolderType.USER_ROOT) {
            searchMenuItem.setVisible(isArchiveSearchMenuItemVisible());
            sortMenuItem.setVisible(isArchiveSortMenuItemVisible());
        }
    }

    // --------------------------------------------------------
    // Menu management
    // --------------------------------------------------------

    @SuppressWarnings("boxing")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Switching to the sent folder rewrites this fragment's folder fields and asks the
            // host to show it; a database error is only logged, and the item still counts as
            // handled.
            case R.id.action_sent_document:
                try {
                    SystemFolderItem sentFolderItem = SystemFolderManager.getSystemSentFolder();
                    mFolderId = sentFolderItem.getFolderId();
                    mFolderType = sentFolderItem.getFolderType();
                    mFolderName = getResources().getString(
                            R.string.sent);
                    mItemListCallbacks.onFolderSelected(mFolderId,
                            mFolderName, mFolderType);
                } catch (SQLException exception) {
                    EpofLog.e(LOGGER, "ServiceException: " + exception.getMessage());
                }
                return true;
            // Same as the sent entry, for the system drafts folder.
            case R.id.action_draft_document:

                try {
                    SystemFolderItem draftFolderItem = SystemFolderManager.getSystemDraftFolder();
                    mFolderId = draftFolderItem.getFolderId();
                    mFolderType = draftFolderItem.getFolderType();
                    mFolderName = getResources().getString(
                            R.string.drafts);
                    mItemListCallbacks.onFolderSelected(mFolderId,
                            mFolderName, mFolderType);
                } catch (SQLException exception) {
                    EpofLog.e(LOGGER, "ServiceException: " + exception.getMessage());
                }
                return true;
            case R.id.action_document_list_sort:
                showSortDialog();
                return true;
            // Opens the separate search screen with an empty query instead of filtering this list.
            case R.id.search:
                Intent searchIntent = new Intent(getActivity(), SearchDocumentActivity_.class);
                searchIntent.setAction(Intent.ACTION_SEARCH);
                searchIntent.putExtra(SearchManager.QUERY, "");
                startActivity(searchIntent);
                return true;
            // With confirmation enabled the dialog opens in whole-bin mode with the adapter's item
            // count; otherwise the bin is emptied at once. Both paths end in emptyRecycleBin.
            case R.id.action_document_list_empty_trash:
                if (EpofSharedPreferences.getConfirmBeforeDelete()) {
                    showEmptyTrashDialog(true, mItemListAdapter.getItemCount());
                } else {
                    emptyRecycleBin();
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * The request sits in a static field and so outlives this instance; it is reset after starting
     * the screen so the next afterViews does not open it again.
     */
    private void checkGotoViews() {
        switch (itemListGotoViewsType) {
            case EOItemListGotoViewMyDigitalSenders:
                GkSenderSubscriptionListActivity_.intent(this).start();
                itemListGotoViewsType = EOItemListGotoViewaType.EOItemListGotoViewNoAction;
                break;
            default:
                // Other screen doesn't need to be managed here
                break;
        }
    }

    @SuppressWarnings("rawtypes")
    private void showAddItemDialog() {
        // The switch cases use the same numbers that are passed as ids to sheet below: 0 new
        // message, 1 folder, 2 file, 3 scan. Example: in a user folder the sheet lists file,
        // folder and scan, and tapping file gives which 2, which opens the upload screen.
        BottomSheet.Builder builder = new BottomSheet.Builder(getActivity()).title(getResources().getString(R.string.create)).listener(
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                openMessageEditorWithInfoView(MailingType.New);
                                break;
                            case 1:
                                showCreateOrEditFolderDialog(mFolder, null, OperationType.Create);
                                break;
                            case 2:
                                showAddFileDialog();
                                break;
                            case 3:
                                goToScanAndPay();
                                break;
                            default:
                                break;
                        }

                    }
                }
        );
        // Archive folders offer file upload and folder creation; any other folder offers a new
        // message instead. Scan and pay is added for every folder.
        if (mFolderType == FolderType.USER_ROOT || mFolderType == FolderType.USER_FOLDER) {
            builder.sheet(2, R.drawable.doc_generic, R.string.file);
            builder.sheet(1, R.drawable.ic_folder_dark, R.string.folder);
        } else {
            builder.sheet(0, R.drawable.ic_mail, R.string.action_new_message);

        }
        builder.sheet(3, R.drawable.ic_scan_dark, R.string.scan_and_pay);
        builder.show();
    }

    private void goToScanAndPay() {

        // Needs both storage and camera permission. The result check expects exactly two results
        // in the order requested, and only then starts the scan with SCAN_DOCUMENT_REQUEST_CODE,
        // answered in onActivityResult; any denial shows an indefinite snackbar with an OK action.
        execWithPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, R.string.permission_external_storage_rationale, new RunnableWithPermission() {
            @Override
            public void runWithPermissionResult(String[] permissions, int[] grantResults) {
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // The scan is tied to the current folder only inside the archive and only
                    // after a load; elsewhere the folder id is null.
                    String folderId = (mFolderType == FolderType.USER_ROOT || mFolderType == FolderType.USER_FOLDER)
                            && mFolder != null ? mFolder.getId() : null;
                    ScanAndPayActivity_.intent(ItemListFragment.this).folderId(folderId).startForResult(SCAN_DOCUMENT_REQUEST_CODE);
                } else {
                    final View requestPermissionView = getView();
                    Snackbar.make(requestPermissionView, R.string.permission_external_storage_request, Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok, new NoActionClickListener()).show();
                }
            }
        });

    }

    public void showAddFileDialog() {
        // Uses the argument mFolderId, not the loaded mFolder, so it works before the first load.
        UploadFileActivity_.intent(this).folderId(mFolderId).start();
    }

    /**
     * Refresh data after synchronization of user data.
     *
     * @param result result object
     */
    @UiThread
    public void onEvent(UserDataSyncTaskResult result) {
        // Only the end state of a user data sync reloads; intermediate progress states are
        // ignored, and a failure shows an alert without reloading.
        if (result.isSucceeded()) {
            if (result.getResult().equals(UserDataSyncTaskResult.UserDataSyncProgressState.UserDataSyncEnd)) {
                EpofLog.i(LOGGER, "Sync:received update of user data");
                loadLocalData(false);
            }
        } else {
            showAlert(getString(R.string.action_sync_title), getString(R.string.action_sync_failed));
        }
    }

    /**
     * Receive update notification for documents from the data synchronization process
     * and reload data from the local database.
     *
     * @param result result object
     */
    @UiThread
    public void onEventMainThread(DocumentsSyncTaskResult result) {
        // Two cases are processed here:
        // 1) result is empty means all folders were updated
        // 2) result is not empty and match the current folder
        if (result.getFolderId() == null ||
                (result.getFolderId() != null && mFolder != null && mFolder.getId() != null && mFolder.getId().equals(result.getFolderId()))) {
            // A null folder id forces the reload even while another load is running, since every
            // folder changed; a match with the current folder reloads only when no load is
            // running. The spinner is closed in both cases.
            EpofLog.i(LOGGER, "Sync:received update of documents data");
            loadLocalData(result.getFolderId() == null);
            closeLocalProgressIndicator();
            return;
        }
        // An event for a different folder, for example folder A while folder B is shown, reloads
        // nothing and is only logged.
        if (result.getFolderId() != null && mFolder != null && mFolder.getId() != null) {
            EpofLog.i(LOGGER, "onEvent(DocumentsSyncTaskResult : Current Folder ID = " + mFolder.getId() + " == onEvent result for folder ID = " + result.getFolderId() + " := " + mFolder.getId().equals(result.getFolderId()));
        }
    }

    public void onEvent(DeleteItemsTaskResult result) {
        // Success starts a full sync so the server state replaces the rows removed in advance;
        // failure shows an alert and reloads locally so the list again shows what the database
        // holds.
        if (result.isSucceeded()) {
            // to get a fresh sync triggered as well after deletion
            updateFolder();
        } else {
            showAlert(getString(R.string.action_delete_title),
                    getString(R.string.action_delete_failed));
            loadLocalData(false);
        }
    }

    public void onEvent(DeleteDocumentsPermanentlyTaskResult result) {
        // The success branch does nothing; in every case updateFolder runs at the end to fetch the
        // server state.
        if (result.isSucceeded()) {
            // everything is OK, nothing to do
        } else {
            String alertTitle;
            // The title depends on whether the whole bin was emptied or a counted set of documents
            // was deleted; the plural resource picks its form from getNumberOfDocuments.
            if (result.isEmptyRecycleBinTotally()) {
                // DELETE (all) DOCUMENTS PERMANENTLY WITHOUT USER INTERVENTION
                alertTitle = getString(R.string.action_empty_recyclebin_title);
            } else {
                // DELETE DOCUMENTS PERMANENTLY WITH USER CONFIRMATION
                alertTitle = getResources().getQuantityString(
                        R.plurals.final_delete_items_confirmation_title,
                        result.getNumberOfDocuments());
            }
            //analyze and display the exception
            Exception exception = result.getException();
            // Validation messages are joined with two line separators between them; example:
            // messages A and B give A, a blank line, then B. If all messages are empty no alert is
            // shown. On failure the result must carry an exception, since getCause is called on
            // it.
            if (exception.getCause() instanceof GenericServerValidationsErrorException) {
                GenericServerValidationsErrorException cause =
                        (GenericServerValidationsErrorException) exception.getCause();
                ServerSideErrorExtractor.ServerSideErrorInfo errorInfo = cause.getValidationErrors();
                String errorMessage = "";
                for (ValidationError validationError : errorInfo.getValidationErrors()) {
                    if (StringUtils.isNotEmpty(errorMessage)) {
                        errorMessage += System.getProperty("line.separator") + System.getProperty("line.separator");
                    }
                    errorMessage += validationError.getUserMessage();
                }
                if (StringUtils.isNotEmpty(errorMessage)) {
                    showAlert(alertTitle, errorMessage);
                }

            } else if (exception.getCause() instanceof GenericServerErrorException) {
                // A single server error shows its user message under the same title.
                GenericServerErrorException cause = (GenericServerErrorException) exception.getCause();
                showAlert(alertTitle, cause.getServerError().getUserMessage());
            } else {
                // Any other cause gets a generic failure text matching the kind of deletion.
                String deletedMessage;
                if (result.isEmptyRecycleBinTotally()) {
                    // DELETE (all) DOCUMENTS PERMANENTLY WITHOUT USER INTERVENTION
                    deletedMessage = getString(R.string.action_empty_recyclebin_failed);
                } else {
                    // DELETE DOCUMENTS PERMANENTLY WITH USER CONFIRMATION
                    deletedMessage = getResources().getQuantityString(
                            R.plurals.final_delete_items_confirmation_message,
                            result.getNumberOfDocuments());
                }

                showAlert(alertTitle, deletedMessage);
            }


        }
        // to get the data from the server, in case of success or failed deletion
        updateFolder();
    }

    public void onEvent(CreateOrEditFolderFragmentDialog.FolderCreateEvent event) {
        // A folder accepted in the create dialog is sent to the server at once.
        startAddFolderTask(event.getFolder());
    }

    public void onEvent(AddFolderTaskResult result) {
        // The progress dialog opened by startAddFolderTask is closed whether or not the task
        // succeeded, and the list is reloaded either way.
        dismissProgressDialog(); // dismiss the CreateFolderProgressDialog
        if (!result.isSucceeded()) {
            showAlert(getString(R.string.action_add_folder_title),
                    getString(R.string.action_add_folder_failed));
        }
        loadLocalData(false);
    }

    // Folder edit task Events

    public void onEvent(CreateOrEditFolderFragmentDialog.FolderEditEvent event) {
        // An edited folder from the dialog starts the update task, whose result is handled in the
        // next method.
        startEditFolderTask(event.getFolder());
    }

    public void onEvent(UpdateFolderTaskResult result) {
        // Closes the progress dialog from startEditFolderTask, alerts on failure and reloads in
        // every case.
        dismissProgressDialog(); // dismiss the EditFolderProgressDialog
        if (!result.isSucceeded()) {
            showAlert(getString(R.string.action_update_folder_title),
                    getString(R.string.action_update_folder_failed));
        }
        loadLocalData(false);
    }

    public void onEvent(TagSelectionListFragmentDialog.DocumentTagsChanged event) {
        // Reloads the list after the tag dialog reports a change; no sync is started here.
        loadLocalData(false);
    }

    public void onEvent(ConnectivityChangedEvent event) {
        // Toggle offline/online mode of the adapter here
        EpofLog.i(LOGGER, "Connectivity changed event");
        // Rebuilds the menu and applies the new state with a toast, unlike onResume.
        getActivity().invalidateOptionsMenu();
        handleVisibility(event.isOnline(), true);
    }

    /**
     * Example: online with isLetterVerifiedAddress().getFields() false, the add button is hidden
     * in the inbox but shown in the recycle bin; offline it is always hidden. The toast appears
     * only when the fragment is visible and updateUI is true. The adapter's offline flag plus
     * notifyDataSetChanged redraws every row, and pull-to-refresh is enabled only online.
     */
    private void handleVisibility(boolean connectivityStatus, boolean updateUI) {
        if (connectivityStatus) {
            EpofLog.i(LOGGER, "Connectivity changed event, now is online");
            if (isVisible() && updateUI) {
                Toast.makeText(getActivity(), R.string.info_network_established, Toast.LENGTH_LONG)
                        .show();
            }
            if (!EpofSharedPreferences.isLetterVerifiedAddress().getFields()
                    && mFolderType != FolderType.RECYCLE_BIN) {
                mAddItemButton.setVisibility(View.GONE);
            } else {
                mAddItemButton.setVisibility(View.VISIBLE);
            }
            mItemListAdapter.setOfflineMode(false);
            mItemListAdapter.notifyDataSetChanged();
            mSwipeRefreshLayout.setEnabled(true);
        } else {
            EpofLog.i(LOGGER, "Connectivity changed event, now is offline");
            if (isVisible() && updateUI) {
                Toast.makeText(getActivity(), R.string.info_network_unavailable, Toast.LENGTH_LONG).show();
            }

            mAddItemButton.setVisibility(View.GONE);
            mItemListAdapter.setOfflineMode(true);
            mItemListAdapter.notifyDataSetChanged();
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    /**
     * tapSelection returns true when the tap was taken as a selection toggle, as during
     * multi-selection; the count then updates and can end the mode. Otherwise the tap opens the
     * document: drafts go to onDraftSelected, other documents to onDocumentSelected.
     */
    @SuppressWarnings("boxing")
    @Override
    public void onDocumentClick(ItemsListAdapter.DocumentHolder holder) {
        if (!mMultiSelector.tapSelection(holder)) {
            Document document = holder.getDocument();
            if (document.isDraft()) {
                mItemListCallbacks.onDraftSelected(document);
            } else {
                mItemListCallbacks.onDocumentSelected(document);
            }
        } else {
            refreshSelectedItemCountInTitle();
        }
    }

    @Override
    public void onDocumentLongClick(ItemsListAdapter.DocumentHolder holder) {
        startMultiSelectionMode(holder);
    }

    /**
     * Outside selection mode a folder tap asks the host to open that folder with its id, name and
     * type.
     */
    @SuppressWarnings("boxing")
    @Override
    public void onFolderClick(ItemsListAdapter.FolderHolder holder) {
        if (!mMultiSelector.tapSelection(holder)) {
            Folder folder = holder.getFolder();
            mItemListCallbacks.onFolderSelected(folder.getId(), folder.getName(), folder.getType());
        } else {
            refreshSelectedItemCountInTitle();
        }
    }

    @Override
    public void onFolderLongClick(ItemsListAdapter.FolderHolder holder) {
        startMultiSelectionMode(holder);
    }

    /**
     * Same handling as the first document holder type, for the adapter's other document row type.
     */
    @SuppressWarnings("boxing")
    @Override
    public void onDocumentClick(ItemsListAdapter.SwissPostBoxHolder holder) {
        if (!mMultiSelector.tapSelection(holder)) {
            Document document = holder.getDocument();
            if (document.isDraft()) {
                mItemListCallbacks.onDraftSelected(document);
            } else {
                mItemListCallbacks.onDocumentSelected(document);
            }
        } else {
            refreshSelectedItemCountInTitle();
        }
    }

    @Override
    public void onDocumentLongClick(ItemsListAdapter.SwissPostBoxHolder holder) {
        startMultiSelectionMode(holder);
    }

    /**
     * Initializes and starts multi-selection.
     */
    protected void startMultiSelectionMode(SwappingHolder holder) {
        // Requires a host that is an AppCompatActivity. invalidate reruns onPrepareActionMode,
        // which makes rows selectable and recomputes menu visibility for the newly selected row.
        mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(mMultiActionCallback);
        mMultiSelector.setSelected(holder, true);
        //We invalidate the ActionMode so it can call onPrepareActionMode and hide/show items.
        mActionMode.invalidate();
        refreshSelectedItemCountInTitle();
    }

    /**
     * Shows a dialog with information about the delete request and asks for confirmation.
     *
     * @param folderCount   number of folders to delete
     * @param documentCount number of documents to delete
     */
    private void showDeleteConfirmDialog(int folderCount, int documentCount, boolean physicallyDelete) {
        // The dialog gets the number of selected rows plus the totals gathered by
        // handleDeleteAction; as target fragment this class receives onConfirmDeleteItems.
        int selectedItemsCount = mMultiSelector.getSelectionSize();
        ConfirmDeleteItemsFragmentDialog confirmDeleteFragmentDialog =
                ConfirmDeleteItemsFragmentDialog.newInstance(selectedItemsCount, folderCount,
                        documentCount, physicallyDelete);
        confirmDeleteFragmentDialog.setTargetFragment(ItemListFragment.this, Activity.RESULT_OK);
        confirmDeleteFragmentDialog.show(getFragmentManager(), ConfirmDeleteItemsFragmentDialog.class.getSimpleName());
    }

    /**
     * Shows a dialog to pick a sort order.
     */
    private void showSortDialog() {
        // The dialog reports back through onSortOrderSelected.
        DocumentSortFragmentDialog documentSortFragmentDialog = DocumentSortFragmentDialog.newInstance();
        documentSortFragmentDialog.setTargetFragment(ItemListFragment.this, Activity.RESULT_OK);
        documentSortFragmentDialog.show(getFragmentManager(), DocumentSortFragmentDialog.class.getSimpleName());
    }

    /**
     * Shows a dialog to confirm emptying the recycle bin or deleting the selected documents.
     */
    private void showEmptyTrashDialog(boolean forceEmpty, int numberOfDocuments) {
        // forceEmpty is true from the options menu, meaning the whole bin, and false from a
        // selection delete; the answer comes back through onConfirmEmptyTrash.
        ConfirmEmptyTrashFragmentDialog confirmEmptyTrashFragmentDialog =
                ConfirmEmptyTrashFragmentDialog.newInstance(forceEmpty, numberOfDocuments);
        confirmEmptyTrashFragmentDialog.setTargetFragment(ItemListFragment.this, Activity.RESULT_OK);
        confirmEmptyTrashFragmentDialog.show(getFragmentManager(), ConfirmEmptyTrashFragmentDialog.class.getSimpleName());
    }


    /**
     * Gets the count of selected items and shows it as title of the ActionMode,
     * or finishes the ActionMode if nothing is selected.
     */
    protected void refreshSelectedItemCountInTitle() {
        //Get number of selected items.
        int numSelectedItems = mMultiSelector.getSelectionSize();
        // Finishing the mode runs onDestroyActionMode, which clears the selection and nulls
        // mActionMode. Example: deselecting the last of two rows gives zero and ends the mode,
        // while one remaining row sets the title to 1. mActionMode must be non-null here.
        if (numSelectedItems == 0) {
            mActionMode.finish(); //If there are no selected items, finish ActioMode.
        } else {
            mActionMode.setTitle(String.valueOf(numSelectedItems));
            mActionMode.invalidate();
        }
    }

    /**
     * Called by the confirm delete dialog with the physical-deletion flag it returns.
     */
    @Override
    public void onConfirmDeleteItems(boolean physicallyDelete) {

        // Do the delete operation here if user clicked ok in the confirm delete dialog
        deleteSelectedItems(physicallyDelete);
    }

    /**
     * Delete selected elements
     */
    private void deleteSelectedItems(boolean physicallyDelete) {
        // Positions are read before removeItems so the adapter lookups use the old indexes. In the
        // recycle bin and drafts, or when physical deletion applies, only the documents of the
        // selection go to permanent deletion; elsewhere all selected items, folders included, go
        // to DeleteItemsTask. The rows are removed at once, before the server answers.
        List<Integer> selectedPositions = mMultiSelector.getSelectedPositions();
        if (mFolderType == FolderType.RECYCLE_BIN || mFolderType == FolderType.DRAFTS
                || physicallyDelete) {
            startDeleteDocumentsPermanentlyTask(mItemListAdapter.getDocuments(selectedPositions), physicallyDelete);
        } else {
            startDeleteItemsTask(mItemListAdapter.getItems(selectedPositions));
        }

        // Delete items in the view
        mItemListAdapter.removeItems(selectedPositions);

        //Call finish because deletions are persistent
        mActionMode.finish();
        mMultiSelector.clearSelections();

    }

    public void startDeleteDocumentsPermanentlyTask(List<Document> selected, boolean physically) {
        DeleteDocumentsPermanentlyParameter deleteParam;
        // A null or empty list yields the parameter without documents; emptyRecycleBin passes null
        // for that case.
        deleteParam = (selected != null && selected.size() != 0) ? new DeleteDocumentsPermanentlyParameter(
                selected, physically) : new DeleteDocumentsPermanentlyParameter();
        // Asynchronous call to the server
        DeleteDocumentsPermanentlyTask_.getInstance_(getActivity()).execute(deleteParam);
    }

    /**
     * The list must be non-null; it is copied to an array because execute takes its items that
     * way.
     */
    public void startDeleteItemsTask(List<Item> selected) {
        // Asynchronous call to the server
        DeleteItemsTask_.getInstance_(getActivity()).execute(selected.toArray(new Item[selected.size()]));
    }

    @Override
    public void onSortOrderSelected() {
        // Re-sorts the loaded rows in memory; no reload is started.
        mItemListAdapter.sort();
    }

    @Override
    public void onConfirmEmptyTrash(boolean emptyWholeBin) {
        // true empties the whole bin; false deletes the selected documents permanently, because in
        // the recycle bin and drafts deleteSelectedItems takes the permanent path even with false.
        if (emptyWholeBin) {
            emptyRecycleBin();
        } else {
            // delete the selected documents only
            deleteSelectedItems(false);
        }
    }

    private void emptyRecycleBin() {
        // Rows are cleared before the server call; the result event then triggers a sync whether
        // or not it succeeded.
        mItemListAdapter.removeAllItems();
        startDeleteDocumentsPermanentlyTask(null, false);
    }

    /**
     * Both require exactly one selected row, and that row must be of the named kind.
     */
    private boolean isOnlyOneFolderSelected() {
        return mMultiSelector.getSelectionSize() == 1 && isFolderInSelection();
    }

    private boolean isOnlyOneDocumentSelected() {
        return mMultiSelector.getSelectionSize() == 1 && isDocumentInSelection();
    }

    /**
     * Any-match scans over the selected items; each call asks the adapter again for the current
     * positions.
     */
    private boolean isUploadedDocumentInSelection() {
        List<Integer> selectedPositions = mMultiSelector.getSelectedPositions();
        List<Item> items = mItemListAdapter.getItems(selectedPositions);
        for (Item item : items) {
            if (item instanceof Document && ((Document) item).isUploadedFile()) {
                return true;
            }
        }
        return false;
    }

    private boolean isDocumentInSelection() {
        List<Integer> selectedPositions = mMultiSelector.getSelectedPositions();
        List<Item> items = mItemListAdapter.getItems(selectedPositions);
        for (Item item : items) {
            if (item instanceof Document) {
                return true;
            }
        }
        return false;
    }

    private boolean isFolderInSelection() {
        List<Integer> selectedPositions = mMultiSelector.getSelectedPositions();
        List<Item> items = mItemListAdapter.getItems(selectedPositions);
        for (Item item : items) {
            if (item instanceof Folder) {
                return true;
            }
        }
        return false;
    }

    private boolean isMailInSelection() {
        List<Integer> selectedPositions = mMultiSelector.getSelectedPositions();
        List<Item> items = mItemListAdapter.getItems(selectedPositions);
        for (Item item : items) {
            if (item instanceof Document && ((Document) item).isMail()) {
                return true;
            }
        }
        return false;
    }

    private boolean isDocumentsWithInvoiceInfoSelected() {
        return documentsHaveInvoiceInformations();
    }

    /**
     * All-match: any folder, or any document without invoice information, gives false; an empty
     * selection gives true. Example: two invoices and one folder give false.
     */
    private boolean documentsHaveInvoiceInformations() {
        List<Integer> selectedPositions = mMultiSelector.getSelectedPositions();
        List<Item> items = mItemListAdapter.getItems(selectedPositions);
        for (Item item : items) {
            if (!(item instanceof Document) || !((Document) item).isHasInvoiceInformation()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts are for the dialog text: a selected folder contributes its sub-folder and document
     * counts, not itself, and each document adds one. Example: a folder with 2 sub-folders and 5
     * documents plus 3 selected documents gives 2 folders and 8 documents.
     */
    private void handleDeleteAction() {
        // Some initialization stuff for the alert on folder delete
        int noOfSelectedFolders = 0;
        int noOfSelectedDocuments = 0;

        // Gather some information first for deletion parameters
        List<Item> items = mItemListAdapter.getItems(mMultiSelector.getSelectedPositions());
        for (Item item : items) {
            if (item instanceof Folder) {
                FolderManager.FolderContentInfo info = mFolderManager.getFolderContentInfo((Folder) item);
                noOfSelectedFolders += info.getNumberOfSubFolders();
                noOfSelectedDocuments += info.getNumberOfDocuments();
            } else {
                // item is a document
                noOfSelectedDocuments++;
            }
        }
        // One document that may also be deleted physically is enough to force the confirmation
        // dialog outside the recycle bin and drafts, even when confirmation is turned off.
        boolean physicallyDelete = false;
        for (Item item : mItemListAdapter.getItems(mMultiSelector.getSelectedPositions())) {
            if (item instanceof Document && ((Document) item).mayBeDeleteAlsoPhysically()) {
                physicallyDelete = true;
                break;
            }
        }

        // Recycle bin and drafts use the empty-trash dialog in selection mode; elsewhere the
        // delete dialog appears when confirmation is on or physical deletion is possible,
        // otherwise the items move without asking.
        if (mFolderType == FolderType.RECYCLE_BIN || mFolderType == FolderType.DRAFTS) {
            // DELETE DOCUMENTS PERMANENTLY FROM RECYCLE BIN OR DRAFTS FOLDERS
            if (EpofSharedPreferences.getConfirmBeforeDelete()) {
                showEmptyTrashDialog(false, noOfSelectedDocuments);
            } else {
                deleteSelectedItems(false);
            }
        } else if (EpofSharedPreferences.getConfirmBeforeDelete() || physicallyDelete) {
            // DELETE DOCUMENTS AND FOLDERS (move to recycle bin) WITH USER CONFIRMATION
            showDeleteConfirmDialog(noOfSelectedFolders, noOfSelectedDocuments, physicallyDelete);
        } else {
            // DELETE (move to recycle bin) DOCUMENTS AND FOLDERS WITHOUT USER INTERVENTION
            deleteSelectedItems(false);
        }
    }

    private void showTagDocumentDialog() {
        // Only the documents of the selection are passed to the tag dialog; its change event
        // reloads the list.
        List<Integer> selectedPositions = mMultiSelector.getSelectedPositions();

        TagSelectionListFragmentDialog tagSelectionListFragmentDialog =
                TagSelectionListFragmentDialog.newInstance(new DocumentSelectionList(
                        mItemListAdapter.getDocuments(selectedPositions)), mDeviceInfo);
        tagSelectionListFragmentDialog.show(getFragmentManager(), TagSelectionListFragmentDialog.class.getSimpleName());
    }

    private void showFolderListActivity() {
        // Moving opens the folder list activity with the selected documents as argument.
        List<Integer> selectedPositions = mMultiSelector.getSelectedPositions();
        DocumentSelectionList selectedDocuments = new DocumentSelectionList(
                mItemListAdapter.getDocuments(selectedPositions));
        FolderListActivity_.intent(this).mDocuments(selectedDocuments).start();
    }

    /**
     * Returns the single selected item cast to the given type, or null when zero or several rows
     * are selected; a single item of another type makes cast throw ClassCastException.
     */
    private <T extends Item> T getSelectedItem(Class<T> itemType) {
        List<Integer> selectedPositions = mMultiSelector.getSelectedPositions();
        List<Item> items = mItemListAdapter.getItems(selectedPositions);
        if (items.size() == 1) {
            return itemType.cast(items.get(0));
        }
        return null;
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open action mode, then in a user folder goes to the parent, naming
        // the archive root with the archive string; with no folder loaded it is swallowed,
        // otherwise false lets the host handle it. A user folder must have a parent.
        if (mActionMode != null) {
            mActionMode.finish();
            return true;
        } else if (mFolder != null && mFolder.getType() == FolderType.USER_FOLDER) {
            Folder parentFolder = mFolder.getParentFolder();
            String parentFolderName;
            if (parentFolder.getType() == FolderType.USER_ROOT) {
                parentFolderName = getString(R.string.archive);
            } else {
                parentFolderName = parentFolder.getName();
            }
            mItemListCallbacks.onFolderSelected(parentFolder.getId(), parentFolderName,
                    parentFolder.getType());
            return true;
        } else if (mFolder == null) {
            return true;
        }
        return false;
    }

    public void cleanupSelection() {
        // Lets the host end multi-selection; does nothing when no mode is open.
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    private void showCreateOrEditFolderDialog(Folder parentFolder, Folder folder,
                                              OperationType operationType) {
        // Create passes the current folder as parent and no folder; edit passes the selected
        // folder and its parent. The dialog also receives the names of the folders listed in the
        // adapter.
        CreateOrEditFolderFragmentDialog createOrEditFolderFragmentDialog = CreateOrEditFolderFragmentDialog
                .newInstance(parentFolder, folder, operationType,
                        mItemListAdapter.getFolderNames());
        createOrEditFolderFragmentDialog.show(getFragmentManager(),
                CreateOrEditFolderFragmentDialog.class.getSimpleName());
    }

    public void startAddFolderTask(Folder newFolder) {
        // The progress dialog stays up until the AddFolderTaskResult event dismisses it.
        showProgressDialog(R.string.creating_folder);
        AddFolderTask_.getInstance_(getActivity()).execute(newFolder);
    }

    public void startEditFolderTask(Folder editedFolder) {
        // Dismissed by the UpdateFolderTaskResult event.
        showProgressDialog(R.string.editing_folder);
        UpdateFolderTask_.getInstance_(getActivity()).execute(editedFolder);
    }

    /**
     * Contextual action mode for multi-selection: creating it inflates the context menu, preparing
     * it enables selection and sets menu visibility from the selection, and ending it clears the
     * selection and nulls mActionMode.
     */
    private class ItemMultiSelectorCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            getActivity().getMenuInflater().inflate(R.menu.menu_document_list_context, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Items are selectable while the action mode is active
            mMultiSelector.setSelectable(true);

            boolean isAtLeastOneFolderInSelection = isFolderInSelection();
            boolean isOnlyOneDocumentSelected = isOnlyOneDocumentSelected();
            boolean isOnlyOneFolderSelected = isOnlyOneFolderSelected();
            boolean isMailInSelection = isMailInSelection();
            boolean isDraftFolder = (mFolderType == FolderType.DRAFTS);
            // Example: a single mail document in the inbox shows reply, forward, information, move
            // and tag, hides share because it is mail, and hides edit, which needs exactly one
            // folder. Drafts hide move, tag, reply, forward, share and information. Pay invoice
            // needs the payment feature flag and a selection made only of documents with invoice
            // information.
            menu.findItem(R.id.action_edit_item).setVisible(isOnlyOneFolderSelected);
            menu.findItem(R.id.action_pay_invoice_document).setVisible(EpofApplication
                    .isEnableEPaymentFeatures()
                    && isDocumentsWithInvoiceInfoSelected());
            // The go-to-folder entry is always hidden in this list.
            menu.findItem(R.id.action_goto_document_folder).setVisible(false);
            menu.findItem(R.id.action_move_multi_documents).setVisible(
                    !isAtLeastOneFolderInSelection && !isDraftFolder);
            menu.findItem(R.id.action_tag_multi_documents)
                    .setVisible(!isFolderInSelection() && !isDraftFolder);
            menu.findItem(R.id.action_reply_item).setVisible(
                    isOnlyOneDocumentSelected && !isDraftFolder && !isUploadedDocumentInSelection());
            menu.findItem(R.id.action_forward_item).setVisible(
                    isOnlyOneDocumentSelected && !isDraftFolder);
            menu.findItem(R.id.action_share_item).setVisible(
                    isOnlyOneDocumentSelected && !isMailInSelection && !isDraftFolder);
            menu.findItem(R.id.action_show_item_information).setVisible(
                    isOnlyOneDocumentSelected && !isDraftFolder);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs whenever the mode ends, through finish or the mode's close button; clearing and
            // disabling selection makes the next tap open a row instead of toggling it.
            mMultiSelector.clearSelections();
            mMultiSelector.setSelectable(false);

            // Set ActionMode to null to prevent access
            mActionMode = null;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int itemId = item.getItemId();

            // Information is available offline, don't check network state
            if (itemId == R.id.action_show_item_information) {
                // Item information is the only action allowed offline; getSelectedItem gives null
                // unless exactly one row is selected.
                mItemListCallbacks.onOpenItemInformation(getSelectedItem(Document.class));
                mode.finish();
                return true;
            }

            // Handle menu item selection
            if (!mDeviceInfo.isNetworkAvailable()) {
                // Every other action needs the network; offline it shows a toast and leaves the
                // mode open.
                Toast.makeText(getActivity(), R.string.info_network_unavailable,
                        Toast.LENGTH_SHORT).show();
                return true;
            }
            // Edit is visible only for a single folder, and the check is repeated before the cast;
            // the mode ends either way.
            if (itemId == R.id.action_edit_item) {
                List<Integer> selectedPositions = mMultiSelector.getSelectedPositions();
                List<Item> selectedItems = mItemListAdapter.getItems(selectedPositions);
                if (isOnlyOneFolderSelected()) {
                    Folder selectedFolder = (Folder) selectedItems.get(0);

                    // Take advantage of this selection to pre-fill information for editing
                    showCreateOrEditFolderDialog(selectedFolder.getParentFolder(), selectedFolder,
                            OperationType.Edit);
                } else {
                    EpofLog.w(LOGGER, "Edit is only supported for one selected folder object");
                }
                mode.finish();
            } else if (itemId == R.id.action_pay_invoice_document) {
                List<Integer> selectedPositions = mMultiSelector.getSelectedPositions();
                List<Item> selectedItems = mItemListAdapter.getItems(selectedPositions);
                List<Document> documents = new ArrayList<Document>();
                // Folders in the selection are expanded into their documents from the database; a
                // query error shows an alert and the loop continues with the other items. The
                // collected list goes to the host through onPayInvoices.
                for (Item item2 : selectedItems) {
                    if (item2 instanceof Folder) {
                        try {
                            documents.addAll(BaseManager_.getInstance_(getActivity())
                                    .getDatabaseHelper().getDocumentDao().queryForFolder(
                                            (Folder) item2));
                        } catch (SQLException e) {
                            showAlert(getString(R.string.info_failure),
                                    getString(R.string.unhandled_exception_text));
                        }
                    } else if (item2 instanceof Document) {
                        documents.add((Document) item2);
                    }
                }
                mItemListCallbacks.onPayInvoices(documents);
                mode.finish();
                return true;
            } else if (itemId == R.id.action_move_multi_documents) {
                showFolderListActivity();
                mode.finish();
            } else if (itemId == R.id.action_reply_item) {
                // Reply and forward start the reply-channel task and leave the mode open.
                Document document = getSelectedItem(Document.class);
                if (document != null) {
                    startGetReplyChannelsTask(MailingType.Reply, document);
                }
            } else if (itemId == R.id.action_forward_item) {
                Document document = getSelectedItem(Document.class);
                if (document != null) {
                    startGetReplyChannelsTask(MailingType.Forward, document);
                }
            } else if (itemId == R.id.action_tag_multi_documents) {
                showTagDocumentDialog();
                mode.finish();
            } else if (itemId == R.id.action_share_item) {
                showShareActions(getSelectedItem(Document.class));
                mode.finish();
            } else if (itemId == R.id.action_delete_items) {
                // Delete leaves the mode open; deleteSelectedItems finishes it once the deletion
                // starts, so declining a confirmation dialog keeps the selection.
                handleDeleteAction();
            }

            // Returning true marks the click as handled even for ids not matched above.
            return true;
        }
    }

    /**
     * Combined callback for folder and document actions.
     */
    public interface ItemListCallbacks {

        /**
         * Asks the host to show another folder; used by the sent and drafts menu entries, folder
         * taps and back navigation.
         */
        void onFolderSelected(String folderId, String folderName, FolderType folderType);

        void onDocumentSelected(Document document);

        void onDraftSelected(Document document);

        void onOpenItemInformation(Document document);

        /**
         * Receives the documents collected by the pay-invoice action, including those read from
         * selected folders.
         */
        void onPayInvoices(List<Document> documents);

        /**
         * Called after each successful load with the folder just read.
         */
        void onFolderSelectionChanged(Folder mFolder);

    }
}
