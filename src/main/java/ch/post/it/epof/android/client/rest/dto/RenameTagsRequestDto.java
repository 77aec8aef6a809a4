/*
 * Builds the request body for renaming tags: the tag-repository etag plus one TagRequestDto per
 * tag, which create adds in the order given.
 */
package ch.post.it.epof.android.client.rest.dto;

import ch.post.it.epof.android.client.domain.model.Tag;

import java.util.ArrayList;
import java.util.List;

public class RenameTagsRequestDto {
    private String tagRepositoryEtag;
    /**
     * Starts empty so addTagDto works without a setter call first. Replacing it with null through
     * the setter makes later adds throw.
     */
    private List<TagRequestDto> tagsToRename = new ArrayList<>();

    public String getTagRepositoryEtag() {
        return tagRepositoryEtag;
    }

    public void setTagRepositoryEtag(String tagRepositoryEtag) {
        this.tagRepositoryEtag = tagRepositoryEtag;
    }

    public List<TagRequestDto> getTagsToRename() {
        return tagsToRename;
    }

    public void setTagsToRename(List<TagRequestDto> tagsToRename) {
        this.tagsToRename = tagsToRename;
    }

    public void addTagDto(TagRequestDto tagDto){
        tagsToRename.add(tagDto);
    }

    public static RenameTagsRequestDto create(String tagRepositoryEtag, List<Tag> tags){
        RenameTagsRequestDto dto = new RenameTagsRequestDto();
        dto.setTagRepositoryEtag(tagRepositoryEtag);

        // An empty tag list gives a request with nothing to rename, and a null list throws
        // NullPointerException.
        for(Tag tag : tags){
            dto.addTagDto(TagRequestDto.create(tag));
        }
        return dto;
    }}
