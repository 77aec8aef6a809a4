/*
 * Upload response that reuses the fields inherited from DocumentDto and converts itself into a
 * DocumentResponseDto through getDto. The conversion maps the raw document type to its enum,
 * parses the date strings and reduces tag objects to their ids.
 */
package ch.post.it.epof.android.client.rest.dto;

import ch.post.it.epof.android.client.domain.model.DocumentType;
import ch.post.it.epof.android.client.rest.helper.StringDateSerializer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FastTrackUploadResponseDto extends DocumentDto implements Serializable {

    @Override public String toString() {
	final StringBuilder sb = new StringBuilder("FastTrackUploadResponseDto{");
	// Delegates to the parent's toString and wraps its output in this class's name.
	sb.append(" DocumentDto=").append(super.toString());

	sb.append('}');
	return sb.toString();
    }

    /**
     * Attachment count and size are always set to 0, whatever the upload carried. Fields not set
     * here, such as version, documentClass and documentStatus, stay null, and createLocally stays
     * false.
     */
    public DocumentResponseDto getDto() {
	DocumentResponseDto documentResponseDto = new DocumentResponseDto();
	documentResponseDto.setId(this.id);
	documentResponseDto.setDocumentType(DocumentType.getByValue(this.documentType));
	documentResponseDto.setFolderId(this.folderId);
	documentResponseDto.setSender(this.sender);
	documentResponseDto.setHasAttachments(this.hasAttachments);
	documentResponseDto.setAttachmentCount(0);
	documentResponseDto.setAttachmentSize(0);
	documentResponseDto.setFileName(this.fileName);
	documentResponseDto.setReceivingDate(StringDateSerializer.stringToDate(this.receivingDate));
	documentResponseDto.setTitle(this.title);
	documentResponseDto.setTags(getIdsTags(this.tags));
	documentResponseDto.setLastModified(StringDateSerializer.stringToDate(this.lastModified));
	documentResponseDto.setEtag(this.etag);

	documentResponseDto.setHasInvoiceInformation(this.hasInvoiceInformation);
	documentResponseDto.setPaymentStatus(this.paymentStatus);
	documentResponseDto.setUploaderName(this.uploaderName);
	return documentResponseDto;
    }

    /**
     * Expects a non-null list, because the loop iterates it directly. An empty list yields an
     * empty id list, and the ids keep the order of the tags.
     */
    private ArrayList<Long> getIdsTags(List<DocumentTagDto> tags) {
	ArrayList<Long> ids= new ArrayList<>();
	for(DocumentTagDto tag:tags){
	     ids.add(new Long(tag.getId()));
	}
	return ids;
    }
}
