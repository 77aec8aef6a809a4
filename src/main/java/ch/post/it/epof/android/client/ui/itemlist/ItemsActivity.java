/*
 * Shows one folder's item list inside the side-menu layout and receives the list fragment's
 * callbacks. The current folder's id, type and name live in fields: updateParameters sets them,
 * and replaceItemListFragment swaps in a new list fragment for a folder. Drawer selection, the
 * back key and system folders all navigate through these two methods. The last archive folder is
 * remembered, so reopening the archive from elsewhere returns to it. Paying invoices is a two-step
 * chain, first an invoice task and then a user-payment task, whose results arrive as event-bus
 * events while the activity is resumed.
 */
package ch.post.it.epof.android.client.ui.itemlist;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.DocumentType;
import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.domain.model.FolderType;
import ch.post.it.epof.android.client.domain.model.PaymentListType;
import ch.post.it.epof.android.client.persistence.dao.FolderDAO;
import ch.post.it.epof.android.client.process.base.BaseManager;
import ch.post.it.epof.android.client.process.base.BaseManager_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.rest.dto.InvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.OcrStatus;
import ch.post.it.epof.android.client.rest.dto.WrapperInvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.WrapperUserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.tasks.GetInvoicesWithDocumentIdsTask;
import ch.post.it.epof.android.client.tasks.GetInvoicesWithDocumentIdsTask_;
import ch.post.it.epof.android.client.tasks.GetUserPaymentWithDocumentIdsTask;
import ch.post.it.epof.android.client.tasks.GetUserPaymentWithDocumentIdsTask_;
import ch.post.it.epof.android.client.ui.base.BaseFragment;
import ch.post.it.epof.android.client.ui.base.OperationType;
import ch.post.it.epof.android.client.ui.base.ProgressFragmentDialog_;
import ch.post.it.epof.android.client.ui.document.DocumentActivity_;
import ch.post.it.epof.android.client.ui.document.info.DocumentInfoActivity_;
import ch.post.it.epof.android.client.ui.navigationdrawer.BaseSideMenuLayoutActivity;
import ch.post.it.epof.android.client.ui.payments.MultiplePaymentOrderActivity_;
import ch.post.it.epof.android.client.ui.payments.PaymentOrderActivity_;
import ch.post.it.epof.android.client.ui.payments.PaymentOrderFragment;
import ch.post.it.epof.android.client.ui.replyfordward.MessageEditorActivity_;
import ch.post.it.epof.android.client.ui.uploadfile.UploadFileActivity_;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.ui.utils.Utils;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * It's used to display a list of box items which can be documents or folders.
 */
public class ItemsActivity extends BaseSideMenuLayoutActivity implements ItemListFragment.ItemListCallbacks {

    /**
     * Request code for the document viewer; onActivityResult passes this result, like any other,
     * on to the list fragment.
     */
    private static final int OPEN_DOCUMENT_REQUEST_CODE = 181;

    /**
     * Tag under which the progress dialog is shown and later found again to dismiss it.
     */
    private static final String REFRESHING_PARSED_DOCUMENT_PROGRESS_DIALOG = "REFRESHING_PARSED_DOCUMENT";

    private static final Logger LOGGER = LoggerFactory.getLogger(ItemsActivity.class);

    /**
     * Folder shown now; read by getFragmentTag and createFragment, and changed through
     * updateParameters.
     */
    protected String mFolderId;

    protected FolderType mFolderType;

    protected String mFolderName;

    /**
     * Reaches only the first fragment: replaceItemListFragment always passes false, and
     * updateParameters clears this field.
     */
    protected boolean mStartInitialSync;

    /**
     * File handed in from another app for upload; checkActionSendFile consumes it on resume and
     * sets it back to null once the upload screen is started.
     */
    protected File mActionSendFile;

    /**
     * Specifies the last archive folder (folder which belongs to the USER_ROOT folder) which was selected.
     * If null, then nothing from the archive was selected yet.
     */
    protected String mLastSelectedArchiveFolderId;
    /**
     * Type and name are kept together with the id above so onOpenSystemFolder can rebuild the
     * remembered archive fragment in full.
     */
    protected FolderType mLastSelectedArchiveFolderType;
    protected String mLastSelectedArchiveFolderName;

    @Override
    protected String getFragmentTag() {
        // Tag is the fragment class name plus the current folder id; a null id puts the text null
        // into the tag, as Java string concatenation does.
        return ItemListFragment_.class.getSimpleName() + mFolderId;
    }

