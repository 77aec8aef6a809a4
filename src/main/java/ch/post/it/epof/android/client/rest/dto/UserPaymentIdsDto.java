package ch.post.it.epof.android.client.rest.dto;

import java.util.List;

/**
 * Asks for the user payments of the given documents or invoices.
 */
public class UserPaymentIdsDto {

    private List<String> documentIds;
    private List<Long> invoiceIds;

    public UserPaymentIdsDto(List<String> documentIds, List<Long> invoiceIds) {
        this.documentIds = documentIds;
        this.invoiceIds = invoiceIds;
    }
}
