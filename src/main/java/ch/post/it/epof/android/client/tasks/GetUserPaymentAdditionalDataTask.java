/*
 * Background task that loads one user payment, with optional additional data, for an invoice id
 * and announces the outcome on the application event bus. The Parameter carries the invoice id,
 * the additional-data switch and four caller flags. protectedDoInBackground sends the first two to
 * PaymentRestService and copies the flags into the Result, so subscribers can tell which screen
 * started the request. A progress message is shown in onPreExecute and hidden before the Result is
 * posted. Failures other than TermsAndConditionException become a Result holding the exception
 * rather than a thrown error.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.rest.dto.UserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService;

import org.androidannotations.annotations.Bean;

import java.io.Serializable;

public class GetUserPaymentAdditionalDataTask extends BaseTask<GetUserPaymentAdditionalDataTask.Parameter, Void, GetUserPaymentAdditionalDataTask.Result>
{
    @Bean
    PaymentRestService mPaymentRestService;


    /**
     * Serializable, with only a Long and booleans as fields. The invoice id is a boxed Long that
     * may be null, and it is handed to the service unchanged.
     */
    public static class Parameter implements Serializable
    {
        private Long mInvoiceId;
        /**
         * Passed to the service as its additional-data argument; the task itself never branches on
         * it.
         */
        private boolean mAdditionalData;
        private boolean mCalledFromSimpleList;
        private boolean mCalledFromItemList;
        private boolean mCalledFromScanList;
        private boolean mFastPayment;

        public Parameter(Long invoiceId, boolean additionalData, boolean calledFromSimpleList, boolean calledFromItemList, boolean calledFromScanList, boolean fastPayment)
        {
            mInvoiceId = invoiceId;
            mAdditionalData = additionalData;
            mCalledFromSimpleList = calledFromSimpleList;
            mCalledFromItemList = calledFromItemList;
            mCalledFromScanList = calledFromScanList;
            mFastPayment = fastPayment;
        }

        public Long getInvoiceId()
        {
            return mInvoiceId;
        }

        public boolean additionalData()
        {
            return mAdditionalData;
        }

        public boolean isCalledFromSimpleList()
        {
            return mCalledFromSimpleList;
        }

        public boolean isCalledFromItemList()
        {
            return mCalledFromItemList;
        }

        public boolean isCalledFromScanList()
        {
            return mCalledFromScanList;
        }

        public boolean isFastPayment()
        {
            return mFastPayment;
        }
    }

    @Override
    protected void onPreExecute()
    {
        showProgress(R.string.loading_payment_data_progress_msg);
    }

    @Override
    protected Result protectedDoInBackground(final Parameter... params)
    {
        // Only params[0] is read and any further parameters are ignored. An empty array throws
        // inside this try, so it comes back as an error Result rather than a crash.
        try
        {
            final UserPaymentWithAdditionalDataDto dto = mPaymentRestService.getUserPaymentFromInvoiceIdWithAdditionalData(params[0].getInvoiceId(), params[0].additionalData());

            return new Result(
                                dto,
                                params[0].isCalledFromSimpleList(),
                                params[0].isCalledFromItemList(),
                                params[0].isCalledFromScanList(),
                                params[0].isFastPayment());
        }
        catch (final TermsAndConditionException termsAndConditionEx)
        {
            // This catch must stay before the general one; otherwise the exception would be
            // wrapped into a Result instead of escaping the task.
            throw termsAndConditionEx;
        }
        catch (final Exception ex)
        {
            // The error Result leaves all four caller flags false, so subscribers cannot see which
            // screen a failed request came from.
            return new Result(ex);
        }
    }

    @Override
    protected void protectedOnPostExecute(final Result result)
    {
        // Progress is hidden for success and error alike, before any subscriber reacts to the
        // result.
        hideProgress();
        // Both kinds of Result are posted the same way, so subscribers must check for an exception
        // before reading the payment data.
        EpofApplication.getEventBus().post(result);
    }

    @Override
    protected Class<Result> getResultType() {
        // Must match the third generic argument of BaseTask declared above.
        return Result.class;
    }


    /**
     * Holds either the payment DTO with the caller flags, or only an exception.
     */
    public static class Result extends AsyncTaskResult<UserPaymentWithAdditionalDataDto>
    {
        private boolean calledFromSimpleList;
        private boolean calledFromItemList;
        private boolean calledFromScanList;
        private boolean fastPayment;

        public Result(final UserPaymentWithAdditionalDataDto data, boolean calledFromSimpleList, boolean calledFromItemList, boolean calledFromScanList, boolean fastPayment)
        {
            super(data);

            this.calledFromSimpleList =  calledFromSimpleList;
            this.calledFromItemList = calledFromItemList;
            this.calledFromScanList = calledFromScanList;
            this.fastPayment = fastPayment;
        }

        public Result(final Exception exception)
        {
            super(exception);
        }

        public boolean isCalledFromSimpleList()
        {
            return calledFromSimpleList;
        }

        public boolean isCalledFromItemList()
        {
            return calledFromItemList;
        }

        public boolean isCalledFromScanList()
        {
            return calledFromScanList;
        }

        public boolean isFastPayment()
        {
            return fastPayment;
        }
    }
}
