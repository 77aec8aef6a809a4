package ch.post.it.epof.android.client.ui.document.pageselection;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.recyclerview.widget.GridLayoutManager;

import ch.post.it.epof.android.client.domain.model.Attachment;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.ui.base.mvp.MvpFragmentView;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Contracts related to the use cases of the PageSelectionContract.View.
 */
public interface PageSelectionContract {

    /**
     * Operations that can be performed from a {@link PageSelectionActivity}.
     */
    interface View extends MvpFragmentView {

        /**
         * Reloads all the pages of the document.
         *
         * @param pageCount the number of pages of the document.
         */
        void reloadAllPages(final int pageCount);

        /**
         * Reloads a specific page.
         *
         * @param page      The page number.
         * @param pageCount the number of pages of the document.
         */
        void reloadPage(final int page, final int pageCount);
    }

    /**
     * Operations that can be performed from a {@link PageSelectionPresenter}.
     */
    interface Presenter extends MvpPresenter<View> {

        /**
         * Starts the presenter adjusting the view to the correct configuration.
         */
        void start();

        /**
         * Initializes the presenter with a document.
         *
         * @param view            The view.
         * @param document        The document.
         * @param attachment      An attachment parent used to create this document.
         * @param parentDocument  A document used as parent of this document.
         */
        void initPresenter(final View view, @NotNull final Document document,
                           final Attachment attachment, final Document parentDocument );

        /**
         * Return the {@link RecyclerView.LayoutManager} related to the information stored of the
         * presenter's document.
         *
         * @return the {@link RecyclerView.LayoutManager} of the related {@link RecyclerView}.
         */
        GridLayoutManager getGridLayoutManager();

        /**
         * Return the  {@link PageSelectionAdapter} related to the information stored of the
         * presenter's document.
         *
         * @return the  {@link PageSelectionAdapter} of the related {@link RecyclerView}.
         */
        PageSelectionAdapter getPageSelectionAdapter();

        /**
         * Responds to a configuration change.
         */
        void configurationChanged();

        /**
         * Retrieves the page selection state of a page in a document.
         *
         * @param i The page of the document.
         * @return if the page is selected.
         */
        boolean getPageSelection(int i);

        /**
         * Retrieves the number of pages of the document.
         *
         * @return the number of pages of the document.
         */
        int getPageCount();

        /**
         * Retrieves the page thumbnail of a specific page in a document.
         *
         * @param page The page in the document.
         * @return thumbnail of a specific page in a document.
         */
        Bitmap getPageThumbnail(final int page);

        /**
         * Retrieves the selected pages of the document.
         * @return the selected pages of the document.
         */
        ArrayList<Integer> getSelectedPages();

        /**
         * Selects all the pages of the document.
         */
        void selectAll();

        /**
         * DeSelects all the pages of the document.
         */
        void deselectAll();

        /**
         * Inverts the page selection of the document.
         */
        void invertSelection();

        /**
         * Triggers a page selection swap of the document.
         * @param page The document's page.
         */
        void togglePageSelection(final int page);

        /**
         * Initiates the user status in the page selection view.
         */
        void startUpUserStatus();

        /**
         * Compresses the drawable and returns the compression byte array.
         *
         * @param drawable the drawable to compress.
         * @return byte array containing the compressed drawable.
         */
        byte[] getCompressedPageThumbnail(BitmapDrawable drawable);
    }
}
