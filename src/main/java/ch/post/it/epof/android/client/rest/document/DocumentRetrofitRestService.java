/*
 * Declares the Retrofit endpoints behind DocumentRestService. They are path-templated under the
 * base URL, except downloadAgreements, whose address is supplied per call. Changes go out as POST
 * or PUT with converter-serialized bodies, and small reads return parsed DTOs. Every method that
 * returns a file is marked @Streaming, so its body is read from the network as it is consumed
 * instead of being buffered in memory first. Uploads are multipart, with the file sent as a
 * prebuilt MultipartBody.Part.
 */
package ch.post.it.epof.android.client.rest.document;

import ch.post.it.epof.android.client.rest.dto.DeleteAttachmentsRequestDto;
import ch.post.it.epof.android.client.rest.dto.DmsEntityVersionIdentifiersDto;
import ch.post.it.epof.android.client.rest.dto.DocumentFileUploadRequestDto;
import ch.post.it.epof.android.client.rest.dto.DocumentFileUploadResponseDto;
import ch.post.it.epof.android.client.rest.dto.DocumentParsingStateDto;
import ch.post.it.epof.android.client.rest.dto.GetReplyRestrictionsRequestDto;
import ch.post.it.epof.android.client.rest.dto.GetReplyRestrictionsResponseDto;
import ch.post.it.epof.android.client.rest.dto.ListResultDtoOfDocumentDto;
import ch.post.it.epof.android.client.rest.dto.MarkDocumentAsRepliedForwarded;
import ch.post.it.epof.android.client.rest.dto.MoveDocumentsDto;
import ch.post.it.epof.android.client.rest.dto.ReplyChannelResponseDto;
import ch.post.it.epof.android.client.rest.dto.UploadAttachmentResponseDto;
import ch.post.it.epof.android.client.rest.dto.pageselection.DocumentSplitRequestDto;
import ch.post.it.epof.android.client.rest.dto.pageselection.DocumentUniqueTitleResponseDto;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DocumentRetrofitRestService {
    @PUT("master/documents/update")
    Call<ResponseBody> updateDocuments(@Body Object documentsRequestDto);

    @POST("master/api/Documents/Move")
    Call<ListResultDtoOfDocumentDto> moveDocuments(@Body MoveDocumentsDto moveDocumentsDto);

    @POST("master/api/Documents/Recycle")
    Call<ResponseBody> recycleDocuments(@Body DmsEntityVersionIdentifiersDto dto);

    @POST("master/api/Documents/Delete")
    Call<ResponseBody> deleteDocuments(@Body DmsEntityVersionIdentifiersDto dto);

    @POST("master/api/Documents/PhysicalAndDigitalDelete")
    Call<ResponseBody> deleteDocumentsPhysicallyAndDigitally(@Body DmsEntityVersionIdentifiersDto dto);

    @POST("master/api/Documents/EmptyRecycleBin")
    Call<ResponseBody> emptyRecycleBin();

    /*
    Documents
     */
    @GET("master/api/Documents/getUniqueTitle")
    Call<DocumentUniqueTitleResponseDto> getDocumentUniqueTitle(@Query(value = "title", encoded = true) String title);

    /**
     * Restrictions are read through a PUT with the request DTO as body, not through a GET with
     * query parameters.
     */
    @PUT("master/reply/restrictions")
    Call<GetReplyRestrictionsResponseDto> getReplyRestrictions(@Body GetReplyRestrictionsRequestDto replyRestrictionsRequestDto);

    @PUT("master/attachments/delete")
    Call<ResponseBody> deleteAttachments(@Body DeleteAttachmentsRequestDto dto);

    /**
     * documentId fills the path segment, and Retrofit escapes it as a path value.
     */
    @GET("master/api/Documents/{documentId}/ParsingState")
    Call<DocumentParsingStateDto> getParsingState(@Path("documentId") String documentId);

    /**
     * Starts the split. The same body type is posted to getSplit to fetch the result.
     */
    @POST("master/api/DmsEntity/{entityId}/split")
    Call<ResponseBody> splitDocument(@Path("entityId") String entityId, @Body DocumentSplitRequestDto requestParamListDto);

    /**
     * Posts a body but streams the response, so the split document comes back as the raw body.
     */
    @POST("master/api/DmsEntity/{entityId}/getSplit")
    @Streaming
    Call<ResponseBody> downloadSplitDocument(@Path("entityId") String entityId, @Body DocumentSplitRequestDto requestParamListDto);

    /*
    Reply
     */
    @GET("master/reply/channels/{documentId}")
    Call<ReplyChannelResponseDto> getReplyChannelsSync(@Path("documentId") String id);

    @PUT("master/Documents/{documentId}/MarkAsRepliedForwarded")
    Call<ResponseBody> setMarkAsRepliedForwarded(@Path("documentId") String id, @Body MarkDocumentAsRepliedForwarded markDocumentAsRepliedForwarded);

    /**
     * ######################################################
     * ################### Download Document ################
     * ######################################################
     */
    @GET("master/documents/{documentId}/Binary")
    @Streaming
    Call<ResponseBody> downloadDocument(@Path("documentId") String documentId);

    @GET
    @Streaming
    Call<ResponseBody> downloadAgreements(@Url String downloadUrl);

    @GET("master/api/TermsAndConditions/UpcomingGTC")
    @Streaming
    Call<ResponseBody> downloadUpcomingAgreements();

    /**
     * All four query parameters are nullable, and Retrofit drops any that are null. This is how
     * DocumentRestService leaves phone and email out of the URL.
     */
    @GET("master/api/drafts/{draftId}/pdf")
    @Streaming
    Call<ResponseBody> downloadDraft(@Path("draftId") String draftId,
                                     @Query("SubmitPhone") Boolean submitPhone,
                                     @Query("Phone") String phone,
                                     @Query("SubmitEmail") Boolean submitEmail,
                                     @Query("Email") String email);

    @GET("master/attachments/{attachmentId}/Binary")
    @Streaming
    Call<ResponseBody> downloadAttachment(@Path("attachmentId") String attachmentId);

    /**
     * The endpoint uses two path segments. attachmentIdx is a string and is inserted into the path
     * as given.
     */
    @GET("master/attachments/{messageId}/{attachmentIdx}/Binary")
    @Streaming
    Call<ResponseBody> downloadMessageAttachment(@Path("messageId") String messageId, @Path("attachmentIdx") String attachmentIdx);

    @POST("master/attachments/upload")
    @Multipart
    Call<UploadAttachmentResponseDto> uploadMessageAttachment(@Header("SessionId") String sessionId,
                                                                                           @Part MultipartBody.Part body);

    /**
     * Mixes a named part serialized by the converter with an unnamed prebuilt file part. The
     * Accept header asks for a JSON response.
     */
    @POST("master/api/DocumentFileUpload")
    @Multipart
    @Headers("Accept: application/json")
    Call<DocumentFileUploadResponseDto> uploadDocument(@Part("additionalUploadData") DocumentFileUploadRequestDto.AdditionalUploadDataDto additionalUploadDataDto, @Part MultipartBody.Part body);
}
