/*
 * Base bean giving subclasses lazy access to a DatabaseHelper held in a static field, shared by
 * every BaseManager instance.
 */
package ch.post.it.epof.android.client.process.base;

import android.content.Context;

import ch.post.it.epof.android.client.persistence.dao.DatabaseHelper;
import ch.post.it.epof.android.client.process.providers.services.Service;

import com.j256.ormlite.sqlcipher.android.apptools.OpenHelperManager;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class BaseManager extends Service {

    @RootContext
    public Context rootContext;

    private static DatabaseHelper databaseHelper;

    /**
     * Opens the helper with this instance's rootContext on the first call after start or after a
     * reset, so rootContext must already be set.
     */
    public DatabaseHelper getDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(rootContext, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    /**
     * Releases the helper and clears the cache, so the next getDatabaseHelper call opens it again.
     */
    public static void resetDaoCache() {
        OpenHelperManager.releaseHelper();
        databaseHelper = null;
    }
}