    @Override
    protected BaseFragment createFragment(Bundle savedInstanceState) {
        // The first fragment uses the fields as set from the intent or from retained state,
        // including the initial sync flag.
        return ItemListFragment_.builder()
                .mFolderId(mFolderId)
                .mFolderType(mFolderType)
                .mFolderName(mFolderName)
                .mStartInitialSync(mStartInitialSync)
                .build();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so task results that arrive while the activity is paused
        // are not handled here.
        EpofApplication.getEventBus().register(this);
        // Checked on every resume, so a file that came in with a new intent is uploaded once the
        // activity is back in front.
        checkActionSendFile();
    }

    @Override
    public void onPause() {
        EpofApplication.getEventBus().unregister(this);
        super.onPause();
    }

    @Override
    public void onOpenSystemFolder(String id, FolderType type, DocumentType documentType, String folderName) {
        // When the archive is opened from outside of it, restore the last selected archive folder
        if (type == FolderType.USER_ROOT && mFolderType != FolderType.USER_ROOT && mFolderType != FolderType.USER_FOLDER
            && mLastSelectedArchiveFolderId != null) {
            // Fields are updated before the swap so the new fragment's tag uses the restored
            // folder id.
            updateParameters(mLastSelectedArchiveFolderId, mLastSelectedArchiveFolderType, mLastSelectedArchiveFolderName);
            replaceItemListFragment(mLastSelectedArchiveFolderId, mLastSelectedArchiveFolderType, mLastSelectedArchiveFolderName);
        } else {
            // Opening the archive root from inside the archive, or with nothing remembered,
            // forgets the remembered folder. Example: current type USER_FOLDER and remembered id
            // X; opening USER_ROOT shows the root and sets X back to null.
            if (type == FolderType.USER_ROOT) {
                mLastSelectedArchiveFolderId = null;
                mLastSelectedArchiveFolderType = null;
                mLastSelectedArchiveFolderName = null;
            }
            updateParameters(id, type, folderName);
            replaceItemListFragment(id, type, folderName);
        }
    }

    protected void replaceItemListFragment(String id, FolderType type, String folderName) {
        // The old fragment drops its selection before it is replaced; the instanceof check also
        // covers a null fragment.
        if (mContentFragment != null && mContentFragment instanceof ItemListFragment) {
            ((ItemListFragment)mContentFragment).cleanupSelection();
        }
        // Replacement fragments never start the initial sync.
        mContentFragment = ItemListFragment_
                .builder()
                .mFolderId(id)
                .mFolderType(type)
                .mFolderName(folderName)
                .mStartInitialSync(false)
                .build();
        final FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The tag comes from mFolderId, not from id, so it names the new folder only when
        // updateParameters ran first, as in onOpenSystemFolder and onFolderSelected.
        transaction.replace(R.id.fragmentContainer, mContentFragment, getFragmentTag()).commit();
    }

