/*
 * Hosts the payment form fragment for one bank and turns its outcome into an activity result
 * before finishing. afterInject unwraps the payment array, and createFragment wraps it again with
 * the bank name and clearing number as fragment arguments. Aborts return RESULT_CANCELED.
 * Completion and error both return RESULT_OK with PAYMENT_TRANSFERED_EXTRA, so callers tell them
 * apart by that extra.
 */
package ch.post.it.epof.android.client.ui.payments.clx;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.rest.dto.UserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.WrapperUserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

public class ClxPaymentActivity extends BaseLayoutActivity implements ClxPaymentFormFragment.Listener {

	public static final String PAYMENT_TRANSFERED_EXTRA = "PAYMENT_TRANSFERED_EXTRA";
	public static final int CLX_PAYMENT_SUCCESS = 400;
	/**
	 * Resolves to 400 + 100 = 500.
	 */
	public static final int CLX_PAYMENT_ERROR = CLX_PAYMENT_SUCCESS + 100;

	protected Integer mBankClearingNr;
	protected String mBankName;
	protected WrapperUserPaymentWithAdditionalDataDto mWrapperUserPaymentWithAdditionalDataDtos;
	protected UserPaymentWithAdditionalDataDto[] mUserPaymentWithAdditionalDataDtos;

	void afterInject() {
		// With no wrapper the array stays null, and createFragment then wraps null.
		if (mWrapperUserPaymentWithAdditionalDataDtos != null) {
			mUserPaymentWithAdditionalDataDtos = mWrapperUserPaymentWithAdditionalDataDtos.getUserPaymentWithAdditionalDataDtos();
		}
	}

	@Override
	protected String getFragmentTag() {
		return ClxPaymentFormFragment.class.getSimpleName();
	}

	@Override
	protected Fragment createFragment(Bundle savedInstanceState) {
		return ClxPaymentFormFragment_.builder().mBankName(mBankName).mBankClearingNr(mBankClearingNr)
				.mWrapperUserPaymentWithAdditionalDataDtos(new WrapperUserPaymentWithAdditionalDataDto(mUserPaymentWithAdditionalDataDtos)).build();
	}

	@Override
	public void onAbortPaymentGenericForm() {
		setResult(RESULT_CANCELED);
		finish();

	}

	@Override
	public void onCompletePaymentGenericForm() {
		Intent extrasIntent = new Intent();
		extrasIntent.putExtra(PAYMENT_TRANSFERED_EXTRA, CLX_PAYMENT_SUCCESS);
		setResult(RESULT_OK, extrasIntent);
		finish();

	}

	@Override
	public void onPaymentError() {
		Intent extrasIntent = new Intent();
		extrasIntent.putExtra(PAYMENT_TRANSFERED_EXTRA, CLX_PAYMENT_ERROR);
		// An error still reports RESULT_OK; only the extra value, 500, marks it.
		setResult(RESULT_OK, extrasIntent);
		finish();
	}

	@Override
	public void onAbortGenericForm() {
		setResult(RESULT_CANCELED);
		finish();
	}

}
