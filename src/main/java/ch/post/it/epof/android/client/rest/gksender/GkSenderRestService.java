/*
 * Client for the receiving-preferences and unique-key-exchange endpoints: most public methods
 * fetch the shared Retrofit proxy from getRetrofitRestService, take the Call for their arguments
 * and hand it to the inherited doRestCall, which returns the decoded DTO or throws
 * BusinessException. The proxy is built lazily and cached; setDispatcher and
 * setPassthroughCheckEnabled clear it so the next call rebuilds it, and setRetrofitRestService
 * injects one directly. downloadSenderLogo instead enqueues its call and reports through an
 * OAuthCallback, and getAddressMatchingPdfCall returns its call unexecuted.
 */
package ch.post.it.epof.android.client.rest.gksender;

import ch.post.it.android.postoauth2kit.model.OAuthResponseImpl;
import ch.post.it.android.postoauth2kit.service.OAuthAuthFailureReason;
import ch.post.it.android.postoauth2kit.service.OAuthCallback;
import ch.post.it.android.postoauth2kit.service.OAuthFailureReason;
import ch.post.it.epof.android.client.domain.model.SortDirection;
import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.exception.technical.TechnicalException;
import ch.post.it.epof.android.client.process.providers.services.BaseRestService;
import ch.post.it.epof.android.client.process.providers.services.RetrofitInterceptException;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderAddressMatchingResponseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderAnswerListRequestDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderAnswerListResponseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderBaseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdMemberRegistrationDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdMemberStatusDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdMemberUpdateDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdStatusDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderListResponseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderMigrationChoiceRequetDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderMigrationDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderQuestionListResponseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderSubscriptionListResponseDto;

import com.google.api.client.http.HttpHeaders;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Dispatcher;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Rest Service for general sender / address matching / migration services
 * (Service URLs: Overview modules/receivingPreferences/v1.0)
 */
public class GkSenderRestService extends BaseRestService {

    /**
     * Volatile so that a proxy written inside the synchronized block, or by
     * setRetrofitRestService, is seen by threads that read it without the lock.
     */
    private volatile GkSenderRetrofitRestService mRetrofitRestService;
    /**
     * Read and written only under the lock on this; when null, the proxy is built with the default
     * createRestService overload and the passthrough flag has no effect.
     */
    private Dispatcher mDispatcher;
    private boolean mPassthroughCheckEnabled = true;

    /**
     * Double-checked lazy creation: once the proxy exists, the unlocked read returns it without
     * locking; the check is repeated inside the lock so two threads arriving while it is null
     * build only one proxy.
     */
    private GkSenderRetrofitRestService getRetrofitRestService() {
        GkSenderRetrofitRestService service = mRetrofitRestService;
        if (service == null) {
            synchronized (this) {
                service = mRetrofitRestService;
                if (service == null) {
                    // Example: after setDispatcher(d) with the flag still true, this calls
                    // createRestService(GkSenderRetrofitRestService.class, d, true).
                    service = (mDispatcher != null)
                            ? createRestService(GkSenderRetrofitRestService.class, mDispatcher, mPassthroughCheckEnabled)
                            : createRestService(GkSenderRetrofitRestService.class);
                    mRetrofitRestService = service;
                }
            }
        }
        return service;
    }

    /**
     * Takes the same lock as the build block, so it cannot interleave with a rebuild; clearing the
     * cache makes the next call build a proxy with the new dispatcher.
     */
    public synchronized void setDispatcher(Dispatcher dispatcher) {
        mDispatcher = dispatcher;
        mRetrofitRestService = null;
    }

    /**
     * Clears the cache like setDispatcher; the new flag takes effect only once a dispatcher is
     * set.
     */
    public synchronized void setPassthroughCheckEnabled(boolean passthroughCheckEnabled) {
        mPassthroughCheckEnabled = passthroughCheckEnabled;
        mRetrofitRestService = null;
    }

