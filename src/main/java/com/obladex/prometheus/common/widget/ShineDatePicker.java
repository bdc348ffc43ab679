package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

/**
 * The app's date wheel: a DatePicker whose listener receives this picker.
 */
public class ShineDatePicker extends DatePicker {

    public interface OnDateChangedListener {
        void onDateChanged(ShineDatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    public ShineDatePicker(Context context) {
        super(context);
    }

    public ShineDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(int year, int monthOfYear, int dayOfMonth, final OnDateChangedListener listener) {
        super.init(year, monthOfYear, dayOfMonth, listener == null ? null : new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int y, int m, int d) {
                listener.onDateChanged(ShineDatePicker.this, y, m, d);
            }
        });
    }
}
