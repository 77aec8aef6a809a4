/*
 * Holds the tag list returned by the server, together with its etag and the time the tags were
 * last updated.
 */
package ch.post.it.epof.android.client.rest.dto;

import java.util.ArrayList;
import java.util.Date;

public class TagsResponseDto {
    private String etag;
    private Date lastUpdateOfTags;
    /**
     * Null until setTags is called, so callers that iterate it must check first.
     */
    private ArrayList<TagResponseDto> tags;

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public Date getLastUpdateOfTags() {
        return lastUpdateOfTags;
    }

    public void setLastUpdateOfTags(Date lastUpdateOfTags) {
        this.lastUpdateOfTags = lastUpdateOfTags;
    }

    public ArrayList<TagResponseDto> getTags() {
        return tags;
    }

    public void setTags(ArrayList<TagResponseDto> tags) {
        this.tags = tags;
    }
}