    public GkSenderListResponseDto getRecommendedSenders(SortDirection sortDirection, Integer skip, Integer take) throws BusinessException {
        return doRestCall(getRetrofitRestService().getRecommendedSenders(sortDirection, skip, take));
    }

    public GkSenderListResponseDto getAvailableSenders(SortDirection sortDirection, Integer skip, Integer take) throws BusinessException {
        return doRestCall(getRetrofitRestService().getAvailableSenders(sortDirection, skip, take));
    }

    public GkSenderSubscriptionListResponseDto getSenderSubscriptions(SortDirection sortDirection, Integer skip, Integer take) throws BusinessException {
        return doRestCall(getRetrofitRestService().getSenderSubscriptions(sortDirection, skip, take));
    }

    /**
     * Only the sender's spsSenderId is sent, as the whole request body; the response body is
     * ignored, but errors still surface through doRestCall.
     */
    public void addressMatchingAddSender(GkSenderBaseDto gkSenderDto) throws BusinessException {
        doRestCall(getRetrofitRestService().addressMatchingAddSender(gkSenderDto.getSpsSenderId()));
    }

    public void deleteSender(String spsSenderId) throws BusinessException {
        doRestCall(getRetrofitRestService().deleteSender(spsSenderId));
    }

    public GkSenderMigrationDto senderMigrationStatus() throws BusinessException {
        return doRestCall(getRetrofitRestService().senderMigrationStatus());
    }

    public void sendSenderMigrationChoice(GkSenderMigrationChoiceRequetDto dto) throws BusinessException {
        doRestCall(getRetrofitRestService().sendSenderMigrationChoice(dto));
    }

    /**
     * Returns right after enqueueing; the logo stream or the failure reaches the caller only
     * through callback, on whichever thread Retrofit delivers callbacks.
     */
    public void downloadSenderLogo(String senderId, final OAuthCallback<InputStream> callback) throws BusinessException {
        Call<ResponseBody> responseBodyCall = getRetrofitRestService().downloadSenderLogo(senderId);
        downloadFileWithCallback(responseBodyCall, callback);
    }

    public GkSenderAddressMatchingResponseDto addressMatchingGetSenderInfo(String spsSenderId) throws BusinessException {
        return doRestCall(getRetrofitRestService().addressMatchingGetSenderInfo(spsSenderId));
    }

    /**
     * Returns the unexecuted call; errors are not wrapped into a business exception.
     */
    public Call<ResponseBody> getAddressMatchingPdfCall(String spsSenderId) {
        // The PDF endpoint is @Streaming, so the body is read from the network as the caller
        // consumes it, and the caller must run the call and close the body.
        return (getRetrofitRestService().downloadAddressMatchingPdf(spsSenderId));
    }


    public GkSenderHouseholdStatusDto getHouseholdStatus(String spsSenderId) throws BusinessException {
        return doRestCall(getRetrofitRestService().getHouseholdStatus(spsSenderId));
    }

    public GkSenderHouseholdMemberStatusDto getHouseholdMemberStatus(String spsSenderId, Long personKey) throws BusinessException {
        return doRestCall(getRetrofitRestService().getHouseholdMemberStatus(spsSenderId, personKey));
    }

    public void sendHouseholdMemberRegistration(String spsSenderId, GkSenderHouseholdMemberRegistrationDto dto) throws BusinessException {
        doRestCall(getRetrofitRestService().sendHouseholdMemberRegistration(spsSenderId, dto));
    }

    public void sendHouseholdMemberUpdate(String spsSenderId, Long personKey, GkSenderHouseholdMemberUpdateDto dto) throws BusinessException {
        doRestCall(getRetrofitRestService().sendHouseholdMemberUpdate(spsSenderId, personKey, dto));
    }

    public void deleteHouseholdMember(String spsSenderId, Long personKey) throws BusinessException {
        doRestCall(getRetrofitRestService().deleteHouseholdMember(spsSenderId, personKey));
    }

