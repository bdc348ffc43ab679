/*
 * Gives timeline access to days and timezone-change sessions, backed by the QueryManager instance
 * captured at construction and exposed as a singleton held in a nested class. It loads or creates
 * days by date string and lists a day's sessions. It also turns a session into a story item with
 * localized text about the offset change, and builds a timestamp-to-TimeZone map from the settings
 * around a moment.
 */
package unnamed;

import android.util.SparseArray;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.model.TimelineDay;
import com.obladex.prometheus.model.TimelineSession;
import com.obladex.prometheus.ui.home.uidata.StoryItem;

import java.util.List;
import java.util.TimeZone;

public class TimelineManager {
    public final QueryManager repository;

    public static TimelineManager getInstance() {
        return SingletonHolder.get();
    }

    public TimelineManager() {
        this.repository = QueryManager.getInstance();
    }

    /**
     * Returns the stored day. When there is none and create is true, it builds a day with the
     * current timezone offset and saves it first; otherwise it returns null.
     */
    public TimelineDay getOrCreateDay(String dayValue, boolean create) {
        TimelineDay day = this.repository.getTimelineDayByDate(dayValue);
        if (day == null && create) {
            day = new TimelineDay();
            day.setDate(dayValue);
            day.setTimezoneOffset(DateUtil.getCurrentTimezoneOffset());
            this.repository.save((Object) day);
        }
        return day;
    }

    /**
     * Returns null, not an empty list, when no day exists for the date.
     */
    public List<TimelineSession> getSessions(String dayValue) {
        TimelineDay day = this.repository.getTimelineDayByDate(dayValue);
        List<TimelineSession> sessions = null;
        if (day != null) {
            sessions = this.repository.getTimelineSessions(day.getId(), 100);
        }
        return sessions;
    }

    public void addSession(TimelineSession session) {
        this.repository.save(session);
    }

    /**
     * Takes the offset from the current Settings rather than from the device clock.
     */
    public int currentTimezoneOffset() {
        return Settings.currentSettings().getTimezoneOffset();
    }

    /**
     * Builds a story item of type 5 with the profile avatar. The title and description come from
     * the session's before and after offsets, and the time text is formatted in the after offset.
     */
    public StoryItem buildSessionItem(TimelineSession session) {
        StoryItem item = new StoryItem();
        item.setTimestamp((long) session.getTimestamp());
        item.setType(5);
        StoryContent content = new StoryContent();
        content.setAvatar(ProfileManager.getInstance().getProfile().getAvatar());
        content.setTitle(
                describeTimezoneChange(
                        session.getBeforeTimezoneOffset(),
                        session.getAfterTimezoneOffset()
                )
        );
        content.setDescription(
                formatOffsetRange(
                        session.getBeforeTimezoneOffset(),
                        session.getAfterTimezoneOffset()
                )
        );
        content.setTimeText(TimeUtils2.formatTime(session.getTimestamp(), session.getAfterTimezoneOffset()));
        item.setContent(content);
        return item;
    }

    /**
     * The direction of the change picks forward or backward wording, and the absolute gap fills
     * it. Offsets 1 and 3 pick forward with a gap of 2, while equal offsets fall to backward.
     */
    public String describeTimezoneChange(int beforeOffset, int afterOffset) {
        int delta = Math.abs(afterOffset - beforeOffset);
        String diffText = DateUtil.formatHoursDuration(delta);
        if (afterOffset > beforeOffset) {
            return String.format(PrometheusApplication.getAppContext().getString(R.string.timezone_change_forward), new Object[]{diffText});
        }
        return String.format(PrometheusApplication.getAppContext().getString(R.string.timezone_change_backward), new Object[]{diffText});
    }

    /**
     * Joins the before and after offsets, each formatted by DateUtil, with an arrow.
     */
    public String formatOffsetRange(int beforeOffset, int afterOffset) {
        return DateUtil.formatGmtOffset((double) beforeOffset) + " --> " + DateUtil.formatGmtOffset((double) afterOffset);
    }

    public void saveDay(TimelineDay day) {
        this.repository.save((Object) day);
    }

    /**
     * Maps timestamps, cast to int, to zones. An earlier setting keys its own zone by its
     * timestamp. Without one, key 0 gets the first later setting's zone, or the default zone when
     * there are no later settings. Each later setting then adds an entry, and a repeated timestamp
     * overwrites the earlier entry.
     */
    public SparseArray<TimeZone> getTimeZones(long dayValue) {
        Settings beforeSetting = this.repository.findSettingsAtOrBefore(dayValue);
        List<Settings> laterSettings = this.repository.getSettingsAfter(dayValue);
        SparseArray<TimeZone> timezones = new SparseArray();
        int beforeOffset = 0;
        if (beforeSetting == null) {
            if (laterSettings.size() > 0) {
                timezones.put(beforeOffset, DateUtil.getTimeZoneFromOffset(((Settings) laterSettings.get(0)).getTimezoneOffset()));
            } else {
                timezones.put(beforeOffset, TimeZone.getDefault());
            }
        } else {
            TimeZone timeZone = DateUtil.getTimeZoneFromOffset(beforeSetting.getTimezoneOffset());
            timezones.put((int) beforeSetting.getTimestamp(), timeZone);
        }
        if (laterSettings != null) {
            for (Settings afterSetting : laterSettings) {
                TimeZone zone = DateUtil.getTimeZoneFromOffset(afterSetting.getTimezoneOffset());
                timezones.put((int) afterSetting.getTimestamp(), zone);
            }
        }
        return timezones;
    }

    /**
     * Holds the instance created when this nested class is first loaded.
     */
    public static class SingletonHolder {
        public static TimelineManager INSTANCE = new TimelineManager();

        public static TimelineManager get() {
            return INSTANCE;
        }
    }
}
