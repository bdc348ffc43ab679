/*
 * Receives the item behind a grid view the user tapped.
 */
package com.obladex.prometheus.ui.device.appnotifications.editor;

public interface OnItemSelectedListener<V> {

    void onItemSelected(V item);
}
