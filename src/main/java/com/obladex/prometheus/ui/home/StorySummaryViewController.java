/*
 * Fills a story list with daily summaries for one week or one month, covering activity, sleep or
 * weight. doBindView first builds a title from the start date relative to today. It then reads the
 * cached SummaryGraphData for that date from SummaryService and hands the matching daily values to
 * a new adapter, together with the title, header and footer. The date type, the activity type and,
 * for weight, the unit are read only while doBindView runs, so their setters must be called before
 * binding.
 */
package com.obladex.prometheus.ui.home;

import android.content.Context;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.service.SummaryService;
import com.obladex.prometheus.ui.home.adapters.ActivitySummaryListAdapter;
import com.obladex.prometheus.ui.home.adapters.SleepSummaryListAdapter;
import com.obladex.prometheus.ui.home.adapters.WeightSummaryListAdapter;
import com.obladex.prometheus.ui.home.uidata.DailyActivityUIData;
import com.obladex.prometheus.ui.home.uidata.DailySleepUIData;
import com.obladex.prometheus.ui.home.uidata.DailyWeightUIData;
import com.obladex.prometheus.ui.home.uidata.SummaryGraphData;

import java.util.Date;
import java.util.List;

/**
 * Shows summary information
 */
public class StorySummaryViewController extends BaseStoryViewController {
    private static String TAG = StorySummaryViewController.class.getSimpleName();

    private String mSummaryTitle;

    private int weightUnit;

    /**
     * 1 selects week titles and the weekly cache. 2 selects month titles, and any value other than
     * 1 reads the monthly cache.
     */
    private int dateType;

    /**
     * 0 is activity, 1 is sleep and 2 is weight. Any other value leaves the list adapter as it
     * was.
     */
    private int activityType;

    public StorySummaryViewController(Context context, StoryScrollManager storyScrollManager){
        super(context, storyScrollManager);
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    public void setActivityType(int activityType){
        this.activityType = activityType;
    }

    @Override
    public void doBindView() {
        final String date = getDate();
        // The title is built before the list because every adapter is constructed with
        // mSummaryTitle.
        setSummaryTextTitle(date, dateType);

        buildStoryList(date, dateType, activityType);
    }

    private void setSummaryTextTitle(String startDay, int dateType) {
        final Date startDate = DateUtil.toDate(startDay);
        Context context = getContext();
        // A week reads "this week" or "last week" when it matches the current date. Otherwise it
        // reads as a specific week, labelled by DateUtil in mode 1 and placed in a separate format
        // string.
        if(dateType == 1) {
            if(DateUtil.isSameWeekWithToday(startDate)) {
                mSummaryTitle = context.getString(R.string.prefex_story_title_week_month, context.getString(R.string.this_week));
            } else if(DateUtil.isLastWeekWithToday(startDate)) {
                mSummaryTitle = context.getString(R.string.prefex_story_title_week_month, context.getString(R.string.last_week));
            } else {
                mSummaryTitle = context.getString(R.string.prefex_story_title_specific_week, DateUtil.getSpecificMonthWeekDay(startDay, 1));
            }
        } else if(dateType == 2) {
            if(DateUtil.isSameMonthWithToday(startDate)){
                mSummaryTitle = context.getString(R.string.prefex_story_title_week_month, context.getString(R.string.this_month));
            } else if(DateUtil.isLastMonthWithToday(startDate)) {
                mSummaryTitle = context.getString(R.string.prefex_story_title_week_month, context.getString(R.string.last_month));
            } else {
                // A past month uses the same format string as this month and last month, filled
                // with DateUtil's mode 2 label.
                mSummaryTitle = context.getString(R.string.prefex_story_title_week_month, DateUtil.getSpecificMonthWeekDay(startDay, 2));
            }
        }
    }


    /**
     * weekDate is the lookup key for both the weekly and the monthly cache, so monthly data must
     * also be stored under its start date.
     */
    protected void buildStoryList(String weekDate, int dateType, int activityType){
        if(activityType == 0) {
            SummaryGraphData sg;
            if(dateType == 1) {
                sg = SummaryService.getInstance().getWeeklySummaryGraphDatasHashMap().get(weekDate);
            } else {
                sg = SummaryService.getInstance().getMonthlySummaryGraphDatasHashMap().get(weekDate);
            }

            // A missing entry and an empty list both pass null to the builder, so the adapter
            // receives null rather than an empty list.
            if(sg != null && CollectionUtils.isNotEmpty(sg.getDailyActivityValues())){
                buildActivityList(sg.getDailyActivityValues());
            } else {
                MLog.d(TAG, "empty activity summary. date=" + weekDate);
                buildActivityList(null);
            }
        } else if(activityType == 1) {
            SummaryGraphData sg;
            if(dateType == 1) {
                sg = SummaryService.getInstance().getWeeklySummaryGraphDatasHashMap().get(weekDate);
            } else {
                sg = SummaryService.getInstance().getMonthlySummaryGraphDatasHashMap().get(weekDate);
            }

            if(sg != null && CollectionUtils.isNotEmpty(sg.getDailySleepValues())){
                buildSleepList(sg.getDailySleepValues());
            } else {
                MLog.d(TAG, "empty sleep summary. date=" + weekDate);
                buildSleepList(null);
            }
        } else if(activityType == 2) {
            SummaryGraphData sg;
            if(dateType == 1) {
                sg = SummaryService.getInstance().getWeeklySummaryGraphDatasHashMap().get(weekDate);
            } else {
                sg = SummaryService.getInstance().getMonthlySummaryGraphDatasHashMap().get(weekDate);
            }

            if( sg != null && CollectionUtils.isNotEmpty(sg.getDailyWeightValues())){
                buildWeightList(sg.getDailyWeightValues());
            } else {
                MLog.d(TAG, "empty weight summary. date=" + weekDate);
                buildWeightList(null);
            }
        }
    }

    private void buildActivityList(final List<DailyActivityUIData> activityList) {
        // Each call replaces the adapter, so the list shows only the category chosen by the most
        // recent bind.
        listView.setAdapter(new ActivitySummaryListAdapter(getContext(), activityList, mSummaryTitle, mTransparentClickHeader, mFooterView));
    }

    private void buildSleepList(final List<DailySleepUIData> sleepList) {
        listView.setAdapter(new SleepSummaryListAdapter(getContext(), sleepList, mSummaryTitle, mTransparentClickHeader, mFooterView));
    }

    private void buildWeightList(final List<DailyWeightUIData> weightList) {
        WeightSummaryListAdapter weightSummaryListAdapter = new WeightSummaryListAdapter(getContext(), weightList, mSummaryTitle, mTransparentClickHeader, mFooterView);
        // A unit set on the controller only takes effect at the next bind, when a new adapter is
        // built and given the unit.
        weightSummaryListAdapter.setWeightUnit(weightUnit);
        listView.setAdapter(weightSummaryListAdapter);
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    public int getWeightUnit() {
        return weightUnit;
    }
}
