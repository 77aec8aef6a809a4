/*
 * Serializable holder for an array of InvoiceWithAdditionalDataDto; the constructor stores and the
 * getter returns the caller's array itself, so later changes to it show through.
 */
package ch.post.it.epof.android.client.rest.dto;

import java.io.Serializable;

public class WrapperInvoiceWithAdditionalDataDto implements Serializable {
    private InvoiceWithAdditionalDataDto[] mInvoiceWithAdditionalDataDtos;

    public WrapperInvoiceWithAdditionalDataDto(InvoiceWithAdditionalDataDto[] invoiceWithAdditionalDataDtos) {
        mInvoiceWithAdditionalDataDtos = invoiceWithAdditionalDataDtos;
    }

    public InvoiceWithAdditionalDataDto[] getInvoiceWithAdditionalDataDtos() {
        return mInvoiceWithAdditionalDataDtos;
    }
}
