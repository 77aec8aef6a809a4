package ch.post.it.epof.android.client.loaders;

import android.content.Context;

import ch.post.it.epof.android.client.process.folder.FolderManager;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Loads the user's folders (the archive root and its user folders) from the local database.
 */
@EBean
public class UserFolderLoader extends AbstractAsyncTaskLoader<FolderManager.GetFoldersResult> {

    @Bean
    protected FolderManager mFolderManager;

    public UserFolderLoader(Context context) {
        super(context);
    }

    @Override
    public FolderManager.GetFoldersResult computeResult() throws Exception {
        return mFolderManager.getUserFolders();
    }
}
