/*
 * Hosts the status-update fragment and closes itself with a result when that fragment reports
 * back. createFragment passes the four list fields to the fragment's builder, and intent extras
 * fill those fields before creation. An abort or an error returns RESULT_CANCELED, and completion
 * returns RESULT_OK.
 */
package ch.post.it.epof.android.client.ui.payments.clx;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.rest.dto.InvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.UserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

import java.util.ArrayList;

public class ClxPaymentStatusUpdateActivity extends BaseLayoutActivity implements ClxPaymentStatusUpdateFragment.Listener {

    /**
     * These fields are filled from intent extras by ClxPaymentStatusUpdateActivity_ and stay null
     * when the extra is absent.
     */
    protected ArrayList<Long> mInvoiceIds;
    protected ArrayList<InvoiceWithAdditionalDataDto> mInvoiceWithAdditionalDataDtos;
    protected ArrayList<UserPaymentWithAdditionalDataDto> mUserPaymentWithAdditionalDataDtos;
    protected ArrayList<String> mDocumentIds;

    @Override
    protected String getFragmentTag() {
        // The tag is the simple name of the base fragment class, not of the subclass that the
        // builder creates.
        return ClxPaymentStatusUpdateFragment.class.getSimpleName();
    }

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        // The builder creates the subclass ClxPaymentStatusUpdateFragment_, and the fields are
        // handed over as they are, including null.
        return ClxPaymentStatusUpdateFragment_.builder()
                .mInvoiceIds(mInvoiceIds)
                .mInvoiceWithAdditionalDataDtos(mInvoiceWithAdditionalDataDtos)
                .mUserPaymentWithAdditionalDataDtos(mUserPaymentWithAdditionalDataDtos)
                .mDocumentIds(mDocumentIds)
                .build();
    }

    @Override
    public void onAbortGenericForm() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCompleteGenericForm() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onError() {
        // An error ends the activity in the same way as an abort, so the caller cannot tell the
        // two apart by result code.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

}
