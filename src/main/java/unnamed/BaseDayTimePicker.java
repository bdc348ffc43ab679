/*
 * Builds the date and time pickers for an editor that records one moment within a single day, and
 * keeps the two pickers consistent as either changes. initPickers derives dayRange and a Calendar
 * from the subclass's getInitialTime, then creates a date picker and a time picker whose listeners
 * call onDateChanged or onTimeChanged before notifyValuesChanged. dayRange, calendar and both
 * pickers are shared state assigned only in initPickers, which setTimeZoneOffset, onDateChanged
 * and rangeProvider all read, so initPickers must run first. On a date change the time of day
 * moves to the new day, and if the stored food day or the device zone gives another offset, both
 * pickers shift by the difference.
 */
package unnamed;

import android.app.FragmentManager;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.EditableValueView;
import com.obladex.prometheus.model.DayRange;
import com.obladex.prometheus.model.FoodDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public abstract class BaseDayTimePicker extends BaseEditorFragment {

    public List<EditableField<?>> pickerItems;
    public DayRange dayRange;

    public TimePicker2 timePicker;
    public DayAdapter datePicker;

    public Calendar calendar;

    public BaseDayTimePicker(Context context, int headerColor) {
        super(context, headerColor);
    }

    @Override
    public void setTimeZoneOffset(int tzOffsetSec) {
        super.setTimeZoneOffset(tzOffsetSec);
        TimeZone tz = TimeUtils2.getTimeZoneForOffset(tzOffsetSec);
        // Recomputes the day bounds around the date picker's current value in the new zone, so
        // rangeProvider's upper limit follows the offset change.
        dayRange = DateUtil.getDayRangeInZone(datePicker.getValue(), tz);
        calendar.setTimeZone(tz);
    }

    public abstract long getMinimumTime();

    @Override
    public List<EditableField<?>> getPickerItems() {
        return pickerItems;
    }

    @Override
    public int getHeaderColor() {
        return getContext().getResources().getColor(R.color.story_food_day);
    }

    @Override
    public void initPickers() {
        super.initPickers();

        List<EditableField<?>> pickerItems = new ArrayList<>();

        // The context is cast to AppCompatActivity, so any other context type throws
        // ClassCastException here.
        FragmentManager fm = ((AppCompatActivity) getContext()).getFragmentManager();

        int tzOffsetSec = getTimezoneOffset();
        TimeZone tz = TimeUtils2.getTimeZoneForOffset(tzOffsetSec);
        long currDateSec = getInitialTime();

        dayRange = DateUtil.getDayRangeInZone(currDateSec, tz);
        calendar = Calendar.getInstance(tz);
        // Initial time is in seconds; Calendar works in milliseconds, hence the factor of 1000.
        calendar.setTimeInMillis(currDateSec * 1000);

        datePicker = new DayAdapter(R.string.food_date, currDateSec, tzOffsetSec, 0, new DatePickerFactory(fm, tzOffsetSec, getContext()));
        datePicker.addChangeListener(new EditableField.OnValueChangedListener<Long>() {
            @Override
            public void onValueChanged(Long newValue) {
                onDateChanged(newValue);
                notifyValuesChanged();
            }
        });
        long now = System.currentTimeMillis() / 1000;
        // The date picker's selectable span runs from the profile's creation time to the present,
        // both in seconds.
        datePicker.setValuePair(new ValuePairHolder(ProfileManager.getInstance().getProfile().getCreatedAt(), now));
        pickerItems.add(datePicker);

        long currTimeSec = Math.min(dayRange.endTime, now);
        long minTimeSec = getMinimumTime();
        // Clamps the subclass minimum to no later than min(day end, now) and no earlier than the
        // day start. With a day of 1000..87399, now at 50000 and a minimum of 60000, the result is
        // 50000; a minimum of 0 becomes 1000. This clamped value, not the initial time, is the
        // time picker's starting value.
        minTimeSec = Math.max(Math.min(minTimeSec, currTimeSec), dayRange.startTime);

        timePicker = new TimePicker2(R.string.weight_time, minTimeSec, tzOffsetSec, 0, new TimeOffsetPicker(fm, tzOffsetSec, getContext()));
        timePicker.addChangeListener(new EditableField.OnValueChangedListener<Long>() {
            @Override
            public void onValueChanged(Long newValue) {
                onTimeChanged(newValue);
                notifyValuesChanged();
            }
        });
        timePicker.setRangeProvider(rangeProvider);
        pickerItems.add(timePicker);

        this.pickerItems = pickerItems;
    }

    @Override
    public void bindValueView(EditableField<?> item, EditableValueView view) {
        super.bindValueView(item, view);

        // The date row is made read-only only when isEditable returns false, which a subclass has
        // to override since the default is true.
        if (item == datePicker && !isEditable()) view.setEditable(false);
    }

    public RangeProvider<Long> rangeProvider = new RangeProvider<Long>() {

        @Override
        public Range<Long> getRange() {
            // Upper bound is the later-clamped end of the chosen day or the current second, so for
            // today the picker stops at the present. It is converted with the current offset, and
            // Math.max keeps the range from going below zero.
            long max = Math.min(dayRange.endTime, System.currentTimeMillis() / 1000);
            max = TimeUtils2.minuteOfDay(max, getTimezoneOffset());
            return new Range<>(0L, Math.max(0L, max));
        }
    };

    public void onDateChanged(long newDateSec) {
        // dayRange is refreshed first so rangeProvider sees the new day when the time picker next
        // opens.
        dayRange = DateUtil.getDayRangeInZone(newDateSec, TimeUtils2.getTimeZoneForOffset(getTimezoneOffset()));

        long timeSec = timePicker.getValue();
        calendar.setTimeInMillis(timeSec * 1000);
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);
        // Carries the hour and minute of the old time onto the new date and drops seconds: 09:30
        // adds (9*60+30)*60 = 34200 seconds to newDateSec. The field calendar is read in the zone
        // it was last set to.
        timePicker.setValue((h * 60 + m) * 60 + newDateSec);

        int tzOffsetSec = getTimezoneOffset();
        // This local Calendar shadows the field, so formatting the ISO date does not disturb the
        // field's state.
        Calendar calendar = Calendar.getInstance(TimeUtils2.getTimeZoneForOffset(tzOffsetSec));
        calendar.setTimeInMillis(newDateSec * 1000);
        String isoDate = DateUtil.formatIsoDate(calendar);
        FoodDay foodDay = FoodDayQueryManager.getInstance().queryDay(isoDate);
        if (foodDay != null) {
            tzOffsetSec = foodDay.getTimezoneOffset();
        } else {
            // Without a stored day, the offset comes from the device's default zone at that
            // instant, converted from milliseconds to seconds.
            tzOffsetSec = TimeZone.getDefault().getOffset(newDateSec * 1000) / 1000;
        }
        if (tzOffsetSec != getTimezoneOffset()) {
            datePicker.setTimezoneOffset(tzOffsetSec);
            // The difference is taken against the offset in effect before applyTimezoneOffset
            // runs. Going from 3600 to 7200 gives 3600, and both picker values drop by 3600
            // seconds.
            int offsetDiff = tzOffsetSec - getTimezoneOffset();
            datePicker.setValue(newDateSec - offsetDiff);
            applyTimezoneOffset(tzOffsetSec);
            timePicker.setTimezoneOffset(tzOffsetSec);
            timePicker.setValue(timePicker.getValue() - offsetDiff);
        }
    }

    /**
     * Empty hook; subclasses override it to react to time edits.
     */
    public void onTimeChanged(long newValue) {
    }

    public abstract long getInitialTime();

    public boolean isEditable(){
        return true;
    }

    @Override
    public int getMinValue() {
        return 0;
    }

    @Override
    public int getMaxValue() {
        return 0;
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_tagging_weight_large;
    }

    @Override
    public int getTitleResId() {
        return R.string.food_btn_title_default;
    }

    @Override
    public boolean isDayRangeEnabled() {
        return true;
    }

    public static DayRange getDayRange(BaseDayTimePicker si) {
        return si.dayRange;
    }
}
