package ch.post.it.epof.android.client.rest.dto;

import ch.post.it.epof.android.client.domain.model.Folder;

/**
 * A folder in the add, rename and remove requests: its id (null for a new folder), name and
 * parent folder id.
 */
public class FolderRequestDto {

    private String id;
    private String name;
    private String parentFolderId;

    public static FolderRequestDto create(Folder folder) {
        FolderRequestDto dto = new FolderRequestDto();
        dto.id = folder.getId();
        dto.name = folder.getName();
        dto.parentFolderId = folder.getParentFolder() != null ? folder.getParentFolder().getId() : null;
        return dto;
    }
}
