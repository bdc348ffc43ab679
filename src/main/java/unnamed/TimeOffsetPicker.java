/*
 * Opens a time dialog when dispatched and hands the chosen value back to the listener. dispatch
 * forwards to showDialog, which passes the current value and stored offset and applies optional
 * range bounds and a limit index. The FragmentManager argument is not stored.
 */
package unnamed;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;

public class TimeOffsetPicker implements Dispatcher2<Long> {

    public Context context;

    public int timezoneOffset;

    public TimeOffsetPicker(FragmentManager fm, int timezoneOffset, Context context) {
        this.timezoneOffset = timezoneOffset;
        this.context = context;
    }

    /**
     * Only dialogs opened after this call see the new offset.
     */
    public void setTimezoneOffset(int timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }

    @Override
    public void dispatch(Long value, Listener<Long> listener, Range<Long> range) {
        showDialog(value, listener, range);
    }

    public final void showDialog(Long offset, final Listener<Long> listener, Range<Long> range) {
        TimeRangeDialog dialog = new TimeRangeDialog(context, new TimeRangeDialog.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(Bundle data) {
                // Bundle.getLong returns 0 when the "time" key is absent.
                long newOffset = data.getLong("time");
                listener.onResult(newOffset);
            }
        },
                offset,
                timezoneOffset
        );

        if (range != null) {
            // Bounds are narrowed to int; the minute-of-day range BaseDayTimePicker supplies fits
            // easily.
            dialog.setTimeRanges(new int[]{range.getLower().intValue(), range.getUpper().intValue()});
        }

        if (listener instanceof SelectedIndexProvider){
            int k = ((SelectedIndexProvider) listener).getSelectedIndex();
            // A negative index means no limit is applied.
            if (k >= 0){
                dialog.setRangeLimit(k);
            }
        }
        dialog.show();
    }

    public interface SelectedIndexProvider extends Listener<Long>{
        int getSelectedIndex();
    }

}
