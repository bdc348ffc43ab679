/*
 * Tags a new activity session for a given date, start and end, with the activity type fixed at
 * construction. Overlap checking loads the stored ActivityDay for the selected date and compares
 * the chosen start and end with that day's non-deleted sessions. The checker is rebuilt when the
 * date or the overlapped session changes. commitEdit registers this editor on the UI bus before
 * the use case runs, and the Subscribe method forwards the resulting event and then unregisters.
 */
package com.obladex.prometheus.ui.home.tagging;

import android.content.Context;
import android.content.Intent;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.BusProvider;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.TimeUtils;
import com.obladex.prometheus.common.widget.EditableValueView;
import com.obladex.prometheus.database.ActivityDayQueryManager;
import com.obladex.prometheus.domain.UseCase;
import com.obladex.prometheus.domain.tagsession.TagActivitySessionEvent;
import com.obladex.prometheus.domain.tagsession.TagActivitySessionUseCaseImpl;
import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.ActivitySession;
import com.squareup.otto.Subscribe;

import java.util.Calendar;
import java.util.TimeZone;

public class TagActivityDetailsEditor extends BaseActivityDetailsEditor {
    private int mActivityType;
    private long mDateTime;
    private long mStartTime;
    private long mEndTime;
    private int mIntensity;

    public TagActivityDetailsEditor(Context context, int timezoneOffset, int activityType, long dateTime, long startTime, long endTime) {
        super(context, timezoneOffset);
        mActivityType = activityType;
        mDateTime = dateTime;
        mStartTime = startTime;
        mEndTime = endTime;
        // Calls the overridable getInitIntensity, so with an intensity field the tag starts at 2;
        // otherwise the inherited value is used.
        mIntensity = getInitIntensity();
    }

    @Override
    public void initialize() {
        super.initialize();
        // Replaces the never-overlap checker from super, using the initial date converted to a day
        // string in the editor's timezone.
        setOverlapChecker(new TimeOverlapChecker(getInitDate()));
    }

    @Override
    protected void onValueFieldViewBuilt(ValueField<?> valueField, EditableValueView editableValueView) {
        super.onValueFieldViewBuilt(valueField, editableValueView);
        // The date field is shown but locked, so the day being tagged cannot be changed in this
        // view.
        if (valueField == mDateField) {
            editableValueView.setEditable(false);
        }
    }

    @Override
    protected int getActivityType() {
        return mActivityType;
    }

    @Override
    public int getInitIntensity() {
        // if this is from tagging and has intensity field we need to give it a initial value
        return isHasIntensityField() ? 2 : super.getInitIntensity();
    }

    @Override
    public void setIntensity(int intensity) {
        // Without an intensity field the value is ignored, and mIntensity keeps its initial value.
        if (isHasIntensityField()) {
            mIntensity = intensity;
        }
    }

    @Override
    protected long getInitDate() {
        return mDateTime;
    }

    @Override
    protected long getInitStartTime() {
        return mStartTime;
    }

    @Override
    protected long getInitEndTime() {
        return mEndTime;
    }

    @Override
    public int getConfirmButtonTextResId() {
        return R.string.tag_activity;
    }

    @Override
    public int getJumpButtonTextResId() {
        return R.string.edit_activity;
    }

    @Override
    public int getJumpMessageResId() {
        return R.string.tagging_activity_edit_message;
    }

    @Override
    public void onOverlappedSessionChanged() {
        super.onOverlappedSessionChanged();
        // initialize the overlap checker again for the current date
        setOverlapChecker(new TimeOverlapChecker(mDateField.getValue()));
        onDetailsChanged();
    }

    @Override
    public Intent getEditOverlappedSessionIntent(Context context) {
        // Valid only after checkOverlap returned true; the cast relies on TimeOverlapChecker being
        // the installed checker.
        return EditionIntentCreator.createEditActivityIntent(context, getTimezoneOffset(),
                (ActivitySession)getOverlapChecker().getOverlappedSession());
    }

    @Override
    public void commitEdit(ResultListener listener) {
        // Registration comes before execute, so the completion event can be delivered even if it
        // is posted at once.
        BusProvider.getUIBusInstance().register(this);
        super.commitEdit(listener);
    }

