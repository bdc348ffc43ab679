/*
 * Edits a date value by opening a SessionDatePickerDialog at the stored timezone offset and
 * passing the picked value back through the callback. Incoming values are epoch seconds and are
 * multiplied by 1000 for the dialog, and an optional range sets the picker's bounds.
 */
package com.obladex.prometheus.ui.home.tagging;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;

import com.obladex.prometheus.common.dialog.SessionDatePickerDialog;

public class DateEditor implements ValueEditor<Long> {
    private FragmentManager mFragmentManager;

    private Context mContext;
    private int mTimezoneOffset;

    public DateEditor(FragmentManager fragmentManager, int timezoneOffset, Context context) {
        mFragmentManager = fragmentManager;
        mTimezoneOffset = timezoneOffset;
        mContext = context;
    }

    /**
     * Affects only pickers opened after this call, because the offset is read when each dialog is
     * built.
     */
    public void setTimezoneOffset(int timezoneOffset) {
        mTimezoneOffset = timezoneOffset;
    }

    @Override
    public void editValue(Long currentValue, final ValueEditCallback<Long> callback, final ValueRange<Long> valueRange) {
        showDatePicker(currentValue, callback, valueRange);
    }

    private void showDatePicker(Long currentValue, final ValueEditCallback<Long> callback, ValueRange<Long> valueRange) {
        SessionDatePickerDialog picker = new SessionDatePickerDialog(mContext, currentValue * 1000l, mTimezoneOffset, new SessionDatePickerDialog.OnDateSetSetListener() {
            @Override
            public void pickerDidChanged(Bundle args) {
                // The dialog reports its result under the "date" key, and that value reaches the
                // callback unchanged.
                long timeAtDayStart = args.getLong("date");
                callback.onValueEdit(timeAtDayStart);
            }
        });

        // A null range leaves the picker with no minimum or maximum date.
        if(valueRange != null) {
            picker.setMinDate(valueRange.getStart());
            picker.setMaxDate(valueRange.getEnd());
        }

        picker.show();
    }
}
