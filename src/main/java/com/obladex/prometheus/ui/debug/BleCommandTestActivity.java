/*
 * Debug screen that starts a BleCommunicator against the device DeviceManager reports as current
 * and prints each reported result into one status line. Results arrive through the inner
 * ResultCallback, which turns each boolean into SUCCESS or FAIL text and writes it to the
 * activity's TextView. Every handler returns false. onDestroy stops the communicator only if it is
 * still active.
 */
package com.obladex.prometheus.ui.debug;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evlaria.ble.shine.ShineProperty;
import com.obladex.prometheus.R;
import com.obladex.prometheus.service.DeviceManager;

import java.util.Hashtable;

import unnamed.BleCommunicator;
import unnamed.SettingsFlags;

public class BleCommandTestActivity extends AppCompatActivity {

    /**
     * Created in onCreate with the application context and started at once on the current device.
     */
    private BleCommunicator communicator;

    private TextView statusText;

    /**
     * Takes the activity explicitly; the inner callback reaches it by passing its outer instance.
     */
    private static void updateStatus(BleCommandTestActivity activity, String value) {
        activity.setStatusText(value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ble_communicator_test);
        // Bound before the communicator starts, because callbacks write to it.
        statusText = (TextView) findViewById(R.id.status_text);

        communicator = new BleCommunicator(getApplicationContext(), new ResultCallback());
        communicator.start(DeviceManager.getInstance().getCurrentDevice());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(communicator.isActive()) {
            communicator.stop(0);
        }
    }

    private void setStatusText(String text) {
        statusText.setText(text);
    }


    /**
     * Each result replaces the previous status text through setText rather than appending, so only
     * the latest outcome stays visible.
     */
    private class ResultCallback implements SettingsFlags {

        @Override
        public boolean updateAnimationStop(boolean result) {
            postStatus("Stop animation: " + (result ? "SUCCESS" : "FAIL"));
            return false;
        }

        @Override
        public boolean updateNotifications(boolean result, Hashtable<ShineProperty, Object> params) {
            postStatus("Get configuration: " + (result ? "SUCCESS" : "FAIL"));
            return false;
        }

        @Override
        public boolean updateTime(boolean result) {
            postStatus("Set connection parameter: " + (result ? "SUCCESS" : "FAIL"));
            return false;
        }

        @Override
        public boolean updateAlarm(boolean result) {
            postStatus("Play animation: " + (result ? "SUCCESS" : "FAIL"));
            return false;
        }

        private void postStatus(final String text) {
            updateStatus(BleCommandTestActivity.this, text);
        }
    }
}
