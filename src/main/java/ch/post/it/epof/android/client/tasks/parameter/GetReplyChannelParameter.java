/*
 * Holds the document and the mailing type that a reply-channel lookup needs. Both are set in the
 * constructor and can be replaced through setters.
 */
package ch.post.it.epof.android.client.tasks.parameter;

import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.MailingType;

public class GetReplyChannelParameter {

    private Document mDocument;
    private MailingType mMailingType;

    public GetReplyChannelParameter(Document document, MailingType mailingType) {
        mDocument = document;
        mMailingType = mailingType;
    }

    public Document getDocument() {
        return mDocument;
    }

    /**
     * Replaces the document: despite the extra m in its name, it writes the same field that
     * getDocument reads.
     */
    public void setmDocument(Document document) {
        mDocument = document;
    }

    public MailingType getMailingType() {
        return mMailingType;
    }

    public void setMailingType(MailingType mailingType) {
        mMailingType = mailingType;
    }
}
