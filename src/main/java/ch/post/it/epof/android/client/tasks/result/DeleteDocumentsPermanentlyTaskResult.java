/*
 * Outcome of a permanent delete. It records whether the whole recycle bin was emptied and how many
 * documents were involved, or holds the Exception if the delete failed.
 */
package ch.post.it.epof.android.client.tasks.result;

import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

public class DeleteDocumentsPermanentlyTaskResult extends AsyncTaskResult<Void> {

    private boolean mIsEmptyRecycleBinTotally;
    private int mNumberOfDocuments;

    public DeleteDocumentsPermanentlyTaskResult(boolean emptyRecycleBinTotally, int numberOfDocuments) {
        this.mIsEmptyRecycleBinTotally = emptyRecycleBinTotally;
        this.mNumberOfDocuments = numberOfDocuments;
    }

    /**
     * Leaves both fields at their Java defaults, false and 0, so callers that read them after a
     * failure see those values.
     */
    public DeleteDocumentsPermanentlyTaskResult(Exception exception) {
        super(exception);
    }

    public boolean isEmptyRecycleBinTotally() {
        return mIsEmptyRecycleBinTotally;
    }

    public void setEmptyRecycleBinTotally(boolean isEmptyRecycleBinTotally) {
        this.mIsEmptyRecycleBinTotally = isEmptyRecycleBinTotally;
    }

    public int getNumberOfDocuments() {
        return mNumberOfDocuments;
    }

    public void setNumberOfDocuments(int numberOfDocuments) {
        this.mNumberOfDocuments = numberOfDocuments;
    }
}
