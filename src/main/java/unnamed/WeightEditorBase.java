/*
 * Abstract editor for a weight entry whose fields are a date picker, a time picker and a weight
 * picker, created in buildFields. The calendar, the day range and the timezone offset are shared
 * between them. Choosing a date moves the selected time onto that day. If a stored weight day or
 * the device zone gives a different offset, the date picker, time picker and editor offset all
 * shift together. Subclasses supply the start time, default time and weight. The fields stay null
 * until buildFields runs, and onTimeZoneChanged and onDateSelected use them.
 */
package unnamed;

import android.app.FragmentManager;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.EditableValueView;
import com.obladex.prometheus.database.WeightDayQueryManager;
import com.obladex.prometheus.model.DayRange;
import com.obladex.prometheus.model.Weight;
import com.obladex.prometheus.model.WeightDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public abstract class WeightEditorBase extends SessionEvent {

    public List<EditableField<?>> fields;
    public Calendar calendar;
    public DatePicker2 weightDatePicker;
    public TimePicker2 timePicker;
    public WeightPicker weightPicker;
    public DayRange dayRange;

    /**
     * Limits the time picker to the selected day, ending at the earlier of the day's end and now
     * in seconds. This keeps today's time from going past the present; a negative upper bound is
     * raised to 0.
     */
    public RangeProvider<Long> rangeProvider = new RangeProvider<Long>() {
        @Override
        public Range<Long> getRange() {
            long endTime = getDayRange(WeightEditorBase.this).endTime;
            long currentTime = System.currentTimeMillis() / 1000;
            long until = Math.min(endTime, currentTime);

            int offset = getTimezoneOffset();
            long max = TimeUtils2.minuteOfDay(until, offset);
            return new Range<>(0L, Math.max(0, max));
        }
    };

    public WeightEditorBase(Context context, int profileId) {
        super(context, profileId);
    }

    public static DayRange getDayRange(WeightEditorBase editor) {
        return editor.dayRange;
    }

    public abstract long getStartTime();

    @Override
    public void onTimeZoneChanged( int newTimeZoneOffset) {
        super.onTimeZoneChanged(newTimeZoneOffset);
        TimeZone tz = TimeUtils2.getTimeZoneForOffset(newTimeZoneOffset);
        // Rebuilds the day range for the currently selected date in the new zone and moves the
        // calendar to that zone, so buildFields must already have run.
        dayRange = DateUtil.getDayRangeInZone(weightDatePicker.getValue(), tz);
        calendar.setTimeZone(tz);
    }

    @Override
    public List<EditableField<?>> getFields() {
        return fields;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_tagging_weight_large;
    }

    @Override
    public int getTitleRes() {
        return R.string.weight_btn_title_default;
    }

    @Override
    public int getThemeColor() {
        return getContext().getResources().getColor(R.color.story_blue);
    }

    @Override
    public int getMinimum() {
        return 0;
    }

    @Override
    public int getMaximum() {
        return 0;
    }

    @Override
    public void buildFields() {
        super.buildFields();
        List<EditableField<?>> result = new ArrayList<>();
        // getContext must be an AppCompatActivity, or the cast throws ClassCastException.
        FragmentManager fragmentManager =
                ((AppCompatActivity) getContext()).getFragmentManager();

        int offset = getTimezoneOffset();
        TimeZone mTimeZone = TimeUtils2.getTimeZoneForOffset(offset);

        long startTime = getStartTime();
        dayRange = DateUtil.getDayRangeInZone(startTime, mTimeZone);
        calendar = Calendar.getInstance(mTimeZone);
        // Times here are in seconds; Calendar takes milliseconds.
        calendar.setTimeInMillis(startTime * 1000L);

        weightDatePicker = new DatePicker2(R.string.weight_date, startTime, offset, 0,
                new DatePickerFactory(fragmentManager, offset, getContext()));
        weightDatePicker.setOnValueChangedListener(new EditableField.OnValueChangedListener<Long>() {
            @Override
            public void onValueChanged(Long value) {
                onDateSelected(value);
                refreshState();
            }
        });
        long timeInSeconds = System.currentTimeMillis() / 1000;
        // Dates are allowed from the profile's creation time up to the current time in seconds.
        weightDatePicker.setValidRange(new ValuePairHolder(ProfileManager.getInstance().getProfile().getCreatedAt(),timeInSeconds));
        result.add(weightDatePicker);

        // The default time is capped at the earlier of the day's end and now, then raised to the
        // day's start. Example: start 1,000, end 87,399, now 50,000 and default 60,000 give
        // 50,000. For a day starting after now, the day start wins.
        long futureTime = Math.min(dayRange.endTime, timeInSeconds);
        long defaultTime = getDefaultTime();
        defaultTime = Math.min(defaultTime, futureTime);
        defaultTime = Math.max(defaultTime, dayRange.startTime);

        timePicker = new TimePicker2(R.string.weight_time, defaultTime, offset, 0,
                new TimeOffsetPicker(fragmentManager, offset, getContext()));
        timePicker.setOnValueChangedListener(new EditableField.OnValueChangedListener<Long>() {
            @Override
            public void onValueChanged(Long value) {
                onTimeSelected(value);
                refreshState();
            }
        });
        timePicker.setRangeProvider(rangeProvider);
        result.add(timePicker);

        weightPicker = new WeightPicker(getWeight(), 1,
                new DialogProvider(fragmentManager, getContext()));
        weightPicker.setOnValueChangedListener(new EditableField.OnValueChangedListener<Weight>() {
            @Override
            public void onValueChanged(Weight weight) {
                onWeightChanged(weight);
                refreshState();
            }
        });
        result.add(weightPicker);
        // The list is published only once all three fields are built.
        fields = result;
    }

    @Override
    public void onFieldBound(EditableField<?> field, EditableValueView view) {
        super.onFieldBound(field, view);
        // The date stays read-only when isEditable returns false; this base class always returns
        // true.
        if (field == weightDatePicker && !isEditable()) {
            view.setEditable(false);
        }
    }

    public boolean isEditable() {
        return true;
    }

    /**
     * Recomputes the day range, then keeps the time of day read from the time picker in the
     * calendar's zone. Example: 08:15 gives minute 495, so the new time is value + 29,700.
     */
    public void onDateSelected(long value) {
        dayRange = DateUtil.getDayRangeInZone(value, TimeUtils2.getTimeZoneForOffset(getTimezoneOffset()));

        long dateTime = timePicker.getValue();
        calendar.setTimeInMillis(dateTime * 1000L);
        int minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);

        long newTime = (minute * 60) + value;
        timePicker.setValue(newTime);

        int oldOffset = getTimezoneOffset();

        Calendar selectedCalendar = Calendar.getInstance(TimeUtils2.getTimeZoneForOffset(oldOffset));
        selectedCalendar.setTimeInMillis(value * 1000);
        String dateString = DateUtil.formatIsoDate(selectedCalendar);
        // The offset comes from a stored weight day for this ISO date if one exists. Otherwise it
        // is the default zone's offset at that instant, converted from milliseconds to seconds.
        WeightDay weightDay = WeightDayQueryManager.getInstance().findWeightDayByDate(dateString);
        int newOffset;
        if (weightDay != null) {
            newOffset = (int) weightDay.getTimezoneOffset();
        } else {
            long offset = TimeZone.getDefault().getOffset(selectedCalendar.getTimeInMillis());
            newOffset = (int) (offset / 1000);
        }
        if (newOffset != oldOffset) {
            weightDatePicker.setOffset(newOffset);
            // Example: old 3,600 and new 7,200 give a difference of 3,600, and both picker values
            // move back by 3,600 seconds under the new offset.
            int offsetDiff = newOffset - oldOffset;
            weightDatePicker.setValue(value - offsetDiff);
            setTimezoneOffset(newOffset);
            timePicker.changeOffset(newOffset);
            timePicker.setValue(timePicker.getValue() - offsetDiff);
        }
    }

    /**
     * Empty hook called on each time change, before refreshState.
     */
    public void onTimeSelected(long value) {

    }

    public abstract Weight getWeight();

    public abstract long getDefaultTime();

    /**
     * Empty hook called on each weight change, before refreshState.
     */
    public void onWeightChanged(Weight weight) {
    }
}
