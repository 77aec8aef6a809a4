/*
 * Hosts one BindAccountFragment built from five fields: account type, registration data, payment
 * contract, edit flag and EPostPay. It turns the fragment's abort and complete callbacks into an
 * activity result and finishes. An abort returns RESULT_CANCELED and a completion returns
 * RESULT_OK, and neither carries a result Intent.
 */
package ch.post.it.epof.android.client.ui.addaccount;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.domain.model.EPostPay;
import ch.post.it.epof.android.client.domain.model.MdpRegistrationData;
import ch.post.it.epof.android.client.rest.dto.PaymentContract;
import ch.post.it.epof.android.client.ui.addaccount.BindAccountFragment.AccountType;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

public class BindAccountActivity extends BaseLayoutActivity implements BindAccountFragment.Listener {
   /**
    * These fields stay package-visible; BindAccountActivity_ fills them from intent extras and
    * saved state in init_, which runs before super.onCreate.
    */
   AccountType mAccountType;
   MdpRegistrationData mdpRegistrationData;
   PaymentContract mPaymentContract;
   boolean mIsEditMode;
   EPostPay mEPostPay;

   @Override protected String getFragmentTag() {
      return BindAccountFragment.class.getSimpleName();
   }

   @Override protected Fragment createFragment(Bundle savedInstanceState) {
      // When an EPostPay is present, its payment contract replaces whatever mPaymentContract held.
      // The fragment then gets that contract even if a different one was passed in separately.
      if (mEPostPay != null) {
         mPaymentContract = mEPostPay.getPaymentContract();
      }

      return BindAccountFragment_.builder().mAccountType(mAccountType).mPaymentContract(mPaymentContract)
                                 .mEPostPay(mEPostPay).mIsEditMode(mIsEditMode).mdpRegistrationData(mdpRegistrationData).build();
   }

   @Override public void onAbortAccountForm() {
      cancel();
   }

   @Override public void onCompleteAccountForm() {
      complete();
   }

   private void cancel() {
      setResult(Activity.RESULT_CANCELED, null);
      finish();
   }

   private void complete() {
      setResult(Activity.RESULT_OK, null);
      finish();
   }
}
