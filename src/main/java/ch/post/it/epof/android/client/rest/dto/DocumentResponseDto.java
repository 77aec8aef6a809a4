/*
 * Holds one document as exchanged with the REST layer: identity fields (id, version, etag),
 * classification enums, dates, file data, invoice and reply/forward state, tag ids, attachment
 * figures, sender and receiver contacts, content, processing states, and a block of post-box item
 * fields. Every field is plain mutable state behind a getter/setter pair. No setter validates or
 * copies its argument, so getters hand back the very Date, list and DTO objects that were set.
 * FastTrackUploadResponseDto.getDto fills only a subset of the fields, and the rest keep Java
 * defaults (null, false or 0).
 */
package ch.post.it.epof.android.client.rest.dto;

import ch.post.it.epof.android.client.domain.model.DocumentClass;
import ch.post.it.epof.android.client.domain.model.DocumentStatus;
import ch.post.it.epof.android.client.domain.model.DocumentType;
import ch.post.it.epof.android.client.domain.model.InvoiceStatus;
import ch.post.it.epof.android.client.domain.model.MailingChannelType;
import ch.post.it.epof.android.client.domain.model.SwissPostBoxItemType;
import ch.post.it.epof.android.client.domain.model.spb.SwissPostBoxItemStatus;

import java.util.ArrayList;
import java.util.Date;

/**
 * Carries no constructor, so a new instance starts with every reference field null, every boolean
 * false and every number 0 until setters or a mapper fill it.
 */
public class DocumentResponseDto {

    /**
     * Initialised to false explicitly, which is also the Java default. The mapper in
     * FastTrackUploadResponseDto never sets it, so documents built there report false. It is the
     * only non-post-box field listed last by toString.
     */
    private boolean createLocally = false;

    public boolean isCreateLocally() {
	return createLocally;
    }

    public void setCreateLocally(boolean createLocally) {
	this.createLocally = createLocally;
    }

    private String id;

    /**
     * Kept as a Date object rather than a number. The getter returns the same instance, so
     * changing that Date also changes this DTO.
     */
    private Date version;

    /**
     * Held as an opaque string; nothing in this class parses or compares it.
     */
    private String etag;

    /**
     * Stored as an enum. FastTrackUploadResponseDto converts its raw value with
     * DocumentType.getByValue before setting it here.
     */
    private DocumentType documentType;

    private DocumentClass documentClass;

    private DocumentStatus documentStatus;

    private String title;

    /**
     * FastTrackUploadResponseDto fills this and receivingDate by parsing strings with
     * StringDateSerializer.stringToDate, so their precision depends on that parser.
     */
    private Date lastModified;

    private Date readingDate;

    private Date receivingDate;

    private String folderId;

    private String fileName;

    private String fileExtension;

    private String mimeType;

    private String uploaderName;

    /**
     * Primitive boolean, so it can't be null: an unset value reads as false, unlike the boxed
     * Integer fields further down.
     */
    private boolean hasInvoiceInformation;

    // Status enum
    private InvoiceStatus paymentStatus;

    /**
     * Date of a reply, paired with repliedMailingChannel. The two are set independently, so
     * nothing keeps them in step; forwarded and forwardedMailingChannel work the same way.
     */
    private Date replied;

    private MailingChannelType repliedMailingChannel;

    private Date forwarded;

    private MailingChannelType forwardedMailingChannel;

    /**
     * Tag ids only, not tag objects. FastTrackUploadResponseDto builds this list from
     * DocumentTagDto ids in their original order.
     */
    private ArrayList<Long> tags;

    private boolean hasAttachments;

    /**
     * Boxed Integer, so this and attachmentSize may be null while hasAttachments is never null.
     * Unboxing a null into an int throws. getDto sets both to 0.
     */
    private Integer attachmentCount;

    private Integer attachmentSize;

    /**
     * Sender and receiver share one ContactDto type. The references are stored as given, so one
     * contact object may be shared with other DTOs.
     */
    private ContactDto receiver;

