/*
 * Loads the user's folders through a loader and feeds them to the folder selection view.
 * loadLocalData restarts the single loader, and onCreateLoader shows the loading state and hands
 * back the injected UserFolderLoader. onLoadFinished either passes the folders on or reports the
 * exception, and hides loading afterwards. initPresenter must be called first, since loadLocalData
 * uses the loader manager it stores.
 */
package ch.post.it.epof.android.client.ui.folderlist;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.domain.model.FolderType;
import ch.post.it.epof.android.client.loaders.UserFolderLoader;
import ch.post.it.epof.android.client.process.folder.FolderManager;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBasePresenter;

import java.util.ArrayList;

public class FolderSelectionListPresenter extends MvpBasePresenter<FolderSelectionListContract.View>
		implements FolderSelectionListContract.Presenter,
		LoaderManager.LoaderCallbacks<AsyncTaskResult<FolderManager.GetFoldersResult>> {

	/**
	 * The only loader id used; callbacks for any other id leave the list untouched.
	 */
	private static final int FOLDERS_LOADER_ID = 0;

	protected UserFolderLoader mUserFolderLoader;

	private LoaderManager mLoaderManager;

	/**
	 * Initialize the presenter
	 */
	@Override
	public void initPresenter(FolderSelectionListContract.View view, LoaderManager mLoaderManager) {
		super.initPresenter(view);
		this.mLoaderManager = mLoaderManager;
	}

	/**
	 * Load the folders through the folder loader
	 */
	@Override
	public void loadLocalData() {
		// restartLoader discards any earlier result, so each call starts a fresh load instead of
		// redelivering cached data.
		mLoaderManager.restartLoader(FOLDERS_LOADER_ID, null, this);
	}

	/*
		LoaderCallbacks
	*/

	@Override
	public Loader<AsyncTaskResult<FolderManager.GetFoldersResult>> onCreateLoader(int id, Bundle args) {
		getView().showRecycleLoading();
		// The same loader instance is returned on every restart, so it must be set through
		// setUserFolderLoader or a subclass beforehand.
		return mUserFolderLoader;
	}

	@Override
	public void onLoadFinished(Loader<AsyncTaskResult<FolderManager.GetFoldersResult>> loader, AsyncTaskResult<FolderManager.GetFoldersResult> result) {
		if (loader.getId() == FOLDERS_LOADER_ID) {
			if (result.isSucceeded()) {
				FolderManager.GetFoldersResult getFoldersResult = result.getResult();
				if (getFoldersResult.getFolders() != null){
					// Example: folders [INBOX, A, B] with an unverified address reach the view as
					// [A, B]; with a verified address all three are passed.
					if((boolean)EpofSharedPreferences.isLetterVerifiedAddress().getFields()){
						getView().setFolders((ArrayList<Folder>) getFoldersResult.getFolders());
					}else{
						// Without a verified letter address the inbox is not selectable
						ArrayList<Folder> folders = new ArrayList<Folder>();
						for(Folder folder: getFoldersResult.getFolders()){
							if(folder.getType() != FolderType.INBOX){
								folders.add(folder);
							}
						}
						getView().setFolders(folders);
					}
				} else {
					// Reached only when the folder list is null, so setFolders receives null.
					getView().setFolders((ArrayList<Folder>) getFoldersResult.getFolders());
				}
			} else {
				getView().showViewException(result.getException());
			}
		}

		// Runs after errors and for any loader id too, so the loading indicator is always taken
		// down.
		getView().hideRecycleLoading();
	}

	@Override
	public void onLoaderReset(Loader<AsyncTaskResult<FolderManager.GetFoldersResult>> loader) {
		if (loader.getId() == FOLDERS_LOADER_ID) {
			getView().clearItemListAdapter();
		}
	}

	/*
		Setters
	*/

	public void setUserFolderLoader(UserFolderLoader userFolderLoader) {
		this.mUserFolderLoader = userFolderLoader;
	}
}
