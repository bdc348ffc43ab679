/*
 * Reads and writes timeline days and timezone-change sessions through the shared QueryManager, and
 * turns a timezone change into a home-screen story card. A lazily loaded holder class supplies the
 * single instance. Timezone offsets are stored as ints and formatted through DateUtil.
 * getTimezoneChanges builds a timestamp-keyed map of the zones in effect from a given start time
 * onward.
 */
package com.obladex.prometheus.service;

import android.util.SparseArray;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.TimeUtils;
import com.obladex.prometheus.database.QueryManager;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.model.TimelineDay;
import com.obladex.prometheus.model.TimelineSession;
import com.obladex.prometheus.ui.home.uidata.StoryItem;
import com.obladex.prometheus.ui.home.uidata.TimezoneChangeUIData;

import java.util.List;
import java.util.TimeZone;

public class TimelineDayService {

    private final QueryManager mQueryManager;

    private TimelineDayService() {
        mQueryManager = QueryManager.getInstance();
    }

    /**
     * The JVM initializes this holder class on the first getInstance() call, so the instance is
     * built lazily and only once, with no explicit locking.
     */
    private static class TimelineDayServerHolder {
        private static TimelineDayService instance = new TimelineDayService();
    }

    public static TimelineDayService getInstance() {
        return TimelineDayServerHolder.instance;
    }

    /**
     * Returns the stored day for date. If none exists, it returns null unless create is true. In
     * that case the new day gets the current day string and current timezone offset from DateUtil,
     * and it is saved before being returned.
     */
    public TimelineDay queryTimelineDay(String date, boolean create) {
        TimelineDay day = mQueryManager.findTimelineDay(date);
        if (day == null && create) {
            day = new TimelineDay();
            day.setDate(DateUtil.getCurrentDayString());
            day.setTimezoneOffset(DateUtil.getCurrentTimezoneOffset());
            mQueryManager.save(day);
        }
        return day;
    }

    public void saveTimelineDay(TimelineDay day) {
        mQueryManager.save(day);
    }

    /**
     * Reads the offset from the current Settings record rather than from the device's clock.
     */
    public int getLatestTimezoneOffset() {
        Settings setting = Settings.currentSettings();
        return setting.getTimezoneOffset();
    }

    public void saveTimezoneSession(TimelineSession session) {
        mQueryManager.save(session);
    }

    /**
     * Builds a card keyed by the session timestamp. The title shows the before and after zones,
     * the message shows the size and direction of the shift, and the time is rendered in the after
     * offset.
     */
    public StoryItem convertTimezoneToStory(TimelineSession session) {
        StoryItem storyCard = new StoryItem();
        storyCard.setTimeStamp(session.getTimestamp());
        // item type 5 is the timezone change card
        storyCard.setItemType(5);

        TimezoneChangeUIData cardData = new TimezoneChangeUIData();
        cardData.setAvatarUrl(ProfileService.getInstance().getCurrentProfile().getAvatar());
        cardData.setMessage(buildTimezoneMessage(session.getBeforeTimezoneOffset(), session.getAfterTimezoneOffset()));
        cardData.setTitle(buildTimezoneCardTitle(session.getBeforeTimezoneOffset(), session.getAfterTimezoneOffset()));
        cardData.setTime(TimeUtils.convertNormalTime(session.getTimestamp(), session.getAfterTimezoneOffset()));
        storyCard.setData(cardData);
        return storyCard;
    }

    /**
     * The hour count comes from the absolute difference and the direction from the sign. From 3 to
     * 5 gives the forward text with getHoursString(2); from 5 to 3 gives the backward text with
     * getHoursString(2). Equal offsets fall to the backward text with 0.
     */
    public String buildTimezoneMessage(int fromTimezone, int toTimezone) {
        String hours = DateUtil.getHoursString(Math.abs(toTimezone - fromTimezone));
        String message;
        if (toTimezone > fromTimezone) {
            message = String.format(PrometheusApplication.getContext().getString(R.string.timezone_change_forward), hours);
        } else {
            message = String.format(PrometheusApplication.getContext().getString(R.string.timezone_change_backward), hours);
        }
        return message;
    }

    public String buildTimezoneCardTitle(int fromTimezone, int toTimezone) {
        return DateUtil.getTimezoneStringFromTimezoneOffset(fromTimezone) + " --> " + DateUtil.getTimezoneStringFromTimezoneOffset(toTimezone);
    }

    /**
     * Keys are timestamps cast to int, each mapping to the zone in effect from that time on. The
     * first entry comes from the last settings before startTime, at that settings' own timestamp.
     * Without such settings, the first entry sits at key 0 and uses the first later change's
     * offset, or the device default when there are no later changes. Example: no earlier settings
     * and changes at t1 and t2 give 0→zone(t1), t1→zone(t1), t2→zone(t2).
     */
    public SparseArray<TimeZone> getTimezoneChanges(long startTime) {
        Settings beforeSettings = mQueryManager.querySettingsBefore(startTime);
        List<Settings> changeSettings = mQueryManager.querySettingsChangesAfter(startTime);

        SparseArray<TimeZone> timezoneChanges = new SparseArray<TimeZone>();
        if (beforeSettings == null) {
            if (changeSettings.size() > 0){
                int offset = changeSettings.get(0).getTimezoneOffset();
                TimeZone timezone = DateUtil.getTimeZoneByOffset(offset);
                timezoneChanges.put(0, timezone);
            } else {
                timezoneChanges.put(0, TimeZone.getDefault());
            }
        } else {
            int offset = beforeSettings.getTimezoneOffset();
            TimeZone timezone = DateUtil.getTimeZoneByOffset(offset);
            timezoneChanges.put((int)beforeSettings.getTimestamp(), timezone);
        }

        if (changeSettings != null) {
            for (Settings settings : changeSettings) {
                int offset = settings.getTimezoneOffset();
                TimeZone timezone = DateUtil.getTimeZoneByOffset(offset);
                timezoneChanges.put((int)settings.getTimestamp(), timezone);
            }
        }
        return timezoneChanges;
    }

    /**
     * Returns null rather than an empty list when no timeline day exists for date.
     */
    public List<TimelineSession> findTimezoneChanges(String date) {
        TimelineDay day = mQueryManager.findTimelineDay(date);
        if (day != null) {
            // session type 100 marks a timezone change
            return mQueryManager.findTimelineSessionsWithType(day.getId(), 100);
        } else {
            return null;
        }
    }

}
