/*
 * Carries a contact and a document type into a task that looks up reply restrictions. There are no
 * setters, so both stay as passed to the constructor, null included.
 */
package ch.post.it.epof.android.client.tasks.parameter;

import ch.post.it.epof.android.client.domain.model.Contact;
import ch.post.it.epof.android.client.domain.model.DocumentType;

public class GetReplyRestrictionsParameter {
    private Contact mContact;
    private DocumentType mDocumentType;

    public GetReplyRestrictionsParameter(
            Contact contact,
            DocumentType documentType) {
        this.mContact = contact;
        this.mDocumentType = documentType;
    }

    public Contact getContact() {
        return mContact;
    }

    public DocumentType getDocumentType() {
        return mDocumentType;
    }

}
