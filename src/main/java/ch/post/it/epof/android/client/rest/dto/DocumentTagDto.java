package ch.post.it.epof.android.client.rest.dto;

import java.io.Serializable;

/**
 * A tag of a document; the id is the tag's numeric id as a decimal string.
 */
public class DocumentTagDto implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
