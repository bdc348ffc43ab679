/*
 * Guides the user through a battery replacement: the screen opens on a video entry with the main
 * button hidden, and playing the device-specific video reveals the button. Pressing it starts a
 * post-battery sync through the base class and switches to the syncing demo. A successful sync
 * leads to the good-to-go result screen and a failed one to support. Each step logs a user event.
 */
package com.obladex.prometheus.ui.troubleshooting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.device.FlashDevice;
import com.obladex.prometheus.device.Shine2Device;
import com.obladex.prometheus.device.ShineDevice;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.ui.PlayVideoActivity;

public class LowBatteryEntryFragment extends BaseEntryFragment {
    /**
     * Argument key read in onCreate; ResultFragment sets it to true when retrying after a
     * not-working result.
     */
    public static final String ARGUMENT_NEED_SYNCING = "need_syncing";
    private static final boolean FORCE_SYNC = true;

    private static final String VIDEO_URL_SHINE = "https://media.example/flagship/video/shine_replace_battery_intro.mp4";
    private static final String VIDEO_URL_SHINE2 = "https://media.example/flagship/video/shine2_replace_battery_intro.mp4";
    private static final String VIDEO_URL_FLASH = "https://media.example/flagship/video/flash_replace_battery_intro.mp4";

    private static final int REQUEST_PLAY_VIDEO = 1;

    private boolean mNeedSyncing = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mNeedSyncing = args.getBoolean(ARGUMENT_NEED_SYNCING, false);
        }

        // Because FORCE_SYNC is true, the flag is true after this line whatever the argument held,
        // so the main button takes the sync branch.
        mNeedSyncing |= FORCE_SYNC;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(R.string.tsg_low_battery_title);
        setSummary(R.string.tsg_low_battery_summary);
        showVideo();
        setMainActionVisible(false);

        UserEventManager.sharedInstance().logEvent("tsg_replace_battery");
    }

    @Override
    protected boolean doStartSync() {
        Device device = DeviceManager.getInstance().getCurrentDevice();
        if (device != null) {
            // Returns whatever the manager reports; false, like a missing device, makes startSync
            // release its listener and leaves the demo hidden.
            return CommunicateManager.getInstance().startSyncAfterTsgBattery(device);
        }
        return false;
    }

    @Override
    protected void onSyncingSucceeded() {
        super.onSyncingSucceeded();
        TroubleShootingActivity activity = (TroubleShootingActivity) getActivity();
        // The base class has already set the success state on the demo and button before the
        // good-to-go result is shown here.
        activity.navigateTo(ResultFragment.newInstance(ResultFragment.TYPE_GOOD_TO_GO), true);

        UserEventManager.sharedInstance().logEvent("tsg_replace_battery_success");
    }

    @Override
    protected void onSyncingFailed() {
        super.onSyncingFailed();
        goToSupport();
    }

    @Override
    protected void onVideoEntryClick() {
        String videoUrl;
        Device device = DeviceManager.getInstance().getCurrentDevice();
        // Any device other than the three known types, and a missing device, falls back to the
        // first video URL.
        if (device != null) {
            if (device instanceof ShineDevice) {
                videoUrl = VIDEO_URL_SHINE;
            }
            else if (device instanceof Shine2Device) {
                videoUrl = VIDEO_URL_SHINE2;
            }
            else if (device instanceof FlashDevice) {
                videoUrl = VIDEO_URL_FLASH;
            }
            else {
                videoUrl = VIDEO_URL_SHINE;
            }
        }
        else {
            videoUrl = VIDEO_URL_SHINE;
        }

        Intent intent = PlayVideoActivity.createIntent(getActivity(), videoUrl);
        // The request code lets onActivityResult recognise the return from the player.
        startActivityForResult(intent, REQUEST_PLAY_VIDEO);

        UserEventManager.sharedInstance().logEvent("tsg_replace_battery_video");
    }

    @Override
    protected void onMainActionClick() {
        if (mNeedSyncing) {
            if (startSync()) {
                // The demo replaces the video only when a sync actually started; if starting fails
                // the screen stays as it was and no event is logged.
                showSyncingDemo();

                UserEventManager.sharedInstance().logEvent("tsg_replace_battery_try");
            }
        }
        else {
            TroubleShootingActivity activity = (TroubleShootingActivity) getActivity();
            activity.navigateTo(ResultFragment.newInstance(ResultFragment.TYPE_GOOD_TO_GO), true);
        }
    }

    @Override
    protected boolean needBottomBar() {
        return true;
    }

    @Override
    protected String getEventOnYes() {
        return "tsg_helpful_low_battery";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PLAY_VIDEO:
                // Runs for any result code, so even a video closed early reveals the button with
                // the battery-changed label.
                setMainActionText(R.string.tsg_btn_battery_changed);
                setMainActionVisible(true);
                break;
            default:
        }
    }
}
