/*
 * Gives callers typed access to the three tag endpoints declared in TagRetrofitRestService. Each
 * method asks the inherited createRestService for a proxy of that interface and builds the Call
 * with the DTO it was given. It then returns whatever the inherited doRestCall yields for that
 * Call, and failures come out as BusinessException. TagRestService_ fills the inherited
 * mServiceGenerator, cipherService and mContext fields from a Context.
 */
package ch.post.it.epof.android.client.rest.tag;

import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.process.providers.services.BaseRestService;
import ch.post.it.epof.android.client.rest.dto.AddTagsRequestDto;
import ch.post.it.epof.android.client.rest.dto.AddTagsResponseDto;
import ch.post.it.epof.android.client.rest.dto.RemoveTagsRequestDto;
import ch.post.it.epof.android.client.rest.dto.RenameTagsRequestDto;
import ch.post.it.epof.android.client.rest.dto.UpdateTagsResponseDto;

import retrofit2.http.Body;

/**
 * Rest service for Tag web-service.
 */
public class TagRestService extends BaseRestService  {

    public AddTagsResponseDto addTags(@Body AddTagsRequestDto addTagsRequestDto) throws BusinessException {
        // A proxy is requested on every call, and this class keeps nothing between calls.
        return doRestCall(createRestService(TagRetrofitRestService.class).addTags(addTagsRequestDto));
    }

    public UpdateTagsResponseDto renameTagsSync(@Body RenameTagsRequestDto renameTagsRequestDto) throws BusinessException {
        return doRestCall(createRestService(TagRetrofitRestService.class).renameTagsSync(renameTagsRequestDto));
    }

    public UpdateTagsResponseDto removeTagsSync(@Body RemoveTagsRequestDto removeTagsRequestDto) throws BusinessException {
        return doRestCall(createRestService(TagRetrofitRestService.class).removeTagsSync(removeTagsRequestDto));
    }
}
