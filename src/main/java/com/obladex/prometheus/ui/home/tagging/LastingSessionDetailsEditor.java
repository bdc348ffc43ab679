/*
 * Abstract editor for a session made of a date, a start time and an end time, all held as epoch
 * seconds. initialize builds the three fields in the order date, start, end. It clamps the initial
 * times into the chosen day and the present moment, and it wires listeners so that a date change
 * moves both times to the new day and every change calls onDetailsChanged. The two range providers
 * read the live field values and mDayRange each time they are asked, so the allowed minutes of one
 * time follow the other. mDayRange is rebuilt when the date or the timezone offset changes.
 * Subclasses supply the initial values, the labels and the validity check.
 */
package com.obladex.prometheus.ui.home.tagging;

import android.app.FragmentManager;
import android.content.Context;
import androidx.appcompat.app.AppCompatActivity;
import android.text.format.DateUtils;

import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.TimeUtils;
import com.obladex.prometheus.common.widget.EditableValueView;
import com.obladex.prometheus.model.DayRange;
import com.obladex.prometheus.service.ProfileService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public abstract class LastingSessionDetailsEditor extends SessionDetailsEditor {

    private static final int MINUTES_OF_A_DAY = 24 * 60;
    /**
     * Used to move a start time back by one day when a session may begin on the previous day.
     */
    private static final int SECONDS_OF_A_DAY = 24 * 60 * 60;

    protected DateField mDateField;
    protected TimeField mStartTimeField;
    protected TimeField mEndTimeField;
    /**
     * Reused calendar in the editor's timezone; onDateChanged reads the old start's hour and
     * minute from it, so the timezone is kept in step in onTimezoneOffsetChanged.
     */
    private Calendar mTempCalendar;

    private List<ValueField<?>> mEditableFields;

    /**
     * Start and end of the selected day in seconds; it is first set in initialize, so the range
     * providers and onDateChanged need initialize to have run.
     */
    private DayRange mDayRange;

    /**
     * Allowed start minutes run from midnight up to the end's minute of day less the minimum gap,
     * floored at 0; e.g. an end at 08:30 (510) with a 2-minute gap gives 0..508, and an end at
     * 00:01 gives 0..0.
     */
    private ValueRangeProvider<Long> mStartTimeRangeProvider = new ValueRangeProvider<Long>() {
        @Override
        ValueRange<Long> getValueRange() {
            long endMinutes = TimeUtils.getMinutesOfDay(mEndTimeField.getValue(), getTimezoneOffset());
            return new ValueRange<>(0L, Math.max(0L, endMinutes - getLeastTimeGapInMinutes()));
        }
    };

    /**
     * The upper bound is the minute of day of the earlier of the day's end and now. A start on the
     * previous day gives a lower bound of start minute minus a full day plus the gap, floored at
     * 0; e.g. 23:00 (1380) gives max(0, 1380-1440+2) = 0. Otherwise the lower bound is start
     * minute plus the gap, capped at the upper bound; e.g. a start at 10:00 (600) with now at
     * 09:00 (540) gives 540..540.
     */
    private ValueRangeProvider<Long> mEndTimeRangeProvider = new ValueRangeProvider<Long>() {
        @Override
        ValueRange<Long> getValueRange() {
            boolean startFromPreviousDay = mStartTimeField.getValue() < mDayRange.startTime;
            long todayEnd = Math.min(mDayRange.endTime, System.currentTimeMillis() / 1000);
            long todayEndMinutes = TimeUtils.getMinutesOfDay(todayEnd, getTimezoneOffset());
            long startMinutes = TimeUtils.getMinutesOfDay(mStartTimeField.getValue(), getTimezoneOffset());
            long endMinutesPoint;
            if (startFromPreviousDay) {
                endMinutesPoint = Math.max(0L, startMinutes - MINUTES_OF_A_DAY + getLeastTimeGapInMinutes());
            } else {
                endMinutesPoint = Math.min(todayEndMinutes, startMinutes + getLeastTimeGapInMinutes());
            }
            return new ValueRange<>(endMinutesPoint, todayEndMinutes);
        }
    };

    public LastingSessionDetailsEditor(Context context, int timezoneOffset) {
        super(context, timezoneOffset);
    }

    /**
     * Clamps val into [min, max]; min is checked first, so if min > max the result is max, e.g.
     * (5, 10, 8) gives 8.
     */
    public long makeSureInRange(long val, long min, long max) {
        if (val < min) {
            val = min;
        }
        if (val > max) {
            val = max;
        }
        return val;
    }

    @Override
    public void initialize() {
        super.initialize();

        List<ValueField<?>> fields = new ArrayList<>();

        // Init parameters.
        FragmentManager fragmentManager = ((AppCompatActivity) getContext()).getFragmentManager();
        int timezoneOffset = getTimezoneOffset();
        TimeZone tz = TimeUtils.getTimeZoneByOffset(timezoneOffset);
        long date = getInitDate();
        mDayRange = DateUtil.getSpecificDayRange(date, tz);
        mTempCalendar = Calendar.getInstance(tz);
        // Field values are seconds, while Calendar takes milliseconds.
        mTempCalendar.setTimeInMillis(date * DateUtils.SECOND_IN_MILLIS);

        // DateField
        mDateField = new DateField(getDateLabelResId(), date, timezoneOffset, 1,
                new DateEditor(fragmentManager, timezoneOffset, getContext()));
        // onDateChanged moves the times before onDetailsChanged reports the change.
        mDateField.addOnValueChangedListener(new ValueField.OnValueChangedListener<Long>() {
            @Override
            public void onValueChanged(Long value) {
                onDateChanged(value);
                LastingSessionDetailsEditor.this.onDetailsChanged();
            }
        });
        long currSeconds = System.currentTimeMillis() / 1000;
        // Dates may range from the current profile's creation time up to now, both fixed at the
        // moment initialize runs.
        mDateField.setValueRangeProvider(new StaticValueRangeProvider<>(ProfileService.getInstance().getCurrentProfile().getCreatedAt(),
                                                                        currSeconds));
        fields.add(mDateField);

        // StartTimeField
        boolean canStartFromPreviousDay = canStartFromPreviousDay();
        // The later limit for the end: the end of the selected day, or now if the day is today.
        long today = Math.min(mDayRange.endTime, currSeconds);
        long endTime = getInitEndTime();
        endTime = makeSureInRange(endTime, mDayRange.startTime, today);
        // When a previous-day start is allowed, the earliest start is the previous day's midnight.
        long startTimeResetLeftBoundary = canStartFromPreviousDay ? mDayRange.startTime - SECONDS_OF_A_DAY : mDayRange.startTime;
        // Latest start that keeps the minimum gap before the end, e.g. an end at 10:00 with a
        // 2-minute gap gives 09:58; it is raised to the earliest start if that is later.
        long startTimelinitTime = endTime - getLeastTimeGapInMinutes() * 60;
        startTimelinitTime = Math.max(startTimeResetLeftBoundary, startTimelinitTime);
        long startTime = getInitStartTime();
        // e.g. an initial start of 09:59 with an end of 10:00 is pulled back to 09:58.
        startTime = makeSureInRange(startTime, startTimeResetLeftBoundary, startTimelinitTime);
        mStartTimeField = new TimeField(getStartTimeLabelResId(),
                                        startTime,
                                        timezoneOffset,
                                        0,
                                        new TimeEditor(fragmentManager, timezoneOffset, getContext()));
        mStartTimeField.addOnValueChangedListener(new ValueField.OnValueChangedListener<Long>() {
            @Override
            public void onValueChanged(Long value) {
                onDetailsChanged();
            }
        });

        long endMinutesInDay = TimeUtils.getMinutesOfDay(endTime, timezoneOffset);
        // A previous-day start gets no range provider, only a milestone at the end's minute of
        // day; otherwise the start range provider ties the start to the end field.
        if (canStartFromPreviousDay) {
            mStartTimeField.setMilestoneMinutes((int) endMinutesInDay);
        } else {
            mStartTimeField.setValueRangeProvider(mStartTimeRangeProvider);
        }
        fields.add(mStartTimeField);


        // EndTimeField
        mEndTimeField = new TimeField(getEndTimeLabelResId(),
                                      endTime,
                                      timezoneOffset,
                                      0,
                                      new TimeEditor(fragmentManager, timezoneOffset, getContext()));
        mEndTimeField.addOnValueChangedListener(new ValueField.OnValueChangedListener<Long>() {
            @Override
            public void onValueChanged(Long value) {
                onEndTimeChanged(value);
                onDetailsChanged();
            }
        });
        mEndTimeField.setValueRangeProvider(mEndTimeRangeProvider);
        fields.add(mEndTimeField);

        // List order is date, start, end.
        mEditableFields = fields;
    }

    @Override
    protected void onTimezoneOffsetChanged(int tzOffset) {
        super.onTimezoneOffsetChanged(tzOffset);
        TimeZone tz = TimeUtils.getTimeZoneByOffset(tzOffset);
        // The day bounds depend on the timezone, so they are rebuilt for the same date under the
        // new offset.
        mDayRange = DateUtil.getSpecificDayRange(mDateField.getValue(), tz);
        mTempCalendar.setTimeZone(tz);
    }

    @Override
    public List<ValueField<?>> getEditableValueFields() {
        return mEditableFields;
    }

    @Override
    protected void onValueFieldViewBuilt(ValueField<?> field, EditableValueView v) {
        super.onValueFieldViewBuilt(field, v);
        // Only the date field's view is made read-only, and only when a subclass turns off
        // isDateEditable.
        if (field == mDateField) {
            if (!isDateEditable()) {
                v.setEditable(false);
            }
        }
    }

    protected boolean isDateEditable() {
        return true;
    }

    protected boolean canStartFromPreviousDay() {
        return false;
    }

    /**
     * Minimum gap between start and end, used by both range providers and by the clamping in
     * initialize.
     */
    protected int getLeastTimeGapInMinutes() {
        return 2;
    }


    protected void onDateChanged(long newDate) {
        boolean canStartFromPreviousDay = canStartFromPreviousDay();
        // Must be read before mDayRange is replaced, since it compares against the old day's
        // start.
        boolean startFromPreviousDay = mStartTimeField.getValue() < mDayRange.startTime;

        int timezoneOffset = getTimezoneOffset();
        TimeZone tz = TimeUtils.getTimeZoneByOffset(timezoneOffset);
        mDayRange = DateUtil.getSpecificDayRange(mDateField.getValue(), tz);

        // The span is kept so the end moves together with the start.
        long duration = mEndTimeField.getValue() - mStartTimeField.getValue();
        long oldStartTime = mStartTimeField.getValue();
        mTempCalendar.setTimeInMillis(oldStartTime * DateUtils.SECOND_IN_MILLIS);
        int hour = mTempCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = mTempCalendar.get(Calendar.MINUTE);
        // Minute of day of the old start in the editor's timezone, dropping seconds; e.g. 07:45:30
        // gives 465.
        int oldMinutesInDay = hour * 60 + minute;

        // e.g. old minute 465 on a start that was not on the previous day gives newDate + 27900; a
        // previous-day start also subtracts one day.
        long newStartTime = newDate + (startFromPreviousDay ? -SECONDS_OF_A_DAY : 0)
                + oldMinutesInDay * 60;
        mStartTimeField.setValue(newStartTime);
        long newEndTime = newStartTime + duration;
        mEndTimeField.setValue(newEndTime);

        if (canStartFromPreviousDay) {
            mStartTimeField.setMilestoneMinutes(TimeUtils.getMinutesOfDay(newEndTime, timezoneOffset));
        }

        int oldTZOffset = getTimezoneOffset();
        Calendar calendar = Calendar.getInstance(TimeUtils.getTimeZoneByOffset(oldTZOffset));
        calendar.setTimeInMillis(newDate * DateUtils.SECOND_IN_MILLIS);
        String dateStr = DateUtil.dateFormat(calendar);
        // If the new date has a different offset, every field switches to it and its value shifts
        // by the difference, so local clock times stay the same; e.g. an offset going from 3600 to
        // 7200 gives a delta of 3600, which is subtracted from each value.
        int newTZOffset = getTimezoneOffsetOfDate(dateStr);
        if (newTZOffset != oldTZOffset) {
            int delta = newTZOffset - oldTZOffset;
            mDateField.setTimezoneOffset(newTZOffset);
            mDateField.setValue(newDate - delta);
            changeTimezoneOffset(newTZOffset);
            mStartTimeField.setTimezoneOffset(newTZOffset);
            mStartTimeField.setValue(mStartTimeField.getValue() - delta);
            mEndTimeField.setTimezoneOffset(newTZOffset);
            mEndTimeField.setValue(mEndTimeField.getValue() - delta);
        }
    }

    /**
     * This default ignores dateStr and returns the device default timezone's offset, in seconds,
     * at the date field's current value.
     */
    protected int getTimezoneOffsetOfDate(String dateStr) {
        TimeZone tz = TimeZone.getDefault();
        long time = mDateField.getValue();
        return tz.getOffset(time * DateUtils.SECOND_IN_MILLIS) / 1000;
    }

    /**
     * With previous-day starts, the start field's milestone follows the end's minute of day.
     */
    protected void onEndTimeChanged(long newEndTime) {
        boolean canStartFromPreviousDay = canStartFromPreviousDay();
        if (canStartFromPreviousDay) {
            mStartTimeField.setMilestoneMinutes(TimeUtils.getMinutesOfDay(newEndTime, getTimezoneOffset()));
        }
    }

    @Override
    protected boolean isReadyToCommit() {
        return isTimeValid();
    }

    protected abstract boolean isTimeValid();

    protected abstract long getInitDate();

    protected abstract long getInitStartTime();

    protected abstract long getInitEndTime();

    protected abstract int getDateLabelResId();

    protected abstract int getStartTimeLabelResId();

    protected abstract int getEndTimeLabelResId();
}
