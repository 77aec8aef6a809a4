package ch.post.it.epof.android.client.process.providers.services;

import android.app.Activity;
import android.content.Context;

import ch.post.it.android.postoauth2kit.service.OAuthAuthFailureReason;
import ch.post.it.android.postoauth2kit.service.OAuthCallback;
import ch.post.it.android.postoauth2kit.service.OAuthFailureReason;
import ch.post.it.android.postoauth2kit.service.OAuthResponse;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.Attachment;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.Draft;
import ch.post.it.epof.android.client.domain.model.StoppableOperation;
import ch.post.it.epof.android.client.exception.EpofException;
import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.process.ProgressListener;
import ch.post.it.epof.android.client.process.document.DocumentManager;
import ch.post.it.epof.android.client.process.system.UserSessionManager;
import ch.post.it.epof.android.client.rest.dto.UploadAttachmentResponseDto;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Caches downloaded documents, attachments and draft previews as files in one download directory.
 * It keeps the removable files near the configured maximum and shares one network download among
 * all callers asking for the same file id.
 */
public class AttachmentService extends OAuthProvisioningService {
    protected Context mContext;



    private String baseDirPath;
    /**
     * Names of cached files. After init they are ordered oldest first, and new downloads are
     * appended, so index 0 is treated as the oldest file.
     */
    private List<String> downloaded;
    /**
     * Running downloads keyed by local file name. Drafts are registered after the rest call
     * returns; the other download types are registered before it. An entry stays until the cached
     * callback completes or the rest call throws.
     */
    private Map<String, Download> downloads;


    /**
     * One running download. A repeated request for the same id replaces the listener and callback,
     * so only the latest caller gets progress and the result.
     */
    class Download {
        ProgressListener progressListener;
        OAuthCallback<File> fileOAuthCallback;
        StoppableOperation stoppableOperation;

        Download(ProgressListener progress, OAuthCallback<File> callback) {
            this.progressListener = progress;
            this.fileOAuthCallback = callback;
        }
    }


    private static final Logger LOGGER = LoggerFactory.getLogger(AttachmentService.class);

    protected UserSessionManager mUserSessionManager;

    Activity activity;

    protected DocumentManager mDocumentManager;

    /**
     * Runs after AttachmentService_ has set the injected fields. It runs again on every rebind,
     * which replaces both collections and forgets any running download entries.
     */
    protected void init() {
        baseDirPath = EpofApplication.getDocumentsDownloadDirectory().getAbsolutePath();

        /*
        downloaded is initialized with the filenames of all the files currently in the download directory,
        with this information the service can get the names of the old downloaded files and delete them when the cache is full.
        */
        downloaded = Collections.synchronizedList(filesInDir());
        downloads = Collections.synchronizedMap(new HashMap<String, Download>());

        EpofLog.i(LOGGER, "Total of files downloaded: " + downloaded.size());
        EpofLog.i(LOGGER, "inject activity ref to restCliente: " + activity);

         // activity is null when the service was built from a context that is not an Activity.
         mUserSessionManager.setActivity(activity);
    }

