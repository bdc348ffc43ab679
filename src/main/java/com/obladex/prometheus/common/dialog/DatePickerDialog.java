/*
 * Shows a date picker inside an EvlariaDialog with Cancel and OK buttons and reports the chosen
 * date to the caller. The constructor turns a time in seconds into a Calendar, either at GMT+0 or
 * in the default zone, and starts the picker on that year, month and day. Each change in the
 * picker goes to an optional change listener as it happens. On OK, onClick reads the picker's
 * current values and passes them to the date-set listener.
 */
package com.obladex.prometheus.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.widget.ShineDatePicker;

import java.util.Calendar;

public class DatePickerDialog extends EvlariaDialog implements ShineDatePicker.OnDateChangedListener,
        DialogInterface.OnClickListener {

    public interface OnDateSetSetListener {
        /**
         * @param year        The year that was set.
         * @param monthOfYear The month that was set (0-11) for compatibility
         *                    with {@link Calendar}.
         * @param dayOfMonth  The day of the month that was set.
         */
        public void onDateSet(int year, int monthOfYear,int dayOfMonth);

    }

    public interface OnDateChangedListener {
        void onDateChanged(ShineDatePicker view, int year, int monthOfYear,int dayOfMonth);

    }
    /**
     * Matches the position of OK in the button texts built in the constructor: index 0 is Cancel
     * and index 1 is OK.
     */
    private static final int INDEX_OK = 1;

    private ShineDatePicker mDatePicker;
    private OnDateSetSetListener mListener;
    private OnDateChangedListener mDateChangedListener;

    public DatePickerDialog(Context context, long time, boolean utc, OnDateSetSetListener listener) {
        super(context);
        setNoMessage();

        View customView = LayoutInflater.from(context).inflate(R.layout.dialog_change_birthday, null);
        mDatePicker = (ShineDatePicker) customView.findViewById(R.id.birthday_picker);
        Calendar cal;
        if (utc) {
            cal = DateUtil.calendarAtGMT0();
        } else {
            cal = Calendar.getInstance();
        }
        // time is in seconds, and Calendar expects milliseconds. For example, 86400 becomes
        // 86400000, the start of the second day at GMT+0.
        cal.setTimeInMillis(time*1000);
        mDatePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), this);

        // Stops the picker's child views from taking focus.
        mDatePicker.setDescendantFocusability(ShineDatePicker.FOCUS_BLOCK_DESCENDANTS);
        setCustomView(customView);

        String[] buttonTexts = new String[]{context.getResources().getString(R.string.alert_cancel),
                context.getResources().getString(R.string.alert_ok)};
        setButton(buttonTexts, this);

        mListener = listener;
    }

    public void setDateChangedListener(OnDateChangedListener listener) {
        mDateChangedListener = listener;
    }

    @Override
    public void onDateChanged(ShineDatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
        // Passes mDatePicker rather than the view argument to the outside listener; a null
        // listener makes changes go nowhere.
        if (mDateChangedListener != null)
            mDateChangedListener.onDateChanged(mDatePicker, year, monthOfYear, dayOfMonth);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancel (index 0) only closes the dialog, and EvlariaDialog.onClick has already done that
        // before calling this method.
        if (mListener != null &&which == INDEX_OK) {
            mListener.onDateSet(mDatePicker.getYear(), mDatePicker.getMonth(),
                    mDatePicker.getDayOfMonth());
        }
    }
}
