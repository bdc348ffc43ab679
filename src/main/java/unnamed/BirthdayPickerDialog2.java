/*
 * Shows a date picker in a dialog, seeded from a timestamp in seconds, and reports the picked date
 * through two optional listeners. The constructor inflates the layout, reads year, month and day
 * from a calendar in GMT or the default zone, and registers the dialog both as the picker's change
 * listener and as the click listener for the Cancel and OK buttons. Each picker change is passed
 * on to changeListener when one is set. A click with which equal to 1 hands the picker's current
 * year, month and day to birthdaySetListener.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.ShineDatePicker;

import java.util.Calendar;

public class BirthdayPickerDialog2 extends BaseDialog implements ShineDatePicker.OnDateChangedListener,
        DialogInterface.OnClickListener {

    public ShineDatePicker datePicker;
    public BirthdayPickerDialog2.BirthdaySetListener birthdaySetListener;
    /**
     * Not set by the constructor, so it stays null and changes go nowhere until a caller assigns
     * it.
     */
    public BirthdayPickerDialog2.DateChangeListener changeListener;

    public BirthdayPickerDialog2(Context context, long timestampSeconds, boolean isGmt, BirthdayPickerDialog2.BirthdaySetListener birthdaySetListener) {
        super(context);
        setupWindow();
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_change_birthday, null);
        this.datePicker = (ShineDatePicker) contentView.findViewById(R.id.birthday_picker);
        Calendar calendar = isGmt ? DateUtil.getGmtCalendar() : Calendar.getInstance();
        // The timestamp is in seconds, so it is scaled to milliseconds; for example 86400 becomes
        // 86400000, which in a GMT calendar is 2 January 1970.
        calendar.setTimeInMillis(timestampSeconds * 1000L);
        // Calendar.MONTH is zero-based (January is 0), and that value goes to the picker
        // unchanged.
        this.datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
        // FOCUS_BLOCK_DESCENDANTS stops every child view of the picker from taking focus.
        this.datePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        this.setCustomView(contentView);
        this.setButtons(new String[]{context.getResources().getString(R.string.alert_cancel),
                context.getResources().getString(R.string.alert_ok)}, this);
        this.birthdaySetListener = birthdaySetListener;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        // This check comes before the button check, so with no listener neither button reports
        // anything.
        if (this.birthdaySetListener == null) {
            return;
        }

        // OK is the second of the two labels passed to setButtons. Any other which, such as
        // Cancel, sends nothing.
        if (which == 1) {
            this.birthdaySetListener.onBirthdaySet(this.datePicker.getYear(), this.datePicker
                    .getMonth(), this.datePicker.getDayOfMonth());
        }

    }

    public void onDateChanged(ShineDatePicker view, int year, int monthOfYear, int dayOfMonth) {
        if (this.changeListener != null) {
            this.changeListener.onDateChanged(this.datePicker, year, monthOfYear, dayOfMonth);
        }

    }

    public interface DateChangeListener {
        void onDateChanged(ShineDatePicker datePicker, int year, int monthOfYear, int dayOfMonth);
    }

    public interface BirthdaySetListener {
        void onBirthdaySet(int year, int monthOfYear, int dayOfMonth);
    }
}
