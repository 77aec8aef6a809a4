/*
 * Fetches the payment settings in the background while the screen orientation is locked and a
 * progress dialog is shown. It then posts a Result to the application event bus. The caller's
 * add-another-account flag travels in the Parameter and is copied into the Result beside the
 * settings on success.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.rest.dto.PaymentSettingDto;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PaymentSettingsTask extends BaseTask<PaymentSettingsTask.Parameter, Void, PaymentSettingsTask.Result>
{

    /**
     * Serializable holder for the single flag that protectedDoInBackground reads from the first
     * parameter.
     */
    public static class Parameter implements Serializable
    {
        private boolean mAddAnotherAccount;

        public Parameter(boolean addAnotherAccount)
        {
            mAddAnotherAccount = addAnotherAccount;
        }

        public boolean isAddAnotherAccount()
        {
            return mAddAnotherAccount;
        }

    }

    public static class Result extends ch.post.it.epof.android.client.tasks.AsyncTaskResult<PaymentSettingDto>
    {
        boolean addAnotherAccount;

        public Result(PaymentSettingDto paymentSettingDto, boolean addAnotherAccount)
        {
            super(paymentSettingDto);
            this.addAnotherAccount = addAnotherAccount;
        }

        /**
         * The failure constructor leaves addAnotherAccount at its default of false, so a failed
         * Result does not carry the caller's flag.
         */
        public Result(Exception exception)
        {
            super(exception);
        }

        public boolean isAddAnotherAccount()
        {
            return addAnotherAccount;
        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(PaymentSettingsTask.class);

    PaymentRestService mPaymentRestService;

    @Override
    protected void onPreExecute()
    {
        lockScreenOrientation();
        showProgress(R.string.check_payment_service_available);
    }

    @Override
    protected PaymentSettingsTask.Result protectedDoInBackground(PaymentSettingsTask.Parameter... parameters)
    {
        try {
            PaymentSettingDto paymentSettingsDto = mPaymentRestService.getPaymentSettings();

            // parameters[0] is read only after the REST call. With an empty parameter array the
            // settings are still fetched, and then the ArrayIndexOutOfBoundsException is logged
            // and turned into a failure Result by the generic catch.
            return new PaymentSettingsTask.Result(paymentSettingsDto, parameters[0].isAddAnotherAccount());
        }
        catch (TermsAndConditionException e) {
            // TermsAndConditionException is rethrown rather than wrapped, so it is not turned into
            // a Result here.
            throw e;
        }
        catch (Exception e) {
            EpofLog.e(LOGGER, "error on getting system params", e);

            return new PaymentSettingsTask.Result(e);
        }
    }

    @Override
    protected void protectedOnPostExecute(final PaymentSettingsTask.Result result)
    {
        // Reverses onPreExecute by unlocking the orientation and hiding the progress. The result,
        // success or failure, then goes to the event bus.
        unlockScreenOrientation();
        hideProgress();
        EpofApplication.getEventBus().post(result);
    }

    @Override
    protected Class<PaymentSettingsTask.Result> getResultType()
    {
        return PaymentSettingsTask.Result.class;
    }
}
