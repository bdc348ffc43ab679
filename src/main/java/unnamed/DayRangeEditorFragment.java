/*
 * Editor for a time range within one chosen day, with three fields built in setupFields: day,
 * start and end, all in epoch seconds. dayRange holds the start and end seconds of the chosen day
 * in the zone for the current offset. Start and end are clamped into that day, bounded by now, and
 * kept at least getTimeStep() minutes apart. Range providers re-evaluate the allowed minute-of-day
 * windows each time they are asked. Picking a new day moves start and end while keeping the
 * duration and the start's time of day. If the new day has a different UTC offset, every value is
 * shifted. For all-day ranges the start may fall on the previous day.
 */
package unnamed;

import android.app.FragmentManager;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.obladex.prometheus.common.widget.EditableValueView;
import com.obladex.prometheus.model.DayRange;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public abstract class DayRangeEditorFragment extends SessionEvent {
    /**
     * Null until setupFields runs; getFields returns whatever it holds.
     */
    public List<Field2<?>> adapters;
    public DatePicker2 dayAdapter;
    public TimePicker2 startAdapter;
    public TimePicker2 endAdapter;
    public DayRange dayRange;
    public Calendar calendar;

    public DayRangeEditorFragment(Context context, int type) {
        super(context, type);
    }

    @Override
    public void onTimeZoneOffsetChanged(int offset) {
        super.onTimeZoneOffsetChanged(offset);
        TimeZone timeZone = TimeUtils2.getTimeZoneForOffset(offset);
        // Reads dayAdapter, so this must only run after setupFields.
        this.dayRange = DateUtil.getDayRangeInZone(this.dayAdapter.getValue().longValue(), timeZone);
        this.calendar.setTimeZone(timeZone);
    }

    @Override
    public List<Field2<?>> getFields() {
        return this.adapters;
    }

    @Override
    public void setupFields() {
        super.setupFields();
        ArrayList adapters = new ArrayList();
        FragmentManager fragmentManager = ((AppCompatActivity) this.getContext()).getFragmentManager();
        int offset = this.getOffset();
        TimeZone timeZone = TimeUtils2.getTimeZoneForOffset(offset);
        long timestamp = this.getSelectedTime();
        this.dayRange = DateUtil.getDayRangeInZone(timestamp, timeZone);
        this.calendar = Calendar.getInstance(timeZone);
        // Timestamps here are seconds; Calendar takes milliseconds.
        this.calendar.setTimeInMillis(1000L * timestamp);
        long day = timestamp;
        this.dayAdapter = new DatePicker2(this.getDayLayout(), day, offset, 1, new DatePickerFactory(fragmentManager, offset, this.getContext()));
        this.dayAdapter.setOnValueChangedListener(new Field2.OnValueChangedListener<Long>() {
            @Override
            public void onValueChanged(Long value) {
                DayRangeEditorFragment.this.onTimeSelected(value.longValue());
                DayRangeEditorFragment.this.notifyFieldChanged();
            }
        });
        long now = System.currentTimeMillis() / 1000L;
        Long createdAt = Long.valueOf(ProfileManager.getProfileInstance().getProfile().getCreatedAt());
        // The day can be picked only between the profile's creation time and now, both in seconds.
        this.dayAdapter.setBounds(new ValuePairHolder(createdAt, Long.valueOf(now)));
        adapters.add(this.dayAdapter);
        boolean isAllDay = this.isAllDay();
        long latestTime = Math.min(this.dayRange.endTime, now);
        // The end is clamped into [day start, min(day end, now)]. For example, a day of 0 to 86400
        // with now at 50000 turns an end of 60000 into 50000.
        long endTime = this.clamp(this.getEndTime(), this.dayRange.startTime, latestTime);
        long baseTime = this.dayRange.startTime;
        // All-day ranges may start on the previous day
        if (isAllDay) {
            // Moves the earliest allowed start back one day (86400 s).
            baseTime -= 86400L;
        }

        // The latest start is the larger of baseTime and end minus one step (2 min = 120 s). For
        // example, an end of 50000 gives 49880. If the end sits at the day start, the latest start
        // collapses to baseTime.
        long latestStart = baseTime > endTime - (long) (this.getTimeStep() * 60) ? baseTime : endTime - (long) (this.getTimeStep() * 60);
        long startTime = this.clamp(this.getStartTime(), baseTime, latestStart);
        this.startAdapter = new TimePicker2(this.getStartLayout(), Long.valueOf(startTime), offset, 0, new TimeOffsetPicker(fragmentManager, offset, this.getContext()));
        this.startAdapter.setOnValueChangedListener(new Field2.OnValueChangedListener<Long>() {
            @Override
            public void onValueChanged(Long value) {
                DayRangeEditorFragment.this.notifyFieldChanged();
            }
        });
        int endTimeOfDay = (int) TimeUtils2.minuteOfDay(endTime, offset);
        if (isAllDay) {
            // For all-day ranges the start is capped by the end's minute of day. Otherwise
            // endRange is queried live, so it follows later end changes.
            this.startAdapter.setLimit(endTimeOfDay);
        } else {
            this.startAdapter.setRangeProvider(this.endRange);
        }

        adapters.add(this.startAdapter);
        this.endAdapter = new TimePicker2(this.getEndLayout(), Long.valueOf(endTime), offset, 0, new TimeOffsetPicker(fragmentManager, offset, this.getContext()));
        this.endAdapter.setOnValueChangedListener(new Field2.OnValueChangedListener<Long>() {
            @Override
            public void onValueChanged(Long value) {
                DayRangeEditorFragment.this.onEndChanged(value.longValue());
                DayRangeEditorFragment.this.notifyFieldChanged();
            }
        });
        // The end's window comes from startRange, so the two pickers limit each other.
        this.endAdapter.setRangeProvider(this.startRange);
        adapters.add(this.endAdapter);
        this.adapters = adapters;
    }

    @Override
    public boolean canSave() {
        return this.isDayEditable();
    }

    @Override
    public void bindField(Field2<?> field, EditableValueView valueView) {
        super.bindField(field, valueView);
        if (field == this.dayAdapter && !this.isTimeEditable()) {
            valueView.setEditable(false);
        }

    }

    /**
     * min is applied before max, so when min > max the result is max.
     */
    public long clamp(long value, long min, long max) {
        if (value < min) {
            value = min;
        }

        if (value > max) {
            value = max;
        }

        return value;
    }

    public void onTimeSelected(long value) {
        boolean isAllDay = this.isAllDay();
        int offset = this.getOffset();
        // Compared against the old dayRange, before it is recomputed for the new day below.
        boolean isStartBelowCurrentDay = this.startAdapter.getValue() < this.dayRange.startTime;
        TimeZone timeZone = TimeUtils2.getTimeZoneForOffset(offset);
        this.dayRange = DateUtil.getDayRangeInZone(this.dayAdapter.getValue().longValue(), timeZone);
        // The duration is taken before either value changes, so the end can be rebuilt from the
        // new start.
        long duration = this.endAdapter.getValue().longValue() - this.startAdapter.getValue().longValue();
        long newStartTime = value;
        if (isStartBelowCurrentDay) {
            // A start that lay on the previous day stays one day before the new day.
            newStartTime = value - 86400L;
        }

        // Keep the previous start's time of day on the newly selected day
        long oldStartTime = this.startAdapter.getValue();
        this.calendar.setTimeInMillis(oldStartTime * 1000L);
        // Calendar fields 11 and 12 are HOUR_OF_DAY and MINUTE, and seconds are dropped. For
        // example, a start at 22:30 adds (22*60+30)*60 = 81000 s.
        newStartTime += (long) (this.calendar.get(11) * 60 + this.calendar.get(12)) * 60L;
        this.startAdapter.setValue(Long.valueOf(newStartTime));
        long newEndTime = newStartTime + duration;
        this.endAdapter.setValue(Long.valueOf(newEndTime));
        if (isAllDay) {
            // For all-day ranges the start limit is recomputed from the new end's minute of day.
            this.startAdapter.setLimit((int) TimeUtils2.minuteOfDay(newEndTime, offset));
        }

        offset = this.getOffset();
        long oldDay = value;
        TimeZone day = TimeUtils2.getTimeZoneForOffset(offset);
        Calendar selectedDayCalendar = Calendar.getInstance(day);
        selectedDayCalendar.setTimeInMillis(oldDay * 1000L);
        String date = DateUtil.formatIsoDate(selectedDayCalendar);
        int newOffset = this.getTimeZoneOffset(date);
        // Shift all values when the selected day falls into another time zone offset
        if (newOffset != offset) {
            this.dayAdapter.updateOffset(newOffset);
            // adjust is in seconds. For example, going from offset 3600 to 7200 moves every value
            // back 3600 s, so each one shows the same local clock time under the new offset.
            long adjust = (long) (newOffset - offset);
            this.dayAdapter.setValue(Long.valueOf(oldDay - adjust));
            this.setTimeZoneOffset(newOffset);
            this.startAdapter.setOffset(newOffset);
            this.startAdapter.setValue(Long.valueOf(this.startAdapter.getValue().longValue() - adjust));
            this.endAdapter.setOffset(newOffset);
            this.endAdapter.setValue(Long.valueOf(this.endAdapter.getValue().longValue() - adjust));
        }

    }

    public int getTimeZoneOffset(String date) {
        TimeZone tz = TimeZone.getDefault();
        long time = this.dayAdapter.getValue().longValue() * 1000L;
        // TimeZone.getOffset returns milliseconds, so dividing by 1000 gives seconds. The zone is
        // the device default, read at dayAdapter's current value.
        int selectableZoneOffset = tz.getOffset(time) / 1000;
        return selectableZoneOffset;
    }

    public void onEndChanged(long timestamp) {
        if (this.isAllDay()) {
            // Keeps the all-day start limit in step with the end as the user edits it.
            this.startAdapter.setLimit((int) TimeUtils2.minuteOfDay(timestamp, this.getOffset()));
        }

    }

    public int getTimeStep() {
        // Step in minutes. setupFields multiplies it by 60 to compare against seconds, while the
        // range providers use it as minutes.
        return 2;
    }

    public abstract int getEndLayout();

    public abstract long getSelectedTime();

    public abstract long getStartTime();

    public abstract long getEndTime();

    public abstract int getStartLayout();

    public abstract int getDayLayout();

    public boolean isTimeEditable() {
        return true;
    }

    public abstract boolean isDayEditable();

    public boolean isAllDay() {
        return false;
    }

    // Minute-of-day range allowed for the start, bounded by the current end
    public RangeProvider<Long> endRange = new RangeProvider<Long>() {
        @Override
        public Range<Long> getRange() {
            long endTime = TimeUtils2.minuteOfDay(DayRangeEditorFragment.this.endAdapter.getValue().longValue(), DayRangeEditorFragment.this.getOffset());
            // The start may run from minute 0 up to one step before the end's minute, floored at
            // 0. For example, an end at 08:00 (480) gives [0, 478].
            return new Range<>(0L, Math.max(0L, endTime - (long) DayRangeEditorFragment.this.getTimeStep()));
        }
    };

    // Minute-of-day range allowed for the end, bounded by the current start and now
    public RangeProvider<Long> startRange = new RangeProvider<Long>() {
        @Override
        public Range<Long> getRange() {
            boolean isStartBelowCurrentDay = DayRangeEditorFragment.this.startAdapter.getValue().longValue() < DayRangeEditorFragment.this.dayRange.startTime;
            // The upper bound is the minute of day of the day's end or of now, whichever comes
            // first.
            long rangeEnd = TimeUtils2.minuteOfDay(Math.min(DayRangeEditorFragment.this.dayRange.endTime, System.currentTimeMillis() / 1000L), DayRangeEditorFragment.this.getOffset());
            long startTime = TimeUtils2.minuteOfDay(DayRangeEditorFragment.this.startAdapter.getValue().longValue(), DayRangeEditorFragment.this.getOffset());
            // For a start on the previous day the lower bound wraps by 1440 and is floored at 0; a
            // start at 23:00 (1380) gives 1382-1440 → 0. Otherwise it is start + step, capped at
            // rangeEnd; a start at 10:00 (600) gives 602.
            long rangeStart = isStartBelowCurrentDay
                    ? Math.max(0L, startTime + (long) DayRangeEditorFragment.this.getTimeStep() - 1440L)
                    : Math.min(rangeEnd, startTime + (long) DayRangeEditorFragment.this.getTimeStep());
            return new Range<>(rangeStart, rangeEnd);
        }
    };
}
