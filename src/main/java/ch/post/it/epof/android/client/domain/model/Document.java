/*
 * Maps one stored document to the ORMLite table "Document" and adds a few derived views on top of
 * plain accessors. Most fields are columns. Folder, sender and receiver are foreign rows that
 * ORMLite refreshes when a document is read. Tags and attachments arrive as eager foreign
 * collections of DocumentTag and DocumentAttachment join rows, which getTags, getAttachments and
 * getDocumentAttachments unwrap. Derived values include: content type falling back to the mime
 * type, file extension falling back to the file name and then ".pdf", a display name chosen by
 * document class and folder type, and invoice status collapsed to four values. Transient tags, the
 * validation flag and the pending update type live only in memory and are never written to the
 * table.
 */
package ch.post.it.epof.android.client.domain.model;

import android.text.TextUtils;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.spb.SwissPostBoxItemStatus;
import ch.post.it.epof.android.client.persistence.dao.DocumentDAO;
import ch.post.it.epof.android.client.rest.dto.InvoiceParsingState;
import ch.post.it.epof.android.client.rest.dto.OcrStatus;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderState;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderType;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.google.api.client.util.Lists;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ORMLite creates the DAO for this entity as DocumentDAO and reads its rows from the table named
 * "Document".
 */
@DatabaseTable(daoClass = DocumentDAO.class, tableName = "Document")
public class Document extends PersistentObject implements Item, Attachable, Serializable {

    /**
     * Used only by the tag and attachment readers to log failures instead of throwing.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(Document.class);

    /**
     * Public column names let queries refer to columns without repeating literals. Several of
     * these constants, such as shippingOrderId, shippingOrderType and shippingOrderState, have no
     * columnName in their annotation. They still match because ORMLite defaults to the field name.
     */
    public static final String CN_FILE_NAME = "fileName";
    public static final String CN_UPLOADER_NAME = "uploaderName";
    public static final String CN_OFFLINE_AVAILABLE = "offlineAvailable";
    public static final String CN_FILE_EXT = "fileExt";
    public static final String CN_DOCUMENT_ATTACHMENTS = "document_attachments";
    public static final String CN_DOCUMENT_TAGS = "documentTags";
    public static final String CN_PAYMENT_STATUS = "paymentStatus";
    public static final String CN_HAS_INVOICE_INFORMATION = "hasInvoiceInformation";
    public static final String CN_RECEIVING_DATE = "receivingDate";
    public static final String CN_TITLE = "title";
    public static final String CN_FOLDER_ID = "folder_id";
    public static final String CN_VERSION = "version";
    public static final String CN_SHIPPING_ORDER_ID = "shippingOrderId";
    public static final String CN_SHIPPING_ORDER_TYPE = "shippingOrderType";
    public static final String CN_SHIPPING_ORDER_STATE = "shippingOrderState";
    public static final String CN_DOC_LOCAL_GEN = "generateLocally";

    /**
     * With eager set, ORMLite loads the DocumentTag rows whenever the document is queried. getTags
     * unwraps each row into its Tag.
     */
    @ForeignCollectionField( columnName = CN_DOCUMENT_TAGS, eager = true)
    private ForeignCollection<DocumentTag> persistentDocumentTags;
    /**
     * Kept only in memory, because the field has no annotation. It starts empty. The add and
     * remove helpers mutate whatever list was last set, so that list must be non-null and mutable.
     */
    private List<Tag> transientDocumentTags = new ArrayList<>();

    /**
     * Eager join rows to attachments. The stored attachmentCount, attachmentSize and
     * hasAttachments columns are separate values that nothing in this class derives from this
     * collection.
     */
    @ForeignCollectionField( columnName = CN_DOCUMENT_ATTACHMENTS, eager = true)
    private ForeignCollection<DocumentAttachment> documentAttachments;

    /**
     * The string primary key. It must be set before the row is created, since it is not generated
     * and cannot be null.
     */
    @DatabaseField(canBeNull = false, id = true, columnName = "ID")
    private String id;

