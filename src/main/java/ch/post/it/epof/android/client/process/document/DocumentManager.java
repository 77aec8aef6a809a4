/*
 * Coordinates document operations between the local database and the server. Reads and local flag
 * changes go through the document and folder DAOs from the database helper, while moves, deletions
 * and updates are sent through the document REST service and then followed by a folder sync and a
 * document sync so local data matches the server. Most methods wrap SQL, IO and server errors in
 * EpofException, while BusinessException from the REST service is sometimes passed through
 * unchanged.
 */
package ch.post.it.epof.android.client.process.document;

import android.content.Context;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.Attachment;
import ch.post.it.epof.android.client.domain.model.Channel;
import ch.post.it.epof.android.client.domain.model.Contact;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.DocumentType;
import ch.post.it.epof.android.client.domain.model.DocumentUpdateType;
import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.domain.model.FolderType;
import ch.post.it.epof.android.client.domain.model.MailingChannelType;
import ch.post.it.epof.android.client.exception.EpofException;
import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.exception.business.GenericServerErrorException;
import ch.post.it.epof.android.client.exception.business.GenericServerValidationsErrorException;
import ch.post.it.epof.android.client.exception.business.ItemNotFoundException;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.exception.technical.TechnicalException;
import ch.post.it.epof.android.client.persistence.dao.DocumentDAO;
import ch.post.it.epof.android.client.persistence.dao.FolderDAO;
import ch.post.it.epof.android.client.process.archive.FolderStructureUpdater;
import ch.post.it.epof.android.client.process.base.BaseManager;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService;
import ch.post.it.epof.android.client.process.providers.services.WebRequestManager;
import ch.post.it.epof.android.client.process.synchronisation.FolderSynchronizer2;
import ch.post.it.epof.android.client.process.synchronisation.Synchronizer2_;
import ch.post.it.epof.android.client.rest.document.DocumentRestService;
import ch.post.it.epof.android.client.rest.dto.DeleteAttachmentsRequestDto;
import ch.post.it.epof.android.client.rest.dto.DmsEntityVersionIdentifier;
import ch.post.it.epof.android.client.rest.dto.DmsEntityVersionIdentifiersDto;
import ch.post.it.epof.android.client.rest.dto.GetReplyRestrictionsRequestDto;
import ch.post.it.epof.android.client.rest.dto.MoveDocumentsDto;
import ch.post.it.epof.android.client.rest.dto.ReplyChannelResponseDto;
import ch.post.it.epof.android.client.rest.dto.ReplyChannelRestrictionDto;
import ch.post.it.epof.android.client.rest.dto.UpdateDocumentMetaInfoRequestDto;
import ch.post.it.epof.android.client.rest.dto.UpdateDocumentTagsRequestDto;
import ch.post.it.epof.android.client.rest.helper.StringDateSerializer;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DocumentManager extends BaseManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(DocumentManager.class);

    protected Context ctx;

    protected SynchronizationService mSynchronizationService;

    protected WebRequestManager mWebRequestService;

	protected FolderStructureUpdater mFolderSynchronizer;

    protected DocumentRestService mDocumentRestService;

	protected FolderSynchronizer2 folderSynchronizer2;

	public FolderDAO getFolderDao() throws SQLException {
		return getDatabaseHelper().getFolderDao();
	}

	public DocumentDAO getDocumentDao() throws SQLException {
		return getDatabaseHelper().getDocumentDao();
	}

	/**
	 * The ItemNotFoundException thrown for a missing id is caught by the same catch and wrapped,
	 * so callers only ever see an EpofException.
	 */
	public Document getDocument(String documentId) throws EpofException {
		Document document;
		try {
			document = getDocumentDao().queryForId(documentId);
			if (document == null) {
				EpofLog.e(LOGGER, "Document not found in database");
				throw new ItemNotFoundException();
			}
		} catch (SQLException | ItemNotFoundException e) {
			throw new EpofException(e);
		}
		return document;
	}

	/**
	 * Unlike getDocument, an unknown id yields an empty list rather than an exception.
	 */
	public List<Attachment> getAttachments(String documentId) throws EpofException {
		Document document;
		List<Attachment> attachments;
		try {
			document = getDocumentDao().queryForId(documentId);
			if(document != null) {
				attachments = document.getAttachments();
			} else {
				attachments = new ArrayList<>();
			}
		} catch (SQLException e) {
			throw new EpofException(e);
		}
		return attachments;
	}

    public void setDocumentOfflineFlag(Document document, boolean offline) throws EpofException {
        try {
            // The flag is set on the passed object before the write, so if the update fails the
            // object still holds the new value.
            document.setOfflineAvailable(offline);
            getDocumentDao().update(document);
        } catch (SQLException e) {
            throw new EpofException(e);
        }
    }

	/**
	 * With emptyRecycleBin true the whole recycle bin is emptied and documents is not used for the
	 * server call. Otherwise the documents are deleted by id, etag and version, physically and
	 * digitally or only digitally. BusinessException and TechnicalException from the REST service
	 * are not caught here and reach the caller unchanged.
	 */
	public void deleteDocumentsPermanently(boolean emptyRecycleBin, List<Document> documents,
	                                       boolean physicallyAndDigitally)
            throws BusinessException, TechnicalException, EpofException {

		try {
			if (emptyRecycleBin) {
				mDocumentRestService.emptyRecycleBin();
			} else {

				List <DmsEntityVersionIdentifier> identifiers = getDmsEntityVersionIdentifiers(documents);
				DmsEntityVersionIdentifiersDto identifiersDto = new DmsEntityVersionIdentifiersDto();
				identifiersDto.setIdentifiers(identifiers);

				if (physicallyAndDigitally) {
					mDocumentRestService.deleteDocumentsPhysicallyAndDigitally(identifiersDto);
				} else {
					mDocumentRestService.deleteDocuments(identifiersDto);
				}

			}

			Folder recycleBinFolder = getFolderDao().queryWithType(FolderType.RECYCLE_BIN);

			// The deleted ids are asked for since the last folder sync, so they are purged before
			// the folder sync moves that date past this deletion.
			Synchronizer2_.getInstance_(ctx).purgeOfRemovedDocuments();
			folderSynchronizer2.synchronizeFolders(EpofApplication.getCurrentUser());

			// The document sync covers only the recycle bin and the folder of the first document,
			// and is skipped for a null or empty list.
			if (documents != null && documents.size() > 0)

				mSynchronizationService.syncDocumentsSynchronizationForFolders(
						Arrays.asList(recycleBinFolder, documents.get(0).getFolder()));
		} catch (GenericServerValidationsErrorException | GenericServerErrorException | IOException | SQLException e) {
			throw new EpofException(e);
		}
	}

    /**
     * Builds one identifier per document in list order, with id and etag always set and the
     * version date formatted by StringDateSerializer only when present. An empty list gives an
     * empty result.
     */
    public List<DmsEntityVersionIdentifier> getDmsEntityVersionIdentifiers(List<Document> documents) {
        List <DmsEntityVersionIdentifier> identifiers = new ArrayList<>();
        for (Document document : documents) {
            DmsEntityVersionIdentifier identifier = new DmsEntityVersionIdentifier();
            identifier.setId(document.getId());
            identifier.seteTag(document.getEtag());

            if (document.getVersion() != null) {
                identifier.setVersion(StringDateSerializer.dateToString(document.getVersion()));
            }
            identifiers.add(identifier);
        }
        return identifiers;
    }

    /**
     * Same steps as the non-empty deletion path but without the purge. documents must be
     * non-empty, because its first element supplies the source folder to resync.
     */
    public void moveDocumentsToRecycleBin(List<Document> documents) throws EpofException {
        List <DmsEntityVersionIdentifier> documentIdentifiers = getDmsEntityVersionIdentifiers(documents);
        DmsEntityVersionIdentifiersDto documentIdentifiersDto = new DmsEntityVersionIdentifiersDto();
        documentIdentifiersDto.setIdentifiers(documentIdentifiers);
        try {
            mDocumentRestService.recycleDocuments(documentIdentifiersDto);
            Folder recycleBinFolder = getFolderDao().queryWithType(FolderType.RECYCLE_BIN);
            folderSynchronizer2.synchronizeFolders(EpofApplication.getCurrentUser());
            mSynchronizationService.syncDocumentsSynchronizationForFolders(
                    Arrays.asList(recycleBinFolder, documents.get(0).getFolder()));
        } catch (BusinessException | SQLException | GenericServerValidationsErrorException |
                GenericServerErrorException | IOException e) {
            throw new EpofException(e);
        }
    }

    /**
     * After the server move, folders are resynced and documents are resynced for the target folder
     * and the folder of the first document. ConflictException is not caught here and reaches the
     * caller unchanged.
     */
    public void moveDocuments(List<Document> documents, Folder folder) throws EpofException, ConflictException {
        List <DmsEntityVersionIdentifier> documentIdentifiers = getDmsEntityVersionIdentifiers(documents);
        MoveDocumentsDto moveDocumentsDto = new MoveDocumentsDto();
        moveDocumentsDto.setIdentifiers(documentIdentifiers);
		moveDocumentsDto.setTargetFolderId(folder.getId());
        try {
            mDocumentRestService.moveDocuments(moveDocumentsDto);
			// folder must not be null, since its id is read to build the move request.
			folderSynchronizer2.synchronizeFolders(EpofApplication.getCurrentUser());

            mSynchronizationService.syncDocumentsSynchronizationForFolders(Arrays.asList(folder, documents.get(0).getFolder()));
        } catch (BusinessException | GenericServerValidationsErrorException | GenericServerErrorException | IOException | SQLException e) {
            throw new EpofException(e);
        }
    }

	public List<Document> searchDocumentsWithOfflineFlag() {
		try {
			return getDocumentDao().searchDocumentsWithOfflineFlag();
		} catch (SQLException e) {
			// A database error is only logged, so the caller cannot tell it from there being no
			// offline documents.
			EpofLog.e(LOGGER, "cannot retrieve documents");
			return new ArrayList<>();
		}
	}

	public void resetAllOfflineFlags() throws EpofException {
		try {
			getDocumentDao().resetAllOfflineFlags();
		} catch (SQLException e) {
			throw new EpofException(e);
		}
	}

	/**
	 * The update type picks the request body: meta info changes, or tag changes stamped with the
	 * current tag repository etag. After the server accepts it, only the passed documents are
	 * resynced.
	 */
	public void updateDocuments(DocumentUpdateType updateType, Document... documents) throws EpofException, BusinessException {
		Object updateRequest = null;
        switch (updateType) {
            case DOCUMENT_META_INFO:
                updateRequest = UpdateDocumentMetaInfoRequestDto.create(documents);
                break;
            case DOCUMENT_TAGS:
                updateRequest = UpdateDocumentTagsRequestDto.create(mWebRequestService.getTagRepositoryEtag(), documents);
                break;
        }

		mDocumentRestService.updateDocuments(updateRequest);
		mSynchronizationService.syncDocumentsSynchronizationFor(Arrays.asList(documents));
	}

	/**
	 * Copies the server's reply restrictions for this contact and document type onto a new
	 * Channel. The reply channel value is turned into a MailingChannelType through getByValue.
	 */
	public Channel getReplyRestrictions(Contact contact, DocumentType documentType) throws BusinessException {
		GetReplyRestrictionsRequestDto getReplyRestrictionsRequestDto = GetReplyRestrictionsRequestDto.create(contact, documentType);
		ReplyChannelRestrictionDto replyChannelRestrictionDto =
				mDocumentRestService.getReplyRestrictions(getReplyRestrictionsRequestDto).getReplyChannelRestriction();
        Channel channel = new Channel();
        channel.setMaxSizeAttachment(replyChannelRestrictionDto.getMaxSizeAttachment());
        channel.setMaxSize(replyChannelRestrictionDto.getMaxSize());
        channel.setAllowedContentType(replyChannelRestrictionDto.getAllowedContentType());
        channel.setMaxAttachmentsCount(replyChannelRestrictionDto.getMaxAttachmentsCount());
        channel.setMaxPagesCount(replyChannelRestrictionDto.getMaxPagesCount());
        channel.setMailingChannel(MailingChannelType.getByValue(replyChannelRestrictionDto.getReplyChannel()));
        channel.setBlacklistedExtension(replyChannelRestrictionDto.getBlacklistedExtension());
		return channel;
	}

	/**
	 * Passes the call straight to the REST service and returns its response without touching the
	 * local database.
	 */
	public ReplyChannelResponseDto getReplyChannels(String documentId) throws BusinessException, JSONException {
		return mDocumentRestService.getReplyChannelsSync(documentId);
	}

	public void deleteAttachments(DeleteAttachmentsRequestDto deleteAttachmentsRequest) throws BusinessException, JSONException {
		mDocumentRestService.deleteAttachments(deleteAttachmentsRequest);
	}
}
