/*
 * Describes one entry in an invoice's payment status history: the status, its author, when it was
 * created, and several display texts. It also carries UI flags for a read-only invoice and for
 * showing a section header. clone is a shallow copy through Object.clone, so the Date and other
 * reference fields are shared between the copy and the original.
 */
package ch.post.it.epof.android.client.rest.dto;

import ch.post.it.epof.android.client.domain.model.InvoiceStatus;
import ch.post.it.epof.android.client.domain.model.PaymentStatusAuthor;

import java.io.Serializable;
import java.util.Date;

public class PaymentStatusHistoryDto implements Serializable, Cloneable {

    /**
     * Stored boxed but returned as a primitive long by getInvoiceId, so reading it before it is
     * set throws NullPointerException on unboxing.
     */
    private Long invoiceId;
    private String documentId;
    private String remark;
    private Date statusCreated;
    private String transactionId;
    private InvoiceStatus statusState;
    private PaymentStatusAuthor statusAuthor;
    private String statusDisplayText;
    private String slipReferenceAndCopy;
    /**
     * Read through setInvoiceReadOnly() and written through isInvoiceReadOnly(boolean); no other
     * members touch it.
     */
    private boolean isInvoiceReadOnly;
    /**
     * Starts false and changes only through setDisplayHeader.
     */
    private boolean displayHeader = false;

    private String documentTitle;

    public long getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(Long invoiceId) {
        this.invoiceId = invoiceId;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Date getStatusCreated() {
        return statusCreated;
    }

    public void setStatusCreated(Date statusCreated) {
        this.statusCreated = statusCreated;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public InvoiceStatus getStatusState() {
        return statusState;
    }

    public void setStatusState(InvoiceStatus statusState) {
        this.statusState = statusState;
    }

    public PaymentStatusAuthor getStatusAuthor() {
        return statusAuthor;
    }

    public void setStatusAuthor(PaymentStatusAuthor statusAuthor) {
        this.statusAuthor = statusAuthor;
    }

    public String getStatusDisplayText() {
        return statusDisplayText;
    }

    public void setStatusDisplayText(String statusDisplayText) {
        this.statusDisplayText = statusDisplayText;
    }

    public String getSlipReferenceAndCopy() {
        return slipReferenceAndCopy;
    }

    public void setSlipReferenceAndCopy(String slipReferenceAndCopy) {
        this.slipReferenceAndCopy = slipReferenceAndCopy;
    }

    /**
     * Takes no argument and only returns the read-only flag; it changes no state.
     */
    public boolean setInvoiceReadOnly() {
        return isInvoiceReadOnly;
    }

    /**
     * The only method that writes the read-only flag.
     */
    public void isInvoiceReadOnly(boolean invoiceReadOnly) {
        isInvoiceReadOnly = invoiceReadOnly;
    }

    public void setDisplayHeader(boolean displayHeader) {
        this.displayHeader = displayHeader;
    }

    public boolean isDisplayHeader() {
        return displayHeader;
    }

    public String getDocumentTitle() {
        return documentTitle;
    }

    public void setDocumentTitle(String documentTitle) {
        this.documentTitle = documentTitle;
    }

    /**
     * Made public so code outside the class can copy an entry. super.clone succeeds because the
     * class implements Cloneable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