    /**
     * Downloads the provided {@link Draft} also caching the file in cache storage.
     *
     * @param callerOAuthCallback The callback fired after the download operation.
     * @param draft               Draft to download
     * @param progressListener    Listener that will be invoked for reporting download progress.
     * @return the {@link StoppableOperation} useful to stop the download operation.
     */
    public StoppableOperation downloadDraftPdf(OAuthCallback<File> callerOAuthCallback, Draft draft,
                                               ProgressListener progressListener) {
        StoppableOperation stopOp = null;
        // A running download of this draft is reused. Only its callback and listener are swapped,
        // and no second request is sent.
        Download download = downloads.get(getDraftFileName(draft.getDraftId()));
        if (download != null) {
            EpofLog.d(LOGGER, "recover draft download : " + draft.getDraftId());
            download.fileOAuthCallback = callerOAuthCallback;
            download.progressListener = progressListener;
            return download.stoppableOperation;
        }
        try {
            // Example: with a maximum of 10, seven removable cached files plus three running
            // downloads reach the limit, so the oldest removable file is deleted. Only one file is
            // removed per call.
            List<String> removableList = removableFiles();
            /*
            if the total of files in downloads and cached is equal or greater than the max value allowed, delete the older cache file.
            Files being downloaded are counted too, and only removable (not offline flagged) files are deleted.
             */
            if (removableList.size() + downloads.size() >= EpofSharedPreferences.getMaxCachedFiles()) {
                removeOlderFile(removableList);
            }

            final OAuthCallback<File> cachedFileCallback = cachedOauthCallBackFile(getDraftFileName(draft.getDraftId()));
            download = new Download(progressListener, callerOAuthCallback);
            // The file is stored as the draft id plus "_preview", and it is tracked in downloads
            // and reported to the cache callback under that same file name.
            stopOp = download.stoppableOperation = mDocumentRestService.downloadDraft(draft, baseDirPath,
                    getDraftFileName(draft.getDraftId()),
                    buildSimpleNotificationOAuthListener(cachedFileCallback), progressListener);
            // Registered only after downloadDraft returns, so if that call throws, no entry is
            // left behind.
            downloads.put(getDraftFileName(draft.getDraftId()), download);

        } catch (final Exception ex) {
            // Any file under this id is deleted and dropped from the cache list before the caller
            // is told about the failure.
            removeDocument(getDraftFileName(draft.getDraftId()));
            EpofLog.e(LOGGER, "Download draft pdf error", ex);
            callerOAuthCallback
                    .onFailure(new OAuthAuthFailureReason(OAuthFailureReason.OTHER.getDescription(), ex));
        }
        return stopOp;
    }


    /**
     * Downloads the document specified by the unique identifier also caching the file in cache
     * storage.
     *
     * @param callerOAuthCallback The callback fired after the download operation.
     * @param documentId          Unique document Id.
     * @param progressListener    Listener that will be invoked for reporting download progress.
     * @return the {@link StoppableOperation} useful to stop the download operation.
     */
    public StoppableOperation downloadDocumentAttachment(OAuthCallback<File> callerOAuthCallback,
                                                         String documentId, ProgressListener progressListener) {
        StoppableOperation stopOp = null;
        /* CHECK THAT THE DOCUMENT IS NOT BEING DOWNLOADED AT THE MOMENT */

        Download download = downloads.get(documentId);

        if (download != null) {
            //is downloading the same file, we do not need to re download it, so I store
            // the oauth recovery callback and the progress listener again, after the
            // download is finished, this stored callback get trigger.
            EpofLog.i(LOGGER, "recover downloadDocumentAttachment : " + documentId);
            download.fileOAuthCallback = callerOAuthCallback;
            download.progressListener = progressListener;
            return download.stoppableOperation;
        }
        try {
            // Without network the caller fails at once with OTHER, and any cached file under this
            // id is deleted.
            if (!deviceInfo.isNetworkAvailable()) {
                EpofLog.d(LOGGER, "Network unavailable cannot download document: " + documentId);
                removeDocument(documentId);
                // handle network errors
                callerOAuthCallback.onFailure(OAuthFailureReason.OTHER);
            } else {
                /*
                if the total of files in downloads and cached is equals or greater than the max value allowed, delete the older cache file.
                Files being downloaded are counted too, and only removable (not offline flagged) files are deleted.
                */
                List<String> removableFiles = removableFiles();
                if (removableFiles.size() + downloads.size() >= EpofSharedPreferences.getMaxCachedFiles()) {
                    removeOlderFile(removableFiles);
                }
                EpofLog.i(LOGGER, "Start downloadDocumentAttachment : " + documentId);
                final OAuthCallback<File> cachedFileCallback = cachedOauthCallBackFile(documentId);
                final ProgressListener cachedProgressListener = cachedProgressListener(documentId);

                download = new Download(progressListener, callerOAuthCallback);
                // Registered before the rest call, so a request for the same id made during the
                // call joins this download instead of starting a second one.
                downloads.put(documentId, download);
                EpofLog.i(LOGGER, "Document " + documentId + " add to downloading list. Actually in download: "
                        + "#" + downloads.size());
                // The rest service gets wrappers that look up the current Download on every event.
                // A listener or callback swapped in later still receives progress and the result.
                stopOp = download.stoppableOperation = mDocumentRestService.downloadDocument(documentId,
                        buildSimpleNotificationOAuthListener(cachedFileCallback), cachedProgressListener);
                EpofLog.i(LOGGER, "Reference to stoppable download added with stopOp of " + documentId);
            }

        } catch (final Exception ex) {
            removeDocument(documentId);
            downloads.remove(documentId);
            EpofLog.i(LOGGER, "Error on try to call API : ", ex);
            callerOAuthCallback
                    .onFailure(new OAuthAuthFailureReason(OAuthFailureReason.OTHER.getDescription(), ex));
        }
        return stopOp;
    }

