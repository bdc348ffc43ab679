/*
 * Link step shown while a device update is in progress and after it completes. onCreate takes the
 * device and its state object with title and message arrays. onViewCreated binds that state and
 * registers statusListener with the presenter; onDestroyView removes it and stops the poll loop. A
 * status of 0 rebinds the state, which on completion either launches CalibrationActivity under
 * request code 5 or shows the ready icon and text. After that activity returns, the video plays
 * and onDivideHook walks stepIndex through the titles.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ui.setting.CalibrationActivity;

public class OtaUpdateFragment extends LinkStepFragment {
    public int[] titleResIds;
    public int[] messageResIds;

    public DeviceProfile device;
    public DataHandler otaState;
    public int stepIndex;
    public SocialLoginRequest updatingView;
    public ProgressStyle progressCard;

    public static OtaUpdateFragment newInstance() {
        OtaUpdateFragment fragment = new OtaUpdateFragment();
        return fragment;
    }

    @Override
    public void onPreparedHook() {
        // Starts a loop: pollRunnable calls checkVideoDivide and reposts itself every 100 ms until
        // scheduleUpdate removes it.
        this.postAnimationDelayed(pollRunnable, 100);
    }

    @Override
    public void onMovieStopped() {
        restartSequence();
    }

    /**
     * Only cancels the pending pollRunnable. onDestroyView calls it so the loop stops with the
     * view.
     */
    public final void scheduleUpdate() {
        cancelAnimationCallback(pollRunnable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = presenter.getDevice();
        otaState = device.getRecordingState();
        titleResIds = otaState.getTitleResIds();
        messageResIds = otaState.getMessageResIds();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        scheduleUpdate();
        presenter.removeListener(statusListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // videoMode is set by bindDeviceState, so resuming in video mode sends the title and
        // message back to step 0.
        if (videoMode) {
            restartSequence();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setVideoTitle(otaState.getVideoTitle());
        bindDeviceState();

        presenter.addListener(statusListener);
    }

    public final void restartSequence() {
        stepIndex = 0;
        showTitleAtStep();
        showMessageAtStep();
    }

    public final void bindDeviceState() {
        setBigIconResource(otaState.getIconResId());

        int deviceNameRes = otaState.getNameResId();
        // A name id of 0 falls back to the device's own name resource.
        if (deviceNameRes == 0) {
            deviceNameRes = device.getNameRes();
        }
        if (presenter.isComplete()) {
            // Video mode holds exactly when the state has a nonzero calibration video id.
            videoMode = otaState.getCalibrationVideo() != 0;

            setSuccessButton(true, getString(R.string.let_us_go), true);
            setBigIconVisible(false);
            if (videoMode) {
                Intent intent = new Intent(getContext(), CalibrationActivity.class);
                // Request code 5 is the one handleActivityResult waits for.
                presenter.launchIntent(intent, 5);
            } else {
                setBigIconResource(otaState.getReadyIconResId());
                int descNote = otaState.getReadyDescriptionResId();
                // A positive description id is shown as is; otherwise the generic ready text is
                // filled in with the device name.
                if (descNote > 0) {
                    setStepDescription(getString(descNote));
                } else {
                    setStepDescription(String.format(getString(R.string.device_ready_info), getString(deviceNameRes)));
                }
            }
            AnalyticsTracker.getInstance().trackEvent("new_device_link_success", "device", device.getName());
        } else {
            // In video mode the current icon is left unchanged while updating.
            if (!videoMode) {
                setBigIconResource(otaState.getUpdatingIconResId());
            }
            setStepDescription(String.format(getString(R.string.device_still_updating_info), getString(deviceNameRes)));

            setSuccessButton(false, null, true);
            setBigIconVisible(true);
        }
    }

    public final void showMessageAtStep() {
        // stepIndex is not checked against the array length here, so it must stay below that
        // length. Entries of 0 or less leave the description unchanged.
        if (messageResIds != null && messageResIds[stepIndex] > 0) {
            setStepDescription(getString(messageResIds[stepIndex]));
        }
    }

    public final void showTitleAtStep() {
        if (titleResIds != null && titleResIds.length > 0 && titleResIds[stepIndex] > 0) {
            setVideoTitle(getString(titleResIds[stepIndex]));
        }
    }

    public Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            checkVideoDivide();
            postAnimationDelayed(pollRunnable, 100);
        }
    };

    public DeviceLinkPresenter.LinkListener statusListener = new DeviceLinkPresenter.LinkListener() {
        @Override
        public void onProgress(float percent) {
            presenter.handleCommand(progressCard);
        }

        @Override
        public void onStatus(int status) {
            // Only status 0 refreshes the action bar and state; other values are ignored.
            if (status == 0) {
                presenter.setActionBar(updatingView);
                bindDeviceState();
            }
        }
    };

    @Override
    public SocialLoginRequest getActionBar() {
        return updatingView;
    }

    @Override
    public void setPresenter(DeviceLinkPresenter linkPresenter) {
        super.setPresenter(linkPresenter);
        // updatingView and progressCard are created here, so getActionBar and getProgressStyle
        // return null until setPresenter has run.
        updatingView = new SocialLoginRequest(getContext()) {
            @Override
            public String getTitle() {
                // Checked on each call, so the title switches to the complete title as soon as the
                // presenter reports completion.
                if (OtaUpdateFragment.this.presenter.isComplete()) {
                    return OtaUpdateFragment.this.getContext().getString(R.string.ota_complete_title);
                }
                Resources resource = OtaUpdateFragment.this.getContext().getResources();
                return resource.getString(R.string.device_is_updating_format, resource.getString(OtaUpdateFragment.this.presenter.getDevice().getNameRes()));
            }

            @Override
            public boolean isBackEnabled() {
                return false;
            }
        };
        progressCard = new ProgressStyle(getContext()) {
            @Override
            public int getProgress() {
                return OtaUpdateFragment.this.presenter.getProgress();
            }

            @Override
            public boolean isProgressVisible() {
                return true;
            }
        };
    }

    @Override
    public ProgressStyle getProgressStyle() {
        return progressCard;
    }

    @Override
    public void onDivideHook() {
        // Titles only change for a new index from 1 to length minus 1. With three titles, the
        // first two divisions show titles 1 and 2, and a third leaves the title alone. Messages
        // are not advanced here.
        stepIndex++;

        if (titleResIds != null && stepIndex < titleResIds.length && stepIndex > 0) {
            showTitleAtStep();
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs whatever resultCode the calibration activity returned.
        if (requestCode == 5) {
            showVideoLayer();
            showVideoTitle();
            restartSequence();
            playVideo(VideoSourceFactory.create(getContext(), otaState.getCalibrationVideo()), true, R.drawable.yosemite_9a_mask);
            setDivideCount(3);
        }
    }
}
