/*
 * Drives the activity-tagging settings card for one device. It keeps an origin copy and an editing
 * copy of the tagging switch and tagging type. The card's listeners change only the editing copy,
 * collectChanges reports how it differs from the origin, and onSettingsUpdated then makes the
 * edited values the new origin. Around the type picker it decides whether the card shows the
 * lap-counting entrance, an upgrade prompt or the plain summary, based on firmware, license state
 * and in-app billing availability, and it tries to restore a license once the card exists. It also
 * checks whether the tagging gesture clashes with the button mapping, using either the locally
 * cached button or the link server, and marks the card; screens opened for lap counting report
 * back through onActivityResult.
 */
package com.obladex.prometheus.ui.device.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.api.request.link.LinkButtonRequest;
import com.obladex.prometheus.app.Constants;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.device.DeviceSettings;
import com.obladex.prometheus.device.LapCountingSettings;
import com.obladex.prometheus.device.SettingsElement;
import com.obladex.prometheus.device.config.button.ButtonConfig;
import com.obladex.prometheus.iab.IabManager;
import com.obladex.prometheus.link.enums.ButtonGesture;
import com.obladex.prometheus.link.model.Button;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.service.DeviceCacheManager;
import com.obladex.prometheus.service.LapCountingManager;
import com.obladex.prometheus.ui.device.DeviceTabFragment;
import com.obladex.prometheus.ui.device.SettingsContext;
import com.obladex.prometheus.ui.device.card.ActivityTaggingCard;
import com.obladex.prometheus.ui.device.card.SettingsCard;
import com.obladex.prometheus.ui.device.lapcounting.LapCountingInfoActivity;
import com.obladex.prometheus.ui.device.lapcounting.LapCountingSettingsActivity;
import com.obladex.prometheus.ui.home.tagging.HowToTagActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityTaggingController extends SettingsController {

    private static final String TAG = ActivityTaggingController.class.getSimpleName();

    /**
     * Candidate tagging types in the order they appear on the card.
     * generateTaggingTypeItemsWithoutSleep keeps only those the device supports, so this order is
     * the display order.
     */
    private static final int[] ALL_TAGGING_TYPES = new int[]{1, 6, 2, 7, 3, 5, 100};

    /**
     * Passed as the first argument to the preferences helper, and also used as the prefix of the
     * per-user key built by createSpeedoUserTutorialViewedKey.
     */
    private static final String SPEEDO_ACTIVITY_TAGGING_TUTORIAL_KEY = "speedo_tutorial_viewed";

    public static final String SPEEDO_LAP_COUNTING_OPENED_EVER_KEY = "speedo_lap_counting_opened_ever";

    /**
     * Request code for LapCountingSettingsActivity. onActivityResult reads edited lap-counting
     * settings only for this code together with RESULT_OK; the info screen uses the literal 3
     * instead, which has its own branch.
     */
    private static final int REQUEST_POOL_LENGTH_EDIT = 1;

    /**
     * Built once in the constructor and reused every time a card is created.
     */
    private List<ActivityTaggingCard.ActivityTaggingType> mTaggingTypeItemsWithoutSleep;

    private String mLapCountingTaggingSummary;
    private boolean mSupportLapCounting;

    /**
     * Origin values are the last applied state, and collectChanges compares the editing values
     * against them.
     */
    private int mOriginActivityTaggingType = 0;
    private boolean mOriginActivityTaggingEnabled;

    // working state which represent updated settings state
    private int mEditingActivityTaggingType = 0;
    private boolean mEditingActivityTaggingEnabled;
    /**
     * Stays null until setLapCountingState or a RESULT_OK from the lap-counting settings screen.
     * It is handed to the card and copied into DeviceSettings on every collectChanges, changed or
     * not.
     */
    private LapCountingSettings mLapCountingSettings;

    /**
     * Assigned in createSettingsCard. The refresh methods, the license callback and
     * onActivityResult all dereference it, so they must run after the card is created.
     */
    private ActivityTaggingCard mActivityTaggingCard;
    private String mSettingsCardSummary;

    private DeviceTabFragment mDeviceTabFragment;
    /**
     * Filled lazily on the first tutorial check and then reused for the life of this controller.
     */
    private String mTmpUserId;

    public ActivityTaggingController(Context context,
                                     SettingsContext settingsContext,
                                     String settingsCardSummary,
                                     String lapCountingTaggingSummary,
                                     boolean isActivityTaggingEnabled,
                                     int activityTaggingType,
                                     DeviceTabFragment deviceTabFragment) {
        super(context, settingsContext);

        mSettingsCardSummary = settingsCardSummary;
        mLapCountingTaggingSummary = lapCountingTaggingSummary;

        mOriginActivityTaggingEnabled = isActivityTaggingEnabled;
        mEditingActivityTaggingEnabled = mOriginActivityTaggingEnabled;

        mOriginActivityTaggingType = activityTaggingType;
        // Because the editing copies start equal to the origin, collectChanges reports nothing
        // until a card listener changes them.
        mEditingActivityTaggingType = mOriginActivityTaggingType;

        mTaggingTypeItemsWithoutSleep = generateTaggingTypeItemsWithoutSleep();

        mDeviceTabFragment = deviceTabFragment;
    }

    /**
     * Filters ALL_TAGGING_TYPES by device support while keeping their order. For example, a device
     * that supports only types 1 and 3 yields a two-item list, 1 then 3.
     */
    private List<ActivityTaggingCard.ActivityTaggingType> generateTaggingTypeItemsWithoutSleep() {
        List<ActivityTaggingCard.ActivityTaggingType> result = new ArrayList<>();
        for (int type : ALL_TAGGING_TYPES) {
            if (getDevice().supportTaggingType(type)) {
                result.add(ActivityTaggingCard.ActivityTaggingType.forType(type));
            }
        }
        return result;
    }

    /**
     * mSupportLapCounting is read only by the tutorial check. The settings object is what later
     * refreshes and collectChanges pass on.
     */
    public void setLapCountingState(boolean supportLapCounting, LapCountingSettings lapCountingSettings) {
        mSupportLapCounting = supportLapCounting;
        mLapCountingSettings = lapCountingSettings;
    }

    @Override
    public void onSettingsUpdated() {
        // Runs after settings are applied. Copying editing into origin makes the next
        // collectChanges return false until the user edits again.
        mOriginActivityTaggingEnabled = mEditingActivityTaggingEnabled;
        mOriginActivityTaggingType = mEditingActivityTaggingType;
    }

    @Override
    protected SettingsCard createSettingsCard() {
        // The card is built from the editing values, so a recreated card shows unsaved edits
        // rather than the origin.
        mActivityTaggingCard = new ActivityTaggingCard(mContext);
        mActivityTaggingCard.inflateCard();
        mActivityTaggingCard.setNormalSummary(mSettingsCardSummary);
        mActivityTaggingCard.setTaggingTypes(mTaggingTypeItemsWithoutSleep);
        mActivityTaggingCard.setActivityTaggingState(mEditingActivityTaggingEnabled, mEditingActivityTaggingType);
        mActivityTaggingCard.setOnActivityTaggingStateChangedListener(
                new ActivityTaggingCard.TaggingStateListener() {
                    @Override
                    public void onActivityTaggingToggled(boolean enabled) {
                        // Turning the switch on re-applies the remembered editing type to the
                        // card, and the toggle itself never changes that type. The lap-counting
                        // controls follow the switch, but only while type 3 is selected.
                        mEditingActivityTaggingEnabled = enabled;
                        if (mEditingActivityTaggingEnabled) {
                            mActivityTaggingCard.setActivityTaggingType(mEditingActivityTaggingType);
                        }
                        refreshLapCountingUiState(enabled);
                    }

                    @Override
                    public void onTaggingTypeSelected(int type) {
                        // Picking the already selected type is ignored, so refreshLapCountingView
                        // runs only on a real change.
                        if (mEditingActivityTaggingType != type) {
                            mEditingActivityTaggingType = type;
                            refreshLapCountingView();
                        }
                    }
                }
        );
        mActivityTaggingCard.setOnLapCountingClickListener(new ActivityTaggingCard.LapCountingListener() {
            @Override
            public void onHowToTagClicked() {
                HowToTagActivity.start(mContext);
            }

            @Override
            public void onLapCountingClicked() {
                Intent lapCountingSettings = new Intent(mContext, LapCountingSettingsActivity.class);
                startActivityForResult(lapCountingSettings, REQUEST_POOL_LENGTH_EDIT);
            }
        });
        mActivityTaggingCard.setOnLearnMoreButtonClickListener(new ActivityTaggingCard.LearnMoreListener() {

            @Override
            public void onLearnMoreClicked() {
                Intent lapCountingInfoIntent = LapCountingInfoActivity.createExpendedIntent(mContext);
                // Request code 3 is shared with the info window opened from onNoLicenseFound. Both
                // come back to the same branch of onActivityResult, which reads
                // isPurchaseComplete.
                startActivityForResult(lapCountingInfoIntent, 3);
            }
        });
        return mActivityTaggingCard;
    }

    @Override
    protected void onSettingsCardCreated(SettingsCard settingsCard) {
        super.onSettingsCardCreated(settingsCard);

        // First choose what the lap-counting area shows, then match its enabled state to the
        // switch. The license restore may later replace that through mRestoreLicenseCallBack, and
        // the conflict check runs last.
        refreshLapCountingView();
        refreshLapCountingUiState(mEditingActivityTaggingEnabled);
        tryRestoreLicenseIfExist();

        fetchMappingInfoIfNecessary();
    }

    @Override
    public void onSyncingStateChanged(boolean syncing) {
        super.onSyncingStateChanged(syncing);

        // Tagging counts as available only when the cached button maps the first action gesture of
        // the mode-5 default mappings to action 402. Any exception on the way, for example from a
        // null cached button, is logged and leaves this false.
        boolean activityTaggingAvailable = false;
        try {
            Device device = getDevice();
            Button button = DeviceCacheManager.getInstance().getButton(device.getSerialNumber());
            Button.MappingContainer mappings = device.getButtonConfig().getDefaultButtonMappingsForMode(5);
            if (mappings != null) {
                int gesture = mappings.getFirstAction();
                activityTaggingAvailable = button.findMappingByGesture(gesture).getAction() == 402;
            }
        } catch (Exception e) {
            MLog.e(TAG, "get mapping action failed...", e);
        }

        // While syncing, both the switch and the other controls are disabled. Otherwise the switch
        // follows availability and the other controls follow the editing switch state; for
        // example, not syncing, available, and editing disabled gives an enabled switch but
        // disabled controls.
        boolean enable = !syncing & mEditingActivityTaggingEnabled;
        ActivityTaggingCard card = (ActivityTaggingCard) getSettingsCard();
        card.setActivityTaggingEnabled(!syncing & activityTaggingAvailable);
        card.setAllControlsEnabled(enable);

        // The lap-counting area is recomputed only when syncing ends.
        if (!syncing) {
            refreshLapCountingView();
        }
    }


    /**
     * Decision for type 3 on licensed-lap-counting firmware: an applied license shows the
     * entrance; a license that is not free, not pending and purchasable through in-app billing
     * shows the upgrade prompt; anything else shows the plain summary. On other firmware with type
     * 3, the entrance appears only if the device supports the LAP_COUNTING settings element, and
     * every other type gets the plain summary. For example, type 3 with a pending license gives
     * the plain summary.
     */
    private void refreshLapCountingView() {
        MLog.d(TAG, "refresh lap counting view...");
        boolean isPoolSwimmingMode = mEditingActivityTaggingType == 3;
        if (isPoolSwimmingMode) {
            if (getDevice().getFirmwareVersion().supportLicensedLapCounting()) {
                MLog.d(TAG, "device firmware support lap counting(speedo shine2/shine2), sn: " + getDevice().getSerialNumber());
                if (LapCountingManager.getInstance().isLicenseStateApplied(getDevice().getSerialNumber())) {
                    MLog.d(TAG, "license applied, show lap counting settings entrance");
                    mActivityTaggingCard.showLapCounting(mLapCountingSettings, mLapCountingTaggingSummary,
                            getDevice().getFirmwareVersion().supportCountdownTimer());

                } else if (!getDevice().isLapCountingLicenseFree()
                        && !LapCountingManager.getInstance().isLicenseStatePending(getDevice().getSerialNumber())
                        && IabManager.getInstance().isIabServiceAvailable(mContext)) {
                    MLog.d(TAG, "don't have license, license not free, not pending, support IAB, show learn more");
                    mActivityTaggingCard.showLapCountingUnavailable(getDevice().getLapCountingUpgradeSummary(mContext));

                } else {
                    MLog.d(TAG, "don't have license, hide lap counting");
                    mActivityTaggingCard.showNormalSummary();
                }
            } else {
                if (getDevice().supportSettingsElement(SettingsElement.LAP_COUNTING)) {
                    MLog.d(TAG, "device only support lap counting, show settings entrance");
                    mActivityTaggingCard.showLapCounting(mLapCountingSettings, mLapCountingTaggingSummary,
                            getDevice().getFirmwareVersion().supportCountdownTimer());
                } else {
                    MLog.d(TAG, "device don't support lap counting, hide lap counting");
                    mActivityTaggingCard.showNormalSummary();
                }
            }
        } else {
            MLog.d(TAG, "current tagging is not swimming, hide lap counting");
            mActivityTaggingCard.showNormalSummary();
        }
    }

    /**
     * Leaves the lap-counting controls untouched unless type 3 is selected.
     */
    private void refreshLapCountingUiState(boolean enable) {
        if (mEditingActivityTaggingType == 3) {
            mActivityTaggingCard.setLapCountingEnabled(enable);
        }
    }

    /**
     * Outcomes of tryRestoreLicenseIfExist; each handler calls super before touching the card.
     * onComplete shows the entrance whatever type is selected, and failures or errors fall back to
     * the plain summary.
     */
    private IabManager.IabCallback mRestoreLicenseCallBack = new IabManager.IabCallback() {

        @Override
        public void onComplete() {
            super.onComplete();
            mActivityTaggingCard.showLapCounting(mLapCountingSettings, mLapCountingTaggingSummary,
                    getDevice().getFirmwareVersion().supportCountdownTimer());
        }

        @Override
        public void onLicenseSyncFailed() {
            super.onLicenseSyncFailed();
            mActivityTaggingCard.showNormalSummary();
        }

        @Override
        public void onNoLicenseFound() {
            super.onNoLicenseFound();
            MLog.d(TAG, "no license found on server, show learn more...");
            // The info window opens only when in-app billing is available and the window has not
            // been shown before. Otherwise the card keeps whatever refreshLapCountingView chose.
            if (IabManager.getInstance().isIabServiceAvailable(mContext)
                    && !LapCountingManager.getInstance().isLapCountingInfoWindowShowed()) {
                MLog.d(TAG, "never show lap counting info window before, pop up window...");
                Intent lapCountingInfoIntent = LapCountingInfoActivity.createIntent(mContext);
                startActivityForResult(lapCountingInfoIntent, 3);
            }
        }

        @Override
        public void onIabErrorOccurred(String errorMsg) {
            super.onIabErrorOccurred(errorMsg);
            mActivityTaggingCard.showNormalSummary();
        }
    };

    private void tryRestoreLicenseIfExist() {
        MLog.d(TAG, "try to restore lap counting license...");
        // Restores only on licensed-lap-counting firmware, when the license is not free and not
        // already applied. The cast below requires the controller to be built with an Activity
        // context.
        if (getDevice().getFirmwareVersion().supportLicensedLapCounting() && !getDevice().isLapCountingLicenseFree()
                && !LapCountingManager.getInstance().isLicenseStateApplied(getDevice().getSerialNumber())) {
            MLog.d(TAG, "don't have a license on device, start restoring...");
            IabManager.getInstance().tryRestoreLicenseIfExist((Activity) mContext,
                    getDevice().getSerialNumber(),
                    true, mRestoreLicenseCallBack);
        } else {
            MLog.d(TAG, "no need to restore, reason: already have license on it");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The conflict check repeats on every resume as well as after card creation.
        fetchMappingInfoIfNecessary();
    }

    /**
     * Only firmware flagged as gesture-conflicting is checked; otherwise any conflict mark is
     * cleared. The local path is used when the app supports the button feature, and the link
     * server path otherwise.
     */
    private void fetchMappingInfoIfNecessary() {
        Device device = getDevice();
        boolean needCheckMappingInfo = device.getFirmwareVersion().isTaggingGestureConflicting();
        if (needCheckMappingInfo) {
            if (device.isButtonFeatureSupportedInApp()) {
                handleTaggingConflictStateByLocal(device);
            } else {
                handleTaggingConflictStateByRemote(device);
            }
        } else {
            updateSettingsState(false);
        }
    }

    /**
     * The conflict holds when the first action gesture of the mode-5 defaults is nonzero, a cached
     * button exists, and that button reports the gesture as missing. The clash is then shown with
     * the gesture's name.
     */
    private void handleTaggingConflictStateByLocal(Device device) {
        ButtonConfig buttonConfig = device.getButtonConfig();
        Button button = DeviceCacheManager.getInstance().getButton(device.getSerialNumber());
        boolean isTaggingGestureConflicted = false;
        Button.MappingContainer mappings = buttonConfig.getDefaultButtonMappingsForMode(5);
        if (mappings != null) {
            int gesture = mappings.getFirstAction();
            if (gesture != 0 && button != null && button.isMissingGesture(gesture)) {
                isTaggingGestureConflicted = true;
            }
            if (isTaggingGestureConflicted) {
                String gestureName = mContext.getString(
                        ButtonGesture.getSingleLineName(gesture, buttonConfig.useTapInsteadOfPress()))
                        .replace('\n', ' ');
                updateSettingsStateWithGestureName(true, gestureName);
            } else {
                updateSettingsStateWithGestureName(false, null);
            }
        } else {
            updateSettingsStateWithGestureName(false, null);
        }
    }

    private void handleTaggingConflictStateByRemote(final Device device) {
        // Shows the cached answer at once, marking a conflict when triple tap is not cached as
        // mapped to tagging. The server reply below may change the card again.
        updateSettingsState(!DeviceCacheManager.getInstance().isTripleTapMappedToActivityTagging(device.getSerialNumber()));
        MLog.i(TAG, "Triple tap conflicting, let's check the mapping info");
        APIClient.LinkApi.loadButtonFromLinkServer(device.getSerialNumber(),
                new RequestListener<LinkButtonRequest>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MLog.i(TAG, "error " + error);
                        if (error != null) {
                            // Only an error whose meta code is 1201 is acted on: it caches triple
                            // tap as mapped to tagging and clears the conflict. Other errors leave
                            // the state set from the cache above.
                            ShineRequestError srError = (ShineRequestError) error;
                            if (srError.metaMessage != null) {
                                MLog.i(TAG, "code " + srError.metaMessage.getCode());

                                if (srError.metaMessage.getCode() == 1201) {
                                    MLog.i(TAG, "Button not found, treat as activity tagging by default");
                                    DeviceCacheManager.getInstance().setTripleTapMappedToActivityTagging(device.getSerialNumber(), true);
                                    updateSettingsState(false);
                                }
                            }
                        }
                    }

                    @Override
                    public void onResponse(LinkButtonRequest response) {
                        if (response.button.mappings.data == null) {
                            MLog.i(TAG, "no button mappings");
                        } else {
                            MLog.i(TAG, "response " + response.button.mappings.data.size());
                        }
                        boolean isTripleTapFound = false;
                        boolean isMappedToActivityTagging = false;
                        // Only the first triple-tap mapping is examined because the loop breaks
                        // there. For example, data holding a triple tap mapped to another action
                        // gives found true and mapped false, so false is cached and a conflict is
                        // shown.
                        if (response.button.mappings.data != null && response.button.mappings.data.size() > 0) {
                            for (LinkButtonRequest.Mapping mapping : response.button.mappings.data) {
                                MLog.i("ActivityTagging", "mapping gesture=" + mapping.gesture + " action=" + mapping.action);
                                if (mapping.isTripleTap()) {
                                    isTripleTapFound = true;
                                    if (mapping.isMappedToActivityTagging()) {
                                        isMappedToActivityTagging = true;
                                    }
                                    break;
                                }
                            }
                        }
                        // Being mapped implies the triple tap was found, so this branch runs
                        // whenever a triple-tap mapping was seen. With no triple tap in the reply,
                        // the cached value decides.
                        if (isMappedToActivityTagging || isTripleTapFound) {
                            DeviceCacheManager.getInstance().setTripleTapMappedToActivityTagging(device.getSerialNumber(),
                                    isMappedToActivityTagging);
                        } else {
                            // default behavior do as device
                            MLog.i(TAG, "triple tap mapping not found, respect to device");
                            isMappedToActivityTagging = DeviceCacheManager.getInstance().isTripleTapMappedToActivityTagging(
                                    device.getSerialNumber());
                        }
                        updateSettingsState(!isMappedToActivityTagging);
                    }
                });
    }

    /**
     * Variant used by the local path, so the card can name the clashing gesture; a null name
     * accompanies the no-conflict case.
     */
    private void updateSettingsStateWithGestureName(boolean isTaggingGestureConflicted, String gestureName) {
        ((ActivityTaggingCard) getSettingsCard()).setBuiltInConflictWithText(isTaggingGestureConflicted, gestureName);
    }

    private void updateSettingsState(boolean isTaggingGestureConflicted) {
        ((ActivityTaggingCard) getSettingsCard()).setBuiltInConflict(isTaggingGestureConflicted);
    }

    /**
     * Writes only the fields that changed, but always copies the lap-counting settings, even when
     * null, without that affecting the return value. For example, origin enabled with type 1 and
     * editing enabled with type 3 writes only activityTaggingType 3 and returns true.
     */
    @Override
    public boolean collectChanges(DeviceSettings deviceSettings) {
        boolean hasChanges = false;

        // XOR is true only when the two switch values differ.
        final boolean enableStateChanged = mEditingActivityTaggingEnabled ^ mOriginActivityTaggingEnabled;
        if (enableStateChanged) {
            hasChanges = true;
            deviceSettings.isActivityTaggingEnabled = mEditingActivityTaggingEnabled;
        }

        final boolean typeChanged = mEditingActivityTaggingType != mOriginActivityTaggingType;
        if (typeChanged) {
            hasChanges = true;
            deviceSettings.activityTaggingType = mEditingActivityTaggingType;
        }

        deviceSettings.lapCountingSettings = mLapCountingSettings;

        return hasChanges;
    }

    /**
     * Shows the tutorial at most once per user id, and only when lap counting is supported and
     * type 3 is selected. It scrolls the fragment by the device height first and marks the
     * tutorial viewed right after showing it; if the user id is null, the lookup is retried on the
     * next call.
     */
    public void showSpeedoActivityTagTutorial() {
        if (mSupportLapCounting && mEditingActivityTaggingType == 3) {
            if (mTmpUserId == null) {
                mTmpUserId = User.getCurrentUserID();
            }
            String prefKey = createSpeedoUserTutorialViewedKey(mTmpUserId);
            boolean isSpeedoTutorialViewed = SharedPreferencesUtils.sharedInstance().getBoolean(
                    SPEEDO_ACTIVITY_TAGGING_TUTORIAL_KEY, prefKey, false);
            if (!isSpeedoTutorialViewed) {
                mDeviceTabFragment.scrollBy(0, Constants.sDeviceHeight);
                Activity activity = (Activity) mContext;
                mActivityTaggingCard.showLapCountingTutorial(activity);
                SharedPreferencesUtils.sharedInstance().saveBoolean(
                        SPEEDO_ACTIVITY_TAGGING_TUTORIAL_KEY, prefKey, true);
            }
        }
    }

    /**
     * The tutorial constant joined to the user id with an underscore, so user id u1 gives the
     * constant followed by _u1.
     */
    private static String createSpeedoUserTutorialViewedKey(String userId) {
        return SPEEDO_ACTIVITY_TAGGING_TUTORIAL_KEY + "_" + userId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The returned settings replace the held ones, and their countdown values are pushed onto
        // the device object at once. The result must carry the extra, because countdownTimer is
        // dereferenced.
        if (requestCode == REQUEST_POOL_LENGTH_EDIT && resultCode == Activity.RESULT_OK) {
            // get changes from lap counting settings activity
            mLapCountingSettings = data.getParcelableExtra("prometheus.intent.extra.LAP_COUNTING_SETTINGS");

            mActivityTaggingCard.showLapCounting(mLapCountingSettings, mLapCountingTaggingSummary,
                    getDevice().getFirmwareVersion().supportCountdownTimer());
            getDevice().setEnableCountDown(mLapCountingSettings.countdownTimer.enabled);
            getDevice().setCountDownSecs(mLapCountingSettings.countdownTimer.duration);

        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            boolean isPurchaseComplete = data.getBooleanExtra("isPurchaseComplete", false);

            // The entrance shows only when a purchase completed and type 3 is still selected.
            if (isPurchaseComplete && mEditingActivityTaggingType == 3) {
                mActivityTaggingCard.showLapCounting(mLapCountingSettings, mLapCountingTaggingSummary,
                        getDevice().getFirmwareVersion().supportCountdownTimer());

            } else {
                // Purchase canceled or not swimming mode
                mActivityTaggingCard.showNormalSummary();
            }

        } else if (IabManager.getInstance().isIabRequestCode(requestCode)) {
            IabManager.getInstance().handleActivityResult(resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks IabManager to release its static reference once this controller is destroyed.
        IabManager.getInstance().releaseStaticReference();
    }
}
