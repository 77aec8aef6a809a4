/*
 * Request naming which document versions to move and the target folder id. The list reference is
 * stored and returned as given, so later changes made by the caller show through.
 */
package ch.post.it.epof.android.client.rest.dto;

import java.util.List;

public class MoveDocumentsDto {

    private List<DmsEntityVersionIdentifier> identifiers;
    private String targetFolderId;

    public List<DmsEntityVersionIdentifier> getIdentifiers() {
        return identifiers;
    }

    public void setIdentifiers(List<DmsEntityVersionIdentifier> identifiers) {
        this.identifiers = identifiers;
    }

    public String getTargetFolderId() {
        return targetFolderId;
    }

    public void setTargetFolderId(String targetFolderId) {
        this.targetFolderId = targetFolderId;
    }
}
