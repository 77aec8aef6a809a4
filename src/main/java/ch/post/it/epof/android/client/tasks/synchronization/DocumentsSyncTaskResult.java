/*
 * Progress event for one synchronized folder, carrying the folder id and whether its contents
 * changed, posted on the event bus by the document sync tasks.
 */
package ch.post.it.epof.android.client.tasks.synchronization;

import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

public class DocumentsSyncTaskResult extends AsyncTaskResult<Void> {

    private String folderId;

    private boolean folderUpdated;

    public DocumentsSyncTaskResult(String folderId, boolean folderUpdated) {
        this.folderId = folderId;
        this.folderUpdated = folderUpdated;
    }

    public String getFolderId() {
        return folderId;
    }

    public boolean isFolderUpdated() {
        return folderUpdated;
    }
}
