/*
 * Default toolbar settings for the calibration screens. Colours and the title are read from the
 * context's resources on every call, navigation and next are shown, and the next text is empty.
 * Screens override single values in anonymous subclasses, as the entry and alignment fragments do.
 */
package com.obladex.prometheus.ui.setting;

import android.content.Context;
import android.support.annotation.ColorInt;

import com.obladex.prometheus.R;

public class CalibrationToolbarConfiguration {

    private Context mContext;

    private boolean hasNavi = true;
    private boolean hasNext = true;

    public CalibrationToolbarConfiguration(Context context) {
        mContext = context;
    }

    @ColorInt
    public int getBackgroundColor() {
        return mContext.getResources().getColor(R.color.setup_wizard_toolbar_bg);
    }

    public String getTitle() {
        return mContext.getResources().getString(R.string.phase_calibration);
    }

    @ColorInt
    public int getTitleColor() {
        return mContext.getResources().getColor(R.color.setup_wizard_title);
    }

    public boolean hasNavigation() {
        return hasNavi;
    }

    @ColorInt
    public int getNavigationColor() {
        return mContext.getResources().getColor(R.color.setup_wizard_navigation);
    }

    public boolean hasNext() {
        return hasNext;
    }

    @ColorInt
    public int getNextColor() {
        return mContext.getResources().getColor(R.color.setup_wizard_next);
    }

    /**
     * Empty by default; a screen must override this for its next button to have a label.
     */
    public String getNextText() {
        return "";
    }
}
