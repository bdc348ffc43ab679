package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TimePicker;

/**
 * The app's time wheel: a TimePicker that can hold an allowed range of minutes of the day.
 */
public class ShineTimePicker extends TimePicker {

    public interface OnTimeChangedListener {
        void onTimeChanged(ShineTimePicker view, int hourOfDay, int minute);
    }

    /** {first, last} minute of the day, both allowed; null allows every time. */
    private int[] mTimeRange;

    public ShineTimePicker(Context context) {
        super(context);
    }

    public ShineTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTimeChangedListener(final OnTimeChangedListener listener) {
        if (listener == null) {
            super.setOnTimeChangedListener(null);
            return;
        }
        super.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                listener.onTimeChanged(ShineTimePicker.this, hourOfDay, minute);
            }
        });
    }

    public void setTimeRange(int[] timeRange) {
        mTimeRange = timeRange;
    }

    public boolean isInRange() {
        if (mTimeRange == null || mTimeRange.length < 2) {
            return true;
        }
        int minuteOfDay = getCurrentHour() * 60 + getCurrentMinute();
        return minuteOfDay >= mTimeRange[0] && minuteOfDay <= mTimeRange[1];
    }
}
