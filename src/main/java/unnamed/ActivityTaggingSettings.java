/*
 * Runs the activity tagging card for one device. It keeps the edited enabled flag and tagging type
 * beside a baseline copy, and builds the list of tagging types that the session supports. It moves
 * the card between a normal summary, lap counting settings, a purchase prompt and a triple tap
 * conflict notice. createCard wires listeners that write back into these fields, and onCardCreated
 * then refreshes the lap counting view, starts a license restore and checks gesture mappings.
 * Activity results and license callbacks update the card later, and handleAction copies only
 * changed values into the SettingsState.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.obladex.prometheus.device.LapCountingSettings;
import com.obladex.prometheus.link.model.Button;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.ui.device.card.ActivityTaggingCard;
import com.obladex.prometheus.ui.device.card.SettingsCard;
import com.obladex.prometheus.ui.device.lapcounting.LapCountingInfoActivity;
import com.obladex.prometheus.ui.device.lapcounting.LapCountingSettingsActivity;
import com.obladex.prometheus.ui.home.tagging.HowToTagActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityTaggingSettings extends SettingsCardController {
    private static final  String LOG_TAG = "wg2" ;

    /**
     * Only the entries for which session.supportsMode is true reach the card, and they keep this
     * order in the list it shows.
     */
    private static final int[] SUPPORTED_TAGGING_TYPES = new int[] {
            1,
            6,
            2,
            7,
            3,
            5,
            100
    };

    private String summary;
    private boolean enabled;
    /**
     * originalEnabled and originalTaggingType are the baseline from the constructor or the last
     * bindCard, and handleAction compares the edited values against them.
     */
    private boolean originalEnabled;
    private int originalTaggingType = 0;
    private int taggingType = 0;

    private boolean lapCountingEnabled;
    /**
     * Set by setLapCountingSettings or by the result of the settings activity, then passed to the
     * card and written into the state on every handleAction, even when null.
     */
    private LapCountingSettings lapCountingSettings;

    private String deviceId;

    private List<ActivityTaggingCard.ActivityTaggingType> taggingTypes;

    private ActivityTaggingCard activityTaggingCard;

    private String userId;

    private DeviceCardsFragment tutorialNavigator;

    /**
     * Receives the outcome of the verification started in restoreLapCountingLicense: success shows
     * lap counting, while a failed sync or an error falls back to the normal summary.
     */
    private PurchaseManager.PurchaseCallback licenseRestoreCallback = new PurchaseManager.PurchaseCallback() {

        @Override
        public void onSyncSucceeded() {
            super.onSyncSucceeded();
            activityTaggingCard.showLapCounting(lapCountingSettings, deviceId, getSession().getFirmwareInfo().getLapCountingType());
        }

        @Override
        public void onSyncFailed() {
            super.onSyncFailed();
            activityTaggingCard.showNormalSummary();
        }

        @Override
        public void onLicenseNotFound() {
            super.onLicenseNotFound();
            RemoteLogger.logInfo(LOG_TAG, "no license found on server, show learn more...");
            // The popup is skipped when in-app billing is not available or when LapCounter reports
            // that its modal window was already shown.
            if (!PurchaseManager.getInstance().isIabServiceAvailable(mContext)) {
                return;
            }
            if (LapCounter.getInstance().isModalWindowShown()) {
                return;
            }
            RemoteLogger.logInfo(LOG_TAG, "never show lap counting info window before, pop up window...");
            // Request code 3 sends the popup's result to the purchase branch of onActivityResult.
            startCardActivity(LapCountingInfoActivity.newPopupIntent(mContext), 3);
        }

        @Override
        public void onError(String errorMsg) {
            super.onError(errorMsg);
            activityTaggingCard.showNormalSummary();
        }
    };

    // region initialization of activity tagging settings
    public ActivityTaggingSettings(Context context, ActivityLauncher activity, String summary, String serialNumber, boolean enabled, int taggingType, DeviceCardsFragment tutorialNavigator) {
        // The current and baseline copies start equal, so handleAction reports no change until the
        // user edits the card; buildTaggingTypes already calls getSession, so a session must exist
        // when this runs.
        super(context, activity);
        this.summary = summary;
        this.deviceId = serialNumber;
        this.originalEnabled = enabled;
        this.enabled = originalEnabled;
        this.originalTaggingType = taggingType;
        this.taggingType = originalTaggingType;

        this.taggingTypes = buildTaggingTypes();
        this.tutorialNavigator = tutorialNavigator;
    }

    /**
     * Keeps the supported types in array order, for example a session supporting only 1 and 3
     * yields two entries, for 1 then 3; if none are supported the card gets an empty list.
     */
    private List<ActivityTaggingCard.ActivityTaggingType> buildTaggingTypes() {
        List<ActivityTaggingCard.ActivityTaggingType> taggingTypes = new ArrayList<ActivityTaggingCard.ActivityTaggingType>();
        for (int type : SUPPORTED_TAGGING_TYPES) {
            if (getSession().supportsMode(type)) {
                ActivityTaggingCard.ActivityTaggingType taggingType = null;
                taggingTypes.add(taggingType.forType(type));
            }
        }
        return taggingTypes;
    }
    // endregion

    private void updateCardState() {
        // Firmware without triple tap hides the conflict notice; with the feature supported the
        // learn-more text is recomputed from the local mappings; otherwise the server mapping
        // check below runs.
        DeviceProfile session = getSession();
        if (session.getFirmwareInfo().supportsTripleTap()) {
            if (session.isSupportedFeature()) {
                updateLearnMore(session);
            } else {
                checkTripleTapMapping(session);
            }
        } else {
            setLapCountingVisible(false);
        }
    }

    private void restoreLapCountingLicense() {
        // A restore is attempted only when the firmware supports lap counting licenses, the
        // session is not restricted and LapCounter does not already mark this serial as completed.
        RemoteLogger.logInfo(LOG_TAG, "try to restore lap counting license...");
        // try to restore license
        if (!getSession().getFirmwareInfo().supportsLapCountingLicense() || getSession().isRestricted() || LapCounter.getInstance().isCompleted(getSession().getSerialNumber())) {
            RemoteLogger.logInfo(LOG_TAG, "no need to restore, reason: already have license on it");
            return;
        }
        RemoteLogger.logInfo(LOG_TAG, "don't have a license on device, start restoring...");
        // mContext is cast to Activity here, so the controller must be built with an Activity
        // context; the outcome arrives in licenseRestoreCallback.
        PurchaseManager.getInstance().verifyLicense((Activity) mContext, getSession().getSerialNumber(), true
                , licenseRestoreCallback);
    }

    @Override
    public void onResume2() {
        super.onResume2();
        PurchaseManager.getInstance().reset();
    }

    private void checkTripleTapMapping(final DeviceProfile session) {
        // The cached mapping sets the notice at once, before the network reply, which may then
        // overwrite it.
        setLapCountingVisible(!ButtonCache.getInstance().isTripleTapMappedToActivityTagging(session.getSerialNumber()));

        RemoteLogger.logDebug(LOG_TAG, "Triple tap conflicting, let's check the mapping info");
        SyncRequests.LinkRequests.getButtonMappings(session.getSerialNumber(), new ResponseListener<ButtonMappingResponse>() {
            @Override
            public void onResponse(ButtonMappingResponse response) {
                if (response.data.button.mappings == null) {
                    RemoteLogger.logDebug(LOG_TAG, "no button mappings");
                } else {
                    RemoteLogger.logDebug(LOG_TAG, "response " + response.data.button.mappings.size());
                }
                // Only the first triple tap mapping counts, because the loop breaks on it, and
                // mapped becomes true only if that mapping is activity tagging.
                boolean tripleFound = false;
                boolean mapped = false;
                List<ButtonMappingResponse.ButtonMapping> mappings = response.data.button.mappings;
                if (mappings != null && mappings.size() > 0) {
                    for (ButtonMappingResponse.ButtonMapping mapping : response.data.button.mappings) {
                        RemoteLogger.logDebug("ActivityTagging", "mapping gesture=" + mapping.gesture + " action=" + mapping.action);
                        if (mapping.isTripleTap()) {
                            tripleFound = true;
                            if (mapping.isActivityTagging()) {
                                mapped = true;
                            }
                            break;
                        }
                    }
                }

                // With no triple tap entry on the server the cached answer stands; otherwise the
                // server's answer replaces the cache. For example, a triple tap mapped to another
                // action gives tripleFound true and mapped false, so false is cached and the
                // notice is shown.
                if (!mapped && !tripleFound) {
                    RemoteLogger.logDebug(LOG_TAG, "triple tap mapping not found, respect to device");
                    mapped = ButtonCache.getInstance().isTripleTapMappedToActivityTagging(session.getSerialNumber());
                } else {
                    ButtonCache.getInstance().setTripleTapMappedToActivityTagging(session.getSerialNumber(), mapped);
                }

                setLapCountingVisible(!mapped);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                RemoteLogger.logDebug(LOG_TAG, "error " + error);
                if (error instanceof MetaMessageError) {
                    MetaMessageError e = (MetaMessageError) error;
                    if (e.metaMessage != null) {
                        RemoteLogger.logDebug(LOG_TAG, "code " + e.metaMessage.getCode());
                        // Only meta code 1201 changes anything: it is treated as mapped, cached as
                        // true and the notice hidden, and any other error leaves the card as the
                        // cached value set it.
                        if (e.metaMessage.getCode() == 1201) {
                            RemoteLogger.logDebug(LOG_TAG, "Button not found, treat as activity tagging by default");
                            ButtonCache.getInstance().setTripleTapMappedToActivityTagging(session.getSerialNumber(), true);

                            setLapCountingVisible(false);
                        }
                    }
                }

            }
        });
    }

    private void updateLearnMore(DeviceProfile session) {
        // Reads the first action of mapping container 5; when that action is nonzero and the
        // cached button reports it missing, its gesture title is shown with line breaks turned
        // into spaces. The cached button must therefore exist whenever the action is nonzero.
        ButtonData settings = session.getSettings();
        Button button = ButtonCache.getInstance().getButton(session.getSerialNumber());

        Button.MappingContainer mappingContainer = settings.getMappingContainer(5);
        int action;
        boolean show = false;
        String gestureName = null;
        if (mappingContainer != null) {
            action = mappingContainer.getFirstAction();
            if (action != 0 && button.isMissingGesture(action)) {
                show = true;
                gestureName = mContext.getString(GestureMapper.getGestureTitleResId(action
                        , settings.getDeviceType()));
                gestureName = gestureName.replace('\n', ' ');
            }
        }
        // When show is false the gesture name passed is null.
        setLearnMoreText(show, gestureName);
    }

    private void setLearnMoreText(boolean  show, String gestureName) {
        ((ActivityTaggingCard) getCard()).setBuiltInConflictWithText(show, gestureName);
    }

    /**
     * The visible flag goes straight to setBuiltInConflict, so it toggles the card's conflict
     * display.
     */
    private void setLapCountingVisible(boolean visible) {
        ((ActivityTaggingCard) getCard()).setBuiltInConflict(visible);
    }

    /**
     * Only stores the values, which showTutorialIfNeeded, refreshLapCountingView and handleAction
     * read later; the card is not redrawn here.
     */
    public void setLapCountingSettings(boolean enabled, LapCountingSettings settings) {
        this.lapCountingEnabled = enabled;
        this.lapCountingSettings = settings;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Request code 1 comes from onLapCountingClicked; on RESULT_OK the returned settings
            // are shown and their countdown values are copied into the session at once.
            lapCountingSettings = data.getParcelableExtra("prometheus.intent.extra.LAP_COUNTING_SETTINGS");
            activityTaggingCard.showLapCounting(lapCountingSettings, deviceId, getSession().getFirmwareInfo().getLapCountingType());
            getSession().setCountDownEnabled(lapCountingSettings.countdownTimer.enabled);
            getSession().setCountDownSecs(lapCountingSettings.countdownTimer.seconds);
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            boolean paySuccess = data.getBooleanExtra("isPurchaseComplete", false);
            // The purchase result shows lap counting only if the purchase completed and type 3 is
            // still selected; otherwise the normal summary is shown.
            if (paySuccess && taggingType == 3) {
                activityTaggingCard.showLapCounting(lapCountingSettings, deviceId, getSession().getFirmwareInfo().getLapCountingType());
            } else {
                activityTaggingCard.showNormalSummary();
            }
        } else if (PurchaseManager.getInstance().isPurchaseRequest(requestCode)) {
            PurchaseManager.getInstance().handleActivityResult(resultCode, data);
        }
    }

    @Override
    public SettingsCard createCard() {
        // The card is kept in a field because the callbacks and refresh methods draw on it, so
        // createCard must run before any of them.
        activityTaggingCard = new ActivityTaggingCard(mContext);
        activityTaggingCard.inflateCard();
        activityTaggingCard.setNormalSummary(summary);
        activityTaggingCard.setTaggingTypes(taggingTypes);
        activityTaggingCard.setActivityTaggingState(enabled, taggingType);
        activityTaggingCard.setOnActivityTaggingStateChangedListener(new ActivityTaggingCard.TaggingStateListener() {
            @Override
            public void onActivityTaggingToggled(boolean toggled) {
                ActivityTaggingSettings.this.enabled = toggled;
                if (toggled) {
                    // Turning tagging on reapplies the current type on the card, and
                    // updateTaggingSwitch then mirrors the toggle onto the lap counting switch.
                    activityTaggingCard.setActivityTaggingType(taggingType);
                }
                updateTaggingSwitch(toggled);
            }

            @Override
            public void onTaggingTypeSelected(int type) {
                // Picking the type already selected does nothing; a new type refreshes the lap
                // counting view, which depends on whether type 3 is chosen.
                if (taggingType != type) {
                    taggingType = type;

                    refreshLapCountingView();
                }
            }
        });
        activityTaggingCard.setOnLapCountingClickListener(new ActivityTaggingCard.LapCountingListener() {
            @Override
            public void onLapCountingClicked() {
                startCardActivity(new Intent(mContext, LapCountingSettingsActivity.class), 1);
            }

            @Override
            public void onHowToTagClicked() {
                HowToTagActivity.start(mContext);
            }
        });
        activityTaggingCard.setOnLearnMoreButtonClickListener(new ActivityTaggingCard.LearnMoreListener() {

            @Override
            public void onLearnMoreClicked() {
                startCardActivity(LapCountingInfoActivity.newIntent(mContext), 3);
            }
        });
        return activityTaggingCard;
    }

    private void updateTaggingSwitch(boolean toggled) {
        // The lap counting switch follows the tagging toggle only while type 3 is selected.
        if (taggingType == 3) {
            activityTaggingCard.setLapCountingEnabled(toggled);
        }
    }

    @Override
    public void onCardCreated(SettingsCard card) {
        super.onCardCreated(card);
        // Order matters: the view refresh and the switch state use the card built in createCard,
        // then the license restore and the triple tap check may update it again.
        refreshLapCountingView();
        updateTaggingSwitch(enabled);
        restoreLapCountingLicense();
        updateCardState();
    }

    private static String getTutorialKey(String userId) {
        // Each user gets its own key, for example user id "u1" gives "speedo_tutorial_viewed_u1".
        return "speedo_tutorial_viewed_" + userId;
    }

    public void showTutorialIfNeeded() {
        // The tutorial shows only when lap counting is enabled and type 3 is selected; the user id
        // is looked up once and kept for later calls.
        if (!lapCountingEnabled || taggingType != 3) {
            return;
        }
        if (userId == null) {
            userId = User.getCurrentUserID();
        }
        String key = getTutorialKey(userId);
        if (Preferences.getInstance().getBoolean("speedo_tutorial_viewed", key, false)) {
            return;
        }
        tutorialNavigator.scrollCardsBy(0, LocaleConfig.timeoutMillis);

        activityTaggingCard.showLapCountingTutorial((Activity) mContext);

        // The flag is written after the tutorial is shown, so later calls for the same user return
        // early.
        Preferences.getInstance().putBoolean("speedo_tutorial_viewed", key, true);
    }

    @Override
    public void onSelectedChanged(boolean selected) {
        super.onSelectedChanged(selected);

        // Any exception while reading the button or mapping leaves isGestureAvail false, which
        // disables the tagging control; it becomes true only when the first action of container 5
        // maps on the button to action 402.
        boolean isGestureAvail = false;
        try {
            DeviceProfile session = getSession();
            Button button = ButtonCache.getInstance().getButton(session.getSerialNumber());
            ButtonData settings = session.getSettings();
            Button.MappingContainer container = settings.getMappingContainer(5);
            isGestureAvail = container != null
                    && button.findMappingByGesture(container.getFirstAction()).getAction() == 402;
        } catch (Exception ex) {
            RemoteLogger.logWarningWithData(LOG_TAG, "get mapping action failed...", ex);
        }

        // Controls are enabled only when tagging is enabled and the card is not selected.
        boolean showViews = enabled & !selected;

        ActivityTaggingCard card = (ActivityTaggingCard) getCard();
        card.setActivityTaggingEnabled(!selected && isGestureAvail);
        card.setAllControlsEnabled(showViews);
        // The lap counting view is rebuilt only when the card is deselected.
        if (!selected) {
            this.refreshLapCountingView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The conflict state is checked again on each pause.
        updateCardState();
    }

    @Override
    public void bindCard() {
        // Makes the current values the new baseline, so the next handleAction reports no change
        // until the user edits again.
        originalEnabled = enabled;
        originalTaggingType = taggingType;
    }

    @Override
    public boolean handleAction(SettingsState state) {
        // XOR is true only when the enabled flag differs from its baseline.
        boolean cardEnableChanged = enabled ^ originalEnabled;
        if (cardEnableChanged) {
            state.activityTaggingEnabled = enabled;
        }

        boolean cardTypeChanaged = (taggingType != originalTaggingType);
        if (cardTypeChanaged) {
            state.activityTaggingType = taggingType;
        }

        // The lap counting settings are written every time, but the return value reflects only
        // changes to the enabled flag or the type.
        state.lapCountingSettings = lapCountingSettings;

        return (cardEnableChanged || cardTypeChanaged);
    }

    private void refreshLapCountingView() {
        RemoteLogger.logInfo(LOG_TAG, "refresh lap counting view...");
        // Any type other than 3 shows the normal summary. With license-capable firmware, a
        // completed license shows the settings; an unrestricted session that is not active and has
        // billing available shows purchase tips; any other case shows the summary. Without license
        // support, the LAP_COUNTING feature alone decides between settings and summary.
        if (taggingType != 3) {
            RemoteLogger.logInfo(LOG_TAG, "current tagging is not swimming, hide lap counting");
            activityTaggingCard.showNormalSummary();
            return;
        }
        if (getSession().getFirmwareInfo().supportsLapCountingLicense()) {
            RemoteLogger.logInfo(LOG_TAG, "device firmware support lap counting(speedo shine2/shine2), sn: " + getSession().getSerialNumber());

            if (LapCounter.getInstance().isCompleted(getSession().getSerialNumber())) {
                RemoteLogger.logInfo(LOG_TAG, "license applied, show lap counting settings entrance");
                // always show editable item to user
                activityTaggingCard.showLapCounting(lapCountingSettings, deviceId, getSession().getFirmwareInfo().getLapCountingType());
            } else if (!getSession().isRestricted() && !LapCounter.getInstance().isActive(getSession().getSerialNumber()) && PurchaseManager.getInstance().isIabServiceAvailable(mContext)) {
                RemoteLogger.logInfo(LOG_TAG, "don't have license, license not free, not pending, support IAB, show learn more");
                activityTaggingCard.showLapCountingUnavailable(getSession().getPurchaseTips(mContext));
            } else {
                RemoteLogger.logInfo(LOG_TAG, "don't have license, hide lap counting");
                activityTaggingCard.showNormalSummary();
            }
        } else {
            if (getSession().supportsFeature(DeviceFeature.LAP_COUNTING)) {
                RemoteLogger.logInfo(LOG_TAG, "device only support lap counting, show settings entrance");
                // always show editable item to user
                activityTaggingCard.showLapCounting(lapCountingSettings, deviceId, getSession().getFirmwareInfo().getLapCountingType());
            } else {
                RemoteLogger.logInfo(LOG_TAG, "device don't support lap counting, hide lap counting");
                activityTaggingCard.showNormalSummary();
            }
        }
    }
}
