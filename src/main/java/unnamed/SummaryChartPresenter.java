/*
 * Shows a weekly or monthly summary list for one data type. loadData reads the date, builds the
 * title for the range type, and then loads the summary so that the adapters receive the new title.
 * The summary comes from the weekly or monthly goal map keyed by that date, and the matching list
 * goes to a type-specific adapter. setRangeType, setDataType and setChartMode must be called
 * before loadData, because it reads those fields. A missing summary or an empty list is logged and
 * still produces an adapter with a null list.
 */
package unnamed;

import android.content.Context;

import com.obladex.prometheus.R;

import java.util.Date;
import java.util.List;

public class SummaryChartPresenter extends StoryListFragment
{
    /**
     * Tag for the remote log lines written when a summary is empty.
     */
    public static String TAG = "ai2";

    public int rangeType;
    public int dataType;
    public int chartMode;
    /**
     * Set by updateTitle and passed to every adapter; a range type other than 1 or 2 leaves the
     * previous value in place.
     */
    public String title2;

    public SummaryChartPresenter(Context context, StoryFeed entry)
    {
        super(context, entry);
    }

    // rangeType: 1 = week, 2 = month
    public final void updateTitle(String date, int rangeType)
    {
        // The parsed Date drives the this-week and last-week checks, while the label formatter
        // takes the raw ISO string.
        Date dateTemp = DateUtil.parseIsoDate(date);
        Context context = getContext();
        if (rangeType == 1)
        {
            // The checks run in order: this week, then last week, then a label for that specific
            // week.
            if (DateUtil.isThisWeek(dateTemp))
            {
               title2 = context.getString(R.string.prefex_story_title_week_month, context.getString(R.string.this_week));
            }
            else if (DateUtil.isLastWeek(dateTemp))
            {
                title2 = context.getString(R.string.prefex_story_title_week_month, context.getString(R.string.last_week));
            }
            else
            {
                title2 = context.getString(R.string.prefex_story_title_specific_week, DateUtil.formatDateLabel(date, 1));
            }
        }
        else if (rangeType == 2)
        {
            if (DateUtil.isThisMonth(dateTemp))
            {
                title2 = context.getString(R.string.prefex_story_title_week_month, context.getString(R.string.this_month));
            }
            else if (DateUtil.isLastMonth(dateTemp))
            {
                title2 = context.getString(R.string.prefex_story_title_week_month, context.getString(R.string.last_month));
            }
            else
            {
                // Older months reuse the week-and-month template with a formatted month label,
                // while older weeks use their own template.
                title2 = context.getString(R.string.prefex_story_title_week_month, DateUtil.formatDateLabel(date, 2));
            }
        }
    }

    @Override
    public void loadData()
    {
        String date = getDate();
        updateTitle(date, rangeType);
        loadSummary(date, rangeType, dataType);
    }

    public final void showSleepList(List<SleepDaySummary> summaryList)
    {
        recyclerView.setAdapter(new SleepSummaryAdapter(getContext(), summaryList, title2, clickView, footerView));
    }

    public final void showActivityList(List<ActivityDaySummary> summaryList)
    {
        recyclerView.setAdapter(new ActivitySummaryAdapter(getContext(), summaryList, title2, clickView, footerView));
    }

    public final void showWeightList(List<WeightEntry> summaryList)
    {
        WeightSummaryAdapter adapter = new WeightSummaryAdapter(getContext(), summaryList, title2, clickView, footerView);
        // The chart mode is set before setAdapter, so the adapter's first binding already uses it.
        adapter.setChartMode(chartMode);
        recyclerView.setAdapter(adapter);
    }

    public void setDataType(int dataType)
    {
        this.dataType = dataType;
    }

    public void setRangeType(int rangeType)
    {
        this.rangeType = rangeType;
    }

    // dataType: 0 = activity, 1 = sleep, 2 = weight; dateRangeType 1 = week, otherwise month
    public void loadSummary(String date, int dateRangeType, int dataType)
    {
        // A data type other than 0, 1 or 2 loads nothing and leaves the current adapter in place.
        if (dataType == 0)
        {
            PeriodSummary summary;
            if (dateRangeType == 1)
            {
                summary = (PeriodSummary) SummaryService.getInstance().getWeeklyGoals().get(date);
            }
            else
            {
                // Any range type other than 1 reads the monthly map, while updateTitle handles
                // only 2. With range type 3, for example, monthly data is shown under the old
                // title.
                summary = (PeriodSummary) SummaryService.getInstance().getMonthlyGoals().get(date);
            }
            if (summary != null && CollectionUtils.isNotEmpty(summary.getActivitySummaries()))
            {
                showActivityList(summary.getActivitySummaries());
            }
            else
            {
                RemoteLogger.logInfo(TAG, "empty activity summary. date=" + date);
                // Passing null still installs a fresh adapter, so the previous period's rows don't
                // stay on screen.
                showActivityList(null);
            }
        }
        else if (dataType == 1)
        {
            PeriodSummary summary;
            if (dateRangeType == 1)
            {
                summary = (PeriodSummary) SummaryService.getInstance().getWeeklyGoals().get(date);
            }
            else
            {
                summary = (PeriodSummary) SummaryService.getInstance().getMonthlyGoals().get(date);
            }
            if (summary != null && CollectionUtils.isNotEmpty(summary.getSleepSummaries()))
            {
                showSleepList(summary.getSleepSummaries());
            }
            else
            {
                RemoteLogger.logInfo(TAG, "empty sleep summary. date=" + date);
                showSleepList(null);
            }
        }
        else if (dataType == 2)
        {
            PeriodSummary summary;
            if (dateRangeType == 1)
            {
                summary = (PeriodSummary) SummaryService.getInstance().getWeeklyGoals().get(date);
            }
            else
            {
                summary = (PeriodSummary) SummaryService.getInstance().getMonthlyGoals().get(date);
            }
            if (summary != null && CollectionUtils.isNotEmpty(summary.getWeightEntries()))
            {
                showWeightList(summary.getWeightEntries());
            }
            else
            {
                RemoteLogger.logInfo(TAG, "empty weight summary. date=" + date);
                showWeightList(null);
            }
        }
    }

    public void setChartMode(int mode)
    {
        this.chartMode = mode;
    }
}
