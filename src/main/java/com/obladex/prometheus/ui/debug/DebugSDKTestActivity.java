/*
 * Scans for nearby BLE devices for a fixed window, lists them, connects to the one the user taps,
 * and then drives SDK actions from buttons: animation, single alarm, firmware OTA and call/text
 * notifications. onCreate sets up the SDK, builds a ShineSDKProvider around the scan, connection
 * and configuration callbacks, starts scanning and schedules STOP_SCAN. Scan results build up in a
 * map that becomes the list data when STOP_SCAN arrives. SDK callbacks report back by posting to
 * mHandler, so all button text and view changes happen on the thread that owns that handler. The
 * OTA path runs through the same handler: the firmware download gets mHandler, and what 0 or 3
 * starts the OTA.
 */
package com.obladex.prometheus.ui.debug;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlaria.ble.setting.SDKSetting;
import com.evlaria.ble.setting.pluto.AlarmSettings;
import com.evlaria.ble.setting.pluto.NotificationsSettings;
import com.evlaria.ble.setting.pluto.PlutoSequence;
import com.evlaria.ble.shine.ActionID;
import com.evlaria.ble.shine.ShineAdapter;
import com.evlaria.ble.shine.ShineDevice;
import com.evlaria.ble.shine.ShineProfile;
import com.evlaria.ble.shine.ShineProperty;
import com.evlaria.ble.shine.result.SyncResult;
import com.evlaria.ble.util.MutableBoolean;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.ble.ShineSDKProvider;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.service.FirmwareDownloadService;
import com.obladex.prometheus.ui.BaseActionBarActivity;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

public class DebugSDKTestActivity extends BaseActionBarActivity {
    private static final String TAG = "DebugSDKTestActivity";
    /**
     * Handler message codes. Each value is distinct so handleMessage can tell them apart, and none
     * of them equals 0 or 3, which start an OTA.
     */
    private static final int STOP_SCAN = 10;
    private static final int OTA_SUCCESS = 20;
    private static final int OTA_FAILED = 21;
    private static final int ENABLE_CALL_TEXT_NOTIFICATION_SUCCESS = 30;
    private static final int ENABLE_CALL_TEXT_NOTIFICATION_FAILED = 31;
    private static final int DISABLE_CALL_TEXT_NOTIFICATION_SUCCESS = 32;
    private static final int DISABLE_CALL_TEXT_NOTIFICATION_FAILED = 33;
    /**
     * Delay in milliseconds before STOP_SCAN is handled, so the scan window is 10 seconds.
     */
    private static final int SCAN_TIME_OUT = 10000;

    private Button mPlayAnimation;
    private Button mAlarm;
    private Button mOTA;
    private Button mEnableCallTextNotification;
    

    private EditText mAlarmConfig;

    private TextView mSerialNumber;

    private RecyclerView mScanDeviceListView;

    /**
     * Keyed by serial number, so a device reported many times takes one entry holding its latest
     * Device and rssi. The LinkedHashMap keeps the order in which each serial was first seen.
     */
    private LinkedHashMap<String, Device> mapScannedDevices = new LinkedHashMap<String, Device>();
    /**
     * Backs the adapter. Adapter row 0 is the title, so device i sits at row i + 1.
     */
    private List<Device> mListDevice = new ArrayList<Device>();
    
   
    private LinearLayout mConnectedDeviceView;

    private ShineSDKProvider mShineSDKProvider;

    private Device mCurrentDevice;
    
    /**
     * Changed only by the handler after a successful enable or disable.
     * enableOrDisableCallTextNotification reads it to choose the next action, so a failed attempt
     * leaves the choice unchanged.
     */
    private boolean mEnableCallTextNotificationFlag = false;
    
