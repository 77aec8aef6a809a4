/*
 * Loads the user's folders, plus the recycle bin, into the view, and moves the selected documents
 * into the folder the user picks. loadLocalData restarts loader 0; onCreateLoader shows loading
 * and returns the injected UserFolderLoader. onLoadFinished copies the folders, adds the
 * recycle-bin folder from FolderDAO, passes the list to the view and hides loading.
 * startMoveDocumentInto writes the target folder into the shared DocumentSelectionList and runs a
 * move task. onEvent closes the activity on success or shows an alert on failure.
 */
package ch.post.it.epof.android.client.ui.folderlist;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.DocumentSelectionList;
import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.domain.model.FolderType;
import ch.post.it.epof.android.client.loaders.UserFolderLoader;
import ch.post.it.epof.android.client.persistence.dao.FolderDAO;
import ch.post.it.epof.android.client.process.base.BaseManager_;
import ch.post.it.epof.android.client.process.folder.FolderManager;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.BaseTaskInterface;
import ch.post.it.epof.android.client.tasks.MoveDocumentsTask;
import ch.post.it.epof.android.client.tasks.MoveDocumentsTask_;
import ch.post.it.epof.android.client.tasks.result.MoveDocumentsTaskResult;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBasePresenter;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.sql.SQLException;
import java.util.ArrayList;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class FolderListPresenter
        extends MvpBasePresenter<FolderListContract.View>
        implements FolderListContract.Presenter,
        LoaderManager.LoaderCallbacks<AsyncTaskResult<FolderManager.GetFoldersResult>> {

    private static final Logger LOGGER = LoggerFactory.getLogger(FolderListPresenter.class);

    /**
     * onCreateLoader returns this same object every time; setUserFolderLoader can replace it.
     */
    @Bean
    protected UserFolderLoader mUserFolderLoader;

    /**
     * Set only in initPresenter, so loadLocalData needs initPresenter to have run first.
     */
    private LoaderManager mLoaderManager;

    @RootContext
    Context mContext;

    DocumentSelectionList mDocuments;

    /**
     * The only loader id in use; onLoadFinished and onLoaderReset act only on it.
     */
    private static final int FOLDERS_LOADER_ID = 0;

    /**
     * Task used to move documents.
     */
    private MoveDocumentsTask mMoveDocumentsTask;
    /**
     * When this is not null, every startMoveDocumentInto call runs it directly, without the create
     * or restart checks used for mMoveDocumentsTask.
     */
    private BaseTaskInterface<DocumentSelectionList, Void, MoveDocumentsTaskResult> mMockedMoveDocumentsTask;

    @Override
    public void initPresenter(FolderListContract.View view, LoaderManager loaderManager, DocumentSelectionList documents) {
        super.initPresenter(view);
        mLoaderManager = loaderManager;
        mDocuments = documents;
    }

    @Override
    public void savePresenterState(Bundle outState) {
        super.savePresenterState(outState);
        // Saving the selection lets restorePresenterState bring it back when the fragment is
        // recreated.
        outState.putSerializable("DOCUMENTS_TO_MOVE", mDocuments);
    }

    @Override
    public void restorePresenterState(Bundle savedInstanceState) {
        super.restorePresenterState(savedInstanceState);
        // A null bundle keeps the documents that initPresenter set.
        if (savedInstanceState != null) {
            mDocuments = (DocumentSelectionList) savedInstanceState.getSerializable("DOCUMENTS_TO_MOVE");
        }
    }

    /**
     * Load local data. Starts a loader that will retrieve folders from database.
     */
    @Override
    public void loadLocalData() {
        Bundle args = new Bundle();
        // The documents go into the loader arguments, but onCreateLoader here does not read them.
        args.putSerializable("DOCUMENTS_TO_MOVE", mDocuments);
        // restartLoader drops any loader with this id and calls onCreateLoader again, so each
        // reload shows loading afresh.
        mLoaderManager.restartLoader(FOLDERS_LOADER_ID, args, this);
    }

    @Override
    public synchronized void startMoveDocumentInto(Folder folder) {

        if (mMockedMoveDocumentsTask != null) {
            mDocuments.setFolder(folder);
            mMockedMoveDocumentsTask.execute(mDocuments);
        } else {
            // The first tap creates and runs a task. Later taps cancel the old task and start a
            // new one only when canBeRestarted is true; otherwise the tap does nothing. For
            // example, a second tap while the first task cannot be restarted keeps the first task
            // and its folder.
            if (mMoveDocumentsTask == null) {
                // The folder is set on the shared selection before execute, so the task receives
                // the target along with the documents.
                mDocuments.setFolder(folder);
                mMoveDocumentsTask = MoveDocumentsTask_.getInstance_(mContext);
                mMoveDocumentsTask.execute(mDocuments);
            } else if (mMoveDocumentsTask.canBeRestarted()) {
                mMoveDocumentsTask.cancel(true);
                mDocuments.setFolder(folder);
                mMoveDocumentsTask = MoveDocumentsTask_.getInstance_(mContext);
                mMoveDocumentsTask.execute(mDocuments);
            }
        }
    }

    /**
     * Receives a move outcome. Success closes the activity that hosts the view; failure shows a
     * localized title and message alert.
     */
    public void onEvent(MoveDocumentsTaskResult moveDocumentsTaskResult) {
        if (moveDocumentsTaskResult.isSucceeded()) {
            //Move action success, finish activity
            getView().getMvpActivity().finish();
        } else {
            //Move action failed, show exception to user
            getView().showViewException(mContext.getString(R.string.action_move_document_title), mContext.getString(R.string.action_move_document_failed), moveDocumentsTaskResult.getException());
        }
    }

    @Override
    public Loader<AsyncTaskResult<FolderManager.GetFoldersResult>> onCreateLoader(int id, Bundle args) {
        // Loading is shown here, so each restartLoader call first switches the view to loading.
        getView().showRecycleLoading();
        return mUserFolderLoader;
    }

    @Override
    public void onLoadFinished(Loader<AsyncTaskResult<FolderManager.GetFoldersResult>> loader,
            AsyncTaskResult<FolderManager.GetFoldersResult> data) {
        // Only id 0 is handled; any other id goes straight to hideRecycleLoading.
        switch (loader.getId()) {
            case FOLDERS_LOADER_ID:
                if (data.isSucceeded()) {

                    final FolderManager.GetFoldersResult getFoldersResult = data.getResult();
                    if (getFoldersResult.getFolders() != null) {
                        // The folders are copied into a new ArrayList, and the recycle bin is
                        // added last. For example, three user folders give a list of four, with
                        // the recycle bin fourth.
                        ArrayList<Folder> foldersList = new ArrayList<>();
                        for(Folder folder : getFoldersResult.getFolders()){
                            foldersList.add(folder);
                        }
                        try {
                            foldersList.add(getFolderDAO().queryWithType(FolderType.RECYCLE_BIN));
                        } catch (Exception e) {
                            EpofLog.i(LOGGER, e.getLocalizedMessage());
                        }
                        getView().setFolders(foldersList);
                    } else {
                        // A null folder collection is passed to the view unchanged.
                        getView().setFolders((ArrayList<Folder>) getFoldersResult.getFolders());
                    }

                } else {
                    getView().showViewException(data.getException());
                }
                break;
        }

        // Runs after every result, success or failure, so the spinner and the refresh indicator
        // always stop.
        getView().hideRecycleLoading();
    }

    @Override
    public void onLoaderReset(Loader<AsyncTaskResult<FolderManager.GetFoldersResult>> loader) {
        if (loader.getId() == FOLDERS_LOADER_ID) {
            // On reset the adapter is emptied, so no stale folders stay on screen.
            getView().clearItemListAdapter();
        }
    }

    private static FolderDAO getFolderDAO() throws SQLException {
        // The DAO comes from the database helper of a BaseManager bound to the application
        // context; a SQLException reaches the catch in onLoadFinished.
        return BaseManager_.getInstance_(EpofApplication.getAppContext()).getDatabaseHelper().getFolderDao();
    }

    public void setMoveDocumentsTask(
            BaseTaskInterface<DocumentSelectionList, Void, MoveDocumentsTaskResult> moveDocumentsTask) {
        // Once this is set, every later move runs through the given task.
        mMockedMoveDocumentsTask = moveDocumentsTask;
    }

    public void setUserFolderLoader(UserFolderLoader userFolderLoader) {
        mUserFolderLoader = userFolderLoader;
    }
}
