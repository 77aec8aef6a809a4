/*
 * Presenter for the message editor that runs four kinds of background work (loading a draft,
 * fetching reply restrictions, uploading an attachment, saving a draft) and handles each kind of
 * result in an onEvent overload that updates the bound view. Every start method is synchronized
 * and follows one rule: a test double, if set, is always used; otherwise a task is created when
 * none exists, or replaced when the current one reports it can be restarted, and in any other case
 * the request is dropped. A loader fetches the system folders on each loadLocalData call and hands
 * the archive and inbox folders to the view. initPresenter has to run before loadLocalData, and
 * mContext has to be set before any task starts.
 */
package ch.post.it.epof.android.client.ui.replyfordward;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.Contact;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.DocumentType;
import ch.post.it.epof.android.client.domain.model.Draft;
import ch.post.it.epof.android.client.domain.model.FolderType;
import ch.post.it.epof.android.client.exception.business.ItemNotFoundException;
import ch.post.it.epof.android.client.exception.business.SaveDraftValidationException;
import ch.post.it.epof.android.client.exception.technical.AbortByUserException;
import ch.post.it.epof.android.client.loaders.SystemFolderItemLoader;
import ch.post.it.epof.android.client.tasks.AttachmentsUploadTask;
import ch.post.it.epof.android.client.tasks.AttachmentsUploadTaskParam;
import ch.post.it.epof.android.client.tasks.AttachmentsUploadTask_;
import ch.post.it.epof.android.client.tasks.BaseTaskInterface;
import ch.post.it.epof.android.client.tasks.BaseTaskWithInitInterface;
import ch.post.it.epof.android.client.tasks.GetDraftTask;
import ch.post.it.epof.android.client.tasks.GetDraftTask_;
import ch.post.it.epof.android.client.tasks.GetReplyRestrictionsTask;
import ch.post.it.epof.android.client.tasks.GetReplyRestrictionsTask_;
import ch.post.it.epof.android.client.tasks.SaveDraftTask;
import ch.post.it.epof.android.client.tasks.SaveDraftTask_;
import ch.post.it.epof.android.client.tasks.parameter.GetReplyRestrictionsParameter;
import ch.post.it.epof.android.client.tasks.parameter.SaveDraftParameter;
import ch.post.it.epof.android.client.tasks.result.AttachmentsUploadTaskResult;
import ch.post.it.epof.android.client.tasks.result.DeleteAttachmentsTaskResult;
import ch.post.it.epof.android.client.tasks.result.GetDraftTaskResult;
import ch.post.it.epof.android.client.tasks.result.GetReplyRestrictionsResult;
import ch.post.it.epof.android.client.tasks.result.SaveDraftTaskResult;
import ch.post.it.epof.android.client.ui.base.AlertActionsHandler;
import ch.post.it.epof.android.client.ui.base.OperationType;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBasePresenter;
import ch.post.it.epof.android.client.ui.folderlist.SystemFolderItem;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageEditorPresenter extends MvpBasePresenter<MessageEditorContract.View> implements MessageEditorContract.Presenter,
        LoaderManager.LoaderCallbacks<List<SystemFolderItem>> {

    /**
     * The one loader id used by both restartLoader and destroyLoader.
     */
    private static final int SYSTEM_FOLDER_LOADER_ID = 0;

    private static final Logger LOGGER = LoggerFactory.getLogger(MessageEditorPresenter.class);

    /**
     * Assigned in initPresenter; loadLocalData and onLoadFinished dereference it, so they throw a
     * NullPointerException if called before initPresenter.
     */
    private LoaderManager mLoaderManager;
    /**
     * Set by the subclass; used both to obtain task instances and to look up alert and toast
     * strings.
     */
    Context mContext;

    /**
     * Task references stay null until the first start and are not cleared after a task finishes or
     * is cancelled, so later starts go through canBeRestarted.
     */
    protected GetDraftTask mGetDraftTask;
    protected GetReplyRestrictionsTask mGetReplyRestrictionsTask;
    protected AttachmentsUploadTask mAttachmentsUploadTask;
    protected SaveDraftTask mSaveDraftTask;
    /**
     * Single injected loader instance; onCreateLoader returns it whatever id is asked for.
     */
    protected SystemFolderItemLoader mSystemFolderItemLoader;

    // For Tests
    protected BaseTaskInterface<String, Void, GetDraftTaskResult> mMockedGetDraftTask;
    protected BaseTaskInterface<GetReplyRestrictionsParameter, Void, GetReplyRestrictionsResult> mMockedGetReplyRestrictionsTask;
    protected BaseTaskWithInitInterface<AttachmentsUploadTaskParam, Void, AttachmentsUploadTaskResult> mMockedAttachmentsUploadTask;
    protected BaseTaskInterface<SaveDraftParameter, Void, SaveDraftTaskResult> mMockedSaveDraftTask;

    /**
     * Binds the given View and the loader manager to the Presenter.
     *
     * @param view
     *            - given View
     * @param loaderManager
     *            - the loader manager used to load the system folders
     */
    @Override
    public void initPresenter(MessageEditorContract.View view, LoaderManager loaderManager) {
        super.initPresenter(view);
        mLoaderManager = loaderManager;
    }

    @Override
    public void savePresenterState(Bundle outState) {
        super.savePresenterState(outState);
    }

    @Override
    public void restorePresenterState(Bundle state) {
        super.restorePresenterState(state);
    }

    /**
     * Start Loading data
     */
    @Override
    public void loadLocalData() {
        // restartLoader drops any existing loader with this id and starts a new load, which asks
        // onCreateLoader for a loader and reports results back to this presenter, so each call
        // refreshes the folders.
        mLoaderManager.restartLoader(SYSTEM_FOLDER_LOADER_ID, null, this);
    }

    /**
     * Create for the loader configured to load the system folders list
     *
     * @param id
     *            - the unique loader id
     * @param args
     *            - the argument used to create the loader
     * @return the created loader
     */
    @Override
    public Loader<List<SystemFolderItem>> onCreateLoader(int id, Bundle args) {
        // Both parameters are ignored; the load fails if setSystemFolderItemLoader or the subclass
        // has not supplied the loader.
        return mSystemFolderItemLoader;
    }

    /**
     * Called when the loader retrieved the system folder list
     *
     * @param loader
     *            the invoked {@link Loader}
     * @param systemFolderItemList
     *            the loaded list of {@link SystemFolderItem}
     */
    @Override
    public void onLoadFinished(Loader<List<SystemFolderItem>> loader, List<SystemFolderItem> systemFolderItemList) {
        // Folder types other than USER_ROOT and INBOX are ignored. If a type occurs twice, the
        // later item is the one kept.
        // Destroying the loader resets it (onLoaderReset clears both folders), so it comes first.
        mLoaderManager.destroyLoader(SYSTEM_FOLDER_LOADER_ID);
        // Example: items [INBOX a, USER_ROOT b, INBOX c] leave the view with archive b and inbox
        // c, while any other folder type changes nothing.
        for (SystemFolderItem systemFolderItem : systemFolderItemList) {
            if (systemFolderItem.getFolderType() == FolderType.USER_ROOT) {
                // Archive folder
                getView().setArchiveFolder(systemFolderItem);
            } else if (systemFolderItem.getFolderType() == FolderType.INBOX) {
                // Inbox folder
                getView().setInboxFolder(systemFolderItem);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<List<SystemFolderItem>> loader) {
        // Clearing both folders means a reset never leaves the view holding folders from an
        // earlier load.
        getView().setArchiveFolder(null);
        getView().setInboxFolder(null);
    }

    /**
     * Resume the presenter
     */
    @Override
    public void resume() {
        super.resume();
    }

    /**
     * Pause the presenter
     */
    @Override
    public void pause() {
        // Cancel all running tasks at once
        if (mGetDraftTask != null) {
            // cancel(true) asks the running task to stop with interruption, but the reference is
            // kept, so after resume a start call only replaces the task if canBeRestarted returns
            // true.
            mGetDraftTask.cancel(true);
        }
        if (mGetReplyRestrictionsTask != null) {
            mGetReplyRestrictionsTask.cancel(true);
        }
        if (mAttachmentsUploadTask != null) {
            mAttachmentsUploadTask.cancel(true);
        }
        if (mSaveDraftTask != null) {
            mSaveDraftTask.cancel(true);
        }
        // The tasks are cancelled before the base presenter pauses.
        super.pause();
    }

    @Override
    public synchronized void startGetDraftTask(String draft) {

        // The test double always wins when set, and mGetDraftTask is left untouched.
        if (mMockedGetDraftTask != null) {

            mMockedGetDraftTask.execute(draft);
        } else if (mGetDraftTask == null) {

            // First request: a task is obtained and run for the given draft.
            mGetDraftTask = GetDraftTask_.getInstance_(mContext);
            mGetDraftTask.execute(draft);
        } else if (mGetDraftTask.canBeRestarted()) {

            // A restartable task is cancelled before a fresh instance runs with the new draft;
            // when canBeRestarted returns false, the request is silently ignored.
            mGetDraftTask.cancel(true);
            mGetDraftTask = GetDraftTask_.getInstance_(mContext);
            mGetDraftTask.execute(draft);
        }
    }

    @Override
    public synchronized void startGetReplyRestrictionsTask(Contact sendToContact, DocumentType documentType) {

        // The parameter is built once, up front, so every branch runs with the same contact and
        // document type.
        GetReplyRestrictionsParameter param = new GetReplyRestrictionsParameter(sendToContact, documentType);

        if (mMockedGetReplyRestrictionsTask != null) {

            mMockedGetReplyRestrictionsTask.execute(param);
        } else if (mGetReplyRestrictionsTask == null) {

            mGetReplyRestrictionsTask = GetReplyRestrictionsTask_.getInstance_(mContext);
            mGetReplyRestrictionsTask.execute(param);
        } else if (mGetReplyRestrictionsTask.canBeRestarted()) {

            mGetReplyRestrictionsTask.cancel(true);
            mGetReplyRestrictionsTask = GetReplyRestrictionsTask_.getInstance_(mContext);
            mGetReplyRestrictionsTask.execute(param);
        }
    }

    @Override
    public synchronized void startAttachmentsUploadTask(Uri attachment, boolean showProgress, String fileName, Long fileLength, String fileType, Document openedDocument,
            String draftSessionId) throws FileNotFoundException {
        // openInputStream throws FileNotFoundException to the caller when the URI cannot be
        // opened. In the three run branches the stream goes to the task inside the parameter, and
        // in the final branch this method closes it itself.
        InputStream attachmentStream = getView().getMvpActivity().getContentResolver().openInputStream(attachment);
        // A new progress listener is created for each call from the document, the attachment URI
        // and the showProgress flag.
        AttachmentsUploadTaskParam param = new AttachmentsUploadTaskParam(
                openedDocument,
                fileType,
                attachmentStream,
                fileLength,
                fileName,
                draftSessionId,
                null,
                getView().createProgressListener(openedDocument, attachment, showProgress));
        if (mMockedAttachmentsUploadTask != null) {
            // init runs before execute, and its return value is given to the view as the stoppable
            // operation, so the view can stop the upload once it starts.
            getView().setStoppableOperation(mMockedAttachmentsUploadTask.init(new AttachmentsUploadTaskParam[] { param }));
            mMockedAttachmentsUploadTask.execute(param);
        } else if (mAttachmentsUploadTask == null) {
            mAttachmentsUploadTask = AttachmentsUploadTask_.getInstance_(mContext);
            getView().setStoppableOperation(mAttachmentsUploadTask.init(new AttachmentsUploadTaskParam[] { param }));
            mAttachmentsUploadTask.execute(param);
        } else if (mAttachmentsUploadTask.canBeRestarted()) {
            mAttachmentsUploadTask.cancel(true);
            mAttachmentsUploadTask = AttachmentsUploadTask_.getInstance_(mContext);
            getView().setStoppableOperation(mAttachmentsUploadTask.init(new AttachmentsUploadTaskParam[] { param }));
            mAttachmentsUploadTask.execute(param);
        } else if (attachmentStream != null) {
            try {
                attachmentStream.close();
            } catch (IOException e) {
                EpofLog.i(LOGGER, "Closing attachment stream failed", e);
            }
        }
    }

    @Override
    public synchronized void startSaveDraftTask(Draft draft, String draftSessionId) {
        // Same selection rule as the other start methods; a new SaveDraftParameter is built inside
        // each branch that runs.
        if (mMockedSaveDraftTask != null) {

            mMockedSaveDraftTask.execute(new SaveDraftParameter(draft, draftSessionId));
        } else if (mSaveDraftTask == null) {

            mSaveDraftTask = SaveDraftTask_.getInstance_(mContext);
            mSaveDraftTask.execute(new SaveDraftParameter(draft, draftSessionId));
        } else if (mSaveDraftTask.canBeRestarted()) {

            mSaveDraftTask.cancel(true);
            mSaveDraftTask = SaveDraftTask_.getInstance_(mContext);
            mSaveDraftTask.execute(new SaveDraftParameter(draft, draftSessionId));
        }
    }

    // ============================================================================================
    // Events from task results
    // ============================================================================================

    public void onEvent(final AttachmentsUploadTaskResult result) {

        // On success the progress display ends, the view receives the server result together with
        // the uploaded document, and draft saving is enabled again below.
        if (result.isSucceeded()) {

            EpofLog.i(LOGGER, "upload success: " + result.getUpLoadDoc().getFileName());
            getView().onProgressEnd(result.getUpLoadDoc());
            getView().upDateOnSuccessUpLoad(result.getResult(), result.getUpLoadDoc());

        } else {

            // The upload document can be null on failure, so the log text falls back to a
            // placeholder name; the same possibly-null document is passed on to
            // upDateOnFailUpLoad.
            EpofLog.i(LOGGER,
                    "UpLoading failed:" + (result.getUpLoadDoc() != null ? result.getUpLoadDoc().getFileName() : "NoDOC(null)"),
                    result.getException());
            // A user abort shows the stop message and returns early, skipping enableSaveDraft; any
            // other failure shows the generic upload error and still reaches enableSaveDraft.
            if (result.getException() instanceof AbortByUserException) {
                getView().upDateOnFailUpLoad(result.getUpLoadDoc(), R.string.stop_download);
                return;
            } else {
                getView().upDateOnFailUpLoad(result.getUpLoadDoc(), R.string.upload_attachment_failed);
            }
        }
        getView().enableSaveDraft();
    }

    /**
     * Handle of the result event from the GetReplyRestrictionsTask
     */
    public void onEvent(final GetReplyRestrictionsResult event) {

        // On success the channel is stored on the view and its mailing channel copied onto the
        // current draft, which therefore has to exist. The form is refreshed only after both
        // updates, and channelUpdated runs last.
        if (event.isSucceeded()) {
            EpofLog.i(LOGGER, "GetReplyRestrictionsResult succeeded");

            getView().setChannel(event.getResult());
            getView().getDraft().setMailingChannelType(event.getResult().getMailingChannel());
            getView().updateForm();
            getView().channelUpdated();
        } else {
            EpofLog.i(LOGGER, "GetReplyRestrictionsResult failed");
            // Failure offers no retry: the alert's action finishes the activity.
            getView().showAlert(
                    mContext.getString(R.string.action_load_contact_information_title),
                    mContext.getString(R.string.action_load_contact_information_failed),
                    new AlertActionsHandler() {
                        @Override
                        public void execute() {
                            getView().getMvpActivity().finish();
                        }
                    });
        }
    }

    /**
     * Handle of the result event from the GetDraftTask
     */
    public void onEvent(final GetDraftTaskResult event) {

        // The draft is stored first, so the later view calls act on the loaded draft.
        if (event.isSucceeded()) {
            EpofLog.i(LOGGER, "GetDraftTaskResult succeeded");

            getView().setDraft(event.getResult());
            // The channel is chosen in order: the draft's own channel wins, then any channel the
            // view already has is kept, and otherwise restrictions are fetched for the draft's
            // contact and the view document's type. Example: a draft with no channel opened in a
            // view with no channel triggers the fetch, and its result later calls updateForm
            // again.
            if (event.getResult().getChannel() != null) {
                getView().setChannel(event.getResult().getChannel());
                getView().channelUpdated();
            } else if (getView().getChannel() == null) {
                startGetReplyRestrictionsTask(event.getResult().getSendToContact(), getView().getDocument().getDocumentType());
            }
            // These updates run in all three channel cases, so the form refresh below shows the
            // draft's mailing type and contact even while a restrictions fetch is still pending.
            getView().setMailingType(event.getResult().getMailingType());
            getView().setSendToContact(event.getResult().getSendToContact());
            getView().updateForm();
        } else {
            EpofLog.i(LOGGER, "GetDraftTaskResult failed");

            // A draft that no longer exists gets a short toast and is reported to the listener
            // rather than closing the editor; any other failure shows an alert whose action
            // finishes the activity.
            if (event.getException() instanceof ItemNotFoundException) {
                Toast.makeText(getView().getMvpActivity(),
                        mContext.getString(R.string.draft_not_exist_message),
                        Toast.LENGTH_SHORT).show();
                getView().getListener().onDraftNotFound();
            } else {
                getView().showAlert(
                        mContext.getString(R.string.action_load_draft_title),
                        mContext.getString(R.string.action_load_draft_failed),
                        new AlertActionsHandler() {
                            @Override
                            public void execute() {
                                getView().getMvpActivity().finish();
                            }
                        });
            }
        }
    }

    public void onEvent(final SaveDraftTaskResult event) {

        if (event.isSucceeded()) {
            EpofLog.i(LOGGER, "SaveDraftTaskResult succeeded");

            // The saved draft returned by the task replaces the view's draft, and the operation
            // type becomes Edit.
            getView().setDraft(event.getResult());
            getView().setOperationType(OperationType.Edit);
            // A validated draft goes on to the listener, passing the draft just stored; otherwise
            // the editor closes.
            if (event.getResult().isValidate()) {
                getView().getListener().onContinue(getView().getDraft());
            } else {
                getView().getMvpActivity().finish();
            }
        } else {
            EpofLog.i(LOGGER, "SaveDraftTaskResult failed");

            Exception exception = event.getException();
            // Validation failures pass their messages to the view, whose override posts them to
            // the UI thread; any other failure shows an alert with no follow-up action.
            if (exception instanceof SaveDraftValidationException) {
                List<String> validationMessages = ((SaveDraftValidationException) exception).getMessages();
                getView().showValidationMessages(validationMessages);
            } else {
                getView().showAlert(
                        mContext.getString(R.string.action_save_draft_title),
                        mContext.getString(R.string.action_save_draft_failed));
            }
        }
    }

    public void onEvent(DeleteAttachmentsTaskResult result) {
        // The activity finishes only when deletion succeeded; a failed deletion is ignored here.
        if (result.isSucceeded()) {
            getView().getMvpActivity().finish();
        }
    }

    /**
     * Once a test double is set, the matching start method uses it on every later call, because
     * that branch is checked first.
     */
    public void setMockedGetDraftTask(BaseTaskInterface<String, Void, GetDraftTaskResult> mMockedGetDraftTask) {
        this.mMockedGetDraftTask = mMockedGetDraftTask;
    }

    public void setMockedGetReplyRestrictionsTask(
            BaseTaskInterface<GetReplyRestrictionsParameter, Void, GetReplyRestrictionsResult> mMockedGetReplyRestrictionsTask) {
        this.mMockedGetReplyRestrictionsTask = mMockedGetReplyRestrictionsTask;
    }

    public void setMockedAttachmentsUploadTask(
            BaseTaskWithInitInterface<AttachmentsUploadTaskParam, Void, AttachmentsUploadTaskResult> mockedAttachmentsUploadTask) {
        mMockedAttachmentsUploadTask = mockedAttachmentsUploadTask;
    }

    public void setMockedSaveDraftTask(BaseTaskInterface<SaveDraftParameter, Void, SaveDraftTaskResult> mockedSaveDraftTask) {
        mMockedSaveDraftTask = mockedSaveDraftTask;
    }

    /**
     * Must be called before loadLocalData, since onCreateLoader returns exactly this instance.
     */
    public void setSystemFolderItemLoader(SystemFolderItemLoader mSystemFolderItemLoader) {
        this.mSystemFolderItemLoader = mSystemFolderItemLoader;
    }
}
