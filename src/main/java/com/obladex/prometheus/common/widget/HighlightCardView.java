/*
 * Shows a profile's highlights card: a heading, a best-day value with its date, a streak count, a
 * goals-met count and, for the current user, an average-sleep readout with a circular progress
 * ring. Construction inflates the card layout into this vertical LinearLayout, caches its child
 * views, and prepares the goal-met icon and the date format. setValue is the public entry point.
 * It picks figures out of Statistics according to the kind of profile and hands them to the
 * private setters. Average-user profiles get daily and weekly figures with no icons, while other
 * profiles show their own best values.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.Statistics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import unnamed.CalorieCalculator;
import unnamed.NetworkUtils;

public class HighlightCardView extends LinearLayout {
  public TextView mBestDayTitleTv;
  public TextView mBestDayPointTv;
  public TextView mGoalMetTitleTv;
  public TextView mBestStrikeTitleTv;
  public TextView mGoalMetTv;
  public TextView mBestStrikeTv;

  public TextView mBestDayDateTv;
  public TextView mBestDayYearTv;

  public TextView mAverageSleepTv;
  public ImageView mBestStrikeIv;

  public TextView mHighlightsTitle;
  public SimpleDateFormat mDateFormat;
  public Drawable mGoalMetDrawable;

  public CircleProgressView mAverageSleepProgressView;
  public View mAverageSleepContainer;

  public HighlightCardView(Context context) {
    super(context);
    init(context, null);
  }

  public HighlightCardView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  /**
   * Converts the integer score to float and returns String.valueOf of CalorieCalculator.toMetUnits
   * applied to it; no other formatting is done here.
   */
  private String getDisplayPoint(int point) {
    float absPoint = (float) point;
    return String.valueOf(CalorieCalculator.toMetUnits(absPoint));
  }

  /**
   * Shared by both constructors. Inflating with attachToRoot true makes the layout's children
   * children of this view, so initView must run after it or its lookups find nothing.
   */
  private void init(Context context, AttributeSet attrs) {
    ViewGroup.LayoutParams params =
      new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    setLayoutParams(params);
    setGravity(Gravity.CENTER_HORIZONTAL);
    setOrientation(VERTICAL);

    LayoutInflater.from(context).inflate(R.layout.widget_highlight_card, this, true);
    initView();
    mGoalMetDrawable = ContextCompat.getDrawable(context, R.drawable.ic_profile_highlight_goal_met);
    // Bounds must be set because setCompoundDrawablesRelative in setGoalMet draws the drawable at
    // its existing bounds, which start out empty.
    mGoalMetDrawable.setBounds(0, 0, mGoalMetDrawable.getIntrinsicWidth(),
      mGoalMetDrawable.getIntrinsicHeight());

    // The comma in this pattern is what setBestDay splits on, so changing the pattern means
    // changing that split too.
    mDateFormat = new SimpleDateFormat("MMM dd, yyyy");
  }

  /**
   * Each id must exist in the inflated card layout, and each cast must match the view type
   * declared there.
   */
  private void initView() {
    mBestDayPointTv = (TextView) findViewById(R.id.tv_best_day_point);
    mGoalMetTv = (TextView) findViewById(R.id.tv_goal_met);
    mBestStrikeTv = (TextView) findViewById(R.id.tv_best_strike);
    mBestDayDateTv = (TextView) findViewById(R.id.tv_best_day_date);
    mBestDayYearTv = (TextView) findViewById(R.id.tv_best_day_year);
    mBestDayTitleTv = (TextView) findViewById(R.id.tv_best_day_title);
    mGoalMetTitleTv = (TextView) findViewById(R.id.tv_goal_met_title);
    mBestStrikeTitleTv = (TextView) findViewById(R.id.tv_best_strike_title);
    mHighlightsTitle = (TextView) findViewById(R.id.tv_highlight_card_title);
    mAverageSleepTv = (TextView) findViewById(R.id.tv_average_sleep);
    mAverageSleepContainer = findViewById(R.id.container_average_sleep);
    mBestStrikeIv = (ImageView) findViewById(R.id.iv_best_strike);
    mAverageSleepProgressView = (CircleProgressView) findViewById(R.id.average_sleep_circle_progress);
  }

  /**
   * Both arguments are seconds. Whole hours and leftover minutes are shown, with numbers at 28dp
   * and unit strings at 12dp. For example, 27000 s gives 7 and 30, so both parts appear with a
   * space between. 7200 s gives 2 and 0, so only the hour part appears. 1500 s gives 0 and 25, so
   * only minutes appear. Under one hour the minute part always appears, even when it is 0.
   */
  private void setAverageSleep(int averageSleep, int goalInSecond) {
    int hour = averageSleep / (60 * 60);
    int minute = (averageSleep % (60 * 60)) / 60;
    String hourText = String.valueOf(hour);
    String minuteText = String.valueOf(minute);
    String hourChar = getContext().getResources().getString(R.string.hours_shortest);
    String minutesChar = getContext().getResources().getString(R.string.minutes_shortest);
    SpannableStringBuilder ssb = new SpannableStringBuilder();
    if (hour > 0) {
      NetworkUtils.appendWithSpan(ssb, hourText, new AbsoluteSizeSpan(28, true));
      NetworkUtils.appendWithSpan(ssb, hourChar, new AbsoluteSizeSpan(12, true));
    }
    if ((hour == 0) || (minute > 0)) {
      if (hour != 0) {
        ssb.append(" ");
      }
      NetworkUtils.appendWithSpan(ssb, minuteText, new AbsoluteSizeSpan(28, true));
      NetworkUtils.appendWithSpan(ssb, minutesChar, new AbsoluteSizeSpan(12, true));
    }
    mAverageSleepTv.setText(ssb);
    // The ring gets the raw seconds against the goal, not the rounded values shown as text.
    mAverageSleepProgressView.setProgress(averageSleep, goalInSecond, 1);
  }

  private void setBestDay(int point, long records) {
    mBestDayPointTv.setText(getDisplayPoint(point));
    // The timestamp is shifted by the default time zone's offset at the current moment, then
    // formatted with mDateFormat.
    String displayDate = DateUtil.convertTimestampDateStringWithFormat(records,
      DateUtil.getTimeZoneOffset(TimeZone.getDefault(), Calendar.getInstance().getTimeInMillis()), mDateFormat);
    // "MMM dd, yyyy" is split into the day part and the year part
    String[] split = displayDate.split(",");
    // The text before the comma holds month and day; the year part after it keeps the leading
    // space from the pattern.
    mBestDayDateTv.setText(split[0]);
    mBestDayYearTv.setText(split[1]);
  }

  private void setBestStrike(int bestStrike, boolean showIcon) {
    // GONE rather than INVISIBLE, so a hidden icon takes no space in the row.
    mBestStrikeIv.setVisibility(showIcon ? VISIBLE : GONE);
    mBestStrikeTv.setText(String.valueOf(bestStrike));
  }

  /**
   * A null profile leaves every title as inflated. The current user and other users share the
   * three item titles and differ only in the heading, which for others is their handle inserted
   * into a format string.
   */
  private void setCardTitle(Profile profile) {
    if (profile != null) {
      if (profile.isCurrentUser()) {
        mBestDayTitleTv.setText(R.string.profile_hightlight_your_best_day);
        mGoalMetTitleTv.setText(R.string.profile_hightlight_total_goals);
        mBestStrikeTitleTv.setText(R.string.profile_hightlight_best_strike);
        mHighlightsTitle.setText(R.string.my_highlights);
      } else if (profile.isAverageUser()) {
        mBestDayTitleTv.setText(R.string.profile_evlaria_today_average);
        mGoalMetTitleTv.setText(R.string.profile_evlaria_today_record);
        mBestStrikeTitleTv.setText(R.string.profile_evlaria_week_average);
        mHighlightsTitle.setText(R.string.social_highlightview_title);
      } else {
        mBestDayTitleTv.setText(R.string.profile_hightlight_your_best_day);
        mGoalMetTitleTv.setText(R.string.profile_hightlight_total_goals);
        mBestStrikeTitleTv.setText(R.string.profile_hightlight_best_strike);
        String highlights = getContext().getResources().getString(R.string.someones_highlights, profile.getHandle());
        mHighlightsTitle.setText(highlights);
      }
    }
  }

   private void setGoalMet(int goalMet, boolean showIcon) {
    // Passing null removes the start drawable; the relative variant places the icon at the start
    // side, which flips in right-to-left layouts.
    mGoalMetTv.setCompoundDrawablesRelative(showIcon ? mGoalMetDrawable : null, null, null, null);
    mGoalMetTv.setText(String.valueOf(goalMet));
  }

  /**
   * If statistics is null, every figure stays 0 and the best-day date is the current time.
   * todayGoal is in seconds and only reaches the sleep ring. profile is read without a null check
   * here.
   */
  public void setValue(Profile profile, Statistics statistics, int todayGoal) {
    int point = 0;
    int bestStrike = 0;
    int goalMet = 0;
    int avgSleep = 0;
    int records = DateUtil.getCurrentTimeInSeconds();
    if (statistics != null) {
      // Average-user profiles reuse the three slots: today average as the best-day value, today
      // record as goals met, and week record as the streak. The date stays at now and sleep stays
      // 0.
      if (profile.isAverageUser()) {
        point = statistics.getEvlariaTodayAverage();
        goalMet = statistics.getEvlariaTodayRecord();
        bestStrike = statistics.getEvlariaWeekRecord();
        records = DateUtil.getCurrentTimeInSeconds();
      } else {
        bestStrike = statistics.getBestStreak();
        goalMet = statistics.getTotalGoalsHit();
        avgSleep = (int) statistics.getAverageSleep();
        // A zero best timestamp means no best day is recorded, so the point stays 0 and the date
        // falls back to now rather than formatting timestamp 0.
        if (statistics.getBestTimeStamp() != 0) {
          point = statistics.getBestRecords();
          records = statistics.getBestTimeStamp();
        }
      }
    }
    // True for every profile that is not an average user, including other users, so icons show for
    // them as well.
    boolean isCurrentUser = !profile.isAverageUser();
    setCardTitle(profile);
    setBestDay(point, records);
    setBestStrike(bestStrike, isCurrentUser);
    setGoalMet(goalMet, isCurrentUser);

    // Only the current user sees the sleep section; for everyone else it is GONE and
    // setAverageSleep is skipped.
    if (profile.isCurrentUser()) {
      mAverageSleepContainer.setVisibility(VISIBLE);
      setAverageSleep(avgSleep, todayGoal);
    } else {
      mAverageSleepContainer.setVisibility(GONE);
    }
  }
}
