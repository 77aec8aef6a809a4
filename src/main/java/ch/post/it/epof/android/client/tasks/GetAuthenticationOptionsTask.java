/*
 * Fetches the authentication options for one id from PaymentRestService and posts them, or the
 * failure, on the application event bus. onPreExecute locks the screen orientation and shows a
 * payment-form loading message. protectedOnPostExecute unlocks the orientation and hides the
 * progress, and only then posts the result.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.rest.dto.clx.AuthenticationOptionDto;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService;
import ch.post.it.epof.android.client.tasks.result.GetAuthenticationOptionsTaskResult;

import java.util.List;

public class GetAuthenticationOptionsTask extends BaseTask<Integer, Void, GetAuthenticationOptionsTaskResult> {

    protected PaymentRestService mPaymentRestService;

    @Override
    protected void onPreExecute() {
        // Paired with the unlock in protectedOnPostExecute, which keeps the orientation fixed for
        // as long as the request runs.
        lockScreenOrientation();
        showProgress(R.string.load_payment_form);
    }

    @Override
    protected GetAuthenticationOptionsTaskResult protectedDoInBackground(final Integer... renewGoldIds) {
        try {
            // Only the first id is used. Because this read is inside the try, an empty argument
            // array becomes a failure result rather than an uncaught error.
            List<AuthenticationOptionDto> result = mPaymentRestService.getAuthenticationOptions(renewGoldIds[0]);
            return new GetAuthenticationOptionsTaskResult(result);
        } catch (TermsAndConditionException e) {
            throw e;
        } catch (Exception e) {
            return new GetAuthenticationOptionsTaskResult(e);
        }
    }

    @Override
    protected void protectedOnPostExecute(GetAuthenticationOptionsTaskResult result) {
        // Unlocking and hiding happen before the post, so the UI is released by the time
        // subscribers get the result.
        unlockScreenOrientation();
        hideProgress();
        EpofApplication.getEventBus().post(result);
    }

    @Override
    protected Class<GetAuthenticationOptionsTaskResult> getResultType() {
        return GetAuthenticationOptionsTaskResult.class;
    }

}
