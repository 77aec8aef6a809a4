/*
 * Holds one page of sender subscriptions with the server total, whether it is the first page and
 * whether the download is complete, or else the exception raised by the task. With the exception
 * constructor both flags are false and the total is zero; download completed is also set for an
 * empty page.
 */
package ch.post.it.epof.android.client.tasks.gksender;

import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderSubscriptionDto;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

import java.util.List;

public class GkSenderSubscriptionListTaskResult extends AsyncTaskResult<List<GkSenderSubscriptionDto>> {
    private boolean mFirstPage;
    private boolean mDownloadCompleted;
    private int mTotal;

    public GkSenderSubscriptionListTaskResult(List<GkSenderSubscriptionDto> result, int total, boolean firstPage, boolean downloadCompleted) {
        super(result);
        mTotal = total;
        mFirstPage = firstPage;
        mDownloadCompleted = downloadCompleted;
    }

    public GkSenderSubscriptionListTaskResult(Exception e) {
        super(e);
    }

    public boolean isFirstPage() {
        return mFirstPage;
    }

    public boolean isDownloadCompleted() {
        return mDownloadCompleted;
    }

    public int getTotal() {
        return mTotal;
    }
}
