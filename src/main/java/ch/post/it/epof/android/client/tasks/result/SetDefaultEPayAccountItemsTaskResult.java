/*
 * Carries a task outcome that is either a list of PaymentContractCompositionDto items or an
 * Exception. Both constructors only pass their argument on to AsyncTaskResult, which holds it.
 */
package ch.post.it.epof.android.client.tasks.result;

import ch.post.it.epof.android.client.rest.dto.PaymentContractCompositionDto;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

import java.util.List;

public class SetDefaultEPayAccountItemsTaskResult extends AsyncTaskResult<List<PaymentContractCompositionDto>> {

    public SetDefaultEPayAccountItemsTaskResult(List<PaymentContractCompositionDto> result) {
        super(result);
    }

    public SetDefaultEPayAccountItemsTaskResult(Exception e) {
        super(e);
    }

}
