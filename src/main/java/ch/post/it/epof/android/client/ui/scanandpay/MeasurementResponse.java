/*
 * Holds timing and size measurements for one document upload as a Serializable bean. The two lists
 * start empty, while the two Long timestamps and the document id start null, so a measurement that
 * has not been recorded reads as null rather than zero.
 */
package ch.post.it.epof.android.client.ui.scanandpay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MeasurementResponse implements Serializable {

    private List<Long> uploadPages;

    private List<Long> uploadPagesSize;

    private Long endOCRandPDFgen;

    private Long uploadStarted;

    private String documentId;

    public MeasurementResponse() {
        super();
        uploadPages = new ArrayList<>();
        uploadPagesSize = new ArrayList<>();
        endOCRandPDFgen = null;
        uploadStarted = null;
        documentId = null;
    }

    /**
     * Returns the live list rather than a copy, so callers can append page entries directly.
     */
    public List<Long> getUploadPages() {
        return uploadPages;
    }

    /**
     * Replaces the list reference; passing null makes later getUploadPages calls return null
     * instead of an empty list.
     */
    public void setUploadPages(List<Long> uploadPages) {
        this.uploadPages = uploadPages;
    }

    public List<Long> getUploadPagesSize() {
        return uploadPagesSize;
    }

    public void setUploadPagesSize(List<Long> uploadPagesSize) {
        this.uploadPagesSize = uploadPagesSize;
    }

    public Long getEndOCRandPDFgen() {
        return endOCRandPDFgen;
    }

    public void setEndOCRandPDFgen(Long endOCRandPDFgen) {
        this.endOCRandPDFgen = endOCRandPDFgen;
    }

    public Long getUploadStarted() {
        return uploadStarted;
    }

    public void setUploadStarted(Long uploadStarted) {
        this.uploadStarted = uploadStarted;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }
}
