package ch.post.it.epof.android.client.rest.dto;

/**
 * A termination reason. toString gives the text, which the reason spinner shows.
 */
public class ReasonDto {

    private long id;
    private String text;

    public ReasonDto(long id, String text) {
        this.id = id;
        this.text = text;
    }

    public long getId() {
        return id;
    }

    @Override
    public String toString() {
        return text;
    }
}
