/*
 * Shows a date picker dialog in one of two modes and reports the chosen day to the listener as
 * epoch seconds at midnight. newInstance sets up birthday mode from a birth date in seconds, and
 * newChooseDateInstance sets up choose-date mode from a millisecond time and a timezone offset.
 * Both factories pass their values through the fragment arguments, which onCreate reads back.
 * onCreateDialog seeds the picker from those values and applies any bounds given through
 * setMinDate and setMaxDate, so those setters must run before the dialog is built. Pressing OK
 * calls getCurrentPickerTime and hands the result to the listener in a Bundle.
 */
package com.obladex.prometheus.ui.profile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.TimeUtils;
import com.obladex.prometheus.common.widget.ShineDatePicker;
import com.obladex.prometheus.common.widget.ShineDialogBuilder;

import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateDialogFragment extends SettingDialogFragment implements
        ShineDialogBuilder.OnClickOnShineDialog, ShineDatePicker.OnDateChangedListener {

    /**
     * Each factory writes only its own mode's keys, so onCreate reads the other mode's keys back
     * as 0 or false.
     */
    private static final String ARGUMENT_IS_USE_UTC_TIMEZONE = "is_use_utc_timezone";
    private static final String ARGUMENT_USER_DATE_OF_BIRTH = "user_date_of_birth";
    private static final String ARGUMENT_IS_CHOOSE_DATE_DIALOG = "is_choose_date_dialog";
    private static final String ARGUMENT_TIME = "time";
    private static final String ARGUMENT_TIMEZONE_OFFSET = "timezone_offset";

    private boolean isUseUTCTimezone;
    private ShineDatePicker datePicker;
    private long userDateOfBirth;
    private long minDateInSeconds;
    private long maxDateInSeconds;
    /**
     * Choose-date mode's time in milliseconds, read straight from the arguments and passed
     * unchanged to setTimeInMillis.
     */
    private long time;
    /**
     * Turned into a zone by TimeUtils.getTimeZoneByOffset for choose-date mode's calendars and for
     * its title string.
     */
    private int timezoneOffset;
    private boolean isChooseDateDialog;
    private ShineDialogBuilder builder;

    public static DateDialogFragment newInstance(Object listener, long userDateOfBirthInSeconds, boolean isUseUTCTimezone) {
        DateDialogFragment fragment = new DateDialogFragment();
        fragment.checkListener(listener);
        Bundle args = new Bundle();
        // Stored in milliseconds so onCreateDialog can pass it straight to new Date.
        args.putLong(ARGUMENT_USER_DATE_OF_BIRTH, userDateOfBirthInSeconds * 1000);
        args.putBoolean(ARGUMENT_IS_USE_UTC_TIMEZONE, isUseUTCTimezone);
        fragment.setArguments(args);
        return fragment;
    }

    public static DateDialogFragment newChooseDateInstance(Object listener, long time,
                                                           int timezoneOffset) {
        DateDialogFragment fragment = new DateDialogFragment();
        fragment.checkListener(listener);
        Bundle args = new Bundle();
        args.putBoolean(ARGUMENT_IS_CHOOSE_DATE_DIALOG, true);
        args.putLong(ARGUMENT_TIME, time);
        args.putInt(ARGUMENT_TIMEZONE_OFFSET, timezoneOffset);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        userDateOfBirth = bundle.getLong(ARGUMENT_USER_DATE_OF_BIRTH);
        isUseUTCTimezone = bundle.getBoolean(ARGUMENT_IS_USE_UTC_TIMEZONE);
        isChooseDateDialog = bundle.getBoolean(ARGUMENT_IS_CHOOSE_DATE_DIALOG);
        time = bundle.getLong(ARGUMENT_TIME);
        timezoneOffset = bundle.getInt(ARGUMENT_TIMEZONE_OFFSET);
    }

    /**
     * Both bounds are in seconds and are kept only in fields, and onCreateDialog reads them once,
     * so they must be set before the dialog is created. A value of zero or below leaves that bound
     * unset.
     */
    public void setMinDate(long minDateInSeconds) {
        this.minDateInSeconds = minDateInSeconds;
    }

    public void setMaxDate(long maxDateInSeconds) {
        this.maxDateInSeconds = maxDateInSeconds;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        customView = inflater.inflate(R.layout.dialog_change_birthday, null, false);
        final Calendar calendar;
        // Birthday mode reads the date in UTC or in the device zone, depending on
        // isUseUTCTimezone. Choose-date mode uses the zone derived from timezoneOffset, so the
        // same instant can fall on a different day in each mode.
        if (!isChooseDateDialog) {
            Date d = new Date(userDateOfBirth);
            calendar = getCalendar();
            calendar.setTime(d);
        } else {
            calendar = Calendar.getInstance(TimeUtils.getTimeZoneByOffset(timezoneOffset));
            calendar.setTimeInMillis(time);
        }

        datePicker = (ShineDatePicker) customView.findViewById(R.id.birthday_picker);
        // The month goes in Calendar's zero-based form, and getCurrentPickerTime writes the
        // picker's month back into Calendar.MONTH the same way.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), this);
        datePicker.setDescendantFocusability(ShineDatePicker.FOCUS_BLOCK_DESCENDANTS); //prevent the keyboard popup automatically
        String[] btnTitles = {getString(android.R.string.cancel), getString(android.R.string.ok)};
        // Choose-date mode titles the dialog with the selected date, which onDateChanged keeps
        // current; birthday mode uses a fixed title.
        if (isChooseDateDialog) {
            builder = new ShineDialogBuilder(getActivity(), btnTitles)
                    .setCustomView(customView)
                    .setTitle(DateUtil.convertTimestampToFullDateString(getCurrentPickerTime(), timezoneOffset))
                    .setDelegate(this);
        } else {
            builder = new ShineDialogBuilder(getActivity(), btnTitles)
                    .setTitle(R.string.alert_set_birthday)
                    .setCustomView(customView)
                    .setDelegate(this);
        }

        if (minDateInSeconds > 0L) {
            datePicker.setMinDate(minDateInSeconds * 1000L); //in milliseconds
        }

        if (maxDateInSeconds > 0L) {
            datePicker.setMaxDate(maxDateInSeconds * 1000L); //in milliseconds
        }

        return builder.create();
    }

    private Calendar getCalendar() {
        return isUseUTCTimezone ? DateUtil.calendarAtGMT0() : Calendar.getInstance();
    }

    @Override
    public void onClick(TextView title, int buttonIndex, int tag) {
        // Index 1 is OK, matching the btnTitles order; Cancel only dismisses.
        if (buttonIndex == 1) {
            Bundle bundle = new Bundle();
            bundle.putInt("id_layout", R.layout.dialog_change_birthday);
            bundle.putLong("date", getCurrentPickerTime());
            if (listener != null) {
                listener.pickerDidChanged(bundle);
            }
        }

        dismiss();
    }

    /**
     * Rebuilds the selected day at 00:00:00.000 and returns it in whole seconds by dividing the
     * milliseconds by 1000. Birthday mode always builds the result in GMT0, regardless of
     * isUseUTCTimezone.
     */
    public long getCurrentPickerTime() {
        int selectYear = datePicker.getYear();
        int selectMonth = datePicker.getMonth();
        int selectDay = datePicker.getDayOfMonth();
        Calendar calendar;

        if (isChooseDateDialog) {
            calendar = Calendar.getInstance(TimeUtils.getTimeZoneByOffset(timezoneOffset));
        } else {
            calendar = DateUtil.calendarAtGMT0();
        }

        calendar.set(Calendar.YEAR, selectYear);
        calendar.set(Calendar.MONTH, selectMonth);
        calendar.set(Calendar.DAY_OF_MONTH, selectDay);
        // getInstance fills in the current clock time, so these fields must be zeroed for the same
        // pick to give the same result each time.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis() / 1000;
    }

    @Override
    public void onDateChanged(ShineDatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Only choose-date mode has a date title; builder is assigned in onCreateDialog.
        if (isChooseDateDialog) {
            builder.setTitle(DateUtil.convertTimestampToFullDateString(
                    getCurrentPickerTime(), timezoneOffset));
        }
    }
}
