/*
 * Uploads one file to the document service in the background, stores the server's answer as a
 * local document row, and posts the outcome on the application event bus. onPreExecute shows a
 * cancelable progress dialog and takes a database helper. protectedDoInBackground builds the
 * upload call, registers it in mOperations so the dialog's cancel action can abort it, runs it,
 * writes the answer through updateDatabase and asks for a sync of the new document id. Failures
 * are wrapped in a FileUploadTaskResult, except TermsAndConditionException, which is rethrown.
 * protectedOnPostExecute and onCancelled each post a result, hide the dialog and release the
 * helper taken in onPreExecute.
 */
package ch.post.it.epof.android.client.tasks;

import android.content.Context;
import android.text.TextUtils;

import ch.post.it.android.postoauth2kit.service.OAuthAuthFailureReason;
import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.Contact;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.DocumentClass;
import ch.post.it.epof.android.client.domain.model.DocumentTag;
import ch.post.it.epof.android.client.domain.model.DocumentType;
import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.domain.model.StoppableOperation;
import ch.post.it.epof.android.client.domain.model.Tag;
import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.exception.business.GenericServerErrorException;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.exception.technical.AbortByUserException;
import ch.post.it.epof.android.client.exception.technical.InvalidTokenNeedReAuthException;
import ch.post.it.epof.android.client.exception.technical.OauthException;
import ch.post.it.epof.android.client.exception.technical.UserStoppedUploadException;
import ch.post.it.epof.android.client.persistence.dao.ContactDAO;
import ch.post.it.epof.android.client.persistence.dao.DatabaseHelper;
import ch.post.it.epof.android.client.persistence.dao.DocumentDAO;
import ch.post.it.epof.android.client.persistence.dao.DocumentTagDAO;
import ch.post.it.epof.android.client.persistence.dao.FolderDAO;
import ch.post.it.epof.android.client.persistence.dao.TagDAO;
import ch.post.it.epof.android.client.process.ProgressListener;
import ch.post.it.epof.android.client.process.base.BaseManager;
import ch.post.it.epof.android.client.rest.document.DocumentRestService;
import ch.post.it.epof.android.client.rest.dto.DocumentFileUploadRequestDto;
import ch.post.it.epof.android.client.rest.dto.DocumentFileUploadResponseDto;
import ch.post.it.epof.android.client.rest.dto.OcrStatus;
import ch.post.it.epof.android.client.tasks.result.FileUploadTaskResult;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.j256.ormlite.sqlcipher.android.apptools.OpenHelperManager;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;

public class FileUploadTask extends BaseTask<DocumentFileUploadRequestDto, Void, FileUploadTaskResult> {


    /**
     * Every DAO getter below reads from this manager's DatabaseHelper, while the transaction in
     * updateDatabase is begun, marked and ended through mDatabaseHelper.
     */
    BaseManager mBaseManager;
    /**
     * Used for the progress dialog, its string resources and the OpenHelperManager helper lookup.
     */
    Context mContext;
    DocumentRestService mDocumentRestService;


    /**
     * Obtained in onPreExecute and released in protectedOnPostExecute or onCancelled, so each run
     * takes one reference and gives it back once.
     */
    DatabaseHelper mDatabaseHelper;

    private static final Logger LOGGER = LoggerFactory.getLogger(FileUploadTask.class);

    /**
     * Operations the dialog's cancel action stops. The field stays null until
     * protectedDoInBackground has prepared the upload call, so a cancel before that point stops
     * nothing.
     */
    StoppableOperation[] mOperations;

    /**
     * Each getter fetches the DAO again on every call, so a helper that cannot provide it surfaces
     * as SQLException in the caller.
     */
    public DocumentTagDAO getDocumentTagDao() throws SQLException {
        return mBaseManager.getDatabaseHelper().getDocumentTagDao();
    }

    public ContactDAO getContactDao() throws SQLException {
        return (ContactDAO) mBaseManager.getDatabaseHelper().getContactDao();
    }

    public DocumentDAO getDocumentDao() throws SQLException {
        return mBaseManager.getDatabaseHelper().getDocumentDao();
    }

    public FolderDAO getFolderDao() throws SQLException {
        return mBaseManager.getDatabaseHelper().getFolderDao();
    }

    public TagDAO getTagDao() throws SQLException {
        return mBaseManager.getDatabaseHelper().getTagDao();
    }

    @Override
    protected void onPreExecute() {
        // Runs when the user cancels the dialog. For this task it cancels the prepared upload call
        // registered below.
        Runnable onCancellingAction = new Runnable() {
            @Override
            public void run() {
                if (mOperations != null) {
                    for (StoppableOperation stoppableOperation : mOperations) {
                        stoppableOperation.stopOperation();
                    }
                }
            }
        };

        // The initial maximum of 1 holds until onProgressStart replaces it with the file size in
        // kilobytes.
        showCancelableProgress(mContext, mContext.getString(R.string.upload_file_progress),
                1, onCancellingAction);
        // Shows current and maximum progress, both in kilobytes, because the listener divides byte
        // counts by 1024.
        setProgressNumberFormat("%1d/%2d Kb");
        // Taken on the UI thread before the background work starts, so updateDatabase can rely on
        // it being set.
        mDatabaseHelper = OpenHelperManager.getHelper(mContext, DatabaseHelper.class);
    }

