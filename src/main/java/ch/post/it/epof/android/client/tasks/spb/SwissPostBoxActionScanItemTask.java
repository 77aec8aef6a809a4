/*
 * Runs a scan request for post box items in the background and posts the outcome on the
 * application event bus. It first locks the screen orientation and shows a generic wait message.
 * The background step sends the first DTO to the REST service and, when any item succeeded,
 * synchronises the folders named in that DTO. It then unlocks the orientation, hides the progress
 * and posts a Result. Every exception is logged and wrapped in a Result instead of being thrown.
 */
package ch.post.it.epof.android.client.tasks.spb;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxItemsActionDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxItemsActionResultDto;
import ch.post.it.epof.android.client.rest.spb.SwissPostBoxRestService;
import ch.post.it.epof.android.client.tasks.BaseTask;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Scans post box items.
 */
public class SwissPostBoxActionScanItemTask
        extends BaseTask<SwissPostBoxItemsActionDto, Void, SwissPostBoxActionScanItemTask.Result>
{

    private static final Logger LOGGER = LoggerFactory.getLogger(SwissPostBoxActionScanItemTask.class);

    /**
     * Separate class so bus subscribers receive scan outcomes as their own type; it holds the
     * server result or the exception.
     */
    public static class Result
            extends SwissPostBoxItemsActionResult
    {

        public Result(SwissPostBoxItemsActionResultDto swissPostBoxItemsActionResultDto) {
            super(swissPostBoxItemsActionResultDto);
        }

        public Result(Exception ex) {
            super(ex);
        }

    }


    /**
     * Filled in by the binding subclass before initialize() runs.
     */
    SwissPostBoxRestService swissPostBoxService;

    /**
     * Tells the base class which Result class this task produces.
     */
    @Override
    protected Class<SwissPostBoxActionScanItemTask.Result> getResultType() {
        return SwissPostBoxActionScanItemTask.Result.class;
    }

    @Override
    protected void onPreExecute() {
        // Locks the orientation
        lockScreenOrientation();
        // Shown after the lock so the wait message appears with orientation fixed;
        // protectedOnPostExecute undoes both.
        showProgress(R.string.wait4generic);
    }

    @Override
    protected SwissPostBoxActionScanItemTask.Result protectedDoInBackground(SwissPostBoxItemsActionDto... dtos) {
        try {
            // Only dtos[0] is read; an empty array throws inside the try and becomes an error
            // Result.
            final SwissPostBoxItemsActionDto dto = dtos[0];
            final SwissPostBoxItemsActionResultDto swissPostBoxItemsActionResultDto = swissPostBoxService.doItemsActionScan(dto);
            // Synchronisation happens only when some item succeeded; a failing sync also ends in
            // the catch, so the caller sees an error Result.
            if (swissPostBoxItemsActionResultDto.hasAnySuccessfullResult()) {
                mSynchronizationService.syncDocumentsSynchronizationForFolders(dto.getFolderIdsForSync());
            }
            return new SwissPostBoxActionScanItemTask.Result(swissPostBoxItemsActionResultDto);
        } catch (Exception e) {
            EpofLog.e(LOGGER, "Scan: error on getting swissPostBoxItemsActionResult ", e);
            // Wrapping instead of rethrowing keeps the post-execute cleanup and the bus post
            // running.
            return new SwissPostBoxActionScanItemTask.Result(e);
        }
    }

    /**
     * Restores the UI state set in onPreExecute, then posts the Result whether it holds data or an
     * exception.
     */
    @Override
    protected void protectedOnPostExecute(Result result) {
        // Unlocks the orientation
        unlockScreenOrientation();
        hideProgress();
        EpofApplication.getEventBus().post(result);
    }

}