    @Override
    protected UseCase createCommitUseCase() {
        TimeZone timezone = TimeUtils.getTimeZoneByOffset(getTimezoneOffset());
        Calendar calendar = Calendar.getInstance(timezone);
        calendar.setTimeInMillis(mDateField.getValue() * 1000);     // to ms
        String date = DateUtil.dateFormat(calendar);
        int startTimeOfDay = (int) (long) mStartTimeField.getValue();
        // Field values are in seconds, and the added 60 counts the end minute. Example: start 3600
        // and end 5340 give 1740 + 60 = 1800.
        int duration = (int) (mEndTimeField.getValue() - mStartTimeField.getValue()) + 60;
        int activityType = getActivityType();
        int activityIntensity = mIntensity;
        return new TagActivitySessionUseCaseImpl(BusProvider.getUIBusInstance(), date, startTimeOfDay,
                duration, activityType, activityIntensity);
    }

    @Override
    protected boolean isTimeValid() {
        // Valid when the end is not after the current minute since the epoch and the span reaches
        // the minimum gap. Example: start 600 s and end 1800 s give 10 and 30 minutes, a gap of
        // 20.
        long startTime = mStartTimeField.getValue() / 60;            // to minutes
        long endTime = mEndTimeField.getValue() / 60;                // to minutes
        long nowInMinutes = System.currentTimeMillis() / 1000 / 60;
        return  (endTime <= nowInMinutes && endTime - startTime >= getLeastTimeGapInMinutes());
    }

    @Override
    protected void onDateChanged(long newDate) {
        super.onDateChanged(newDate);
        setOverlapChecker(new TimeOverlapChecker(mDateField.getValue()));
    }

    @Override
    protected int getTimezoneOffsetOfDate(String dateString) {
        // A stored day's own offset takes precedence over the inherited lookup.
        ActivityDay day = ActivityDayQueryManager.getInstance().findActivityDayByDay(dateString);
        if (day != null) {
            return day.getTimezoneOffset();
        }
        return super.getTimezoneOffsetOfDate(dateString);
    }

    @Subscribe
    public void onEditFinished(TagActivitySessionEvent event) {
        // Unregisters after each result, so the next commitEdit must register again, which its
        // override does.
        super.onEditFinished(event);
        BusProvider.getUIBusInstance().unregister(this);
    }

    /**
     * Caches one ActivityDay at construction; later changes to the stored day need a new checker.
     */
    private class TimeOverlapChecker implements SessionDetailsEditor.OverlapChecker {
        private ActivityDay mActivityDay;
        private ActivitySession mOverlappedSession;

        /**
         * @param dateTime the date time in seconds.
         */
        private TimeOverlapChecker(long dateTime) {
            // need build a calendar to get the date string
            Calendar calendar = Calendar.getInstance(TimeUtils.getTimeZoneByOffset(getTimezoneOffset()));
            // dateTime is in seconds, and the day string is formed in the editor's timezone, so a
            // time near midnight maps to the day in that offset.
            calendar.setTimeInMillis(dateTime * 1000);
            String dateString = DateUtil.dateFormat(calendar);
            mActivityDay = ActivityDayQueryManager.getInstance().findActivityDayByDay(dateString);
            if (mActivityDay != null) {
                mActivityDay.buildObj();
            }
        }

        private TimeOverlapChecker(ActivityDay activityDay) {
            mActivityDay = activityDay;
            if (mActivityDay != null) {
                mActivityDay.buildObj();
            }
        }

        @Override
        public boolean checkOverlap() {
            // Reset first, so a false result never leaves an earlier session behind.
            mOverlappedSession = null;
            if (mActivityDay == null || mActivityDay.getSessions() == null) {
                return false;
            }
            long startTime = mStartTimeField.getValue();
            long endTime = mEndTimeField.getValue();
            for (ActivitySession session : mActivityDay.getSessions()) {
                if (session.isDeleted()) {
                    continue;
                }
                long sessionStartTime = session.getStartTime();
                long sessionEndTime = session.getEndTime();
                // A session overlaps when the new start falls inside it, the new end falls inside
                // it, or the new span encloses it; touching edges do not count. With a session
                // 100-200, the spans 150-250, 50-150 and 50-250 overlap, and 200-300 does not.
                if ((startTime >= sessionStartTime && startTime < sessionEndTime) ||
                        (endTime > sessionStartTime && endTime <= sessionEndTime) ||
                        (startTime < sessionStartTime && endTime > sessionEndTime)) {
                    mOverlappedSession = session;
                    // Only the first overlapping non-deleted session is kept.
                    break;
                }
            }
            return mOverlappedSession != null;
        }

        @Override
        public ActivitySession getOverlappedSession() {
            return mOverlappedSession;
        }
    }
}
