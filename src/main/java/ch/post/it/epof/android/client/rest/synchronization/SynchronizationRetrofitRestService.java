/*
 * Declares the synchronization HTTP endpoints for Retrofit, which creates the implementation at
 * runtime and resolves each relative path against its configured base URL. Every method returns an
 * unexecuted Call, and the wrapper service runs it through doRestCall.
 */
package ch.post.it.epof.android.client.rest.synchronization;

import ch.post.it.epof.android.client.rest.dto.DocumentsRequestDto;
import ch.post.it.epof.android.client.rest.dto.DocumentsResponseDto;
import ch.post.it.epof.android.client.rest.dto.FoldersResponseDto;
import ch.post.it.epof.android.client.rest.dto.InvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.TagsResponseDto;
import ch.post.it.epof.android.client.rest.dto.UserInfoResponseDto;
import ch.post.it.epof.android.client.rest.helper.DateToIfModifiedSince;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SynchronizationRetrofitRestService {

    @GET("master/api/user/info")
    Call<UserInfoResponseDto> getUserInfo();

    /**
     * Retrofit turns the DateToIfModifiedSince argument into header text through its string
     * converter, and sends no header when the argument is null. The tags and deleted-documents
     * endpoints handle their header the same way.
     */
    @GET("master/api/folders")
    Call<FoldersResponseDto> getFolders(@Header("If-Modified-Since") DateToIfModifiedSince ifModifiedSince);

    @GET("master/api/tags")
    Call<TagsResponseDto> getTags(@Header("If-Modified-Since") DateToIfModifiedSince ifModifiedSince);

    @POST("master/api/documents/sync")
    Call<DocumentsResponseDto> getDocuments(@Body DocumentsRequestDto documentsRequestDto);

    @GET("master/api/documents/deleted")
    Call<List<String>> getDeletedDocumentsIds(@Header("If-Modified-Since") DateToIfModifiedSince deletedDocumentsFrom);

    /**
     * The document id is encoded into the path segment. A null id makes Retrofit throw
     * IllegalArgumentException when it builds the request.
     */
    @GET("master/api/documents/{documentId}/invoices")
    Call<List<InvoiceWithAdditionalDataDto>> getDocumentInvoices(@Path("documentId") String documentId);

}
