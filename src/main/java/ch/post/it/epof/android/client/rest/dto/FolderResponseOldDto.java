/*
 * Node of the old nested folder tree. Each folder carries its own children in subFolders, so
 * walking the tree means recursing through them.
 */
package ch.post.it.epof.android.client.rest.dto;

import java.util.List;

/**
 * One folder of the old folder tree, with its subfolders (null for a leaf).
 */
public class FolderResponseOldDto {

    private String id;
    private String name;
    private int size;
    private int documentCount;
    private int unreadDocuments;
    /**
     * Same type as the enclosing class, so the tree can be any depth.
     */
    private List<FolderResponseOldDto> subFolders;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    public int getDocumentCount() {
        return documentCount;
    }

    public int getUnreadDocuments() {
        return unreadDocuments;
    }

    public List<FolderResponseOldDto> getSubFolders() {
        return subFolders;
    }
}
