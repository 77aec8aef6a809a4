/*
 * Runs a full-text document search off the UI thread and publishes the outcome on the application
 * event bus. protectedDoInBackground reads the first Parameter and maps its sort order to the
 * search service's field name through convertSortField. It then calls the REST service with a
 * fixed descending direction. The response or any exception is wrapped in a
 * FullTextSearchTaskResult, which protectedOnPostExecute posts.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.rest.dto.ListResultDtoOfDocumentSearchDto;
import ch.post.it.epof.android.client.rest.search.FullTextSearchRestService;
import ch.post.it.epof.android.client.tasks.result.FullTextSearchTaskResult;
import ch.post.it.epof.android.client.ui.document.DocumentSortOrder;

import java.io.Serializable;

public class FullTextSearchTask
        extends BaseTask<FullTextSearchTask.Parameter, Void, FullTextSearchTaskResult>
{
    private static final boolean FAKE_RESPONSE = false;

    /**
     * Sent with every search; a caller cannot ask for another direction.
     */
    public static final String SORT_DIRECTION = "Descending";

    /**
     * Assigned by FullTextSearchTask_ when it is created or rebound.
     */
    FullTextSearchRestService mFullTextSearchRestService;

    /**
     * Serializable search request whose page and search string can be changed in place, for
     * example to move to the next page.
     */
    public static class Parameter
            implements Serializable
    {

        private DocumentSortOrder mSortField;

        private int mPage;

        private int mPageSize;

        private String mSearchString;

        public Parameter(final DocumentSortOrder pSortField, final int pPage, final int pPageSize, final String pSearchString)
        {
            mSortField = pSortField;
            mPage = pPage;
            mPageSize = pPageSize;
            mSearchString = pSearchString;
        }

        public DocumentSortOrder getSortField()
        {
            return mSortField;
        }

        public int getPage()
        {
            return mPage;
        }

        public void setPage(final int pPage)
        {
            mPage = pPage;
        }

        public int getPageSize()
        {
            return mPageSize;
        }

        public String getSearchString()
        {
            return mSearchString;
        }

        public void setSearchString(final String pSearchString)
        {
            mSearchString = pSearchString;
        }
    }

    @Override
    protected FullTextSearchTaskResult protectedDoInBackground(final Parameter... pParams)
    {
        try
        {
            // Only pParams[0] is read, so extra parameters are ignored. An empty array or a null
            // sort field throws inside the try and ends up as a result that carries the exception.
            ListResultDtoOfDocumentSearchDto response =
                    mFullTextSearchRestService.fullTextSearch(convertSortField(pParams[0].getSortField().getValue()), pParams[0].getPage(), pParams[0].getPageSize(), SORT_DIRECTION, pParams[0].getSearchString());
            return new FullTextSearchTaskResult(response);
        }
        catch (Exception e)
        {
            return new FullTextSearchTaskResult(e);
        }
    }

    /**
     * Maps a DocumentSortOrder value to a DocumentSearchSortOrder name: Sender to Sender, Subject
     * to Title and Date to ReceivingDate.
     */
    private String convertSortField(int getValue)
    {

        if (getValue == DocumentSortOrder.Sender.getValue())
        {
            return DocumentSearchSortOrder.Sender.getName();
        }
        else if (getValue == DocumentSortOrder.Subject.getValue())
        {
            return DocumentSearchSortOrder.Title.getName();
        }
        else if (getValue == DocumentSortOrder.Date.getValue())
        {
            return DocumentSearchSortOrder.ReceivingDate.getName();
        }
        else
        {
            // Any other value falls back to ReceivingDate, the same as Date.
            return DocumentSearchSortOrder.ReceivingDate.getName();
        }
    }

    @Override
    protected void protectedOnPostExecute(final FullTextSearchTaskResult pResult)
    {
        // Posted on success and on failure alike; subscribers tell the two apart from the result
        // itself.
        EpofApplication.getEventBus().post(pResult);
    }

    protected Class<FullTextSearchTaskResult> getResultType()
    {
        return FullTextSearchTaskResult.class;
    }

}