    /**
     * ENUM_STRING stores the constant's name. Renaming a DocumentStatus constant, and likewise a
     * MailingChannelType constant used by the forwarded and replied channel fields, would leave
     * existing rows unreadable.
     */
    @DatabaseField(dataType = DataType.ENUM_STRING)
    private DocumentStatus status;

    @DatabaseField
    private int attachmentSize;

    @DatabaseField
    private int attachmentCount;

    /**
     * DATE_LONG stores the date as epoch milliseconds in a long column, as it does for every Date
     * field below.
     */
    @DatabaseField(columnName = CN_RECEIVING_DATE, dataType = DataType.DATE_LONG)
    private Date receivingDate;

    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date readingDate;

    @DatabaseField(columnName = CN_TITLE, index = true)
    private String title;

    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date forwarded;

    @DatabaseField(dataType = DataType.ENUM_STRING)
    private MailingChannelType forwardedMailChannel;

    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date answered;

    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date replied;

    @DatabaseField(dataType = DataType.ENUM_STRING)
    private MailingChannelType repliedMailChannel;

    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date lastmod;

    @DatabaseField
    private String etag;

    /**
     * ENUM_INTEGER stores the constant's ordinal. Reordering or inserting DocumentClass constants
     * would silently change the class of stored rows. The same applies to the two SwissPostBox
     * enum columns further down.
     */
    @DatabaseField(dataType = DataType.ENUM_INTEGER)
    private DocumentClass documentClass;

    @DatabaseField(columnName = CN_OFFLINE_AVAILABLE)
    private boolean offlineAvailable;

    @DatabaseField
    private int downloadDate;

    @DatabaseField
    private int size;

    @DatabaseField
    private int pagesCount;

    @DatabaseField
    private boolean hasAttachments;

    @DatabaseField(dataType = DataType.ENUM_STRING)
    private ContentType contentType;

    @DatabaseField(columnName = CN_FILE_EXT)
    private String fileExt;

    @DatabaseField
    private String fileMimeType;

    @DatabaseField(columnName = CN_FILE_NAME)
    private String fileName;

    @DatabaseField(columnName = CN_UPLOADER_NAME, index = true)
    private String uploaderName;

    @DatabaseField(columnName = CN_HAS_INVOICE_INFORMATION)
    private boolean hasInvoiceInformation;

    @DatabaseField(columnName = CN_PAYMENT_STATUS, dataType = DataType.ENUM_STRING)
    private InvoiceStatus paymentStatus;

    /**
     * Not persisted. It can only be switched on, through setHasValidationErrors, and stays true
     * for the life of this instance.
     */
    private boolean hasValidationErrors = false;

    @DatabaseField(columnName = CN_VERSION,
            dataType = DataType.DATE_LONG
    )
    private Date version;

    /**
     * foreignAutoRefresh loads the folder's own columns when the document is read. isDraft and
     * isInRecycleBin dereference this field without a null check.
     */
    @DatabaseField( columnName = CN_FOLDER_ID, foreign = true,
            foreignAutoRefresh = true)
    private Folder folder;

    /**
     * The column definition replaces the one ORMLite would generate and declares the reference to
     * Contact with on delete cascade. foreignAutoCreate lets ORMLite insert the contact along with
     * the document. The receiver column below is declared the same way.
     */
    @DatabaseField(columnDefinition = "string references Contact(id) on delete cascade",
            foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true)
    private Contact sender;

    @DatabaseField(columnDefinition = "string references Contact(id) on delete cascade",
            foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true)
    private Contact receiver;

    @DatabaseField
    private String senderTag;

    @DatabaseField(dataType = DataType.ENUM_STRING)
    private DocumentType documentType;

    @DatabaseField
    private boolean isTherePayableInvoices;

    @DatabaseField
    private int invoicesTotalNumber;

    @DatabaseField
    private OcrStatus ocrStatus;

    @DatabaseField
    private InvoiceParsingState invoiceParsingState;

    @DatabaseField
    private String location;

    @DatabaseField
    private String postBoxId;

    @DatabaseField
    private String tebItemId;

    @DatabaseField
    private String shipmentNumber;

    @DatabaseField
    private String receipientGuid;