    @Override
    protected FileUploadTaskResult protectedDoInBackground(DocumentFileUploadRequestDto... uploadRequestDtos) {
        // Only the first request object is read; any further arguments are ignored.
        DocumentFileUploadRequestDto uploadRequestDto = uploadRequestDtos[0];
        EpofLog.d(LOGGER,
                "additionalUploadData found: " + uploadRequestDto.getAdditionalUploadData());
        try {



            //TODO: this code supports only one file
            final DocumentFileUploadRequestDto.FileUploadDataDto fudd = uploadRequestDto.getFilesUploadData().get(0);

            // Converts byte counts into kilobyte progress. For a 3,145,728-byte file the maximum
            // becomes 3072, and 1,048,576 bytes sent shows as 1024/3072 Kb.
            ProgressListener progressListener = new ProgressListener() {

                long mTot;

                @Override
                public void onProgressStart(long tot) {
                    setMax((int) tot / 1024);
                    mTot = tot;
                    EpofLog.d(LOGGER, "Upload of [" + tot + "] byte started...");
                }

                @Override
                public void onProgressChange(long perc) {
                    // perc is divided by 1024 like the total, so it is handled as a byte count on
                    // the same scale as the maximum.
                    setProgress((int) perc / 1024);
                }

                @Override
                public void onProgressEnd() {
                    EpofLog.d(LOGGER, "...FileUpload finish.");
                }
            };

            // This only prepares the call and sends nothing yet. That gap lets the call be
            // registered for cancelling before it starts.
            final Call call = mDocumentRestService.prepareUploadDocument(uploadRequestDto.getAdditionalUploadData(),
                    fudd.getFileName(),
                    fudd.getContent(),
                    fudd.getContentType(),
                    progressListener);

            // Registered before execution so that cancelling the dialog while the upload runs
            // cancels this call. The array is written here on the background thread and read by
            // the cancel action on the UI thread.
            mOperations = new StoppableOperation[1];
            mOperations[0] = new StoppableOperation() {
                @Override
                public void stopOperation() {
                    call.cancel();
                }
            };

            // Blocks until the server answers or the call fails; failures reach the catch blocks
            // below.
            final DocumentFileUploadResponseDto documentResponse = mDocumentRestService.executeUploadDocumentCall(call);

            // A database failure here ends the task with an error result even though the server
            // already holds the file, and the sync below is then skipped.
            updateDatabase(documentResponse, fudd);

            // Sync failures are only logged, so they never turn a completed upload into an error
            // result.
            try {
                // trigger the sync of the uploaded file
                if (documentResponse.getId() != null) {
                    // The sync service takes a list of ids, so the single server id is wrapped in
                    // one.
                    List<String> idDoc = new ArrayList<>();
                    idDoc.add(documentResponse.getId());
                    mSynchronizationService.syncDocumentsByIdSynchronizationFor(idDoc);
                }
            } catch (Exception e) {
                EpofLog.e(LOGGER, "Sync after conflict failed");
            }
            return new FileUploadTaskResult(documentResponse);
        } catch (TermsAndConditionException e) {
            // Rethrown rather than wrapped, so it escapes this method instead of reaching the
            // event bus as a result.
            throw e;
        } catch (IOException | BusinessException e) {
            // Network and business failures are logged and returned as an error result, so
            // subscribers receive them through the normal posting path.
            EpofLog.w(LOGGER, "Error on try to upload file : ", e);
            return new FileUploadTaskResult(e);
        }  catch (SQLException | net.sqlcipher.SQLException e) {
            // Covers both the JDBC and the SQLCipher SQLException thrown by updateDatabase, which
            // has already logged the file name.
            return new FileUploadTaskResult(e);
        } catch (InvalidTokenNeedReAuthException e) {
            EpofLog.w(LOGGER, "Error in rest client service when try to upload file", e);
            return new FileUploadTaskResult(e);
        } catch (OauthException e) {
            // When the OAuth failure was caused by the user stopping the upload, the inner
            // UserStoppedUploadException is reported instead of the OAuth wrapper. Receivers can
            // then tell a stop by the user from an authentication failure.
            if ((e.getFailureReason() instanceof OAuthAuthFailureReason) && (((OAuthAuthFailureReason) e.getFailureReason()).getFailureException() instanceof UserStoppedUploadException)) {
                return new FileUploadTaskResult(((OAuthAuthFailureReason) e.getFailureReason()).getFailureException());
            } else {
                return new FileUploadTaskResult(e);
            }
        } catch (GenericServerErrorException e) {
            return new FileUploadTaskResult(e);
        }

    }

    @Override
    protected Class<FileUploadTaskResult> getResultType() {
        return FileUploadTaskResult.class;
    }

