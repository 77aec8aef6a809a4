/*
 * Declares the scan-and-pay endpoints as a Retrofit interface: a multipart page upload, invoice
 * lookup for documents, and polling of a document's parse state.
 */
package ch.post.it.epof.android.client.rest.scanandpay;

import ch.post.it.epof.android.client.rest.dto.DocumentOcrStatusDto;
import ch.post.it.epof.android.client.rest.dto.FastTrackUploadResponseDto;
import ch.post.it.epof.android.client.rest.dto.InvoiceWithAdditionalDataDto;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ScanAndPayRetrofitService {

    @Multipart
    @POST("master/api/ScanPay/Documents/{documentId}")
    Call<FastTrackUploadResponseDto> fastTrackUploadPayingInSlip(@Path("documentId") String documentId,
        @Query("pageNumber") Integer pageNumber, @Query("folderId") String dossierId,
        @Part MultipartBody.Part file);

    /**
     * The whole id string fills one path segment, so several document ids must be packed into it
     * by the caller.
     */
    @GET("master/api/Documents/{documentIds}/Invoices")
    Call<List<InvoiceWithAdditionalDataDto>> getAllScanInvoices(@Path("documentIds") String documentIds);

    /**
     * With encoded=true Retrofit sends DocumentTitle as given without percent-encoding it, so the
     * caller must pass an already-encoded value.
     */
    @GET("master/api/ScanPay/Documents/{documentId}/ParsingState")
    Call<DocumentOcrStatusDto> checkScanCompleted(@Path("documentId") String documentId,
        @Query(value = "DocumentTitle", encoded = true) String encodedFile);

}
