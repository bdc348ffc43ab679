/*
 * Binds one day of sleep data into a StorySummaryListAdapter data row, showing the sleep duration
 * against the sleep goal.
 */
package com.obladex.prometheus.ui.home.adapters;

import android.content.Context;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.ui.home.uidata.DailySleepUIData;

import java.util.List;

public class SleepSummaryListAdapter extends StorySummaryListAdapter<DailySleepUIData> {

    public SleepSummaryListAdapter(Context context, List<DailySleepUIData> data, String summaryTitle,
                                   View headerView, View footerView) {
        super(context, data, summaryTitle, headerView, footerView);
    }

    @Override
    protected void bindData(ViewHolder viewHolder, DailySleepUIData dailySleepUIData) {
        // 102: sleep progress type
        viewHolder.progressView.setProgressData(dailySleepUIData.getDuration(), dailySleepUIData.getSleepGoalValue(),
                102);
        viewHolder.dayNameTv.setText(dailySleepUIData.getDayName());
        viewHolder.dateTv.setText(dailySleepUIData.getDate());
        // A negative duration shows a dash. Otherwise the duration is passed to
        // DateUtil.convertMinutesToHoursAndMinutes and displayed as hours and minutes.
        if (dailySleepUIData.getDuration() < 0) {
            viewHolder.pointsTv.setText("-");
        } else {
            viewHolder.pointsTv.setText(DateUtil.convertMinutesToHoursAndMinutes(dailySleepUIData.getDuration()));
        }

        // The hours unit label is set even when a dash is shown.
        viewHolder.unitTv.setText(mContext.getString(R.string.hrs));
    }
}
