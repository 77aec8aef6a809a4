/*
 * Request holding a document id and an int mailing type, written through setters only; mailingType
 * is 0 and documentId null until set.
 */
package ch.post.it.epof.android.client.rest.dto;

public class MarkDocumentAsRepliedForwarded {

    String documentId;


    int mailingType;


    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }


    public void setMailingType(int mailingType) {
        this.mailingType = mailingType;
    }
}