    @DatabaseField
    private String trackAndTraceNumber;

    @DatabaseField(dataType = DataType.ENUM_INTEGER)
    private SwissPostBoxItemType swissPostBoxItemType;

    @DatabaseField(dataType = DataType.ENUM_INTEGER)
    private SwissPostBoxItemStatus swissPostBoxItemStatus;

    @DatabaseField
    private int porto;

    @DatabaseField
    private String senderDisplayName;

    /**
     * Zero means no shipping order. mayBeDeleteAlsoPhysically relies on that.
     */
    @DatabaseField
    private long shippingOrderId;

    @DatabaseField
    private SwissPostBoxShippingOrderType shippingOrderType;

    @DatabaseField
    private SwissPostBoxShippingOrderState shippingOrderState;

    /**
     * The column is named "generateLocally" while the field is createLocally, so queries must use
     * CN_DOC_LOCAL_GEN rather than the field name.
     */
    @DatabaseField(columnName = CN_DOC_LOCAL_GEN, dataType = DataType.BOOLEAN)
    private boolean createLocally = false;

    /**
     * Not persisted. It only carries which update to run on this instance.
     */
    private DocumentUpdateType updateTypeToExecute;

    /**
     * Returns the live list, not a copy, so callers' changes alter this document's transient tags.
     */
    public  List<Tag> getTransientDocumentTags() {
        return transientDocumentTags;
    }

    public  void setTransientDocumentTags(List<Tag> tags) {
        // Stores the caller's list reference as is, without copying.
        transientDocumentTags = tags;
    }

    public  void addTransientDocumentTag(Tag tag) {
        transientDocumentTags.add(tag);
    }

    public  void removeTransientDocumentTag(Tag tag) {
        transientDocumentTags.remove(tag);
    }

    public boolean isCreateLocally() {
        return createLocally;
    }

