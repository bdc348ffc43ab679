/*
 * Supplies the sleep-specific title, purple primary color, large icon and date, start and end
 * labels for a lasting-session editor. It also lets a sleep session's start fall on the previous
 * day.
 */
package com.obladex.prometheus.ui.home.tagging;

import android.content.Context;

import com.obladex.prometheus.R;

public abstract class BaseSleepDetailsEditor extends LastingSessionDetailsEditor {

    public BaseSleepDetailsEditor(Context context, int timezoneOffset) {
        super(context, timezoneOffset);
    }

    @Override
    public int getTitleResId() {
        return R.string.sleep;
    }

    @Override
    public int getPrimaryColor() {
        return getContext().getResources().getColor(R.color.story_purple);
    }

    @Override
    public int getLargeIconResId() {
        return R.drawable.ic_tagging_sleep_large;
    }

    @Override
    protected int getDateLabelResId() {
        return R.string.sleep_date;
    }

    @Override
    protected int getStartTimeLabelResId() {
        return R.string.sleep_start;
    }

    @Override
    protected int getEndTimeLabelResId() {
        return R.string.sleep_end;
    }

    /**
     * Returning true allows the start time to lie on the day before the selected date.
     */
    @Override
    protected boolean canStartFromPreviousDay() {
        return true;
    }

}
