package ch.post.it.epof.android.client.rest.dto;

import java.util.List;

/**
 * Answer of the full-text search: one page of the matching documents and the number of all matches.
 */
public class ListResultDtoOfDocumentSearchDto {

    protected List<DocumentDto> items;
    protected Integer totalCount;

    public List<DocumentDto> getItems() {
        return items;
    }

    public Integer getTotalCount() {
        return totalCount;
    }
}
