/*
 * Fills in the activity-specific look of a lasting-session editor. The title and large icon come
 * from ActivityType for the type a subclass returns from getActivityType, and the date, start and
 * end labels use activity strings.
 */
package com.obladex.prometheus.ui.home.tagging;

import android.content.Context;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.enums.ActivityType;
import com.obladex.prometheus.skin.SkinManager;

public abstract class BaseActivityDetailsEditor extends LastingSessionDetailsEditor {

    public BaseActivityDetailsEditor(Context context, int timezoneOffset) {
        super(context, timezoneOffset);
    }

    @Override
    public int getTitleResId() {
        return ActivityType.getString(getActivityType());
    }

    @Override
    public int getPrimaryColor() {
        // Uses the skin's inverse accent color on a dark skin and the normal accent color
        // otherwise, so the primary color follows the current skin.
        SkinManager skinManager = SkinManager.getInstance(getContext());
        return skinManager.isCurrentSkinDark() ? skinManager.getCurrentSkinInverseAccentColor()
                : skinManager.getCurrentSkinAccentColor();
    }

    @Override
    public int getLargeIconResId() {
        return ActivityType.getLargeIcon(getActivityType());
    }

    @Override
    public boolean isHasIntensityField() {
        // Only dancing and yoga get an intensity field; every other activity type returns false.
        int activityType = getActivityType();
        return activityType == ActivityType.DANCING
                || activityType == ActivityType.YOGA;
    }

    @Override
    protected int getDateLabelResId() {
        return R.string.activity_date;
    }

    @Override
    protected int getStartTimeLabelResId() {
        return R.string.activity_start;
    }

    @Override
    protected int getEndTimeLabelResId() {
        return R.string.activity_end;
    }

    protected abstract int getActivityType();
}
