/*
 * One page of available senders, or the error that stopped loading, together with the total count
 * and whether the page is the first or the last. A result built from an exception leaves the total
 * at zero and both flags false.
 */
package ch.post.it.epof.android.client.tasks.gksender;

import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderDto;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

import java.util.List;

public class GkSenderAvailableListTaskResult extends AsyncTaskResult<List<GkSenderDto>> {

    /**
     * Total number of senders reported by the response for this page, not the size of this page.
     */
    private int mTotal;
    private boolean mFirstPage;
    private boolean mLastPage;

    public GkSenderAvailableListTaskResult(List<GkSenderDto> result, int total, boolean firstPage,
            boolean lastPage) {
        super(result);
        this.mTotal = total;
        this.mFirstPage = firstPage;
        this.mLastPage = lastPage;
    }

    public GkSenderAvailableListTaskResult(Exception exception) {
        super(exception);
    }

    public boolean isFirstPage() {
        return mFirstPage;
    }

    public boolean isLastPage() {
        return mLastPage;
    }

    public int getTotal() {
        return mTotal;
    }
}
