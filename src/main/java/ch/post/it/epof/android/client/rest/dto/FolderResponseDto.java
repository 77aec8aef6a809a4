/*
 * One entry of the flat folder list. parentFolderId links it to its parent, so callers can rebuild
 * the tree from these entries.
 */
package ch.post.it.epof.android.client.rest.dto;

import ch.post.it.epof.android.client.domain.model.FolderType;

/**
 * One folder of the flat folder list.
 */
public class FolderResponseDto {

    private String id;
    private String name;
    private String parentFolderId;
    private FolderType folderType;
    /**
     * Primitive ints that default to 0 when absent.
     */
    private int documentCount;
    private int unreadDocuments;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParentFolderId() {
        return parentFolderId;
    }

    public FolderType getFolderType() {
        return folderType;
    }

    public int getDocumentCount() {
        return documentCount;
    }

    public int getUnreadDocuments() {
        return unreadDocuments;
    }
}
