/*
 * Carries one document as a mutable bean. It holds id, version and eTag, content, item and folder
 * placement, shipping-order and rejection data, sender and receiver, reply and forward marks,
 * tags, dates, and OCR and invoice state. Each accessor reads or writes just its own field. No
 * method derives, checks or links one field from another, so the caller must keep related fields,
 * such as a status and its change time, consistent. The class overrides neither equals nor
 * hashCode, so two instances with the same data are still unequal, and toString is the default
 * from Object.
 */
package ch.post.it.epof.android.client.rest.dto.spb;

import ch.post.it.epof.android.client.domain.model.DocumentClass;
import ch.post.it.epof.android.client.domain.model.DocumentStatus;
import ch.post.it.epof.android.client.domain.model.DocumentType;
import ch.post.it.epof.android.client.domain.model.InvoiceStatus;
import ch.post.it.epof.android.client.domain.model.MailingChannelType;
import ch.post.it.epof.android.client.domain.model.SwissPostBoxItemType;
import ch.post.it.epof.android.client.domain.model.spb.SwissPostBoxItemStatus;
import ch.post.it.epof.android.client.rest.dto.ContactDto;
import ch.post.it.epof.android.client.rest.dto.ContentDto;
import ch.post.it.epof.android.client.rest.dto.InvoiceParsingState;
import ch.post.it.epof.android.client.rest.dto.OcrStatus;
import ch.post.it.epof.android.client.rest.dto.TagRequestDto;

import java.io.Serializable;
import java.util.Date;

public class SwissPostBoxDocumentDto implements Serializable {

    /**
     * id, version and eTag are separate from dmsDocumentId and dmsDocumentEtag below; setting one
     * pair leaves the other unchanged.
     */
    private String id;
    /**
     * Date is mutable, and this getter and every other Date getter here return the stored
     * instance, so changing the returned object changes this DTO.
     */
    private Date version;
    private String eTag;
    private ContentDto content;

    private String receipientGuid;
    private String tebItemId;
    private SwissPostBoxItemType itemType;
    /**
     * The change time and itemStatus are written by separate setters, so setting a new status does
     * not stamp a new time.
     */
    private Date lastItemStatusChangeDateTime;
    private SwissPostBoxItemStatus itemStatus;

    /**
     * folderSystem and folderId are independent; nothing here clears one when the other is set.
     */
    private SwissPostBoxSystemFolder folderSystem;
    private String folderId;

    /**
     * These Integer wrappers are null when unset, and unboxing a null into int, as in int n =
     * dto.getAttachmentCount(), throws a NullPointerException.
     */
    private Integer shippingOrderId;
    /**
     * attachmentCount and hasAttachments are separate fields and neither follows the other, so a
     * count of 3 can sit beside hasAttachments false.
     */
    private Integer attachmentCount;
    private Integer attachmentSize;
    private SwissPostBoxShippingOrderAssignee shippingOrderAssignee;

    /**
     * The rejection reason and its text are stored separately, and setting one neither fills nor
     * clears the other.
     */
    private SwissPostBoxDocumentRejectedReason documentRejectedReason;
    private String documentRejectedReasonText;

    private String ownerName;
    /**
     * Stored and returned by reference, like tags, so the caller and this DTO share a single
     * array.
     */
    private String[] businessAttachmentIds;

    private String letterId;
    private String orderId;
    private DocumentClass documentClass;
    private String userProfileId;

    /**
     * documentType, documentTypeString and documentTypeDisplayName are three separate values;
     * setting the enum does not update the two string forms, and setting a string does not update
     * the enum.
     */
    private DocumentStatus documentStatus;
    private DocumentType documentType;
    private ContactDto sender;
    private ContactDto receiver;
    private String title;
    /**
     * replied and forwarded each pair with a mailing channel field. Date and channel are set by
     * separate calls, so one can be null while the other is set.
     */
    private Date replied;
    private MailingChannelType repliedMailingChannel;
    private Date forwarded;
    private MailingChannelType forwardedMailingChannel;
    private TagRequestDto[] tags;
    private Date readingDate;
    private Date receivingDate;
    private String parentDocumentId;
    /**
     * Primitive booleans default to false and, unlike the wrapper fields, cannot express an unset
     * value.
     */
    private boolean hasAttachments;
    private String dmsDocumentId;
    private String dmsDocumentEtag;
    private Date lastModified;

