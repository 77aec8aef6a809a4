/*
 * Wraps the document, draft, attachment and reply endpoints as blocking calls. Each method builds
 * a fresh Retrofit proxy through the inherited createRestService and creates one call. It then
 * either runs the call through doRestCall, returning or ignoring the result, or passes it to
 * downloadFile with a file name and target directory, which yields a StoppableOperation and
 * reports through an OAuthCallback. Uploads first copy the input stream into a cache file and send
 * that file as a multipart part. Document uploads take two steps: prepareUploadDocument records
 * each call's cache file in a shared map, and executeUploadDocumentCall runs the call and deletes
 * the file.
 */
package ch.post.it.epof.android.client.rest.document;

import ch.post.it.android.postoauth2kit.service.OAuthCallback;
import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.Draft;
import ch.post.it.epof.android.client.domain.model.StoppableOperation;
import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.persistence.file.CacheDirManager;
import ch.post.it.epof.android.client.process.ProgressListener;
import ch.post.it.epof.android.client.process.providers.services.BaseRestService;
import ch.post.it.epof.android.client.rest.base.ProgressRequestBody;
import ch.post.it.epof.android.client.rest.dto.DeleteAttachmentsRequestDto;
import ch.post.it.epof.android.client.rest.dto.DmsEntityVersionIdentifiersDto;
import ch.post.it.epof.android.client.rest.dto.DocumentFileUploadRequestDto;
import ch.post.it.epof.android.client.rest.dto.DocumentFileUploadResponseDto;
import ch.post.it.epof.android.client.rest.dto.DocumentParsingStateDto;
import ch.post.it.epof.android.client.rest.dto.GetReplyRestrictionsRequestDto;
import ch.post.it.epof.android.client.rest.dto.GetReplyRestrictionsResponseDto;
import ch.post.it.epof.android.client.rest.dto.ListResultDtoOfDocumentDto;
import ch.post.it.epof.android.client.rest.dto.MarkDocumentAsRepliedForwarded;
import ch.post.it.epof.android.client.rest.dto.MoveDocumentsDto;
import ch.post.it.epof.android.client.rest.dto.ReplyChannelResponseDto;
import ch.post.it.epof.android.client.rest.dto.UploadAttachmentResponseDto;
import ch.post.it.epof.android.client.rest.dto.pageselection.DocumentSplitRequestDto;
import ch.post.it.epof.android.client.rest.dto.pageselection.DocumentUniqueTitleResponseDto;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class DocumentRestService extends BaseRestService {

    /**
     * Sentinel ids checked by downloadDocument. Passing either one fetches terms and conditions
     * from their own endpoint instead of a stored document, and the file is named after the id
     * with no extension added.
     */
    public static final String GENERAL_TERMS_AND_CONDITIONS_ID = "GenTermsAndConds";
    public static final String UPCOMING_GENERAL_TERMS_AND_CONDITIONS_ID = "UpcGenTermsAndConds";
    protected static final String LOGGER = DocumentRestService.class.getSimpleName();


    /**
     * Absolute path of the documents download directory, and the target directory for every
     * download except drafts. It stays null until init() has run.
     */
    private String mBaseDirPath;
    /**
     * Package-visible so the generated subclass can inject it. Both upload paths use it to turn
     * the input stream into a temporary file.
     */
    CacheDirManager mCacheDirManager;
    /**
     * Maps each prepared upload call to the cache file its body reads from, so
     * executeUploadDocumentCall can delete that file after the same call instance has run.
     * ConcurrentHashMap allows put and remove from different threads without extra locking.
     */
    private final Map<Call<DocumentFileUploadResponseDto>, File> mPreparedUploadFiles = new ConcurrentHashMap<>();

    /**
     * Resolves the directory used for downloaded documents.
     */
    protected void init() {
        // Called by the generated subclass at the end of its wiring, and again on every rebind.
        mBaseDirPath = EpofApplication.getDocumentsDownloadDirectory().getAbsolutePath();
    }

    /**
     * Gets parsing state.
     *
     * @param docId the doc id
     *
     * @return the parsing state
     *
     * @throws BusinessException the business exception
     */
    public DocumentParsingStateDto getParsingState(final String docId) throws BusinessException {
        // A new proxy is created for every request. The docId becomes the path segment of the
        // parsing-state URL.
        DocumentRetrofitRestService documentService = createRestService(DocumentRetrofitRestService.class);
        Call<DocumentParsingStateDto> call = documentService.getParsingState(docId);
        return doRestCall(call);
    }

    /**
     * Returns the deserialized list result that the Move endpoint sends back.
     */
    public ListResultDtoOfDocumentDto moveDocuments(MoveDocumentsDto dto) throws BusinessException {
        DocumentRetrofitRestService documentService = createRestService(DocumentRetrofitRestService.class);
        Call<ListResultDtoOfDocumentDto> call = documentService.moveDocuments(dto);
        return doRestCall(call);
    }

    /**
     * Recycle documents.
     *
     * @param dto the dto
     *
     * @throws BusinessException the business exception
     */
    public void recycleDocuments(DmsEntityVersionIdentifiersDto dto) throws BusinessException {
        DocumentRetrofitRestService documentService = createRestService(DocumentRetrofitRestService.class);
        Call<ResponseBody> call = documentService.recycleDocuments(dto);
        // The response body is ignored. Callers only learn whether doRestCall threw.
        doRestCall(call);
    }

    /**
     * Delete documents.
     *
     * @param dto the dto
     *
     * @throws BusinessException the business exception
     */
    public void deleteDocuments(DmsEntityVersionIdentifiersDto dto) throws BusinessException {
        DocumentRetrofitRestService documentService = createRestService(DocumentRetrofitRestService.class);
        Call<ResponseBody> call = documentService.deleteDocuments(dto);
        doRestCall(call);
    }

    /**
     * Delete documents physically and digitally.
     *
     * @param dto the dto
     *
     * @throws BusinessException the business exception
     */
    public void deleteDocumentsPhysicallyAndDigitally(DmsEntityVersionIdentifiersDto dto) throws BusinessException {
        DocumentRetrofitRestService documentService = createRestService(DocumentRetrofitRestService.class);
        Call<ResponseBody> call = documentService.deleteDocumentsPhysicallyAndDigitally(dto);
        // Same identifier DTO as deleteDocuments, but posted to the PhysicalAndDigitalDelete
        // endpoint instead of Delete.
        doRestCall(call);
    }

    /**
     * Empty recycle bin.
     *
     * @throws BusinessException the business exception
     */
    public void emptyRecycleBin() throws BusinessException {
        DocumentRetrofitRestService documentService = createRestService(DocumentRetrofitRestService.class);
        Call<ResponseBody> call = documentService.emptyRecycleBin();
        // The call carries no request body or parameters.
        doRestCall(call);
    }

    /**
     * Gets the unique title.
     *
     * @param title the title
     *
     * @return the unique title
     *
     * @throws BusinessException the business exception
     */
    public DocumentUniqueTitleResponseDto getDocumentUniqueTitle(String title) throws BusinessException {
        DocumentRetrofitRestService documentService = createRestService(DocumentRetrofitRestService.class);
        // The title is declared as an already-encoded query value, so Retrofit will not escape it.
        // The caller must pass a URL-encoded title.
        Call<DocumentUniqueTitleResponseDto> call = documentService.getDocumentUniqueTitle(title);
        return doRestCall(call);
    }

    public void splitDocument(String id, DocumentSplitRequestDto documentSplitRequestDto) throws BusinessException {
        DocumentRetrofitRestService documentService = createRestService(DocumentRetrofitRestService.class);
        Call<ResponseBody> call = documentService.splitDocument(id, documentSplitRequestDto);
        // Only triggers the split on the server. getSplitDocument posts the same DTO type to the
        // getSplit endpoint to fetch the resulting file.
        doRestCall(call);
    }

    public StoppableOperation getSplitDocument(String id, DocumentSplitRequestDto documentSplitRequestDto, OAuthCallback<File> callback) throws BusinessException {
        DocumentRetrofitRestService documentService = createRestService(DocumentRetrofitRestService.class);
        Call<ResponseBody> call = documentService.downloadSplitDocument(id, documentSplitRequestDto);
        // The request's new title becomes the file name. No extension is appended, and null is
        // passed as the progress listener.
        return downloadFile(documentSplitRequestDto.getNewTitle(), mBaseDirPath, false, callback, null, call);
    }

    public void setMarkAsRepliedForwarded(String id, MarkDocumentAsRepliedForwarded reply) throws BusinessException {
        DocumentRetrofitRestService documentService = createRestService(DocumentRetrofitRestService.class);
        Call<ResponseBody> call = documentService.setMarkAsRepliedForwarded(id, reply);
        doRestCall(call);
    }

    /**
     * Updates documents.
     *
     * @throws BusinessException the business exception
     */
    public void updateDocuments(final Object updateDocumentsRequestDto) throws BusinessException {
        DocumentRetrofitRestService documentService = createRestService(DocumentRetrofitRestService.class);
        // The body is typed as Object, so any value the Retrofit converter can serialize is
        // accepted, and nothing here checks its shape.
        Call<ResponseBody> call = documentService.updateDocuments(updateDocumentsRequestDto);
        doRestCall(call);
    }

    /**
     * Gets the reply restrictions.
     *
     * @param replyRestrictionsRequestDto the reply restrictions request dto
     *
     * @return the reply restrictions response
     *
     * @throws BusinessException the business exception
     */
    public GetReplyRestrictionsResponseDto getReplyRestrictions(final GetReplyRestrictionsRequestDto replyRestrictionsRequestDto) throws BusinessException {
        DocumentRetrofitRestService documentService = createRestService(DocumentRetrofitRestService.class);
        Call<GetReplyRestrictionsResponseDto> call = documentService.getReplyRestrictions(replyRestrictionsRequestDto);
        return doRestCall(call);
    }

    /**
     * Gets the reply channels.
     *
     * @param documentId the document id
     *
     * @return the reply channels
     *
     * @throws BusinessException the business exception
     */
    public ReplyChannelResponseDto getReplyChannelsSync(String documentId) throws BusinessException {
        DocumentRetrofitRestService documentService = createRestService(DocumentRetrofitRestService.class);
        Call<ReplyChannelResponseDto> call = documentService.getReplyChannelsSync(documentId);
        return doRestCall(call);
    }

    /**
     * Download document. The terms and conditions ids are fetched from their own endpoints.
     *
     * @param pdfId    the client document id
     * @param callback the callback
     *
     * @throws BusinessException the business exception
     */
    public StoppableOperation downloadDocument(String pdfId, OAuthCallback<File> callback, ProgressListener progressListener) throws BusinessException {
        Call<ResponseBody> call;
        // Stored documents get an extension appended to the file name. Both terms-and-conditions
        // cases turn this off.
        boolean appendFileExtension = true;

        // pdfId must not be null, because equals is called on it. Example: "GenTermsAndConds"
        // downloads from the URL held in a string resource and saves the file as GenTermsAndConds,
        // with no extension.
        if (pdfId.equals(GENERAL_TERMS_AND_CONDITIONS_ID)) {
            // The URL is read from a string resource through the inherited mContext and passed as
            // @Url. Retrofit then requests that address instead of building a path from the base
            // URL.
            call = createRestService(DocumentRetrofitRestService.class).downloadAgreements(mContext.getString(R.string.epof_registration_agb_checkbox_text_url));
            appendFileExtension = false;
        } else if (pdfId.equals(UPCOMING_GENERAL_TERMS_AND_CONDITIONS_ID)) {
            // The upcoming terms come from a fixed endpoint that takes no argument.
            call = createRestService(DocumentRetrofitRestService.class).downloadUpcomingAgreements();
            appendFileExtension = false;
        } else {
            // Any other id is treated as the id of a stored document.
            call = createRestService(DocumentRetrofitRestService.class).downloadDocument(pdfId);
        }

        // The id itself serves as the file name in every branch.
        return downloadFile(pdfId, mBaseDirPath, appendFileExtension, callback, progressListener, call);
    }

    /**
     * Download draft.
     *
     * @param draft            the draft
     * @param baseDirPath      the target directory
     * @param fileNamePrefix   the file name prefix
     * @param callback         the callback
     * @param progressListener the progress listener
     *
     * @return the download operation
     */
    public StoppableOperation downloadDraft(Draft draft, String baseDirPath, String fileNamePrefix, OAuthCallback<File> callback, ProgressListener progressListener) throws BusinessException {
        DocumentRetrofitRestService documentRetrofitRestService = createRestService(DocumentRetrofitRestService.class);
        // Phone and email are sent only when the draft's matching submit flag is set. Otherwise
        // both the flag and the value are null, and Retrofit leaves null query parameters out of
        // the URL. Example: submit phone true and submit email false gives SubmitPhone=true and
        // Phone, with no email parameters.
        Call<ResponseBody> call = documentRetrofitRestService
                .downloadDraft(draft.getDraftId(), draft.getSubmitPhone() ? true : null, draft
                        .getSubmitPhone() ? draft.getPhone() : null, draft.getSubmitEmail() ? true : null, draft
                        .getSubmitEmail() ? draft.getEmail() : null);
        // Unlike the other downloads, the caller picks both the target directory and the file name
        // prefix.
        return downloadFile(fileNamePrefix, baseDirPath, true, callback, progressListener, call);
    }

    /**
     * Download the attachment.
     *
     * @param attachmentId the attachment id
     * @param callback     the callback
     *
     * @throws BusinessException the business exception
     */
    public StoppableOperation downloadAttachment(String attachmentId, OAuthCallback<File> callback, ProgressListener progressListener) throws BusinessException {
        DocumentRetrofitRestService documentService = createRestService(DocumentRetrofitRestService.class);
        Call<ResponseBody> call = documentService.downloadAttachment(attachmentId);
        // The attachment id doubles as the file name, with an extension appended.
        return downloadFile(attachmentId, mBaseDirPath, true, callback, progressListener, call);
    }

    public StoppableOperation downloadMessageAttachment(String messageId, String attachmentIdx, String fileExtension, OAuthCallback<File> callback, ProgressListener progressListener) throws BusinessException {
        DocumentRetrofitRestService documentRetrofitRestService = createRestService(DocumentRetrofitRestService.class);
        Call<ResponseBody> call = documentRetrofitRestService.downloadMessageAttachment(messageId, attachmentIdx);
        // The file name joins both identifiers with a hyphen. For example, message "m7" and index
        // "2" give "m7-2" before the extension is added.
        return downloadFile(messageId + "-" + attachmentIdx, mBaseDirPath, true, callback, progressListener, call);
    }

    /**
     * call service to delete some attachments.
     *
     * @param dto dto containing sessionId and the list of attachmentIds
     *
     * @throws BusinessException the business exception
     */
    public void deleteAttachments(DeleteAttachmentsRequestDto dto) throws BusinessException {
        DocumentRetrofitRestService attachmentService = createRestService(DocumentRetrofitRestService.class);
        Call<ResponseBody> call = attachmentService.deleteAttachments(dto);
        doRestCall(call);
    }

    /**
     * Upload the attachment.
     *
     * @param sessionId      the session id
     * @param attachmentName the file name
     * @param inputStream    input stream of the requested attachment
     * @param mimeType       the mime type
     * @param progressListener the progress listener
     *
     * @return the upload attachment response dto
     *
     * @throws BusinessException the business exception
     * @throws IOException       the io exception
     */
    public UploadAttachmentResponseDto uploadMessageAttachment(String sessionId, String attachmentName,
                                                            InputStream inputStream, String mimeType,
                                                            ProgressListener progressListener) throws BusinessException, IOException {
        // The stream is copied to a cache file first, so OkHttp can take the body's length from
        // the file. A null result means nothing was cached, and the method then returns null
        // without calling the server.
        File cacheFile = mCacheDirManager.cacheInputStreamInFile(inputStream);
        UploadAttachmentResponseDto attachmentResponseDto = null;
        if (cacheFile != null) {
            // MediaType.parse returns null for a malformed mime type. The file body then has no
            // content type.
            RequestBody requestFile = RequestBody.create(MediaType.parse(mimeType), cacheFile);
            // The form field is named "uploadFile" here but "file" for document uploads.
            // ProgressRequestBody wraps the file body together with the listener.
            MultipartBody.Part body = MultipartBody.Part.createFormData("uploadFile", attachmentName, new ProgressRequestBody(requestFile, progressListener));

            DocumentRetrofitRestService service = createRestService(DocumentRetrofitRestService.class);
            Call<UploadAttachmentResponseDto> call = service.uploadMessageAttachment(sessionId, body);
            // The finally block removes the cache file whether doRestCall returns or throws.
            try {
                attachmentResponseDto = doRestCall(call);
            } finally {
                mCacheDirManager.removeCachedFile(cacheFile);
            }
        }
        // Null here only when cacheInputStreamInFile returned null. A failed call surfaces as an
        // exception instead.
        return attachmentResponseDto;
    }

    /**
     * First half of a two-step upload: the call is built but not executed, so the caller can keep
     * a reference to it. Pass it to executeUploadDocumentCall, the only place its cache file is
     * deleted. An IOException from caching propagates, and no BusinessException is possible
     * because nothing is sent yet.
     */
    public Call<DocumentFileUploadResponseDto> prepareUploadDocument(DocumentFileUploadRequestDto.AdditionalUploadDataDto additionalUploadDataDto, String attachmentName,
                                                                     InputStream inputStream, String mimeType,
                                                                     ProgressListener progressListener) throws IOException {
        File cacheFile = mCacheDirManager.cacheInputStreamInFile(inputStream);
        Call<DocumentFileUploadResponseDto> call = null;
        if (cacheFile != null) {
            RequestBody requestFile = RequestBody.create(MediaType.parse(mimeType), cacheFile);
            // The file goes under the form field "file". The additional upload data travels as a
            // separate part that the Retrofit converter serializes.
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", attachmentName, new ProgressRequestBody(requestFile, progressListener));

            DocumentRetrofitRestService service = createRestService(DocumentRetrofitRestService.class);
            call = service.uploadDocument(additionalUploadDataDto, body);
            // The key is this exact Call instance. A cloned call is a different key, so its file
            // would not be found on execution.
            mPreparedUploadFiles.put(call, cacheFile);
        }
        // Null when caching produced no file. Nothing is stored in the map in that case.
        return call;
    }

    /**
     * Executes a call from prepareUploadDocument. Its map entry and cache file are dropped
     * afterwards, even when doRestCall throws.
     */
    public DocumentFileUploadResponseDto executeUploadDocumentCall(Call<DocumentFileUploadResponseDto> call) throws BusinessException {
        try {
            return doRestCall(call);
        } finally {
            // remove returns null for a call that was not prepared here, and the delete is then
            // skipped.
            File cacheFile = mPreparedUploadFiles.remove(call);
            if (cacheFile != null) {
                // Deleted directly with File.delete, whose boolean result is ignored, rather than
                // through removeCachedFile as in uploadMessageAttachment.
                cacheFile.delete();
            }
        }
    }
}
