/*
 * Lets the user choose a wake-up time for sleep tracking, held as minutes after midnight in
 * alarmMinutes. The saved value is read on creation and shown as hour and minute text. The change
 * button opens a time picker, and every picker reports back through setTime, which updates the
 * field and the text. The start button hands the current alarmMinutes to the alarm tutorial screen
 * and logs an analytics action.
 */
package unnamed;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.MaterialButton;
import com.obladex.prometheus.common.widget.ShineTimePicker;
import com.obladex.prometheus.ui.sleep.SleepTrackingSetupActivity;

public class WakeUpTimeFragment extends SleepTrackingFragment implements DialogInterface.OnDismissListener {

	/**
	 * Wake-up time in minutes after midnight; setTime is the only method here that changes it
	 * after onCreate.
	 */
	public int alarmMinutes;
	/**
	 * Set on every picker confirmation, even when it equals alarmMinutes.
	 */
	public int selectedMinutes;
	public TextView timeText;
	public MaterialButton changeButton;
	/**
	 * Refers to a dialog only while a picker is open; onDismiss sets it back to null.
	 */
	public Dialog timePickerDialog;

	@Override
	public int getContentLayoutId() {
		return R.string.tonight;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Default wake-up time is 08:45, stored as minutes after midnight
		alarmMinutes = Preferences.getInstance().getInt("shared_ref", "standalone_sleep_alarm", 8 * 60 + 45);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		timeText = (TextView) view.findViewById(R.id.sleep_tracking_time);
		// timeText must be looked up first, because updateTimeText writes to it.
		updateTimeText(alarmMinutes);
		changeButton = (MaterialButton) view.findViewById(R.id.sleep_tracking_change_btn);
		changeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimePicker();
			}
		});

		actionButton.setText(R.string.start);
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((SleepTrackingSetupActivity) getActivity()).showFragment(SleepAlarmTutorialFragment.newInstance(alarmMinutes), false);
				AnalyticsTracker.getInstance().trackAction("standalone_startsleep");
			}
		});

	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_wake_up_time, container, false);
	}

	public final void updateTimeText(int alarmMinutes) {
		final int alarmHour = alarmMinutes / 60;
		// Worked example: the default 525 gives hour 8 and minute 525 - 480 = 45.
		final int alarmMinute = alarmMinutes - alarmHour * 60;
		timeText.setText(DateUtil.formatTime(alarmHour, alarmMinute));
	}

	public final void showTimePicker() {
		final int alarmHour = alarmMinutes / 60;
		final int alarmMinute = alarmMinutes - alarmHour * 60;
		boolean is24HourFormat = DateUtil.is24HourFormat();
		// The platform picker is used on API 21 and above; older devices get the library's picker.
		if (Build.VERSION.SDK_INT >= 21) {
			timePickerDialog = createTimePickerDialog(alarmHour, alarmMinute, is24HourFormat);
		} else {
			timePickerDialog = createShineTimePickerDialog(alarmHour, alarmMinute, is24HourFormat);
		}
		// Lets onDismiss clear the stored reference however the dialog closes.
		timePickerDialog.setOnDismissListener(this);
		timePickerDialog.show();
	}

	public final Dialog createTimePickerDialog(final int alarmHour, final int alarmMinute, boolean is24HourFormat) {
		final TimePickerDialog timeDialog = new TimePickerDialog(getActivity(),
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						setTime(hourOfDay, minute);
					}
				}, alarmHour, alarmMinute, is24HourFormat
		);

		return timeDialog;
	}

	public void setTime(int hourOfDay, int minute) {
		// For example, 7:30 becomes 7 * 60 + 30 = 450.
		selectedMinutes = hourOfDay * 60 + minute;
		// An unchanged time leaves the shown text as it is.
		if (alarmMinutes != selectedMinutes) {
			alarmMinutes = selectedMinutes;
			updateTimeText(selectedMinutes);
		}
	}

	public final Dialog createShineTimePickerDialog(int alarmHour, int alarmMinute, boolean is24Format) {
		ShineTimePickerDialog timePickerDialog = new ShineTimePickerDialog(getActivity(),
				new ShineTimePickerDialog.ShineTimeSetListener() {
					@Override
					public void onTimeSet(ShineTimePicker aView, int aHourOfDay, int aMinute) {
						setTime(aHourOfDay, aMinute);
					}
				}, alarmHour, alarmMinute, is24Format
		);
		// Only builds the Dialog; showTimePicker shows it.
		return timePickerDialog.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		timePickerDialog = null;
	}
}
