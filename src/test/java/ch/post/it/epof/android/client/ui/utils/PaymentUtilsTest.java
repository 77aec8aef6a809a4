package ch.post.it.epof.android.client.ui.utils;

import static org.junit.Assert.assertEquals;

import ch.post.it.epof.android.client.rest.dto.InvoiceDto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class PaymentUtilsTest {

    private static InvoiceDto invoice(long id, String documentId, String title, Long date) {
        InvoiceDto invoice = new InvoiceDto();
        invoice.setId(id);
        invoice.setDocumentId(documentId);
        invoice.setTitle(title);
        invoice.setExecutionDate(date == null ? null : new Date(date));
        return invoice;
    }

    /** The list as shown: a document's header as [documentId], a payable as its id. */
    private static String rows(InvoiceDto... invoices) {
        List<String> rows = new ArrayList<>();
        for (InvoiceDto row : PaymentUtils.generatePaymentsListWithTitleAsHeaderFor(invoices)) {
            rows.add(row.isDisplayHeader() ? "[" + row.getDocumentId() + "]" : String.valueOf(row.getId()));
        }
        return rows.toString();
    }

    /** PayableDataDtoComparator: untitled first, then by title, execution date (none last) and id; a header per document. */
    @Test
    public void payablesAreSortedByTitleDateAndIdWithAHeaderPerDocument() {
        InvoiceDto[] invoices = {
                invoice(5, "b", "Tax", 2000L), invoice(4, "b", "Tax", null), invoice(3, "b", "Tax", 1000L),
                invoice(2, "a", "Rent", 1000L), invoice(6, "b", "Tax", 1000L), invoice(1, "c", null, 1000L)};

        assertEquals("[[c], 1, [a], 2, [b], 3, 6, 5, 4]", rows(invoices));

        // undated payables of the same title, or untitled, go by id whichever comes first
        InvoiceDto[] undated = {invoice(8, "b", "Tax", null), invoice(7, "b", "Tax", null),
                invoice(10, "c", null, null), invoice(9, "c", null, null)};
        assertEquals("[[c], 9, 10, [b], 7, 8]", rows(undated));
    }
}
