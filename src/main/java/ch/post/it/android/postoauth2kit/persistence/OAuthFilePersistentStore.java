/*
 * Exposes a file-based data store factory rooted in an app-private directory named by the caller,
 * with the factory built once in the constructor.
 */
package ch.post.it.android.postoauth2kit.persistence;

import android.content.Context;

import com.google.api.client.util.store.DataStoreFactory;
import com.google.api.client.util.store.FileDataStoreFactory;

import java.io.File;
import java.io.IOException;

public class OAuthFilePersistentStore implements OAuthPersistentStore {

	private FileDataStoreFactory dataStoreFactory;

	public OAuthFilePersistentStore(Context context, String storeDirName) throws IOException {
		// getDir creates the directory when it is absent.
		File dataDir = context.getDir(storeDirName, Context.MODE_PRIVATE);
		dataStoreFactory = new FileDataStoreFactory(dataDir);
	}

	@Override
	public DataStoreFactory getDataStoreFactory() {
		return dataStoreFactory;
	}

}
