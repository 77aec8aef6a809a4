/*
 * Holds the inputs for splitting pages out of a content item: the page numbers and content id,
 * plus an optional new title, document type and target folder. The two-argument constructor fills
 * only the pages and the content id, and the five-argument one fills all of them.
 */
package ch.post.it.epof.android.client.rest.dto.pageselection;

import java.util.ArrayList;

/**
 * Request DTO for splitting a document
 */
public class DocumentSplitRequestDto {

    private String newTitle;
    private Integer newDocumentType;
    private String targetFolderId;
    /**
     * The caller's list is stored by reference and not copied, so changing that list afterwards
     * changes this request too.
     */
    private ArrayList<Integer> pageNumbers;
    private String contentId;

    public DocumentSplitRequestDto(final String theTitle, final Integer theDocumentType, final String theFolderId,
                                   final ArrayList<Integer> thePageNrs, final String theContentId) {
        newTitle = theTitle;
        newDocumentType = theDocumentType;
        targetFolderId = theFolderId;
        pageNumbers = thePageNrs;
        contentId = theContentId;
    }

    /**
     * Leaves newTitle, newDocumentType and targetFolderId null.
     */
    public DocumentSplitRequestDto(final ArrayList<Integer> thePageNrs, final String theContentId) {
        pageNumbers = thePageNrs;
        contentId = theContentId;
    }

    /**
     * Leaves every field null; they are then filled through the setters.
     */
    public DocumentSplitRequestDto() {
    }

    public String getNewTitle() {
        return newTitle;
    }

    public void setNewTitle(final String theNewTitle) {
        newTitle = theNewTitle;
    }

    public Integer getNewDocumentType() {
        return newDocumentType;
    }

    public void setNewDocumentType(final Integer theNewType) {
        newDocumentType = theNewType;
    }

    public String getTargetFolderId() {
        return targetFolderId;
    }

    public void setTargetFolderId(final String theTargetFolderId) {
        targetFolderId = theTargetFolderId;
    }

    public ArrayList<Integer> getPageNumbers() {
        return pageNumbers;
    }

    public void setPageNumbers(final ArrayList<Integer> thePageNrs) {
        pageNumbers = thePageNrs;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(final String theContentId) {
        contentId = theContentId;
    }
}
