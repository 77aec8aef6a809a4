/*
 * Retrofit interface for the sender endpoints: each method returns an unexecuted Call, run by
 * GkSenderRestService, for a path relative to the base URL of the Retrofit instance that built the
 * proxy. Most paths are under modules/receivingPreferences/v1.0, while lookup of one household
 * member, member registration, questions and adding a sender use modules/uniqueKeyExchange/v1.0.
 */
package ch.post.it.epof.android.client.rest.gksender;

import ch.post.it.epof.android.client.domain.model.SortDirection;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderAddressMatchingResponseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderAnswerListRequestDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderAnswerListResponseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdMemberRegistrationDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdMemberStatusDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdMemberUpdateDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdStatusDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderListResponseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderMigrationChoiceRequetDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderMigrationDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderQuestionListResponseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderSubscriptionListResponseDto;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

public interface GkSenderRetrofitRestService {

    /**
     * Each argument becomes a query parameter; Retrofit omits one whose value is null and writes
     * sortDirection through the converter's string conversion, which by default is toString.
     */
    @GET("modules/receivingPreferences/v1.0/senders/recommended")
    Call<GkSenderListResponseDto> getRecommendedSenders(
            @Query(value = "sortDirection") SortDirection sortDirection,
            @Query(value = "skip") Integer skip,
            @Query(value = "take") Integer take);

    @GET("modules/receivingPreferences/v1.0/senders")
    Call<GkSenderListResponseDto> getAvailableSenders(
            @Query(value = "sortDirection") SortDirection sortDirection,
            @Query(value = "skip") Integer skip,
            @Query(value = "take") Integer take);

    /**
     * The path segment is userpreferences here, while the POST and DELETE below use
     * userPreferences.
     */
    @GET("modules/receivingPreferences/v1.0/userpreferences")
    Call<GkSenderSubscriptionListResponseDto> getSenderSubscriptions(
            @Query(value = "sortDirection") SortDirection sortDirection,
            @Query(value = "skip") Integer skip,
            @Query(value = "take") Integer take);

    /**
     * The bare sender id string is the whole body, serialized by the Retrofit instance's
     * converter.
     */
    @POST("modules/receivingPreferences/v1.0/userPreferences")
    Call<ResponseBody> addressMatchingAddSender(@Body String senderId);

    /**
     * The sender is identified by a query parameter here, not by a path segment or body.
     */
    @DELETE("modules/receivingPreferences/v1.0/userPreferences")
    Call<ResponseBody> deleteSender(@Query(value = "spsSenderId") String senderId);

    @GET("modules/receivingPreferences/v1.0/migrations/status")
    Call<GkSenderMigrationDto> senderMigrationStatus();

    /**
     * Same path as the GET above; the PUT sends the migration choice, and its response body is not
     * decoded.
     */
    @PUT("modules/receivingPreferences/v1.0/migrations/status")
    Call<ResponseBody> sendSenderMigrationChoice(@Body GkSenderMigrationChoiceRequetDto requestDto);

    @Streaming
    @GET("modules/receivingPreferences/v1.0/senders/{spsSenderId}/logo")
    Call<ResponseBody> downloadSenderLogo(@Path(value = "spsSenderId") String senderId);

    @GET("modules/receivingPreferences/v1.0/senders/{spsSenderId}/addressVerification")
    Call<GkSenderAddressMatchingResponseDto> addressMatchingGetSenderInfo(@Path(value = "spsSenderId") String senderId);

    @Streaming
    @GET("modules/receivingPreferences/v1.0/senders/{spsSenderId}/addressVerificationPdf")
    Call<ResponseBody> downloadAddressMatchingPdf(@Path(value = "spsSenderId") String senderId);

    @GET("modules/receivingPreferences/v1.0/senders/{spsSenderId}/householdMembers")
    Call<GkSenderHouseholdStatusDto> getHouseholdStatus(@Path(value = "spsSenderId") String senderId);

    /**
     * personKey is written into the path with toString, and Retrofit throws while building the
     * request if a path value is null.
     */
    @GET("modules/uniqueKeyExchange/v1.0/senders/{spsSenderId}/householdMembers/{personKey}")
    Call<GkSenderHouseholdMemberStatusDto> getHouseholdMemberStatus(@Path(value = "spsSenderId") String senderId, @Path(value = "personKey") Long personKey);

    /**
     * Written with receivingpreferences in lower case, unlike the other receivingPreferences
     * paths.
     */
    @PUT("modules/receivingpreferences/v1.0/senders/{spsSenderId}/householdMembers/{personKey}")
    Call<ResponseBody> sendHouseholdMemberUpdate(@Path(value = "spsSenderId") String senderId, @Path(value = "personKey") Long personKey, @Body GkSenderHouseholdMemberUpdateDto updateDto);

    @DELETE("modules/receivingPreferences/v1.0/senders/{spsSenderId}/householdMembers/{personKey}")
    Call<ResponseBody> deleteHouseholdMember(@Path(value = "spsSenderId") String senderId, @Path(value = "personKey") Long personKey);

    /**
     * Shares its path with addSender below: the PUT here carries a household member registration,
     * and the POST there carries the answer list.
     */
    @PUT("modules/uniqueKeyExchange/v1.0/senders/{spsSenderId}/registrations")
    Call<ResponseBody> sendHouseholdMemberRegistration(@Path(value = "spsSenderId") String senderId, @Body GkSenderHouseholdMemberRegistrationDto registrationDto);

    @GET("modules/uniqueKeyExchange/v1.0/senders/{spsSenderId}/questions")
    Call<GkSenderQuestionListResponseDto> senderQuestions(@Path(value = "spsSenderId") String senderId);

    @POST("modules/uniqueKeyExchange/v1.0/senders/{spsSenderId}/registrations")
    Call<GkSenderAnswerListResponseDto> addSender(@Path(value = "spsSenderId") String senderId, @Body GkSenderAnswerListRequestDto answerListRequestDto);

}
