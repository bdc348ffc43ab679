package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obladex.prometheus.common.widget.ShineTimePicker;

/**
 * Builds the time picker dialog of the older platforms: a ShineTimePicker with cancel and OK;
 * OK hands the picked hour and minute to the listener.
 */
public class ShineTimePickerDialog {

    public interface ShineTimeSetListener {
        void onTimeSet(ShineTimePicker view, int hourOfDay, int minute);
    }

    public final Context context;
    public final ShineTimeSetListener listener;
    public final int hourOfDay;
    public final int minute;
    public final boolean is24HourView;

    public ShineTimePickerDialog(Context context, ShineTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        this.context = context;
        this.listener = listener;
        this.hourOfDay = hourOfDay;
        this.minute = minute;
        this.is24HourView = is24HourView;
    }

    public Dialog create() {
        final ShineTimePicker picker = new ShineTimePicker(context);
        picker.setIs24HourView(is24HourView);
        picker.setHour(hourOfDay);
        picker.setMinute(minute);
        return new AlertDialog.Builder(context)
                .setView(picker)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onTimeSet(picker, picker.getHour(), picker.getMinute());
                        }
                    }
                })
                .create();
    }
}
