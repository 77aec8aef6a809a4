/*
 * Builds the request body for renaming folders: the folder-structure etag plus one
 * FolderRequestDto per folder, which create adds in the order given.
 */
package ch.post.it.epof.android.client.rest.dto;

import ch.post.it.epof.android.client.domain.model.Folder;

import java.util.ArrayList;
import java.util.List;

public class RenameFolderRequestDto {
    private String folderStructureEtag;
    /**
     * Starts as an empty list so addFolderDto works without a setter call first. Replacing it with
     * null through the setter makes later adds throw.
     */
    private List<FolderRequestDto> foldersToRename = new ArrayList<>();

    public String getFolderStructureEtag() {
        return folderStructureEtag;
    }

    public void setFolderStructureEtag(String folderStructureEtag) {
        this.folderStructureEtag = folderStructureEtag;
    }

    public List<FolderRequestDto> getFoldersToRename() {
        return foldersToRename;
    }

    public void setFoldersToRename(List<FolderRequestDto> foldersToRename) {
        this.foldersToRename = foldersToRename;
    }

    public void addFolderDto(FolderRequestDto folderDto){
        foldersToRename.add(folderDto);
    }

    public static RenameFolderRequestDto create(String folderStructureEtag, List<Folder> folders){
        RenameFolderRequestDto dto = new RenameFolderRequestDto();
        dto.setFolderStructureEtag(folderStructureEtag);

        // An empty folder list yields a request with nothing to rename, and a null list throws
        // NullPointerException.
        for(Folder folder : folders){
            dto.addFolderDto(FolderRequestDto.create(folder));
        }
        return dto;
    }
}
