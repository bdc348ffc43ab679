/*
 * Supplies a field's range, queried anew on every value click.
 */
package com.obladex.prometheus.ui.home.tagging;

public abstract class ValueRangeProvider<V> {
    abstract ValueRange<V> getValueRange();
}
