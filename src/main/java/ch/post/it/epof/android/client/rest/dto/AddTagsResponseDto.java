/*
 * Reply to adding tags, holding a ResponseStatusDto and a TagRepositoryResponseDto; each field
 * stays null until its setter runs.
 */
package ch.post.it.epof.android.client.rest.dto;

public class AddTagsResponseDto {

    private ResponseStatusDto responseStatus;
    private TagRepositoryResponseDto tagRepository;

    public ResponseStatusDto getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(ResponseStatusDto responseStatus) {
        this.responseStatus = responseStatus;
    }

    public TagRepositoryResponseDto getTagRepository() {
        return tagRepository;
    }

    public void setTagRepository(TagRepositoryResponseDto tagRepository) {
        this.tagRepository = tagRepository;
    }
}