    /**
     * Built without an explicit Looper, so it runs on the looper of the thread that creates the
     * activity. SDK callbacks send messages here so that views are only touched on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case STOP_SCAN:

                    // Scanning stops before the list is built, so no scan result changes the map
                    // after the snapshot is taken.
                    mShineSDKProvider.stopScanning();

                    showScannedDevicesList();


                    break;

                case OTA_SUCCESS:

                    mOTA.setText("OTA Done");

                    break;

                case OTA_FAILED:

                    mOTA.setText("OTA Failed");

                    break;
                    
                case ENABLE_CALL_TEXT_NOTIFICATION_SUCCESS:
                    mEnableCallTextNotification.setText("Disable Call Text Notification");
                    mEnableCallTextNotificationFlag = true;
                    break;

                case ENABLE_CALL_TEXT_NOTIFICATION_FAILED:
                    mEnableCallTextNotification.setText("Enable call text notification failed");
                    break;
                    
               
                case DISABLE_CALL_TEXT_NOTIFICATION_SUCCESS:
                    mEnableCallTextNotification.setText("Enable Call Text Notification");
                    mEnableCallTextNotificationFlag = false;
                    break;

                case DISABLE_CALL_TEXT_NOTIFICATION_FAILED:
                    mEnableCallTextNotification.setText("Disable call text notification failed");
                    break;

                // This class sends neither value. mHandler is handed to the firmware download
                // call, and either value starts an OTA with FirmwareDownloadService's firmware
                // data, reporting the result through mOTACallback.
                case 0:
                case 3:

                    mShineSDKProvider.startOTA(FirmwareDownloadService.getFirmwareData(),
                            mOTACallback);

                    mOTA.setText("OTAing");

                    break;

            }

        }

    };

    /**
     * Shared by the four buttons set up in setupViews. It dispatches on the clicked view's id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.bt_play_animation:
                    mShineSDKProvider.playAnimation();

                    break;

                case R.id.bt_alarm:
                    setSingleAlarm();
                    break;

                case R.id.enable_call_text_notification:
                    enableOrDisableCallTextNotification();
                    break;

                case R.id.bt_ota:

                    mOTA.setText("Checking");

                    // Uses the model number stored on mCurrentDevice when it reached CONNECTED.
                    // Passing mHandler makes the download report back as handler messages,
                    // including the 0 or 3 that starts the OTA.
                    APIClient.CommonAPI.downloadLatestFirmwareWithHandler(mHandler, mCurrentDevice.getModelNumber());

                    break;

            }

        }
    };

    private ShineAdapter.ShineScanCallback mScanCallback = new ShineAdapter.ShineScanCallback() {
        @Override
        public void onScanResult(ShineDevice shineDevice, int rssi) {
            // Wraps the raw ShineDevice and its signal strength in the app's Device type, so the
            // list can show the serial number and rssi.
            Device shineDeviceWrapper = DeviceManager.getInstance().getDevice(
                    shineDevice, rssi);
            mapScannedDevices.put(shineDeviceWrapper.getSerialNumber(), shineDeviceWrapper);
        }
    };

    private ShineProfile.ConnectionCallback mConnectionCallback = new ShineProfile.ConnectionCallback() {

        @Override
        public void onConnectionStateChanged(final ShineProfile shineProfile, ShineProfile.State state) {

            switch (state) {
                case CONNECTED:

                    // Stored before the UI is posted, so the model number is in place before the
                    // OTA button needs it.
                    mCurrentDevice.setModelNumber(shineProfile.getModelNumber());

                    // The callback may arrive off the handler's thread, so the view swap from the
                    // scan list to the device panel is posted instead.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mSerialNumber.setText(mCurrentDevice.getSerialNumber());
                            mScanDeviceListView.setVisibility(View.GONE);
                            mConnectedDeviceView.setVisibility(View.VISIBLE);
                        }
                    });

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Turns configuration results into handler messages. Single-alarm results are only logged and
     * never change the UI.
     */
    private ShineProfile.ConfigurationCallback mConfigurationCallback = new ShineProfile.ConfigurationCallback() {
        @Override
        public void onConfigCompleted(ActionID actionID, ShineProfile.ActionResult actionResult, Hashtable<ShineProperty, Object> results) {

            switch (actionID) {

                case SET_SINGLE_ALARM_TIME:
                    if (actionResult == ShineProfile.ActionResult.SUCCEEDED) {

                        MLog.d(TAG, "set single alarm success");

                    } else if (actionResult == ShineProfile.ActionResult.FAILED) {

                        MLog.d(TAG, "set single alarm fail");

                    } else if (actionResult == ShineProfile.ActionResult.TIMED_OUT) {

                        MLog.d(TAG, "set single alarm time out");

                    }
                    break;
                // The braces scope msg to this case, so the msg declared in the next case
                // compiles. A FAILED or TIMED_OUT result both map to the failed code, which leaves
                // the flag unchanged.
                case SET_CALL_TEXT_NOTIFICATIONS: {
                    Message msg = mHandler.obtainMessage();
                    if (actionResult == ShineProfile.ActionResult.SUCCEEDED) {

                        msg.what = ENABLE_CALL_TEXT_NOTIFICATION_SUCCESS;
                        MLog.d(TAG, "set call text notification success");

                    } else {

                        msg.what = ENABLE_CALL_TEXT_NOTIFICATION_FAILED;
                        MLog.d(TAG, "set call text notification failed");

                    }
                    mHandler.sendMessage(msg);
                }
                break;
                
                // Same pattern as enabling. Only SUCCEEDED flips the flag back to false, through
                // the handler.
                case DISABLE_ALL_CALL_TEXT_NOTIFICATIONS:
                    Message msg = mHandler.obtainMessage();
                    if (actionResult == ShineProfile.ActionResult.SUCCEEDED) {

                        msg.what = DISABLE_CALL_TEXT_NOTIFICATION_SUCCESS;
                        MLog.d(TAG, "disable call text notification success");

                    } else {

                        msg.what = DISABLE_CALL_TEXT_NOTIFICATION_FAILED;
                        MLog.d(TAG, "disable call text notification failed");

                    }
                    mHandler.sendMessage(msg);
                    break;

                default:
                    break;
            }
        }
    };

