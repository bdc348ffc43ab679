/*
 * Shows an ItemSource as a set of key and value entries. add, contains, remove, clear and size all
 * go straight to the source, and iteration goes through EntryIterator. An entry counts as present
 * when the source maps its key to an identical or equal value.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Entry set backed by an {@link ItemSource}.
 */
public class MapEntrySet extends AbstractSet<Map.Entry<Comparable<?>, Object>> {
    public final ItemSource map;

    public MapEntrySet(ItemSource map) {
        this.map = map;
    }

    @Override
    public boolean add(Map.Entry<Comparable<?>, Object> entry) {
        // Writes only when the key is not already mapped to an equal value. A different value
        // already stored under the key is overwritten, and the call returns true.
        if (!contains(entry)) {
            map.put(entry.getKey(), entry.getValue());
            return true;
        }
        return false;
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public boolean contains(Object object) {
        // Anything that is not a Map.Entry makes the cast throw. The identity check first lets a
        // null value match a null lookup.
        Map.Entry<?, ?> pairToCheckFor = (Map.Entry<?, ?>) object;
        Object internalStorageObject = map.get(pairToCheckFor.getKey());
        Object queryObject = pairToCheckFor.getValue();
        return internalStorageObject == queryObject ||
                (internalStorageObject != null && internalStorageObject.equals(queryObject));
    }

    @Override
    public Iterator<Map.Entry<Comparable<?>, Object>> iterator() {
        return new EntryIterator(map, null);
    }

    @Override
    public boolean remove(Object object) {
        Map.Entry<?, ?> pairToRemove = (Map.Entry<?, ?>) object;
        // Removes by key, but only once the stored value matches the entry's value, so a matching
        // key alone is not enough.
        if (contains(pairToRemove)) {
            map.remove(pairToRemove.getKey());
            return true;
        }
        return false;
    }

    @Override
    public int size() {
        return map.size();
    }

    /**
     * Constructs an instance around the given {@link ItemSource}.
     *
     * @param map the {@link ItemSource}
     */
    public MapEntrySet(ItemSource map, MutableMapGuard guard) {
        this(map);
    }
}
