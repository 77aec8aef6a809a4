/*
 * Holds profile results as an array and a total, but only the array has a getter.
 */
package ch.post.it.epof.android.client.rest.dto.spb;

import java.io.Serializable;

public class GridResponseOfSwissPostBoxProfileDto implements Serializable {
    SwissPostBoxProfileDto[] data;
    Integer total;

    public SwissPostBoxProfileDto[] getData() {
        return data;
    }
}
