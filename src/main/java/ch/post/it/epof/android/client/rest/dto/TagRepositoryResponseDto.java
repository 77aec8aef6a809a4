package ch.post.it.epof.android.client.rest.dto;

import java.util.Date;
import java.util.List;

/**
 * The user's tags after a change, with the repository etag and modification date.
 */
public class TagRepositoryResponseDto {

    private String etag;
    private Date lastModified;
    private List<TagResponseDto> tags;

    public String getEtag() {
        return etag;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public List<TagResponseDto> getTags() {
        return tags;
    }
}
