/*
 * Wraps a timestamp in a field that shows it with a timezone offset. The offset is passed to the
 * DateEditor at construction and on every change, so the editor and the displayed text use the
 * same offset.
 */
package com.obladex.prometheus.ui.home.tagging;

import com.obladex.prometheus.common.utils.DateUtil;

public class DateField extends ValueField<Long> {
    @SuppressWarnings("unused")
    private static final String TAG = DateField.class.getSimpleName();

    private int mTimezoneOffset;

    public DateField(int labelResId, long value, int timezoneOffset, int styleResId, DateEditor editor) {
        super(labelResId, value, styleResId, editor);
        mTimezoneOffset = timezoneOffset;
        editor.setTimezoneOffset(mTimezoneOffset);
    }

    public void setTimezoneOffset(int offset) {
        mTimezoneOffset = offset;
        ((DateEditor)getEditor()).setTimezoneOffset(offset);
    }

    @Override
    public String getHumanValue() {
        // Formats with the stored offset, so after setTimezoneOffset the next call shows the new
        // zone.
        return DateUtil.convertTimestampToFullDateString(getValue(), mTimezoneOffset);
    }
}