    /**
     * Checks if the document specified by the unique identifier is available offline.
     *
     * @param fileId Unique file Id.
     * @return whether doc is available offline or not.
     */
    public boolean isAvailableOffline(String fileId) {
        // Only checks whether a file with this name exists; offline flags are not consulted.
        File storedAttachment = new File(baseDirPath, fileId);
        return storedAttachment.exists();
    }

    /**
     * Downloads the attachment specified by the unique identifier also caching the file in cache storage.
     *
     * @param callerOAuthCallback The callback fired after the download operation.
     * @param attachmentId        Unique attachment Id.
     * @param progressListener    Listener that will be invoked for reporting download progress.
     * @return the {@link StoppableOperation} useful to stop the download operation.
     */
    public StoppableOperation downloadAttachment(OAuthCallback<File> callerOAuthCallback, String attachmentId,
                                                 ProgressListener progressListener) {
        StoppableOperation stopOp = null;
        Download download = downloads.get(attachmentId);

        if (download != null) {
            //the download is already running, so I update the progressListener and fileOAuth
            // callback, this restores the callback to point to the view created.
            EpofLog.i(LOGGER, "recover download Attachment : " + attachmentId);
            download.fileOAuthCallback = callerOAuthCallback;
            download.progressListener = progressListener;
            return download.stoppableOperation;
        }

        try {
            // Same flow as downloadDocumentAttachment, using the attachment id as the file name
            // and download key.
            if (deviceInfo.isNetworkAvailable()) {
                /*
                if the total of files in downloads and cached is equals or greater than the max value allowed, delete the older cache file.
                Files being downloaded are counted too, and only removable (not offline flagged) files are deleted.
                */
                List<String> removableFiles = removableFiles();
                if (removableFiles.size() + downloads.size() >= EpofSharedPreferences.getMaxCachedFiles()) {
                    removeOlderFile(removableFiles);
                }
                final OAuthCallback<File> cachedFileCallback = cachedOauthCallBackFile(attachmentId);
                final ProgressListener cachedProgressListener = cachedProgressListener(attachmentId);
                EpofLog.i(LOGGER, "start download Attachment : " + attachmentId);
                download = new Download(progressListener, callerOAuthCallback);
                downloads.put(attachmentId, download);
                EpofLog.i(LOGGER, "Add doc " + attachmentId + " to downloading list. Actually in download: " +
                        "#" + downloads.size());
                stopOp = download.stoppableOperation = mDocumentRestService.downloadAttachment(attachmentId,
                        buildSimpleNotificationOAuthListener(cachedFileCallback), cachedProgressListener);
                EpofLog.i(LOGGER, "reference to stoppable download added with stopOp, attachmentid: " + attachmentId);
            } else {
                EpofLog.d(LOGGER, "Network unavailable cannot download attachment: " + attachmentId);
                removeDocument(attachmentId);
                // handle network errors
                callerOAuthCallback.onFailure(OAuthFailureReason.OTHER);
            }
        } catch (final Exception ex) {
            removeDocument(attachmentId);
            downloads.remove(attachmentId);
            EpofLog.e(LOGGER, "Error on try to call API : ", ex);
            callerOAuthCallback
                    .onFailure(new OAuthAuthFailureReason(OAuthFailureReason.OTHER.getDescription(), ex));
        }
        return stopOp;
    }

