/*
 * Pulls documents page by page from the synchronization REST service for a set of folders and
 * mirrors them into the local database, with their tags, sender and receiver contacts, attachment
 * rows and document-attachment links. Each page is written in one transaction through
 * synchronizeDocument, which chooses between create and update and drops cached content when the
 * OCR or scan status changes. It then hands the page's attachments to synchronizeAttachments.
 * After the last page, the folders' complete-update timestamp is advanced, progress is published
 * to the task and unreferenced attachments are purged. purgeOfRemovedDocuments separately deletes
 * documents the server lists as removed since the stored "folderStructure" request time.
 */
package ch.post.it.epof.android.client.process.synchronisation;

import android.content.Context;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.Attachment;
import ch.post.it.epof.android.client.domain.model.Contact;
import ch.post.it.epof.android.client.domain.model.ContactType;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.DocumentAttachment;
import ch.post.it.epof.android.client.domain.model.DocumentClass;
import ch.post.it.epof.android.client.domain.model.DocumentTag;
import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.domain.model.ResolvedContactType;
import ch.post.it.epof.android.client.domain.model.Tag;
import ch.post.it.epof.android.client.domain.model.User;
import ch.post.it.epof.android.client.domain.model.WebServiceRequest;
import ch.post.it.epof.android.client.domain.model.spb.SwissPostBoxItemStatus;
import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.persistence.dao.DatabaseHelper;
import ch.post.it.epof.android.client.persistence.dao.DocumentAttachmentDAO;
import ch.post.it.epof.android.client.persistence.dao.DocumentDAO;
import ch.post.it.epof.android.client.persistence.dao.DocumentTagDAO;
import ch.post.it.epof.android.client.process.providers.services.AttachmentService;
import ch.post.it.epof.android.client.rest.dto.AttachmentResponseDto;
import ch.post.it.epof.android.client.rest.dto.ContactDto;
import ch.post.it.epof.android.client.rest.dto.DocumentResponseDto;
import ch.post.it.epof.android.client.rest.dto.DocumentsRequestDto;
import ch.post.it.epof.android.client.rest.dto.DocumentsResponseDto;
import ch.post.it.epof.android.client.rest.dto.OcrStatus;
import ch.post.it.epof.android.client.rest.helper.DateToIfModifiedSince;
import ch.post.it.epof.android.client.tasks.synchronization.DocumentsBaseSyncTask;
import ch.post.it.epof.android.client.tasks.synchronization.DocumentsSyncTaskResult;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sqlcipher.database.SQLiteConstraintException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DocumentSynchronizer2 extends BaseSynchronizer2 {
  private static final Logger LOGGER = LoggerFactory.getLogger(DocumentSynchronizer2.class);

  /**
   * Page size shared by all instances because it is static. It also marks the end of the sync: a
   * page with fewer documents than this value is the last. With 100, a response of 100 documents
   * leads to a request for the next page, while a response of 37 ends the loop.
   */
  private static int  documentCountInRequest = 100;
  /**
   * Used by synchronizeDocument to drop the cached content of a document whose OCR or scan status
   * change makes that content stale.
   */
  AttachmentService   attachmentService;
  Context mRootContext;

  public static int getDocumentCountInRequest() {
    return documentCountInRequest;
  }

  public static void setDocumentCountInRequest(int documentCountInRequest) {
    DocumentSynchronizer2.documentCountInRequest = documentCountInRequest;
  }

  /**
   * Covers every folder stored locally in one series of page requests. The folder list is read
   * once, so folders added during the run are not part of it.
   */
  public void synchronizeAllDocuments(DocumentsBaseSyncTask task) throws SQLException {
    EpofLog.i(LOGGER, " --> synchronizeAllDocuments( " + task);
    Folder[] folders = getDatabaseHelper().getFolderDao().queryForAll().toArray(new Folder[0]);

    synchronizeDocuments(task, folders);
  }

  public void synchronizeDocuments(DocumentsBaseSyncTask task, Folder... folders) {

    EpofLog.i(LOGGER, " --> synchronizeDocuments( Starting sync for " + folders.length + " folders");
    // The set removes duplicate folder ids before they go into the request.
    Set<String> folderIds = new HashSet<>();
    for (Folder folder : folders) {
      folderIds.add(folder.getId());
    }

    DocumentsRequestDto documentsRequestDto = new DocumentsRequestDto();
    documentsRequestDto.setParentFolderIds(new ArrayList<>(folderIds));
    documentsRequestDto.setCount(documentCountInRequest);

    // Null when any folder has never completed a sync; otherwise the oldest of the folders'
    // complete-update times, so the request reaches back as far as the folder that is furthest
    // behind.
    Date lastSync = getEarliestCompleteUpdateOfDocuments(folders);
    documentsRequestDto.setEndTimeStamp(lastSync);
    EpofLog.i(LOGGER, "Sync LastTimestamp " + lastSync);

    // Starts with every requested folder, and each folder that receives a document is removed. The
    // folders still left after the last page are reported with false.
    Set<String> foldersWithDocuments = new HashSet<>(folderIds);

    // Set from the first document received across all pages and never changed after that. After
    // the last page it becomes the folders' new complete-update time.
    Date maxDocumentTimeStamp = null;
    int page = 0;
    int error = 0;
    // A null task means no cancellation check and no progress publishing; the loop then ends only
    // on the last page or on failure.
    while (task == null || !task.isCancelled()) {
      boolean lastPage;
      try {
        documentsRequestDto.setPageNumber(page);
        EpofLog.i(LOGGER, "Sync is requesting page " + page);
        DocumentsResponseDto response = mSynchronizationRestService.getDocuments(
            documentsRequestDto);
        EpofLog.i(LOGGER, "Sync response for page " + page + " contains "
            + response.getDocuments().size() + " documents");


        List<DocumentResponseDto> documents = response.getDocuments();
        List<AttachmentResponseDto> attachments = response.getAttachments();

        // We put the attachments in a map, for later retrieve
        Map<String, List<AttachmentResponseDto>> attachmentsMap = new HashMap<>();
        for (AttachmentResponseDto attachment : attachments) {
          List<AttachmentResponseDto> attachmentList = attachmentsMap.get(attachment.getParentDocumentId());
          if (attachmentList == null) {
            attachmentList = new ArrayList<>();
            attachmentsMap.put(attachment.getParentDocumentId(), attachmentList);
          }
          attachmentList.add(attachment);
        }

        // Collects the folders this page changed. synchronizeDocument also adds the previous
        // folder of a document that moved.
        Set<String> touchedFolderIds = new HashSet<>();
        DatabaseHelper databaseHelper = getDatabaseHelper();
        // The page is marked successful only when every document of it was saved. An exception
        // skips setTransactionSuccessful and goes to the catch below, which retries the same page.
        databaseHelper.beginTransaction();
        try {
          for (DocumentResponseDto documentResponseDto : documents) {
            if (task != null && task.isCancelled()) {
              // Returning here skips setTransactionSuccessful, so the finally block ends the
              // transaction with this page's writes not marked successful.
              return;
            }

            String folderId = documentResponseDto.getFolderId();
            foldersWithDocuments.remove(folderId);

            List<AttachmentResponseDto> docAttachmentList = attachmentsMap.get(documentResponseDto.getId());
            if (docAttachmentList == null) {
              docAttachmentList = Collections.emptyList();
            }

            // touchedFolderIds is passed in so the document's old folder can be recorded before
            // its folder is overwritten.
            synchronizeDocument(documentResponseDto, folderId, docAttachmentList, touchedFolderIds);

            touchedFolderIds.add(folderId);

            if (maxDocumentTimeStamp == null) {
              maxDocumentTimeStamp = documentResponseDto.getLastModified();
            }
          }

          databaseHelper.setTransactionSuccessful();
        } finally {
          databaseHelper.endTransaction();
        }

        EpofLog.i(LOGGER, "Sync processed page " + page + " with " + documents.size() + " documents");

        // Progress is published only after the transaction has ended, one true result per folder
        // changed on this page.
        if (task != null) {
          for (String docFolderId : touchedFolderIds) {
            task.publishDocumentsSyncProgress(
                new DocumentsSyncTaskResult(docFolderId, true));
          }
        }

        // A full page always leads to another request, even if that request then comes back empty.
        // With a page size of 100, exactly 100 documents means one more call.
        lastPage = response.getDocuments().size() < documentCountInRequest;
      } catch (Exception e) {
        EpofLog.e(LOGGER, "Exception during folder documents synchronisation. Page: " + page, e);
        // The counter is never reset after a success, so it counts all failures of this run. The
        // 22nd failure (error is 21 before the increment) returns without updating folder
        // timestamps, publishing final progress or purging.
        if (error++ > 20) {
          return;
        }
        EpofLog.e(LOGGER, "The task will go on in a while.");
        try {
          Thread.sleep(5000);
        } catch (InterruptedException ex) {
          EpofLog.d(LOGGER, "Sleep on synchronization failed", ex);
          // Restores the interrupt flag so the caller can still see the interruption after this
          // early return.
          Thread.currentThread().interrupt();
          return;
        }
        // retry the same page
        continue;
      }

      if (lastPage) {
        // Stays null when no page held any document, and then the folders' complete-update times
        // are left unchanged. A failure while updating them is only logged.
        if (maxDocumentTimeStamp != null) {
          try {
            getDatabaseHelper().getFolderDao().updateLastCompleteUpdateOfDocuments(folderIds, maxDocumentTimeStamp);
          } catch (Exception ex) {
            EpofLog.e(LOGGER, "Exception during folder timestamp update", ex);
          }
        }

        if (task != null) {
          // Folders that got no document in any page are reported with false.
          for (String docFolderId : foldersWithDocuments) {
            task.publishDocumentsSyncProgress(new DocumentsSyncTaskResult(docFolderId, false));
          }
        }

        try {
          // Runs once after the last page. A failure is only logged and does not undo the sync.
          getDatabaseHelper().getDocumentAttachmentDao().purgeUnreferencedAttachments();
        } catch(Exception ex) {
          EpofLog.e(LOGGER,"Exception during purge of document attachments", ex);
        }

        EpofLog.i(LOGGER, "End of sync for " + folders.length + " folders");
        EpofSharedPreferences.setSQLiteExceptionHandled(false);

        return;
      }
      page++;
    }
  }

  /**
   * Returns null as soon as any folder has no complete-update time. Otherwise it returns the
   * earliest one, starting from the current time: times T1 before T2 give T1, and an empty folder
   * array gives the current time.
   */
  private Date getEarliestCompleteUpdateOfDocuments(Folder... folders) {
    Date earliest = new Date();
    for(Folder folder : folders) {
      Date lastCompleteSync = folder.getLastCompleteUpdateOfDocuments();
      if (lastCompleteSync == null) {
        return null;
      }
      if (earliest.after(lastCompleteSync)) {
        earliest = lastCompleteSync;
      }
    }
    return earliest;
  }

  /**
   * Uses the last-modified time stored for this user's "folderStructure" request; with no record
   * or no time nothing is fetched or deleted. Documents are deleted one by one outside any
   * transaction, and affected folders are notified on the event bus rather than through a task.
   */
  public void purgeOfRemovedDocuments(User user) throws SQLException, IOException, BusinessException {
    WebServiceRequest webServiceRequest = readWebServiceRequest("folderStructure", user);

    if (webServiceRequest != null && webServiceRequest.getLastmod() != null) {
      DateToIfModifiedSince lastSync = new DateToIfModifiedSince(webServiceRequest.getLastmod());

      List<String> deleted = mSynchronizationRestService.getDeletedDocumentsIds(lastSync);

      if (deleted != null) {
        DocumentDAO documentDAO = getDatabaseHelper().getDocumentDao();

        List<String> folderIds = null;
        try {
          // The folder lookup goes through the document rows, so it must run before they are
          // deleted below. If it fails, the deletions still happen but no folder is notified.
          folderIds = documentDAO.queryFolderIdByDocumentIds(deleted);
        } catch(Exception ex) {
          EpofLog.e(LOGGER,"Failed to get the list of all affected folders of deleted documents", ex);
        }

        for (String docId : deleted) {
          documentDAO.deleteById(docId);
        }

        if (folderIds != null) {
          try {
            for (String folderId : folderIds) {
              EpofApplication.getEventBus().post(new DocumentsSyncTaskResult(folderId, true));
            }
          } catch (Exception ex) {
            EpofLog.e(LOGGER, "Failed to notify all affected folders of deleted documents", ex);
          }
        }
      }
    }
  }

  /**
   * Looks the document up by the server id and creates a new one with that id when absent. For an
   * existing document it records the current folder before the data is overwritten, so a move from
   * folder A to B refreshes both: A here and B in the caller. It then saves the fields, tags and
   * contacts, syncs the attachments, and returns the saved document.
   */
  public Document synchronizeDocument(DocumentResponseDto documentResponseDto, String folderId,
                                         List<AttachmentResponseDto> attachments, Set<String> touchedFolderIds)
      throws SQLException {

    DatabaseHelper databaseHelper = getDatabaseHelper();
    DocumentDAO documentDAO = databaseHelper.getDocumentDao();
    DocumentTagDAO documentTagDao = databaseHelper.getDocumentTagDao();
    Dao<Contact, String> contactDao = databaseHelper.getContactDao();

    // Get or create a document
    boolean create;
    Document document = documentDAO.queryForId(documentResponseDto.getId());
    if (document == null) {
      create = true;
    } else {
      create = false;
    }

    if (create) {
      document = new Document();
      document.setId(documentResponseDto.getId());
    } else {
      Folder folder = document.getFolder();
      if (folder != null) {
        touchedFolderIds.add(folder.getId());
      }

      // Cached content is removed before the new status is written, because invalidatesCache
      // compares against the stored status.
      if (invalidatesCache(documentResponseDto, document)) {
        attachmentService.removeDocument(documentResponseDto.getId());
      }
    }

    saveDocumentAndRelatedObjectOnDB(documentResponseDto, folderId, documentDAO, documentTagDao, contactDao, document,
                                       create);

    synchronizeAttachments(document, attachments);

  return document;

  }
  /**
   * Copies the server fields onto the document, then inserts or updates it depending on create.
   * The folder is set as a Folder holding only the id, which refers to the row by key. Size, page
   * count and content type keep their old values when the response has no content.
   */
  protected void saveDocumentAndRelatedObjectOnDB(DocumentResponseDto documentResponseDto, String folderId,
                                                  DocumentDAO documentDAO, DocumentTagDAO documentTagDAO,
                                                  Dao<Contact, String> contactDao, Document document,
                                                  boolean create) throws SQLException {

    document.setEtag(documentResponseDto.getEtag());
    document.setLastMod(documentResponseDto.getLastModified());
    document.setVersion(documentResponseDto.getVersion());
    document.setDocumentType(documentResponseDto.getDocumentType());
    document.setStatus(documentResponseDto.getDocumentStatus());
    document.setDocumentClass(documentResponseDto.getDocumentClass());
    document.setTitle(documentResponseDto.getTitle());
    Folder folder = new Folder();
    folder.setId(folderId);
    document.setFolder(folder);
    document.setReceivingDate(documentResponseDto.getReceivingDate());
    document.setReadingDate(documentResponseDto.getReadingDate());
    // When a document stored as created locally is now reported as not created locally, its
    // temporary file is deleted. This check must run before setCreateLocally overwrites the old
    // flag.
    if (document.isCreateLocally() && !documentResponseDto.isCreateLocally()) {
      deleteTempFileCache(document.getId());
    }
    document.setCreateLocally(documentResponseDto.isCreateLocally());
    document.setFileName(documentResponseDto.getFileName());
    document.setFileExt(documentResponseDto.getFileExtension());
    document.setFileMimeType(documentResponseDto.getMimeType());
    document.setUploaderName(documentResponseDto.getUploaderName());
    document.setReplied(documentResponseDto.getReplied());
    document.setRepliedMailChannel(documentResponseDto.getRepliedMailingChannel());
    document.setForwarded(documentResponseDto.getForwarded());
    document.setForwardedMailingChannel(documentResponseDto.getForwardedMailingChannel());

    // A null tag list keeps the existing tags, while an empty list removes them all. A non-empty
    // list replaces them, since every link is deleted before the listed ids are inserted.
    if (documentResponseDto.getTags() != null) {
      documentTagDAO.deleteByDocument(document);
      for (Long tagId : documentResponseDto.getTags()) {
        Tag tag = new Tag();
        tag.setId(tagId);
        documentTagDAO.create(new DocumentTag(document, tag));
      }
    }

    document.setHasAttachments(documentResponseDto.isHasAttachments());
    document.setAttachmentCount(documentResponseDto.getAttachmentCount());
    document.setAttachmentSize(documentResponseDto.getAttachmentSize());

    // The currently linked contacts are passed in so their rows are updated instead of new ones
    // being created. A missing contact in the response deletes the row and clears the reference.
    document.setReceiver(synchronizeContact(documentResponseDto.getReceiver(), document.getReceiver(), contactDao));
    document.setSender(synchronizeContact(documentResponseDto.getSender(), document.getSender(), contactDao));

    if (documentResponseDto.getContent() != null) {
      document.setSize(documentResponseDto.getContent().getSize());
      document.setPagesCount(documentResponseDto.getContent().getPagesCount());
      document.setContentType(documentResponseDto.getContent().getContentType());
    }

    document.setHasInvoiceInformation(documentResponseDto.isHasInvoiceInformation());
    document.setPaymentStatus(documentResponseDto.getPaymentStatus());
    document.setOcrStatus(documentResponseDto.getOcrStatus());
    document.setInvoiceParsingState(documentResponseDto.getInvoiceParsingState());
    document.setLocation(documentResponseDto.getLocation());
    document.setPostBoxId(documentResponseDto.getPostBoxId());
    document.setTebItemId(documentResponseDto.getTebItemId());
    document.setShipmentNumber(documentResponseDto.getShipmentNumber());
    document.setReceipientGuid(documentResponseDto.getReceipientGuid());
    document.setTrackAndTraceNumber(documentResponseDto.getTrackAndTraceNumber());
    document.setSwissPostBoxItemType(documentResponseDto.getItemType());
    document.setSwissPostBoxItemStatus(documentResponseDto.getItemStatus());
    document.setPorto(documentResponseDto.getPorto());
    document.setShippingOrderId(documentResponseDto.getShippingOrderId());
    document.setSenderDisplayName(documentResponseDto.getSenderDisplayName());

    // Insert or update the document in database
    if (create) {
      try {
        documentDAO.create(document);
      } catch (SQLiteConstraintException ex) {
        // This may happen during a concurrent creation of a document. In this case, we just do the update
        EpofLog.w(LOGGER, "Concurrent creation of a document: trying with an update", ex);
        documentDAO.update(document);
      }
    } else {
      documentDAO.update(document);
    }
  }

  /**
   * Removes the file named by the document id from the documents download directory. Errors are
   * only logged, so a failed delete never stops the sync.
   */
  private void deleteTempFileCache(String documentId) {
    try {
      File cachedFile = new File(
          EpofApplication.getDocumentsDownloadDirectory().getAbsolutePath(),
          documentId);
      if (cachedFile.exists()) {
        boolean ok = cachedFile.delete();
        EpofLog.i(LOGGER, "Delete file : " + cachedFile.getName() + " success ? " + ok);
      }
    } catch (Exception ex) {
      EpofLog.i(LOGGER, "Error on try to remove temporary file : ", ex);
    }
  }

  /**
   * True when OCR moves from Queued or InProcess to Processed or ProcessedWithError. Also true for
   * a SwissPostBox document whose item status becomes Scanned, Rescanned or ScannedAndDestroyed
   * from any other status. For example, stored Scanned and new Rescanned gives true, while
   * Rescanned to Rescanned gives false. The constant is on the left of equals, so a null document
   * class gives false.
   */
  private boolean invalidatesCache(DocumentResponseDto newValue, Document existingValue) {
    boolean ocrChanged =
        (existingValue.getOcrStatus() == OcrStatus.Queued || existingValue.getOcrStatus() == OcrStatus.InProcess)
            && (newValue.getOcrStatus() == OcrStatus.ProcessedWithError
            || newValue.getOcrStatus() == OcrStatus.Processed);

    boolean itemChanged =
       DocumentClass.SwissPostBox.equals(newValue.getDocumentClass()) && (
        (newValue.getItemStatus() == SwissPostBoxItemStatus.Scanned
            && existingValue.getSwissPostBoxItemStatus() != SwissPostBoxItemStatus.Scanned) ||
        (newValue.getItemStatus() == SwissPostBoxItemStatus.Rescanned
            && existingValue.getSwissPostBoxItemStatus() != SwissPostBoxItemStatus.Rescanned) ||
        (newValue.getItemStatus() == SwissPostBoxItemStatus.ScannedAndDestroyed
            && existingValue.getSwissPostBoxItemStatus() != SwissPostBoxItemStatus.ScannedAndDestroyed)
    );

    return ocrChanged || itemChanged;
  }

  /**
   * Reconciles links by set difference. For old links {A, B} and response {B, C},
   * attachmentIdsToDelete is {A} and newAttachmentIds is {C}: the link to A is removed, rows B and
   * C are created or updated, and a link to C is added. Only link rows are deleted here; an empty
   * response removes every link of the document.
   */
  private void synchronizeAttachments(Document document, List<AttachmentResponseDto> attachments) throws SQLException {

    Dao<Attachment, String> attachmentDAO = getDatabaseHelper().getAttachmentDao();
    DocumentAttachmentDAO attachmentDocumentDAO = getDatabaseHelper().getDocumentAttachmentDao();

    Set<String> oldAttachmentIds = attachmentDocumentDAO.queryAttachmentIdsFor(document);
    Set<String> attachmentIdsToDelete = new HashSet<>(oldAttachmentIds);
    Set<String> newAttachmentIds = new HashSet<>();

    // Collect ids on existing and new attachments
    for (AttachmentResponseDto attachmentResponse : attachments) {
      String attachmentId = attachmentResponse.getId();
      attachmentIdsToDelete.remove(attachmentId);
      newAttachmentIds.add(attachmentId);
    }
    newAttachmentIds.removeAll(oldAttachmentIds);

    attachmentDocumentDAO.deleteByDocumentAndAttachmentIds(document.getId(), attachmentIdsToDelete);

    // Create or update attachments
    for (AttachmentResponseDto attachmentResponse : attachments) {
      // Title, date and ETag come from the nested document of the attachment. Content type and
      // size keep their old values when that nested document has no content.
      DocumentResponseDto attachmentDocument = attachmentResponse.getAttachment();
      Attachment attachment = attachmentDAO.queryForId(attachmentResponse.getId());
      boolean create = (attachment == null);
      if (create) {
        attachment = new Attachment(attachmentResponse.getId());
      }
      attachment.setTitle(attachmentDocument.getTitle());
      attachment.setLastMod(attachmentDocument.getLastModified());
      if (attachmentDocument.getContent() != null) {
        attachment.setContentType(attachmentDocument.getContent().getContentType());
        attachment.setSize(attachmentDocument.getContent().getSize());
      }
      attachment.setEtag(attachmentDocument.getEtag());

      if (create) {
        attachmentDAO.create(attachment);
      } else {
        attachmentDAO.update(attachment);
      }
    }

    // Create ref between main document and the attachment document
    for (String newAttachmentIdId : newAttachmentIds) {
      DocumentAttachment documentAttachment = new DocumentAttachment();
      documentAttachment.setDocument(document);
      Attachment attachment = new Attachment();
      attachment.setId(newAttachmentIdId);
      documentAttachment.setAttachment(attachment);
      attachmentDocumentDAO.create(documentAttachment);
    }
  }

  /**
   * When the response has a contact, it fills the existing contact or a new one, saves it with
   * createOrUpdate and returns it. When the response has none but a contact is stored, it deletes
   * that row and returns null so the document's reference is cleared. When both are null, it
   * returns null.
   */
  private Contact synchronizeContact(ContactDto contactDto, Contact contact, Dao<Contact, String> contactDao) throws SQLException {
    if(contactDto != null) {
      if (contact == null) {
        contact = new Contact();
      }
      contact.setKdpId(contactDto.getKdpId());
      contact.setType(ContactType.fromKey(contactDto.getType()));
      contact.setTitle(contactDto.getTitle());
      contact.setFirstName(contactDto.getFirstName());
      contact.setLastName(contactDto.getLastName());
      contact.setEmail(contactDto.getEmail());
      contact.setEmailDisplayName(contactDto.getEmailDisplayName());
      contact.setStreet(contactDto.getStreet());
      contact.setStreetNumber(contactDto.getStreetNumber());
      contact.setZip(contactDto.getZip());
      contact.setCity(contactDto.getCity());
      contact.setCompanyName(contactDto.getCompanyName());
      // A missing resolved type is stored as Unknown instead of being passed to fromKey.
      if(contactDto.getResolvedContactType() != null) {
        contact.setResolvedContactType(ResolvedContactType.fromKey(contactDto.getResolvedContactType()));
      } else {
        contact.setResolvedContactType(ResolvedContactType.Unknown);
      }

      contactDao.createOrUpdate(contact);
    } else if(contact != null) {
      contactDao.delete(contact);
      contact = null;
    }

    return contact;
  }
}
