package com.obladex.prometheus.ui.signinsignup;

import android.app.Activity;
import android.os.Bundle;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ble.AbstractCommunicator;
import com.obladex.prometheus.ble.LinkCommunicator;
import com.obladex.prometheus.ble.LinkingSyncingEvent;
import com.obladex.prometheus.ui.BaseFragmentActivity;

/**
 * Hosts DeviceSetupFragment for the device type given in "prometheus.intent.extra.DEVICE_TYPE",
 * hands it the LinkCommunicator, and shows the link session on it. A link that ends (phase 45)
 * finishes with RESULT_OK; a failed one (44 or 46) lets the user tap to try again.
 */
public class DeviceSetupActivity extends BaseFragmentActivity {
    public static final String EXTRA_DEVICE_TYPE = "prometheus.intent.extra.DEVICE_TYPE";

    private DeviceSetupFragment fragment;

    private final AbstractCommunicator.BleFlowEventListener linkListener = new AbstractCommunicator.BleFlowEventListener() {
        @Override
        public void onBleFlowEvent(final int type, final Bundle data) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleLinkEvent(type, new LinkingSyncingEvent(data));
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setup);
        fragment = (DeviceSetupFragment) getFragmentManager().findFragmentByTag(DeviceSetupFragment.TAG);
        if (fragment == null) {
            fragment = DeviceSetupFragment.newInstance(getIntent().getIntExtra(EXTRA_DEVICE_TYPE, 0));
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment, DeviceSetupFragment.TAG).commit();
        }
        getLinkService().addBleFlowEventListener(linkListener);
    }

    @Override
    protected void onDestroy() {
        linkListener.unregisterFromAllCommunicator();
        super.onDestroy();
    }

    public LinkCommunicator getLinkService() {
        return LinkCommunicator.sharedCommunicator(getApplicationContext());
    }

    private void handleLinkEvent(int type, LinkingSyncingEvent event) {
        if (type == 3) {
            fragment.setProgress(event.getCurrentProgress());
        } else if (type == 1) {
            int phase = event.getSessionPhase();
            if (phase == 45) {
                allowAutoLockWhileScreenOn();
                setResult(Activity.RESULT_OK);
                finish();
            } else if (phase == 44 || phase == 46) {
                allowAutoLockWhileScreenOn();
                fragment.refreshViewToLinkAgain();
            }
        }
    }
}
