/*
 * Request body for adding tags. It pairs the tag-repository etag with one TagRequestDto per domain
 * Tag, and create builds these entries in list order.
 */
package ch.post.it.epof.android.client.rest.dto;

import ch.post.it.epof.android.client.domain.model.Tag;

import java.util.ArrayList;
import java.util.List;

public class AddTagsRequestDto {

    private String tagRepositoryEtag;
    /**
     * Initialised empty so addTagDto can append at once; a null passed to setTagsToAdd makes later
     * addTagDto calls fail.
     */
    private List<TagRequestDto> tagsToAdd = new ArrayList<>();

    public static AddTagsRequestDto create(String tagRepositoryEtag, List<Tag> tagList) {
        AddTagsRequestDto addTagsRequestDto = new AddTagsRequestDto();
        addTagsRequestDto.setTagRepositoryEtag(tagRepositoryEtag);

        // A null tagList throws NullPointerException here; an empty one leaves tagsToAdd empty.
        for(Tag tag : tagList) {
            addTagsRequestDto.addTagDto(TagRequestDto.create(tag));
        }
        return addTagsRequestDto;
    }

    public String getTagRepositoryEtag() {
        return tagRepositoryEtag;
    }

    public void setTagRepositoryEtag(String tagRepositoryEtag) {
        this.tagRepositoryEtag = tagRepositoryEtag;
    }

    public List<TagRequestDto> getTagsToAdd() {
        return tagsToAdd;
    }

    public void setTagsToAdd(List<TagRequestDto> tagsToAdd) {
        this.tagsToAdd = tagsToAdd;
    }

    public void addTagDto(TagRequestDto tagRequestDto) {
        tagsToAdd.add(tagRequestDto);
    }
}
