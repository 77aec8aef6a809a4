/*
 * Supplies the data store factory in which access tokens are persisted.
 */
package ch.post.it.android.postoauth2kit.persistence;

import com.google.api.client.util.store.DataStoreFactory;

public interface OAuthPersistentStore {

	DataStoreFactory getDataStoreFactory();
	
}
