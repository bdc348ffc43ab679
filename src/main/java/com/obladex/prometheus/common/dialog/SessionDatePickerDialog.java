package com.obladex.prometheus.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.widget.ShineDatePicker;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The date picker of a tagged session, in the session's zone offset; OK hands back the start of
 * the picked day (seconds) under "date".
 */
public class SessionDatePickerDialog extends EvlariaDialog implements DialogInterface.OnClickListener {
    private static final int INDEX_OK = 1;

    public interface OnDateSetSetListener {
        void pickerDidChanged(Bundle args);
    }

    private final ShineDatePicker mDatePicker;
    private final TimeZone mTimeZone;
    private final OnDateSetSetListener mListener;

    public SessionDatePickerDialog(Context context, long timeInMillis, int timezoneOffset, OnDateSetSetListener listener) {
        super(context);
        setNoMessage();
        mListener = listener;
        mTimeZone = DateUtil.getTimeZoneByOffset(timezoneOffset);

        View customView = LayoutInflater.from(context).inflate(R.layout.dialog_change_birthday, null);
        mDatePicker = (ShineDatePicker) customView.findViewById(R.id.birthday_picker);
        Calendar calendar = Calendar.getInstance(mTimeZone);
        calendar.setTimeInMillis(timeInMillis);
        mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), (ShineDatePicker.OnDateChangedListener) null);
        mDatePicker.setDescendantFocusability(ShineDatePicker.FOCUS_BLOCK_DESCENDANTS);
        setCustomView(customView);
        setButton(new String[]{context.getString(R.string.alert_cancel), context.getString(R.string.alert_ok)}, this);
    }

    /** Earliest day that can be picked, in seconds. */
    public void setMinDate(long minDateInSeconds) {
        mDatePicker.setMinDate(minDateInSeconds * 1000L);
    }

    /** Latest day that can be picked, in seconds. */
    public void setMaxDate(long maxDateInSeconds) {
        mDatePicker.setMaxDate(maxDateInSeconds * 1000L);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which != INDEX_OK || mListener == null) {
            return;
        }
        Calendar dayStart = Calendar.getInstance(mTimeZone);
        dayStart.clear();
        dayStart.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        Bundle args = new Bundle();
        args.putLong("date", dayStart.getTimeInMillis() / 1000L);
        mListener.pickerDidChanged(args);
    }
}
