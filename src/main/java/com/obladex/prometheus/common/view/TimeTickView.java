/*
 * Shows the date and time for a chosen time zone and refreshes it on each minute tick while the
 * view is attached to a window. setTimeZoneId sets the zone and shows the text at once. The
 * receiver is registered in onAttachedToWindow and removed in onDetachedFromWindow. While
 * registered, it rewrites the text on each ACTION_TIME_TICK broadcast.
 */
package com.obladex.prometheus.common.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.TextView;

import org.joda.time.DateTimeZone;

import unnamed.FontLoader;
import unnamed.TimeUtils2;

public class TimeTickView extends TextView {

    public DateTimeZone timeZone;

    public BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ticks that arrive before setTimeZoneId has been called are ignored.
            if (timeZone != null) {
                TimeTickView.this.setText(TimeUtils2.formatDateTime(timeZone));
            }
        }
    };

    public TimeTickView(Context context) {
        super(context);
        applyTypeface(context);
    }

    public TimeTickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }

    public TimeTickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(context);
    }

    public TimeTickView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyTypeface(context);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // ACTION_TIME_TICK is delivered once a minute and only to receivers registered in code,
        // which is why registration happens here rather than in a manifest.
        getContext().registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(timeTickReceiver);
    }

    public void setTimeZoneId(String timeZoneId) {
        timeZone = TimeUtils2.parseDateTime(timeZoneId);
        setText(TimeUtils2.formatDateTime(timeZone));
    }

    public final void applyTypeface(Context context) {
        // Every constructor calls this, so each instance uses the typeface that
        // FontLoader.loadTypeface returns for argument 0.
        setTypeface(FontLoader.loadTypeface(context, 0));
    }
}
