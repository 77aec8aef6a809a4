/*
 * Id and name of one tag in the repository answer.
 */
package ch.post.it.epof.android.client.rest.dto;

public class TagResponseDto {

    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
