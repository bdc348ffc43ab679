/*
 * Declares a closeable store of PersistedEvent2 entries grouped under EntityData keys. It offers a
 * count, key listing, lookups, batch update and delete, and a per-key last-seen timestamp.
 */
package unnamed;

import java.io.Closeable;

public abstract interface PersistentStore
        extends Closeable {
    public abstract int getCount();

    public abstract boolean contains(EntityData entityData);

    public abstract Iterable<EntityData> getAllKeys();

    /**
     * Unlike the other lookups, a single-entry read also takes a DataCache.
     */
    public abstract PersistedEvent2 getEntry(EntityData entityData, DataCache dataCache);

    public abstract Iterable<PersistedEvent2> getEntries(EntityData entityData);

    public abstract void updateEntries(Iterable<PersistedEvent2> events);

    /**
     * The last-seen value is a long stored per key, separate from the entries.
     */
    public abstract void setLastSeen(EntityData entityData, long timestamp);

    public abstract long getLastSeen(EntityData entityData);

    public abstract void deleteEntries(Iterable<PersistedEvent2> events);
}
