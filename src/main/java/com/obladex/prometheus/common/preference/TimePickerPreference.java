/*
 * A preference holding a time of day as minutes since midnight, edited in a dialog. onClick opens
 * the platform TimePickerDialog on Lollipop and later, otherwise ShineTimePickerDialog, both
 * starting at the current minutes. A pick only records pendingMinutes through setTime; the value
 * is committed when the dialog is dismissed and the change listener accepts it.
 */
package com.obladex.prometheus.common.preference;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.preference.Preference;
import android.util.AttributeSet;
import android.widget.TimePicker;

import com.obladex.prometheus.common.widget.ShineTimePicker;

import unnamed.DateUtil;
import unnamed.ShineTimePickerDialog;

/**
 * Customised Preference item for displaying a time picker
 */
public class TimePickerPreference extends Preference implements DialogInterface.OnDismissListener {
    /**
     * E.g. 7:30 is 450.
     */
    public int minutes;
    /**
     * Keeps the last picked value, even one the listener rejected, until setMinutes overwrites it;
     * dismissing without a pick commits this value.
     */
    public int pendingMinutes;
    public Dialog dialog;

    /**
     * Constructor
     *
     * @param context The application interface
     */
    public TimePickerPreference(Context context) {
        super(context);
    }

    public TimePickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimePickerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
        this.pendingMinutes = this.minutes;
        notifyChanged();
    }

    @Override
    public void onClick() {
        // Stops a second click from opening another dialog over the first.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        // E.g. 450 gives hour 7 and minute 30.
        final int displayHour = minutes / 60;
        final int displayMinute = minutes % 60;
        final boolean is24Hour = DateUtil.is24HourFormat();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog = createDialog(displayHour, displayMinute, is24Hour);
        } else {
            dialog = createLegacyDialog(displayHour, displayMinute, is24Hour);
        }

        // The commit happens only in onDismiss, so this listener is required for a pick to take
        // effect.
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    public final Dialog createDialog(int displayHour, int displayMinute, boolean is24Hour) {
        return new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                setTime(hourOfDay, minute);
            }
        }, displayHour, displayMinute, is24Hour);
    }

    public final Dialog createLegacyDialog(int displayHour, int displayMinute, boolean is24Hour) {
        return new ShineTimePickerDialog(getContext(), new ShineTimePickerDialog.ShineTimeSetListener() {
            @Override
            public void onTimeSet(ShineTimePicker view, int hourOfDay, int minute) {
                setTime(hourOfDay, minute);
            }
        }, displayHour, displayMinute, is24Hour).create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing the reference lets the next click open a new dialog.
        this.dialog = null;
        // If the listener returns false, minutes keeps its old value.
        if (callChangeListener(pendingMinutes)) {
            this.minutes = pendingMinutes;
            notifyChanged();
        }
    }

    public void setTime(int hourOfDay, int minute) {
        // E.g. 13:05 gives 785; nothing is stored or shown until the dialog is dismissed.
        pendingMinutes = hourOfDay * 60 + minute;
    }
}
