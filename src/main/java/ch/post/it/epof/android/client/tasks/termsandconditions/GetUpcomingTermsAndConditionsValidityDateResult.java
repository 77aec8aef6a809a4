/*
 * Carries the outcome of the upcoming validity date lookup: either the parsed Date or the
 * Exception that stopped it. Which one depends on the constructor used.
 */
package ch.post.it.epof.android.client.tasks.termsandconditions;

import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

import java.util.Date;

public class GetUpcomingTermsAndConditionsValidityDateResult extends AsyncTaskResult<Date> {

    public GetUpcomingTermsAndConditionsValidityDateResult(final Date result) {
        super(result);
    }

    public GetUpcomingTermsAndConditionsValidityDateResult(final Exception exception) {
        super(exception);
    }
}
