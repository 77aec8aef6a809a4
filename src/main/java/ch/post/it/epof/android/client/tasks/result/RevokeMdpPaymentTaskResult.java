/*
 * Holds either the MdpPaymentProgress reached when revoking a payment or the Exception raised.
 * Each is forwarded to the matching AsyncTaskResult constructor.
 */
package ch.post.it.epof.android.client.tasks.result;

import ch.post.it.epof.android.client.domain.model.MdpPaymentProgress;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

public class RevokeMdpPaymentTaskResult extends AsyncTaskResult<MdpPaymentProgress> {

    public RevokeMdpPaymentTaskResult(MdpPaymentProgress result) {
        super(result);
    }

    public RevokeMdpPaymentTaskResult(Exception exception) {
        super(exception);
    }
}
