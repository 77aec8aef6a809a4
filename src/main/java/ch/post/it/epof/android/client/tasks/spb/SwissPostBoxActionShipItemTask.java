/*
 * Sends a ship request for post box items in the background and posts the outcome on the
 * application event bus. Unlike the scan tasks, it shows no progress and does not lock the
 * orientation. The first DTO goes to the REST service; when any item succeeded, the folders named
 * in that DTO are synchronised. Any exception is logged as a warning and wrapped in a Result, so
 * callers always receive a Result.
 */
package ch.post.it.epof.android.client.tasks.spb;

import android.app.Activity;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxItemsActionResultDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShipActionDto;
import ch.post.it.epof.android.client.rest.spb.SwissPostBoxRestService;
import ch.post.it.epof.android.client.tasks.BaseTask;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ships post box items.
 */
public class SwissPostBoxActionShipItemTask
        extends BaseTask<SwissPostBoxShipActionDto, Void, SwissPostBoxActionShipItemTask.Result>
{

    private static final Logger LOGGER = LoggerFactory.getLogger(SwissPostBoxActionShipItemTask.class);

    /**
     * Ship outcomes get their own event type on the bus, holding either the server result or the
     * exception.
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


    SwissPostBoxRestService swissPostBoxService;

    Activity mContext;

    /**
     * Tells the base class which Result class this task produces.
     */
    @Override
    protected Class<SwissPostBoxActionShipItemTask.Result> getResultType() {
        return SwissPostBoxActionShipItemTask.Result.class;
    }

    @Override
    protected SwissPostBoxActionShipItemTask.Result protectedDoInBackground(SwissPostBoxShipActionDto... dtos) {
        try {
            // Only the first DTO is used; an empty array throws inside the try and yields an error
            // Result.
            final SwissPostBoxShipActionDto dto = dtos[0];
            final SwissPostBoxItemsActionResultDto swissPostBoxItemsActionResultDto = swissPostBoxService.doItemsActionShip(dto);
            // Synchronisation runs only after at least one successful item; an exception from it
            // also ends in the catch, so the caller gets an error Result.
            if (swissPostBoxItemsActionResultDto.hasAnySuccessfullResult()) {
                mSynchronizationService.syncDocumentsSynchronizationForFolders(dto.getFolderIdsForSync());
            }
            return new SwissPostBoxActionShipItemTask.Result(swissPostBoxItemsActionResultDto);
        } catch (Exception e) {
            // Logged at warning level, and wrapped so the post-execute step still posts it.
            EpofLog.w(LOGGER, "Ship: error on getting swissPostBoxItemsActionResult ", e);
            return new SwissPostBoxActionShipItemTask.Result(e);
        }
    }

    /**
     * Posts the Result directly, since no UI state was changed before the work started.
     */
    @Override
    protected void protectedOnPostExecute(Result result) {
        EpofApplication.getEventBus().post(result);
    }

}
