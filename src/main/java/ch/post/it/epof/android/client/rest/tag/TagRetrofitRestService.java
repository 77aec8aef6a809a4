/*
 * Declares the Retrofit interface for tag changes. Each method sends its DTO as the body of an
 * HTTP PUT to a path under master/tags, resolved against the base URL of the Retrofit instance
 * that builds the proxy, and returns a Call that has not been run yet.
 */
package ch.post.it.epof.android.client.rest.tag;

import ch.post.it.epof.android.client.rest.dto.AddTagsRequestDto;
import ch.post.it.epof.android.client.rest.dto.AddTagsResponseDto;
import ch.post.it.epof.android.client.rest.dto.RemoveTagsRequestDto;
import ch.post.it.epof.android.client.rest.dto.RenameTagsRequestDto;
import ch.post.it.epof.android.client.rest.dto.UpdateTagsResponseDto;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.PUT;

public interface TagRetrofitRestService {

    @PUT("master/tags/add")
    Call<AddTagsResponseDto> addTags(@Body AddTagsRequestDto addTagsRequestDto);

    @PUT("master/tags/rename")
    Call<UpdateTagsResponseDto> renameTagsSync(@Body RenameTagsRequestDto renameTagsRequestDto);

    @PUT("master/tags/remove")
    Call<UpdateTagsResponseDto> removeTagsSync(@Body RemoveTagsRequestDto removeTagsRequestDto);

}
