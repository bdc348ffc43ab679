/*
 * Builds the date and time fields for editing a food entry and keeps them consistent with each
 * other and with the session's timezone offset. initialize creates both fields from getInitDate
 * and getInitTime, which subclasses supply. It must run before getEditableValueFields,
 * onTimezoneOffsetChanged or the time range provider are used, because they read fields it sets.
 * Each field's listener calls a hook, onDateChanged or onTimeChanged, and then onDetailsChanged.
 * mDayRange and mTempCalendar are shared state that is rebuilt when the date or the timezone
 * offset changes.
 */
package com.obladex.prometheus.ui.home.tagging;

import android.app.FragmentManager;
import android.content.Context;
import androidx.appcompat.app.AppCompatActivity;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.TimeUtils;
import com.obladex.prometheus.common.widget.EditableValueView;
import com.obladex.prometheus.database.FoodDayQueryManager;
import com.obladex.prometheus.model.DayRange;
import com.obladex.prometheus.model.FoodDay;
import com.obladex.prometheus.service.ProfileService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public abstract class BaseFoodDetailsEditor extends SessionDetailsEditor {

    protected DateField mDateField;
    protected TimeField mTimeField;

    private List<ValueField<?>> mEditableFields;

    /**
     * Start and end of the selected day in the editor's timezone; the time clamp in initialize and
     * mTimeRangeProvider both read it.
     */
    private DayRange mDayRange;
    /**
     * Reused calendar in the editor's zone, used to split a time value into hour and minute.
     */
    private Calendar mTempCalendar;

    public BaseFoodDetailsEditor(Context context, int timezoneOffset) {
        super(context, timezoneOffset);
    }

    @Override
    public void initialize() {
        super.initialize();
        List<ValueField<?>> valueFields = new ArrayList<ValueField<?>>();

        // Requires the context to be an AppCompatActivity; any other context makes this cast
        // throw.
        FragmentManager fragmentManager = ((AppCompatActivity) getContext()).getFragmentManager();
        int timezoneOffset = getTimezoneOffset();
        TimeZone timeZone = TimeUtils.getTimeZoneByOffset(timezoneOffset);

        long date = getInitDate();
        mDayRange = DateUtil.getSpecificDayRange(date, timeZone);
        mTempCalendar = Calendar.getInstance(timeZone);
        // Dates and times here are epoch seconds, so they are multiplied by 1000 for Calendar.
        mTempCalendar.setTimeInMillis(date * 1000L);

        mDateField = new DateField(
                R.string.food_date,
                date,
                timezoneOffset,
                0,
                new DateEditor(fragmentManager, timezoneOffset, getContext()));
        mDateField.addOnValueChangedListener(new ValueField.OnValueChangedListener<Long>() {
            @Override
            public void onValueChanged(Long newValue) {
                BaseFoodDetailsEditor.this.onDateChanged(newValue);
                BaseFoodDetailsEditor.this.onDetailsChanged();
            }
        });
        long now = System.currentTimeMillis() / 1000;
        // The date may range from the current profile's creation time up to now, both in epoch
        // seconds.
        mDateField.setValueRangeProvider(new StaticValueRangeProvider<Long>(ProfileService.getInstance().getCurrentProfile().getCreatedAt(), now));
        valueFields.add(mDateField);

        long min = mDayRange.startTime;
        long max = Math.min(mDayRange.endTime, now);
        long initTime = getInitTime();
        // Clamps the initial time into the chosen day, cut off at now. If the day runs from S to E
        // and now is before E, a time after now becomes now and a time before S becomes S.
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
                BaseFoodDetailsEditor.this.onTimeChanged(newValue);
                BaseFoodDetailsEditor.this.onDetailsChanged();
            }
        });

        // The provider works out its bounds on each call from mDayRange, so it follows later date
        // and timezone changes.
        mTimeField.setValueRangeProvider(mTimeRangeProvider);
        valueFields.add(mTimeField);

        mEditableFields = valueFields;
    }

    @Override
    protected void onTimezoneOffsetChanged(int newTimezoneOffset) {
        super.onTimezoneOffsetChanged(newTimezoneOffset);
        TimeZone newTimeZone = TimeUtils.getTimeZoneByOffset(newTimezoneOffset);
        // Rebuilds the day bounds and the calendar's zone for the new offset, so that later
        // clamping and hour/minute splitting use that offset.
        mDayRange = DateUtil.getSpecificDayRange(mDateField.getValue(), newTimeZone);
        mTempCalendar.setTimeZone(newTimeZone);
    }

    @Override
    public int getTitleResId() {
        return R.string.food_btn_title_default;
    }

    @Override
    public int getPrimaryColor() {
        return getContext().getResources().getColor(R.color.story_food_day);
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
        // Only the date field can be locked; subclasses lock it by overriding isDateEditable to
        // return false.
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
     * Moves the time onto the new day while keeping its time of day, then adopts the timezone
     * offset stored for that day.
     */
    protected void onDateChanged(long newDate) {
        int timezoneOffset = getTimezoneOffset();
        TimeZone timeZone = TimeUtils.getTimeZoneByOffset(timezoneOffset);

        mDayRange = DateUtil.getSpecificDayRange(newDate, timeZone);
        long time = mTimeField.getValue();
        mTempCalendar.setTimeInMillis(time * 1000L);
        int hour = mTempCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = mTempCalendar.get(Calendar.MINUTE);
        // The time of day is read in the current zone and added to newDate, which is treated as
        // the start of the day. For example, 14:30 gives 870 minutes, so the time becomes newDate
        // + 52200 seconds.
        int minutesOfDay = hour * 60 + minute;
        time = newDate + minutesOfDay * 60;
        mTimeField.setValue(time);

        int oldTimezoneOffset = getTimezoneOffset();
        Calendar calendar = Calendar.getInstance(TimeUtils.getTimeZoneByOffset(oldTimezoneOffset));
        calendar.setTimeInMillis(newDate * 1000L);
        String date = DateUtil.dateFormat(calendar);
        FoodDay day = FoodDayQueryManager.getInstance().findFoodDayByDate(date);
        // Uses the offset saved on that day's FoodDay record. If no record exists, it uses the
        // device default zone's offset at that instant, converted from milliseconds to seconds.
        int day_timezoneOffset = day != null ? day.getTimezoneOffset() : TimeZone.getDefault().getOffset(newDate * 1000L) / 1000;
        // When the offsets differ, both fields are shifted back by the difference. For example, a
        // stored offset of 3600 against a current 0 moves the date and the time back by 3600
        // seconds.
        if (day_timezoneOffset != oldTimezoneOffset) {
            int offset = day_timezoneOffset - oldTimezoneOffset;
            mDateField.setTimezoneOffset(day_timezoneOffset);
            mDateField.setValue(newDate - offset);
            changeTimezoneOffset(day_timezoneOffset);
            mTimeField.setTimezoneOffset(day_timezoneOffset);
            mTimeField.setValue(mTimeField.getValue() - offset);
        }
    }

    @Override
    protected boolean isFoodDaySession() {
        return true;
    }

    /**
     * Empty hook for subclasses, called from the time field's listener before onDetailsChanged.
     */
    protected void onTimeChanged(long newTime) {
    }

    protected abstract long getInitDate();

    protected abstract long getInitTime();

    private ValueRangeProvider<Long> mTimeRangeProvider
            = new ValueRangeProvider<Long>() {
        @Override
        ValueRange<Long> getValueRange() {
            // The upper bound is the day's end or now, whichever is earlier, turned into minutes
            // of the day with the current offset and floored at 0; the lower bound is always 0.
            long max = Math.min(mDayRange.endTime, System.currentTimeMillis() / 1000);
            max = TimeUtils.getMinutesOfDay(max, getTimezoneOffset());
            return new ValueRange<>(0L, Math.max(0L, max));
        }
    };
}
