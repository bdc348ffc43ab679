/*
 * Walks the user through a tutorial while a device update runs, stepping through the session's
 * step list and handing off to OtaUpdateFragment when goNext runs on the last step. stepIndex
 * counts two sub-steps per entry. Even values show only a background image and auto-advance after
 * two seconds. Odd values add the tutorial layer with a looping video or a frame animation, a
 * title, a description and an optional setting switch. goNext, onBackPressed and the posted
 * autoAdvanceTask all move stepIndex and then call showStep, which redraws the views and refreshes
 * the presenter's action bar from stepStyle. Flipping the switch can open an alarm editor or send
 * a button-mode command to the current device, and lastCheckedState follows the value the device
 * last accepted.
 */
package unnamed;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.TextureVideoView;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.communite.Communicator;
import com.obladex.prometheus.link.model.Button;
import com.obladex.prometheus.ui.device.AlarmEditorActivity;

import java.util.List;

public class OtaingTutorialFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * Position in the two-per-entry sequence: the entry is stepIndex / 2 and the sub-step is
     * stepIndex % 2. For example, 5 selects entry 2 on its tutorial sub-step.
     */
    public int stepIndex;
    /**
     * Highest stepIndex reached so far, never lowered by going back. goNext uses it to skip
     * background sub-steps the user has already seen.
     */
    public int furthestStep;
    public LinearLayout settingContainer;
    public TextView settingDescription;
    public SwitchCompat settingSwitch;
    /**
     * Set in onCreate from the session and always indexed by stepIndex / 2, so it must hold at
     * least stepIndex / 2 + 1 entries.
     */
    public List<DeviceSettings2> steps;

    public View tutorialLayer;

    public ImageView backgroundView;

    /**
     * Holds the outgoing background image while showStep crossfades to the new one.
     */
    public ImageView backgroundTransferView;

    public TextView titleView;

    public TextView descriptionView;

    public ImageView videoMaskView;

    public TextureVideoView videoView;

    /**
     * Used only when useVideo is false, to play an entry's frame labels into
     * tutorialAnimationView.
     */
    public FrameAnimator frameAnimator;

    public ImageView tutorialAnimationView;

    /**
     * Built in onAttachController and null until then, yet showStep passes it to the presenter on
     * every call.
     */
    public ActionBarConfig stepStyle;

    public ProgressStyle progressStyle;

    public Interpolator accelerateInterpolator = new AccelerateInterpolator();

    public Interpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * Decided once in onViewCreated by hasValidSteps. It picks video over frame animation for the
     * whole view lifetime, and onDestroyView uses it to choose what to release.
     */
    public boolean useVideo;

    /**
     * Read in onCreate from the presenter's device. Its concrete type sets lastCheckedState's
     * starting value and the mode passed to sendModeCommand, and its getStepCount marks the last
     * step in goNext.
     */
    public DataHandler otaSession;

    /**
     * Switch value the device last accepted for a mode-8 entry. It starts true, or false for an
     * OtaIdleSession, changes only after a successful command, and is used to restore the switch
     * when a command fails.
     */
    public boolean lastCheckedState = true;

    /**
     * Registered in onViewCreated and removed in onDestroyView. Progress updates resend
     * progressStyle to the presenter, and status 0 resends stepStyle.
     */
    public DeviceLinkPresenter.LinkListener wizardListener = new DeviceLinkPresenter.LinkListener() {
        @Override
        public void onProgress(float p) {
            getWizardController(OtaingTutorialFragment.this)
                    .handleCommand(getProgressStyleOf(OtaingTutorialFragment.this));
        }

        @Override
        public void onStatus(int status) {
            if (status == 0) {
                getDisplayController(OtaingTutorialFragment.this)
                        .setActionBar(getStepStyle(OtaingTutorialFragment.this));
            }
        }
    };

    /**
     * Posted on tutorialLayer by scheduleAutoAdvance. goNext and onDestroyView remove it, so a
     * pending advance neither doubles a manual one nor runs after the views are gone.
     */
    public Runnable autoAdvanceTask = new Runnable() {
        @Override
        public void run() {
            runAutoAdvance(OtaingTutorialFragment.this);
        }
    };

    public static OtaingTutorialFragment newInstance() {
        return new OtaingTutorialFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_otaing_tutorial, container, false);

        this.backgroundTransferView = (ImageView) v.findViewById(R.id.background_transfer);
        this.backgroundView = (ImageView) v.findViewById(R.id.background);
        this.tutorialLayer = v.findViewById(R.id.tutorial_layer);
        this.tutorialAnimationView = (ImageView) v.findViewById(R.id.tutorial_animation_view);
        this.titleView = (TextView) v.findViewById(R.id.tutorial_title);
        this.descriptionView = (TextView) v.findViewById(R.id.tutorial_description);
        this.videoView = (TextureVideoView) v.findViewById(R.id.tutorial_video);
        this.videoMaskView = (ImageView) v.findViewById(R.id.tutorial_video_mask);
        // The animator wraps tutorialAnimationView, so it is created only after that view is
        // bound.
        this.frameAnimator = new FrameAnimator(this.tutorialAnimationView);

        this.settingContainer = (LinearLayout) v.findViewById(R.id.tutorial_setting_container);
        this.settingSwitch = (SwitchCompat) v.findViewById(R.id.tutorial_setting_switch);
        this.settingDescription = (TextView) v.findViewById(R.id.tutorial_setting_description);
        return v;
    }

    @Override
    public void onAttachController(DeviceLinkPresenter controller) {
        super.onAttachController(controller);

        // Both styles read fragment state through the static accessors each time the presenter
        // asks. Their answers therefore follow the current step, not the step at creation time.
        this.stepStyle = new ActionBarConfig(getContext()) {
            @Override
            public String getTitle() {
                // Once the presenter reports completion, the title switches to the fixed
                // completion text. Otherwise the device's name resource is formatted into the
                // updating message.
                if (OtaingTutorialFragment.getSetupController(OtaingTutorialFragment.this).isComplete()) {
                    return OtaingTutorialFragment.getContext(OtaingTutorialFragment.this)
                            .getString(R.string.ota_complete_title);
                }

                Resources res = OtaingTutorialFragment.getResourceContext(OtaingTutorialFragment.this)
                        .getResources();

                return res.getString(R.string.device_is_updating_format,
                        res.getString(OtaingTutorialFragment.getOtaController(OtaingTutorialFragment.this)
                                .getDevice().getNameRes()));
            }

            @Override
            public int getBackgroundColor() {
                return OtaingTutorialFragment.getAppContext(OtaingTutorialFragment.this)
                        .getResources().getColor(R.color.transparent);
            }

            @Override
            public int getTitleColor() {
                return OtaingTutorialFragment.getTitleContext(OtaingTutorialFragment.this)
                        .getResources().getColor(R.color.setup_wizard_title_tutorial);
            }

            @Override
            public int getNavigationColor() {
                return OtaingTutorialFragment.getSettingContext(OtaingTutorialFragment.this)
                        .getResources().getColor(R.color.setup_wizard_navigation_tutorial);
            }

            @Override
            public int getNextColor() {
                return OtaingTutorialFragment.getWindowContext(OtaingTutorialFragment.this)
                        .getResources().getColor(R.color.setup_wizard_next_tutorial);
            }

            // Back-button availability and home visibility both follow step parity, which is why
            // showStep refreshes the action bar after every move.
            @Override
            public boolean isBackEnabled() {
                return OtaingTutorialFragment.canGoBackOf(OtaingTutorialFragment.this);
            }

            @Override
            public boolean isHomeVisible() {
                return OtaingTutorialFragment.isVideoPhaseOf(OtaingTutorialFragment.this);
            }
        };

        this.progressStyle = new ProgressStyle(getContext()) {
            @Override
            public boolean isIndeterminate() {
                // Indeterminate is fixed to true, while getMax still reports the presenter's
                // getProgress value.
                return true;
            }

            @Override
            public int getMax() {
                return OtaingTutorialFragment.getStepController(OtaingTutorialFragment.this).getProgress();
            }

            @Override
            public int getProgressColor() {
                return OtaingTutorialFragment.getProgressContext(OtaingTutorialFragment.this)
                        .getResources().getColor(R.color.setup_wizard_progress_tutorial);
            }
        };
    }

    @Override
    public ActionBarConfig getStepStyle() {
        return this.stepStyle;
    }

    @Override
    public ProgressStyle getProgressStyle() {
        return this.progressStyle;
    }

    /**
     * Moves back a whole entry: from an odd step, subtracting two lands on the previous entry's
     * tutorial step, for example 5 to 3. At step 1 or on an even step nothing moves. It returns
     * true in every case, so the back press is always consumed here.
     */
    @Override
    public boolean onBackPressed() {
        if (canGoBack()) {
            this.stepIndex -= 2;
            showStep(true);
        }
        return true;
    }

    @Override
    public void onNextPressed() {
        goNext();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10 matches the alarm editor launch in onCheckedChanged. Any result other
        // than RESULT_OK (-1) turns the entry's verbose flag back off and redraws the setting,
        // undoing the switch flip.
        if (requestCode == 10 &&
                resultCode != -1) {
            int index = this.stepIndex / 2;
            this.steps.get(index).verbose = false;
            updateSettings(index);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Video requires a non-empty step list whose first entry has a nonzero getLevel, and the
        // choice then holds for every entry.
        this.useVideo = hasValidSteps();

        // Attached before showStep runs, so the setChecked call in updateSettings reaches
        // onCheckedChanged; the verbose comparison there keeps that from acting.
        this.settingSwitch.setOnCheckedChangeListener(this);
        if (this.useVideo) {
            this.tutorialAnimationView.setVisibility(View.INVISIBLE);
            // The mask shows the same image as the background and covers the video until it is
            // prepared or a seek finishes. It comes back when the video surface is destroyed.
            this.videoView.setListener(new TextureVideoView.MediaPlayerListener() {
                @Override
                public void onVideoPrepared() {
                    OtaingTutorialFragment.getVideoMaskView(OtaingTutorialFragment.this)
                            .setVisibility(View.GONE);
                }

                @Override
                public void onVideoEnd() {
                }

                @Override
                public void onVideoDestroyed() {
                    OtaingTutorialFragment.getVideoMaskView(OtaingTutorialFragment.this)
                            .setVisibility(View.VISIBLE);
                }

                @Override
                public void onVideoDivide() {
                }

                @Override
                public void onVideoSeekDone() {
                    OtaingTutorialFragment.getVideoMaskView(OtaingTutorialFragment.this)
                            .setVisibility(View.GONE);
                }
            });
        }

        // The first draw has no crossfade. If the starting step is even, the auto-advance timer
        // starts next.
        showStep(false);
        if (!isOddStep()) {
            scheduleAutoAdvance();
        }
        this.presenter.addListener(this.wizardListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dereferences presenter before any view exists, so the presenter must already be set when
        // onCreate runs.
        this.otaSession = this.presenter.getDevice().getRecordingState();
        if ((this.otaSession instanceof OtaIdleSession)) {
            this.lastCheckedState = false;
        }
        this.steps = this.otaSession.getStepList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases whichever player useVideo selected.
        if (this.useVideo) {
            this.videoView.release();
        } else {
            this.frameAnimator.stop();
        }

        // Cancels a pending auto-advance so goNext cannot touch views that have been torn down.
        this.tutorialLayer.removeCallbacks(this.autoAdvanceTask);
        this.presenter.removeListener(this.wizardListener);
    }

    public final boolean hasValidSteps() {
        // The null and empty checks come first, so get(0) is only reached when there is at least
        // one entry.
        return (this.steps != null) &&
                (!this.steps.isEmpty()) &&
                (this.steps.get(0).getLevel() != 0);
    }

    public final void showStep(boolean fade) {
        // The video is hidden while the step changes; fadeInView's end listener shows it again on
        // tutorial steps.
        if (this.useVideo) {
            this.videoView.setVisibility(View.INVISIBLE);
            this.videoMaskView.setVisibility(View.INVISIBLE);
        }

        // For a crossfade, the old drawable moves to the transfer view and fades out over 500 ms,
        // while backgroundView, about to get the new image, fades in from zero. Without a fade,
        // the transfer view is cleared and made fully transparent.
        if (fade) {
            this.backgroundTransferView.setImageDrawable(this.backgroundView.getDrawable());
            fadeOutView(this.backgroundTransferView);
            fadeInView(this.backgroundView);
        } else {
            this.backgroundTransferView.setImageDrawable(null);
            this.backgroundTransferView.setAlpha(0.0F);
            this.backgroundView.setAlpha(1.0F);
        }

        // Each tutorial entry covers two steps: a background step and a tutorial step.
        int index = this.stepIndex / 2;
        int subIndex = this.stepIndex % 2;
        // getIndices supplies two drawable ids per entry, picked by sub-step. For example,
        // stepIndex 3 uses entry 1, element 1, for both the background and the video mask.
        this.backgroundView.setImageResource(this.steps.get(index).getIndices()[subIndex]);
        this.videoMaskView.setImageResource(this.steps.get(index).getIndices()[subIndex]);

        if (isOddStep()) {
            this.tutorialLayer.setVisibility(View.VISIBLE);

            // The entry's getSize value is used as a drawable resource id for the animation view's
            // background.
            int tutorialAnimationResId = this.steps.get(index).getSize();
            this.tutorialAnimationView.setBackgroundResource(tutorialAnimationResId);

            // updateSettings may call setChecked, which reaches onCheckedChanged; that method's
            // verbose comparison keeps it from acting a second time.
            updateSettings(index);

            // The video source is set here, but playback starts only in fadeInView's end listener,
            // so a showStep(false) call leaves the video unstarted.
            if (this.useVideo) {
                this.videoView.setDataSource(getContext(), VideoSourceFactory.create(getContext(),
                        this.steps.get(index).getLevel()));
                this.videoView.setScaleType(TextureVideoView.ScaleType.CENTER_CROP);
                this.videoView.setLooping(true);
            } else {
                // The animator is stopped before new frames are queued. Entries whose labels are
                // null or empty leave it stopped.
                this.frameAnimator.stop();

                String[] frames = this.steps.get(index).getLabels();
                if ((frames != null) && (frames.length > 0)) {
                    this.frameAnimator.prepare();
                    this.frameAnimator.playFrames(frames, 33);
                    this.frameAnimator.end();
                }

            }

            this.titleView.setText(this.steps.get(index).getType());
            this.descriptionView.setText(this.steps.get(index).getCount());
        } else {
            if (this.useVideo) {
                this.videoView.setVisibility(View.INVISIBLE);
                this.videoMaskView.setVisibility(View.INVISIBLE);
            } else {
                this.frameAnimator.stop();
            }
            this.tutorialLayer.setVisibility(View.GONE);
        }
        // Refreshes the action bar on every call, because stepStyle's back and home answers depend
        // on step parity.
        this.presenter.setActionBar(this.stepStyle);
    }

    /**
     * Shows the switch only when the entry's isEnabled is true and sets it from isVerbose. The
     * description comes from getExtras: element 0 when verbose, element 1 otherwise, so getExtras
     * needs at least two elements.
     */
    public final void updateSettings(int index) {
        if (this.steps.get(index).isEnabled()) {
            this.settingContainer.setVisibility(View.VISIBLE);
            this.settingSwitch.setChecked(this.steps.get(index).isVerbose());
            int settingDescriptionIndex = this.steps.get(index).isVerbose() ? 0 : 1;

            this.settingDescription.setText(this.steps.get(index).getExtras()[settingDescriptionIndex]);
        } else {
            this.settingContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Both fade helpers reset alpha first, so each 500 ms animation covers the full range from 0
     * to 1 whatever alpha the view had.
     */
    public final void fadeOutView(ImageView v) {
        v.setAlpha(1.0F);
        v.animate().alpha(0.0F).setInterpolator(this.accelerateInterpolator).setDuration(500L).start();
    }

    public final void fadeInView(ImageView v) {
        v.setAlpha(0.0F);
        v.animate().alpha(1.0F).setInterpolator(this.decelerateInterpolator).setDuration(500L).start();

        // When the fade-in ends, the listener starts the video only if the current step is odd and
        // video is in use. This is how showStep(true) gets tutorial playback going.
        v.animate().setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if ((OtaingTutorialFragment.isOddStepOf(OtaingTutorialFragment.this)) &&
                        (OtaingTutorialFragment.getUseVideo(OtaingTutorialFragment.this))) {
                    OtaingTutorialFragment.getVideoView(OtaingTutorialFragment.this)
                            .setVisibility(View.VISIBLE);
                    OtaingTutorialFragment.getVideoView(OtaingTutorialFragment.this).play();

                    // The mask becomes visible together with the video, and onVideoPrepared or
                    // onVideoSeekDone hides it again.
                    OtaingTutorialFragment.getVideoMaskView(OtaingTutorialFragment.this)
                            .setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    // Odd steps show the tutorial layer, even steps only the background.
    public final boolean isOddStep() {
        return this.stepIndex % 2 == 1;
    }

    /**
     * The comparison is inclusive, so a stepIndex equal to furthestStep counts as already reached.
     */
    public final boolean isBeforeFurthestStep() {
        return (this.stepIndex <= this.furthestStep);
    }

    public final boolean isVideoPhase() {
        return isOddStep();
    }

    public final boolean canGoBack() {
        // Back is offered only from odd steps past the first, so the subtraction of two in
        // onBackPressed never goes below 1.
        return (isOddStep()) && (this.stepIndex > 1);
    }

    /**
     * Cancels any pending auto-advance first, so a manual press and the timer cannot both move the
     * step. On the session's last step it hands the step list to the presenter and leaves for
     * OtaUpdateFragment.
     */
    public final void goNext() {
        this.tutorialLayer.removeCallbacks(this.autoAdvanceTask);
        if (this.stepIndex == this.otaSession.getStepCount() - 1) {
            this.presenter.setMenuItems(this.steps);
            navigateToFinish();
        } else {
            // Example with furthestStep 5 and stepIndex 3: adding one gives 4, which is even and
            // not past 5, so it becomes 5 and furthestStep stays 5. From 5 it goes to 6, which is
            // new, so furthestStep becomes 6 and the background is shown.
            this.stepIndex += 1;

            // Background steps already seen are skipped.
            if ((!isOddStep()) && (isBeforeFurthestStep())) {
                this.stepIndex += 1;
            }

            // Raises furthestStep only when stepping beyond it.
            if (!isBeforeFurthestStep()) {
                this.furthestStep = this.stepIndex;
            }

            showStep(true);
            // Only background steps auto-advance; tutorial steps wait for the user to press next.
            if (!isOddStep()) {
                scheduleAutoAdvance();
            }
        }
    }

    public void navigateToFinish() {
        OtaUpdateFragment dl = OtaUpdateFragment.newInstance();
        this.presenter.showStep(dl, null, false);
    }

    public final void showUnknownError() {
        // The confirm callback does nothing, so the dialog only informs the user.
        DialogHelper.showDialog(null,
                getString(R.string.unknown_error),
                new DialogHelper.DialogCallback() {
                    @Override
                    public void onConfirmed() {
                    }
                });
    }

    public final void scheduleAutoAdvance() {
        // Posted on tutorialLayer's handler, so it runs on the UI thread after 2000 ms unless it
        // is removed first.
        this.tutorialLayer.postDelayed(this.autoAdvanceTask, 2000L);
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        // Acts only when the switch differs from the stored verbose flag. This filters out
        // setChecked calls from updateSettings that merely mirror the flag.
        if (view == this.settingSwitch) {
            int index = this.stepIndex / 2;
            if (this.steps.get(index).verbose != isChecked) {
                this.steps.get(index).verbose = isChecked;
                updateSettings(index);

                // getLimit selects the follow-up. A value of 1 opens the alarm editor when the
                // switch is turned on. A value of 8 sends a mode command when the new value
                // differs from the last accepted one.
                int mode = this.steps.get(index).getLimit();
                Intent intent;
                if ((mode == 1) && (isChecked)) {
                    intent = AlarmEditorActivity.createAddIntent(getContext());

                    // Request code 10 comes back in onActivityResult, which reverts the flag
                    // unless the editor returns RESULT_OK.
                    this.presenter.launchIntent(intent, 10);
                }

                if ((mode == 8) && (isChecked != this.lastCheckedState)) {
                    // The session type decides which mode is passed for the off case; any other
                    // session type sends nothing.
                    if ((this.otaSession instanceof OtaDeviceSession)) {
                        sendModeCommand(isChecked, 100);
                    } else if ((this.otaSession instanceof OtaIdleSession)) {
                        sendModeCommand(isChecked, 5);
                    }
                }
            }
        }
    }

    /**
     * Builds a Button labelled with the current device's serial number. When checked, it uses mode
     * 2 with the mode-2 mappings; otherwise it uses originMode with originMode's mappings. With no
     * current device it returns before any dialog is shown.
     */
    public final void sendModeCommand(boolean checked, int originMode) {
        final com.obladex.prometheus.device.Device device = com.obladex.prometheus.service.DeviceManager.getInstance().getCurrentDevice();
        if (device == null) {
            return;
        }

        final Button button = new Button();
        Button.MappingContainer mappings = Button.loadMappings(originMode);

        button.setLabel(device.getSerialNumber());
        // Mappings for originMode are loaded first and are replaced when checked.
        if (checked) {
            button.setMode(2);
            mappings = Button.loadMappings(2);
        } else {
            button.setMode(originMode);
        }
        button.setMappings(mappings);

        // The progress dialog is dismissed in the callback, and also when setLinkButtonMode returns
        // false at once.
        DialogHelper.showProgress(R.string.saving);
        // The manager returns whether the command could start. The callback later reports a result
        // code, and only 0 is treated as success.
        boolean result = CommunicateManager.getInstance().setLinkButtonMode(device, button, new Communicator.CommunicationResultCallback() {
            @Override
            public void onResult(int code) {
                DialogHelper.dismissDialog();
                if (code == 0) {
                    RemoteLogger.logDebug("OtaingTutorialFragment", "Command changes mode successfully");
                    // On success, the button is timestamped in seconds and cached under the serial
                    // number. lastCheckedState then follows the switch, and the new mappings are
                    // posted to the server.
                    button.setUpdatedAt(DateUtil.getNowSeconds());
                    ButtonCache.getInstance().saveButton(device.getSerialNumber(), button);
                    OtaingTutorialFragment.setLastCheckedState(OtaingTutorialFragment.this,
                            checked);
                    OtaingTutorialFragment.updateRemoteOf(OtaingTutorialFragment.this,
                            button);
                } else {
                    RemoteLogger.logDebug("OtaingTutorialFragment", "Command has failed from changing mode");
                    // On failure, the current entry's verbose flag goes back to lastCheckedState
                    // and updateSettings redraws the switch. The verbose guard in onCheckedChanged
                    // keeps that redraw from sending another command.
                    int index = OtaingTutorialFragment.getStepIndex(OtaingTutorialFragment.this) / 2;
                    ((DeviceSettings2) OtaingTutorialFragment.getSteps(OtaingTutorialFragment.this)
                            .get(index)).verbose = OtaingTutorialFragment.getLastCheckedState(OtaingTutorialFragment.this);
                    OtaingTutorialFragment.this.updateSettings(index);
                }
            }
        });

        // Besides dismissing the progress dialog, this shows an error dialog only when the manager
        // reports the device busy; otherwise the failure is just logged.
        if (!result) {
            RemoteLogger.logDebug("OtaingTutorialFragment", "Command failed immediately from changing mode");
            DialogHelper.dismissDialog();
            if ((device == null) ||
                    (CommunicateManager.getInstance().isDeviceBusy(device.getSerialNumber()))) {
                showUnknownError();
            }
        }
    }

    public final void updateRemote(Button button) {
        // Both outcomes are only logged, and the cache and switch state stay as they were set on
        // success.
        SyncRequests.api.postMappings(button, new ResponseListener<ButtonMappingRequest>() {
            @Override
            public void onResponse(ButtonMappingRequest response) {
                RemoteLogger.logDebug("OtaingTutorialFragment", "update remote succeed");
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                MetaMessageError metaMessageError = (MetaMessageError) error;
                // Falls back to an empty message when the error carries no meta message.
                String msg = (metaMessageError != null) && (metaMessageError.metaMessage != null) ? metaMessageError.metaMessage.getMessage() : "";
                RemoteLogger.logDebug("OtaingTutorialFragment", "update remote failed, msg: " + msg);
            }
        });
    }

    /**
     * These static accessors let the anonymous styles, listeners and callbacks reach fragment
     * state. Several differently named ones return the same presenter or the same getContext
     * result.
     */
    public static ImageView getVideoMaskView(OtaingTutorialFragment instance) {
        return instance.videoMaskView;
    }

    public static boolean isOddStepOf(OtaingTutorialFragment otaingTutorialFragment) {
        return otaingTutorialFragment.isOddStep();
    }

    public static boolean getUseVideo(OtaingTutorialFragment otaingTutorialFragment) {
        return otaingTutorialFragment.useVideo;
    }

    public static TextureVideoView getVideoView(OtaingTutorialFragment otaingTutorialFragment) {
        return otaingTutorialFragment.videoView;
    }

    public static DeviceLinkPresenter getDisplayController(OtaingTutorialFragment instance) {
        return instance.presenter;
    }

    public static ActionBarConfig getStepStyle(OtaingTutorialFragment otaingTutorialFragment) {
        return otaingTutorialFragment.stepStyle;
    }

    public static Context getContext(OtaingTutorialFragment instance) {
        return instance.getContext();
    }

    public static Context getResourceContext(OtaingTutorialFragment otaingTutorialFragment) {
        return getContext(otaingTutorialFragment);
    }

    public static DeviceLinkPresenter getOtaController(OtaingTutorialFragment otaingTutorialFragment) {
        return otaingTutorialFragment.presenter;
    }

    public static Context getProgressContext(OtaingTutorialFragment otaingTutorialFragment) {
        return getContext(otaingTutorialFragment);
    }

    public static DeviceLinkPresenter getStepController(OtaingTutorialFragment instance) {
        return instance.presenter;
    }

    public static boolean canGoBackOf(OtaingTutorialFragment otaingTutorialFragment) {
        return otaingTutorialFragment.canGoBack();
    }

    public static Context getTitleContext(OtaingTutorialFragment otaingTutorialFragment) {
        return getContext(otaingTutorialFragment);
    }

    public static Context getSettingContext(OtaingTutorialFragment otaingTutorialFragment) {
        return getContext(otaingTutorialFragment);
    }

    public static Context getWindowContext(OtaingTutorialFragment instance) {
        return getContext(instance);
    }

    public static Context getAppContext(OtaingTutorialFragment instance) {
        return getContext(instance);
    }

    public static DeviceLinkPresenter getSetupController(OtaingTutorialFragment otaingTutorialFragment) {
        return otaingTutorialFragment.presenter;
    }

    public static boolean isVideoPhaseOf(OtaingTutorialFragment otaingTutorialFragment) {
        return otaingTutorialFragment.isVideoPhase();
    }

    public static void runAutoAdvance(OtaingTutorialFragment otaingTutorialFragment) {
        otaingTutorialFragment.goNext();
    }

    public static ProgressStyle getProgressStyleOf(OtaingTutorialFragment otaingTutorialFragment) {
        return otaingTutorialFragment.progressStyle;
    }

    public static DeviceLinkPresenter getWizardController(OtaingTutorialFragment otaingTutorialFragment) {
        return otaingTutorialFragment.presenter;
    }

    /**
     * Stores the flag and returns the value it stored.
     */
    public static boolean setLastCheckedState(OtaingTutorialFragment otaingTutorialFragment, boolean isChecked) {
        otaingTutorialFragment.lastCheckedState = isChecked;
        return isChecked;
    }

    public static void updateRemoteOf(OtaingTutorialFragment otaingTutorialFragment, Button newButton) {
        otaingTutorialFragment.updateRemote(newButton);
    }

    public static int getStepIndex(OtaingTutorialFragment otaingTutorialFragment) {
        return otaingTutorialFragment.stepIndex;
    }

    public static List getSteps(OtaingTutorialFragment otaingTutorialFragment) {
        return otaingTutorialFragment.steps;
    }

    public static boolean getLastCheckedState(OtaingTutorialFragment otaingTutorialFragment) {
        return otaingTutorialFragment.lastCheckedState;
    }
}
