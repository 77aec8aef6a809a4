/*
 * Manages the link rows that join documents to attachments, keyed by a Long id. A caller can read
 * the attachment ids linked to a document, delete chosen links, and then remove Attachment rows
 * that no link references any longer. Purging after deleting links is what removes attachments
 * that have just become orphaned.
 */
package ch.post.it.epof.android.client.persistence.dao;

import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.DocumentAttachment;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DocumentAttachmentDAO extends BaseDaoImpl<DocumentAttachment, Long> {
	public DocumentAttachmentDAO(Class<DocumentAttachment> dataClass) throws SQLException {
		super(dataClass);
	}

	public DocumentAttachmentDAO(ConnectionSource connectionSource, Class<DocumentAttachment> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public DocumentAttachmentDAO(ConnectionSource connectionSource, DatabaseTableConfig<DocumentAttachment> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	public Set<String> queryAttachmentIdsFor(final Document document) throws SQLException {
		// Only the attachment_id column is selected, so each returned link carries just the
		// attachment reference with its id.
		final List<DocumentAttachment> documentAttachments =
				queryBuilder().selectColumns("attachment_id").where().eq("document_id", document.getId()).query();

		// The set collapses duplicate links. A document with no links gives an empty set.
		final Set<String> ids = new HashSet<String>();
		for (final DocumentAttachment documentAttachment : documentAttachments) {
			ids.add(documentAttachment.getAttachment().getId());
		}
		return ids;
	}

	/**
	 * Deletes all DocumentAttachment entries for a given document, that have an attachmentId that is in the
	 * given disposableIds collection.
	 *
	 * @param documentId
	 * @param disposableIds
	 * @throws java.sql.SQLException
	 */
	public void deleteByDocumentAndAttachmentIds(final String documentId, final Iterable<String> disposableIds) throws SQLException {
		final DeleteBuilder<DocumentAttachment, Long> deleteBuilder = deleteBuilder();
		// Deletes only links that match both conditions: the given document and an attachment id
		// in the given collection.
		deleteBuilder.where().eq("document_id", documentId).and().in("attachment_id", disposableIds);
		deleteBuilder.delete();
	}

	/**
	 * Deletes all attachments from the Attachment table that are not linked to any document (DocumentAttachment table)
	 *
	 * @throws java.sql.SQLException
	 */
	public void purgeUnreferencedAttachments() throws SQLException {
		// Removes every Attachment whose ID appears in no DocumentAttachment.attachment_id. For
		// example, with attachments A and B and a single link to A, only B is deleted.
		updateRaw("delete from Attachment where not exists(select 1 from DocumentAttachment where DocumentAttachment.attachment_id=Attachment.ID)");
	}

}
