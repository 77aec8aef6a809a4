package ch.post.it.epof.android.client.domain.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Documents selected together for one action (move, tag), with the target folder once chosen.
 * Serializable so it travels in intent extras and fragment arguments.
 */
public class DocumentSelectionList implements Serializable {

    private final ArrayList<Document> documentList;
    private Folder folder;

    public DocumentSelectionList(List<Document> documents) {
        this.documentList = new ArrayList<>(documents);
    }

    public List<Document> getDocumentList() {
        return documentList;
    }

    public Folder getFolder() {
        return folder;
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
    }
}
