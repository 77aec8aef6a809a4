package ch.post.it.epof.android.client.rest.dto.spb;

import java.io.Serializable;
import java.util.List;

/**
 * The items of a shipping order and their total count.
 */
public class GridResponseOfDocumentSwissPostBoxDto implements Serializable {

    private List<SwissPostBoxDocumentDto> data;
    private int total;

    public List<SwissPostBoxDocumentDto> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }
}
