/*
 * Runs a cancel action on Swiss Post Box items off the main thread and announces the outcome on
 * the application event bus. onPreExecute locks the screen orientation and shows a progress
 * indicator. protectedDoInBackground sends the first DTO to SwissPostBoxRestService and, if any
 * item succeeded, resynchronises the folders that DTO names. protectedOnPostExecute undoes the UI
 * state and posts the Result. Any exception is caught and turned into a Result holding it, so a
 * Result is returned either way.
 */
package ch.post.it.epof.android.client.tasks.spb;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxItemsActionDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxItemsActionResultDto;
import ch.post.it.epof.android.client.rest.spb.SwissPostBoxRestService;
import ch.post.it.epof.android.client.tasks.BaseTask;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class SwissPostBoxActionCancelItemTask extends
        BaseTask<SwissPostBoxItemsActionDto, Void, SwissPostBoxActionCancelItemTask.Result> {

    private static final Logger LOGGER = LoggerFactory.getLogger(SwissPostBoxActionCancelItemTask.class);

    @Bean
    SwissPostBoxRestService swissPostBoxService;

    @Override
    protected Class<Result> getResultType() {
        return Result.class;
    }

    @Override
    protected void onPreExecute() {
        lockScreenOrientation();
        showProgress(R.string.wait4generic);
    }

    @Override
    protected Result protectedDoInBackground(SwissPostBoxItemsActionDto... params) {
        try {
            // Only the first argument is used. An empty argument array throws here, is caught
            // below and becomes an error Result.
            SwissPostBoxItemsActionDto dto = params[0];

            SwissPostBoxItemsActionResultDto swissPostBoxItemsActionResult = swissPostBoxService.doItemsActionCancel(dto);

            // Resync only when the server reports at least one item succeeded, so a complete
            // failure leaves the local folders as they were.
            if (swissPostBoxItemsActionResult.hasAnySuccessfullResult()) {
                mSynchronizationService.syncDocumentsSynchronizationForFolders(dto.getFolderIdsForSync());
            }
            return new Result(swissPostBoxItemsActionResult);

        } catch (Exception e) {
            EpofLog.e(LOGGER, "Cancel: error on getting swissPostBoxItemsActionResult ", e);
            return new Result(e);
        }
    }

    @Override
    protected void protectedOnPostExecute(Result result) {
        unlockScreenOrientation();
        hideProgress();

        // Subscribers get the Result whether it holds the server response or an exception.
        EpofApplication.getEventBus().post(result);
    }

    /**
     * Gives this task its own Result type, separate from the other item-action tasks, and
     * getResultType returns it.
     */
    public static class Result extends SwissPostBoxItemsActionResult {

        public Result(SwissPostBoxItemsActionResultDto result) {
            super(result);
        }

        public Result(Exception e) {
            super(e);
        }

    }
}
