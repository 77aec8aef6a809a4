/*
 * Read-only record of a document's OCR state: the parsing state, the number of invoices found and
 * the number of files still queued for OCR. There are no setters or constructor arguments, so from
 * outside the fields can only be filled by reflection-based code such as a JSON mapper.
 */
package ch.post.it.epof.android.client.rest.dto;

import java.io.Serializable;

public class DocumentOcrStatusDto implements Serializable {

    private ScanPayParsingState documentParsingState;
    /**
     * Both counts are boxed Integers and may be null; unboxing either into an int without a check
     * throws NullPointerException.
     */
    private Integer foundInvoicesCount;
    private Integer ocrQueuedFileCount;

    public Integer getOcrQueuedFileCount() {
        return ocrQueuedFileCount;
    }

    public ScanPayParsingState getDocumentParsingState() {
        return documentParsingState;
    }

    public Integer getFoundInvoicesCount() {
        return foundInvoicesCount;
    }

    @Override
    public String toString() {
        return "DocumentOcrStatusDto{" +
                "documentParsingState=" + documentParsingState +
                ", foundInvoicesCount=" + foundInvoicesCount +
                ", ocrQueuedFileCount=" + ocrQueuedFileCount +
                '}';
    }
}
