/*
 * Runs a troubleshooting step that turns the phone's Bluetooth off and back on. performReset
 * registers a state receiver and toggles the adapter. When the adapter reports off, the receiver
 * enables it again. When it reports on, the receiver schedules a 25-second task that restores the
 * button and shows the follow-up. If the adapter refuses any enable or disable request, the flow
 * moves to the next step. onDestroy drops both the receiver and any pending task.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ui.troubleshooting.TroubleShootingActivity;

/**
 * Helper to reset the bluetooth on phones
 */
public class BluetoothResetFragment extends TroubleShootingStepFragment {

    /**
     * onCreate sets the adapter, handler and timeout task, and the receiver and performReset both
     * use them, so onCreate must run first.
     */
    public BluetoothAdapter adapter;
    public Handler handler;
    public Runnable resetTimeoutTask;
    /**
     * Set when finishResetSuccess throws in onShown; onResume clears it and retries, and sets it
     * again if the retry also throws.
     */
    public boolean resetFailed;

    /**
     * Makes register and unregister each happen once per cycle, because unregistering a receiver
     * that is not registered throws.
     */
    public boolean receiverRegistered;
    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getAction()
                    .equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                return;
            }

            // A missing extra reads as ERROR, which reaches the default case and is ignored.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                BluetoothAdapter.ERROR);
            switch (state) {
                case BluetoothAdapter.STATE_ON:
                    // Bluetooth is back on, so after 25000 ms the timeout task shows the failed
                    // state and the follow-up.
                    handler.postDelayed(resetTimeoutTask, 25000L);

                    break;
                case BluetoothAdapter.STATE_OFF:
                    // The adapter has gone off, so it is switched back on; a false return means
                    // the request did not start, and the step moves on.
                    if (!adapter.enable()) {
                        goToNextStep();
                    }

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = BluetoothAdapter.getDefaultAdapter();
        handler = new Handler();
        resetTimeoutTask = new Runnable() {

            @Override
            public void run() {
                showResetFailed();
                showFollowUp();

                AnalyticsTracker.getInstance().trackAction("tsg_reset_bluetooth_try");
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterStateReceiver();
        handler.removeCallbacks(resetTimeoutTask);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (resetFailed) {
            try {
                resetFailed = false;
                // Cleared before the call so a success leaves it false; the catch restores it for
                // the next resume.
                finishResetSuccess();
            } catch (Exception e) {
                e.printStackTrace();
                resetFailed = true;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setStepTitle(R.string.tsg_reset_bluetooth_title);
        setStepSummary(R.string.tsg_reset_bluetooth_summary);
        getStepView().setState(2);
        setButtonText(R.string.tsg_btn_reset_bluetooth);

        AnalyticsTracker.getInstance().trackAction("tsg_reset_bluetooth");
    }

    @Override
    public void performReset() {
        // Registering before toggling makes sure the broadcast caused by this toggle reaches the
        // receiver.
        startReset();
        // If Bluetooth is on, it is disabled and the receiver re-enables it on STATE_OFF; if it is
        // off, one enable leads straight to STATE_ON.
        if (adapter.isEnabled()) {
            if (!adapter.disable()) {
                goToNextStep();
            }
        } else {
            if (!adapter.enable()) {
                goToNextStep();
            }
        }
    }

    public final void finishResetSuccess() {
        TroubleShootingActivity activity = (TroubleShootingActivity) getActivity();
        activity.showFragment(TroubleShootingResultFragment.newInstance(0), true);

        AnalyticsTracker.getInstance().trackAction("tsg_reset_bluetooth_success");
    }

    public final void showResetFailed() {
        TroubleShootingActivity activity = (TroubleShootingActivity) getActivity();
        activity.updateTopBar(true);
        unregisterStateReceiver();
        getStepView().setState(2);
        setButtonText(R.string.tsg_btn_reset_bluetooth);
        setButtonEnabled(true);
    }

    public final void startReset() {
        registerStateReceiver();
        getStepView().setState(1);
        setButtonText(R.string.tsg_btn_resetting);
        setButtonEnabled(false);
    }

    @Override
    public void onContinue() {
        super.onContinue();
        TroubleShootingActivity activity = (TroubleShootingActivity) getActivity();
        activity.updateTopBar(false);
        // Opens result 1 only while the activity is in the foreground; otherwise it just advances.
        if (TroubleShootingActivity.isInForeground) {
            activity.showFragment(TroubleShootingResultFragment.newInstance(1), true);
        } else {
            goToNextStep();
        }
    }

    @Override
    public void onShown() {
        super.onShown();
        try {
            finishResetSuccess();
        } catch (Exception e) {
            resetFailed = true;
            e.printStackTrace();
        }
    }

    public final void registerStateReceiver() {
        if (receiverRegistered) {
            return;
        }

        IntentFilter stateFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        getActivity().registerReceiver(stateReceiver, stateFilter);
        receiverRegistered = true;
    }

    public final void unregisterStateReceiver() {
        if (!receiverRegistered) {
            return;
        }

        getActivity().unregisterReceiver(stateReceiver);
        receiverRegistered = false;
    }

    @Override
    public boolean isEligible() {
        DeviceProfile deviceProfile = DeviceManager.getInstance().getConnectedDevice();
        // The && short-circuits, so startPartialSync runs only when a device is connected, and the
        // step is eligible only if that call returns true.
        return deviceProfile != null && SyncManager.getInstance().startPartialSync(deviceProfile);
    }

    @Override
    public String getContentKey() {
        return "tsg_helpful_reset_bluetooth";
    }

}
