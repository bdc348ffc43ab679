/*
 * Binds one SleepDaySummary per row: a progress view of duration against the sleep goal, the day
 * name and date, the duration as hours and minutes, and an hours unit label.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.obladex.prometheus.R;

import java.util.List;

public class StatsAdapter extends ViewHolderAdapter<SleepDaySummary> {

    public StatsAdapter(Context context, List<SleepDaySummary> summaryList, String unit, View
            headView, View footerView) {
        super(context, summaryList, unit, headView, footerView);
    }

    @Override
    public void bindViewHolder(ViewHolder viewHolder, SleepDaySummary item) {
        viewHolder.progressView.setProgressData(item.getDuration(), item.getSleepGoalValue(),
                102);
        viewHolder.dayView.setText(item.getDayName());
        viewHolder.dateView.setText(item.getDate());
        // A negative duration shows a dash instead of a formatted time.
        if (item.getDuration() < 0) {
            viewHolder.valueView.setText("-");
        } else {
            viewHolder.valueView.setText(DateUtil.formatHoursMinutes((long) item.getDuration()));
        }

        viewHolder.unitView.setText(mContext.getString(R.string.hrs));
    }
}