    private ShineProfile.OTACallback mOTACallback = new ShineProfile.OTACallback() {
        @Override
        public void onOTACompleted(ShineProfile.ActionResult actionResult) {

            // The message's what starts at 0, and 0 is the handler's OTA start code, so what must
            // always be overwritten before sending.
            Message msg = mHandler.obtainMessage();

            if (actionResult == ShineProfile.ActionResult.SUCCEEDED) {

                msg.what = OTA_SUCCESS;

            } else {

                // any non-success result (failed, timed out, ...) must not leave what at 0, which restarts OTA
                msg.what = OTA_FAILED;

            }

            mHandler.sendMessage(msg);

        }

        // Progress is only logged and does not change the button text.
        @Override
        public void onOTAProgressChanged(float progress) {

            MLog.d(TAG, "OTA progress " + progress);

        }
    };

    private ShineProfile.SyncCallback mSyncCallback = new ShineProfile.SyncCallback() {
        @Override
        public void onSyncCompleted(ShineProfile.ActionResult actionResult) {


        }

        @Override
        public void onSyncDataRead(SyncResult syncResult, Bundle debugInfo, MutableBoolean requestSkip) {

        }
    };

    /**
     * Appends the map's values in first-seen order and installs a new adapter that reads
     * mListDevice directly. For example, three scanned serials give four rows, the title first.
     */
    private void showScannedDevicesList() {

        mListDevice.addAll(mapScannedDevices.values());

        ScanDeviceListAdapter scanDeviceListAdapter = new ScanDeviceListAdapter();

        mScanDeviceListView.setAdapter(scanDeviceListAdapter);


    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_sdk_test);
        setupViews();
        initSdk();
        // initSdk runs first, so SDK setup with the current user's id is done before the provider
        // is built and scanning starts.
        mShineSDKProvider = new ShineSDKProvider(mScanCallback, mConnectionCallback, mConfigurationCallback,this);

