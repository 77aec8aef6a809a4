/*
 * Starts a FullTextSearchTask per request and turns its result event into a list of document ids
 * plus a total count for the view. Results come back only as FullTextSearchTaskResult events
 * handled by onEvent. mFullTextSearchTask always points at the latest task started: a first-page
 * start cancels the task before it, while a later-page start only repoints the field and leaves
 * the earlier task running.
 */
package ch.post.it.epof.android.client.ui.itemlist.search;

import ch.post.it.epof.android.client.rest.dto.ListResultDtoOfDocumentSearchDto;
import ch.post.it.epof.android.client.tasks.FullTextSearchTask;
import ch.post.it.epof.android.client.tasks.FullTextSearchTask_;
import ch.post.it.epof.android.client.tasks.result.FullTextSearchTaskResult;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBasePresenter;
import ch.post.it.epof.android.client.ui.document.DocumentSortOrder;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

/**
 * Runs the on-line full-text search page by page and hands the found document ids and the total
 * count to the view.
 */
@EBean
public class SearchDocumentPresenter extends MvpBasePresenter<SearchDocumentContract.View> implements SearchDocumentContract.Presenter {

    /**
     * Latest started task; replaced on every start and not cleared when a task completes.
     */
    private FullTextSearchTask mFullTextSearchTask;

    @Override
    public void initPresenter(SearchDocumentContract.View view) {
        super.initPresenter(view);
    }

    /**
     * A new search replaces a running one.
     */
    @Override
    public void fullTextSearchStart(DocumentSortOrder sortOrder, int pageNumber, int numberElementsInPage, String searchTerm) {
        // Null only before this presenter's first search.
        if (mFullTextSearchTask != null) {
            mFullTextSearchTask.cancel(true);
        }
        startSearch(sortOrder, pageNumber, numberElementsInPage, searchTerm);
    }

    @Override
    public void fullTextSearchFrom2ndPageStart(DocumentSortOrder sortOrder, int pageNumber, int numberElementsInPage, String searchTerm) {
        // Paging on: no cancel here, so a running earlier request is left to complete.
        startSearch(sortOrder, pageNumber, numberElementsInPage, searchTerm);
    }

    private void startSearch(DocumentSortOrder sortOrder, int pageNumber, int numberElementsInPage, String searchTerm) {
        // A new task instance per search, built with the context that SearchDocumentPresenter_
        // copies into mContext.
        mFullTextSearchTask = FullTextSearchTask_.getInstance_(mContext);
        mFullTextSearchTask.execute(new FullTextSearchTask.Parameter(sortOrder, pageNumber, numberElementsInPage, searchTerm));
    }

    public void onEvent(FullTextSearchTaskResult result) {
        if (result.isSucceeded()) {
            ListResultDtoOfDocumentSearchDto page = result.getResult();
            List<String> ids = new ArrayList<>();
            // A null page or a null item list gives an empty id list instead of an error.
            if (page != null && page.getItems() != null) {
                for (ListResultDtoOfDocumentSearchDto.DocumentSearchDto document : page.getItems()) {
                    ids.add(document.getId());
                }
            }
            // The total prefers the server's count: 20 ids with totalCount 57 report 57; without a
            // count it falls back to the ids on this page, here 20.
            getView().searchDocument(ids, page != null && page.getTotalCount() != null ? page.getTotalCount() : ids.size());
        } else {
            // On failure the view is first emptied with no ids and total 0, then shown the
            // exception.
            getView().searchDocument(new ArrayList<String>(), 0);
            getView().showAlertForException(result.getException());
        }
    }
}
