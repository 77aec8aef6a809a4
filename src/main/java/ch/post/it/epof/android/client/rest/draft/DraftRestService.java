/*
 * Wraps the three draft endpoints of DraftRetrofitRestService in blocking methods that return the
 * response body. Each method builds a fresh Retrofit proxy through the inherited createRestService
 * and passes the unexecuted Call to the inherited doRestCall, which runs it and produces the
 * result or the failure. The subclass DraftRestService_ fills the inherited mServiceGenerator,
 * cipherService and mContext fields, so instances are obtained through
 * DraftRestService_.getInstance_.
 */
package ch.post.it.epof.android.client.rest.draft;

import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.process.providers.services.BaseRestService;
import ch.post.it.epof.android.client.rest.dto.DocumentDto;
import ch.post.it.epof.android.client.rest.dto.GetDraftResponseDto;
import ch.post.it.epof.android.client.rest.dto.SaveDraftRequestDto;
import ch.post.it.epof.android.client.rest.dto.SaveDraftResponseDto;
import ch.post.it.epof.android.client.rest.dto.SendRequestDto;

public class DraftRestService extends BaseRestService {

    /**
     * Sends the draft body as a PUT to master/draft/save, with sessionId placed in the SessionId
     * header.
     */
    public SaveDraftResponseDto saveDraft(SaveDraftRequestDto requestDTO, String sessionId)
            throws BusinessException {
        DraftRetrofitRestService retrofitService = createRestService(DraftRetrofitRestService.class);
        return doRestCall(retrofitService.saveDraft(requestDTO, sessionId));
    }

    public GetDraftResponseDto getDraft(String draftSessionId) throws BusinessException {
        DraftRetrofitRestService retrofitService = createRestService(DraftRetrofitRestService.class);
        return doRestCall(retrofitService.getDraft(draftSessionId));
    }

    /**
     * Submits the draft as a PUT to master/send and returns the DocumentDto from the reply; unlike
     * saveDraft, no SessionId header is sent.
     */
    public DocumentDto sendDraft(SendRequestDto requestDto)
            throws BusinessException {
        DraftRetrofitRestService retrofitService = createRestService(DraftRetrofitRestService.class);
        return doRestCall(retrofitService.sendDraft(requestDto));
    }

}
