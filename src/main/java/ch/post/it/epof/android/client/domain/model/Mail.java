/*
 * Holds one e-mail in memory: subject, body with its encoding and HTML flag, date, size, flags,
 * sender, three recipient lists and attachments, each set through a plain setter. The flag array
 * and the four lists start empty, so a fresh Mail reports zero attachments and empty address
 * strings. A setter may still store null there, and getAttachmentCount and the three
 * address-string getters read that as empty. The to, cc and bcc getters all go through one private
 * joining helper.
 */
package ch.post.it.epof.android.client.domain.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An e-mail document as parsed by MailParser; not persisted.
 */
public class Mail implements Serializable {

    private String id;
    private String mailbox;
    private String subject;
    private String body;
    private String bodyEncoding;
    private boolean bodyHtml;
    private Date date;
    private boolean hasAttachments;
    private int size;
    /**
     * Starts as an empty array rather than null, so a fresh Mail can be iterated without a check.
     */
    private String[] flags = new String[0];
    private Contact from;
    /**
     * The recipient lists and the attachment list below also start empty, not null.
     */
    private List<Contact> to = new ArrayList<>();
    private List<Contact> cc = new ArrayList<>();
    private List<Contact> bcc = new ArrayList<>();
    private List<Attachment> attachments = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMailbox() {
        return mailbox;
    }

    public void setMailbox(String mailbox) {
        this.mailbox = mailbox;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBodyEncoding() {
        return bodyEncoding;
    }

    public void setBodyEncoding(String bodyEncoding) {
        this.bodyEncoding = bodyEncoding;
    }

    public boolean isBodyHtml() {
        return bodyHtml;
    }

    public void setBodyHtml(boolean bodyHtml) {
        this.bodyHtml = bodyHtml;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean hasAttachments() {
        return hasAttachments;
    }

    public void setHasAttachments(boolean hasAttachments) {
        this.hasAttachments = hasAttachments;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String[] getFlags() {
        return flags;
    }

    /**
     * Stores the given array itself, so null here makes getFlags return null.
     */
    public void setFlags(String[] flags) {
        this.flags = flags;
    }

    public Contact getFrom() {
        return from;
    }

    public void setFrom(Contact from) {
        this.from = from;
    }

    public List<Contact> getTo() {
        return to;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up in this Mail; the cc,
     * bcc and attachment setters work the same way.
     */
    public void setTo(List<Contact> to) {
        this.to = to;
    }

    public List<Contact> getCc() {
        return cc;
    }

    public void setCc(List<Contact> cc) {
        this.cc = cc;
    }

    public List<Contact> getBcc() {
        return bcc;
    }

    public void setBcc(List<Contact> bcc) {
        this.bcc = bcc;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    /**
     * A null list counts as 0, so callers need not check what setAttachments stored.
     */
    public int getAttachmentCount() {
        return attachments == null ? 0 : attachments.size();
    }

    public String getAllToAddressesAsString() {
        return addressesAsString(to);
    }

    public String getAllCcAddressesAsString() {
        return addressesAsString(cc);
    }

    public String getAllBccAddressesAsString() {
        return addressesAsString(bcc);
    }

    /**
     * The e-mail addresses joined by "; ", a contact without address giving its display name.
     */
    private static String addressesAsString(List<Contact> contacts) {
        StringBuilder builder = new StringBuilder();
        // A null list yields "", the same as an empty one.
        if (contacts != null) {
            for (Contact contact : contacts) {
                // Falls back to getDisplayName, which tries the email display name, the company
                // and then the full name, and which gives "" when all are empty.
                String address = contact.hasEmail() ? contact.getEmail() : contact.getDisplayName();
                // Contacts with nothing to show are skipped, so no empty entries and no doubled ";
                // " appear.
                if (!TextUtils.isEmpty(address)) {
                    // The separator is written only before the second and later entries, so the
                    // result has no leading or trailing "; ".
                    if (builder.length() > 0) {
                        builder.append("; ");
                    }
                    builder.append(address);
                }
            }
        }
        return builder.toString();
    }
}
