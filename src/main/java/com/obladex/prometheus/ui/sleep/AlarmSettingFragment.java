/*
 * Lets the user choose a wake-up alarm time, kept as minutes since midnight, and then hand it to
 * the confirmation step. onCreate loads the saved value (or the default) and onViewCreated shows
 * it. The change button opens a time picker whose result flows through onTimePicked back into
 * mMinutesOfDay and the label. The start button passes the current value to SleepConfirmFragment
 * through the host activity, and the open dialog is tracked so it can be closed when the view goes
 * away.
 */
package com.obladex.prometheus.ui.sleep;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.common.widget.MaterialButton;
import com.obladex.prometheus.common.widget.ShineTimePicker;

public class AlarmSettingFragment extends SleepTrackingFragment implements DialogInterface.OnDismissListener {
    /**
     * Used only when no alarm has been saved yet.
     */
    public static final int DEFAULT_ALARM_MIN = 525; // 8:45

    private TextView mTimeTv;
    private MaterialButton mChangeBtn;

    /**
     * Written only by onTimePicked, as the picker's raw result before it is compared with the
     * current value.
     */
    private int mSelectedMinutesOfDay;
    /**
     * Current alarm in minutes since midnight; the picker's hour and minute keep it within 0 to
     * 1439.
     */
    private int mMinutesOfDay;
    /**
     * Non-null only while a picker dialog is open; onDismiss and onDestroyView clear it.
     */
    private Dialog mDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the same file and key that SleepConfirmFragment.saveAlarm writes, so a previously
        // confirmed alarm is shown again.
        mMinutesOfDay = SharedPreferencesUtils.sharedInstance().getInt(
                "shared_ref", "standalone_sleep_alarm", DEFAULT_ALARM_MIN);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTimeTv = (TextView) view.findViewById(R.id.sleep_tracking_time);
        displayTime(mMinutesOfDay);

        mChangeBtn = (MaterialButton) view.findViewById(R.id.sleep_tracking_change_btn);
        mChangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayTimePicker();
            }
        });

        // mActionBtn is assigned by the base class's onViewCreated, so this has to run after the
        // super call above.
        mActionBtn.setText(R.string.start);
        mActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is saved here; the value is only passed on, and the confirmation screen
                // persists it.
                SleepTrackingFragment fragment = SleepConfirmFragment.newInstance(mMinutesOfDay);
                ((SleepTrackingSetupActivity) getActivity()).showFragment(fragment, false);
                UserEventManager.sharedInstance().logEvent("standalone_startsleep");
            }
        });
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_wake_up_time, container, false);
    }

    @Override
    @StringRes
    public int getTitle() {
        return R.string.tonight;
    }

    private void displayTimePicker() {
        // For example, 525 splits into hour 8 and minute 45, which seed the picker's starting
        // time.
        int hourOfDay = mMinutesOfDay / 60;
        int minute = mMinutesOfDay % 60;
        boolean is24HourView = DateUtil.is24hFormat();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mDialog = showMaterialTimePicker(hourOfDay, minute, is24HourView);
        } else {
            mDialog = showTimePicker(hourOfDay, minute, is24HourView);
        }
        // The listener is this fragment, so onDismiss drops the reference once the user closes the
        // dialog.
        mDialog.setOnDismissListener(this);

        mDialog.show();

    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        mDialog = null;
    }

    @Override
    public void onDestroyView() {
        // Closes a picker that is still open so that it does not outlive the fragment's view.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        super.onDestroyView();
    }

    private void displayTime(int minutesOfDay) {
        int hourOfDay = minutesOfDay / 60;
        int minute = minutesOfDay % 60;
        mTimeTv.setText(DateUtil.formatTime(hourOfDay, minute));
    }

    private Dialog showMaterialTimePicker(int hourOfDay, int minute, boolean is24HourView) {
        TimePickerDialog mTimePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                onTimePicked(hourOfDay, minute);
            }
        }, hourOfDay, minute, is24HourView);
        return mTimePickerDialog;
    }

    private Dialog showTimePicker(int hourOfDay, int minute, boolean is24HourView) {
        unnamed.ShineTimePickerDialog dialog = new unnamed.ShineTimePickerDialog(getActivity(), new unnamed.ShineTimePickerDialog.ShineTimeSetListener() {
            @Override
            public void onTimeSet(ShineTimePicker timePicker, int hourOfDay, int minute) {
                onTimePicked(hourOfDay, minute);
            }
        }, hourOfDay, minute, is24HourView);
        // The dialog is built but not shown here; displayTimePicker calls show on the result.
        return dialog.create();
    }

    public void onTimePicked(int hourOfDay, int minute) {
        // For example, 7:30 gives 7 * 60 + 30 = 450.
        mSelectedMinutesOfDay = hourOfDay * 60 + minute;

        // Picking the same time again leaves the field and the label untouched.
        if (mMinutesOfDay != mSelectedMinutesOfDay) {
            mMinutesOfDay = mSelectedMinutesOfDay;
            displayTime(mMinutesOfDay);
        }
    }
}
