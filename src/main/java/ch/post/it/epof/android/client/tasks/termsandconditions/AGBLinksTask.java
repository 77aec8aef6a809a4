/*
 * Fetches the link list for an acceptant UUID and a ticket through SystemRestService, and shows a
 * progress message while the request runs. The result is posted on the application event bus as an
 * AGBLinksTaskResult. protectedDoInBackground performs the request and wraps either the links or
 * the caught exception. protectedOnPostExecute then hides the progress and publishes that result,
 * so subscribers get success or failure through the same event type.
 */
package ch.post.it.epof.android.client.tasks.termsandconditions;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.rest.dto.AGBLinkDto;
import ch.post.it.epof.android.client.rest.system.SystemRestService;
import ch.post.it.epof.android.client.tasks.BaseTask;
import ch.post.it.epof.android.client.tasks.result.AGBLinksTaskResult;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class AGBLinksTask extends BaseTask<String, Void, AGBLinksTaskResult> {

    private final static Logger LOGGER = LoggerFactory.getLogger(AGBLinksTask.class);

    @Bean
    SystemRestService eSystemRestService;

    @Override
    protected void onPreExecute() {
        showProgress(R.string.loadData);
    }

    @Override
    protected AGBLinksTaskResult protectedDoInBackground(final String... params) {
        EpofLog.d(LOGGER, "Start background work");

        // Expects at least two parameters in this order: the acceptant UUID first, then the
        // ticket. With fewer, an ArrayIndexOutOfBoundsException is thrown before the try block is
        // reached.
        final String acceptanteUUID = params[0];
        final String ticket = params[1];

        try {
            String linkList = eSystemRestService.getAGBLinkValues(acceptanteUUID, ticket);
            return new AGBLinksTaskResult(new AGBLinkDto(acceptanteUUID, linkList));
        } catch (TermsAndConditionException e) {
            throw e;
        } catch (Exception e) {
            EpofLog.e(LOGGER, "error on getting system params", e);
            return new AGBLinksTaskResult(e);
        }
    }

    @Override
    protected void protectedOnPostExecute(final AGBLinksTaskResult result) {
        EpofLog.d(LOGGER, "Task complete " + (result.isSucceeded() ? "successfully" : "with exception"));
        hideProgress();
        EpofApplication.getEventBus().post(result);
    }

    @Override
    protected Class<AGBLinksTaskResult> getResultType() {
        return AGBLinksTaskResult.class;
    }
}
