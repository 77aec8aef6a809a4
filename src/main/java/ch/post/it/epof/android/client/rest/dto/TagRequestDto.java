package ch.post.it.epof.android.client.rest.dto;

import ch.post.it.epof.android.client.domain.model.Tag;

import java.io.Serializable;

/**
 * A tag in the add, rename and remove requests (id is null for a new tag).
 */
public class TagRequestDto implements Serializable {

    private Long id;
    private String name;

    public static TagRequestDto create(Tag tag) {
        TagRequestDto dto = new TagRequestDto();
        dto.id = tag.getId();
        dto.name = tag.getName();
        return dto;
    }
}
