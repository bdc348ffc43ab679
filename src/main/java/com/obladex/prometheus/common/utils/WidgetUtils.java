/*
 * Scrolls a ScrollView to its top once its next layout pass has finished, when the child sizes are
 * known.
 */
package com.obladex.prometheus.common.utils;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

public class WidgetUtils {

    public static void moveScrollViewToTop(final ScrollView view) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.fullScroll(View.FOCUS_UP);
                view.pageScroll(View.FOCUS_UP);
                // Removing itself makes this run only once; left registered, it would jump to the
                // top after every later layout.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }
}
