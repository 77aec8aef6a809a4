/*
 * Keeps each value as its Java-serialized bytes in keyValueMap and deserializes them on every
 * read, so each read builds new objects. Every method that touches the map holds one
 * ReentrantLock. set, delete and clear call save() while still holding that lock, so each save
 * sees the map as it stands after the change. keySet and values return unmodifiable copies made
 * under the lock.
 */
package ch.post.it.epof.android.client.oldrest;

import com.google.api.client.util.IOUtils;
import com.google.api.client.util.Lists;
import com.google.api.client.util.store.AbstractDataStore;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Data store keeping every value serialized in a map; each change is persisted by {@link #save()},
 * which subclasses implement (encrypted file).
 *
 * @param <V> serializable type of the values
 */
abstract class AbstractCypherMemoryDataStore<V extends Serializable> extends AbstractDataStore<V> {

    /**
     * serialized values by key; subclasses load it before use
     */
    protected HashMap<String, byte[]> keyValueMap = new HashMap<String, byte[]>();

    /**
     * Guards keyValueMap and every save. It is reentrant, so a save running on the locking thread
     * may call back into this store.
     */
    private final Lock lock = new ReentrantLock();

    protected AbstractCypherMemoryDataStore(CypherFileDataStoreFactory dataStoreFactory, String id) {
        super(dataStoreFactory, id);
    }

    @Override
    public final Set<String> keySet() throws IOException {
        lock.lock();
        try {
            // Copied into a new set before unlocking, so later changes to the map don't show
            // through the returned set.
            return Collections.unmodifiableSet(new HashSet<String>(keyValueMap.keySet()));
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final Collection<V> values() throws IOException {
        lock.lock();
        try {
            List<V> values = Lists.newArrayList();
            for (byte[] bytes : keyValueMap.values()) {
                // Each value is deserialized anew, so a failing entry makes the whole call fail
                // with its exception.
                values.add(IOUtils.<V>deserialize(bytes));
            }
            return Collections.unmodifiableList(values);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final V get(String key) throws IOException {
        // A null key returns null without taking the lock.
        if (key == null) {
            return null;
        }
        lock.lock();
        try {
            return IOUtils.deserialize(keyValueMap.get(key));
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final AbstractCypherMemoryDataStore<V> set(String key, V value) throws IOException {
        lock.lock();
        try {
            // Serialized before it enters the map, so later changes to the caller's object don't
            // alter what is stored.
            keyValueMap.put(key, IOUtils.serialize(value));
            save();
        } finally {
            lock.unlock();
        }
        return this;
    }

    @Override
    public AbstractCypherMemoryDataStore<V> delete(String key) throws IOException {
        // A null key is ignored and nothing is saved.
        if (key == null) {
            return this;
        }
        lock.lock();
        try {
            // save runs even when the key was absent.
            keyValueMap.remove(key);
            save();
        } finally {
            lock.unlock();
        }
        return this;
    }

    @Override
    public final AbstractCypherMemoryDataStore<V> clear() throws IOException {
        lock.lock();
        try {
            // The empty map is persisted while the lock is still held.
            keyValueMap.clear();
            save();
        } finally {
            lock.unlock();
        }
        return this;
    }

    /**
     * Persists the whole map.
     */
    abstract void save() throws IOException;
}
