/*
 * Keeps a bounded, insertion-ordered list of string-keyed values in memory, found by linear scan.
 * addEntry puts new or rewritten entries at the end and, when full, drops the front entry, so the
 * oldest write is evicted first; getEntry never reorders anything, and no locking is done.
 */
package com.obladex.prometheus.service;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataCache<T> {
    private static final int CACHE_SIZE_DEFAULT = 50;
    private static final int NOT_FOUND_INDEX = -1;
    private List<CacheEntry<T>> entries = new ArrayList<CacheEntry<T>>();
    private int maxElements;

    public DataCache() {
        maxElements = CACHE_SIZE_DEFAULT;
    }

    public DataCache(int maxElements) {
        this.maxElements = maxElements;
        // Zero or negative capacities fall back to 50, so the cache always holds at least one
        // entry.
        if (this.maxElements <= 0) {
            this.maxElements = CACHE_SIZE_DEFAULT;
        }
    }

    public T getEntry(String key) {
        T value = null;
        for (int i = 0; i < entries.size(); i++) {
            CacheEntry<T> entry = entries.get(i);
            // A null argument never matches, so getEntry returns null both for absent keys and for
            // null.
            if (entry.key != null && entry.key.equals(key)) {
                value = entry.value;
                break;
            }
        }
        return value;
    }

    public boolean addEntry(String key, T value) {
        // Null keys or values are refused with false, which keeps a null from getEntry meaning
        // absent.
        if (key != null && value != null) {
            int foundIndex = NOT_FOUND_INDEX;
            for (int i = 0; i < entries.size(); i++) {
                String tmp = entries.get(i).key;
                if (key.equals(tmp)) {
                    foundIndex = i;
                    break;
                }
            }
            if (NOT_FOUND_INDEX == foundIndex) {
                // Eviction only runs for new keys: with capacity 2 holding a then b, adding c
                // removes a and leaves b, c.
                if (entries.size() >= maxElements) {
                    entries.remove(0);
                }
                entries.add(new CacheEntry<T>(key, value));
            } else {
                // A rewritten key moves to the end with its new value, sparing it from the next
                // eviction without growing the list.
                entries.remove(foundIndex);
                entries.add(new CacheEntry<T>(key, value));
            }
            return true;
        }
        return false;
    }

    public void clear() {
        entries.clear();
    }

    public void remove(String key) {
        // Null or empty keys are ignored; the loop breaks right after removing, so the iterator is
        // never advanced after the list changes.
        if (!TextUtils.isEmpty(key)) {
            Iterator<CacheEntry<T>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                CacheEntry<T> entry = iterator.next();
                if (key.equals(entry.key)) {
                    entries.remove(entry);
                    break;
                }
            }
        }
    }

    private class CacheEntry<E> {
        public String key;
        public E value;

        public CacheEntry(String k, E v) {
            key = k;
            value = v;
        }
    }
}
