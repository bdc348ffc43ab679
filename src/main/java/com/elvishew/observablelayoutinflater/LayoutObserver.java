package com.elvishew.observablelayoutinflater;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Told of every view that an observable layout inflater creates.
 */
public interface LayoutObserver {

    void onViewCreated(View view, View parent, String name, Context context, AttributeSet attrs);
}
