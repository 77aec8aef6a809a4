package ch.post.it.epof.android.client.oldrest;

import com.google.api.client.util.store.AbstractDataStoreFactory;

/**
 * Base of the PIN-encrypted data store factories: one data store per id, created on first use by
 * {@link #createDataStore(String)} and kept for later calls.
 */
public abstract class CypherAbstractDataStoreFactory extends AbstractDataStoreFactory {
}
