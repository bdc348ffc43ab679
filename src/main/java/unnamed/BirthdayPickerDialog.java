/*
 * Shows a date picker dialog in one of two modes and reports the picked day to a result listener
 * as seconds. In birthday mode, built through newInstance, the picker starts at a date of birth
 * given in seconds. In choose-date mode it starts at a millisecond time read from the arguments
 * under a fixed timezone offset, and the title follows the current pick. Confirming puts the
 * layout id and the start of the selected day in a Bundle for the listener; any click dismisses
 * the dialog.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.ShineDatePicker;
import com.obladex.prometheus.common.widget.ShineDialogBuilder;

import java.util.Calendar;
import java.util.Date;

@SuppressLint({"SimpleDateFormat"})
public class BirthdayPickerDialog extends BaseDialogFragment implements ShineDialogBuilder.OnClickOnShineDialog, ShineDatePicker.OnDateChangedListener {
    public ShineDatePicker datePicker;
    public long dateOfBirthMillis;
    public ShineDialogBuilder dialogBuilder;
    public boolean isChooseDateDialog;
    // Bounds in seconds; 0 means no bound.
    public long maxDate;
    public long minDate;
    public long time;
    public int timezoneOffset;
    public boolean useUtcTimezone;

    public final Calendar createCalendar() {
        if (this.useUtcTimezone) {
            return DateUtil.getGmtCalendar();
        }
        return Calendar.getInstance();
    }

    public static BirthdayPickerDialog newInstance(Object object, long j, boolean z) {
        BirthdayPickerDialog birthdayPickerDialog = new BirthdayPickerDialog();
        birthdayPickerDialog.attachListener(object);
        Bundle bundle = new Bundle();
        // Stored in milliseconds because onCreateDialog passes it straight to new Date; the caller
        // gives seconds, so 86400 becomes 86400000.
        bundle.putLong("user_date_of_birth", j * 1000);
        bundle.putBoolean("is_use_utc_timezone", z);
        birthdayPickerDialog.setArguments(bundle);
        return birthdayPickerDialog;
    }

    public void setMaxDate(long j) {
        this.maxDate = j;
    }

    // Start of the picked day, in seconds.
    public long getSelectedDateSeconds() {
        int year = this.datePicker.getYear();
        int month = this.datePicker.getMonth();
        int dayOfMonth = this.datePicker.getDayOfMonth();
        // Birthday mode takes the day at GMT midnight; choose-date mode uses the zone built from
        // timezoneOffset.
        Calendar instance = this.isChooseDateDialog ? Calendar.getInstance(TimeUtils2.getTimeZoneForOffset(this.timezoneOffset)) : DateUtil.getGmtCalendar();
        // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH; 11 to 14 zero hour, minute,
        // second and millisecond, so the result is the start of that day.
        instance.set(1, year);
        instance.set(2, month);
        instance.set(5, dayOfMonth);
        instance.set(11, 0);
        instance.set(12, 0);
        instance.set(13, 0);
        instance.set(14, 0);
        return instance.getTimeInMillis() / 1000;
    }

    @Override
    public void onClick(TextView view, int i, int i2) {
        // Only i equal to 1 sends a result; every click, this one included, reaches dismiss below.
        if (i == 1) {
            Bundle bundle = new Bundle();
            bundle.putInt("id_layout", R.layout.dialog_change_birthday);
            bundle.putLong("date", getSelectedDateSeconds());
            DialogResultListener dialogResultListener = this.resultListener;
            if (dialogResultListener != null) {
                dialogResultListener.onDialogResult(bundle);
            }
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        this.dateOfBirthMillis = arguments.getLong("user_date_of_birth");
        this.useUtcTimezone = arguments.getBoolean("is_use_utc_timezone");
        // newInstance sets only the first two keys, so a dialog made by it reads false and 0 for
        // these three and stays in birthday mode.
        this.isChooseDateDialog = arguments.getBoolean("is_choose_date_dialog");
        this.time = arguments.getLong("time");
        this.timezoneOffset = arguments.getInt("timezone_offset");
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Date date;
        this.contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_change_birthday, null, false);
        Calendar instance;
        if (!this.isChooseDateDialog) {
            date = new Date(this.dateOfBirthMillis);
            instance = createCalendar();
            instance.setTime(date);
        } else {
            Calendar instance2 = Calendar.getInstance(TimeUtils2.getTimeZoneForOffset(this.timezoneOffset));
            instance2.setTimeInMillis(this.time);
            instance = instance2;
        }
        this.datePicker = (ShineDatePicker) this.contentView.findViewById(R.id.birthday_picker);
        // The picker must be initialised before the title below calls getSelectedDateSeconds,
        // which reads the picker's year, month and day.
        this.datePicker.init(instance.get(1), instance.get(2), instance.get(5), this);
        this.datePicker.setDescendantFocusability(393216);
        String[] strArr = new String[]{getString(android.R.string.cancel), getString(android.R.string.ok)};
        if (this.isChooseDateDialog) {
            this.dialogBuilder = new ShineDialogBuilder(getActivity(), strArr).setCustomView(this.contentView).setTitle(DateUtil.formatDate(getSelectedDateSeconds(), this.timezoneOffset)).setDelegate(this);
        } else {
            this.dialogBuilder = new ShineDialogBuilder(getActivity(), strArr).setTitle(R.string.alert_set_birthday).setCustomView(this.contentView).setDelegate(this);
        }
        // minDate and maxDate are seconds and apply only when positive, so 0 leaves that side
        // unbounded; maxDate 86400 becomes 86400000 ms.
        if (this.minDate > 0) {
            this.datePicker.setMinDate(this.minDate * 1000);
        }
        if (this.maxDate > 0) {
            this.datePicker.setMaxDate(this.maxDate * 1000);
        }
        return this.dialogBuilder.create();
    }

    @Override
    public void onDateChanged(ShineDatePicker shineDatePicker, int i, int i2, int i3) {
        if (this.isChooseDateDialog) {
            this.dialogBuilder.setTitle(DateUtil.formatDate(getSelectedDateSeconds(), this.timezoneOffset));
        }
    }
}
