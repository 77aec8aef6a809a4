/*
 * Reports an attachment upload by carrying either the UploadAttachmentResponseDto or an Exception.
 * In both cases it also carries the Document the upload belonged to.
 */
package ch.post.it.epof.android.client.tasks.result;

import ch.post.it.android.postoauth2kit.service.OAuthFailureReason;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.rest.dto.UploadAttachmentResponseDto;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

public class AttachmentsUploadTaskResult extends AsyncTaskResult<UploadAttachmentResponseDto> {

    /**
     * Package-private and set by both constructors, so the caller can tell which document a
     * success or a failure refers to.
     */
    Document upLoadDoc;

    OAuthFailureReason oAuthFailureReason = null;


    public AttachmentsUploadTaskResult(UploadAttachmentResponseDto result, Document document) {
        super(result);
        this.upLoadDoc=document;
    }

    public AttachmentsUploadTaskResult(Exception exception, Document document) {
        super(exception);
        this.upLoadDoc=document;
    }

    public Document getUpLoadDoc() {
        return upLoadDoc;
    }

    public OAuthFailureReason getoAuthFailureReason() {
        return oAuthFailureReason;
    }
}
