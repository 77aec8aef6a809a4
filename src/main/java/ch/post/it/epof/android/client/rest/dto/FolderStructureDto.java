/*
 * Holds a folder tree as a flat set of named slots: six fixed folders (inbox, draft, recycle bin,
 * sent, outbox, user root), each a FolderResponseOldDto, plus the structure's own id, size, etag
 * and last-modified value. Every member is a plain field with a getter and setter, and no method
 * checks or links the values to each other.
 */
package ch.post.it.epof.android.client.rest.dto;

public class FolderStructureDto {

    /**
     * Any of these six slots may be null; nothing here requires all of them to be filled.
     */
    private FolderResponseOldDto inbox;
    private FolderResponseOldDto draft;
    private FolderResponseOldDto recycleBin;
    private FolderResponseOldDto sent;
    private FolderResponseOldDto outbox;
    private FolderResponseOldDto userRoot;
    private String id;
    /**
     * Primitive int, so it reads 0 when never set; lastModified beside it is kept as a raw String,
     * not parsed into a Date.
     */
    private int size;
    private String etag;
    private String lastModified;


    public String getId() {
        return id;
    }


    public void setId(String id) {
        this.id = id;
    }


    public String getEtag() {
        return etag;
    }


    public void setEtag(String etag) {
        this.etag = etag;
    }


    public String getLastModified() {
        return lastModified;
    }


    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }


    public int getSize() {
        return size;
    }


    public void setSize(int size) {
        this.size = size;
    }

    public FolderResponseOldDto getInbox() {
        return inbox;
    }

    public void setInbox(FolderResponseOldDto inbox) {
        this.inbox = inbox;
    }

    public FolderResponseOldDto getRecycleBin() {
        return recycleBin;
    }

    public void setRecycleBin(FolderResponseOldDto recycleBin) {
        this.recycleBin = recycleBin;
    }

    public FolderResponseOldDto getSent() {
        return sent;
    }

    public void setSent(FolderResponseOldDto sent) {
        this.sent = sent;
    }

    public FolderResponseOldDto getDraft() {
        return draft;
    }

    public void setDraft(FolderResponseOldDto draft) {
        this.draft = draft;
    }

    public FolderResponseOldDto getUserRoot() {
        return userRoot;
    }

    public void setUserRoot(FolderResponseOldDto userRoot) {
        this.userRoot = userRoot;
    }

    public FolderResponseOldDto getOutbox() {
        return outbox;
    }

    public void setOutbox(FolderResponseOldDto outbox) {
        this.outbox = outbox;
    }
}
