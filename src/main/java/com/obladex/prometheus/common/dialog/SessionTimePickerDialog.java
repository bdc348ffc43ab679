package com.obladex.prometheus.common.dialog;

import android.content.Context;
import android.os.Bundle;

import unnamed.TimeRangeDialog;

/**
 * The time picker of a tagged session: the time of day on the day of the given time, in the
 * given zone offset; OK hands back the picked time (seconds) under "time". The milestone is the
 * minute of the day past which a picked time belongs to the day before.
 */
public class SessionTimePickerDialog extends TimeRangeDialog {

    public interface OnTimeSetListener {
        void onTimeChanged(Bundle bundle);
    }

    public SessionTimePickerDialog(Context context, final OnTimeSetListener listener, long seconds,
                                   int timezoneOffset) {
        super(context, new OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(Bundle bundle) {
                listener.onTimeChanged(bundle);
            }
        }, seconds, timezoneOffset);
    }

    public void setMilestoneMinutes(int milestoneMinutes) {
        setRangeLimit(milestoneMinutes);
    }
}
