/*
 * Carries one page of recommended senders, the server's total count and whether the page is the
 * first or the last one, or else the exception raised by the task. The exception constructor
 * leaves both flags false and the total at zero.
 */
package ch.post.it.epof.android.client.tasks.gksender;

import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderDto;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

import java.util.List;

public class GkSenderRecommendedListTaskResult extends AsyncTaskResult<List<GkSenderDto>> {
    private boolean mFirstPage;
    private boolean mLastPage;
    private int mTotal;

    public GkSenderRecommendedListTaskResult(List<GkSenderDto> result, int total, boolean firstPage, boolean lastPage) {
        super(result);
        mTotal = total;
        mFirstPage = firstPage;
        mLastPage = lastPage;
    }

    public GkSenderRecommendedListTaskResult(Exception e) {
        super(e);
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
