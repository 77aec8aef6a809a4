/*
 * Pairs an OCR status with an invoice parsing state, exposed through getters only.
 */
package ch.post.it.epof.android.client.rest.dto;

public class DocumentParsingStateDto {
    private OcrStatus ocrStatus;
    private InvoiceParsingState invoiceParsingState;


    public OcrStatus getOcrStatus() {
        return ocrStatus;
    }


    public InvoiceParsingState getInvoiceParsingState() {
        return invoiceParsingState ;
    }
}
