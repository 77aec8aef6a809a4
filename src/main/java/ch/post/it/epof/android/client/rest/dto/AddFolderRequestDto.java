/*
 * Request body for adding folders. It carries the folder-structure etag the client holds plus one
 * FolderRequestDto per folder to add. The static create method builds it from domain Folder
 * objects, converting each through FolderRequestDto.create in list order.
 */
package ch.post.it.epof.android.client.rest.dto;

import ch.post.it.epof.android.client.domain.model.Folder;

import java.util.ArrayList;
import java.util.List;

public class AddFolderRequestDto {
    private String folderStructureEtag;
    /**
     * Starts as an empty list so addFolderDto works without calling a setter first;
     * setFoldersToAdd replaces it, and passing null there makes later addFolderDto calls throw
     * NullPointerException.
     */
    private List<FolderRequestDto> foldersToAdd = new ArrayList<>();

    public String getFolderStructureEtag() {
        return folderStructureEtag;
    }

    public void setFolderStructureEtag(String folderStructureEtag) {
        this.folderStructureEtag = folderStructureEtag;
    }

    public List<FolderRequestDto> getFoldersToAdd() {
        return foldersToAdd;
    }

    public void setFoldersToAdd(List<FolderRequestDto> foldersToAdd) {
        this.foldersToAdd = foldersToAdd;
    }

    public void addFolderDto(FolderRequestDto folderRequestDto) {
        foldersToAdd.add(folderRequestDto);
    }

    /**
     * Creates an AddFolderRequestDto from a folder structure etag and a list of folders.
     */
    public static AddFolderRequestDto create(String folderStructureEtag, List<Folder> folderList) {
        AddFolderRequestDto addFolderRequestDto = new AddFolderRequestDto();
        addFolderRequestDto.setFolderStructureEtag(folderStructureEtag);

        // An empty folderList yields a request with no folders; a null list throws
        // NullPointerException when the loop starts.
        for(Folder folder : folderList) {
            addFolderRequestDto.addFolderDto(FolderRequestDto.create(folder));
        }

        return addFolderRequestDto;
    }

}
