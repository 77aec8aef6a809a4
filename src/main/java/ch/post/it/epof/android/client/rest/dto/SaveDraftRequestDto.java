/*
 * Builds the save-draft request from a Draft: the overwrite and validate flags, plus the draft
 * content converted by DraftDocumentDto.create.
 */
package ch.post.it.epof.android.client.rest.dto;

import ch.post.it.epof.android.client.domain.model.Draft;

public class SaveDraftRequestDto {
    private DraftDocumentDto draftDocumentDto;
    private Boolean overwrite;
    private Boolean validateDraft;

    public DraftDocumentDto getDraftDocumentDto() {
        return draftDocumentDto;
    }

    public void setDraftDocumentDto(DraftDocumentDto draftDocumentDto) {
        this.draftDocumentDto = draftDocumentDto;
    }

    public Boolean getOverwrite() {
        return overwrite;
    }

    public void setOverwrite(Boolean overwrite) {
        this.overwrite = overwrite;
    }

    public Boolean getValidateDraft() {
        return validateDraft;
    }

    public void setValidateDraft(Boolean validateDraft) {
        this.validateDraft = validateDraft;
    }

    /**
     * Reads the draft directly, so a null draft throws NullPointerException. The flags are copied
     * first and the document conversion runs last.
     */
    public static SaveDraftRequestDto create(Draft draft){
        SaveDraftRequestDto dto = new SaveDraftRequestDto();
        dto.setOverwrite(draft.isOverwrite());
        dto.setValidateDraft(draft.isValidate());
        dto.setDraftDocumentDto(DraftDocumentDto.create(draft));
        return dto;
    }

}
