/*
 * Debug menu screen. Three buttons open other debug activities through debugClickListener. Two
 * more are handled by the activity itself: one fetches feature licenses for the current device's
 * serial number and sends matching ones to the device, the other writes a fixed button mapping to
 * the device. Outcomes of both device actions go only to RemoteLogger, with nothing shown on
 * screen.
 */
package com.obladex.prometheus.ui.debug;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.ConvertUtils;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.communite.Communicator;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.model.FeatureLicense;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.ui.BaseActionBarActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceLicenseRequest;
import unnamed.RemoteLogger;
import unnamed.ResponseListener;
import unnamed.SyncRequests;

public class DebugActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Simple class name, used as the log tag through getTag.
     */
    public static final String TAG = DebugActivity.class.getSimpleName();

    private Button communicatorButton;

    private Button scTestButton;

    private Button plutoTestButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_debug);

        bindViews();
        // bindViews must run first, because bindClickListeners dereferences the three button
        // fields it fills.
        bindClickListeners();
    }

    /**
     * Handles the three navigation buttons; an id outside these cases does nothing.
     */
    private View.OnClickListener debugClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_communicator: {
                    openBleCommandTest();
                } break;
                case R.id.bt_sc_test: {
                    openServerCalculation();
                } break;
                case R.id.bt_pluto_test: {
                    openShine2Demo();
                } break;
            }
        }
    };

    private void openBleCommandTest() {
        Intent intent = new Intent(DebugActivity.this, BleCommandTestActivity.class);
        startActivity(intent);
    }

    private void openServerCalculation() {
        Intent intent = new Intent(DebugActivity.this, DebugServerCalculationActivity.class);
        startActivity(intent);
    }

    private void openShine2Demo() {
        Intent intent = new Intent(DebugActivity.this, DebugShine2DemoActivity.class);
        startActivity(intent);
    }

    private void bindClickListeners() {
        communicatorButton.setOnClickListener(debugClickListener);
        scTestButton.setOnClickListener(debugClickListener);
        plutoTestButton.setOnClickListener(debugClickListener);
    }

    private void bindViews() {
        communicatorButton = (Button) findViewById(R.id.bt_communicator);
        scTestButton = (Button) findViewById(R.id.bt_sc_test);
        plutoTestButton = (Button) findViewById(R.id.bt_pluto_test);
        // These two buttons use the activity itself as their listener, dispatched in onClick below
        // rather than in debugClickListener.
        findViewById(R.id.bt_lap_counting_license).setOnClickListener(this);
        findViewById(R.id.bt_link_set_button_mode).setOnClickListener(this);
    }

    /**
     * Returns TAG, used for the log lines in the setLinkButtonMode callback.
     */
    public static String getTag() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_lap_counting_license:
                requestLapCountingLicense();
                break;
            case R.id.bt_link_set_button_mode:
                setLinkButtonMode();
                break;
        }
    }

    private void requestLapCountingLicense() {
        String sn = DeviceManager.getInstance().getCurrentDevice().getSerialNumber();
        // A null or empty serial number is logged and no request is made.
        if(TextUtils.isEmpty(sn)) {
            RemoteLogger.logDebug("LapCountingLicense", "serialNumber is empty");
            return;
        }
        RemoteLogger.logDebug("LapCountingLicense", "sn=" + sn);
        // Asynchronous request; the result arrives later in one of the two listener methods.
        SyncRequests.ItemRequests.fetchLicenses(sn, new ResponseListener<DeviceLicenseRequest>() {
            @Override
            public void onResponse(DeviceLicenseRequest data) {
                RemoteLogger.logDebug("LapCountingLicense", "rcv=" +new Gson().toJson(data.items));
                List<FeatureLicense> licenses = data.items;
                // With no items nothing is sent. Otherwise each item with itemType 1 is sent in
                // list order, so two matches mean two sends.
                if(licenses == null) {
                    return;
                }
                for(FeatureLicense license : licenses) {
                    if(1 == license.itemType) {
                        applyLicense(license.license);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                RemoteLogger.logDebug("LapCountingLicense", "error, msg="+error.getMessage());
            }
        });
    }

    private void applyLicense(String license) {
        sendLicenseToDevice(license);
    }

    private void sendLicenseToDevice(String  license) {
        Device connectedDevice = DeviceManager.getInstance().getCurrentDevice();
        // The license string is converted to bytes before sending. A response of 0 is logged as
        // success=true, and any other code as false along with the code.
        CommunicateManager.getInstance().setLapCountingLicense(connectedDevice, ConvertUtils.stringToBytes(license), new Communicator.CommunicationResultCallback() {
            @Override
            public void onResult(int response) {
                RemoteLogger.logDebug("LapCountingLicense", "success="+(response == 0) + ", code="+response);
            }
        });
    }

    private void setLinkButtonMode() {
        Device connectedDevice = DeviceManager.getInstance().getCurrentDevice();
        // Builds a button model labelled with the device's serial number, with a fixed mode and
        // two gesture-to-action mappings.
        com.obladex.prometheus.link.model.Button btn = new com.obladex.prometheus.link.model.Button();
        btn.setLabel(connectedDevice.getSerialNumber());
        btn.setMode(51);

        com.obladex.prometheus.link.model.Button.MappingContainer container = new com.obladex.prometheus.link.model.Button.MappingContainer();
        // Mappings go in insertion order: gesture 2 to action 102, then gesture 3 to action 101.
        List<com.obladex.prometheus.link.model.Button.MappingData> data = new ArrayList<>();
        com.obladex.prometheus.link.model.Button.MappingData mappingData1 = new com.obladex.prometheus.link.model.Button.MappingData();
        mappingData1.setAction(102);
        mappingData1.setGesture(2);
        data.add(mappingData1);
        com.obladex.prometheus.link.model.Button.MappingData mappingData2 = new com.obladex.prometheus.link.model.Button.MappingData();
        mappingData2.setAction(101);
        mappingData2.setGesture(3);
        data.add(mappingData2);

        container.setData(data);
        btn.setMappings(container);
        CommunicateManager.getInstance().setLinkButtonMode(connectedDevice, btn, new Communicator.CommunicationResultCallback() {
            @Override
            public void onResult(int result) {
                // Only a result of 0 counts as success; every other value logs a failure.
                if(result == 0) {
                    RemoteLogger.logInfo(DebugActivity.getTag(), "setLinkButtonMode succeed!");
                } else {
                    RemoteLogger.logInfo(DebugActivity.getTag(), "setLinkButtonMode failed");
                }
            }
        });
    }
}
