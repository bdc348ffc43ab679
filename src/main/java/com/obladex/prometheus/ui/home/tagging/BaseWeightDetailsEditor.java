/*
 * Builds the date, time and weight fields for editing a weight entry and keeps the date and time
 * consistent with the session's timezone offset. initialize creates the fields from getInitDate,
 * getInitTime and getInitWeight, which subclasses supply. It must run before
 * getEditableValueFields, onTimezoneOffsetChanged or the time range provider are used, since they
 * read fields it sets. Each field's listener calls its hook (onDateChanged, onTimeChanged or
 * onWeightChanged) and then onDetailsChanged. mDayRange and mTempCalendar are shared state that is
 * rebuilt on date or timezone changes.
 */
package com.obladex.prometheus.ui.home.tagging;

import android.app.FragmentManager;
import android.content.Context;
import androidx.appcompat.app.AppCompatActivity;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.TimeUtils;
import com.obladex.prometheus.common.widget.EditableValueView;
import com.obladex.prometheus.database.WeightDayQueryManager;
import com.obladex.prometheus.model.DayRange;
import com.obladex.prometheus.model.Weight;
import com.obladex.prometheus.model.WeightDay;
import com.obladex.prometheus.service.ProfileService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public abstract class BaseWeightDetailsEditor extends SessionDetailsEditor {

    protected DateField mDateField;
    protected TimeField mTimeField;
    protected WeightField mWeightField;

    /**
     * Fields in display order (date, time, weight), filled once by initialize and returned by
     * getEditableValueFields.
     */
    private List<ValueField<?>> mEditableFields;

    /**
     * Bounds of the selected day in the editor's zone, read by the initial time clamp and by
     * mTimeRangeProvider.
     */
    private DayRange mDayRange;
    /**
     * Reused calendar in the editor's zone, used to split a stored time into hour and minute.
     */
    private Calendar mTempCalendar;

    public BaseWeightDetailsEditor(Context context, int timezoneOffset) {
        super(context, timezoneOffset);
    }

    @Override
    public void initialize() {
        super.initialize();
        List<ValueField<?>> valueFields = new ArrayList<ValueField<?>>();

        // Requires an AppCompatActivity context; the editors use its fragment manager to show
        // their pickers.
        FragmentManager fragmentManager = ((AppCompatActivity) getContext()).getFragmentManager();
        int timezoneOffset = getTimezoneOffset();
        TimeZone timeZone = TimeUtils.getTimeZoneByOffset(timezoneOffset);

        long date = getInitDate();
        mDayRange = DateUtil.getSpecificDayRange(date, timeZone);
        mTempCalendar = Calendar.getInstance(timeZone);
        // Values are epoch seconds, so they are scaled by 1000 for Calendar.
        mTempCalendar.setTimeInMillis(date * 1000L);

        mDateField = new DateField(
                R.string.weight_date,
                date,
                timezoneOffset,
                0,
                new DateEditor(fragmentManager, timezoneOffset, getContext()));
        mDateField.addOnValueChangedListener(new ValueField.OnValueChangedListener<Long>() {
            @Override
            public void onValueChanged(Long newValue) {
                BaseWeightDetailsEditor.this.onDateChanged(newValue);
                BaseWeightDetailsEditor.this.onDetailsChanged();
            }
        });
        long now = System.currentTimeMillis() / 1000;
        // The date is bounded from the current profile's creation time up to the moment initialize
        // runs.
        mDateField.setValueRangeProvider(new StaticValueRangeProvider<Long>(ProfileService.getInstance().getCurrentProfile().getCreatedAt(), now));
        valueFields.add(mDateField);

        long min = mDayRange.startTime;
        long max = Math.min(mDayRange.endTime, now);
        long initTime = getInitTime();
        // Clamps the initial time to the chosen day, capped at now. A time later than now becomes
        // now, and a time before the day's start becomes the start.
        initTime = Math.max(Math.min(initTime, max), min);
        mTimeField = new TimeField(
                R.string.weight_time,
                initTime,
                timezoneOffset,
                0,
                new TimeEditor(fragmentManager, timezoneOffset, getContext()));
        mTimeField.addOnValueChangedListener(new ValueField.OnValueChangedListener<Long>() {
            @Override
            public void onValueChanged(Long newValue) {
                BaseWeightDetailsEditor.this.onTimeChanged(newValue);
                BaseWeightDetailsEditor.this.onDetailsChanged();
            }
        });

        // The provider reads mDayRange on every call, so the allowed times track later date and
        // timezone changes.
        mTimeField.setValueRangeProvider(mTimeRangeProvider);
        valueFields.add(mTimeField);

        // Unlike the date and time fields, the weight field gets no range provider, and its third
        // argument is 1 rather than 0.
        mWeightField = new WeightField(
                getInitWeight(),
                1,
                new WeightEditor(fragmentManager, getContext()));
        mWeightField.addOnValueChangedListener(new ValueField.OnValueChangedListener<Weight>() {
            @Override
            public void onValueChanged(Weight newValue) {
                BaseWeightDetailsEditor.this.onWeightChanged(newValue);
                BaseWeightDetailsEditor.this.onDetailsChanged();
            }
        });
        valueFields.add(mWeightField);

        mEditableFields = valueFields;
    }

    @Override
    protected void onTimezoneOffsetChanged(int newTimezoneOffset) {
        super.onTimezoneOffsetChanged(newTimezoneOffset);
        TimeZone newTimeZone = TimeUtils.getTimeZoneByOffset(newTimezoneOffset);
        // Recomputes the day bounds and the calendar zone for the new offset so time clamping and
        // splitting stay in step with it.
        mDayRange = DateUtil.getSpecificDayRange(mDateField.getValue(), newTimeZone);
        mTempCalendar.setTimeZone(newTimeZone);
    }

    @Override
    public int getTitleResId() {
        return R.string.weight_btn_title_default;
    }

    @Override
    public int getPrimaryColor() {
        return getContext().getResources().getColor(R.color.story_blue);
    }

    @Override
    public int getLargeIconResId() {
        return R.drawable.ic_tagging_weight_large;
    }

    @Override
    public int getJumpButtonTextResId() {
        return 0;
    }

    @Override
    public int getJumpMessageResId() {
        return 0;
    }

    @Override
    public List<ValueField<?>> getEditableValueFields() {
        return mEditableFields;
    }

    @Override
    protected void onValueFieldViewBuilt(ValueField<?> valueField, EditableValueView fieldView) {
        super.onValueFieldViewBuilt(valueField, fieldView);
        // Locks only the date field, and only when a subclass overrides isDateEditable to return
        // false.
        if (valueField == mDateField) {
            if (!isDateEditable()) {
                fieldView.setEditable(false);
            }
        }
    }

    protected boolean isDateEditable() {
        return true;
    }

    /**
     * Carries the time of day over to the new date, then switches to the timezone offset recorded
     * for that day if it differs.
     */
    protected void onDateChanged(long newDate) {
        int timezoneOffset = getTimezoneOffset();
        TimeZone timeZone = TimeUtils.getTimeZoneByOffset(timezoneOffset);

        mDayRange = DateUtil.getSpecificDayRange(newDate, timeZone);
        long time = mTimeField.getValue();
        mTempCalendar.setTimeInMillis(time * 1000L);
        int hour = mTempCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = mTempCalendar.get(Calendar.MINUTE);
        // The hour and minute are read in the current zone and added to newDate as the day start.
        // For example, 08:15 gives 495 minutes, so the time becomes newDate + 29700 seconds.
        int minutesOfDay = hour * 60 + minute;
        time = newDate + minutesOfDay * 60;
        mTimeField.setValue(time);

        int oldTimezoneOffset = getTimezoneOffset();
        Calendar calendar = Calendar.getInstance(TimeUtils.getTimeZoneByOffset(oldTimezoneOffset));
        calendar.setTimeInMillis(newDate * 1000L);
        String date = DateUtil.dateFormat(calendar);
        WeightDay day = WeightDayQueryManager.getInstance().findWeightDayByDate(date);
        // Takes the offset from that day's WeightDay record, cast to int. If there is no record,
        // it falls back to the device default zone's offset at newDate, divided by 1000 to get
        // seconds.
        int day_timezoneOffset = day != null ? (int) day.getTimezoneOffset() : TimeZone.getDefault().getOffset(newDate * 1000L) / 1000;
        // On a mismatch, the date and time are both moved back by the difference. For example, a
        // day offset of -18000 against a current 0 gives a difference of -18000, which moves both
        // values forward by 18000 seconds. changeTimezoneOffset runs between the two field
        // updates.
        if (day_timezoneOffset != oldTimezoneOffset) {
            int offset = day_timezoneOffset - oldTimezoneOffset;
            mDateField.setTimezoneOffset(day_timezoneOffset);
            mDateField.setValue(newDate - offset);
            changeTimezoneOffset(day_timezoneOffset);
            mTimeField.setTimezoneOffset(day_timezoneOffset);
            mTimeField.setValue(mTimeField.getValue() - offset);
        }
    }

    protected void onTimeChanged(long newTime) {
    }

    /**
     * Empty hook for subclasses, run from the weight field's listener before onDetailsChanged.
     */
    protected void onWeightChanged(Weight newWeight) {
    }

    protected abstract long getInitDate();

    protected abstract long getInitTime();

    protected abstract Weight getInitWeight();

    private ValueRangeProvider<Long> mTimeRangeProvider
            = new ValueRangeProvider<Long>() {
        @Override
        ValueRange<Long> getValueRange() {
            // The upper bound is the earlier of the day's end and now, converted by
            // TimeUtils.getMinutesOfDay with the current offset and never below 0; the lower bound
            // is 0.
            long max = Math.min(mDayRange.endTime, System.currentTimeMillis() / 1000);
            max = TimeUtils.getMinutesOfDay(max, getTimezoneOffset());
            return new ValueRange<>(0L, Math.max(0L, max));
        }
    };
}