    private ContactDto sender;

    private ContentDto content;

    private OcrStatus ocrStatus;

    private InvoiceParsingState invoiceParsingState;

    // Swisspostbox data
    private String postBoxId;

    private String tebItemId;

    private String location;

    private String shipmentNumber;

    /**
     * Name kept exactly as the accessor pair getReceipientGuid/setReceipientGuid spells it;
     * renaming either the field or the accessors alone would break bean-style mapping that relies
     * on matching names.
     */
    private String receipientGuid;

    private String trackAndTraceNumber;

    private SwissPostBoxItemType itemType;

    private SwissPostBoxItemStatus itemStatus;

    /**
     * Primitive int, so it reads 0 when never set, with no way to tell "unset" from a real zero;
     * shippingOrderId, a long, behaves the same.
     */
    private int porto;

    private long shippingOrderId;

    private String senderDisplayName;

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

    public String getEtag() {
	return etag;
    }

    public void setEtag(String etag) {
	this.etag = etag;
    }

    public DocumentType getDocumentType() {
	return documentType;
    }

    public void setDocumentType(DocumentType documentType) {
	this.documentType = documentType;
    }

    public DocumentClass getDocumentClass() {
	return documentClass;
    }

    public void setDocumentClass(DocumentClass documentClass) {
	this.documentClass = documentClass;
    }

    public DocumentStatus getDocumentStatus() {
	return documentStatus;
    }

    public void setDocumentStatus(DocumentStatus documentStatus) {
	this.documentStatus = documentStatus;
    }

    public String getTitle() {
	return title;
    }

