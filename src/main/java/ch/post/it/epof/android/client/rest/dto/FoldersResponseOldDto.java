package ch.post.it.epof.android.client.rest.dto;

/**
 * Wraps a FolderStructureDto with a status and a lastModified string. Unlike FoldersResponseDto,
 * it holds the folders as fixed named fields, not as a list.
 */
public class FoldersResponseOldDto {

    private FolderStructureDto folderStructure;
    private ResponseStatusDto responseStatus;
    private String lastModified;

    /**
     * The container for the whole folder structure.
     *
     * @return An instance of {@link FolderStructureDto} containing the whole folder structure.
     */
    public FolderStructureDto getFolderStructure() {
        return folderStructure;
    }

    public void setFolderStructure(FolderStructureDto folderStructure) {
        this.folderStructure = folderStructure;
    }

    public ResponseStatusDto getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(ResponseStatusDto responseStatus) {
        this.responseStatus = responseStatus;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }
}
