package ch.post.it.epof.android.client.rest.dto.pageselection;

/**
 * Answer of the unique title lookup: the given title, made unique among the user's documents.
 */
public class DocumentUniqueTitleResponseDto {

    private String title;

    public String getTitle() {
        return title;
    }
}
