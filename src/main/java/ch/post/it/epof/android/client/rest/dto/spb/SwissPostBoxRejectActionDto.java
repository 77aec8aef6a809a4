/*
 * Extends the items action request with a reject reason and two free-text fields. One constructor
 * takes the raw arrays and flag. Another takes them from an existing items request and adds the
 * reject details.
 */
package ch.post.it.epof.android.client.rest.dto.spb;

public class SwissPostBoxRejectActionDto extends SwissPostBoxItemsActionDto {

    SwissPostBoxDocumentRejectedReason documentRejectedReason;
    String documentRejectedText;
    String rejectReasonText;

    public SwissPostBoxRejectActionDto(String[] documentIds, String[] documentEtags, String[] folderIds, Boolean checkOnly, SwissPostBoxDocumentRejectedReason documentRejectedReason, String documentRejectedText, String rejectReasonText) {
        super(documentIds, documentEtags, folderIds, checkOnly);
        this.documentRejectedReason = documentRejectedReason;
        this.documentRejectedText = documentRejectedText;
        this.rejectReasonText = rejectReasonText;
    }

    public SwissPostBoxRejectActionDto(SwissPostBoxItemsActionDto request, SwissPostBoxDocumentRejectedReason documentRejectedReason, String documentRejectedText, String rejectReasonText) {
        // Reads the package-private fields of the given request directly and takes the folder ids
        // through the getter. The new object holds the same array instances, so changing an
        // element in one request shows in the other.
        super(request.documentIds, request.documentEtags, request.getFolderIds(), request.checkOnly);
        this.documentRejectedReason = documentRejectedReason;
        this.documentRejectedText = documentRejectedText;
        this.rejectReasonText = rejectReasonText;
    }

    public SwissPostBoxRejectActionDto() {
        super();
    }
}
