/*
 * Holds either the DocumentFileUploadResponseDto returned by a document file upload or the
 * Exception that upload raised. Each is forwarded to AsyncTaskResult.
 */
package ch.post.it.epof.android.client.tasks.result;

import ch.post.it.epof.android.client.rest.dto.DocumentFileUploadResponseDto;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

public class FileUploadTaskResult extends AsyncTaskResult<DocumentFileUploadResponseDto> {
    public FileUploadTaskResult(DocumentFileUploadResponseDto result) {
        super(result);
    }

    public FileUploadTaskResult(Exception exception) {
        super(exception);
    }
}
