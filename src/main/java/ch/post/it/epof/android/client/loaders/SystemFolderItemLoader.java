package ch.post.it.epof.android.client.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import ch.post.it.epof.android.client.process.providers.services.SystemFolderManager;
import ch.post.it.epof.android.client.ui.folderlist.SystemFolderItem;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the system folders shown in the navigation (archive, inbox, recycle bin) with their unread
 * counts from the local database. A database error gives an empty list.
 */
@EBean
public class SystemFolderItemLoader extends AsyncTaskLoader<List<SystemFolderItem>> {

    private static final Logger LOGGER = LoggerFactory.getLogger(SystemFolderItemLoader.class);

    public SystemFolderItemLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<SystemFolderItem> loadInBackground() {
        try {
            return SystemFolderManager.getSystemFoldersForNavigation();
        } catch (SQLException e) {
            EpofLog.e(LOGGER, "Loading the system folders failed", e);
            return new ArrayList<SystemFolderItem>();
        }
    }
}
