/*
 * Inflates a highlights card and fills it in two calls: setTitleValues chooses the captions and
 * setValues fills the numbers and the date. setTitleValues separates the signed-in user (found by
 * comparing with ProfileService's current profile), two fixed handles and other users, while
 * setValues only separates the fixed handles from everyone else. For the fixed handles the card
 * shows today's average, today's record and the week record with the current date. Otherwise it
 * shows best-day score, total goals hit and best streak with the best day's date, or only the
 * current date when the statistics are missing or all zero.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.Statistics;
import com.obladex.prometheus.service.ProfileService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class ProfileHightView extends RelativeLayout {

    private TextView bestdayScoreTv;
    private TextView todayStirkeTv;
    private TextView bestStrikeTv;
    private TextView bestMonthTv;
    private TextView bestYearTv;
    private TextView bestDayTitleTv;
    private TextView hitGoalTitleTv;
    private TextView bestStrikeTitleTv;
    private SimpleDateFormat mDateFormat;
    private TextView highlightTitle;
    private View bestStrikeContainer;
    private TextView evlariaTodayRecordTv;
    private TextView evlariaWeekRecordTv;

    public ProfileHightView(Context context) {
        super(context);
        init(context, null);
    }

    public ProfileHightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.widget_highlight_card, this, true);
            bestdayScoreTv = (TextView) findViewById(R.id.bestday_score);
            todayStirkeTv = (TextView) findViewById(R.id.today_goal_times);
            bestStrikeContainer=findViewById(R.id.best_strike);
            bestStrikeTv = (TextView) bestStrikeContainer.findViewById(R.id.best_strike_goal_times);
            bestMonthTv = (TextView) findViewById(R.id.bestday_month);
            bestYearTv = (TextView) findViewById(R.id.bestday_year);
            bestDayTitleTv = (TextView) findViewById(R.id.bestday_title);
            hitGoalTitleTv = (TextView) findViewById(R.id.today_goal_title);
            bestStrikeTitleTv=(TextView)findViewById(R.id.best_strike_title);
            highlightTitle=(TextView)findViewById(R.id.highlight_index);
            evlariaTodayRecordTv=(TextView)findViewById(R.id.evlaria_today_record);
            evlariaWeekRecordTv=(TextView)findViewById(R.id.evlaria_week_strike);

            // The pattern puts a comma between day and year, and setValues splits on it. data[0]
            // is then the month and day, and data[1] is the year with its leading space. This
            // constructor uses the default locale.
            mDateFormat = new SimpleDateFormat("MMM dd, yyyy");

    }

    /**
     * Returns without change for a null profile. The fixed-handle branch reads statistics without
     * a check, so callers must pass it for those handles. For other profiles a null statistics
     * falls through to the current-date display.
     */
    public void setValues(Statistics statistics, Profile profile) {
        if (profile==null)
            return;

        String handle = profile.getHandle();
        // Here the today-goals text and the whole best-streak container are hidden, and the three
        // views show community figures. The date comes from the current time, not from a stored
        // timestamp.
        if (isAverageUser(handle)) {
            bestdayScoreTv.setText(PrometheusUtils.convertNumber2Formed(statistics.getEvlariaTodayAverage()));
            todayStirkeTv.setVisibility(GONE);
            evlariaTodayRecordTv.setText(PrometheusUtils.convertNumber2Formed(statistics.getEvlariaTodayRecord()));
            bestStrikeContainer.setVisibility(GONE);
            evlariaWeekRecordTv.setText(PrometheusUtils.convertNumber2Formed(statistics.getEvlariaWeekRecord()));
            String[] data = DateUtil.convertTimestampDateStringWithFormat(DateUtil.getCurrentTimeInSeconds(),DateUtil.getTimeZoneOffset(TimeZone.getDefault(), Calendar.getInstance().getTimeInMillis()), mDateFormat).split(",");
            setBestDayTv(data[0]);
            bestYearTv.setText(data[1]);
        }
        else {
            // The two community record views are hidden for every profile other than the fixed
            // handles.
            evlariaTodayRecordTv.setVisibility(GONE);
            evlariaWeekRecordTv.setVisibility(GONE);
            // checkStatistics returns true only when every field is zero, which is handled like
            // missing data. In that case the numeric views keep their previous text and only the
            // date is set to today.
            if ((statistics != null) && !checkStatistics(statistics)) {
                bestdayScoreTv.setText(PrometheusUtils.convertNumber2Formed(statistics.getBestRecords()));
                todayStirkeTv.setText("" + statistics.getTotalGoalsHit());
                bestStrikeTv.setText("" + statistics.getBestStreak());
                // getBestTimeStamp goes in the same argument position as getCurrentTimeInSeconds
                // in the other branches. The offset is taken for the current instant in the
                // default time zone.
                String[] data = DateUtil.convertTimestampDateStringWithFormat(statistics.getBestTimeStamp(),DateUtil.getTimeZoneOffset(TimeZone.getDefault(), Calendar.getInstance().getTimeInMillis()), mDateFormat).split(",");
                setBestDayTv(data[0]);
                bestYearTv.setText(data[1]);
            } else {
                String[] data = DateUtil.convertTimestampDateStringWithFormat(DateUtil.getCurrentTimeInSeconds(),DateUtil.getTimeZoneOffset(TimeZone.getDefault(), Calendar.getInstance().getTimeInMillis()), mDateFormat).split(",");
                setBestDayTv(data[0]);
                bestYearTv.setText(data[1]);
            }
        }
    }

    private void setBestDayTv(String date) {
        bestMonthTv.setText(date);
    }

    private boolean isAverageUser(String handle) {
     	if ("missfit".equals(handle) || "misterfit".equals(handle))
    		return true;
    	else
    		return false;
    }

    /**
     * True only when all six fields are zero. A single nonzero field, for example a best streak of
     * 1 with everything else 0, makes it false, so the stored values are shown.
     */
    private boolean checkStatistics(Statistics statistics) {
        boolean result = statistics.getBestRecords() == 0 && statistics.getBestStreak() == 0
                && statistics.getBestTimeStamp() == 0 && statistics.getTotalGoalsHit() == 0
                && statistics.getLifetimeDistance() == 0.0f && statistics.getDescription() == 0;
        return result;
    }

    /**
     * A null handle counts as not current. getCurrentProfile must return non-null here.
     */
    private boolean isCurrentUser(String handle) {
        if (handle != null) {
            return handle.equals(ProfileService.getInstance().getCurrentProfile().getHandle());
        } else {
             return false;
        }
    }

    /**
     * The current-user check comes first, so a signed-in user whose handle is one of the fixed
     * ones gets the personal captions. For other users the title is the handle, then an
     * apostrophe-s, then the localized title; the handle runner gives "runner's " followed by the
     * title string.
     */
    public void setTitleValues(Profile profile) {
        if (profile == null)
            return;

        if (isCurrentUser(profile.getHandle())) {
            bestDayTitleTv.setText(R.string.profile_hightlight_your_best_day);
            hitGoalTitleTv.setText(R.string.profile_hightlight_total_goals);
            bestStrikeTitleTv.setText(R.string.profile_hightlight_best_strike);
            highlightTitle.setText(R.string.social_highlightview_title);
        } else {
            if (isAverageUser(profile.getHandle())) {
                bestDayTitleTv.setText(R.string.profile_evlaria_today_average);
                hitGoalTitleTv.setText(R.string.profile_evlaria_today_record);
                bestStrikeTitleTv.setText(R.string.profile_evlaria_week_average);
                highlightTitle.setText(R.string.social_highlightview_title);
            }
            else
            {
                bestDayTitleTv.setText(R.string.profile_hightlight_your_best_day);
                hitGoalTitleTv.setText(R.string.profile_hightlight_total_goals);
                bestStrikeTitleTv.setText(R.string.profile_hightlight_best_strike);
                highlightTitle.setText(profile.getHandle() + "'s " + getContext().getResources().getString(R.string.social_highlightview_title));
            }

        }

    }
}
