/*
 * Pager of sleep graph pages: the page count is the size of the date list, page i is bound to the
 * i-th date, and each page gets a new SleepGraphViewController.
 */
package com.obladex.prometheus.ui.home.adapters;

import android.content.Context;

import com.obladex.prometheus.ui.home.SleepGraphViewController;

import java.util.List;

public class SleepBarGraphPagerAdapter extends BaseHomePagerAdapter<SleepGraphViewController> {
    private List<String> dates;

    public SleepBarGraphPagerAdapter(Context context, List<String> dates) {
        super(context);
        this.dates = dates;
    }

    @Override
    protected String getDate(int position) {
        return dates.get(position);
    }

    @Override
    protected SleepGraphViewController onCreateViewController() {
        return new SleepGraphViewController(mContext);
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    /**
     * Replacing the list calls notifyDataSetChanged so the pager rereads the count and pages.
     */
    public void setSleepGraphDates(List<String> sleepGraphDates) {
        dates = sleepGraphDates;
        notifyDataSetChanged();
    }
}