    public void setTitle(String title) {
	this.title = title;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public Date getReadingDate() {
	return readingDate;
    }

    public void setReadingDate(Date readingDate) {
	this.readingDate = readingDate;
    }

    /**
     * The matching setter sits further down, after setUploaderName, rather than next to this
     * getter.
     */
    public Date getReceivingDate() {
	return receivingDate;
    }

    public String getFolderId() {
	return folderId;
    }

    public void setFolderId(String folderId) {
	this.folderId = folderId;
    }

    public String getFileName() {
	return fileName;
    }

    public void setFileName(String fileName) {
	this.fileName = fileName;
    }

    public String getFileExtension() {
	return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
	this.fileExtension = fileExtension;
    }

    public String getMimeType() {
	return mimeType;
    }

    public void setMimeType(String mimeType) {
	this.mimeType = mimeType;
    }

    public String getUploaderName() {
	return uploaderName;
    }

    public void setUploaderName(String uploaderName) {
	this.uploaderName = uploaderName;
    }

    public void setReceivingDate(Date receivingDate) {
	this.receivingDate = receivingDate;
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
     * Returns the live list, not a copy, so adding or removing ids through the result changes this
     * DTO. It may be null if no list was ever set.
     */
    public ArrayList<Long> getTags() {
	return tags;
    }

    public void setTags(ArrayList<Long> tags) {
	this.tags = tags;
    }

    public boolean isHasAttachments() {
	return hasAttachments;
    }

    public void setHasAttachments(boolean hasAttachments) {
	this.hasAttachments = hasAttachments;
    }

    /**
     * May return null, because the field is a boxed Integer that no setter defaults.
     */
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

    public ContactDto getReceiver() {
	return receiver;
    }

    public void setReceiver(ContactDto receiver) {
	this.receiver = receiver;
    }

    public ContactDto getSender() {
	return sender;
    }

    public void setSender(ContactDto sender) {
	this.sender = sender;
    }

    public ContentDto getContent() {
	return content;
    }

    public void setContent(ContentDto content) {
	this.content = content;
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

    // Swisspostbox accessors

    public String getPostBoxId() {
	return postBoxId;
    }

    public void setPostBoxId(String postBoxId) {
	this.postBoxId = postBoxId;
    }

    public String getTebItemId() {
	return tebItemId;
    }

    public void setTebItemId(String tebItemId) {
	this.tebItemId = tebItemId;
    }

    public String getLocation() {
	return location;
    }

    public void setLocation(String location) {
	this.location = location;
    }

    public String getShipmentNumber() {
	return shipmentNumber;
    }

    public void setShipmentNumber(String shipmentNumber) {
	this.shipmentNumber = shipmentNumber;
    }

    public String getReceipientGuid() {
	return receipientGuid;
    }

    public void setReceipientGuid(String receipientGuid) {
	this.receipientGuid = receipientGuid;
    }

    public String getTrackAndTraceNumber() {
	return trackAndTraceNumber;
    }

    public void setTrackAndTraceNumber(String trackAndTraceNumber) {
	this.trackAndTraceNumber = trackAndTraceNumber;
    }

    public SwissPostBoxItemType getItemType() {
        return itemType;
    }

    public void setItemType(SwissPostBoxItemType itemType) {
        this.itemType = itemType;
    }

    public SwissPostBoxItemStatus getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(SwissPostBoxItemStatus itemStatus) {
        this.itemStatus = itemStatus;
    }

    /**
     * Returns 0 for a document whose porto was never set.
     */
    public int getPorto() {
	return porto;
    }

    public void setPorto(int porto) {
	this.porto = porto;
    }

    public long getShippingOrderId() {
	return shippingOrderId;
    }

    public void setShippingOrderId(long shippingOrderId) {
	this.shippingOrderId = shippingOrderId;
    }

    /**
     * Same plain accessor pattern as the others, written on one line.
     */
    public String getSenderDisplayName() { return senderDisplayName; }

    public void setSenderDisplayName(String senderDisplayName) { this.senderDisplayName = senderDisplayName; }

    /**
     * Builds a single-line dump with a StringBuilder. String fields are wrapped in single quotes
     * and the rest are printed raw. Null references print as "null". Nested contacts and content
     * use their own toString, and the tags list prints in ArrayList's bracket format. The output
     * is meant for logs and is not a format to parse back.
     */
    @Override public String toString() {
	final StringBuilder sb = new StringBuilder("DocumentResponseDto{");
	sb.append("id='").append(id).append('\'');
	sb.append(", version=").append(version);
	sb.append(", etag='").append(etag).append('\'');
	sb.append(", documentType=").append(documentType);
	sb.append(", documentClass=").append(documentClass);
	sb.append(", documentStatus=").append(documentStatus);
	sb.append(", title='").append(title).append('\'');
	sb.append(", lastModified=").append(lastModified);
	sb.append(", readingDate=").append(readingDate);
	sb.append(", receivingDate=").append(receivingDate);
	sb.append(", folderId='").append(folderId).append('\'');
	sb.append(", fileName='").append(fileName).append('\'');
	sb.append(", fileExtension='").append(fileExtension).append('\'');
	sb.append(", mimeType='").append(mimeType).append('\'');
	sb.append(", uploaderName='").append(uploaderName).append('\'');
	sb.append(", hasInvoiceInformation=").append(hasInvoiceInformation);
	sb.append(", paymentStatus=").append(paymentStatus);
	sb.append(", replied=").append(replied);
	sb.append(", repliedMailingChannel=").append(repliedMailingChannel);
	sb.append(", forwarded=").append(forwarded);
	sb.append(", forwardedMailingChannel=").append(forwardedMailingChannel);
	sb.append(", tags=").append(tags);
	sb.append(", hasAttachments=").append(hasAttachments);
	sb.append(", attachmentCount=").append(attachmentCount);
	sb.append(", attachmentSize=").append(attachmentSize);
	sb.append(", receiver=").append(receiver);
	sb.append(", sender=").append(sender);
	sb.append(", content=").append(content);
	sb.append(", ocrStatus=").append(ocrStatus);
	sb.append(", invoiceParsingState=").append(invoiceParsingState);
	sb.append(", createLocally=").append(createLocally);
	sb.append(", version=").append(version);
	sb.append('}');
	return sb.toString();
    }
}