    public GkSenderQuestionListResponseDto senderQuestions(String spsSenderId) throws BusinessException {
        return doRestCall(getRetrofitRestService().senderQuestions(spsSenderId));
    }

    public GkSenderAnswerListResponseDto addSender(String spsSenderId, GkSenderAnswerListRequestDto dto) throws BusinessException {
        return doRestCall(getRetrofitRestService().addSender(spsSenderId, dto));
    }

    /**
     * Adapts Retrofit's asynchronous Callback to OAuthCallback: a successful response becomes
     * onSuccess, while error responses and transport failures are reported through onFailure with
     * reason OTHER and the causing exception.
     */
    private void downloadFileWithCallback(Call<ResponseBody> downloadCall, final OAuthCallback<InputStream> callback) throws BusinessException {
        downloadCall.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // The stream is open on the live response and is passed to the callback
                    // unread, so the receiver reads and closes it.
                    InputStream inputStream = response.body().byteStream();
                    // Status is fixed at 200 and headers are empty whatever the real 2xx response
                    // carried; a 203 response, for example, is still reported as 200.
                    OAuthResponseImpl<InputStream> result = new OAuthResponseImpl<InputStream>(200, inputStream, new HttpHeaders());
                    callback.onSuccess(result);
                } else {
                    // A BusinessException or TechnicalException thrown while handling the error
                    // response is caught and passed to the callback, since nothing thrown in
                    // onResponse reaches the caller.
                    try {
                        handleRetrofitErrorsInResponse(response);
                    } catch (BusinessException | TechnicalException e) {
                        OAuthAuthFailureReason failureReason = new OAuthAuthFailureReason(OAuthFailureReason.OTHER.getDescription(), e);
                        callback.onFailure(failureReason);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // maps the failure through the common error handling and reports it as an OAuthFailureReason
                Throwable cause = (t instanceof RetrofitInterceptException) ? t.getCause() : t;
                // IOException and BusinessException causes are rethrown from inside a CallExecutor
                // so that handleCallExceptions, which takes a CallExecutor to run, applies its own
                // translation; whatever it throws is caught below.
                try {
                    if (cause instanceof IOException) {
                        final Throwable originalThrowable = cause;
                        handleCallExceptions(new CallExecutor() {
                            @Override
                            public <ResponseBody> ResponseBody run() throws IOException, BusinessException {
                                throw (IOException) originalThrowable;
                            }
                        }, false);
                    } else if (cause instanceof BusinessException) {
                        final Throwable originalThrowable = cause;
                        handleCallExceptions(new CallExecutor() {
                            @Override
                            public <ResponseBody> ResponseBody run() throws IOException, BusinessException {
                                throw (BusinessException) originalThrowable;
                            }
                        }, false);
                    } else if (cause instanceof Exception) {
                        // Other Exception causes bypass handleCallExceptions and are reported
                        // directly.
                        OAuthAuthFailureReason failureReason = new OAuthAuthFailureReason(OAuthFailureReason.OTHER.getDescription(), (Exception) cause);
                        callback.onFailure(failureReason);
                    }
                } catch (BusinessException | TechnicalException e) {
                    // Exceptions raised by handleCallExceptions end up here and are reported with
                    // reason OTHER.
                    OAuthAuthFailureReason failureReason = new OAuthAuthFailureReason(OAuthFailureReason.OTHER.getDescription(), e);
                    callback.onFailure(failureReason);
                }
            }
        });
    }

    /**
     * Setter for the Retrofit Rest-Service.
     */
    public void setRetrofitRestService(GkSenderRetrofitRestService retrofitRestService) {
        // Not synchronized; the volatile write makes the injected proxy visible to
        // getRetrofitRestService, which returns it without building one until setDispatcher or
        // setPassthroughCheckEnabled clears it.
        mRetrofitRestService = retrofitRestService;
    }
}