    public StoppableOperation downloadAttachmentForMessage(OAuthCallback<File> callerOAuthCallback, String documentId,
                                                           String attachmentId, ProgressListener progressListener) {
        StoppableOperation stopOp = null;

        /*
        the local name of a message attachment combines the document and attachment ids, so that it
        cannot collide with the name of another cached document or attachment.
         */
        String filename = getFileNameForMessage(documentId, attachmentId);
        // Both the download key and the cached file name are the combined name, not either id
        // alone.
        Download download = downloads.get(filename);

        if (download != null) {
            //the download is already running, so I update the progressListener and fileOAuth
            // callback, this restores the callback to point to the view created,
            //then i don't have to add a new Download
            EpofLog.i(LOGGER, "recover download Attachment for Message : " + documentId + ", " + attachmentId);
            download.fileOAuthCallback = callerOAuthCallback;
            download.progressListener = progressListener;
            return download.stoppableOperation;
        }

        try {
            if (deviceInfo.isNetworkAvailable()) {
                /*
                if the total of files in downloads and cached is equals or greater than the max value allowed, delete the older cache file.
                Files being downloaded are counted too, and only removable (not offline flagged) files are deleted.
                 */
                List<String> removableFiles = removableFiles();
                if (removableFiles.size() + downloads.size() >= EpofSharedPreferences.getMaxCachedFiles()) {
                    removeOlderFile(removableFiles);
                }
                EpofLog.i(LOGGER, "start download Attachment for Message : " + documentId + ", " + attachmentId);
                final OAuthCallback<File> cachedFileCallback = cachedOauthCallBackFile(filename);
                final ProgressListener cachedProgressListener = cachedProgressListener(filename);
                download = new Download(progressListener, callerOAuthCallback);
                downloads.put(filename, download);

                // filename is passed along so the file is written under the combined name that
                // getAttachmentPathForMessage looks up.
                stopOp = download.stoppableOperation = mDocumentRestService.downloadMessageAttachment(documentId,
                        attachmentId, filename, buildSimpleNotificationOAuthListener(cachedFileCallback), cachedProgressListener);
                EpofLog.i(LOGGER, "reference to stoppable download added with stopOp, with file id: " + filename);

            } else {
                removeDocument(filename);
                EpofLog.d(LOGGER, "Network Unavailable cannot download attachment for Message : " + documentId + ", " + attachmentId);
                callerOAuthCallback.onFailure(OAuthFailureReason.OTHER);
            }
        } catch (final Exception ex) {
            removeDocument(filename);
            downloads.remove(filename);
            EpofLog.e(LOGGER, "Error on try to call API : ", ex);
            callerOAuthCallback
                    .onFailure(new OAuthAuthFailureReason(OAuthFailureReason.OTHER.getDescription(), ex));
        }
        return stopOp;
    }

    /**
     * Uploads the attachment specified by the unique identifier.
     *
     * @param id               The unique id of the Document/Attachment.
     * @param attachmentStream The attachment {@link InputStream}.
     * @param attachmentName   The attachment name to upload.
     * @param messageId        The message identificator of the Draft from which the rest call is done.
     * @param progressListener Listener that will be invoked for reporting attachment upload progress.
     * @return the {@link UploadAttachmentResponseDto} of the uploaded attachment.
     * @throws BusinessException if a business error occurs.
     * @throws IOException       if an error occurs.
     */
    public UploadAttachmentResponseDto uploadMessageAttachment(final String id,
                                                               final InputStream attachmentStream, final String attachmentName, final String messageId,
                                                               final ProgressListener progressListener) throws BusinessException, IOException {
        UploadAttachmentResponseDto response;
        // The rest service takes messageId before id, which is the reverse of this method's
        // parameter order.
        response = mDocumentRestService.uploadMessageAttachment(messageId, id, attachmentStream,
                attachmentName, progressListener);
        return response;
    }

    /**
     * Returns an empty string, not null, when no cached file has this name.
     */
    public String getAttachmentPath(String filename) {

        File attachment = new File(baseDirPath, filename);

        if (attachment.exists()) {
            return attachment.getAbsolutePath();
        } else {
            return "";
        }

    }


    public String getDraftPath(String draftId) {
        File draft = new File(baseDirPath, getDraftFileName(draftId));
        if (draft.exists()) {
            return draft.getAbsolutePath();
        } else {
            return "";
        }
    }