    /**
     * OCR status, parsing state, hasInvoiceInformation and paymentStatus are independent, so a
     * parsing state can be set while hasInvoiceInformation stays false.
     */
    private OcrStatus ocrStatus;
    private InvoiceParsingState invoiceParsingState;
    private boolean hasInvoiceInformation;
    private InvoiceStatus paymentStatus;
    private String documentTypeString;

    /**
     * Kept apart from sender, so replacing the sender ContactDto leaves this name as it was.
     */
    private String senderDisplayName;
    private String documentTypeDisplayName;
    public String getReceipientGuid() {
        return receipientGuid;
    }

    public void setReceipientGuid(String receipientGuid) {
        this.receipientGuid = receipientGuid;
    }

    public String getTebItemId() {
        return tebItemId;
    }

    public void setTebItemId(String tebItemId) {
        this.tebItemId = tebItemId;
    }

    public SwissPostBoxItemType getItemType() {
        return itemType;
    }

    public void setItemType(SwissPostBoxItemType itemType) {
        this.itemType = itemType;
    }

    public Date getLastItemStatusChangeDateTime() {
        return lastItemStatusChangeDateTime;
    }

    public void setLastItemStatusChangeDateTime(Date lastItemStatusChangeDateTime) {
        this.lastItemStatusChangeDateTime = lastItemStatusChangeDateTime;
    }

    public SwissPostBoxItemStatus getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(SwissPostBoxItemStatus itemStatus) {
        this.itemStatus = itemStatus;
    }

    public Integer getShippingOrderId() {
        return shippingOrderId;
    }

    public void setShippingOrderId(Integer shippingOrderId) {
        this.shippingOrderId = shippingOrderId;
    }

    public Integer getAttachmentCount() {
        return attachmentCount;
    }

    public void setAttachmentCount(Integer attachmentCount) {
        this.attachmentCount = attachmentCount;
    }

    public Integer getAttachmentSize() {
        return attachmentSize;
    }

    public void setAttachmentSize(Integer attachmentSize) {
        this.attachmentSize = attachmentSize;
    }

    public SwissPostBoxShippingOrderAssignee getShippingOrderAssignee() {
        return shippingOrderAssignee;
    }

    public void setShippingOrderAssignee(SwissPostBoxShippingOrderAssignee shippingOrderAssignee) {
        this.shippingOrderAssignee = shippingOrderAssignee;
    }

    public SwissPostBoxDocumentRejectedReason getDocumentRejectedReason() {
        return documentRejectedReason;
    }

    public void setDocumentRejectedReason(SwissPostBoxDocumentRejectedReason documentRejectedReason) {
        this.documentRejectedReason = documentRejectedReason;
    }

    public String getDocumentRejectedReasonText() {
        return documentRejectedReasonText;
    }