    /**
     * Writes one Document for the uploaded file inside one transaction, along with its tag links
     * and a new sender Contact. The transaction is marked successful only when the server returned
     * a folder id; without one nothing is written and the transaction ends unmarked. An SQL
     * exception is logged with the file name, and the finally block ends the transaction before it
     * propagates.
     */
    private void updateDatabase(DocumentFileUploadResponseDto documentResponse,
            DocumentFileUploadRequestDto.FileUploadDataDto fudd) throws SQLException, net.sqlcipher.SQLException {
        try {
            mDatabaseHelper.beginTransaction();

            if (documentResponse.getFolderId() != null) {

                // Looks up the local copy of the target folder so the new document can be attached
                // to it and can fall back to its owner's name.
                Folder parentFolder = getFolderDao().queryForId(documentResponse.getFolderId());

                Document doc = new Document();
                // Keeps the server id on the document, the same id protectedDoInBackground later
                // uses to request the sync.
                doc.setId(documentResponse.getId());
                doc.setReceivingDate(new Date());
                doc.setReadingDate(new Date());


                // Creates one DocumentTag link per server tag id. The ids arrive as strings and go
                // through Long.valueOf, which throws NumberFormatException for a non-numeric id.
                for (String tagId : documentResponse.getTagIds()) {
                    Tag tag = getTagDao().queryForId(Long.valueOf(tagId));
                    DocumentTag docTag = new DocumentTag(doc, tag);
                    getDocumentTagDao().create(docTag);
                }

                //fileExt q il contenuto effettivo del document(mime type)
                doc.setFileExt(documentResponse.getContentType() != null ? documentResponse.getContentType().name().toLowerCase() : null);
                // file mime type: originale, con cui il file e' stato preparato

                doc.setFileMimeType(fudd.getContentType());
                //file ext = quello originale, recuperata dal nome file
                doc.setFileExt(StringUtils.extensionFromFileName(fudd.getFileName()));
                //file name = senza estensione. Si recupera dal nome file
                doc.setFileName(StringUtils.baseNameFromFileName(fudd.getFileName()));

                //uploaderName
                String uploaderName = !TextUtils.isEmpty(documentResponse.getUploaderName()) ? documentResponse
                        .getUploaderName() : parentFolder.getUser().getFullname();
                // The uploader name comes from the server when it is non-empty. Otherwise it is
                // the full name of the user who owns the parent folder.
                doc.setUploaderName(uploaderName);

                // Always zero here, which matches hasAttachments being set to false below.
                doc.setAttachmentCount(0); // attachments are not supported
                doc.setTitle(documentResponse.getTitle());
                doc.setDocumentClass(DocumentClass.File);
                doc.setSize(documentResponse.getSize().intValue());
                doc.setFolder(parentFolder);
                doc.setHasAttachments(false);
                // The sender's first name falls back to the uploader name when the server sends
                // none. A sender with no first name therefore shows the same name as the uploader.
                String senderName = documentResponse.getSender().getFirstName();
                if (documentResponse.getSender().getFirstName() == null) {
                    senderName = doc.getUploaderName();
                }
                // A new Contact row is created for each upload and stored before the document that
                // points to it.
                Contact sender = new Contact();
                sender.setFirstName(senderName);
                //TODO: Real sender
                getContactDao().create(sender);
                doc.setSender(sender);
                // A missing document type defaults to General.
                doc.setDocumentType(
                        documentResponse.getDocumentType() != null ? documentResponse.getDocumentType() : DocumentType.General);
                // OCR is marked Queued only when triggerOcr is present and true. Null or false
                // gives None.
                doc.setOcrStatus(documentResponse.getTriggerOcr() != null && documentResponse.getTriggerOcr() ? OcrStatus.Queued : OcrStatus.None);
                // The document row is stored last, after its tag links and its sender.
                getDocumentDao().create(doc);

                // Reached only when every write above succeeded. With a null folder id this line
                // is skipped.
                mDatabaseHelper.setTransactionSuccessful();
            }
        } catch (SQLException | net.sqlcipher.SQLException e) {
            EpofLog.e(LOGGER,
                    "SQL exception when updating database for new file uploaded \"" + fudd.getFileName() + "\".");
            // Rethrown so protectedDoInBackground turns it into an error result; the finally block
            // still ends the transaction first.
            throw e;
        } finally {
            mDatabaseHelper.endTransaction();
        }
    }

    @Override
    protected void onCancelled() {
        // Posts an AbortByUserException result so subscribers learn of the cancellation. The
        // helper is then released just as in protectedOnPostExecute.
        FileUploadTaskResult result = new FileUploadTaskResult(new AbortByUserException());
        EpofApplication.getEventBus().post(result);
        hideProgress();
        OpenHelperManager.releaseHelper();

    }

    @Override
    protected void protectedOnPostExecute(FileUploadTaskResult result) {
        // Posts whatever result the background step produced, success or wrapped error, before
        // hiding the dialog and releasing the helper.
        EpofApplication.getEventBus().post(result);
        hideProgress();
        OpenHelperManager.releaseHelper();
    }
}
