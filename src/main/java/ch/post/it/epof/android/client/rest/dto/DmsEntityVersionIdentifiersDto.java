/*
 * Wraps a list of DmsEntityVersionIdentifier values; the list is null until setIdentifiers is
 * called.
 */
package ch.post.it.epof.android.client.rest.dto;

import java.util.List;

public class DmsEntityVersionIdentifiersDto {

    private List<DmsEntityVersionIdentifier> identifiers;

    public List<DmsEntityVersionIdentifier> getIdentifiers() {
        return identifiers;
    }

    public void setIdentifiers(List<DmsEntityVersionIdentifier> identifiers) {
        this.identifiers = identifiers;
    }
}
