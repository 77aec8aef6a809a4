package ch.post.it.epof.android.client.rest.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * Common part of invoices and user payments: id, owning document, title and execution date.
 * displayHeader is a client-side flag marking the first entry of a group in lists.
 */
public class BasePayableDto implements Serializable {

    protected Long id;
    protected String documentId;
    protected String title;
    protected Date executionDate;
    protected boolean displayHeader;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getExecutionDate() {
        return executionDate;
    }

    public void setExecutionDate(Date executionDate) {
        this.executionDate = executionDate;
    }

    public boolean isDisplayHeader() {
        return displayHeader;
    }

    public void setDisplayHeader(boolean displayHeader) {
        this.displayHeader = displayHeader;
    }

    /** Shallow copy (PaymentUtils clones the list entries); subclasses are Cloneable. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
