/*
 * Computes the home screen's top bar height in pixels: the theme's action bar size plus the tab
 * layout height dimension.
 */
package com.obladex.prometheus.ui;

import android.content.Context;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.ThemeUtils;

public class HomeScreenDimensionUtils {
  public static int getTopBarHeight(Context context) {
    return ThemeUtils.getThemeAttrDimension(context, R.attr.actionBarSize)
        + context.getResources().getDimensionPixelSize(R.dimen.tablayout_height);
  }
}
