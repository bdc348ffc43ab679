/*
 * Contract for editors that let a user change a value, optionally within a range.
 */
package com.obladex.prometheus.ui.home.tagging;

public interface ValueEditor<V> {
    void editValue(V value, ValueEditCallback<V> callback, ValueRange<V> valueRange);

    interface ValueEditCallback<D> {
        void onValueEdit(D newValue);
    }
}
