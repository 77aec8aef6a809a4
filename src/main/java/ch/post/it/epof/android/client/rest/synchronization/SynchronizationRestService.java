/*
 * Exposes the synchronization endpoints as blocking methods that return decoded response bodies.
 * Each method builds a proxy for the endpoint interface with createRestService and hands its
 * prepared call to the inherited doRestCall, which runs it and yields the typed body or throws
 * BusinessException. The folder, tag and deleted-document reads take a DateToIfModifiedSince that
 * ends up in an If-Modified-Since header. Documents are requested with a request body, and
 * invoices are fetched one document at a time.
 */
package ch.post.it.epof.android.client.rest.synchronization;

import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.process.providers.services.BaseRestService;
import ch.post.it.epof.android.client.rest.dto.DocumentsRequestDto;
import ch.post.it.epof.android.client.rest.dto.DocumentsResponseDto;
import ch.post.it.epof.android.client.rest.dto.FoldersResponseDto;
import ch.post.it.epof.android.client.rest.dto.InvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.TagsResponseDto;
import ch.post.it.epof.android.client.rest.dto.UserInfoResponseDto;
import ch.post.it.epof.android.client.rest.helper.DateToIfModifiedSince;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SynchronizationRestService extends BaseRestService {

    /**
     * Gets User information
     */
    public UserInfoResponseDto getUserInfo() throws IOException, BusinessException {
        return doRestCall(createRestService(SynchronizationRetrofitRestService.class).getUserInfo());
    }

    /**
     * Gets all existing Folders
     */
    public FoldersResponseDto getFolders(DateToIfModifiedSince lastIfModifiedSinceDate) throws IOException, BusinessException {
        return doRestCall(createRestService(SynchronizationRetrofitRestService.class).getFolders(lastIfModifiedSinceDate));
    }

    /**
     * Gets all existing Tags
     */
    public TagsResponseDto getTags(DateToIfModifiedSince lastIfModifiedSinceDate) throws IOException, BusinessException {
        return doRestCall(createRestService(SynchronizationRetrofitRestService.class).getTags(lastIfModifiedSinceDate));
    }

    /**
     * Gets the Documents matching the request
     */
    public DocumentsResponseDto getDocuments(DocumentsRequestDto documentsRequestDto) throws IOException, BusinessException {
        return doRestCall(createRestService(SynchronizationRetrofitRestService.class).getDocuments(documentsRequestDto));
    }

    /**
     * Gets the list of deleted Document Ids
     */
    public List<String> getDeletedDocumentsIds(DateToIfModifiedSince deletedDocumentsSince) throws IOException, BusinessException {
        return doRestCall(createRestService(SynchronizationRetrofitRestService.class).getDeletedDocumentsIds(deletedDocumentsSince));
    }

    /**
     * Gets the Documents invoices
     */
    public List<InvoiceWithAdditionalDataDto> getDocumentsInvoices(String[] documentIds) throws BusinessException {
        // Invoices are fetched with one request per id, one after another, and appended in the
        // order of documentIds. For example, ids {"a","b"} where a has two invoices and b has one
        // give a list of three, with a's two first. An empty array yields an empty list without
        // any request, and a null array throws NullPointerException at the loop. A
        // BusinessException from any call ends the loop, and the invoices already gathered are
        // discarded.
        List<InvoiceWithAdditionalDataDto> invoiceWithAdditionalDataDtos = new ArrayList<>();
        for (String documentId : documentIds) {
            List<InvoiceWithAdditionalDataDto> invoices = doRestCall(createRestService(SynchronizationRetrofitRestService.class).getDocumentInvoices(documentId));
            invoiceWithAdditionalDataDtos.addAll(invoices);
        }
        return invoiceWithAdditionalDataDtos;
    }
}
