/*
 * Immutable holder pairing a sort direction with a page size for a list request. Both values are
 * stored as given, so either may be null.
 */
package ch.post.it.epof.android.client.tasks.gksender;

import ch.post.it.epof.android.client.domain.model.SortDirection;

public class GkSenderListTaskParams {
    private SortDirection mSortDirection;
    private Integer mPageSize;

    public GkSenderListTaskParams(SortDirection mSortDirection, Integer mPageSize) {
        this.mSortDirection = mSortDirection;
        this.mPageSize = mPageSize;
    }

    public SortDirection getSortDirection() {
        return mSortDirection;
    }

    public Integer getPageSize() {
        return mPageSize;
    }

}