    /**
     * Example: draft id "42" gives the file name "42_preview".
     */
    public String getDraftFileName(String draftId) {
        return draftId + "_preview";
    }

    public boolean checkIfFileExistInLocalStorage(String filename) {
        File attachment = new File(baseDirPath, filename);
        return attachment.exists();
    }

    public String getAttachmentPathForMessage(String documentId, String attachmentId) {
        //support the change of filename of the downloads of files from a message
        String filename = getFileNameForMessage(documentId, attachmentId);
        File attachment = new File(baseDirPath, filename);

        if (attachment.exists()) {
            return attachment.getAbsolutePath();
        } else {
            return "";
        }
    }


    /**
     * Always reports failure with OTHER; nothing is fetched or updated.
     */
    public <T> void updateModel(OAuthCallback<T> callback, Class<T> object, Date date) {
        //no implementation, notifies the caller about failure on the operation
        callback.onFailure(OAuthFailureReason.OTHER);
    }

    /**
     * Example: document "D1" and attachment "A7" give "D1-A7".
     */
    private String getFileNameForMessage(String documentId, String attachmentId) {
        return new StringBuilder().append(documentId).append("-")
                .append(attachmentId).toString();
    }

    /**
     * Deletes the file from the download directory, if present, and removes it from the list of downloaded files.
     *
     * @param docId name of the file to remove
     * @return false if the existing file could not be deleted, true otherwise
     */
    public boolean removeDocument(String docId) {
        // Returns true also when the file did not exist. If the delete fails, the name stays in
        // the cache list.
        File docFile = new File(baseDirPath, docId);
        if (docFile.exists()) {
            if (!docFile.delete()) {
                EpofLog.e(LOGGER, "Cannot delete doc " + docId + " from file system");
                return false;
            } else {
                EpofLog.i(LOGGER, "Deleted doc " + docId + " from file system");
                //removes file from list
                downloaded.remove(docId);
                EpofLog.i(LOGGER, "Removed doc " + docId + " from cache. Total of files in cache: #" + downloaded.size());
            }
        } else {
            //sync with list if no file exist on the file system, but it is on the documentId list.
            downloaded.remove(docId);
            EpofLog.i(LOGGER, "Removed doc " + docId + " from cache. Total of files in cache: #" + downloaded.size());
        }
        return true;
    }

    /**
     * Removes only index 0, the oldest entry. An empty list removes nothing, and the new download
     * still goes ahead.
     */
    private void removeOlderFile(List<String> listFiles) {
        if (listFiles.size() > 0) {
            String fileId = listFiles.get(0);
            EpofLog.i(LOGGER, "Trying to remove the older file, id is: " + fileId);
            removeDocument(fileId);
        }
    }

    /**
     * @return all the documents and attachments fileId/name offline flagged
     */
    private List<String> filesOfflineFlag() {
        //get documents with offline flag
        List<Document> documentList = mDocumentManager.searchDocumentsWithOfflineFlag();
        // Returns null, not an empty list, when the manager returns null.
        if (documentList == null) {

            return null;
        }
        EpofLog.i(LOGGER, "Total documents with Offline Flag : #" + documentList.size());
        List<String> offlineFiles = new ArrayList<String>();
        for (Document document : documentList) {
            // Both document ids and attachment ids are collected, because those are the file names
            // used by downloadDocumentAttachment and downloadAttachment.
            offlineFiles.add(document.getId());
            if (document.isHasAttachments()) {
                List<Attachment> attachmentList = document.getAttachments();
                if (attachmentList != null) {
                    EpofLog.i(LOGGER, "Document Offline Flagged with id " + document.getId() +
                            " has #" + attachmentList.size() + " attachments.");
                    for (Attachment attachment : attachmentList) {
                        offlineFiles.add(attachment.getId());
                    }
                }

            }
        }
        EpofLog.i(LOGGER, "Total files (docs+attachments) with Offline Flag : #" + offlineFiles.size());

        return offlineFiles;
    }

