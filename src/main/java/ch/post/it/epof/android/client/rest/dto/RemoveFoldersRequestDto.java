/*
 * Builds the request body for removing folders: the folder-structure etag plus one
 * FolderRequestDto per folder, which create adds in the order given.
 */
package ch.post.it.epof.android.client.rest.dto;

import ch.post.it.epof.android.client.domain.model.Folder;

import java.util.ArrayList;
import java.util.List;

public class RemoveFoldersRequestDto {
    private String folderStructureEtag;
    /**
     * Starts as an empty list so addFolderDto works without a setter call first. If
     * setFoldersToRemove replaces it with null, later adds throw.
     */
    private List<FolderRequestDto> foldersToRemove = new ArrayList<>();

    public String getFolderStructureEtag() {
        return folderStructureEtag;
    }

    public void setFolderStructureEtag(String folderStructureEtag) {
        this.folderStructureEtag = folderStructureEtag;
    }

    public List<FolderRequestDto> getFoldersToRemove() {
        return foldersToRemove;
    }

    public void setFoldersToRemove(List<FolderRequestDto> foldersToRemove) {
        this.foldersToRemove = foldersToRemove;
    }

    public void addFolderDto(FolderRequestDto folderDto){
        foldersToRemove.add(folderDto);
    }

    public static RemoveFoldersRequestDto create(String folderStructureEtag, List<Folder> folders){
        RemoveFoldersRequestDto dto = new RemoveFoldersRequestDto();
        dto.setFolderStructureEtag(folderStructureEtag);

        // An empty folder list yields a request with no folders to remove, and a null list throws
        // NullPointerException.
        for(Folder folder : folders){
            dto.addFolderDto(FolderRequestDto.create(folder));
        }
        return dto;
    }
}
