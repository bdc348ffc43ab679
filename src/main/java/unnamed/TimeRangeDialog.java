/*
 * Dialog for picking an hour and minute on a base day whose time is held in epoch seconds. The
 * picker is seeded from the base time. Each change retitles the dialog and enables OK only while
 * the picker reports the time in range, and OK hands the chosen time to the callback in a bundle.
 * With a range limit set, moving the picker across the limit shifts the base time by one day.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.ShineTimePicker;

import java.util.Calendar;
import java.util.List;

public class TimeRangeDialog extends BaseDialog implements ShineTimePicker.OnTimeChangedListener, DialogInterface.OnClickListener
{
    public Context context;
    public ShineTimePicker timePicker;
    public final OnTimeSelectedListener callback;
    /**
     * Base time in epoch seconds; onTimeChanged may shift it by whole days.
     */
    public long timestamp;
    /**
     * Used both to format the title and to derive the calendar's time zone.
     */
    public int formatFlags;
    /**
     * Minute of the day; -1 or less turns the day shift off.
     */
    public int rangeLimit;
    public boolean isNextDay;
    public int[] timeRanges;
    
    public TimeRangeDialog(final Context context, final OnTimeSelectedListener callback, final long timestamp, final int formatFlags) {
        super(context);
        this.rangeLimit = -1;
        this.context = context;
        this.callback = callback;
        this.timestamp = timestamp;
        this.formatFlags = formatFlags;
        final View inflate = LayoutInflater.from(this.context).inflate(R.layout.dialog_change_time, null);
        this.timePicker = (ShineTimePicker)inflate.findViewById(R.id.time_picker);
        this.setupWindow();
        // The picker is seeded before setTitle, which reads its hour and minute through
        // getSelectedTime.
        this.initTimePicker();
        this.setCustomView(inflate);
        // Cancel sits at index 0 and OK at index 1, the index that onClick and setItemEnabled use.
        this.setButtons(new String[] { this.context.getResources().getString(R.string.alert_cancel), this.context.getResources().getString(R.string.alert_ok) }, this);
        this.setTitle(DateUtil.formatDateWithFormat(this.getSelectedTime(), this.formatFlags));
    }
    
    public void setTimeRanges(final int[] timeRanges) {
        if (timeRanges == null || timeRanges.length < 2) {
            throw new IllegalArgumentException("timeRanges must be an array of two integers");
        }
        final int start = timeRanges[0];
        final int end = timeRanges[1];
        // Rejected when start is after end, or when start is below 0 and end is above 1439
        // together.
        if (start > end || (start < 0 && end > 1439)) {
            throw new IllegalArgumentException("Start minute " + start + " or end minute " + end + " is not valid.");
        }
        // The array is kept as given, not copied, and passed to the picker if one exists.
        this.timeRanges = timeRanges;
        if (this.timePicker != null) {
            this.timePicker.setTimeRange(this.timeRanges);
        }
    }
    
    public void setItemEnabled(final int index, final boolean enabled) {
        final List<TextView> buttons;
        if ((buttons = this.getButtons()) == null || buttons.size() < index + 1) {
            return;
        }
        buttons.get(index).setEnabled(enabled);
        final int currentTextColor = buttons.get(index).getCurrentTextColor();
        int color;
        if (enabled) {
            color = ColorUtils.setAlphaComponent(currentTextColor, 255);
        }
        else {
            // A disabled button keeps its RGB but gets alpha 100, so 0xFF336699 becomes
            // 0x64336699; enabling restores alpha 255.
            color = ColorUtils.setAlphaComponent(currentTextColor, 100);
        }
        buttons.get(index).setTextColor(color);
    }
    
    public final Calendar getCalendar() {
        final Calendar instance = Calendar.getInstance(DateUtil.getTimeZoneFromOffset(this.formatFlags));
        instance.setTimeInMillis(this.getBaseTime() * 1000L);
        return instance;
    }
    
    public long getSelectedTime() {
        final int currentHour = this.timePicker.getCurrentHour();
        final int currentMinute = this.timePicker.getCurrentMinute();
        final Calendar calendar = this.getCalendar();
        // Keeps the base day and replaces only the time of day, zeroing the seconds. A base of
        // 10:42:37 with the picker at 08:15 gives 08:15:00 that day, returned in seconds.
        calendar.set(Calendar.HOUR_OF_DAY, currentHour);
        calendar.set(Calendar.MINUTE, currentMinute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000L;
    }
    
    public final long getBaseTime() {
        return this.timestamp;
    }
    
    public void initTimePicker() {
        final Calendar calendar = this.getCalendar();
        this.timePicker.setIs24HourView(DateFormat.is24HourFormat(this.context));
        this.timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        this.timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        // The listener is attached after the initial hour and minute are set, so those calls
        // cannot reach onTimeChanged.
        this.timePicker.setOnTimeChangedListener(this);
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        // With no callback, no button dismisses the dialog.
        if (this.callback == null) {
            return;
        }
        if (which == 1) {
            final Bundle bundle = new Bundle();
            bundle.putLong("time", this.getSelectedTime());
            this.callback.onTimeSelected(bundle);
        }
        dialogInterface.dismiss();
    }
    
    @Override
    public void onTimeChanged(final ShineTimePicker shineTimePicker, final int hour, final int minute) {
        if (this.rangeLimit > -1) {
            // a time past the limit belongs to the previous day
            final boolean afterLimit = shineTimePicker.getCurrentHour() * 60 + shineTimePicker.getCurrentMinute() > this.rangeLimit;
            // The base time shifts only when the picker crosses to the other side of the limit.
            // With a limit of 720, moving from 11:00 to 13:00 gives 780 > 720, so the base goes
            // back 86400 seconds. Moving back to 11:00 adds the day again.
            if (!this.isNextDay && afterLimit) {
                this.timestamp -= 86400L;
            }
            else if (this.isNextDay && !afterLimit) {
                this.timestamp += 86400L;
            }
            this.isNextDay = afterLimit;
        }
        this.setTitle(DateUtil.formatDateWithFormat(this.getSelectedTime(), this.formatFlags));
        // OK stays usable only while the picker says its time is in range.
        this.setItemEnabled(1, shineTimePicker.isInRange());
    }
    
    public void setRangeLimit(final int rangeLimit) {
        this.rangeLimit = rangeLimit;
        if (rangeLimit <= -1) {
            this.isNextDay = false;
        }
        else if (this.timePicker != null) {
            // Only records which side of the limit the picker is on and does not shift the base
            // time. Without a picker, isNextDay is left as it was.
            this.isNextDay = (this.timePicker.getCurrentHour() * 60 + this.timePicker.getCurrentMinute() > rangeLimit);
        }
    }
    
    public interface OnTimeSelectedListener
    {
        /**
         * The bundle holds the chosen time in seconds under the key "time".
         */
        void onTimeSelected(final Bundle bundle);
    }
}
