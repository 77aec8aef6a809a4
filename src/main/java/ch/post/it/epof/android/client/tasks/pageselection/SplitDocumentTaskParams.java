/*
 * Immutable pair of the split request body and the id of the document entity to split, passed as
 * the single argument of SplitDocumentTask. Neither value is checked for null.
 */
package ch.post.it.epof.android.client.tasks.pageselection;

import ch.post.it.epof.android.client.rest.dto.pageselection.DocumentSplitRequestDto;

public class SplitDocumentTaskParams {

    private DocumentSplitRequestDto requestDto;
    private String entityId;

    public SplitDocumentTaskParams(DocumentSplitRequestDto requestDto, String entityId) {

        this.requestDto = requestDto;
        this.entityId = entityId;
    }

    public DocumentSplitRequestDto getRequestDto() {
        return requestDto;
    }

    public String getEntityId() {
        return entityId;
    }
}
