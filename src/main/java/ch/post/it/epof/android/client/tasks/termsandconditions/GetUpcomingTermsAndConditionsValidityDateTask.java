/*
 * Asks SystemRestService for the validity date of the upcoming terms and conditions. It parses the
 * returned text into a Date and posts the outcome on the event bus. A progress message is shown
 * before the request and hidden afterwards. Failures inside the background step do not propagate;
 * they travel inside the result as an exception.
 */
package ch.post.it.epof.android.client.tasks.termsandconditions;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.rest.helper.StringDateSerializer;
import ch.post.it.epof.android.client.rest.system.SystemRestService;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.BaseTask;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import java.util.Date;

/**
 * AsyncTask that attempts to access a date matching the access of the upcoming terms and conditions.<br>
 */
@EBean
public class GetUpcomingTermsAndConditionsValidityDateTask extends BaseTask<Void, Void, GetUpcomingTermsAndConditionsValidityDateResult> {


    @Bean
    protected SystemRestService mSystemRestService;
    
    @Override
    protected void onPreExecute() {
        showProgress(R.string.wait4generic);
    }

    @Override
    protected GetUpcomingTermsAndConditionsValidityDateResult protectedDoInBackground(final Void... params) throws ConflictException {
        Date theDate = null;
        GetUpcomingTermsAndConditionsValidityDateResult re;
        // try to access the date of the next upcoming terms and conditions
        try {
            // A null response leaves theDate null, and so does text that StringDateSerializer
            // turns into null. Both cases end in the same failed result below, with a generic
            // exception message.
            String textDate = mSystemRestService.termsAndConditionsUpcomingGTCValidityDate();
            if (textDate != null) {
                theDate = StringDateSerializer.stringToDate(textDate);
            }
            if (theDate != null) {
                re = new GetUpcomingTermsAndConditionsValidityDateResult(theDate);
            } else {
                re = null;
            }

            if (re == null) {
                re = new GetUpcomingTermsAndConditionsValidityDateResult(new Exception("Problems to have the validity date"));
            }

        } catch (Exception e) {
            re = new GetUpcomingTermsAndConditionsValidityDateResult(e);
        }
        return re;
    }

    @Override
    protected void protectedOnPostExecute(final GetUpcomingTermsAndConditionsValidityDateResult result) {
        hideProgress();
        // Posted as a plain event rather than a sticky one, so only subscribers registered at this
        // moment receive it.
        EpofApplication.getEventBus().post(result);
    }

    @Override
    protected Class<? extends AsyncTaskResult> getResultType() {
        return GetUpcomingTermsAndConditionsValidityDateResult.class;
    }
}