    @Override
    public void onBackPressed() {
        // Recycle bin goes back to the archive root, and drafts and sent go
        // back to the inbox. The folder fields are left unchanged here.
        if (mFolderType == FolderType.RECYCLE_BIN) {
            replaceItemListFragment(null, FolderType.USER_ROOT, getString(R.string.archive));
        } else if (mFolderType == FolderType.DRAFTS || mFolderType == FolderType.SENT) {
            // an empty id would be the archive root: the inbox is named by its own id
            try {
                // The inbox id is read from the database; if the query fails, the error is logged
                // and the current list stays on screen.
                replaceItemListFragment(getFolderDao().queryWithType(FolderType.INBOX).getId(), FolderType.INBOX, getString(R.string.inbox));
            } catch (SQLException e) {
                EpofLog.e(LOGGER, "Error reading the inbox folder", e);
            }
        } else {
            // Let the current fragment handle the back navigation first
            if (!mContentFragment.onBackPressed()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onFolderSelectionChanged(Folder folder) {
        // Unlike onFolderSelected, no new fragment is built here; only the fields and the drawer
        // highlight follow the folder.
        updateParameters(folder.getId(), folder.getType(), folder.getName());
        mNavigationFragment.updateSelection(folder.getType());
    }

    @Override
    public void onFolderSelected(String id, String name, FolderType type) {
        updateParameters(id, type, name);

        // Remembered before the swap so onOpenSystemFolder can return here after the user leaves
        // the archive.
        if (type == FolderType.USER_ROOT || type == FolderType.USER_FOLDER) {
            // If another folder from the archive is selected, then remember this one
            mLastSelectedArchiveFolderId = id;
            mLastSelectedArchiveFolderType = type;
            mLastSelectedArchiveFolderName = name;
        }
        replaceItemListFragment(id, type, name);
    }

    @Override
    public void onDocumentSelected(Document document) {
        // Documents still queued or in OCR are synced first so the viewer gets the parsed content;
        // all others open as they are.
        if (document.getOcrStatus() == OcrStatus.Queued || document.getOcrStatus() == OcrStatus.InProcess) {
            syncDocumentAndOpen(document);
        } else {
            openDocumentActivity(document);
        }
    }

    /**
     * ItemsActivity_ overrides this method to run it through a background executor, so the sync
     * and the database read below happen off the main thread.
     */
    protected void syncDocumentAndOpen(Document document) {
        // The dialog is shown under a fixed tag so dismissDialogByTag can find it on both paths
        // below.
        String progressDialogTag = REFRESHING_PARSED_DOCUMENT_PROGRESS_DIALOG;
        ProgressFragmentDialog_.builder()
                               .dialogContent(getString(R.string.refreshing_parsed_document))
                               .build()
                               .show(getSupportFragmentManager(), progressDialogTag);

        SynchronizationService_.getInstance_(this).syncDocumentSynchronizationFor(document);

        BaseManager baseManager = BaseManager_.getInstance_(this);
        try {
            // The row is read again by id after the sync, so the viewer receives what the sync
            // stored rather than the instance passed in.
            Document refreshedDocument = baseManager.getDatabaseHelper().getDocumentDao()
                    .queryForId(document.getId());
            Utils.dismissDialogByTag(this, progressDialogTag);
            openDocumentActivity(refreshedDocument);
        } catch (SQLException e) {
            EpofLog.e(LOGGER, "Error syncing document with pending OCR scanning", e);
            // On failure the dialog is still dismissed, but no document is opened.
            Utils.dismissDialogByTag(this, progressDialogTag);
        }
    }

    public void openDocumentActivity(Document document) {
        // Started for a result under OPEN_DOCUMENT_REQUEST_CODE, which onActivityResult forwards
        // to the list fragment.
        DocumentActivity_.intent(this)
                .mDocument(document)
                .startForResult(OPEN_DOCUMENT_REQUEST_CODE);
    }

    @Override
    public void onDraftSelected(Document document) {
        // Drafts open in the message editor in edit mode instead of in the viewer.
        MessageEditorActivity_.intent(this)
                .mOperationType(OperationType.Edit)
                .mDocument(document)
                .start();
    }

    @Override
    public void onOpenItemInformation(Document document) {
        DocumentInfoActivity_.intent(this)
                .mDocument(document)
                .start();
    }

    @Override
    public void onPayInvoices(List<Document> selectedDocumentList) {
        // Ids are copied in list order into an array for the task.
        int numberOfDocuments = selectedDocumentList.size();
        String[] documents = new String[numberOfDocuments];
        for(int i = 0; i < selectedDocumentList.size(); i++) {
            documents[i] = selectedDocumentList.get(i).getId();
        }

        GetInvoicesWithDocumentIdsTask.Parameter parameter;
        // The two branches differ only in the fifth flag, the one the result later reports as
        // isCalledFromItemList: false for one document, true otherwise. Example: 3 selected
        // documents give an array of 3 ids with the flag true; an empty list also takes the second
        // branch, with an empty array.
        if (numberOfDocuments == 1) {
            parameter = new GetInvoicesWithDocumentIdsTask.Parameter(
                    documents,false, false, false,
                    false, false, EpofSharedPreferences.getFastPayment());
        } else {
            parameter = new GetInvoicesWithDocumentIdsTask.Parameter(
                    documents,false, false, false,
                    true, false, EpofSharedPreferences.getFastPayment());
        }

        // The task's result comes back through onEvent(GetInvoicesWithDocumentIdsTask.Result).
        GetInvoicesWithDocumentIdsTask_.getInstance_(this).execute(parameter);
    }

    public void onEvent(final GetInvoicesWithDocumentIdsTask.Result result) {

        // Ignore results of calls started from another activity
        if (result.getStartingClass() != null && !result.getStartingClass().equals(getClass()) ) {
            return;
        }

        if (result.isSucceeded()) {
            // Exactly one invoice leads to the user-payment lookup; zero or several invoices open
            // the multiple payment list.
            if (result.getResult().size() == 1) {
                // There is a single invoice to pay, so its user payment is fetched.
                GetInvoicesWithDocumentIdsTask.Parameter parameter =
                        new GetInvoicesWithDocumentIdsTask.Parameter(new String[]{result.getResult().get(0).getDocumentId()},
                                true, false, false,
                                result.isCalledFromItemList(), result.isCalledFromScanList(),
                                result.isFastPayment());
                // The answer arrives in onEvent(GetUserPaymentWithDocumentIdsTask.Result).
                GetUserPaymentWithDocumentIdsTask_.getInstance_(this).execute(parameter);

            } else {
                // Else, we display the list of all the invoices to pay.
                MultiplePaymentOrderActivity_
                        .intent(this)
                        .mWrapperInvoiceWithAdditionalDataDtos(new WrapperInvoiceWithAdditionalDataDto(result.getResult().toArray(
                                new InvoiceWithAdditionalDataDto[result.getResult().size()])))
                        .mCalledFromSimpleList(true)
                        .mCalledFromItemList(result.isCalledFromItemList())
                        .mCalledFromScanList(result.isCalledFromScanList())
                        .mFastPayment(result.isFastPayment())
                        .mPaymentListType(PaymentListType.Simple)
                        .start();
            }
        } else {
            EpofLog.e(LOGGER, "error when retrieving the invoices from the server", result.getException());
            new AlertDialog.Builder(this)
                    .setTitle(R.string.server_problem_title)
                    .setMessage(getString(R.string.server_problem_generic_error))
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    }

    /**
     * Unlike the invoice handler, this one does not filter by starting class. Success with at
     * least one payment opens the payment screen and returns; every other case falls through to
     * the shared dialog held in builder.
     */
    public void onEvent(final GetUserPaymentWithDocumentIdsTask.Result result) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if (result.isSucceeded()) {
            if (result.getResult().length > 0) {
                // One payment gives single-payment mode and more give multiple-invoice mode; for
                // example, 2 payments open in MULTIPLE_INVOICE_MODE.
                PaymentOrderActivity_.intent(this)
                        .mWrapperUserPaymentWithAdditionalDataDtos(new WrapperUserPaymentWithAdditionalDataDto(result.getResult()))
                        .paymentViewMode(result.getResult().length == 1 ? PaymentOrderFragment.PaymentViewMode.SINGLE_PAYMENT_MODE : PaymentOrderFragment.PaymentViewMode.MULTIPLE_INVOICE_MODE)
                        .goDirectlyToFirstPayment(result.goDirectlyToFirstPayment())
                        .paymentOnlyPrepared(false)
                        .calledFromMenu(true)
                        .start();
                return;

            } else {
                // An empty result gives a dialog with an empty title and the no-payment text.
                builder.setTitle("");
                builder.setMessage(getString(R.string.no_payment_found_text));
            }

        } else {
            EpofLog.e(LOGGER, "error when retrieving the user payment from the server", result.getException());
            builder.setTitle(R.string.server_problem_title);

            // The exception's text is shown when present; a missing exception or an empty message
            // falls back to the generic server error.
            if (result.getException() == null || StringUtils.isEmpty(result.getException().getLocalizedMessage())) {
                builder.setMessage(getString(R.string.server_problem_generic_error));

            } else {
                builder.setMessage(result.getException().getLocalizedMessage());
            }
        }

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result reaches the fragment only when it is an ItemListFragment; the instanceof
        // check also rules out null.
        super.onActivityResult(requestCode, resultCode, data);
        if (mContentFragment != null && mContentFragment instanceof ItemListFragment) {
            mContentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void updateParameters(String folderId, FolderType folderType, String folderName) {
        // Any folder change turns off the initial sync, so a fragment created later through
        // createFragment does not start it again.
        mStartInitialSync = false;
        mFolderId = folderId;
        mFolderType = folderType;
        mFolderName = folderName;
    }

    /**
     * Check if a file has to be uploaded from external app
     */
    private void checkActionSendFile() {
        // No pending file: nothing to do.
        if (mActionSendFile == null) {
            return;
        }
        try {
            // Uploads go to the archive root folder, looked up by its type.
            Folder folder = getFolderDao().queryWithType(FolderType.USER_ROOT);
            UploadFileActivity_.intent(this).folderId(folder.getId()).actionSendFile(mActionSendFile).start();
            // Cleared only after the upload screen is started, so a later resume does not start it
            // a second time.
            mActionSendFile = null;
        } catch (SQLException e) {
            AlertDialog.Builder errorDialog = new AlertDialog.Builder(this);
            // The dialog cannot be cancelled, so OK is the only way to close it and clear the
            // pending file; until OK is tapped, a later resume tries the upload again.
            errorDialog.setCancelable(false);
            errorDialog.setTitle(getString(R.string.info_failure));
            errorDialog.setMessage(getString(R.string.unhandled_exception_text));
            errorDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    mActionSendFile = null;
                    dialog.dismiss();
                }
            });
            errorDialog.show();
        }
    }

    private FolderDAO getFolderDao() throws SQLException {
        // The DAO is fetched through BaseManager's database helper on each call; any SQLException
        // is left to the caller.
        BaseManager baseManager = BaseManager_.getInstance_(this);
        return baseManager.getDatabaseHelper().getFolderDao();
    }
}
