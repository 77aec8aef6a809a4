/*
 * Defines the presenter and view pair for folder selection. The presenter takes only the view and
 * a LoaderManager, with no document selection and no move action. The view has the same loading,
 * clearing, error and folder-list methods as the folder list contract.
 */
package ch.post.it.epof.android.client.ui.folderlist;

import androidx.loader.app.LoaderManager;

import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.ui.base.mvp.MvpFragmentView;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;

import java.util.ArrayList;

public interface FolderSelectionListContract {

    interface Presenter extends MvpPresenter<View> {

        /**
         * Must run before loadLocalData, which needs the LoaderManager it stores.
         */
        void initPresenter(View view, LoaderManager loaderManager);

        void loadLocalData();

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
