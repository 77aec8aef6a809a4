/*
 * Builds the request body for updating document tags. create copies each given document's id, etag
 * and transient tags into DocumentDto and DocumentTagDto entries, and stores the tag repository
 * etag beside them. The result is a plain bean whose setters and fluent with-methods can replace
 * either field afterwards.
 */
package ch.post.it.epof.android.client.rest.dto;

import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.Tag;

import java.util.ArrayList;
import java.util.List;

public class UpdateDocumentTagsRequestDto {

    private String tagRepositoryEtag;

    private List<DocumentDto> documentsToUpdate = new ArrayList<>();

    /**
     * Each argument document yields one entry, in argument order. An empty varargs call still
     * gives a request with the etag set and an empty document list.
     */
    public static UpdateDocumentTagsRequestDto create(String tagRepositoryEtag, Document... modifiedDocumentsOnly) {
        UpdateDocumentTagsRequestDto dto = new UpdateDocumentTagsRequestDto();
        dto.setTagRepositoryEtag(tagRepositoryEtag);

        for (Document doc : modifiedDocumentsOnly) {
            DocumentDto docDto = new DocumentDto();
            docDto.setId(doc.getId());
            docDto.setEtag(doc.getEtag());
            // A fresh list is set before tags are added because getTags is then used to append to
            // it.
            docDto.setTags(new ArrayList<DocumentTagDto>());
            // Only the document's transient tags are sent, so tags held elsewhere on the document
            // are not part of the request.
            for (Tag tag : doc.getTransientDocumentTags()) {
                DocumentTagDto docTagDto = new DocumentTagDto();
                // Tag ids are numeric in the domain model but are sent as decimal strings, so id
                // 42 becomes "42".
                docTagDto.setId(Long.toString(tag.getId()));
                docTagDto.setName(tag.getName());
                docDto.getTags().add(docTagDto);
            }
            dto.addDocumentDto(docDto);
        }
        return dto;
    }

    public String getTagRepositoryEtag() {
        return tagRepositoryEtag;
    }

    public void setTagRepositoryEtag(String tagTagRepositoryEtag) {
        this.tagRepositoryEtag = tagTagRepositoryEtag;
    }

    public UpdateDocumentTagsRequestDto withTagRepositoryEtag(String tagRepositoryEtag) {
        this.tagRepositoryEtag = tagRepositoryEtag;
        return this;
    }

    public List<DocumentDto> getDocumentsToUpdate() {
        return documentsToUpdate;
    }

    /**
     * This replaces the list wholesale, so later addDocumentDto calls append to whatever list was
     * passed in here.
     */
    public void setDocumentsToUpdate(List<DocumentDto> documentsToUpdate) {
        this.documentsToUpdate = documentsToUpdate;
    }

    public UpdateDocumentTagsRequestDto withDocumentsToUpdate(List<DocumentDto> documentsToUpdate) {
        this.documentsToUpdate = documentsToUpdate;
        return this;
    }

    public void addDocumentDto(DocumentDto doc) {
        documentsToUpdate.add(doc);
    }

}
