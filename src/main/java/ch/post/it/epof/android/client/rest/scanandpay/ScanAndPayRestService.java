/*
 * Builds and runs the scan-and-pay calls: uploading a scanned image as a multipart request with
 * progress reporting, loading the invoices for documents, and polling a document's parse state.
 * The upload takes two steps: prepareFastTrackUploadPayingInSlipCall returns the Call without
 * running it, so the caller can hold it, and fastTrackUploadPayingInSlip later runs it. All calls
 * create the Retrofit proxy through createRestService and execute through doRestCall from
 * BaseRestService.
 */
package ch.post.it.epof.android.client.rest.scanandpay;

import android.net.Uri;

import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.process.ProgressListener;
import ch.post.it.epof.android.client.process.providers.services.BaseRestService;
import ch.post.it.epof.android.client.rest.base.ProgressRequestBody;
import ch.post.it.epof.android.client.rest.dto.DocumentOcrStatusDto;
import ch.post.it.epof.android.client.rest.dto.FastTrackUploadResponseDto;
import ch.post.it.epof.android.client.rest.dto.InvoiceWithAdditionalDataDto;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class ScanAndPayRestService extends BaseRestService {

    // Returns the call without executing it
    public Call<FastTrackUploadResponseDto> prepareFastTrackUploadPayingInSlipCall(String documentId,
        Integer pageNumber, String dossierId, String filename, Uri imageUri, String contentType,
        ProgressListener progressListener) {

        // Reads the image straight from the Uri's path, so the Uri must point at a local file.
        RequestBody requestFile = RequestBody.create(MediaType.parse(contentType), new File(imageUri.getPath()));
        // Wraps the file body so the listener is told how many bytes are written as the upload
        // proceeds.
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestFile, progressListener);

        // The part name "file" is the form field the server reads; filename goes in the part's
        // Content-Disposition.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", filename, progressRequestBody);

        // Retrofit rejects a null @Path value, so a missing id becomes an empty path segment
        // instead.
        if (documentId == null) {
            documentId = "";
        }
        return createRestService(ScanAndPayRetrofitService.class).fastTrackUploadPayingInSlip(documentId, pageNumber,
            dossierId, body);
    }

    public FastTrackUploadResponseDto fastTrackUploadPayingInSlip(Call<FastTrackUploadResponseDto> call)
        throws BusinessException {
        return doRestCall(call);
    }

    public List<InvoiceWithAdditionalDataDto> getAllScanInvoices(String uuidsInvoices) throws BusinessException {
        return doRestCall(createRestService(ScanAndPayRetrofitService.class).getAllScanInvoices(uuidsInvoices));
    }

    /**
     * Only documentId and encodedFile reach the request; encodedFile must already be URL-encoded,
     * because the query is declared with encoded=true.
     */
    public DocumentOcrStatusDto checkScanCompleted(String documentId, Integer numberDocuments, String encodedFile)
        throws BusinessException {
        return doRestCall(
            createRestService(ScanAndPayRetrofitService.class).checkScanCompleted(documentId, encodedFile));
    }
}
