/*
 * Builds the request body for removing tags: the tag-repository etag plus one TagRequestDto per
 * tag, which create adds in the order given.
 */
package ch.post.it.epof.android.client.rest.dto;

import ch.post.it.epof.android.client.domain.model.Tag;

import java.util.ArrayList;
import java.util.List;

public class RemoveTagsRequestDto {
    private String tagRepositoryEtag;
    /**
     * Starts empty so addTagDto works without a setter call first. Replacing it with null through
     * the setter makes later adds throw.
     */
    private List<TagRequestDto> tagsToRemove = new ArrayList<>();

    public String getTagRepositoryEtag() {
        return tagRepositoryEtag;
    }

    public void setTagRepositoryEtag(String tagRepositoryEtag) {
        this.tagRepositoryEtag = tagRepositoryEtag;
    }

    public List<TagRequestDto> getTagsToRemove() {
        return tagsToRemove;
    }

    public void setTagsToRemove(List<TagRequestDto> tagsToRemove) {
        this.tagsToRemove = tagsToRemove;
    }

    public void addTagDto(TagRequestDto tagDto){
        tagsToRemove.add(tagDto);
    }

    public static RemoveTagsRequestDto create(String tagRepositoryEtag, List<Tag> tags){
        RemoveTagsRequestDto dto = new RemoveTagsRequestDto();
        dto.setTagRepositoryEtag(tagRepositoryEtag);

        // An empty tag list yields a request with no tags, and a null list throws
        // NullPointerException.
        for(Tag tag : tags){
            dto.addTagDto(TagRequestDto.create(tag));
        }
        return dto;
    }
}
