/*
 * Wraps either the MdpRegistration model a task obtained or the Exception it failed with. Either
 * one is forwarded to the corresponding AsyncTaskResult constructor.
 */
package ch.post.it.epof.android.client.tasks.result;

import ch.post.it.epof.android.client.domain.model.MdpRegistration;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

public class GetMdpRegistrationTaskResult extends AsyncTaskResult<MdpRegistration> {

    public GetMdpRegistrationTaskResult(MdpRegistration result) {
        super(result);
    }

    public GetMdpRegistrationTaskResult(Exception exception) {
        super(exception);
    }
}
