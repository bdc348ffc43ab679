/*
 * Lets the user pick a nightly sleep goal, kept in seconds, with a range bar that moves in
 * 15-minute steps and a label that shows the goal as hours and minutes. Bar positions are seconds
 * divided by PROGRESS_INTERVAL. initialRangeBar places the bar from currentGoal and marks the
 * suggested and average values on it. Each progress callback multiplies back to seconds, stores
 * the result in currentGoal, refreshes the label and logs an analytics event.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.rangebar.GoalRangeBar;
import com.obladex.prometheus.common.widget.rangebar.RangeBar;

import unnamed.AnalyticsTracker;
import unnamed.DateUtil;

public class SleepGoalSettingCard extends AbsGoalSettingCard {
    public static final String TAG = "SleepGoalSettingCard";

    /**
     * 900 seconds, the length of one bar step.
     */
    public static final int PROGRESS_INTERVAL = 15 * 60;

    public SleepGoalSettingCard(Context context) {
        super(context);
    }

    public SleepGoalSettingCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SleepGoalSettingCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextView settingContentHourTv;
    public TextView settingContentHourTitleTv;
    public GoalRangeBar rangeBar;


    /*****************************
     * setup views
     ***************************/

    @Override
    public View onCreateView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's children go straight into this card and the
        // returned view is the card itself.
        return inflater.inflate(R.layout.widget_setting_sleep_card_x, this, true);
    }

    @Override
    public void setupViews(View view) {
        super.setupViews(view);
        settingContentHourTv = (TextView) view.findViewById(R.id.textView_setting_content_hour);
        settingContentHourTitleTv = (TextView) view.findViewById(R.id.textView_setting_content_hour_title);
        rangeBar = (GoalRangeBar) view.findViewById(R.id.rangeSeekbar);
        // With state saving off, the bar does not restore an old position when it is recreated;
        // its position comes from initialRangeBar and user drags.
        rangeBar.setSaveEnabled(false);
    }

    @Override
    public void initialTitle(int goalType, String goalTypeStr) {
        super.initialTitle(goalType, goalTypeStr);
        settingContentHourTv.setTextColor(goalType);
        settingContentHourTitleTv.setTextColor(Color.LTGRAY);
    }

    @Override
    public void refreshBarColor(int barColor) {
        rangeBar.setBarColor(barColor);
    }

    public void initialRangeBar(int suggestedNightly, int averageNightly) {
        // Integer division rounds down to a whole step. Example: 28800 s (8 h) is step 32, while
        // 28000 s lands on step 31, which reads back as 7 h 45 m.
        rangeBar.setProgress(currentGoal / PROGRESS_INTERVAL);
        rangeBar.setSuggestionPoint(suggestedNightly / PROGRESS_INTERVAL);
        rangeBar.setAveragePoint(averageNightly / PROGRESS_INTERVAL);
    }

    @Override
    public void initialGoal(int goal) {
        super.initialGoal(goal);
        getNightlyGoalString(getContext(), goal);
    }

    /******************************
     * util
     *******************************/

    public void getNightlyGoalString(Context context, int seconds) {
        // Despite the name this returns nothing; it writes the formatted time into
        // settingContentHourTv.
        if (context == null) {
            throw new IllegalArgumentException();
        }
        // Example: 27900 s gives hour 7 and min 45; leftover seconds under a full minute are
        // dropped.
        int hour = seconds / 3600;
        int min = (seconds - hour * 3600) / 60;
        String time = DateUtil.formatHourMinute(hour, min);
        this.settingContentHourTv.setText(time);
    }

    /*****************************
     * events
     ****************************/
    @Override
    public void setupEvents() {
        rangeBar.setProgressChangedListener(new RangeBar.ProgressChangedListener() {
            @Override
            public void onProgressChanged(RangeBar rangeBar, int progress) {
                // Runs on every progress callback, so the analytics event is sent once per
                // callback.
                currentGoal = progress * PROGRESS_INTERVAL;
                getNightlyGoalString(getContext(), currentGoal);
                AnalyticsTracker.getInstance().trackEvent("edit_goal", "goal", "Sleep");
            }
        });
    }
}
