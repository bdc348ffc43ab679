/*
 * Drives a screen that adds or edits one activity session, built on EditableValueActivity, whose
 * time, start and end fields hold values in seconds. The constructor stores the activity type and
 * default times and picks the starting selected index. prepare, reload and setTime each install a
 * fresh ActivitySessionMatcher, which loads the stored day for the current time and reports the
 * first live session overlapping the edited start/end range. createModel turns the field values
 * into an ActivityEditModel built with the default EventBus. setCallback registers this object on
 * that bus, and onEditFinished unregisters it once the finished event has been handled, so
 * setCallback has to run before an edit finishes.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.EditableValueView;
import com.obladex.prometheus.database.ActivityDayQueryManager;
import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.ActivitySession;
import com.squareup.otto.Subscribe;

import java.util.Calendar;
import java.util.Iterator;

public class ActivityAddSession extends EditableValueActivity {
    /**
     * Activity type code passed to the constructor and handed to the edit model unchanged.
     */
    public int activityType;
    public long defaultEnd;
    public long defaultStart;
    /**
     * Default time, start and end in seconds; the matcher multiplies a time by 1000 to get
     * milliseconds.
     */
    public long defaultTime;
    /**
     * Index passed to the edit model; it only changes in edit mode (see setSelectedIndex).
     */
    public int selectedIndex;

    /**
     * Looks up the day holding a given time once, at construction, then checks the live field
     * values against that day's sessions each time matches() runs.
     */
    public class ActivitySessionMatcher implements SessionEvent.Matcher {
        public ActivityDay day;
        public ActivitySession matchedSession;

        @Override
        public ActivitySession getSession() {
            return this.matchedSession;
        }

        // Finds the first non-deleted session of the day that overlaps the edited range.
        @Override
        public boolean matches() {
            // Cleared first so a failed match never leaves the session from an earlier call.
            this.matchedSession = null;
            ActivityDay activityDay = this.day;
            // No stored day, or a day without a session list, means nothing can overlap.
            if (activityDay == null || activityDay.getSessions() == null) {
                return false;
            }
            long longValue = ActivityAddSession.this.startTimeField.getValue().longValue();
            long longValue2 = ActivityAddSession.this.endTimeField.getValue().longValue();
            Iterator it = this.day.getSessions().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ActivitySession activitySession = (ActivitySession) it.next();
                if (!activitySession.isDeleted()) {
                    long startTime = activitySession.getStartTime();
                    long endTime = activitySession.getEndTime();
                    // Three overlap cases: the edited start lies in [start, end), the edited end
                    // lies in (start, end], or the edited range covers the whole session. With a
                    // session of 100–200, the ranges 150–250, 50–150 and 50–250 match in that
                    // order, while 200–300 matches none, so ranges that only touch do not count.
                    if (longValue >= startTime && longValue < endTime) {
                        this.matchedSession = activitySession;
                        break;
                    } else if (longValue2 > startTime && longValue2 <= endTime) {
                        this.matchedSession = activitySession;
                        break;
                    } else if (longValue < startTime && longValue2 > endTime) {
                        this.matchedSession = activitySession;
                        break;
                    }
                }
            }
            if (this.matchedSession != null) {
                return true;
            }
            return false;
        }

        /**
         * Converts j from seconds to milliseconds and reads the calendar date in the screen's
         * timezone offset, so the ISO date string names the local day. buildObj runs only when a
         * day was found.
         */
        public ActivitySessionMatcher(long j) {
            Calendar instance = Calendar.getInstance(TimeUtils2.getTimeZoneForOffset(ActivityAddSession.this.getTimezoneOffset()));
            instance.setTimeInMillis(1000 * j);
            this.day = ActivityDayQueryManager.getInstance().findActivityDayByDay(DateUtil.formatIsoDate(instance));
            ActivityDay activityDay = this.day;
            if (activityDay != null) {
                activityDay.buildObj();
            }
        }
    }

    @Override
    public void bindField(Field2<?> field2, EditableValueView editableValueView) {
        super.bindField(field2, editableValueView);
        // Only the time field's view is made read-only; the other fields keep whatever
        // super.bindField set.
        if (field2 == this.timeField) {
            editableValueView.setEditable(false);
        }
    }

    @Override
    public int getTimezoneOffsetForDate(String str) {
        // Prefers the offset stored on that date's ActivityDay and falls back to the inherited
        // offset when no day is stored.
        ActivityDay findByDate = ActivityDayQueryManager.getInstance().findActivityDayByDay(str);
        if (findByDate != null) {
            return findByDate.getTimezoneOffset();
        }
        return super.getTimezoneOffsetForDate(str);
    }

    public ActivityAddSession(Context context, int i, int i2, long j, long time, long endTime) {
        super(context, i);
        this.activityType = i2;
        this.defaultTime = j;
        this.defaultStart = time;
        this.defaultEnd = endTime;
        this.selectedIndex = getDefaultIndex();
    }

    @Override
    public long getDefaultTime() {
        return this.defaultTime;
    }

    @Override
    public int getEditTitleResId() {
        return R.string.edit_activity;
    }

    @Override
    public long getDefaultEnd() {
        return this.defaultEnd;
    }

    @Override
    public long getDefaultStart() {
        return this.defaultStart;
    }

    /**
     * Works in whole minutes: the end must not be later than the current minute, and end minus
     * start must be at least getMinDuration(). For example, start 600 s and end 1800 s give 10 and
     * 30 minutes, a span of 20.
     */
    @Override
    public boolean isValidRange() {
        long longValue = this.startTimeField.getValue().longValue() / 60;
        long endMinutes = this.endTimeField.getValue().longValue() / 60;
        return endMinutes <= System.currentTimeMillis() / 1000 / 60 && endMinutes - longValue >= getMinDuration();
    }

    @Override
    public int getActivityType() {
        return this.activityType;
    }

    @Override
    public int getMessageResId() {
        return R.string.tagging_activity_edit_message;
    }

    @Override
    public void setSelectedIndex(int i) {
        // Outside edit mode the index stays at its default.
        if (isEditMode()) {
            this.selectedIndex = i;
        }
    }

    @Override
    public int getDefaultIndex() {
        // In edit mode the default index is 2. The constructor also calls this, so isEditMode must
        // already answer correctly once super() returns.
        if (isEditMode()) {
            return 2;
        }
        return super.getDefaultIndex();
    }

    @Subscribe
    public void onEditFinished(EditFinishedEvent editFinishedEvent) {
        super.handleEditFinished(editFinishedEvent);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void prepare() {
        super.prepare();
        // The first matcher uses the default time, because the fields may not be loaded yet.
        setMatcher(new ActivitySessionMatcher(getDefaultTime()));
    }

    @Override
    public void reload() {
        super.reload();
        // The matcher is rebuilt from the reloaded time field before updateUi, so the UI reflects
        // the day now shown.
        setMatcher(new ActivitySessionMatcher(this.timeField.getValue().longValue()));
        updateUi();
    }

    @Override
    public int getTitleResId() {
        return R.string.tag_activity;
    }

    @Override
    public Intent createIntent(Context context) {
        // Casts the matched session to ActivitySession, so the session data must hold one.
        return TaggingIntents.newTagActivityIntent(context, getTimezoneOffset(), (ActivitySession) getSessionData().getSession());
    }

    @Override
    public void setCallback(StreamingCallback streamingCallback) {
        EventBus.getDefault().register(this);
        super.setCallback(streamingCallback);
    }

    @Override
    public FoodRequestHandler createModel() {
        // The model's date is the local day of the time field in the screen's timezone offset.
        Calendar instance = Calendar.getInstance(TimeUtils2.getTimeZoneForOffset(getTimezoneOffset()));
        instance.setTimeInMillis(this.timeField.getValue().longValue() * 1000);
        String formatIsoDate = DateUtil.formatIsoDate(instance);
        // Start and end seconds are narrowed to int. For start 3600 and end 5400, the duration is
        // 5400 - 3600 + 60 = 1860.
        int intValue = this.startTimeField.getValue().intValue();
        // The end minute is counted as part of the duration.
        int intValue2 = this.endTimeField.getValue().intValue() - intValue + 60;
        return new ActivityEditModel(EventBus.getDefault(), formatIsoDate, intValue, intValue2, getActivityType(), this.selectedIndex);
    }

    @Override
    public void setTime(long j) {
        super.setTime(j);
        // Runs after super.setTime so the new matcher reads the updated time field and looks up
        // the day for the new time.
        setMatcher(new ActivitySessionMatcher(this.timeField.getValue().longValue()));
    }
}
