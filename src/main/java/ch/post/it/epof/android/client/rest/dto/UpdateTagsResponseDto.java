/*
 * Holds the tag repository that is returned after a tag update, as a single bean property.
 */
package ch.post.it.epof.android.client.rest.dto;

public class UpdateTagsResponseDto {

    private TagRepositoryResponseDto tagRepository;

    public TagRepositoryResponseDto getTagRepository() {
        return tagRepository;
    }

    public void setTagRepository(TagRepositoryResponseDto tagRepository) {
        this.tagRepository = tagRepository;
    }

}
