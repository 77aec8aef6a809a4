/*
 * Removes documents from a shipping order through the Swiss Post Box REST service in the
 * background and posts the outcome on the event bus. Parameter carries the shipping order id and
 * the action DTO. The background step passes both to the service and copies the DTO's document ids
 * onto the Result, so subscribers can tell which documents were involved. Before the run,
 * orientation is locked and a generic wait message is shown; afterwards both are undone before
 * posting.
 */
package ch.post.it.epof.android.client.tasks.spb;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrdersActionDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrdersActionResponseDto;
import ch.post.it.epof.android.client.rest.spb.SwissPostBoxRestService;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.BaseTask;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.Serializable;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Background metier implementation to unAssign a document from a shipping order
 */
public class SwissPostBoxUnAssignDocumentToShippingOrderTask extends
        BaseTask<SwissPostBoxUnAssignDocumentToShippingOrderTask.Parameter,Void,SwissPostBoxUnAssignDocumentToShippingOrderTask.Result>
{
    private final static Logger LOGGER          = LoggerFactory.getLogger( SwissPostBoxUnAssignDocumentToShippingOrderTask.class );

    SwissPostBoxRestService swissPostBoxService;

    @Override
    protected Class<Result> getResultType()
    {
        return Result.class;
    }

    @Override
    protected void onPreExecute()
    {
        lockScreenOrientation();
        showProgress( R.string.wait4generic );
    }

    /**
     * ConflictException is declared, but every Exception, that one included, is caught below and
     * returned as an error Result.
     */
    @Override
    protected Result protectedDoInBackground( Parameter... pParams ) throws ConflictException
    {
        try
        {
            // Only pParams[0] is read. An empty array or a null DTO throws inside the try and
            // becomes an error Result.
            SwissPostBoxShippingOrdersActionResponseDto swissPostBoxShippingOrdersActionResponsePreDto = swissPostBoxService.unAssignDocumentToShippingOrder( pParams[0].getShippingOrderId(), pParams[0].getShippingOrdersActionDto() );
            Result result = new Result( swissPostBoxShippingOrdersActionResponsePreDto );
            // The ids come from the request, not the response. On the error path they are never
            // set, so getDocumentIds returns null for a failed Result.
            result.setDocumentIds( pParams[0].getShippingOrdersActionDto().getDocumentIds() );
            return result;

        }
        catch( Exception e )
        {
            EpofLog.e( LOGGER,"error while unassigning DocumentToShippingOrder.", e );
            return new Result( e );
        }
    }

    /**
     * Broadcast result with EventBus
     */
    @Override
    protected void protectedOnPostExecute( Result pResult )
    {
        // Unlock and hide are requested before the post, so the lock and dialog are released
        // regardless of how subscribers react.
        unlockScreenOrientation();
        hideProgress();
        EpofApplication.getEventBus().post( pResult );
    }

    public static class Result extends AsyncTaskResult<SwissPostBoxShippingOrdersActionResponseDto>
    {
        private List<String> mDocumentIds;

        public Result( SwissPostBoxShippingOrdersActionResponseDto pResult )
        {
            super( pResult );
        }

        public Result( Exception pException )
        {
            super( pException );
        }

        public List<String> getDocumentIds()
        {
            return mDocumentIds;
        }

        public void setDocumentIds( List<String> pDocumentIds )
        {
            mDocumentIds = pDocumentIds;
        }

    }

    /**
     * Implements Serializable. Serializing it also serializes the DTO field, which must itself be
     * Serializable for that to succeed.
     */
    public static class Parameter implements Serializable
    {
        private int                                       mShippingOrderId;
        private SwissPostBoxShippingOrdersActionDto       mShippingOrdersActionDto;

        public Parameter( int pShippingOrderId, SwissPostBoxShippingOrdersActionDto pShippingOrdersActionDto )
        {
            mShippingOrderId = pShippingOrderId;
            mShippingOrdersActionDto = pShippingOrdersActionDto;
        }

        public int getShippingOrderId()
        {
            return mShippingOrderId;
        }

        public SwissPostBoxShippingOrdersActionDto getShippingOrdersActionDto()
        {
            return mShippingOrdersActionDto;
        }

    }


}