    /**
     * Returns a sub-list of the downloaded files list, which excludes the offline flagged ones
     *
     * @return List of removable files
     */
    private List<String> removableFiles() {
        // Keeps the order of downloaded, so the result is also oldest first.
        List<String> offlineFiles = filesOfflineFlag();
        List<String> removableFiles = new ArrayList<String>();

        if (downloaded != null) {
            for (String file : downloaded) {
                // This one name is never offered for eviction.
                if (!"epof4LNV".equals(file) && (offlineFiles == null || !offlineFiles.contains(file))) {
                    removableFiles.add(file);
                }
            }
        } else {
            EpofLog.e(LOGGER, "list of downloaded files is null");
        }

        return removableFiles;
    }

    public void clearCache() throws EpofException {
        // Offline flags are reset before the files go, so no document stays flagged offline once
        // its file is deleted. Results of the individual deletes are ignored.
        mDocumentManager.resetAllOfflineFlags();

        File directory = new File(baseDirPath);
        for (File file : directory.listFiles()) {
            EpofLog.i(LOGGER, "Remove file from cache: " + file.getName());
            removeDocument(file.getName());
        }
    }

    private List<String> filesInDir() {
        File directory = new File(baseDirPath);
        File[] files = directory.listFiles();

        // Simple sorter to get the older file easily.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
            }
        });

        List<String> fileList = new ArrayList<String>();
        for (File file : files) {
            EpofLog.i(LOGGER, "Adding file from FS: " + file.getName() + " date: " + new Date(file.lastModified()));
            fileList.add(file.getName());
        }

        return fileList;
    }

    private OAuthCallback<File> cachedOauthCallBackFile(final String docId) {
        return new OAuthCallback<File>() {
            @Override
            public void onSuccess(OAuthResponse<File> oAuthResponse) {

                // Added before any caller is notified, so the file counts toward the cache limit
                // even when no Download entry is found.
                downloaded.add(docId);
                EpofLog.i(LOGGER, "Add attachment for message " + docId + " from cache. Total of files (basic cache + user cache): #" + downloaded.size());

                // The callback is read at completion time, so the caller that last re-requested
                // this id gets the result.
                Download download = downloads.get(docId);
                // No entry means it was already completed or the map was replaced by init. Only
                // the cache list is updated in that case.
                if (download == null) {
                    return;
                }
                if (download.fileOAuthCallback == null) {
                    downloads.remove(docId);
                    return;
                }
                download.fileOAuthCallback.onSuccess(oAuthResponse);
                downloads.remove(docId);
                EpofLog.i(LOGGER, "Removing (onSuccess) " + docId + " from downloading list. Actually in download: "
                        + "#" + downloads.size());
            }

            @Override
            public void onFailure(OAuthFailureReason failureReason) {
                //the operation failed, don't add this file
                Download download = downloads.get(docId);

                if (download == null) {
                    return;
                }

                if (download.fileOAuthCallback != null && download.fileOAuthCallback != null) {
                    OAuthCallback<File> fileOAuthCallback = download.fileOAuthCallback;
                    // The failed or partial file is deleted before the caller hears of the
                    // failure.
                    removeDocument(docId);
                    fileOAuthCallback.onFailure(failureReason);
                    downloads.remove(docId);
                    EpofLog.i(LOGGER, "Removing (onFailure) " + docId + " from downloading list. Actually in " +
                            "download: " + downloads.size());
                } else {
                    downloads.remove(docId);
                }
            }
        };
    }

    /**
     * Forwards each event to whichever listener is stored at that moment. Events are dropped when
     * no Download is registered or its listener is null.
     */
    private ProgressListener cachedProgressListener(final String uid) {
        return new ProgressListener() {
            @Override
            public void onProgressStart(long total) {
                Download download = downloads.get(uid);
                if (download != null && download.progressListener != null) {
                    download.progressListener.onProgressStart(total);
                }
            }

            @Override
            public void onProgressChange(long current) {
                Download download = downloads.get(uid);
                if (download != null && download.progressListener != null) {
                    download.progressListener.onProgressChange(current);
                }
            }

            @Override
            public void onProgressEnd() {
                Download download = downloads.get(uid);
                if (download != null && download.progressListener != null) {
                    download.progressListener.onProgressEnd();
                }
            }
        };
    }

    /**
     * Does not remove entries from downloads itself.
     */
    public void stopAllDownload() {
        for (Download download : downloads.values()) {
            download.stoppableOperation.stopOperation();
        }
    }
}
