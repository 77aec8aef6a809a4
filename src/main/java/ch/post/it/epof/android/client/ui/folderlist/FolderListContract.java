/*
 * Defines the presenter and view pair for a screen that lists folders as targets for moving a
 * selection of documents. The presenter loads folders and starts the move into a picked folder.
 * The view switches the loading state, clears or fills the list, and shows errors.
 */
package ch.post.it.epof.android.client.ui.folderlist;

import androidx.loader.app.LoaderManager;

import ch.post.it.epof.android.client.domain.model.DocumentSelectionList;
import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.ui.base.mvp.MvpFragmentView;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;

import java.util.ArrayList;

public interface FolderListContract {

    interface Presenter extends MvpPresenter<View> {

        /**
         * Must run before loadLocalData, because it supplies the LoaderManager that the load uses
         * and the documents that the move acts on.
         */
        void initPresenter(View view, LoaderManager loaderManager, DocumentSelectionList documents);

        void loadLocalData();

        /**
         * Sets the chosen folder on the document selection and runs a move task.
         */
        void startMoveDocumentInto(Folder folder);

    }

    interface View extends MvpFragmentView {

        void showRecycleLoading();

        void hideRecycleLoading();

        void clearItemListAdapter();

        void showViewException(Exception exception);

        void showViewException(String failureTitle, String failureMessage, Exception exception);

        void setFolders(final ArrayList<Folder> folders);

    }
}
