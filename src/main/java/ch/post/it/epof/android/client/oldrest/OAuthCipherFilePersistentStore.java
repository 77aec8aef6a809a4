/*
 * Gives the OAuth kit a data store factory that keeps encrypted credential files in a subdirectory
 * named beanName, under the application's documents download directory.
 */
package ch.post.it.epof.android.client.oldrest;

import android.content.Context;

import ch.post.it.android.postoauth2kit.persistence.OAuthPersistentStore;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.google.api.client.util.store.DataStoreFactory;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OAuthCipherFilePersistentStore implements OAuthPersistentStore {

    private static final Logger LOGGER = LoggerFactory.getLogger(OAuthCipherFilePersistentStore.class);

    private CypherFileDataStoreFactory dataStoreFactory;

    public OAuthCipherFilePersistentStore(Context context, String beanName) throws IOException {

        EpofLog.i(LOGGER, "--> CypherFileDataStoreFactory");
        // The factory constructor creates this directory if needed and restricts its permissions.
        // Construction fails with IOException if the directory cannot be made or is a symbolic
        // link.
        File dir =
                new File(EpofApplication.getDocumentsDownloadDirectory().getCanonicalFile(),
                        beanName);
        this.dataStoreFactory = new CypherFileDataStoreFactory(dir);
    }

    @Override
    public DataStoreFactory getDataStoreFactory() {
        return this.dataStoreFactory;
    }


}
