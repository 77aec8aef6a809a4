/*
 * Builds the request body for an action on one or more documents. It holds three parallel arrays
 * of document ids, ETags and folder ids, plus a checkOnly flag. The constructors fill the arrays
 * from a domain Document, a single document DTO or a list of document DTOs. In each case index i
 * of every array describes the same document. getFolderIdsForSync reduces the folder ids to a set.
 */
package ch.post.it.epof.android.client.rest.dto.spb;

import ch.post.it.epof.android.client.domain.model.Document;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SwissPostBoxItemsActionDto implements Serializable {
	String[] documentIds;
	String[] documentEtags;
	Boolean checkOnly;
	String[] folderIds;

	public SwissPostBoxItemsActionDto(String[] documentIds, String[] documentEtags, String[] folderIds, Boolean checkOnly) {
		super();
		this.documentIds = documentIds;
		this.documentEtags = documentEtags;
		this.checkOnly = checkOnly;
		this.folderIds = folderIds;
	}

	public SwissPostBoxItemsActionDto() {
		super();
	}

	public SwissPostBoxItemsActionDto(Document document) {
		this(document, false);
	}

	public SwissPostBoxItemsActionDto(Document document, boolean checkOnly) {
		super();
		// The folder id is read through the document's folder object rather than from the document
		// itself.
		this.documentIds = new String[] { document.getId() };
		this.documentEtags = new String[] { document.getEtag() };
		this.checkOnly = checkOnly;
		this.folderIds = new String[] { document.getFolder().getId() };
	}

	/**
	 * Element i of the list fills index i of all three arrays, and duplicate folder ids are kept.
	 * An empty list gives three empty arrays. checkOnly is always false on this path.
	 */
	public SwissPostBoxItemsActionDto(List<SwissPostBoxDocumentDto> list) {
		super();
		this.documentIds = new String[list.size()];
		this.documentEtags = new String[list.size()];
		this.folderIds = new String[list.size()];
		for (int i=0; i< list.size(); i++) {
			this.documentIds[i] = list.get(i).getId();
			this.documentEtags[i] = list.get(i).getETag();
			this.folderIds[i] = list.get(i).getFolderId();
		}
		this.checkOnly = false;

	}

	public SwissPostBoxItemsActionDto(SwissPostBoxDocumentDto document) {
		this(document, false);
	}

	public SwissPostBoxItemsActionDto(SwissPostBoxDocumentDto document, boolean checkOnly) {
		super();
		this.documentIds = new String[] { document.getId() };
		this.documentEtags = new String[] { document.getETag() };
		this.checkOnly = checkOnly;
		this.folderIds = new String[] { document.getFolderId() };
	}

	public String[] getFolderIds() {
		return folderIds;
	}

	/**
	 * Duplicates collapse: the folder ids {F1, F1, F2} give a set of two entries. The HashSet
	 * keeps no order.
	 */
	public Set<String> getFolderIdsForSync() {
		return new HashSet<String>(Arrays.asList(folderIds));
	}
}
