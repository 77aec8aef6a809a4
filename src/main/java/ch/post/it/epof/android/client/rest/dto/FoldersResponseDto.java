/*
 * Describes one folder listing: the folders as an ArrayList of FolderResponseDto, an etag, a Date
 * for the last folder update, and a flag marking the list as a delta.
 */
package ch.post.it.epof.android.client.rest.dto;

import java.util.ArrayList;
import java.util.Date;

public class FoldersResponseDto {

    /**
     * Primitive boolean, false unless set; the setter is named setIsDelta while the getter is
     * isDelta.
     */
    private boolean isDelta;

    private String etag;

    private Date lastUpdateOfFolders;

    private ArrayList<FolderResponseDto> folders;


    public boolean isDelta() {
        return isDelta;
    }

    public void setIsDelta(boolean isDelta) {
        this.isDelta = isDelta;
    }


    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public Date getLastUpdateOfFolders() {
        return lastUpdateOfFolders;
    }

    public void setLastUpdateOfFolders(Date lastUpdateOfFolders) {
        this.lastUpdateOfFolders = lastUpdateOfFolders;
    }

    public ArrayList<FolderResponseDto> getFolders() {
        return folders;
    }

    public void setFolders(ArrayList<FolderResponseDto> folders) {
        this.folders = folders;
    }
}
