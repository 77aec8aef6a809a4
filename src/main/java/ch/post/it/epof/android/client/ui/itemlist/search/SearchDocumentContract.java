/*
 * Defines the presenter and view contract for full-text document search. The presenter runs paged
 * searches, and the view receives the found document ids with a total count.
 */
package ch.post.it.epof.android.client.ui.itemlist.search;

import ch.post.it.epof.android.client.ui.base.mvp.MvpFragmentView;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;
import ch.post.it.epof.android.client.ui.document.DocumentSortOrder;

import java.util.List;

/**
 * Contains the elements needed for search document
 */

public interface SearchDocumentContract
{

    interface Presenter
            extends MvpPresenter<View>
    {

        void initPresenter(View view);

        void fullTextSearchStart(final DocumentSortOrder sortOrder, final int pageNumber, final int numberElementsInPage, String searchTerm);

        void fullTextSearchFrom2ndPageStart(final DocumentSortOrder sortOrder, final int pageNumber, final int numberElementsInPage, String searchTerm);

    }

    interface View
            extends MvpFragmentView
    {

        /**
         * totalDocuments is a boxed Integer, so callers may pass null.
         */
        void searchDocument(List<String> documentIds, Integer totalDocuments);

        int getTotalDocuments();

    }

}
