/*
 * Pairs the draft to save with a draft session id for a save-draft task. Both can be swapped
 * through setters after construction.
 */
package ch.post.it.epof.android.client.tasks.parameter;

import ch.post.it.epof.android.client.domain.model.Draft;

public class SaveDraftParameter {
    private Draft mDraft;
    /**
     * Stored as given, so a null or empty id reaches the task unchanged.
     */
    private String draftSessionId;

    public SaveDraftParameter(Draft draft, String draftSessionId){
        this.mDraft = draft;
        this.draftSessionId = draftSessionId;
    }

    public Draft getDraft() {
        return mDraft;
    }

    public void setDraft(Draft draft) {
        this.mDraft = draft;
    }

    public String getDraftSessionId() {
        return draftSessionId;
    }

    public void setDraftSessionId(String draftSessionId) {
        this.draftSessionId = draftSessionId;
    }
}
