package com.obladex.prometheus.common.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * States set on a view and all the views inside it.
 */
public class ViewUtils {

    public static void setSelectedStateOnViews(View view, boolean selected) {
        view.setSelected(selected);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setSelectedStateOnViews(group.getChildAt(i), selected);
            }
        }
    }

    public static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabled(group.getChildAt(i), enabled);
            }
        }
    }
}
