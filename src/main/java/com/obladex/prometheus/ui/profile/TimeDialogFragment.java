/*
 * Shows a time picker in a dialog and reports the chosen time, in epoch seconds, under TIME_KEY
 * together with the field id. In choose-time mode the picker starts at a given timestamp in a
 * given timezone offset and the title shows the full date, refreshed on each change. A minute
 * range may cross midnight: setTimeRanges splits it into a base-day range and an adjacent-day
 * range, and tapping the title switches between them. An optional milestone minute shifts the base
 * day by one whenever the picked time crosses it.
 */
package com.obladex.prometheus.ui.profile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.widget.ShineDialogBuilder;
import com.obladex.prometheus.common.widget.ShineTimePicker;

import java.util.Calendar;

@SuppressLint("SimpleDateFormat")
public class TimeDialogFragment extends SettingDialogFragment implements
        ShineDialogBuilder.OnClickOnShineDialog, ShineTimePicker.OnTimeChangedListener {
    /**
     * Allowed minute range [start, end] for the base day, or null for no limit.
     */
    private int[] timeRanges;
    /**
     * Range for the adjacent day, set only when setTimeRanges got a range crossing midnight; when
     * set, the title becomes clickable.
     */
    private int[] timeRangesOfOtherDay;
    private ShineTimePicker timePicker;
    private int fieldId;
    /**
     * Base-day timestamp in seconds; the picker's hour and minute are applied on its date.
     */
    private long timeInSeconds;
    private long timeInSecondsOfOtherDay;
    private int timezoneOffset;
    private ShineDialogBuilder builder;
    private boolean isChooseDateDialog = false;
    /**
     * True while the title toggle has switched to the adjacent day.
     */
    private boolean isInOtherDay;

    /**
     * Minute of day treated as a day boundary; -1 disables it.
     */
    private int milestoneMinutes = -1;
    private boolean lastPastMilestone;
    /**
     * Equals 1439, the minute index of 23:59.
     */
    private static final int LAST_MINUTE_OF_DAY = (byte) 23 * 60 + (byte) 59;
    private static final int SECONDS_OF_A_DAY = 3600 * 24;

    public static TimeDialogFragment newInstance(Object object, int id) {
        TimeDialogFragment instance = new TimeDialogFragment();
        instance.fieldId = id;
        instance.checkListener(object);
        return instance;
    }

    public static TimeDialogFragment newChooseTimeInstance(Object object, int id,
                                                           long timeInSeconds, int timezoneOffset) {
        TimeDialogFragment instance = new TimeDialogFragment();
        // Throws before any field is set if the object is not a PickerChangedListener.
        instance.checkListener(object);
        instance.isChooseDateDialog = true;

        instance.timeInSeconds = timeInSeconds;
        instance.timezoneOffset = timezoneOffset;
        instance.fieldId = id;
        return instance;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        customView = getActivity().getLayoutInflater().inflate(
                R.layout.dialog_change_time, null, false);

        Calendar calendar = getCalendar();
        timePicker = (ShineTimePicker) customView.findViewById(R.id.time_picker);
        timePicker.setIs24HourView(DateFormat.is24HourFormat(getActivity()));
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        timePicker.setOnTimeChangedListener(this);
        timePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        if (timeRanges != null) {
            timePicker.setTimeRange(timeRanges);
        }

        // Records which side of the milestone the start time is on, so onTimeChanged can detect a
        // crossing.
        if (milestoneMinutes > -1) {
            int minutes = timePicker.getCurrentHour() * 60 + timePicker.getCurrentMinute();
            lastPastMilestone = minutes > milestoneMinutes;
        }

        String[] buttons = {getString(android.R.string.cancel), getString(android.R.string.ok)};
        if (isChooseDateDialog) {
            builder = new ShineDialogBuilder(getActivity(), buttons)
                    .setCustomView(customView)
                    .setTitle(DateUtil.convertTimestampToFullDateString(getCurrentPickerTime(), timezoneOffset))
                    .setDelegate(this);
        } else {
            builder = new ShineDialogBuilder(getActivity(), buttons)
                    .setTitle(R.string.alert_set_birthday)

                    .setCustomView(customView).setDelegate(this);
        }
        // Tapping the title flips between base and adjacent day, swaps the picker's range and
        // reruns onTimeChanged to refresh the title and OK button.
        if (timeRangesOfOtherDay != null) {
            builder.setOnTitleClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isInOtherDay = !isInOtherDay;
                    timePicker.setTimeRange(getTimeRanges());
                    onTimeChanged(timePicker, timePicker.getCurrentHour(),
                            timePicker.getCurrentMinute());

                }
            });

        }
        return builder.create();
    }

    private Calendar getCalendar() {
        Calendar calendar;
        // In choose-time mode the calendar holds the active day's timestamp in the zone for the
        // given offset; otherwise it is the current moment in the default zone.
        if (isChooseDateDialog) {
            calendar = Calendar.getInstance(DateUtil.getTimeZoneByOffset(timezoneOffset));
            calendar.setTimeInMillis(getTimeInSeconds() * 1000);
        } else {
            calendar = Calendar.getInstance();
        }
        return calendar;
    }

    private long getTimeInSeconds() {
        return isInOtherDay ? timeInSecondsOfOtherDay : timeInSeconds;
    }

    private int[] getTimeRanges() {
        return isInOtherDay ? timeRangesOfOtherDay : timeRanges;
    }

    @Override
    public void onClick(TextView textView, int viewIndex, int builderTag) {

        // Index 1 is OK in the buttons array; any button dismisses, but only OK reports.
        if (viewIndex == 1) {
            Bundle changeBundle = new Bundle();
            changeBundle.putInt(ID_KEY, fieldId);

            changeBundle.putLong(TIME_KEY, getCurrentPickerTime());
            if (listener != null) {
                listener.pickerDidChanged(changeBundle);
            }

        }
        this.dismiss();

    }

    /**
     * Keeps the active day's date and replaces hour and minute, zeroing seconds. Example: active
     * timestamp at 08:37:15 with picker 22:05 gives that date at 22:05:00, returned in seconds.
     */
    public long getCurrentPickerTime() {
        int hourOfDay = timePicker.getCurrentHour();
        int minute = timePicker.getCurrentMinute();

        Calendar calendar = getCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    @Override
    public void onTimeChanged(ShineTimePicker view, int hourOfDay, int minute) {
        // Example with milestone 720: moving from 11:59 (719) to 12:01 (721) crosses upward and
        // moves timeInSeconds back a day; moving below again moves it forward. Only the base-day
        // timestamp shifts.
        if (milestoneMinutes > -1) {
            int minutes = view.getCurrentHour() * 60 + view.getCurrentMinute();
            boolean pastMilestone = minutes > milestoneMinutes;
            if (!lastPastMilestone && pastMilestone) {
                timeInSeconds -= SECONDS_OF_A_DAY;
            } else if (lastPastMilestone && !pastMilestone) {
                timeInSeconds += SECONDS_OF_A_DAY;
            }
            lastPastMilestone = pastMilestone;
        }
        if (isChooseDateDialog) {
            builder.setTitle(DateUtil.convertTimestampToFullDateString(getCurrentPickerTime(),
                    timezoneOffset));
        }
        // OK is enabled only while the picker reports its time within the current range.
        if (view.isInRange()) {
            builder.setButtonEnabled(1, true);
        } else {
            builder.setButtonEnabled(1, false);
        }
    }

    public void setFieldId(int id) {
        fieldId = id;
    }

    /**
     * A value of -1 or less turns the milestone off; if the picker already exists, its current
     * side is recorded so the next change compares against it.
     */
    public void setMilestoneMinutes(int milestoneMinutes) {
        this.milestoneMinutes = milestoneMinutes;
        if (milestoneMinutes <= -1) {
            lastPastMilestone = false;
        } else if (timePicker != null) {
            int minutes = timePicker.getCurrentHour() * 60 + timePicker.getCurrentMinute();
            lastPastMilestone = minutes > milestoneMinutes;
        }
    }

    /**
     * Takes minutes of day as [start, end] and needs at least two entries. Start above end, or a
     * range running past both midnights, throws IllegalArgumentException.
     */
    public void setTimeRanges(int[] timeRanges) {
        int startMinute = timeRanges[0];
        int endMinute = timeRanges[1];
        if (startMinute > endMinute || (startMinute < 0 && endMinute > LAST_MINUTE_OF_DAY)) {
            throw new IllegalArgumentException("Start minute " + startMinute + " or end minute "
                    + endMinute + " is not valid.");
        }
        // Starts on the previous day: example [-120, 600] gives [0, 600] here and [1320, 1439] for
        // the day before.
        if (startMinute < 0) {
            this.timeRanges = new int[2];
            this.timeRanges[0] = 0;
            this.timeRanges[1] = endMinute;

            timeRangesOfOtherDay = new int[2];
            timeRangesOfOtherDay[0] = startMinute + LAST_MINUTE_OF_DAY + 1;
            timeRangesOfOtherDay[1] = LAST_MINUTE_OF_DAY;

            // Derived from timeInSeconds as it stands now, so the choose-time values must be set
            // before this call.
            timeInSecondsOfOtherDay = timeInSeconds - SECONDS_OF_A_DAY;
        } else if (endMinute > LAST_MINUTE_OF_DAY) {
            this.timeRanges = new int[2];
            this.timeRanges[0] = startMinute;
            this.timeRanges[1] = LAST_MINUTE_OF_DAY;

            timeRangesOfOtherDay = new int[2];
            timeRangesOfOtherDay[0] = 0;
            timeRangesOfOtherDay[1] = endMinute - LAST_MINUTE_OF_DAY - 1;

            timeInSecondsOfOtherDay = timeInSeconds + SECONDS_OF_A_DAY;
        } else {
            this.timeRanges = timeRanges;
        }
    }
}
