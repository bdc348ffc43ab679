/*
 * Binds one day of activity data into a summary list row. Title, header and footer handling come
 * from StorySummaryListAdapter, so this class fills only the data rows.
 */
package com.obladex.prometheus.ui.home.adapters;

import android.content.Context;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ui.home.uidata.DailyActivityUIData;

import java.util.List;

public class ActivitySummaryListAdapter extends StorySummaryListAdapter<DailyActivityUIData> {

    public ActivitySummaryListAdapter(Context context, List<DailyActivityUIData> data, String summaryTitle,
                                      View headerView, View footerView) {
        super(context, data, summaryTitle, headerView, footerView);

    }

    @Override
    protected void bindData(ViewHolder viewHolder, DailyActivityUIData dailyActivityUIData) {
        // 101: activity progress type
        viewHolder.progressView.setProgressData(dailyActivityUIData.getPoints(), dailyActivityUIData.getActivityGoalValue(),
                101);
        viewHolder.dayNameTv.setText(dailyActivityUIData.getDayName());
        viewHolder.dateTv.setText(dailyActivityUIData.getDate());
        // A negative points value is shown as a dash instead of a number, while zero still prints,
        // e.g. -1 gives "-" and 0 gives "0".
        if (dailyActivityUIData.getPoints() < 0) {
            viewHolder.pointsTv.setText("-");
        } else {
            viewHolder.pointsTv.setText(String.valueOf(dailyActivityUIData.getPoints()));
        }
        // The unit label is the points string resource even when the number is a dash.
        viewHolder.unitTv.setText(mContext.getString(R.string.points));
    }
}
