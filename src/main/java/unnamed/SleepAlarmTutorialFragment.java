/*
 * Shows a sleep-alarm tutorial screen for a minute value passed in through newInstance. When the
 * view is created, the value is read from the arguments. Pressing the action button saves it to
 * preferences, sets the alarm enable flag and asks the hosting setup activity to start tracking.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ui.sleep.SleepTrackingSetupActivity;

public class SleepAlarmTutorialFragment extends SleepTrackingFragment {
    public int alarmMinutes = 0;

    public static SleepTrackingFragment newInstance(int alarmMinute) {
        Bundle arguments = new Bundle();
        arguments.putInt("extra_minutes", alarmMinute);

        SleepAlarmTutorialFragment fragment = new SleepAlarmTutorialFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_track_sleep_tutorial, container, false);
    }

    @Override
    public int getContentLayoutId() {
        return R.string.remember;
    }

    public final void saveMinutes() {
        Preferences.getInstance().putInt("shared_ref", "standalone_sleep_alarm", this.alarmMinutes);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read from the arguments rather than a field set at creation, so the value survives when
        // the fragment is recreated.
        this.alarmMinutes = getArguments().getInt("extra_minutes");

        this.actionButton.setText(android.R.string.ok);
        this.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Minutes are saved before the enable flag is set and tracking starts; the cast
                // below fails if the fragment sits in any other activity.
                SleepAlarmTutorialFragment.confirm(SleepAlarmTutorialFragment.this);
                Preferences.getInstance().putBoolean("shared_ref", "standalone_sleep_alarm_enable", true);
                ((SleepTrackingSetupActivity) SleepAlarmTutorialFragment.this.getActivity()).startTrackingAndOpen();
            }
        });
    }

    public static void confirm(SleepAlarmTutorialFragment fragment) {
        fragment.saveMinutes();
    }
}
