/*
 * Inherits the Honeycomb factory wrapping and reruns installFactory after every setFactory2.
 */
package com.elvishew.observablelayoutinflater;

import android.content.Context;
import android.view.LayoutInflater;

public class ObservableLayoutInflaterLollipop extends ObservableLayoutInflaterHC {

    public ObservableLayoutInflaterLollipop(LayoutInflater original, Context newContext) {
        super(original, newContext);
    }

    @Override
    public void setFactory2(Factory2 factory) {
        super.setFactory2(factory);

        // Runs after the parent has unwrapped, replaced and rewrapped Factory2.
        installFactory();
    }
}
