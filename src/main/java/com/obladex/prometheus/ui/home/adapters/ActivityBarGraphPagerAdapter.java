/*
 * Feeds a pager of activity graph pages from a list of date strings. The page count is the list
 * size, page i is bound to the i-th date, and each page is a new ActivityGraphViewController built
 * on the adapter's context.
 */
package com.obladex.prometheus.ui.home.adapters;

import android.content.Context;

import com.obladex.prometheus.ui.home.ActivityGraphViewController;

import java.util.List;

public class ActivityBarGraphPagerAdapter extends
        BaseHomePagerAdapter<ActivityGraphViewController> {

    private List<String> activityGraphDates;

    public ActivityBarGraphPagerAdapter(Context context, List<String> dates) {
        super(context);
        activityGraphDates = dates;
    }

    @Override
    protected String getDate(int position) {
        return activityGraphDates.get(position);
    }

    @Override
    protected ActivityGraphViewController onCreateViewController() {
        return new ActivityGraphViewController(mContext);
    }

    @Override
    public int getCount() {
        return activityGraphDates.size();
    }

    /**
     * Keeps the given list by reference and calls notifyDataSetChanged so the pager rereads the
     * count and pages.
     */
    public void setActivityGraphDates(List<String> dates) {
        activityGraphDates = dates;
        notifyDataSetChanged();
    }
}
