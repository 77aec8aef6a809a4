/*
 * Document view sent to the server and returned by the send call. documentType and documentClass
 * are plain int keys, and receivingDate and lastModified are strings. The sender contact and its
 * display name are kept apart. Fields are protected, so subclasses share them directly.
 */
package ch.post.it.epof.android.client.rest.dto;

import ch.post.it.epof.android.client.domain.model.InvoiceStatus;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Request-side and send-result view of a document. documentType and documentClass carry enum
 * keys; the dates are wire date strings (see StringDateSerializer).
 */
public class DocumentDto implements Serializable {

    protected String id;
    /**
     * etag has a setter but no getter, so here it only travels out through serialization.
     */
    protected String etag;
    protected String title;
    /**
     * Primitive int, so 0 is sent when it is never set.
     */
    protected int documentType;
    protected int documentClass;
    protected String folderId;
    protected String fileName;
    protected String uploaderName;
    protected String receivingDate;
    protected String lastModified;
    protected boolean hasAttachments;
    protected boolean hasInvoiceInformation;
    protected InvoiceStatus paymentStatus;
    protected ContactDto sender;
    /**
     * Set separately from sender, so nothing keeps it consistent with the contact's own name
     * fields.
     */
    protected String senderDisplayName;
    /**
     * The field is declared as ArrayList, which is itself Serializable, unlike the List interface.
     */
    protected ArrayList<DocumentTagDto> tags;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDocumentType(int documentType) {
        this.documentType = documentType;
    }

    public void setDocumentClass(int documentClass) {
        this.documentClass = documentClass;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setHasInvoiceInformation(boolean hasInvoiceInformation) {
        this.hasInvoiceInformation = hasInvoiceInformation;
    }

    public void setPaymentStatus(InvoiceStatus paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public ContactDto getSender() {
        return sender;
    }

    public void setSender(ContactDto sender) {
        this.sender = sender;
    }

    public void setSenderDisplayName(String senderDisplayName) {
        this.senderDisplayName = senderDisplayName;
    }

    public ArrayList<DocumentTagDto> getTags() {
        return tags;
    }

    public void setTags(ArrayList<DocumentTagDto> tags) {
        this.tags = tags;
    }
}
