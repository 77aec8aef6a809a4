package ch.post.it.epof.android.client.rest.dto;

/**
 * One page of the invoice search and the total number of matches.
 */
public class InvoiceSearchDto {

    private InvoiceWithAdditionalDataDto[] data;
    private int total;

    public InvoiceWithAdditionalDataDto[] getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }
}
