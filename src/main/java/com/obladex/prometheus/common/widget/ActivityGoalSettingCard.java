/*
 * Goal card where a range bar picks an activity goal in steps of 100. The base constructor
 * inflates the layout, binds the bar and text views, applies the attribute colors and installs a
 * bar listener; afterwards callers seed it with initialGoal and then initialRangeBar. Every bar
 * move turns the bar position back into a goal, stores it in currentGoal, forwards it to an
 * optional listener, updates the shown number and records an analytics event.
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

public class ActivityGoalSettingCard extends AbsGoalSettingCard {


    public TextView ptsTv;
    public TextView settingContentTv;

    public GoalRangeBar rangeBar;
    /**
     * Goal points per bar step: bar position 25 means a goal of 2500.
     */
    public static final int PROGRESS_INTERVAL = 100;

    public OnProgressChangedListener mListener;

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress);
    }

    public ActivityGoalSettingCard(Context context) {
        super(context);
    }

    public ActivityGoalSettingCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActivityGoalSettingCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View onCreateView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.widget_setting_card_x, this, true);
    }

    @Override
    public void initialGoal(int goal) {
        super.initialGoal(goal);
        settingContentTv.setText(String.valueOf(goal));
    }

    /**
     * Reads currentGoal, so initialGoal must run first. Values are divided by 100 with integer
     * truncation, so a goal of 2550 puts the bar at 25.
     */
    public void initialRangeBar(int suggestionPoint, int averagePoint) {
        rangeBar.setProgress(currentGoal / PROGRESS_INTERVAL);
        rangeBar.setSuggestionPoint(suggestionPoint / PROGRESS_INTERVAL);
        rangeBar.setAveragePoint(averagePoint / PROGRESS_INTERVAL);
    }

    @Override
    public void initialTitle(int color, String title) {
        titleTv.setText(title);
        ptsTv.setTextColor(Color.LTGRAY);
    }


    @Override
    public void refreshColor(int color) {
        titleTv.setTextColor(color);
        settingContentTv.setTextColor(color);
        rangeBar.setColor(color);
    }

    @Override
    public void refreshBarColor(int color) {
        rangeBar.setBarColor(color);
    }

    @Override
    public void setupEvents() {
        rangeBar.setProgressChangedListener(new RangeBar.ProgressChangedListener() {
            @Override
            public void onProgressChanged(RangeBar view, int progress) {
                // Runs on each progress change; bar position 37 becomes goal 3700, which is what
                // the listener and the text receive. The listener is null-checked because it is
                // set only after construction.
                currentGoal = progress * PROGRESS_INTERVAL;
                if (mListener != null) {
                    mListener.onProgressChanged(currentGoal);
                }
                settingContentTv.setText(String.valueOf(currentGoal));
                AnalyticsTracker.getInstance().trackEvent("edit_goal", "goal", "Activity");
            }
        });
    }

    public void setOnProgressChangeListener(OnProgressChangedListener listener) {
        this.mListener = listener;
    }

    @Override
    public void setupViews(View contentView) {
        super.setupViews(contentView);
        rangeBar = (GoalRangeBar) contentView.findViewById(R.id.rangeSeekbar);

        // With saving off the bar does not restore its own position after recreation, so its
        // position comes only from initialRangeBar.
        rangeBar.setSaveEnabled(false);
        settingContentTv = (TextView) contentView.findViewById(R.id.textView_setting_content_hour);

        ptsTv = (TextView) contentView.findViewById(R.id.textView_setting_content_title);

        // Runs during the base constructor, after the views are bound, so the attribute colors
        // reach the title, the number and the bar.
        refreshColor(mContentColor);
        refreshBarColor(mBarColor);

    }
}
