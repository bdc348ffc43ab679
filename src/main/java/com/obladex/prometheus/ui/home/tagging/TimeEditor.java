/*
 * Lets a user pick a time in seconds through a SessionTimePickerDialog shown in the current
 * timezone offset. The picked value comes back from the dialog's bundle and is forwarded to the
 * caller's callback. An optional range limits the picker, and a TimeEditCallback can add a
 * milestone minute.
 */
package com.obladex.prometheus.ui.home.tagging;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;

import com.obladex.prometheus.common.dialog.SessionTimePickerDialog;

public class TimeEditor implements ValueEditor<Long> {
    private FragmentManager mFragmentManager;
    private int mTimezoneOffset;
    private Context mContext;

    public TimeEditor(FragmentManager fragmentManager, int timezoneOffset, Context context) {
        mFragmentManager = fragmentManager;
        mTimezoneOffset = timezoneOffset;
        mContext = context;
    }

    /**
     * TimeField calls this so that the dialog opens in the field's offset; the value is read each
     * time a picker is shown.
     */
    public void setTimezoneOffset(int timezoneOffset) {
        mTimezoneOffset = timezoneOffset;
    }

    @Override
    public void editValue(Long value, ValueEditCallback<Long> callback,
            ValueRange<Long> valueRange) {
        showTimePicker(value, callback, valueRange);
    }

    private void showTimePicker(Long seconds, final ValueEditCallback<Long> callback,
            ValueRange<Long> valueRange) {
        SessionTimePickerDialog dialog = new SessionTimePickerDialog(mContext,
                new SessionTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeChanged(Bundle bundle) {
                        // The dialog reports the chosen time under the "time" key, and it is
                        // forwarded unchanged.
                        long time = bundle.getLong("time");
                        callback.onValueEdit(time);
                    }
                }, seconds, mTimezoneOffset);
        if(valueRange != null) {
            // The range bounds are narrowed to int before the picker receives them.
            dialog.setTimeRanges(new int[]{valueRange.getStart().intValue(), valueRange.getEnd().intValue()});
        }
        // Only a TimeEditCallback can supply a milestone; a negative value, such as TimeField's
        // default -1, leaves the dialog without one.
        if(callback instanceof TimeEditCallback) {
            int milestoneMinutes = ((TimeEditCallback) callback).getMilestoneMinutes();
            if(milestoneMinutes >= 0) {
                dialog.setMilestoneMinutes(milestoneMinutes);
            }
        }
        dialog.show();
    }

    public interface TimeEditCallback extends ValueEditCallback<Long> {
        int getMilestoneMinutes();
    }
}
