/*
 * Story pager for daily pages: each DailyStoryViewController is built with the shared scroll
 * manager and receives the adapter's weight unit and session type both at creation and on every
 * bind. notifySummaryDataChange refreshes only the weight card of available pages whose date falls
 * in an inclusive range, leaving the rest of each page as it was bound.
 */
package com.obladex.prometheus.ui.home.adapters;

import android.content.Context;

import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.ui.home.DailyStoryViewController;

import java.util.List;

public class DailyStoryPagerAdapter extends BaseStoryPagerAdapter<DailyStoryViewController> {

    private static final String TAG = "DailyStoryAdapter";

    private int mWeightUnit;

    private int mSessionType;

    public DailyStoryPagerAdapter(Context context, List<String> dates) {
        super(context, dates);
        // Session type starts at 0 and weight unit keeps the int default 0 until their setters
        // run.
        mSessionType = 0;
    }

    @Override
    protected DailyStoryViewController onCreateViewController() {
        DailyStoryViewController controller = new DailyStoryViewController(mContext, mStoryScrollManager);
        controller.setWeightUnit(mWeightUnit);
        controller.setSessionType(mSessionType);
        return controller;
    }

    /**
     * Stores the value only; available pages pick it up on their next bind.
     */
    public void setWeightUnit(int weightUnit) {
        this.mWeightUnit = weightUnit;
    }

    @Override
    protected void bindView(DailyStoryViewController item, int position) {
        // Reapplied on bind because a recycled controller may have been created before
        // setWeightUnit or setSessionType changed the values.
        item.setWeightUnit(mWeightUnit);
        item.setSessionType(mSessionType);
        super.bindView(item, position);
    }

    public void notifySummaryDataChange(String startDate, String endDate) {
        int startIntDate = DateUtil.getIntKeyOfDate(startDate);
        int endIntDate = DateUtil.getIntKeyOfDate(endDate);
        for (DailyStoryViewController item : mAvailableItemsList) {
            int itemIntDate = DateUtil.getIntKeyOfDate(item.getDate());
            if ((itemIntDate >= startIntDate) && (itemIntDate <= endIntDate)) {
                item.refreshWeightCard();
            }
        }
    }

    public void setSessionType(int sessionType) {
        this.mSessionType = sessionType;
    }
}
