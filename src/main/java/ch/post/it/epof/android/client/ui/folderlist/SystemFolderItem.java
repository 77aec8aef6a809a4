/*
 * Holds a system folder's id, type, document type, unread count and sort position, plus a
 * selection flag, and orders items by ascending sort position.
 */
package ch.post.it.epof.android.client.ui.folderlist;

import ch.post.it.epof.android.client.domain.model.DocumentType;
import ch.post.it.epof.android.client.domain.model.FolderType;

public class SystemFolderItem implements Comparable<SystemFolderItem> {

	private FolderType mFolderType;

	private DocumentType mDocumentType;

	private int mUnreadCount;

	/**
	 * The only field compareTo looks at.
	 */
	private int mSortOrder;

	private String mFolderId;

	/**
	 * Not set by the constructor, so every item starts unselected.
	 */
	private boolean mIsSelected;

	public SystemFolderItem(String folderId, FolderType type, DocumentType documentType, int unreadDocumentCount, int sortOrder) {
		mFolderId = folderId;
		mFolderType = type;
		mDocumentType = documentType;
		mUnreadCount = unreadDocumentCount;
		mSortOrder = sortOrder;
	}

	public FolderType getFolderType() {
		return mFolderType;
	}

	public DocumentType getDocumentType() {
		return mDocumentType;
	}

	public void setDocumentType(DocumentType documentType) {
		mDocumentType = documentType;
	}

	public int getUnreadCount() {
		return mUnreadCount;
	}

	public String getFolderId() {
		return mFolderId;
	}

	public void setFolderId(String folderId) {
		mFolderId = folderId;
	}

	@Override
	public int compareTo(SystemFolderItem o) {
		// Example: sort orders 2 and 5 give -1, so sorting is ascending; equal sort orders give 0
		// whatever the other fields hold.
		if (this.mSortOrder == o.mSortOrder)
			return 0;
		else if (this.mSortOrder < o.mSortOrder)
			return -1;
		else return 1;
	}

	public boolean ismIsSelected() {
		return mIsSelected;
	}

	public void setmIsSelected(boolean mIsSelected) {
		this.mIsSelected = mIsSelected;
	}
}
