/*
 * Pager of curve graph pages, one per start date. Before its date is bound, each
 * CurveGraphViewController is given the adapter's activity type, view type and weight unit.
 */
package com.obladex.prometheus.ui.home.adapters;

import android.content.Context;

import com.obladex.prometheus.ui.home.CurveGraphViewController;

import java.util.List;

public class CurveGraphPagerAdapter extends
        BaseHomePagerAdapter<CurveGraphViewController> {
    private List<String> startGraphDates;
    /**
     * Starts at 0 from the constructor; weightUnit has no constructor value and keeps the int
     * default 0 until setWeightUnit.
     */
    private int activityType;
    private int viewType;
    private int weightUnit;

    public CurveGraphPagerAdapter(Context context, List<String> dates, int viewType) {
        super(context);
        startGraphDates = dates;
        activityType = 0;
        this.viewType = viewType;

    }

    @Override
    protected String getDate(int position) {
        return startGraphDates.get(position);
    }

    @Override
    protected CurveGraphViewController onCreateViewController() {
        return new CurveGraphViewController(mContext);
    }

    @Override
    protected void bindView(CurveGraphViewController item, int position) {
        // The settings are pushed on every bind, before super.bindView, so the controller has them
        // when it binds its date.
        item.setActivityType(activityType);
        item.setViewType(viewType);
        item.setWeightUnit(weightUnit);
        super.bindView(item, position);
    }

    @Override
    public int getCount() {
        return startGraphDates.size();
    }

    /**
     * Only stores the value. Pages already bound keep the old value until they are rebound, e.g.
     * through notifyDataSetChangedToAvailablePage; setWeightUnit behaves the same way.
     */
    public void setActivityType(int type) {
        activityType = type;
    }

    public void setStartGraphDates(List<String> dates) {
        startGraphDates = dates;
        notifyDataSetChanged();
    }

    public int getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }
}
