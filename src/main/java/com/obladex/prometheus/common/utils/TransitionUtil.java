/*
 * Adds the window's navigation bar background to a set of shared-element pairs used for activity
 * transitions.
 */
package com.obladex.prometheus.common.utils;

import android.app.Activity;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import android.view.View;

import java.util.Arrays;

public class TransitionUtil {
    public static Pair<View, String>[] getSharedElementsWithNaviBar(Activity activity, Pair... sharedElements) {
        return getSharedElementsWithNaviBar(activity.getWindow().getDecorView(), sharedElements);
    }

    /**
     * When that view exists, returns a copy one element longer with the view last, paired with its
     * transition name, so two pairs in give three out. Otherwise the input array itself is
     * returned.
     */
    public static Pair<View, String>[] getSharedElementsWithNaviBar(View rootView, Pair... sharedElements) {
        Pair<View, String>[] dstSharedElements = sharedElements;
        View naviBarBckView = rootView.findViewById(android.R.id.navigationBarBackground);
        if(naviBarBckView != null){
            Pair<View, String> naviBarPair = Pair.create(naviBarBckView, ViewCompat.getTransitionName(naviBarBckView));
            dstSharedElements = Arrays.copyOf(sharedElements, sharedElements.length + 1);
            dstSharedElements[dstSharedElements.length - 1] = naviBarPair;

        }
        return dstSharedElements;
    }
}
