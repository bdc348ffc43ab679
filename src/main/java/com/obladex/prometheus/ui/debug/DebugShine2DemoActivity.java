/*
 * Debug screen that edits settings of the active pedometer held by PedometerRepository. Toggling
 * the call notification switch sets callAlert on that pedometer and saves the whole record. The
 * sync button parses an hour,minute text field into a seconds offset. It stores that offset in the
 * first saved alarm for the pedometer, or in a new one when none exists. Both paths write to local
 * storage through repository or query-manager singletons and log their steps through RemoteLogger.
 */
package com.obladex.prometheus.ui.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.database.AlarmQueryManager;
import com.obladex.prometheus.model.Alarm;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.model.RequestableWithUpdate;
import com.obladex.prometheus.ui.BaseActionBarActivity;

import java.util.List;

import unnamed.PedometerRepository;
import unnamed.RemoteLogger;

public class DebugShine2DemoActivity extends BaseActionBarActivity {

    private Button playAnimationButton;
    private EditText alarmTimeInput;
    private Switch callNotificationSwitch;
    private Button syncButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_pluto_demo);
        // bindViews must run first, because bindListeners dereferences the fields it fills.
        bindViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Dispatches on the view id, so only the call notification switch reacts.
     */
    private CompoundButton.OnCheckedChangeListener callNotificationListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.pluto_demo_call_notification_switch: {
                    updateCallAlert(isChecked);
                } break;
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pluto_demo_sync: {
                    syncAlarm();
                } break;
            }
        }
    };

    /**
     * Reads the active pedometer, changes one flag and saves the whole record back.
     */
    private void updateCallAlert(boolean isChecked) {
        Pedometer pedometer = PedometerRepository.getInstance().getActivePedometer();
        pedometer.callAlert = isChecked;
        PedometerRepository.getInstance().savePedometer(pedometer);
    }

    // Expects the alarm time as "hour,minute"
    private void syncAlarm() {
        // The active pedometer, seen as RequestableWithUpdate, provides the server id used to
        // query and tag the alarm.
        RequestableWithUpdate app = PedometerRepository.getInstance().getActivePedometer();
        String alarmInput = alarmTimeInput.getText().toString();
        RemoteLogger.logInfo("DebugPlutoDemoActivity", alarmInput);
        // Empty input does nothing at all, not even a log of an error.
        if(alarmInput.length() > 0) {
            // Example: "7, 30" splits into "7" and " 30", which trim to 7 and 30. Fields beyond
            // the second are ignored, so "7,30,15" also gives 7 and 30.
            String[] timeArray = alarmInput.split(",");
            if (timeArray.length < 2) {
                RemoteLogger.logInfo("DebugPlutoDemoActivity", "alarm input not in hour,minute form");
                return;
            }
            RemoteLogger.logInfo("DebugPlutoDemoActivity", "hour " + timeArray[0] + " minute " + timeArray[1]);
            int hour;
            int minute;
            try {
                hour = Integer.parseInt(timeArray[0].trim());
                minute = Integer.parseInt(timeArray[1].trim());
            } catch (NumberFormatException e) {
                RemoteLogger.logInfo("DebugPlutoDemoActivity", "alarm input not numeric");
                return;
            }
            List<Alarm> list = AlarmQueryManager.getInstance().queryAlarmsOfSpecifiedPedometer(app.getServerId());
            Alarm alarm;
            // Reusing the first queried alarm makes repeated syncs overwrite one record instead of
            // adding new ones; a null or empty result creates a fresh alarm.
            if(CollectionUtils.isEmpty(list)) {
                alarm = new Alarm();
            } else {
                alarm = list.get(0);
            }
            // Seconds after midnight: 7 and 30 give 7*3600 + 30*60 = 25200 + 1800 = 27000.
            alarm.timeOffsetSecs = hour * 60 * 60 + minute * 60;
            // Set on reused alarms as well, which a newly created alarm needs before saving.
            alarm.pedometerServerId = app.getServerId();
            AlarmQueryManager.getInstance().saveOrReplaceAlarm(alarm);
        }

    }

    private void bindListeners() {
        playAnimationButton.setOnClickListener(clickListener);
        syncButton.setOnClickListener(clickListener);
        callNotificationSwitch.setOnCheckedChangeListener(callNotificationListener);
    }

    private void bindViews() {
        TextView snLabel = (TextView) findViewById(R.id.pluto_demo_sn);
        playAnimationButton = (Button) findViewById(R.id.pluto_demo_play_animation);
        alarmTimeInput = (EditText) findViewById(R.id.pluto_demo_alarm_time);
        Switch moveSwitch = (Switch) findViewById(R.id.pluto_demo_move_switch);
        EditText moveStartTimeInput = (EditText) findViewById(R.id.pluto_demo_move_start_time);
        EditText moveEndTimeInput = (EditText) findViewById(R.id.pluto_demo_move_end_time);
        EditText moveIntervalInput = (EditText) findViewById(R.id.pluto_demo_move_interval);
        callNotificationSwitch = (Switch) findViewById(R.id.pluto_demo_call_notification_switch);
        syncButton = (Button) findViewById(R.id.pluto_demo_sync);
    }
}
