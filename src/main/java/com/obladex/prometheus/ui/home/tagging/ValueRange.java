/*
 * Start and end bounds handed to a ValueEditor; the constructor does not check that start precedes
 * end.
 */
package com.obladex.prometheus.ui.home.tagging;

public class ValueRange<V> {
    private V mStart;
    private V mEnd;

    public ValueRange(V start, V end){
        mStart = start;
        mEnd = end;
    }

    public V getStart() {
        return mStart;
    }

    public V getEnd() {
        return mEnd;
    }

    @Override
    public String toString() {
        return "ValueRange{Start=" + mStart + ", End=" + mEnd + "}";
    }
}
