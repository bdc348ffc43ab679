/*
 * Resets Bluetooth as a troubleshooting step and then retries a device sync. A click turns the
 * adapter off if it is on, and a state receiver turns it back on once it reports off. When the
 * adapter reports on, a runnable is posted to run 25 seconds later (25 * 1000 ms); it ends the
 * reset and calls startSync. Sync success moves to the good-to-go result, and that navigation is
 * retried in onResume if it throws. Failure leads to the not-working result or to support. If any
 * enable or disable call returns false, the reset ends and support opens.
 */
package com.obladex.prometheus.ui.troubleshooting;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.service.DeviceManager;

public class ResetBluetoothEntryFragment extends BaseEntryFragment {
    private BluetoothAdapter mBluetoothAdapter;
    private boolean mReceiverRegistered;
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * Set when navigating after a successful sync threw, so onResume tries again.
     */
    private boolean isNextStep;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mHandler = new Handler();
        mRunnable = new Runnable() {

            @Override
            public void run() {
                onResettingEnd();
                startSync();

                UserEventManager.sharedInstance().logEvent("tsg_reset_bluetooth_try");
            }
        };
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.tsg_reset_bluetooth_title);
        setSummary(R.string.tsg_reset_bluetooth_summary);
        // The demo starts in the same state value that onSyncingSucceeded, onSyncingFailed and
        // onResettingEnd set.
        getSyncingDemoView().setState(2);
        setMainActionText(R.string.tsg_btn_reset_bluetooth);

        UserEventManager.sharedInstance().logEvent("tsg_reset_bluetooth");
    }

    @Override
    protected boolean doStartSync() {
        Device device = DeviceManager.getInstance().getCurrentDevice();
        if (device != null) {
            return CommunicateManager.getInstance().startSyncAfterTsgResetBluetooth(device);
        }
        return false;
    }

    @Override
    protected void onSyncingSucceeded() {
        super.onSyncingSucceeded();
        try {
            // If navigation fails here, it is retried in onResume
            goToNextStep();
        } catch (Exception e) {
            isNextStep = true;
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (isNextStep) {
            try{
                // Cleared before the attempt and set again only if it throws, so a success is not
                // repeated on a later resume.
                isNextStep = false;
                goToNextStep();
            } catch (Exception e){
                e.printStackTrace();
                isNextStep = true;
            }
        }
    }

    private void goToNextStep() {
        TroubleShootingActivity activity = (TroubleShootingActivity) getActivity();
        activity.navigateTo(ResultFragment.newInstance(ResultFragment.TYPE_GOOD_TO_GO), true);

        UserEventManager.sharedInstance().logEvent("tsg_reset_bluetooth_success");
    }

    @Override
    protected void onSyncingFailed() {
        super.onSyncingFailed();
        TroubleShootingActivity activity = (TroubleShootingActivity) getActivity();
        activity.setVisibleCloseButton(false);
        // A static flag on the activity chooses the path: when it is set, the not-working result
        // is shown, and that screen's button leads to the low-battery screen; otherwise support
        // opens.
        if (TroubleShootingActivity.sIsBatteryLow) {
            activity.navigateTo(ResultFragment.newInstance(ResultFragment.TYPE_NOT_WORKING), true);
        }
        else {
            goToSupport();
        }
    }

    private void onResettingStart() {
        // The receiver is registered before onMainActionClick toggles the adapter, so the off and
        // on broadcasts that follow are not missed.
        registerBluetoothReceiver();
        getSyncingDemoView().setState(1);
        setMainActionText(R.string.tsg_btn_resetting);
        // The button stays unclickable until onResettingEnd() is called by the delayed runnable,
        // or right away when toggling fails and support opens.
        setMainActionClickable(false);
    }

    private void onResettingEnd() {
        TroubleShootingActivity activity = (TroubleShootingActivity) getActivity();
        activity.setVisibleCloseButton(true);
        // Unregistering here means later adapter changes no longer restart the reset cycle.
        unregisterBluetoothReceiver();
        getSyncingDemoView().setState(2);
        setMainActionText(R.string.tsg_btn_reset_bluetooth);
        setMainActionClickable(true);
    }

    @Override
    protected void onMainActionClick() {
        onResettingStart();
        // Starting from on, the receiver completes the cycle: STATE_OFF triggers enable and
        // STATE_ON schedules the runnable. Starting from off, only the enable half is needed.
        if (mBluetoothAdapter.isEnabled()) {
            if (!mBluetoothAdapter.disable()) {
                onResettingEnd();
                goToSupport();
            }
        }
        else {
            if (!mBluetoothAdapter.enable()) {
                onResettingEnd();
                goToSupport();
            }
        }
    }

    private void registerBluetoothReceiver() {
        // The flag keeps the receiver from being registered twice, and it lets unregister skip a
        // receiver that was never registered, since unregisterReceiver would throw in that case.
        if (!mReceiverRegistered) {
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            getActivity().registerReceiver(mBluetoothReceiver, filter);
            mReceiverRegistered = true;
        }
    }

    private void unregisterBluetoothReceiver() {
        if (mReceiverRegistered) {
            getActivity().unregisterReceiver(mBluetoothReceiver);
            mReceiverRegistered = false;
        }
    }

    private final BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing extra reads as ERROR, which matches neither case and is ignored, as
                // are the intermediate turning-on and turning-off states.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        if (!mBluetoothAdapter.enable()) {
                            onResettingEnd();
                            goToSupport();
                        }
                        break;
                    case BluetoothAdapter.STATE_ON:
                        // The 25-second wait falls after the adapter reports on and before the
                        // sync starts.
                        mHandler.postDelayed(mRunnable, 25 * 1000);
                        break;
                }
            }
        }
    };

    @Override
    protected String getEventOnYes() {
        return "tsg_helpful_reset_bluetooth";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBluetoothReceiver();
        // Drops a pending runnable so it cannot end the reset or start a sync after the fragment
        // is destroyed.
        mHandler.removeCallbacks(mRunnable);
    }
}