        mShineSDKProvider.startScanning();

        // Ends the scan window. Devices found after STOP_SCAN is handled never reach the list.
        mHandler.sendEmptyMessageDelayed(STOP_SCAN,SCAN_TIME_OUT);
    }

    private void setupViews() {

        // The list is shown at first. The connection callback hides it and shows
        // mConnectedDeviceView in its place.
        mScanDeviceListView = (RecyclerView) findViewById(R.id.sdk_test_device_list);
        RecyclerView.LayoutManager layoutManager =
                new LinearLayoutManager(this);
        mScanDeviceListView.setLayoutManager(layoutManager);

        mConnectedDeviceView = (LinearLayout) findViewById(R.id.sdk_test_connected_device);
        mSerialNumber = (TextView) findViewById(R.id.device_sn);

        mPlayAnimation = (Button) findViewById(R.id.bt_play_animation);
        mPlayAnimation.setOnClickListener(onClickListener);

        mAlarm = (Button) findViewById(R.id.bt_alarm);
        mAlarm.setOnClickListener(onClickListener);

        mAlarmConfig = (EditText) findViewById(R.id.et_alarm_config);

        mOTA = (Button) findViewById(R.id.bt_ota);

        mOTA.setOnClickListener(onClickListener);
        mEnableCallTextNotification = (Button) findViewById(R.id.enable_call_text_notification);
        mEnableCallTextNotification.setOnClickListener(onClickListener);

    }

    /**
     * Sets a temporary "Enable..."/"Disable..." label. The handler replaces it with the next
     * action on success, or with a failure text otherwise.
     */
    private void enableOrDisableCallTextNotification() {
        if(mEnableCallTextNotificationFlag) {
            mEnableCallTextNotification.setText("Disable...");
            mShineSDKProvider.disableAllCallTextNotification();
        } else {
            mEnableCallTextNotification.setText("Enable...");
            // Passes two LED, vibe and sound sequence triples with identical values, then four
            // short values, as NotificationsSettings' constructor expects.
            NotificationsSettings settings = new NotificationsSettings(
                    new PlutoSequence.LED((short)0),
                    new PlutoSequence.Vibe((short)3),
                    new PlutoSequence.Sound((short)1),
                    new PlutoSequence.LED((short)0),
                    new PlutoSequence.Vibe((short)3),
                    new PlutoSequence.Sound((short)1),
                    (short)0,
                    (short)0,
                    (short)0x18,
                    (short)0x00);
            mShineSDKProvider.setCallTextNotification(settings);
        }
    }
    
    /**
     * Builds a single alarm from "hour,minute" text, or 15:00 when the field is empty. For example
     * "7,30" gives hour 7 and minute 30, and "7,30,9" ignores the third field.
     */
    private void setSingleAlarm() {

        AlarmSettings alarmSettings = new AlarmSettings();
        alarmSettings.setAlarmDay((byte) 0x80);
        alarmSettings.setAlarmDuration((short) 30);

        // no config entered: fall back to 15:00
        if (mAlarmConfig.getText() == null || mAlarmConfig.getText().length() == 0) {
            alarmSettings.setAlarmMinute((short) 0);
            alarmSettings.setAlarmHour((short) 15);
        } else {
            String config = mAlarmConfig.getText().toString();
           MLog.d(TAG,config);
            // Values are not trimmed or range-checked. " 30" throws NumberFormatException, while
            // "25,99" is passed to the SDK as written.
            String[] alarmConfig = config.split(",");
            // Input without a comma, such as "7", splits into one field. The method logs it and
            // returns without sending any alarm.
            if (alarmConfig.length < 2) {
                MLog.d(TAG, "invalid alarm config " + config);
                return;
            }
            MLog.d(TAG, "hour " + alarmConfig[0] + " minute " + alarmConfig[1]);
            try {
                alarmSettings.setAlarmHour(Short.valueOf(alarmConfig[0]));
                alarmSettings.setAlarmMinute(Short.valueOf(alarmConfig[1]));
            } catch (NumberFormatException e) {
                MLog.d(TAG, "invalid alarm config " + config);
                return;
            }

        }

        // Uses the same sound, vibe and LED sequence values as the notification settings in
        // enableOrDisableCallTextNotification.
        alarmSettings.setSoundSequence(new PlutoSequence.Sound((short) 1 ));
        alarmSettings.setVibeSequence(new PlutoSequence.Vibe((short) 3 ));
        alarmSettings.setLEDSequence(new PlutoSequence.LED((short) 0));
        alarmSettings.setAlarmType((byte) 2);
        alarmSettings.setWindowInMinute((short) 0);
        alarmSettings.setAlarmDuration((short) 30);
        alarmSettings.setAlarmOperation((byte) 1);


        // The result arrives in mConfigurationCallback as SET_SINGLE_ALARM_TIME and is only
        // logged.
        mShineSDKProvider.setSingleAlarm(alarmSettings);

    }

    /**
     * Ties SDK setup to the current user's id and the application context rather than this
     * activity.
     */
    protected void initSdk() {
        String userId = User.getCurrentUserID();
        SDKSetting.setUp(PrometheusApplication.getContext(), userId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // mCurrentDevice is set when a row is tapped, even if the connection never completes, so
        // close runs whenever a connection was attempted.
        if (mCurrentDevice != null) {
            mShineSDKProvider.close();
        }


    }

    /**
     * Adapter for the scan list. Row 0 is a title row with its own layout, and rows 1 to n show
     * the devices of mListDevice.
     */
    public class ScanDeviceListAdapter extends RecyclerView.Adapter<ScanDeviceListAdapter.ViewHolder> {

        private static final int VIEW_TYPE_TITLE = 0;
        private static final int VIEW_TYPE_ITEM = 1;


        public class ViewHolder extends RecyclerView.ViewHolder {
            public View view;

            //item view
            public ViewHolder(View v) {
                super(v);
                view = v;
            }

        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 uses the title layout. onBindViewHolder skips that row, so the title
            // keeps its inflated content.
            return position == 0 ? VIEW_TYPE_TITLE : VIEW_TYPE_ITEM;
        }

        @Override
        public ScanDeviceListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            if (viewType == VIEW_TYPE_TITLE) {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.scan_device_list_item_title, parent, false);
            } else {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.scan_device_list_item_view, parent, false);
            }

            ScanDeviceListAdapter.ViewHolder vh = new ScanDeviceListAdapter.ViewHolder(v);

            return vh;
        }

        @Override
        public void onBindViewHolder(final ScanDeviceListAdapter.ViewHolder holder, int position) {

            if (position != 0) {
                View v = holder.view;
                // Subtracts one to skip the title row. For example, adapter position 1 shows
                // mListDevice.get(0).
                final Device shineDeviceWrapper = mListDevice.get(position - 1);

                TextView title = (TextView) v.findViewById(R.id.scan_device_name);
                title.setText(shineDeviceWrapper.getSerialNumber());
                TextView distance = (TextView) v.findViewById(R.id.scan_device_distance);
                // Shows the rssi captured when the device was last scanned, as a raw number.
                distance.setText(String.valueOf(shineDeviceWrapper.getRssi()));


                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Set before connecting, so the CONNECTED callback can store the model
                        // number on this device and show its serial.
                        mCurrentDevice = shineDeviceWrapper;

                        mShineSDKProvider.connectProfile(shineDeviceWrapper.getShine(), DebugSDKTestActivity.this);

                    }
                });
            }


        }


        @Override
        public int getItemCount() {

            // The extra one is the title row, so an empty scan still shows the title.
            return mListDevice.size() + 1;
        }

    }
}
