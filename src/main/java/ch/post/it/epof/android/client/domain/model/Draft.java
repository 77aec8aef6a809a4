/*
 * Holds everything for a document being sent: recipient contact, phone and email with their submit
 * flags, subject, body, channel, mailing types, price, e-wallet balance and the list of
 * attachments. Warnings are grouped per attachment in a map keyed by a string built from the
 * attachment's title, size and content type. Warnings not tied to an attachment sit under the key
 * of a sentinel document. Removing an attachment also drops its warning list.
 */
package ch.post.it.epof.android.client.domain.model;

import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Send document object
 */
public class Draft implements Serializable {
    protected static final Logger LOGGER = LoggerFactory.getLogger(Draft.class);
    /**
     * A sentinel Document with size -1, whose warning key collects the warnings added without an
     * attachment. It is used by addWarning(String) and clearGlobalWarnings.
     */
    private static final Attachable GLOBAL_WORNING_DOC;

    static {
        Document globalWarning = new Document();
        globalWarning.setSize(-1);
        globalWarning.setFileName("GlobalWarning");
        GLOBAL_WORNING_DOC = globalWarning;
    }

    /**
     * A public sentinel with size -2, built the same way as the warning sentinel but not
     * referenced elsewhere in this class.
     */
    public static final Attachable GLOBAL_ERROR_DOC;

    static {
        Document globalError = new Document();
        globalError.setSize(-2);
        globalError.setFileName("GlobalErro");
        GLOBAL_ERROR_DOC = globalError;
    }

    private String mReferenceDocumentId;
    private String mDraftId;
    private String mEmail;
    private String mPhone;
    private String mBody;
    private String mSubject;
    private boolean mValidate;
    private boolean mOverwrite;
    private MailingChannelType mMailingChannelType;
    private MailingType mMailingType;
    private Contact mSendToContact;
    /**
     * getAttachments returns this list itself, so changes made by callers change the draft.
     */
    private List<Attachable> mAttachments = new ArrayList<>();
    /**
     * Maps a key from getWarningRef to that attachment's messages. A list is created the first
     * time a warning is added for a key.
     */
    private final Map<String, List<String>> mWarnings = new HashMap<String, List<String>>();
    /**
     * The price and balance are boxed Floats and stay null until set.
     */
    private Float mDocumentPrice;
    private Float mEWalletAmount;
    private boolean mSubmitPhone;
    private boolean mSubmitEmail;
    private Channel mChannel;

    public Draft() {
        super();
    }

    public boolean isOverwrite() {
        return mOverwrite;
    }

    public void setOverwrite(boolean overwrite) {
        mOverwrite = overwrite;
    }

    public boolean isValidate() {
        return mValidate;
    }

    public void setValidate(boolean validate) {
        mValidate = validate;
    }

    public MailingChannelType getMailingChannelType() {
        return mMailingChannelType;
    }

    public void setMailingChannelType(MailingChannelType mailingChannelType) {
        mMailingChannelType = mailingChannelType;
    }

    public MailingType getMailingType() {
        return mMailingType;
    }

    public void setMailingType(MailingType mailingType) {
        mMailingType = mailingType;
    }

    public String getReferenceDocumentId() {
        return mReferenceDocumentId;
    }

    public void setReferenceDocumentId(String referenceDocumentId) {
        mReferenceDocumentId = referenceDocumentId;
    }

    public String getSubject() {
        return mSubject;
    }

    public void setSubject(String subject) {
        mSubject = subject;
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String body) {
        mBody = body;
    }

    public Contact getSendToContact() {
        return mSendToContact;
    }

    public void setSendToContact(Contact sendToContact) {
        mSendToContact = sendToContact;
    }

    public Float getEWalletAmount() {
        return mEWalletAmount;
    }

    public void setEWalletAmount(Float eWalletAmount) {
        mEWalletAmount = eWalletAmount;
    }

    public Float getDocumentPrice() {
        return mDocumentPrice;
    }

    public void setDocumentPrice(Float documentPrice) {
        mDocumentPrice = documentPrice;
    }

    public String getDraftId() {
        return mDraftId;
    }

    public void setDraftId(String draftId) {
        mDraftId = draftId;
    }

    public List<Attachable> getAttachments() {
        return mAttachments;
    }

    public void setAttachments(List<Attachable> attachments) {
        mAttachments = attachments;
    }

    /**
     * Remove an attachment from an eDocument
     *
     * @param document the document
     */
    public void removeAttachment(Attachable document) {
        // Removes the first equal element from the list, then drops the warning entry for the same
        // key.
        mAttachments.remove(document);
        removeWarnings(document);
    }

