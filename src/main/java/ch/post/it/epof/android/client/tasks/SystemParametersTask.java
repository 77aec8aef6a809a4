/*
 * Fetches named system values from the REST service in the background while a progress message is
 * shown, then posts the outcome to the application event bus. A TermsAndConditionException escapes
 * the background step. Any other failure is logged and returned inside the result, which
 * protectedOnPostExecute posts after hiding the progress display.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.rest.dto.SystemValueDto;
import ch.post.it.epof.android.client.rest.system.SystemRestService;
import ch.post.it.epof.android.client.tasks.result.SystemParametersTaskResult;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemParametersTask extends BaseTask<String, Void, SystemParametersTaskResult> {

    private static final Logger LOGGER = LoggerFactory.getLogger(SystemParametersTask.class);

    /**
     * Package-private so that SystemParametersTask_ can assign it in init_.
     */
    SystemRestService eSystemRestService;

    @Override
    protected void onPreExecute() {
        showProgress(R.string.loadData);
    }

    @Override
    protected SystemParametersTaskResult protectedDoInBackground(String... names) {

        EpofLog.d(LOGGER, "Start background work");

        SystemParametersTaskResult result;

        try {

            // All requested names go out in one request, joined with commas.
            List<SystemValueDto> systemValueDtos = eSystemRestService.getSystemValues(StringUtils.join(",", names));

            result = new SystemParametersTaskResult(systemValueDtos);

        } catch (TermsAndConditionException termsAndConditionsEx) {

            // Rethrown instead of wrapped, so it leaves the background step rather than arriving
            // as an ordinary failed result.
            throw termsAndConditionsEx;

        } catch (Exception e) {

            EpofLog.e(LOGGER, "error on getting system params", e);
            result = new SystemParametersTaskResult(e);

        }

        return result;

    }

    @Override
    protected void protectedOnPostExecute(SystemParametersTaskResult result) {

        // isSucceeded is read only for this log line; the result is posted either way.
        EpofLog.d(LOGGER, "Task complete " + (result.isSucceeded() ? "successfully" : "with exception"));

        hideProgress();
        EpofApplication.getEventBus().post(result);
    }

    @Override
    protected Class<SystemParametersTaskResult> getResultType() {
        return SystemParametersTaskResult.class;
    }

}
