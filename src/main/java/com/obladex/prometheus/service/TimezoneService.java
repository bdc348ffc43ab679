/*
 * Reads, stores and presents timezone changes through a lazily built singleton backed by
 * QueryManager. Offsets come either from saved Settings or from DateUtil for the phone itself.
 * Saved TimelineSession records are turned into StoryItem cards whose message and title come from
 * their before and after offsets. getTimezoneChanges builds a timestamp-to-TimeZone map for a
 * period, and findTimezoneChanges loads the change sessions of one day.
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

public class TimezoneService {
    private final QueryManager queryManager;
    private static volatile TimezoneService service;

    public static TimezoneService getInstance() {
        // Double-checked locking on the volatile field; the local copy saves a second volatile
        // read once the instance exists.
        TimezoneService tmp = service;
        if (tmp == null) {
            synchronized (TimezoneService.class) {
                if (service == null) {
                    service = new TimezoneService();
                }
            }
        }
        return service;
    }
    private TimezoneService() {
        queryManager =  QueryManager.getInstance();
    }

    /**
     * get current user's timezone offset
     */
    public int getLatestTimezoneOffset() {
        Settings settings = Settings.currentSettings();
        return settings.getTimezoneOffset();
    }

    /**
     * get current device's timezone offset
     */
    public int getCurrentTimezoneOffset() {
        return DateUtil.getCurrentTimezoneOffset();
    }

    public void saveTimezoneOnLocal(TimelineSession timezoneSession) {
        queryManager.save(timezoneSession);
    }

    public StoryItem convertTimezoneToStory(TimelineSession timelineSession) {
        StoryItem story = new StoryItem();
        story.setTimeStamp(timelineSession.getTimestamp());
        // Timezone change story item type
        story.setItemType(5);
        TimezoneChangeUIData timezoneChangeUIData = new TimezoneChangeUIData();
        // The avatar comes from the current profile, and the shown time is the session timestamp
        // formatted with the offset after the change.
        timezoneChangeUIData.setAvatarUrl(ProfileService.getInstance().getCurrentProfile().getAvatar());
        timezoneChangeUIData.setMessage(getInstance().buildTimezoneMessage(timelineSession.getBeforeTimezoneOffset(), timelineSession.getAfterTimezoneOffset()));
        timezoneChangeUIData.setTitle(getInstance().buildTimezoneCardTitle(timelineSession.getBeforeTimezoneOffset(), timelineSession.getAfterTimezoneOffset()));
        timezoneChangeUIData.setTime(TimeUtils.convertNormalTime(timelineSession.getTimestamp(), timelineSession.getAfterTimezoneOffset()));
        story.setData(timezoneChangeUIData);
        return story;

    }

    public String buildTimezoneMessage(int beforeTimezoneOffset, int afterTimezoneOffset) {
        String message;
        // Uses the absolute difference and picks the text by direction: before -1, after 2 gives a
        // difference of 3 with the forward text; equal offsets fall into the backward text with a
        // zero difference.
        String hours = DateUtil.getHoursString(Math.abs(afterTimezoneOffset - beforeTimezoneOffset));
        if (afterTimezoneOffset > beforeTimezoneOffset) {
            message = String.format(PrometheusApplication.getContext().getString(R.string.timezone_change_forward), hours);

        } else {
            message = String.format(PrometheusApplication.getContext().getString(R.string.timezone_change_backward), hours);

        }

        return message;
    }

    public String buildTimezoneCardTitle(int beforeTimezoneOffset, int afterTimezoneOffset) {
        // The title shows both offsets as timezone strings joined by an arrow, the old one first.
        return DateUtil.getTimezoneStringFromTimezoneOffset(beforeTimezoneOffset) + " --> " + DateUtil.getTimezoneStringFromTimezoneOffset(afterTimezoneOffset);
    }

    public SparseArray<TimeZone> getTimezoneChanges(long startTime) {
        // querySettingsBefore supplies the zone in force at the start, and
        // querySettingsChangesAfter supplies each later change.
        Settings firstChange = queryManager.querySettingsBefore(startTime);
        List<Settings> followingSettings = queryManager.querySettingsChangesAfter(startTime);


        SparseArray<TimeZone> timezoneChanges = new SparseArray<TimeZone>();

        int timezoneOffset;
        TimeZone tz;
        // With no earlier setting, key 0 takes the first later change's zone, or the system
        // default when there are none, so the map is never empty.
        if (firstChange == null) {
            if (followingSettings.size() > 0) {
                timezoneOffset = followingSettings.get(0).getTimezoneOffset();
                tz = DateUtil.getTimeZoneByOffset(timezoneOffset);
                timezoneChanges.put(0, tz);
            } else {
                timezoneChanges.put(0, TimeZone.getDefault());
            }
        } else {
            timezoneOffset = firstChange.getTimezoneOffset();
            tz = DateUtil.getTimeZoneByOffset(timezoneOffset);
            // Keys are timestamps narrowed to int; SparseArray keeps them sorted, and a later put
            // with the same timestamp replaces the earlier zone.
            timezoneChanges.put((int) firstChange.getTimestamp(), tz);
        }

        if (followingSettings != null) {
            for (Settings settings : followingSettings) {
                timezoneOffset = settings.getTimezoneOffset();
                tz = DateUtil.getTimeZoneByOffset(timezoneOffset);
                timezoneChanges.put((int) settings.getTimestamp(), tz);
            }
        }

        return timezoneChanges;
    }

    public List<TimelineSession> findTimezoneChanges(String date) {
        // Returns null, not an empty list, when the date has no timeline day.
        List<TimelineSession> timelineSessions = null;
        TimelineDay timelineDay = queryManager.findTimelineDay(date);
        if(timelineDay != null){
            // Timezone change session type
            timelineSessions = queryManager.findTimelineSessionsWithType(timelineDay.getId(), 100);
        }
        return timelineSessions;
    }



}