    /**
     * check if there is attachments
     *
     * @return true if there is an attachments
     */
    public boolean hasAttachments() {
        return mAttachments.size() > 0;
    }

    /**
     * get the credit following the transaction
     *
     * @return current Credit - document price
     */
    public float getCreditFollowingTransaction() {
        // Unboxes both Floats, so it throws a NullPointerException if either is unset. For
        // example, a balance of 20.0 and a price of 3.5 give 16.5.
        return mEWalletAmount - mDocumentPrice;
    }

    /**
     * get the ids of all attachments
     *
     * @return attachmentsIds
     */
    public List<String> getAttachmentIds() {
        List<String> ids = new ArrayList<>();
        for (Attachable document : mAttachments) {
            ids.add(document.getId());
        }
        return ids;
    }

    /**
     * @return true if any document has at least one warning
     */
    public boolean hasWarnings() {
        // Checks each list's size instead of whether the map is empty, because
        // clearWarnings(document) can leave keys with empty lists.
        for (List<String> warnings : mWarnings.values()) {
            if (warnings.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * clear all the warnings
     */
    public void clearWarnings() {
        mWarnings.clear();
    }

    /**
     * clear the warnings of one document
     */
    public void clearWarnings(Attachable document) {
        // Empties the list but keeps its key, unlike removeWarnings, which deletes the entry.
        if (mWarnings.get(getWarningRef(document)) != null) {
            mWarnings.get(getWarningRef(document)).clear();
        }
    }

    /**
     * clear the global warnings
     */
    public void clearGlobalWarnings() {
        if (mWarnings.get(getWarningRef(GLOBAL_WORNING_DOC)) != null) {
            mWarnings.get(getWarningRef(GLOBAL_WORNING_DOC)).clear();
        }
    }

    /**
     * @return all the warnings into a list of strings
     */
    public List<String> getWarnings() {
        // Messages come out in HashMap iteration order, so the order of the groups is not
        // guaranteed.
        List<String> allWarnings = new ArrayList<>();
        for (List<String> warnings : mWarnings.values()) {
            allWarnings.addAll(warnings);
        }
        return allWarnings;
    }

    /**
     * add a warning
     *
     * @param message the message
     */
    public void addWarning(String message) {
        // Creates the global list lazily before appending to it.
        if (mWarnings.get(getWarningRef(GLOBAL_WORNING_DOC)) == null) {
            mWarnings.put(getWarningRef(GLOBAL_WORNING_DOC), new ArrayList<String>());
        }
        mWarnings.get(getWarningRef(GLOBAL_WORNING_DOC)).add(message);
    }

    /**
     * reference key of a document for warnings
     *
     * @return title, size and content type of the document
     */
    private String getWarningRef(Attachable document) {
        // Builds the key by string concatenation; for example, title "Bill", size 1200 and content
        // type "application/pdf" give "Bill1200application/pdf". A null content type adds nothing,
        // but a null title becomes the text "null". Two attachables with the same title, size and
        // type share one warning list.
        return document.getTitle() + document.getSize()
                + ((document.getContentType() != null) ? document.getContentType() : "");
    }

    /**
     * add a warning
     *
     * @param message the message
     */
    public void addWarning(String message, Attachable document) {
        // Creates the attachment's list lazily on first use, so warnings can be added before
        // anything else refers to that attachment.
        if (mWarnings.get(getWarningRef(document)) == null) {
            mWarnings.put(getWarningRef(document), new ArrayList<String>());
        }
        mWarnings.get(getWarningRef(document)).add(message);
    }

    /**
     * remove warnings of a document
     */
    public void removeWarnings(Attachable document) {
        // An attachment with no warnings is only logged at debug level, so removing it is
        // harmless.
        if (mWarnings.get(getWarningRef(document)) == null) {
            EpofLog.d(LOGGER, "Document not found on remove warning : " + getWarningRef(document));
            return;
        }
        mWarnings.remove(getWarningRef(document));
    }

    public boolean getSubmitPhone() {
        return mSubmitPhone;
    }

    /**
     * The Boolean argument is unboxed into a primitive field, so passing null throws a
     * NullPointerException; the same holds for setSubmitEmail.
     */
    public void setSubmitPhone(Boolean submitPhone) {
        mSubmitPhone = submitPhone;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public boolean getSubmitEmail() {
        return mSubmitEmail;
    }

    public void setSubmitEmail(Boolean submitEmail) {
        mSubmitEmail = submitEmail;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public Channel getChannel() {
        return mChannel;
    }

    public void setChannel(Channel channel) {
        mChannel = channel;
    }
}
