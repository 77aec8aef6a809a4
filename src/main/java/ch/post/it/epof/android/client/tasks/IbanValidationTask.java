/*
 * Checks an IBAN, together with a bank clearing number, a postal account and a contract ID,
 * against the payment REST service off the UI thread, then posts the outcome on the application
 * event bus. The caller's otherFieldsAreValid flag is not sent with the request; it passes through
 * into the Result so subscribers can combine it with the server's verdict. Unlike the payment
 * lookup task, this class overrides no onPreExecute and shows no progress.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.rest.dto.IbanValidationResultDto;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService_;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.Serializable;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class IbanValidationTask extends BaseTask<IbanValidationTask.TaskParams, Void, IbanValidationTask.Result> {

    private final static Logger LOGGER = LoggerFactory.getLogger(IbanValidationTask.class);

    /**
     * Set by the subclass when its Context is an Activity, and used to look up the REST service
     * when the request runs.
     */
    @RootContext
    Activity mContext;

    @Override
    protected Result protectedDoInBackground(TaskParams... params) {
        Result result;
        try {
            // The service instance is obtained on each call from the root context rather than held
            // in a field.
            IbanValidationResultDto ibanResponse = PaymentRestService_.getInstance_(mContext).validateIban(
                    params[0].getIban(), params[0].getBankClearingNumber(), params[0].getBankPostAccount(),
                    params[0].getContractId());

            // Only the first TaskParams is read; with none at all, params[0] throws inside the try
            // and yields an error Result.
            result = new Result(ibanResponse, params[0].isOtherFieldsAreValid());
        } catch (TermsAndConditionException tacExc) {
            // Let through unwrapped; this clause has to come before the generic catch.
            throw tacExc;
        } catch (Exception e) {
            // Logged before it is wrapped, so the log keeps the trace while the subscriber
            // receives the exception.
            EpofLog.e(LOGGER, "Error calling service ibanValidator", e);
            result = new Result(e);
        }
        return result;
    }

    @Override
    protected void protectedOnPostExecute(IbanValidationTask.Result result) {

        // Posted for success and failure alike; subscribers tell them apart through the Result.
        EpofApplication.getEventBus().post(result);

    }

    @Override
    protected Class<Result> getResultType() {

        return IbanValidationTask.Result.class;
    }

    public static class Result extends AsyncTaskResult<IbanValidationResultDto> {
        private boolean otherFieldsAreValid;

        public Result(IbanValidationResultDto result, boolean otherFieldsAreValid) {
            super(result);
            this.otherFieldsAreValid = otherFieldsAreValid;
        }

        /**
         * An error Result leaves otherFieldsAreValid false.
         */
        public Result(Exception exc) {
            super(exc);
        }

        public boolean isOtherFieldsAreValid() {
            return otherFieldsAreValid;
        }

    }

    /**
     * The fields are package-visible and stored without checks, so nulls go straight into the
     * service call.
     */
    public static class TaskParams implements Serializable {
        boolean otherFieldsAreValid;
        String iban;
        String bankClearingNumber;
        String bankPostAccount;
        Long contractId;


        public TaskParams(boolean otherFieldsAreValid, String iban, String bankClearingNumber, String bankPostAccount, Long contractId) {
            this.otherFieldsAreValid = otherFieldsAreValid;
            this.iban = iban;
            this.bankClearingNumber = bankClearingNumber;
            this.bankPostAccount = bankPostAccount;
            this.contractId = contractId;
        }

        public boolean isOtherFieldsAreValid() {
            return otherFieldsAreValid;
        }

        public String getIban() {
            return iban;
        }

        public String getBankPostAccount() {
            return bankPostAccount;
        }

        public String getBankClearingNumber() {
            return bankClearingNumber;
        }

        public Long getContractId() {
            return contractId;
        }

    }

}
