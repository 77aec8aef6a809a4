/*
 * Looks up the financial institute for one region id through PaymentRestService and posts the
 * result on the application event bus. No progress message is shown and the orientation is not
 * locked. Both success and failure results carry the requested region id.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.rest.dto.FinancialInstituteDto;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService;
import ch.post.it.epof.android.client.tasks.result.GetFinancialInstituteTaskResult;

public class GetFinancialInstituteTask extends BaseTask<String, Void, GetFinancialInstituteTaskResult> {
    PaymentRestService mPaymentRestService;

    @Override
    protected GetFinancialInstituteTaskResult protectedDoInBackground(final String... regionIds) {
        // Read before the try, so an empty argument array throws here instead of producing a
        // failure result.
        String regionId = regionIds[0];
        GetFinancialInstituteTaskResult result;
        try {
            FinancialInstituteDto financialInstitute = mPaymentRestService.getFinancialInstitute(regionId);
            // setRegionId returns the result itself, which allows the chained assignment. The
            // failure path below attaches the same id, so a subscriber can match either outcome to
            // the region it asked for.
            result = new GetFinancialInstituteTaskResult(financialInstitute).setRegionId(regionId);
        } catch (TermsAndConditionException e) {
            // Rethrown so this exception leaves the task rather than being wrapped with the region
            // id.
            throw e;
        } catch (Exception e) {
            result = new GetFinancialInstituteTaskResult(e).setRegionId(regionId);
        }
        return result;
    }

    @Override
    protected void protectedOnPostExecute(GetFinancialInstituteTaskResult result) {
        // The result is only posted on the event bus, because this task changes no UI of its own.
        EpofApplication.getEventBus().post(result);
    }

    @Override
    protected Class<GetFinancialInstituteTaskResult> getResultType() {
        return GetFinancialInstituteTaskResult.class;
    }
}
