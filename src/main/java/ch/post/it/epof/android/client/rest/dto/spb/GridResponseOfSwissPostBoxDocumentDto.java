/*
 * Holds one grid result of documents as an array with its total, readable only through the two
 * getters.
 */
package ch.post.it.epof.android.client.rest.dto.spb;

import java.io.Serializable;

public class GridResponseOfSwissPostBoxDocumentDto implements Serializable {

    public SwissPostBoxDocumentDto[] getData() {
        return data;
    }

    public Integer getTotal() {
        return total;
    }

    SwissPostBoxDocumentDto[] data;
    Integer total;

}
