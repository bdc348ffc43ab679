/*
 * The final setup step. It receives the alarm minutes through its arguments, and on OK it saves
 * those minutes and an enabled flag to shared preferences. It then asks the host setup activity to
 * start tracking.
 */
package com.obladex.prometheus.ui.sleep;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;

public class SleepConfirmFragment extends SleepTrackingFragment {

    private static final String EXTRA_MINUTES = "extra_minutes";
    private int mAlarmMinutes = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments exist only when the fragment was built through newInstance; a missing key
        // yields 0, which is midnight.
        mAlarmMinutes = getArguments().getInt(EXTRA_MINUTES);

        mActionBtn.setText(android.R.string.ok);
        mActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAlarm();
                // The enable flag is written after the minutes, so the minutes are already stored
                // when the alarm is marked as enabled.
                SharedPreferencesUtils.sharedInstance().saveBoolean(
                        "shared_ref", "standalone_sleep_alarm_enable", true);
                ((SleepTrackingSetupActivity) getActivity()).startTrackingAndOpen();
            }
        });
    }

    private void saveAlarm() {
        // This is the same file and key that AlarmSettingFragment reads in onCreate.
        SharedPreferencesUtils.sharedInstance().saveInt(
                "shared_ref", "standalone_sleep_alarm", mAlarmMinutes);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_track_sleep_tutorial, container, false);
    }

    /**
     * Returns the base type so the caller can pass it directly to the setup activity's
     * showFragment.
     */
    public static SleepTrackingFragment newInstance(int alarmMinutes) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_MINUTES, alarmMinutes);
        SleepConfirmFragment fragment = new SleepConfirmFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getTitle() {
        return R.string.remember;
    }

}