    public void setDocumentRejectedReasonText(String documentRejectedReasonText) {
        this.documentRejectedReasonText = documentRejectedReasonText;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String[] getBusinessAttachmentIds() {
        return businessAttachmentIds;
    }

    public void setBusinessAttachmentIds(String[] businessAttachmentIds) {
        this.businessAttachmentIds = businessAttachmentIds;
    }

    public String getLetterId() {
        return letterId;
    }

    public void setLetterId(String letterId) {
        this.letterId = letterId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public DocumentClass getDocumentClass() {
        return documentClass;
    }

    public void setDocumentClass(DocumentClass documentClass) {
        this.documentClass = documentClass;
    }

    public String getUserProfileId() {
        return userProfileId;
    }

    public void setUserProfileId(String userProfileId) {
        this.userProfileId = userProfileId;
    }

    public DocumentStatus getDocumentStatus() {
        return documentStatus;
    }

    public void setDocumentStatus(DocumentStatus documentStatus) {
        this.documentStatus = documentStatus;
    }

    public DocumentType getDocumentType() {
        return documentType;
    }

    public void setDocumentType(DocumentType documentType) {
        this.documentType = documentType;
    }

    public SwissPostBoxSystemFolder getFolderSystem() {
        return folderSystem;
    }

    public void setFolderSystem(SwissPostBoxSystemFolder folderSystem) {
        this.folderSystem = folderSystem;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public ContactDto getSender() {
        return sender;
    }

    public void setSender(ContactDto sender) {
        this.sender = sender;
    }

    public ContactDto getReceiver() {
        return receiver;
    }

    public void setReceiver(ContactDto receiver) {
        this.receiver = receiver;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getReplied() {
        return replied;
    }

    public void setReplied(Date replied) {
        this.replied = replied;
    }

    public MailingChannelType getRepliedMailingChannel() {
        return repliedMailingChannel;
    }

    public void setRepliedMailingChannel(MailingChannelType repliedMailingChannel) {
        this.repliedMailingChannel = repliedMailingChannel;
    }

    public Date getForwarded() {
        return forwarded;
    }

    public void setForwarded(Date forwarded) {
        this.forwarded = forwarded;
    }

    public MailingChannelType getForwardedMailingChannel() {
        return forwardedMailingChannel;
    }

    public void setForwardedMailingChannel(MailingChannelType forwardedMailingChannel) {
        this.forwardedMailingChannel = forwardedMailingChannel;
    }

    /**
     * Returns the stored array, not a copy, so edits to it change this DTO.
     */
    public TagRequestDto[] getTags() {
        return tags;
    }

    public void setTags(TagRequestDto[] tags) {
        this.tags = tags;
    }

    public Date getReadingDate() {
        return readingDate;
    }

    public void setReadingDate(Date readingDate) {
        this.readingDate = readingDate;
    }

    public Date getReceivingDate() {
        return receivingDate;
    }

    public void setReceivingDate(Date receivingDate) {
        this.receivingDate = receivingDate;
    }

    public String getParentDocumentId() {
        return parentDocumentId;
    }

    public void setParentDocumentId(String parentDocumentId) {
        this.parentDocumentId = parentDocumentId;
    }

    /**
     * Under JavaBeans naming, an is-getter returning boolean named isHasAttachments describes the
     * property hasAttachments, which matches the field name.
     */
    public boolean isHasAttachments() {
        return hasAttachments;
    }

    public void setHasAttachments(boolean hasAttachments) {
        this.hasAttachments = hasAttachments;
    }

    public OcrStatus getOcrStatus() {
        return ocrStatus;
    }

    public void setOcrStatus(OcrStatus ocrStatus) {
        this.ocrStatus = ocrStatus;
    }

    public InvoiceParsingState getInvoiceParsingState() {
        return invoiceParsingState;
    }

    public void setInvoiceParsingState(InvoiceParsingState invoiceParsingState) {
        this.invoiceParsingState = invoiceParsingState;
    }

    public boolean isHasInvoiceInformation() {
        return hasInvoiceInformation;
    }

    public void setHasInvoiceInformation(boolean hasInvoiceInformation) {
        this.hasInvoiceInformation = hasInvoiceInformation;
    }

    public InvoiceStatus getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(InvoiceStatus paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getDocumentTypeString() {
        return documentTypeString;
    }

    public void setDocumentTypeString(String documentTypeString) {
        this.documentTypeString = documentTypeString;
    }

    public String getSenderDisplayName() {
        return senderDisplayName;
    }

    public void setSenderDisplayName(String senderDisplayName) {
        this.senderDisplayName = senderDisplayName;
    }

    public String getDocumentTypeDisplayName() {
        return documentTypeDisplayName;
    }

    public void setDocumentTypeDisplayName(String documentTypeDisplayName) {
        this.documentTypeDisplayName = documentTypeDisplayName;
    }

    public ContentDto getContent() {
        return content;
    }

    public void setContent(ContentDto content) {
        this.content = content;
    }

    public String getDmsDocumentId() {
        return dmsDocumentId;
    }

    public void setDmsDocumentId(String dmsDocumentId) {
        this.dmsDocumentId = dmsDocumentId;
    }

    public String getDmsDocumentEtag() {
        return dmsDocumentEtag;
    }

    public void setDmsDocumentEtag(String dmsDocumentEtag) {
        this.dmsDocumentEtag = dmsDocumentEtag;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getVersion() {
        return version;
    }

    public void setVersion(Date version) {
        this.version = version;
    }

    /**
     * Under JavaBeans naming, getETag and setETag describe a property called ETag, because a name
     * whose first two letters are capitals keeps its case. The field is eTag, so a mapper that
     * goes through accessors and one that reads fields would use different names.
     */
    public String getETag() {
        return eTag;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }
}
