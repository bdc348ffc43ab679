/*
 * Story pager for summary pages. Each StorySummaryViewController is built with the shared scroll
 * manager and, on every bind, receives the adapter's activity type, date type and weight unit
 * before its date is bound.
 */
package com.obladex.prometheus.ui.home.adapters;

import android.content.Context;

import com.obladex.prometheus.ui.home.StorySummaryViewController;

import java.util.List;

public class StorySummaryPagerAdapter extends
        BaseStoryPagerAdapter<StorySummaryViewController> {

    private int activityType;
    private int dateType;
    /**
     * Not set by the constructor, so it stays 0 until setWeightUnit; a new value reaches pages on
     * their next bind.
     */
    private int weightUnit;

    public StorySummaryPagerAdapter(Context context, List<String> dates,
                                    int dateType, int activityType) {
        super(context, dates);
        this.activityType = activityType;
        this.dateType = dateType;
    }

    @Override
    protected StorySummaryViewController onCreateViewController() {
        return new StorySummaryViewController(mContext, mStoryScrollManager);
    }

    @Override
    protected void bindView(StorySummaryViewController item, int position) {
        item.setActivityType(activityType);
        item.setDateType(dateType);
        item.setWeightUnit(weightUnit);
        super.bindView(item, position);
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    public int getWeightUnit() {
        return weightUnit;
    }

}
