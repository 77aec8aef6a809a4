/*
 * Wrapper holding the street names from the address lookup.
 */
package ch.post.it.epof.android.client.rest.dto;

import java.util.List;

public class StreetsDto {

    private List<String> streets;

    public List<String> getStreets() {
        return streets;
    }
}
