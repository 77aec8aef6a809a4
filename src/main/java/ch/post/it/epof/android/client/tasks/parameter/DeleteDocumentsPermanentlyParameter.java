package ch.post.it.epof.android.client.tasks.parameter;

import ch.post.it.epof.android.client.domain.model.Document;

import java.util.ArrayList;
import java.util.List;

/**
 * Either empties the whole recycle bin or deletes the listed documents. The mode flag and the list
 * are set separately.
 */
public class DeleteDocumentsPermanentlyParameter {

    private boolean mEmptyRecycleBinTotally;
    private List<Document> mDocumentsToDelete;
    private boolean mDeleteAlsoPhysically;

    /**
     * Constructor suitable for deleting all documents of Recycle Bin.
     */
    public DeleteDocumentsPermanentlyParameter() {
        mEmptyRecycleBinTotally = true;
        // This is an empty list, not null, so callers can iterate it without a check.
        mDocumentsToDelete = new ArrayList<>();
        // A full empty never asks for physical deletion.
        mDeleteAlsoPhysically = false;
    }

    /**
     * Constructor suitable to delete a list of documents.
     * @param documentsToDelete The documents which should be deleted in the recycle bin.
     */
    public DeleteDocumentsPermanentlyParameter(List<Document> documentsToDelete, boolean deleteAlsoPhysically) {
        mEmptyRecycleBinTotally = false;
        // The caller's list is kept, not copied. Later changes to it show up here.
        this.mDocumentsToDelete = documentsToDelete;
        this.mDeleteAlsoPhysically = deleteAlsoPhysically;
    }

    /**
     * @return True when the whole Recycle Bin should be empty; False when want delete only certain documents.
     */
    public boolean isEmptyRecycleBinTotally() {
        return mEmptyRecycleBinTotally;
    }

    public void setEmptyRecycleBinTotally(boolean emptyRecycleBinTotally) {
        this.mEmptyRecycleBinTotally = emptyRecycleBinTotally;
    }

    /**
     * @return The documents which should be deleted in the recycle bin.
     */
    public List<Document> getDocumentsToDelete() {
        return mDocumentsToDelete;
    }

    /**
     * This does not change the empty-totally flag. Keep the flag and the list consistent.
     */
    public void setDocumentsToDelete(List<Document> documentsToDelete) {
        this.mDocumentsToDelete = documentsToDelete;
    }

    /**
     * @return True means that the documents also have to be deleted physically.
     */
    public boolean isDeleteAlsoPhysically() {
        return mDeleteAlsoPhysically;
    }

    public void setDeleteAlsoPhysically(boolean deleteAlsoPhysically) {
        this.mDeleteAlsoPhysically = deleteAlsoPhysically;
    }
}
