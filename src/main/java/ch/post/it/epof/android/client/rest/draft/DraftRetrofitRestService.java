/*
 * Retrofit interface declaring the draft HTTP endpoints. The paths are relative to the base URL of
 * the Retrofit instance that creates the proxy, and each method returns an unexecuted Call that
 * DraftRestService hands to doRestCall.
 */
package ch.post.it.epof.android.client.rest.draft;

import ch.post.it.epof.android.client.rest.dto.DocumentDto;
import ch.post.it.epof.android.client.rest.dto.GetDraftResponseDto;
import ch.post.it.epof.android.client.rest.dto.SaveDraftRequestDto;
import ch.post.it.epof.android.client.rest.dto.SaveDraftResponseDto;
import ch.post.it.epof.android.client.rest.dto.SendRequestDto;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface DraftRetrofitRestService {

    @PUT("master/draft/save")
    Call<SaveDraftResponseDto> saveDraft(@Body SaveDraftRequestDto requestDTO,
                                         @Header("SessionId") String sessionId);

    @PUT("master/send")
    Call<DocumentDto> sendDraft(@Body SendRequestDto requestDto);

    /**
     * The draftId argument fills the {DraftId} segment, so "abc" gives GET master/draft/abc;
     * Retrofit URL-encodes path values by default.
     */
    @GET("master/draft/{DraftId}")
    Call<GetDraftResponseDto> getDraft(
            @Path("DraftId") String draftId );

}
