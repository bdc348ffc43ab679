/*
 * Static helpers for lists, maps and arrays that treat null as empty. concat and both copyOf
 * overloads always build a new ArrayList or HashMap and never return the input itself, while
 * nullToEmpty and unmodifiable may hand back the caller's own list or a view of it. The isEmpty
 * and isNotEmpty overloads are the null-safe checks the other methods build on.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CollectionUtils2
{
    @SafeVarargs
    public static <T> List<T> concat(final List<T>... array) {
        // Null or zero-length varargs yield a fresh empty list, so each caller gets its own
        // mutable result.
        if (array == null || array.length == 0) {
            return new ArrayList<T>();
        }
        final ArrayList<Object> list = new ArrayList<Object>();
        // Each list is snapshotted into a CopyOnWriteArrayList before it is read, and null or
        // empty lists are skipped. Example: concat([a, b], null, [c]) gives [a, b, c].
        final Iterator<List<T>> iterator = new CopyOnWriteArrayList<List<T>>(array).iterator();
        while (iterator.hasNext()) {
            final List<T> list2 = iterator.next();
            if (isNotEmpty(list2)) {
                final Iterator<T> iterator2 = new CopyOnWriteArrayList<T>((List)list2).iterator();
                while (iterator2.hasNext()) {
                    list.add(iterator2.next());
                }
            }
        }
        return (List<T>)list;
    }
    
    public static <T> List<T> copyOf(final List<T> list) {
        if (list == null) {
            return new ArrayList<T>();
        }
        // The input is first snapshotted, then moved element by element into an ArrayList presized
        // to the snapshot's size.
        final CopyOnWriteArrayList<T> list2 = new CopyOnWriteArrayList<T>(list);
        final ArrayList<T> list3 = new ArrayList<T>(list2.size());
        final Iterator<T> iterator = list2.iterator();
        while (iterator.hasNext()) {
            list3.add(iterator.next());
        }
        return list3;
    }
    
    public static <T> boolean isEmpty(final T[] array) {
        return array == null || array.length == 0;
    }
    
    public static <T> boolean isEmpty(final Collection<T> collection) {
        return collection == null || collection.isEmpty();
    }
    
    public static <T> boolean isNotEmpty(final T[] array) {
        return!isEmpty(array);
    }
    
    public static <T> boolean isNotEmpty(final Collection<T> collection) {
        return!isEmpty((Collection)collection);
    }
    
    public static <T> List<T> nullToEmpty(final List<T> list) {
        List<T> list2 = list;
        // An empty but non-null list is also swapped for a new one, so only a non-empty caller
        // list is passed through unchanged.
        if (isEmpty((Collection<T>)list)) {
            list2 = new ArrayList<T>();
        }
        return list2;
    }
    
    public static <T> List<T> unmodifiable(final List<T> list) {
        // For non-empty input the view reads through to the caller's list, so later changes to it
        // show up. For null or empty input it wraps a new private list.
        return Collections.unmodifiableList(nullToEmpty(list));
    }
    
    public static <K, V> Map<K, V> copyOf(final Map<K, V> c) {
        if (c == null) {
            return new HashMap<K, V>();
        }
        final Map<K, V> synchronizedMap = Collections.synchronizedMap(c);
        // The result is a shallow copy: a new HashMap whose keys and values are the same
        // references as in the input.
        final HashMap<K, V> hashMap = new HashMap<K, V>();
        hashMap.putAll(synchronizedMap);
        return hashMap;
    }
}
