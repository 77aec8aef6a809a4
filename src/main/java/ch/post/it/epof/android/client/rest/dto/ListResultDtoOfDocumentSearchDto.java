package ch.post.it.epof.android.client.rest.dto;

import java.util.List;

/**
 * Answer of the full-text search: one page of the matching documents and the number of all matches.
 */
public class ListResultDtoOfDocumentSearchDto {

    protected List<DocumentSearchDto> items;
    protected Integer totalCount;

    public List<DocumentSearchDto> getItems() {
        return items;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    /**
     * One match; the app reads only its id and shows the local document.
     */
    public static class DocumentSearchDto {

        protected String id;

        public String getId() {
            return id;
        }
    }
}
