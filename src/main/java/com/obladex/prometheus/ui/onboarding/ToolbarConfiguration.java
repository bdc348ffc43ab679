/*
 * Default toolbar description for a wizard page: a fixed title, navigation and next controls
 * shown, empty next text, and colors read from resources through the stored context.
 */
package com.obladex.prometheus.ui.onboarding;

import android.content.Context;
import android.support.annotation.ColorInt;

import com.obladex.prometheus.R;

public class ToolbarConfiguration {

    private Context mContext;

    public ToolbarConfiguration(Context context) {
        mContext = context;
    }

    /**
     * The result is a packed color value, not a resource id.
     */
    @ColorInt
    public int getBackgroundColor() {
        return mContext.getResources().getColor(R.color.setup_wizard_toolbar_bg);
    }

    public String getTitle() {
        return "Setup Wizard";
    }

    @ColorInt
    public int getTitleColor() {
        return mContext.getResources().getColor(R.color.setup_wizard_title);
    }

    public boolean hasNavigation() {
        return true;
    }

    @ColorInt
    public int getNavigationColor() {
        return mContext.getResources().getColor(R.color.setup_wizard_navigation);
    }

    public boolean hasNext() {
        return true;
    }

    @ColorInt
    public int getNextColor() {
        return mContext.getResources().getColor(R.color.setup_wizard_next);
    }

    public String getNextText() {
        return "";
    }

}
