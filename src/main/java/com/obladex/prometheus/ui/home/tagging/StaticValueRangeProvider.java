/*
 * Supplies one fixed ValueRange, built once from the constructor's min and max and returned on
 * every call.
 */
package com.obladex.prometheus.ui.home.tagging;

public class StaticValueRangeProvider<V> extends ValueRangeProvider<V> {
    private ValueRange<V> mValueRange;

    public StaticValueRangeProvider(V min, V max) {
        mValueRange = new ValueRange<V>(min, max);
    }

    @Override
    public ValueRange<V> getValueRange() {
        return mValueRange;
    }
}
