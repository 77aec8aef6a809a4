/*
 * Edits a document's sender, subject, category and payment-info flag, then sends the change with
 * an update task. initPresenter stores the document and mail; after a recreation,
 * restorePresenterState takes them back from the Bundle. resume copies the document into the view
 * and builds the category list. save copies the view back into the document and starts the task.
 * The task's UpdateDocumentTaskResult arrives through onEvent, which closes the progress dialog
 * and then either finishes the activity or shows an alert. resume must run before save, because
 * save indexes the category array that resume fills.
 */
package ch.post.it.epof.android.client.ui.document.info;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.DocumentType;
import ch.post.it.epof.android.client.domain.model.DocumentUpdateType;
import ch.post.it.epof.android.client.domain.model.Mail;
import ch.post.it.epof.android.client.tasks.BaseTaskInterface;
import ch.post.it.epof.android.client.tasks.SendUpdatedDocumentTask;
import ch.post.it.epof.android.client.tasks.SendUpdatedDocumentTask_;
import ch.post.it.epof.android.client.tasks.result.UpdateDocumentTaskResult;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBasePresenter;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class DocumentInfoEditorPresenter extends MvpBasePresenter<DocumentInfoEditorContract.View>
        implements DocumentInfoEditorContract.Presenter {

    private static final Logger LOGGER = LoggerFactory
            .getLogger(DocumentInfoEditorPresenter.class);

    public static final String UPDATE_DOCUMENT_PROGRESS_DIALOG = "UPDATE_DOCUMENT_PROGRESS_DIALOG";

    @RootContext
    Context mContext;

    private Document mDocument;
    private Mail mMail;

    /**
     * Filled in resume in the same order as the names handed to the view, so a selected position
     * maps straight to a DocumentType. It stays null until resume has run.
     */
    private DocumentType[] mAvailableCategories;

    /**
     * The live update task is kept so that a later save can check whether it may be restarted,
     * instead of always starting a new one.
     */
    private SendUpdatedDocumentTask mSendUpdateDocumentTask;
    /**
     * Set only through setSendUpdatedDocumentTask. While it is non-null, every save runs it and
     * skips the real task and its restart check.
     */
    private BaseTaskInterface<Document, Void, UpdateDocumentTaskResult> mMockedSendUpdatedDocumentTask;

    @Override
    public void initPresenter(DocumentInfoEditorContract.View view, Document document, Mail mail) {
        super.initPresenter(view);
        mDocument = document;
        mMail = mail;
    }

    @Override
    public void savePresenterState(Bundle outState) {
        super.savePresenterState(outState);
        // These keys must match the ones read in restorePresenterState.
        outState.putSerializable("mMail", mMail);
        outState.putSerializable("mDocument", mDocument);
    }

    @Override
    public void restorePresenterState(Bundle savedInstanceState) {
        super.restorePresenterState(savedInstanceState);
        // The bundle is null on first creation; the fields then keep what initPresenter set.
        if (savedInstanceState != null) {
            mDocument = (Document) savedInstanceState.getSerializable("mDocument");
            mMail = (Mail) savedInstanceState.getSerializable("mMail");
        }
    }

    @Override
    public void resume() {
        super.resume();

        // Note:
        // If a document is added via an attachment or received via a mail all fields are prefilled and not editable
        getView().setSenderEnabled(mDocument.isUploadedFile() || mDocument.isSwissPostBox());
        // TextUtils.isEmpty treats both null and "" as empty, so the uploader name is shown in
        // either case. getSender() itself is called without a null check.
        if (!TextUtils.isEmpty(mDocument.getSender().getDisplayName())) {
            getView().setSenderText(mDocument.getSender().getDisplayName());
        } else {
            getView().setSenderText(mDocument.getUploaderName());
        }

        getView().setSubjectText(mDocument.getTitle());

        // Swiss Post Box documents offer the categories from getValuesForSpb; every other document
        // offers the file-upload set.
        mAvailableCategories = mDocument.isSwissPostBox() ? DocumentType.getValuesForSpb() : DocumentType.getValuesForFileUpload();
        List<String> categories = new ArrayList<>();
        // Stays 0 when the document's type is not in the array, so the first category is selected.
        // Example: with four categories and the type at index 2, position becomes 2. If a type
        // appeared twice, the last match would win.
        int position = 0;
        int index = 0;
        for (DocumentType currentType : mAvailableCategories) {
            categories.add(currentType.getName());
            if (currentType.equals(mDocument.getDocumentType())) {
                position = index;
            }
            index++;
        }
        getView().setCategoryNames(categories);
        getView().setSelectedCategoryAtPosition(position);

        // Only uploaded files may change category. Yet save also writes a category for Swiss Post
        // Box documents, taking it from the position preselected here.
        getView().setChangeOfCategoryEnabled(mDocument.isUploadedFile());

        // When e-payment is off, the checkbox is hidden and save leaves the document's invoice
        // flag untouched.
        if (EpofApplication.isEnableEPaymentFeatures()) {
            getView().setPaymentInfoVisible(true);
            getView().setPaymentInfoChecked(mDocument.isHasInvoiceInformation());
        } else {
            getView().setPaymentInfoVisible(false);
        }

    }

    @Override
    public synchronized void save() {
        // Only in these cases are sender and category read back, matching the fields that resume
        // enabled. The sender text is written both as the sender display name and as the sender's
        // email display name.
        if (mDocument.isUploadedFile() || mDocument.isSwissPostBox()) {
            mDocument.setSenderDisplayName(getView().getSenderText());
            mDocument.getSender().setEmailDisplayName(getView().getSenderText());
            mDocument.setDocumentType(mAvailableCategories[getView().getSelectedCategoryPosition()]);
        }
        mDocument.setTitle(getView().getSubjectText());
        if (EpofApplication.isEnableEPaymentFeatures()) {
            mDocument.setHasInvoiceInformation(getView().isPaymentInfoChecked());
        }

        // A mocked task, when set, is used instead of the real one
        if (mMockedSendUpdatedDocumentTask != null) {
            getView().showProgressDialog(mContext.getString(R.string.document_progress_dialog),
                    UPDATE_DOCUMENT_PROGRESS_DIALOG);
            mDocument.setUpdateTypeToExecute(DocumentUpdateType.DOCUMENT_META_INFO);
            mMockedSendUpdatedDocumentTask.execute(mDocument);
        } else {
            // The first save creates the task. Later saves replace it only when canBeRestarted is
            // true. Otherwise no dialog or task is started, although the document fields above
            // have already been changed.
            if (mSendUpdateDocumentTask == null) {
                getView().showProgressDialog(mContext.getString(R.string.document_progress_dialog),
                        UPDATE_DOCUMENT_PROGRESS_DIALOG);
                mDocument.setUpdateTypeToExecute(DocumentUpdateType.DOCUMENT_META_INFO);
                mSendUpdateDocumentTask = SendUpdatedDocumentTask_.getInstance_(mContext);
                mSendUpdateDocumentTask.execute(mDocument);
            } else if (mSendUpdateDocumentTask.canBeRestarted()) {
                // The running task is cancelled before a new instance replaces it, so only the
                // newest task keeps going.
                mSendUpdateDocumentTask.cancel(true);
                getView().showProgressDialog(mContext.getString(R.string.document_progress_dialog),
                        UPDATE_DOCUMENT_PROGRESS_DIALOG);
                mDocument.setUpdateTypeToExecute(DocumentUpdateType.DOCUMENT_META_INFO);
                mSendUpdateDocumentTask = SendUpdatedDocumentTask_.getInstance_(mContext);
                mSendUpdateDocumentTask.execute(mDocument);
            }
        }

    }

    // ----------------------------------
    // Eventbus Events
    // ----------------------------------

    public void onEvent(UpdateDocumentTaskResult result) {
        // The dialog is closed on both success and failure, before the outcome is handled.
        getView().dismissDialogByTag(UPDATE_DOCUMENT_PROGRESS_DIALOG);
        if (result.isSucceeded()) {
            getView().finishActivityReturningExtras();
        } else {
            // On failure, getException() is dereferenced without a null check.
            EpofLog.e(LOGGER, "Update document task failed: " + result.getException().toString());
            getView().showAlert(mContext.getString(R.string.info_failure), mContext.getString(R.string.error_updating_documents_failed));
        }
    }

    // -------------------------------------------------------------
    // Setter for a mocked update task
    // -------------------------------------------------------------

    public void setSendUpdatedDocumentTask(BaseTaskInterface<Document, Void, UpdateDocumentTaskResult> task) {
        mMockedSendUpdatedDocumentTask = task;
    }

}