    public void setCreateLocally(final boolean isCreateLocally) {
        this.createLocally = isCreateLocally;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public DocumentStatus getStatus() {
        return status;
    }

    public void setStatus(DocumentStatus status) {
        this.status = status;
    }

    public int getAttachmentSize() {
        return attachmentSize;
    }

    public void setAttachmentSize(int attachmentSize) {
        this.attachmentSize = attachmentSize;
    }

    public int getAttachmentCount() {
        return attachmentCount;
    }

    public void setAttachmentCount(int attachmentCount) {
        this.attachmentCount = attachmentCount;
    }

    public Date getReceivingDate() {
        return receivingDate;
    }

    public void setReceivingDate(Date receivingDate) {
        this.receivingDate = receivingDate;
    }

    public Date getReadingDate() {
        return readingDate;
    }

    public void setReadingDate(Date readingDate) {
        this.readingDate = readingDate;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getForwarded() {
        return forwarded;
    }

    public void setForwarded(Date forwarded) {
        this.forwarded = forwarded;
    }

public MailingChannelType getForwardedMailingChannel() {
        return forwardedMailChannel;
    }

    public void setForwardedMailingChannel(MailingChannelType forwardedMailingChannel) {
        this.forwardedMailChannel = forwardedMailingChannel;
    }

    public Date getAnswered() {
        return answered;
    }

    public void setAnswered(Date answered) {
        this.answered = answered;
    }

    public Date getReplied() {
        return replied;
    }

    public void setReplied(Date replied) {
        this.replied = replied;
    }

    public MailingChannelType getRepliedMailChannel() {
        return repliedMailChannel;
    }

    public void setRepliedMailChannel(MailingChannelType repliedMailChannel) {
        this.repliedMailChannel = repliedMailChannel;
    }

    @Override
    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    @Override
    public Date getLastMod() {
        return lastmod;
    }

    public void setLastMod(Date lastmod) {
        this.lastmod = lastmod;
    }

    public DocumentClass getDocumentClass() {
        return documentClass;
    }

    public void setDocumentClass(DocumentClass documentClass) {
        this.documentClass = documentClass;
    }

    public boolean isOfflineAvailable() {
        return offlineAvailable;
    }

    public void setOfflineAvailable(boolean offlineAvailable) {
        this.offlineAvailable = offlineAvailable;
    }

    public int getDownloadDate() {
        return downloadDate;
    }

    public void setDownloadDate(int downloadDate) {
        this.downloadDate = downloadDate;
    }

    public String getSenderTag() {
        return senderTag;
    }

    public void setSenderTag(String senderTag) {
        this.senderTag = senderTag;
    }

    public DocumentType getDocumentType() {
        return documentType;
    }

    public void setDocumentType(DocumentType documentType) {
        this.documentType = documentType;
    }

    @Override
    public int getSize() {
        return size;
    }

    /**
     * A stored type of null or None defers to the mime type. For example, with contentType null
     * and fileMimeType "image/png", the result is ContentType.getByMimeType("image/png"). A
     * non-None stored type always wins over the mime type.
     */
    @Override
    public ContentType getContentType() {
        if (contentType == null || contentType == ContentType.None) {
            // With neither a stored type nor a mime type, None is returned rather than null.
            if (fileMimeType == null) {
                return ContentType.None;
            }
            return ContentType.getByMimeType(fileMimeType);
        }
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public Folder getFolder() {
        return folder;
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
    }

    /**
     * Copies the foreign collection into a new list on each call, so callers may modify the result
     * freely. A document whose collection was never set by ORMLite yields an empty list.
     */
    public List<DocumentAttachment> getDocumentAttachments() {
        if (documentAttachments != null) {
            return Lists.newArrayList(documentAttachments);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Unwraps each join row into its Attachment. Unlike getDocumentAttachments, it has no null
     * check, so documentAttachments must have been loaded.
     */
    public List<Attachment> getAttachments() {
        List<Attachment> attachments = new ArrayList<>();

        try {
            CloseableIterator<DocumentAttachment> iterator = this.documentAttachments.closeableIterator();
            while (iterator.hasNext()) {
                attachments.add(iterator.next().getAttachment());
            }
            iterator.close();
        } catch (SQLException e) {
            EpofLog.e(LOGGER, "Error retrieving attachments", e);
        }
        return attachments;
    }

    /**
     * Falls back in two steps. For example, with fileExt null and fileName "scan.v2.jpg", the
     * result is ".jpg". With fileName "scan" or null, the result is ".pdf". A stored fileExt is
     * returned unchanged.
     */
    @Override
    public String getFileExt() {
        if (fileExt == null) {

            final String nm = tryToGetByDocName();

            if (nm != null) {
                return nm;
            }

            return ".pdf";
        }

        return fileExt;
    }

    /**
     * Returns the suffix from the last dot, dot included. It returns null when there is no name or
     * no dot. For "report." the result is ".", which getFileExt returns as is.
     */
    private String tryToGetByDocName() {
        if (fileName == null) {
            return null;
        }

        int extIndex = fileName.lastIndexOf(".");

        if (extIndex == -1) {
            return null;
        }

        return fileName.substring(extIndex);
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public String getFileMimeType() {
        return fileMimeType;
    }

    public void setFileMimeType(String fileMimeType) {
        this.fileMimeType = fileMimeType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

public String getUploaderName() {
        return uploaderName;
    }

    public void setUploaderName(String uploaderName) {
        this.uploaderName = uploaderName;
    }

    public boolean isHasAttachments() {
        return hasAttachments;
    }

    public void setHasAttachments(boolean hasAttachments) {
        this.hasAttachments = hasAttachments;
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

    public Contact getSender() {
        return sender;
    }

    public void setSender(Contact sender) {
        this.sender = sender;
    }

    public Contact getReceiver() {
        return receiver;
    }

    public void setReceiver(Contact receiver) {
        this.receiver = receiver;
    }

    /**
     * @return the list of tags, get Tag object from DocumentTag
     */
    public List<Tag> getTags() {

        // DocumentTag rows whose tag is null are skipped and logged at info level, so the list can
        // be shorter than the collection. An SQLException is logged, and the tags read so far are
        // returned.
        List<Tag> tags = new ArrayList<>();

        try {
            CloseableIterator<DocumentTag> iterator = this.persistentDocumentTags.closeableIterator();
            while (iterator.hasNext()) {
                DocumentTag dtag = iterator.next();

                if (dtag.getTag() != null) {
                    tags.add(dtag.getTag());
                } else {
                    EpofLog.i(LOGGER, "DocumentTag as null tag !!! " + dtag);
                }
            }
            iterator.close();
        } catch (SQLException e) {
            EpofLog.e(LOGGER, "Error retrieving tags", e);
        }
        return tags;
    }

    /**
     * The item title shown for a document is the sender or receiver name from getDisplayName, not
     * the title field.
     */
    @Override
    public String getItemTitle(final FolderType folderType) {
        return getDisplayName(folderType);
    }

    /**
     * UNKNOWN matches neither DRAFTS nor SENT, so plain documents show their sender here.
     */
    public String getDisplayName() {
        return getDisplayName(FolderType.UNKNOWN);
    }

/**
 * The branches are checked in order: SwissPostBox documents first, then uploaded files, then all
 * others. For an Email in a SENT or DRAFTS folder, the receiver's name is shown. In any other
 * folder, the sender's name is shown. The result is never null: when nothing applies, it is an
 * empty string.
 */
public String getDisplayName(final FolderType folderType) {

        String senderName = null;

        if (isSwissPostBox()) {
            // An empty senderDisplayName falls back to the swiss_post_box string resource, read
            // through the application context.
            if (TextUtils.isEmpty(senderDisplayName)) {
                senderName = EpofApplication.getAppContext().getString(R.string.swiss_post_box);
            } else {
                senderName = senderDisplayName;
            }
        } else if (isUploadedFile()) {

            // For uploaded files, a sender with a non-empty display name wins. Otherwise the
            // uploader name is used, which may itself be null and then becomes "".
            if (getSender() != null && !TextUtils.isEmpty(getSender().getDisplayName())) {
                senderName = getSender().getDisplayName();
            } else {
                senderName = getUploaderName();
            }

        } else {
            if (folderType == FolderType.DRAFTS || folderType == FolderType.SENT) {
                if (getReceiver() != null) {
                    senderName = getReceiver().getDisplayName();
                }
            } else {
                if (getSender() != null) {
                    senderName = getSender().getDisplayName();
                }
            }
        }

        return (senderName == null) ? "" : senderName;
    }

/**
 * Requires a loaded folder. isInFolderOfTypes is the variant that tolerates a missing folder or
 * folder type.
 */
public boolean isDraft() {
        return folder.getType() == FolderType.DRAFTS;
    }

    public boolean isInRecycleBin() {
        return folder.getType() == FolderType.RECYCLE_BIN;
    }

    /**
     * A null or empty mime type counts as PDF. Otherwise only the exact string "application/pdf"
     * matches, so "image/png" gives false.
     */
    public boolean isPdf() {
        return TextUtils.isEmpty(fileMimeType) || fileMimeType.equals("application/pdf");
    }

    public boolean isMail() {
        return DocumentClass.Email.equals(getDocumentClass());
    }

    public boolean isSwissPostBox() {
        return DocumentClass.SwissPostBox.equals(getDocumentClass());
    }
    /**
     * Calls contains on the mime type directly, so the mime type must be non-null, unlike in
     * isPicture and isPdf.
     */
    public boolean isGif() {
        return getFileMimeType().contains("gif");
    }
    /**
     * Matches substrings anywhere in the mime type. For example, "image/jpeg" passes through
     * "jpeg". An empty or null mime type gives false.
     */
    public boolean isPicture() {
        return (!TextUtils.isEmpty(fileMimeType))
                && (fileMimeType.contains("bmp") || fileMimeType.contains("png")
                || fileMimeType.contains("jpeg") || fileMimeType.contains("gif")
                || fileMimeType.contains("jpg"));
    }

    /**
     * Covers the two uploaded classes, File and FileInvoice. getDisplayName uses this to prefer
     * the uploader name.
     */
    public boolean isUploadedFile() {
        return documentClass == DocumentClass.File || documentClass == DocumentClass.FileInvoice;
    }

    /**
     * Returns the live foreign collection itself, which is null if ORMLite never set it.
     */
    public ForeignCollection<DocumentTag> getDocumentTags() {
        return this.persistentDocumentTags;
    }

    public int getPagesCount() {
        return pagesCount;
    }

    public void setPagesCount(int pagesCount) {
        this.pagesCount = pagesCount;
    }

    public void setHasValidationErrors() {
        this.hasValidationErrors = true;
    }

    @Override
    public boolean hasValidationErrors() {
        return this.hasValidationErrors;
    }

    public void setIsTherePayableInvoices(boolean isTherePayableInvoices) {
        this.isTherePayableInvoices = isTherePayableInvoices;
    }


    /**
     * Reads a stored flag that only its setter changes. Nothing here derives it from
     * invoicesTotalNumber.
     */
    public boolean isTherePayableInvoices() {
        return this.isTherePayableInvoices;
    }

    public void setInvoicesTotalNumber(int invoicesTotalNumber) {
        this.invoicesTotalNumber = invoicesTotalNumber;
    }


    public int getInvoicesTotalNumber() {
        return this.invoicesTotalNumber;
    }

/**
 * Only DoNotPay, PartiallyPaid and Paid pass through; any other payment status, or a document
 * without invoice information or not yet with a payment status (the editor's copy before the
 * next sync), reads as Undefined.
 */
public InvoiceStatus getDocumentInvoiceStatus() {
        if (isHasInvoiceInformation() && getPaymentStatus() != null) {
            InvoiceStatus status = getPaymentStatus();

            // The preceding null check is required, because switching on a null enum throws a
            // NullPointerException.
            switch (status) {
                case DoNotPay:
                    return InvoiceStatus.DoNotPay;
                case PartiallyPaid:
                    return InvoiceStatus.PartiallyPaid;
                case Paid:
                    return InvoiceStatus.Paid;
                default:
                    break;
            }
        }

        return InvoiceStatus.Undefined;
    }

    public InvoiceParsingState getInvoiceParsingState() {
        return invoiceParsingState;
    }

    public void setInvoiceParsingState(InvoiceParsingState invoiceParsingState) {
        this.invoiceParsingState = invoiceParsingState;
    }

    public OcrStatus getOcrStatus() {
        return ocrStatus;
    }

    public void setOcrStatus(OcrStatus ocrStatus) {
        this.ocrStatus = ocrStatus;
    }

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

    public SwissPostBoxItemStatus getSwissPostBoxItemStatus() {
        return swissPostBoxItemStatus;
    }

    public void setSwissPostBoxItemStatus(SwissPostBoxItemStatus swissPostBoxItemStatus) {
        this.swissPostBoxItemStatus = swissPostBoxItemStatus;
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

    public SwissPostBoxItemType getSwissPostBoxItemType() {
        return swissPostBoxItemType;
    }

    public void setSwissPostBoxItemType(SwissPostBoxItemType swissPostBoxItemType) {
        this.swissPostBoxItemType = swissPostBoxItemType;
    }

    public int getPorto() {
        return porto;
    }

    public void setPorto(int porto) {
        this.porto = porto;
    }

    public String getSenderDisplayName() {
        return senderDisplayName;
    }

    public void setSenderDisplayName(String senderDisplayName) {
        this.senderDisplayName = senderDisplayName;
    }

    public long getShippingOrderId() {
        return shippingOrderId;
    }

    public void setShippingOrderId(long shippingOrderId) {
        this.shippingOrderId = shippingOrderId;
    }

    public SwissPostBoxShippingOrderType getShippingOrderType() {
        return shippingOrderType;
    }

    public void setShippingOrderType(SwissPostBoxShippingOrderType shippingOrderType) {
        this.shippingOrderType = shippingOrderType;
    }

    public SwissPostBoxShippingOrderState getShippingOrderState() {
        return shippingOrderState;
    }

    public void setShippingOrderState(SwissPostBoxShippingOrderState shippingOrderState) {
        this.shippingOrderState = shippingOrderState;
    }

    /**
     * may only be deleted if there is no (yet) active shipping order associated with the object.
     *
     * @return true if the Document object may be deleted
     */
    public boolean mayBeDeleteAlsoPhysically() {

        // Any document that is not a SwissPostBox item is never deletable this way, whatever its
        // shipping order fields hold.
        if (!isSwissPostBox()) {
            return false;
        }

        // With an order present, only the Planned state allows deletion. For example, id 42 with
        // state Planned gives true, while id 42 with any other state or a null state gives false.
        // Id 0 falls through to true.
        if (getShippingOrderId() != 0) {
            return getShippingOrderState() == SwissPostBoxShippingOrderState.Planned;
        }

        return true;
    }

    public Date getVersion() {
        return version;
    }

    public void setVersion(Date version) {
        this.version = version;
    }

    /**
     * Returns false for a null folder, a folder with a null type, or an empty argument list. For
     * example, a DRAFTS folder checked against (DRAFTS, SENT) gives true.
     */
    public boolean isInFolderOfTypes(final FolderType... types) {
        if (folder != null) {
            if (folder.getType() != null) {
                for (final FolderType type: types) {
                    if (type == folder.getType()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public DocumentUpdateType getUpdateTypeToExecute() {
        return updateTypeToExecute;
    }

    public void setUpdateTypeToExecute(DocumentUpdateType updateTypeToExecute) {
        this.updateTypeToExecute = updateTypeToExecute;
    }

    /**
     * Prints the raw stored fields, not the derived ones. contentType and fileExt may therefore
     * show null where the getters would return a fallback. The shipping order fields,
     * createLocally and updateTypeToExecute are not included.
     */
    @Override
    public String toString() {
        return "Document{"
                + "id='" + id + '\''
                + ", status=" + status
                + ", attachmentCount=" + attachmentCount
                + ", attachmentSize=" + attachmentSize
                + ", receivingDate=" + receivingDate
                + ", readingDate=" + readingDate
                + ", title='" + title + '\''
                + ", forwarded=" + forwarded
                + ", forwardedMailChannel=" + forwardedMailChannel
                + ", answered=" + answered
                + ", replied=" + replied
                + ", repliedMailChannel=" + repliedMailChannel
                + ", etag='" + etag + '\''
                + ", lastmod=" + lastmod
                + ", documentClass=" + documentClass
                + ", offlineAvailable=" + offlineAvailable
                + ", downloadDate=" + downloadDate
                + ", senderTag='" + senderTag + '\''
                + ", documentType=" + documentType
                + ", size=" + size
                + ", pagesCount=" + pagesCount
                + ", contentType=" + contentType
                + ", folder=" + folder
                + ", fileExt='" + fileExt + '\''
                + ", fileMimeType='" + fileMimeType + '\''
                + ", fileName='" + fileName + '\''
                + ", uploaderName='" + uploaderName + '\''
                + ", hasAttachments=" + hasAttachments
                + ", sender=" + sender
                + ", receiver=" + receiver
                + ", persistentDocumentTags=" + persistentDocumentTags
                + ", transientDocumentTags=" + transientDocumentTags
                + ", documentAttachments=" + documentAttachments
                + ", hasValidationErrors=" + hasValidationErrors
                + ", hasInvoiceInformation=" + hasInvoiceInformation
                + ", paymentStatus=" + paymentStatus
                + ", invoicesTotalNumber=" + invoicesTotalNumber
                + ", isTherePayableInvoices=" + isTherePayableInvoices

                + ", ocrStatus=" + ocrStatus
                + ", invoiceParsingState=" + invoiceParsingState
                + ", location='" + location + '\''
                + ", postBoxId='" + postBoxId + '\''
                + ", tebItemId='" + tebItemId + '\''
                + ", shipmentNumber='" + shipmentNumber + '\''
                + ", receipientGuid='" + receipientGuid + '\''
                + ", trackAndTraceNumber='" + trackAndTraceNumber + '\''
                + ", swissPostBoxItemType=" + swissPostBoxItemType
                + ", swissPostBoxItemStatus=" + swissPostBoxItemStatus
                + ", porto=" + porto
                + ", senderDisplayName=" + senderDisplayName
                + ", version=" + version
                + "} " + super.toString();
    }

}
