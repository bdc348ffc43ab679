/*
 * Shows the device tab: a background task loads the user's devices, profile and settings from
 * local storage, splits the devices into active and inactive ones (adding a StandaloneDevice when
 * the profile has one), and the main thread then renders one of three layouts: an empty layout,
 * one device's settings cards, or a list of device cards that opens a detail view. Each device's
 * cards come from SettingsController lists stored in a map keyed by serial number, or by a fixed
 * key for standalone, and every list starts with a DeviceInfoDetailController. Controllers seed
 * original values into a SettingsValue. When the tab is hidden or a controller asks, the
 * differences are saved locally, uploaded as partial maps, and then become the new baseline. Sync
 * and OTA callbacks from CommunicateManager drive the toolbar, the add button and the card state,
 * chain a sync-all run onto further devices, and feed last-sync times into the global status.
 */
package com.obladex.prometheus.ui.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.elvishew.okskin.OkSkin;
import com.elvishew.okskin.Skin;
import com.elvishew.okskin.skinaware.SkinAware;
import com.elvishew.okskin.skinaware.viewaware.DrawableUtils;
import com.google.android.material.snackbar.Snackbar;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.device.PedometerRequest;
import com.obladex.prometheus.api.request.fitness.SettingsRequest;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.app.DialogDisplayer;
import com.obladex.prometheus.app.PrometheusBuild;
import com.obladex.prometheus.app.PrometheusService;
import com.obladex.prometheus.ble.SyncUtils;
import com.obladex.prometheus.common.enums.BookmarkState;
import com.obladex.prometheus.common.event.AlarmEvent;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.DeviceUtils;
import com.obladex.prometheus.common.utils.DialogUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PermissionUtil;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.communite.ble.BleAdapter;
import com.obladex.prometheus.communite.ble.StreamingManager;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.device.DeviceIdentifyUtils;
import com.obladex.prometheus.device.DeviceSettings;
import com.obladex.prometheus.device.LapCountingSettings;
import com.obladex.prometheus.device.SettingsElement;
import com.obladex.prometheus.device.StandaloneDevice;
import com.obladex.prometheus.device.VaporDevice;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.model.PoolLengthMeasurement;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.service.AlarmManager;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.service.DeviceNotificationManager;
import com.obladex.prometheus.service.GlobalStatusManager;
import com.obladex.prometheus.service.LapCountingManager;
import com.obladex.prometheus.service.PedometerService;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.service.SettingsService;
import com.obladex.prometheus.service.appnotifications.AppNotificationsManager;
import com.obladex.prometheus.service.googlefit.GoogleFitManager;
import com.obladex.prometheus.skin.SkinManager;
import com.obladex.prometheus.ui.ActivityEventConsumer;
import com.obladex.prometheus.ui.HomeStoryActivity;
import com.obladex.prometheus.ui.MainTabFragment;
import com.obladex.prometheus.ui.device.card.SettingsCard;
import com.obladex.prometheus.ui.device.controller.ActivityTaggingController;
import com.obladex.prometheus.ui.device.controller.AlertNotificationController;
import com.obladex.prometheus.ui.device.controller.ButtonCommandsController;
import com.obladex.prometheus.ui.device.controller.CalibrationSettingController;
import com.obladex.prometheus.ui.device.controller.DeviceActionController;
import com.obladex.prometheus.ui.device.controller.DeviceInfoController;
import com.obladex.prometheus.ui.device.controller.DeviceInfoDetailController;
import com.obladex.prometheus.ui.device.controller.GForceController;
import com.obladex.prometheus.ui.device.controller.GeneralSettingsController;
import com.obladex.prometheus.ui.device.controller.LinkController;
import com.obladex.prometheus.ui.device.controller.SettingsController;
import com.obladex.prometheus.ui.device.controller.WearingPositionController;
import com.obladex.prometheus.ui.onboarding.SetupWizardActivity;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Passes itself to every controller as the SettingsContext, so controllers launch activities
 * through launchActivity, ask for uploads through requestUpdateSettings and read the current
 * device through getDevice.
 */
public class DeviceTabFragment extends MainTabFragment implements ActivityEventConsumer,
        DeviceManager.OnDeviceStateChangeListener, SettingsContext {
    private static final String TAG = DeviceTabFragment.class.getSimpleName();

    /**
     * Map key for the standalone entry's controllers in mHashActiveDeviceControllers. onTimeTick
     * also uses this key for a null entry in the active list.
     */
    private static final String STAND_ALONE = "standAlone";

    /**
     * Debug
     */
    private static final boolean DEBUG_MOVE = false;
    private static final boolean DEBUG_APP_NOTIFICATIONS = false;
    private static final boolean DEBUG_ALARMS = false;

    private static final int FAB_ANIMATE_IN_DELAY = 400;

    /* Code Block {{ Settings Controller Request Codes */
    private static final int BASE_SETTINGS_CONTROLLER_REQUEST_CODE = 0x8000;
    /**
     * The low 8 bits hold the controller's own request code, so a controller code must lie in
     * 0..255 to come back unchanged.
     */
    private static final int SETTINGS_CONTROLLER_REQUEST_CODE_MASK = 0xFF;
    /**
     * Bits 8 to 14 hold the controller id, so ids must lie in 1..127. For example, id 128 shifted
     * left by 8 gives 0x8000, which lands on the tag bit and decodes back as id 0.
     */
    private static final int SETTINGS_CONTROLLER_ID_MASK = 0x7F00;
    /* }} code block Settings Controller Request Codes */

    private static final int REQUEST_DEVICE_SETUP = 1;
    /**
     * Both of the fragment's own request codes stay below 0x8000, so the tag test in
     * onActivityResult sends them to the switch instead of to a controller.
     */
    private static final int REQUEST_VAPOR = 3;

    private ScrollView mScrollCards;
    /**
     * True while the multi-device list has been swapped for one device's detail cards by
     * gotoDetail. onBackToListDevice clears it, and onToolBarTabLayoutNeedSwitch reads it to pick
     * which toolbar bar to show.
     */
    private boolean mIsDetail;
    private LinearLayout mAllDeviceCardsContainer;
    /**
     * Holds the settings cards of one device: the only device in the single-device layout, or the
     * device the user opened from the list.
     */
    private ViewGroup mActiveDeviceCardsContainer;
    private LinearLayout mNoDeviceLayout;

    /**
     * Tracks the registration of mTimeTickReceiver, so that registering twice or unregistering an
     * unregistered receiver cannot happen; the latter throws IllegalArgumentException.
     */
    private boolean mTimeTickReceiverRegistered;

    public static final String KEY_IS_CONNECTION_NOTIFICATION = "CONNECTION_NOTIFICATION";

    private DeviceManager mDeviceManager;
    private PedometerService mPedometerService;
    private ProfileService mProfileService;
    private SettingsService mSettingsService;

    /**
     * Host activity, cached in onAttach. LoadDataTask casts it to HomeStoryActivity to show and
     * hide the loading progress.
     */
    private Activity mContext;
    /**
     * Info controller of the standalone or current non-vapor device's detail cards.
     * buildSettingsControllers overwrites it in those branches; the vapor branch never sets it,
     * and buildViews resets it to null before every rebuild.
     */
    private DeviceInfoDetailController mActiveDeviceInfoController;
    /**
     * Controller lists keyed by device serial number, or by STAND_ALONE. In every branch index 0
     * is a DeviceInfoDetailController, which the sync code, onTimeTick and
     * saveAliasAndUploadToServer cast without checking.
     */
    private Map<String, List<SettingsController>> mHashActiveDeviceControllers = new HashMap<>();
    /**
     * Controllers of the current non-vapor device and of the standalone entry. Lifecycle
     * forwarding, activity results, alarm events and change collection walk only this list, never
     * the separate vapor lists.
     */
    private List<SettingsController> mSettingsControllers = new ArrayList<>();
    /**
     * One DeviceInfoController per device in mAllDevices, filled only in the multi-device layout.
     * It is used to refresh the list cards' sync time and name.
     */
    private List<SettingsController> mAllDeviceInfoControllers = new ArrayList<>();
    /**
     * Set by LoadDataTask: the current device, the standalone entry when one is added as active,
     * and every vapor device, active or not.
     */
    private List<Device> mActiveDevices;
    /**
     * Active devices first, then inactive ones, in the order LoadDataTask produced them. Its size
     * decides between the single-device and list layouts.
     */
    private List<Device> mAllDevices;

    /**
     * Pairs originSettings, filled while controllers are built, with editingSettings, which the
     * upload code reads. The change checks compare the two, and onSettingsUpdated copies the
     * editing values over the origin ones.
     */
    private SettingsValue mSettingsValue;

    /**
     * The device chosen as active by LoadDataTask. This may be a StandaloneDevice, or null when no
     * device is current and the profile has no standalone.
     */
    private Device mCurrentDevice;
    private Profile mProfile;
    private Settings mSettings;

    private Snackbar mLowBatterySnackbar;
    /**
     * Battery percentage below which the low-battery snackbar appears. The same number is also
     * formatted into the snackbar's message.
     */
    private static final int LOW_BATTERY_LEVEL_THRESHOLD = 10;
    /**
     * Set once the add menu is inflated. Until then updateAddDeviceButtonState and
     * updateActionIconColor do nothing.
     */
    private MenuItem mAddMenuItem;

    /**
     * Set after the first successful load. It limits the permission prompts and the quiet sync to
     * that load, and lets onActivityCreated reuse loaded data when only the view is rebuilt.
     */
    private boolean mDataLoaded;

    /**
     * Puts the flag into the argument bundle, which the framework restores with the fragment;
     * onViewCreated reads it back from there.
     */
    public static DeviceTabFragment create(boolean isConnectionNotification) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_IS_CONNECTION_NOTIFICATION, isConnectionNotification);
        DeviceTabFragment deviceTabFragment = new DeviceTabFragment();
        deviceTabFragment.setArguments(args);
        return deviceTabFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All four services are process-wide singletons, so the fragment holds shared instances
        // instead of creating its own.
        mDeviceManager = DeviceManager.getInstance();
        mPedometerService = PedometerService.getInstance();
        mProfileService = ProfileService.getInstance();
        mSettingsService = SettingsService.getInstance();

        // Both lists start empty, so hasOneActiveDevice and the sync callbacks see no devices
        // until the first load completes.
        mActiveDevices = new ArrayList<>();
        mAllDevices = new ArrayList<>();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getActivity() is already set at this point, so mContext holds the host activity from
        // attachment onward.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        findViews(view);
        // Each registration here has a matching removal in onDestroyView, so bus events, device
        // state changes, sync callbacks and skin changes arrive only while the view exists.
        PrometheusBus.main.register(this);
        mDeviceManager.addOnDeviceStateChangeListener(this);
        CommunicateManager.getInstance().addSyncFlowListener(mSyncFlowListener);
        boolean isConnectionNotification = getArguments().getBoolean(KEY_IS_CONNECTION_NOTIFICATION);
        if (isConnectionNotification) {
            Device device = DeviceManager.getInstance().getCurrentDevice();
            if (device != null && device.isValid()) {
            }
        }
        OkSkin.addSkinAware(getActivity(), mSkinAware);
    }

    private void findViews(View view) {
        mScrollCards = (ScrollView) view.findViewById(R.id.scroll_cards);
        mActiveDeviceCardsContainer = (ViewGroup) view.findViewById(R.id.cards_container);
        mAllDeviceCardsContainer = (LinearLayout) view.findViewById(R.id.inactive_device_container);
        mNoDeviceLayout = (LinearLayout) view.findViewById(R.id.no_device_layout);
    }

    private void openAddDeviceScreen() {
        // The wizard result comes back through onActivityResult as REQUEST_DEVICE_SETUP, and a
        // RESULT_OK there reloads the device data.
        Intent intent = SetupWizardActivity.createScreen3Or4Intent(mContext, false);
        startActivityForResult(intent, REQUEST_DEVICE_SETUP);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When only the view was recreated and data from an earlier load is still held, the UI is
        // rebuilt from memory instead of reloading.
        if (mDataLoaded && mCurrentDevice != null) {
            renderUiAfterDataLoaded();
        } else {
            MLog.d(TAG, "onActivityCreated, start load data");
            // executeOnExecutor with the thread pool lets this load run alongside other AsyncTasks
            // instead of queueing behind them on the default serial executor.
            new LoadDataTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Rebuilds every card and then restarts the per-minute refresh. This is the common end of both
     * a fresh load and a view recreation.
     */
    private void renderUiAfterDataLoaded() {
        buildViews();
        boolean hasStandalone = hasStandalone();
        if (mCurrentDevice != null || hasStandalone) {
            // The time tick only refreshes sync times, so it is registered only when there is a
            // current device or a standalone entry to show.
            registerTimeTickerReceiver();
        }

        // Recording through Google Fit starts only when nothing but the standalone entry exists,
        // meaning no hardware device is current.
        boolean shouldBeginRecord = mCurrentDevice == null && hasStandalone;
        if (shouldBeginRecord) {
            GoogleFitManager.getInstance(getActivity()).startRecording();
        }
    }

    private void buildViews() {
        // Drops all controllers, cards and the old SettingsValue before rebuilding. Without this,
        // repeated loads would stack duplicate cards and controllers in the containers and lists.
        mSettingsValue = null;
        mSettingsControllers.clear();
        mActiveDeviceInfoController = null;
        mActiveDeviceCardsContainer.removeAllViews();
        mAllDeviceInfoControllers.clear();
        mAllDeviceCardsContainer.removeAllViews();
        mNoDeviceLayout.setVisibility(View.GONE);

        // A new SettingsValue is created before the controllers, because buildSettingsControllers
        // writes each device's original values into its originSettings.
        mSettingsValue = new SettingsValue();
        buildSettingsControllers(mSettingsValue.originSettings);
        buildAllDeviceCards();

        // A sync or OTA that began before this rebuild sent its start callback to the old
        // controllers, so the new cards are brought up to date here.
        if (!isCurrentlyStandaloneMode() && CommunicateManager.getInstance().isSyncing(mCurrentDevice)) {
            if (CommunicateManager.getInstance().isOtaing(mCurrentDevice)) {
                MLog.i(TAG, "Currently OTA-ing, so update the OTA state of device info card.");
                mActiveDeviceInfoController.setOtaState(true);
            } else {
                MLog.i(TAG, "Currently syncing, so let's notify the syncing state.");
                onSyncingStateChanged(true, mCurrentDevice != null ? mCurrentDevice.getSerialNumber() : null);
            }
        }
    }

    /**
     * Builds one controller list per active device. Standalone entries get an info card and an
     * action card with no device. Vapor devices get their own list of info, action and
     * serial-number cards. Any other device builds its cards from mCurrentDevice, not from the
     * loop variable, and adds only the cards for the settings elements that device supports.
     */
    private void buildSettingsControllers(DeviceSettings originSettings) {
        // A fresh map replaces the old one, so lists from a previous load cannot be found by
        // serial number after a rebuild.
        mHashActiveDeviceControllers = new HashMap<>();
        for (Device device: mActiveDevices) {
            if (device != null) {
                if (device.isStandalone()) {
                    mActiveDeviceInfoController = new DeviceInfoDetailController(mContext, this,mDeviceActor, device);
                    DeviceActionController deviceActionController = new DeviceActionController(mContext, this);
                    // A null device action gives the standalone entry an action card that is not
                    // bound to any device.
                    deviceActionController.setDeviceAction(null);
                    mSettingsControllers.add(mActiveDeviceInfoController);
                    mSettingsControllers.add(deviceActionController);
                    // The standalone entry shares the mSettingsControllers list object.
                    // Controllers added later for the current device therefore also appear under
                    // the STAND_ALONE key.
                    mHashActiveDeviceControllers.put(STAND_ALONE, mSettingsControllers);
                } else {
                    if (device.getPedometer().isVaporDevice()) {
                        // Vapor controllers live in their own list, so they get no unique ids,
                        // receive no forwarded lifecycle or activity results, and are left out of
                        // change collection.
                        List<SettingsController> vaporControllers = new ArrayList<>();
                        DeviceInfoDetailController vapor = new DeviceInfoDetailController
                                (mContext, this, mDeviceActor, device);
                        vapor.setOnNameEditModeChangeListener(mOnNameEditModeChangedListener);
                        DeviceActionController deviceActionController = new DeviceActionController(mContext, this);
                        deviceActionController.setDeviceAction(device);
                        GeneralSettingsController generalSettingsController = new GeneralSettingsController(
                                mContext, this);
                        generalSettingsController.setIsSerialNumberSupported(true);
                        generalSettingsController.setSerialNumber(String.format(mContext.getResources().getString(R.string
                                .serial_number), device.getSerialNumber()));
                        vaporControllers.add(vapor);
                        vaporControllers.add(deviceActionController);
                        vaporControllers.add(generalSettingsController);
                        // Stored under the vapor's serial number. onSyncingStateChanged looks this
                        // list up to chain a sync-all onto the vapor device.
                        mHashActiveDeviceControllers.put(device.getSerialNumber(), vaporControllers);
                    } else {
                        // The info controller must be the first element of the list, because the
                        // sync code reads it back with get(0).
                        mActiveDeviceInfoController = new DeviceInfoDetailController(
                                mContext, this, mDeviceActor, mCurrentDevice);
                        mActiveDeviceInfoController.setSupportBattery(
                                mCurrentDevice.supportSettingsElement(SettingsElement.BATTERY));
                        mActiveDeviceInfoController.setOnNameEditModeChangeListener(mOnNameEditModeChangedListener);
                        mSettingsControllers.add(mActiveDeviceInfoController);

                        if (mCurrentDevice.supportSettingsElement(SettingsElement.WEARING_POSITION)) {
                            // Each original value written into originSettings here is the baseline
                            // that a later change check compares against.
                            String originWearingPosition = mProfileService.getCurrentProfile().getWearingPosition();
                            originSettings.wearingPosition = originWearingPosition;
                            WearingPositionController wearingPositionController = new WearingPositionController(
                                    mContext, this, originWearingPosition);
                            mSettingsControllers.add(wearingPositionController);
                        }

                        if (DeviceUtils.supportActivityTagging(mCurrentDevice)) {
                            boolean originActivityTaggingEnabled =
                                    BookmarkState.isBookmarkOn(mCurrentDevice.getBookmarkState());
                            // The triple-tap type comes from the account settings rather than the
                            // device, and it is uploaded through updateSettings when it changes.
                            int originActivityTaggingType = mSettings.getDefaultTripleTap();
                            originSettings.isActivityTaggingEnabled = originActivityTaggingEnabled;
                            originSettings.activityTaggingType = originActivityTaggingType;
                            ActivityTaggingController activityTaggingController = new ActivityTaggingController(
                                    mContext,
                                    this,
                                    mCurrentDevice.getSettingsCardCustomSummary(mContext, SettingsElement.ACTIVITY_TAGGING),
                                    mCurrentDevice.getSettingsCardCustomSummary(mContext, SettingsElement.LAP_COUNTING),
                                    originActivityTaggingEnabled,
                                    originActivityTaggingType,
                                    this);
                            // Lap counting appears either when the device lists it as a settings
                            // element or when its firmware supports licensed lap counting.
                            if (mCurrentDevice.supportSettingsElement(SettingsElement.LAP_COUNTING) ||
                                    mCurrentDevice.getFirmwareVersion().supportLicensedLapCounting()) {
                                LapCountingSettings lapCountingSettings = new LapCountingSettings(
                                        mSettings.getLapCountingState(),
                                        new PoolLengthMeasurement(mSettings.getPoolLength(), mSettings.getPoolLengthUnit()),
                                        new LapCountingSettings.CountdownTimerSettings(
                                                mCurrentDevice.isEnableCountDown(), mCurrentDevice.getCountDownSecs()));
                                originSettings.lapCountingSettings = lapCountingSettings;
                                // Lap counting settings are given to the activity tagging card,
                                // and there is no separate card for them.
                                activityTaggingController.setLapCountingState(true, lapCountingSettings);
                            }
                            mSettingsControllers.add(activityTaggingController);
                        }

                        boolean supportMove = mCurrentDevice.supportSettingsElement(SettingsElement.MOVE);
                        boolean supportAlarm = mCurrentDevice.supportSettingsElement(SettingsElement.ALARM);
                        boolean supportAppNotifications = AppNotificationsManager.isAppNotificationsSupported(mCurrentDevice);
                        // Plain notifications are offered only when app notifications are not
                        // supported, so the alert card never shows both options.
                        boolean supportNotification = mCurrentDevice.supportSettingsElement(
                                SettingsElement.NOTIFICATION) && !supportAppNotifications;
                        boolean supportSecondTimezone = mCurrentDevice.supportSecondTimezone();
                        // One alert card covers move, alarm, notification, app notification and
                        // second timezone; it is added when at least one of them applies.
                        if (supportMove || supportAlarm || supportNotification || supportAppNotifications || supportSecondTimezone) {
                            originSettings.isCallNotificationsEnabled = mCurrentDevice.getCallNotificationsEnabled();
                            AlertNotificationController alertNotificationController = new AlertNotificationController(
                                    mContext,
                                    this,
                                    supportMove,
                                    supportAlarm,
                                    supportNotification,
                                    supportAppNotifications,
                                    supportSecondTimezone);
                            mSettingsControllers.add(alertNotificationController);
                        }
                        if (mCurrentDevice.supportSettingsElement(SettingsElement.G_FORCE)) {
                            GForceController gForceController = new GForceController(mContext, this);
                            mSettingsControllers.add(gForceController);
                        }
                        // Button settings need both the device element and HID support in the
                        // build. A device that reports button support gets the link card, and any
                        // other gets the button commands card.
                        if (mCurrentDevice.supportSettingsElement(SettingsElement.BUTTON)
                                && PrometheusBuild.isHidSupported()) {
                            if (mCurrentDevice.getButtonConfig().isButtonSupported()) {
                                LinkController linkController = new LinkController(mContext, this, this);
                                mSettingsControllers.add(linkController);
                            } else {
                                ButtonCommandsController buttonCommandsController =
                                        new ButtonCommandsController(mContext, this);
                                mSettingsControllers.add(buttonCommandsController);
                            }
                        }
                        if (mCurrentDevice.supportSettingsElement(SettingsElement.CALIBRATION)) {
                            CalibrationSettingController calibrationSettingController =
                                    new CalibrationSettingController(mContext, this, mCurrentDevice.getSerialNumber());
                            mSettingsControllers.add(calibrationSettingController);
                        }
                        boolean supportClock = mCurrentDevice.supportSettingsElement(SettingsElement.CLOCK);
                        boolean supportSerialNumber = mCurrentDevice.supportSettingsElement(SettingsElement.SERIAL_NUMBER);
                        // Clock and serial number share one general settings card, which is added
                        // when either one is supported.
                        if (supportClock || supportSerialNumber) {
                            GeneralSettingsController generalSettingsController = new GeneralSettingsController(
                                    mContext, this);
                            if (supportClock) {
                                int originClockState = mCurrentDevice.getClockState();
                                originSettings.clockState = originClockState;
                                generalSettingsController.setIsClockSupported(true);
                                generalSettingsController.setOriginClockState(originClockState);
                            }
                            if (supportSerialNumber) {
                                generalSettingsController.setIsSerialNumberSupported(true);
                                generalSettingsController.setSerialNumber(String.format(mContext.getResources().getString
                                        (R.string.serial_number), mCurrentDevice.getSerialNumber()));
                            }
                            mSettingsControllers.add(generalSettingsController);
                        }

                        DeviceActionController deviceActionController = new DeviceActionController(mContext,
                                this);
                        deviceActionController.setDeviceAction(mCurrentDevice);
                        // Add ShowDevice feature.
                        if (mCurrentDevice.supportSettingsElement(SettingsElement.SHOW_DEVICE)) {
                            deviceActionController.setIsShowDeviceSupported(true);
                            deviceActionController.setShowDeviceDescription(
                                    getString(mCurrentDevice.getShowDeviceDescription()));
                        }
                        mSettingsControllers.add(deviceActionController);

                        // Ids run from 1 in list order. For a device with info, wearing position
                        // and action cards, they get ids 1, 2 and 3, and launchActivity shifts the
                        // id into bits 8 to 14 of the request code.
                        int controllerId = 1;
                        for (SettingsController settingsController : mSettingsControllers) {
                            settingsController.setUniqueControllerId(controllerId++);
                        }
                        // The same list object is stored under the serial number, so
                        // mHashActiveDeviceControllers.get(serial) and mSettingsControllers point
                        // to the same controllers.
                        mHashActiveDeviceControllers.put(mCurrentDevice.getSerialNumber(), mSettingsControllers);
                    }
                }
            }
        }
    }

    /**
     * Adds the settings cards of the list stored under serialNumber to the detail container, in
     * list order. Callers make sure that list exists.
     */
    private void buildSettingsCards(String serialNumber) {
        List<SettingsController> settingsControllers = mHashActiveDeviceControllers.get(serialNumber);
        for (SettingsController settingsController : settingsControllers) {
            SettingsCard settingsCard = settingsController.getSettingsCard();
            mActiveDeviceCardsContainer.addView(settingsCard);
        }
    }

    private void buildAllDeviceCards() {
        HomeStoryActivity homeStoryActivity = (HomeStoryActivity) getActivity();
        int mainTab = homeStoryActivity.getCurrentPageIndex();
        // The empty layout is shown only when there is no current device, no listed device and no
        // standalone entry.
        if (mCurrentDevice == null && mAllDevices.isEmpty() && !hasStandalone()) {
            mNoDeviceLayout.setVisibility(View.VISIBLE);
            mAllDeviceCardsContainer.setVisibility(View.GONE);
            mActiveDeviceCardsContainer.setVisibility(View.GONE);
            // Toolbar changes happen only when the host's current page index is 2. The options
            // menu and the loading progress use the same check.
            if (mainTab == 2) {
                getToolBar().hideDeviceBar();
            }
        } else {
            // With exactly one device in total, that device's settings cards are shown directly,
            // and the list step is skipped.
            if (hasOneActiveDevice()) {
                mNoDeviceLayout.setVisibility(View.GONE);
                mAllDeviceCardsContainer.setVisibility(View.GONE);
                mActiveDeviceCardsContainer.setVisibility(View.VISIBLE);
                buildSettingsCards(mActiveDevices.get(0).getSerialNumber());
                if (mainTab == 2) {
                    getToolBar().hideDeviceBar();
                }
            } else {
                mNoDeviceLayout.setVisibility(View.GONE);
                if (mainTab == 2) {
                    getToolBar().showAllDeviceBar();
                    // With no active device the device bar is hidden even in list mode. Otherwise
                    // the toolbar's sync action is enabled.
                    if (CollectionUtils.isEmpty(mActiveDevices)) {
                        getToolBar().hideDeviceBar();
                    } else {
                        getToolBar().setEnableSync(true);
                    }
                }
                // the devices is more than 1
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // All list cards share these layout params, so each card has the same top margin
                // and wraps its content.
                lp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.device_card_margin_9), 0, 0);
                // Every device, active or inactive, gets a summary card. The DeviceActor's
                // gotoDetail then swaps this list for the chosen device's full cards.
                for (Device device : mAllDevices) {
                    DeviceInfoController deviceInfoController =
                            new DeviceInfoController(mContext, this, mDeviceActor, device);
                    deviceInfoController.setSupportBattery(device.supportSettingsElement(SettingsElement.BATTERY));
                    mAllDeviceInfoControllers.add(deviceInfoController);
                    mAllDeviceCardsContainer.addView(deviceInfoController.getSettingsCard(), lp);
                }
                mAllDeviceCardsContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the current device's bookmark state with only the on/off part changed by
     * BookmarkState, so any other parts of the state are kept.
     */
    private int turnOnBookmark(boolean isTurnOn) {
        int currentBookmarkState = mCurrentDevice.getBookmarkState();
        return BookmarkState.turnBookmarkOnOff(currentBookmarkState, isTurnOn);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle to the current device's controllers only. Vapor controllers are
        // not in this list.
        for (SettingsController settingsController : mSettingsControllers) {
            settingsController.onResume();
        }
    }

    /** The home pager caps a tab it leaves at STARTED instead of hinting it invisible. */
    @Override
    public void onPause() {
        super.onPause();
        onFragmentInvisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Controllers are told to release resources when the fragment is destroyed. onDestroyView
        // also tells them when only the view goes away.
        for (SettingsController settingsController : mSettingsControllers) {
            settingsController.onDestroy();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible lets the controllers refresh. Becoming hidden goes through the same
        // save path as onPause, so edits are uploaded either way.
        if (isVisibleToUser) {
            for (SettingsController settingsController : mSettingsControllers) {
                settingsController.onUserVisibleHint();
            }
        } else {
            onFragmentInvisible();
        }
    }

    @Override
    protected void onToolBarTabLayoutNeedSwitch() {
        super.onToolBarTabLayoutNeedSwitch();
        // The device bar is hidden when there is one device or no active device. Otherwise it
        // follows the detail flag set by gotoDetail and onBackToListDevice.
        if (hasOneActiveDevice() || CollectionUtils.isEmpty(mActiveDevices)) {
            getToolBar().hideDeviceBar();
        } else {
            if (mIsDetail) {
                getToolBar().showActiveDeviceBar();
            } else {
                getToolBar().showAllDeviceBar();
            }
        }
    }

    /**
     * Runs on pause and when the tab is hidden. It closes the snackbar and name editing, then
     * uploads any setting that differs from the baseline.
     */
    private void onFragmentInvisible() {
        if (mLowBatterySnackbar != null && mLowBatterySnackbar.isShown()) {
            mLowBatterySnackbar.dismiss();
        }

        if (mActiveDeviceInfoController != null && mActiveDeviceInfoController.isEditingName()) {
            // Name editing is ended first, so that any alias in progress is handled before the
            // settings are compared.
            mActiveDeviceInfoController.exitEditNameMode();
        }

        // A null mSettingsValue means no data has loaded yet, and nothing is compared or uploaded.
        boolean hasChanges = mSettingsValue != null && mSettingsValue.collectChanges(mSettingsControllers);
        MLog.d(TAG, "onFragmentInvisible - hasChanges : " + hasChanges);
        if (hasChanges) {
            // Without a network nothing is uploaded and the baseline stays as it was.
            // onSettingsUpdated runs only after UpdateDataTask, so the same changes are found
            // again next time.
            if (PrometheusUtils.isNetworkAvailable()) {
                new UpdateDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                MLog.e(TAG, "no network");
            }
        }
    }

    @Override
    public boolean onBack() {
        boolean handled = false;
        // Back is consumed only when it ends name editing. Otherwise the caller handles back as
        // usual.
        if (mActiveDeviceInfoController != null && mActiveDeviceInfoController.isEditingName()) {
            mActiveDeviceInfoController.exitEditNameMode();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onParentActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that the host activity receives are passed on unchanged to each current-device
        // controller, and each controller checks the code itself.
        for (SettingsController settingsController : mSettingsControllers) {
            settingsController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void launchActivity(SettingsController settingsController, Intent intent, int requestCode) {
        // Packs the tag bit, the controller id and the controller's code into one request code.
        // For id 3 and code 5 this gives 0x8000 | 0x300 | 0x05 = 0x8305, which stays within the 16
        // bits that fragment request codes may use.
        int mixedRequestCode = BASE_SETTINGS_CONTROLLER_REQUEST_CODE
                | (settingsController.getUniqueControllerId() << 8)
                | requestCode;
        startActivityForResult(intent, mixedRequestCode);
    }

    @Override
    public void requestUpdateSettings(SettingsController settingsController) {
        // Unlike onFragmentInvisible, this path uploads without checking the network first, and it
        // starts the upload even when nothing changed.
        mSettingsValue.collectChanges(mSettingsControllers);
        new UpdateDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public Device getDevice() {
        return mCurrentDevice;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only codes built by launchActivity have the 0x8000 bit set, so 1 and 3 fall through to
        // the switch below.
        if ((requestCode & BASE_SETTINGS_CONTROLLER_REQUEST_CODE) == BASE_SETTINGS_CONTROLLER_REQUEST_CODE) {
            // The current device is read again before routing, because the launched screen may
            // have changed it, and the info card is pointed at the fresh object.
            mCurrentDevice = DeviceManager.getInstance().getCurrentDevice();
            if (mActiveDeviceInfoController != null) {
                mActiveDeviceInfoController.updateCurrentDevice(mCurrentDevice);
            }
            // Decoding reverses launchActivity. For 0x8305, masking with 0x7F00 gives 0x300,
            // shifted down to id 3, and masking with 0xFF gives code 5.
            int controllerId = (requestCode & SETTINGS_CONTROLLER_ID_MASK) >> 8;
            requestCode &= SETTINGS_CONTROLLER_REQUEST_CODE_MASK;
            for (SettingsController settingsController : mSettingsControllers) {
                // Only the first controller with a matching id gets the result. Ids are unique
                // within mSettingsControllers.
                if (settingsController.getUniqueControllerId() == controllerId) {
                    settingsController.onActivityResult(requestCode, resultCode, data);
                    break;
                }
            }
            // A controller result is never also handled as one of the fragment's own codes.
            return;
        }

        switch (requestCode) {
            // A device added through the wizard or a vapor flow that ended with RESULT_OK changes
            // the device set, so the data is reloaded without starting a sync.
            case REQUEST_DEVICE_SETUP:
                if (resultCode == Activity.RESULT_OK) {
                    new LoadDataTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
            case REQUEST_VAPOR:
                if (resultCode == Activity.RESULT_OK) {
                    new LoadDataTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
        }
    }

    @Override
    public void onDeviceStateChange(int newState) {
        // An unlink reloads without syncing. A switch reloads with mNeedSync set, so the new
        // device syncs once the load finishes. A network error only closes the progress dialog.
        switch (newState) {
            case DeviceManager.DEVICE_STATE_CHANGE_UNLINK_CURRENT_DEVICE:
                DialogUtils.dismissProgress(mContext);
                new LoadDataTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case DeviceManager.DEVICE_STATE_CHANGE_SWITCHED_DEVICE:
                DialogUtils.dismissProgress(mContext);
                new LoadDataTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case DeviceManager.DEVICE_STATE_CHANGE_NETWORK_ERROR:
                DialogUtils.dismissProgress(mContext);
                break;
        }
    }

    /**
     * Applies a sync start or end for serialNumber (null for the standalone entry) to the toolbar,
     * the add button and every active card. When a sync-all run ends one device, it starts the
     * next, and it then publishes the newest known sync time.
     */
    private void onSyncingStateChanged(boolean isSyncing, String serialNumber) {
        MLog.e(TAG, "onSyncingStateChanged - serialNumber : " + serialNumber);
        // The toolbar sync action and the add button are disabled for the whole sync and enabled
        // again when it ends.
        getToolBar().setEnableSync(!isSyncing);
        updateAddDeviceButtonState(!isSyncing);

        // Only the syncing device's info card gets the current-sync marker. Every active
        // controller is told about the state change below.
        List<SettingsController> currentSettingControllers = mHashActiveDeviceControllers.get(serialNumber);
        if (CollectionUtils.isNotEmpty(currentSettingControllers)) {
            MLog.d(TAG, "setCurrentSync : " + serialNumber);
            DeviceInfoDetailController deviceInfoDetailController =
                    (DeviceInfoDetailController) currentSettingControllers.get(0);
            deviceInfoDetailController.setCurrentSync(isSyncing);
        }
        for (Device device: mActiveDevices) {
            if (device != null) {
                List<SettingsController> settingsControllers = mHashActiveDeviceControllers.get(device.getSerialNumber());
                if (settingsControllers != null) {
                    for (SettingsController settingsController : settingsControllers) {
                        settingsController.onSyncingStateChanged(isSyncing);
                    }
                }
            }
        }
        Pedometer pedometer = null;
        Device device;
        // The follow-up steps below run only when a sync has ended.
        if (!isSyncing) {
            // In sync-all mode a finished sync leads on to the vapor device. A null serial
            // (standalone) or a non-vapor serial starts the vapor's sync. If there is no vapor,
            // the standalone entry is synced when it is current, and otherwise the sync UI is
            // restored.
            if (SyncUtils.getInstance().getSyncAll()) {
                Device vaporDevice = getVaporInActiveDevices();
                if (serialNumber == null) {
                    if (vaporDevice != null) {
                        List<SettingsController> vaporSettingControllers = mHashActiveDeviceControllers.get(vaporDevice
                                .getSerialNumber());
                        if (CollectionUtils.isNotEmpty(vaporSettingControllers)) {
                            ((DeviceInfoDetailController) vaporSettingControllers.get(0)).syncDevice();
                        }
                    } else {
                        returnUnSyncState();
                    }
                } else {
                    // getDevice(serialNumber) must return a pedometer here. A sync end for a vapor
                    // falls to the else branch, so a vapor does not chain onto itself.
                    if (!PedometerService.getInstance().getDevice(serialNumber).isVaporDevice() && vaporDevice != null) {
                        List<SettingsController> vaporSettingControllers =
                                mHashActiveDeviceControllers.get(getVaporInActiveDevices().getSerialNumber());
                        if (CollectionUtils.isNotEmpty(vaporSettingControllers)) {
                            ((DeviceInfoDetailController) vaporSettingControllers.get(0)).syncDevice();
                        } else {
                            returnUnSyncState();
                        }
                    } else {
                        if (hasStandalone() && mCurrentDevice instanceof StandaloneDevice) {
                            List<SettingsController> standAloneSettings = mHashActiveDeviceControllers.get(STAND_ALONE);
                            if (CollectionUtils.isNotEmpty(standAloneSettings)) {
                                ((DeviceInfoDetailController) standAloneSettings.get(0)).syncDevice();
                            } else {
                                returnUnSyncState();
                            }
                        } else {
                            returnUnSyncState();
                        }
                    }
                }
            } else {
                returnUnSyncState();
            }
            // Sync times are collected into the timeSyncs field, which updateHomeSyncTime turns
            // into the global status and then clears.
            if (serialNumber == null && hasStandalone()) {
                if (mActiveDeviceInfoController != null) {
                    mActiveDeviceInfoController.refreshLastSyncTime();
                    timeSyncs.add((long) mProfile.getStandaloneLastSyncTime());
                }
            } else {
                // The freshly stored pedometer is copied into the info card's device, so the sync
                // time and battery shown match what the sync just wrote.
                if (serialNumber != null) {
                    pedometer = mPedometerService.getDevice(serialNumber);

                    if (pedometer != null) {
                        List<SettingsController> settingsControllers = mHashActiveDeviceControllers.get(serialNumber);
                        if (CollectionUtils.isNotEmpty(settingsControllers)) {
                            DeviceInfoDetailController deviceInfoDetailController =
                                    (DeviceInfoDetailController) settingsControllers.get(0);
                            device = deviceInfoDetailController.getDevice();
                            device.updatePedometer(pedometer);
                            deviceInfoDetailController.refreshLastSyncTime();
                            deviceInfoDetailController.refreshBattery();
                            long time = device.getLastSuccessfulSyncedTime();
                            timeSyncs.add(time);
                        }
                    }
                }
            }
        }

        // List cards are kept in step as well. The matching card gets the new pedometer, and when
        // the sync has ended every card adds its device's time, with the profile's time used for
        // standalone.
        for (SettingsController settingsController : mAllDeviceInfoControllers) {
            device = settingsController.getDevice();
            if (device.getSerialNumber().equals(serialNumber)) {
                if (pedometer != null) {
                    settingsController.getDevice().updatePedometer(pedometer);
                }
            }
            if (!isSyncing) {
                long syncTime = device.isStandalone() ? mProfile.getStandaloneLastSyncTime() :
                        device.getLastSuccessfulSyncedTime();
                timeSyncs.add(syncTime);
            }
            settingsController.onSyncingStateChanged(isSyncing);
        }

        if (!isSyncing) {
            updateHomeSyncTime();
        }
    }

    /**
     * Last Sync Time
     */

    private List<Long> timeSyncs = new ArrayList<>();

    /**
     * Publishes the largest collected sync time and clears the list, so times from one sync end
     * are not counted again at the next. An empty list leaves the status unchanged.
     */
    private void updateHomeSyncTime() {
        if (CollectionUtils.isNotEmpty(timeSyncs)) {
            long latestTimeSync = getLatestSyncTime(timeSyncs);
            GlobalStatusManager.getInstance().updateStatus(PrometheusUtils.getLastSyncedTimeString((int) latestTimeSync,
                    getContext()));
            timeSyncs.clear();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is cleared first, so other tabs' items never show here and this tab's items
        // appear only on the matching page.
        menu.clear();
        Activity activity = getActivity();
        if (activity != null && ((HomeStoryActivity) activity).getCurrentPageIndex() == 2) {
            inflater.inflate(R.menu.device_add, menu);
            mAddMenuItem = menu.findItem(R.id.action_device_add);
            // The add button starts disabled when a sync is already running, matching the state
            // that onSyncingStateChanged would have set.
            if (CommunicateManager.getInstance().isSyncing(mCurrentDevice)) {
                updateAddDeviceButtonState(false);
            } else {
                updateAddDeviceButtonState(true);
            }
            // For example, a battery level of 7 shows the snackbar and a level of 10 does not,
            // because the test is strictly below the threshold.
            if (shouldDisplayBatteryLowSnackBar()) {
                mLowBatterySnackbar = Snackbar.make(activity.findViewById(android.R.id.content),
                        String.format(getString(R.string.replace_battery), LOW_BATTERY_LEVEL_THRESHOLD),
                        Snackbar.LENGTH_INDEFINITE);
                // The action's listener does nothing of its own; Snackbar closes itself after an
                // action click, so tapping Ignore just dismisses it.
                mLowBatterySnackbar.setAction(R.string.ignore, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                mLowBatterySnackbar.show();
            }
        } else {
            MLog.d(TAG, "not user visible");
        }
    }

    /**
     * Tints the add icon with the skin's menu icon color, or the grey skin color when it is
     * disabled. Missing skin colors fall back to the app resources.
     */
    private void updateActionIconColor(boolean isEnable) {
        if (mAddMenuItem != null) {
            //noinspection deprecation
            int color = OkSkin.getColorOrFallback(getActivity(), R.color.menuIcon);
            if (!isEnable) {
                color = OkSkin.getColorOrFallback(getActivity(), R.color.home_grey);
            }
            Drawable tintDrawable = DrawableUtils.getTintDrawable(mAddMenuItem.getIcon(), color);
            mAddMenuItem.setIcon(tintDrawable);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.action_device_add:
                openAddDeviceScreen();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    private boolean shouldDisplayBatteryLowSnackBar() {
        // A device that does not list battery support never shows the snackbar, whatever battery
        // level it reports.
        return mCurrentDevice != null && mCurrentDevice.supportSettingsElement(SettingsElement.BATTERY) &&
                mCurrentDevice.getBatteryLevel() < LOW_BATTERY_LEVEL_THRESHOLD;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes each registration made in onViewCreated and the time tick registration, so no
        // callback reaches a fragment that has no view.
        unregisterTimeTickerReceiver();
        PrometheusBus.main.unregister(this);
        CommunicateManager.getInstance().removeSyncFlowListener(mSyncFlowListener);
        mDeviceManager.removeDeviceStateChangeListener(this);
        OkSkin.removeSkinAware(getActivity(), mSkinAware);
        for (SettingsController settingsController : mSettingsControllers) {
            settingsController.onDestroy();
        }
    }

    private void saveEditingPedometer() {
        MLog.d(TAG, "saveEditingPedometer isClockStateChanged : " +
                mSettingsValue.isClockStateChanged() +"clockState : " +
                mSettingsValue.editingSettings.clockState);
        // The clock state is written to the device, then the bookmark and call alert edits, and the
        // pedometer is saved once at the end. The baseline is reset after the uploads.
        if (mSettingsValue.isClockStateChanged()) {
            // These setters change the in-memory device only. The saveOrUpdateDevice call at the
            // end stores them, and updatePedometer then uploads them from the same object.
            mCurrentDevice.setClockState(mSettingsValue.editingSettings.clockState);
        }
        if (mSettingsValue.isActivityTaggingEnabledChanged()) {
            int editingBookmarkState =
                    turnOnBookmark(mSettingsValue.editingSettings.isActivityTaggingEnabled);
            mCurrentDevice.setBookmarkState(editingBookmarkState);
        }
        if (mSettingsValue.isCallNotificationsEnabledChanged()) {
            mCurrentDevice.setCallNotificationsEnabled(mSettingsValue.editingSettings.isCallNotificationsEnabled);
        }
        mPedometerService.saveOrUpdateDevice(mCurrentDevice.getPedometer());
    }

    /**
     * Uploads only the pedometer fields that changed, read back from mCurrentDevice.
     * saveEditingPedometer must therefore run first, or the old values would be sent.
     */
    private boolean updatePedometer() {
        boolean changed = isPedometerChanged();
        if (changed) {
            Map<String, Object> changedValues = new LinkedHashMap<>();
            // serverId and updatedAt are sent with every partial update. The LinkedHashMap keeps
            // the keys in the order they were added.
            changedValues.put("serverId", mCurrentDevice.getServerId());
            if (mSettingsValue.isClockStateChanged()) {
                changedValues.put("clockState", mCurrentDevice.getClockState());
            }
            if (mSettingsValue.isActivityTaggingEnabledChanged()) {
                changedValues.put("bookmarkState", mCurrentDevice.getBookmarkState());
            }
            if (mSettingsValue.isCallNotificationsEnabledChanged()) {
                changedValues.put("callAlert", mCurrentDevice.getCallNotificationsEnabled());
            }
            changedValues.put("updatedAt", mCurrentDevice.getUpdatedAt());
            mPedometerService.updateDeviceToServer(mUpdatePedometerListener, changedValues);
        }

        return changed;
    }

    private boolean isPedometerChanged() {
        return mSettingsValue.isClockStateChanged() ||
                mSettingsValue.isActivityTaggingEnabledChanged() ||
                mSettingsValue.isCallNotificationsEnabledChanged();
    }

    /**
     * Uploads a changed wearing position. It is upper-cased with the default locale, saved in the
     * local profile, then sent along with the profile's last updatedAt.
     */
    private boolean updateProfile() {
        boolean changed = isProfileChanged();
        if (changed) {
            Map<String, Object> changedValues = new LinkedHashMap<>();
            String editingWearingPosition =
                    mSettingsValue.editingSettings.wearingPosition.toUpperCase(Locale.getDefault());
            changedValues.put("wearingPosition", editingWearingPosition);
            changedValues.put("updatedAt", mProfile.getUpdatedAt());
            // The local profile is updated before the upload, so it holds the new value even if
            // the request fails. mUpdateProfileListener then stores the server's updatedAt.
            mProfile.setWearingPosition(editingWearingPosition);
            mProfileService.saveOrUpdate(mProfile);
            mProfileService.putChangedValueToServer(mUpdateProfileListener, changedValues);
        }
        return changed;
    }

    private boolean isProfileChanged() {
        return mSettingsValue.isWearingPositionChanged();
    }

    /**
     * Works on a copy of mSettings, applies only the changed tagging and lap counting fields, and
     * stamps it with the current time in seconds. It then replaces mSettings, saves it and uploads
     * the same fields.
     */
    private boolean updateSettings() {
        boolean changed = isSettingsChanged();
        if (changed) {
            Settings changedSettings = new Settings(mSettings);
            Map<String, Object> changedValues = new LinkedHashMap<>();
            if (mSettingsValue.isActivityTaggingTypeChanged()) {
                int editingActivityTaggingType = mSettingsValue.editingSettings.activityTaggingType;
                changedSettings.setDefaultTripleTap(editingActivityTaggingType);
                changedValues.put("default_triple_tap", editingActivityTaggingType);
            }
            if (mSettingsValue.isLapCountingEnabledChanged()) {
                boolean editingLapCountingState =
                        mSettingsValue.editingSettings.lapCountingSettings.enabled;
                changedSettings.setLapCountingState(editingLapCountingState);
                changedValues.put("lap_counting_state", editingLapCountingState);
            }
            // The pool length and its unit are always sent together, so the server never pairs a
            // new value with an old unit.
            if (mSettingsValue.isPoolLengthChanged()) {
                int editingPoolLengthValue =
                        mSettingsValue.editingSettings.lapCountingSettings.poolLength.value;
                changedSettings.setPoolLength(editingPoolLengthValue);
                changedValues.put("pool_length", editingPoolLengthValue);

                int editingPoolLengthUnit =
                        mSettingsValue.editingSettings.lapCountingSettings.poolLength.unit;
                changedSettings.setPoolLengthUnit(editingPoolLengthUnit);
                changedValues.put("pool_length_unit", editingPoolLengthUnit);
            }
            // The timestamp is added to every settings upload, even though it is not one of the
            // compared fields.
            long timestamp = DateUtil.getCurrentTimeInSeconds();
            changedSettings.setTimestamp(timestamp);
            changedValues.put("timestamp", timestamp);
            mSettings = changedSettings;
            mSettingsService.saveOrUpdate(changedSettings);
            mSettingsService.putChangedValueToServer(mUpdateSettingsListener, changedValues);
        }
        return changed;
    }

    private boolean isSettingsChanged() {
        return mSettingsValue.isActivityTaggingTypeChanged() ||
                mSettingsValue.isLapCountingEnabledChanged() ||
                mSettingsValue.isPoolLengthChanged();
    }

    /**
     * The time tick arrives once a minute and drives onTimeTick. Registration uses the activity
     * context and is guarded by the flag.
     */
    private void registerTimeTickerReceiver() {
        if (!mTimeTickReceiverRegistered) {
            mContext.registerReceiver(mTimeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
            mTimeTickReceiverRegistered = true;
        }
    }

    private void unregisterTimeTickerReceiver() {
        if (mTimeTickReceiverRegistered) {
            mContext.unregisterReceiver(mTimeTickReceiver);
            mTimeTickReceiverRegistered = false;
        }
    }

    public void scrollBy(int x, int y) {
        mScrollCards.scrollBy(x, y);
    }

    private void showNetworkErrorDialog() {
        String[] titles = new String[]{getString(android.R.string.ok)};
        DialogDisplayer.displayDialog(R.string.alert_network_error, R.string.alert_network_error_msg, titles, null);
    }

    /**
     * Makes the just-saved values the new baseline, so the next comparison finds no difference
     * until the user edits again, and tells each controller.
     */
    private void onSettingsUpdated() {
        MLog.d(TAG, "onSettingUpdated");
        mSettingsValue.originSettings = mSettingsValue.editingSettings.copy();
        for (SettingsController settingsController : mSettingsControllers) {
            settingsController.onSettingsUpdated();
        }
    }

    /**
     * Saves an alias edited in the device's info card. An empty or blank name restores the card's
     * previous name. A changed non-empty name updates the device, the stored pedometer, the server
     * and the matching list card.
     */
    private void saveAliasAndUploadToServer(Device device) {
        Map<String, Object> changedValues = new LinkedHashMap<>();
        List<SettingsController> settingControllers = mHashActiveDeviceControllers.get(device.getSerialNumber());
        if (!CollectionUtils.isEmpty(settingControllers)) {
            DeviceInfoDetailController detailDeviceInfo = (DeviceInfoDetailController) settingControllers.get(0);
            String editingName = detailDeviceInfo.getEditingName();
            DeviceInfoController deviceInfoController = null;
            for (SettingsController settingController : mAllDeviceInfoControllers) {
                if (settingController.getDevice().getSerialNumber().equals(device.getSerialNumber())) {
                    deviceInfoController = (DeviceInfoController) settingController;
                    break;
                }
            }
            // Nothing is saved when the device has no alias yet or the edited name matches it.
            if (device != null && device.getAlias() != null && !device.getAlias().equals(editingName)) {
                if (TextUtils.isEmpty(editingName.trim())) {
                    detailDeviceInfo.resetEditingName();
                } else {
                    device.setAlias(editingName);
                    changedValues.put("deviceAlias", editingName);
                    // The local pedometer update gets only deviceAlias, because serverId and
                    // updatedAt are added to the map after this call, for the server request
                    // alone.
                    device.getPedometer().update(device.getServerId(), changedValues);
                    changedValues.put("serverId", device.getServerId());
                    changedValues.put("updatedAt", device.getUpdatedAt());
                    mPedometerService.updateDeviceToServer(mUpdatePedometerListener, changedValues);
                    // A matching list card exists only in the multi-device layout, so in the
                    // single-device layout only the detail card shows the new name.
                    if (deviceInfoController != null) {
                        deviceInfoController.setNameDevice(editingName);
                    }
                }
            }
        }
    }

    /**
     * True only when no device is current and the profile records a standalone entry.
     */
    private boolean isCurrentlyStandaloneMode() {
        return mCurrentDevice == null && hasStandalone();
    }

    /**
     * Reads mProfile, which is null until the first load has finished. Callers run after a load or
     * after data loaded earlier.
     */
    private boolean hasStandalone() {
        return mProfile.hasStandalone();
    }

    /**
     * Load data from local DB in background.
     */
    private class LoadDataTask extends AsyncTask<Void, Void, LoadInBackgroundData> {
        /**
         * True only for the reload that follows a device switch. It starts a manual sync once the
         * data has been rendered.
         */
        private boolean mNeedSync;
        /**
         * Set only when the progress indicator was shown, so hideLoadingProgress is called only to
         * match a show.
         */
        private boolean mNeedHideProgress;
        /**
         * Optional work run after rendering; the one-argument constructor leaves it null.
         */
        private Runnable mPostLoadAction;

        public LoadDataTask(boolean needSync) {
            this(needSync, null);
        }

        public LoadDataTask(boolean needSync, Runnable postLoadAction) {
            mNeedSync = needSync;
            mPostLoadAction = postLoadAction;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MLog.d(TAG, "start load data");
            // The tick is stopped during the reload, so it cannot refresh controllers that
            // buildViews is about to replace. renderUiAfterDataLoaded registers it again.
            unregisterTimeTickerReceiver();
            if (((HomeStoryActivity) mContext).getCurrentPageIndex() == 2) {
                ((HomeStoryActivity) mContext).showLoadingProgress();
                mNeedHideProgress = true;
            }
        }

        @Override
        protected LoadInBackgroundData doInBackground(Void... params) {
            // Reads the profile, settings and devices from local services on a worker thread and
            // packs them into one result for onPostExecute. The fragment's fields are not changed
            // here.
            LoadInBackgroundData data = new LoadInBackgroundData();
            data.timeSyncs = new ArrayList<>();
            data.profile = mProfileService.getCurrentProfile();
            data.settings = mSettingsService.getLastSettings();

            // Every pedometer flagged as current counts as active. If more than one is flagged,
            // the last one becomes currentPedometer.
            List<Pedometer> pedometers = mPedometerService.getAllValidDevicesExistsInServer();
            Pedometer currentPedometer = null;
            List<Pedometer> activePedometers = new ArrayList<>();
            List<Pedometer> inactivePedometers = new ArrayList<>();
            if (!pedometers.isEmpty()) {
                for (Pedometer pedometer : pedometers) {
                    data.timeSyncs.add(pedometer.getLastSuccessfulSyncedTime());
                    if (pedometer.isCurrent()) {
                        currentPedometer = pedometer;
                        activePedometers.add(pedometer);
                    } else {
                        inactivePedometers.add(pedometer);
                    }
                }
            }
            // Fills in empty aliases before Device objects are made from these pedometers.
            DeviceUtils.fillEmptyDeviceAlias(currentPedometer, inactivePedometers);

            data.activeDevice = mDeviceManager.getDevice(currentPedometer);
            data.activeDevices = new ArrayList<>();

            for (Pedometer pedometer: activePedometers) {
                data.activeDevices.add(mDeviceManager.getDevice(pedometer));
            }

            // The StandaloneDevice is created up front because it may end up either active or
            // inactive below.
            StandaloneDevice standaloneDevice = new StandaloneDevice(getContext());
            // The standalone entry becomes the active device when no pedometer is current or the
            // current one is a vapor, and the profile has a standalone. Its sync time then joins
            // the list.
            if ((data.activeDevice == null ||
                    data.activeDevice.getPedometer().isVaporDevice()) && data.profile.hasStandalone()) {
                data.timeSyncs.add((long) data.profile.getStandaloneLastSyncTime());
                data.activeDevice = standaloneDevice;
                data.activeDevices.add(standaloneDevice);
            }

            // Inactive vapor devices are listed together with the active ones.
            data.inactiveDevices = new ArrayList<>();
            // Inactive vapors are moved into the active list, so they get their own detail cards
            // and take part in sync-all chaining.
            for (Pedometer pedometer : inactivePedometers) {
                if (pedometer != null && pedometer.isVaporDevice()) {
                    data.activeDevices.add(mDeviceManager.getDevice(pedometer));
                } else {
                    data.inactiveDevices.add(mDeviceManager.getDevice(pedometer));
                }
            }

            // A standalone entry that did not become active is still listed, so it appears as a
            // card the user can switch to.
            if (data.profile.hasStandalone() && !(data.activeDevice instanceof StandaloneDevice)) {
                data.inactiveDevices.add(standaloneDevice);
            }

            // Alarm state is synced only for a valid hardware device that is current, and never
            // for the standalone entry or a vapor.
            if (data.activeDevice != null &&
                    data.activeDevice.getPedometer().isValid() &&
                    !data.activeDevice.isStandalone() &&
                    !data.activeDevice.getPedometer().isVaporDevice()) {
                AlarmManager.getInstance().syncAlarmState(data.activeDevice);
            }

            return data;
        }

        @Override
        protected void onPostExecute(LoadInBackgroundData result) {
            super.onPostExecute(result);
            // isAdded guards against a fragment detached during the load. Without it, the view and
            // context calls below would run with no host.
            if (isAdded()) {
                mActiveDevices = new ArrayList<>();
                mAllDevices = new ArrayList<>();
                // The list is replaced by the loaded one, and every entry in it is marked active
                // and placed first in mAllDevices before the inactive ones.
                mActiveDevices = result.activeDevices;
                for (Device device: mActiveDevices) {
                    device.setActiveDevice(true);
                    mAllDevices.add(device);
                }
                mCurrentDevice = result.activeDevice;
                // The stored settings are checked against the tagging types the device supports
                // only when a hardware device is current. checkActivityTaggingType may replace and
                // upload them.
                if (result.activeDevice == null || result.activeDevice.isStandalone()) {
                    MLog.d(TAG, "Current pedometer is null or standAlone device");
                    mSettings = result.settings;
                } else {
                    MLog.d(TAG, "Current pedometer is " + mCurrentDevice.getSerialNumber());
                    mSettings = checkActivityTaggingType(mCurrentDevice, result.settings);
                }
                mProfile = result.profile;
                mAllDevices.addAll(result.inactiveDevices);
                // The permission prompts and the quiet sync below happen once per fragment
                // instance, on the first completed load.
                if (!mDataLoaded) {
                    boolean needQuietSync = getActivity().getIntent().getBooleanExtra(
                            "prometheus.intent.extra.NEED_QUIET_SYNC", false);
                    if (mCurrentDevice != null && !mCurrentDevice.isStandalone() && !(mCurrentDevice instanceof
                            VaporDevice) && !mCurrentDevice.getPedometer().isPebbleDevice()) {
                        // A MAC address cached per serial number, under the device_cache
                        // preferences, decides which prompt path is taken.
                        String mac = SharedPreferencesUtils.sharedInstance().getInfo("device_cache",
                                "mac_address" + mCurrentDevice.getSerialNumber(), null);
                        final List<String> notificationPermissions = PermissionUtil.checkNotificationPermission
                                (getContext());
                        // checkBluetoothAddress is false for a missing or malformed address. In
                        // that case location is checked and sync permission is requested as well.
                        if (BluetoothAdapter.checkBluetoothAddress(mac)) {
                            if (notificationPermissions.size() > 0) {
                                DialogDisplayer.displaySystemAlertDialog(null, getContext().getString(R.string
                                                .explain_sms_call_permission),
                                        new DialogDisplayer.OnButtonClickListener() {
                                            @Override
                                            public void onPositiveButtonClick() {
                                                PermissionUtil.requestPermission(notificationPermissions,
                                                        getActivity(), PermissionUtil.REQUEST_CODE_NOTI);
                                            }
                                        });
                            }
                        } else {
                            if (notificationPermissions.size() > 0) {
                                DialogDisplayer.displaySystemAlertDialog(null, getContext().getString(R.string
                                        .explain_sms_call_permission), new
                                        DialogDisplayer.OnButtonClickListener
                                        () {
                                    @Override
                                    public void onPositiveButtonClick() {
                                        CommunicateManager.checkLocationEnabled();
                                        PermissionUtil.requestGlobalPermission(getContext());
                                    }
                                });
                            } else {
                                CommunicateManager.checkLocationEnabled();
                                PermissionUtil.requestSyncPermission(getContext());
                            }
                        }
                        // The quiet sync is requested through the activity's intent extra, and
                        // only for a hardware device.
                        if (needQuietSync) {
                            MLog.i(TAG, "Try to start a foreground sync while device first loaded");
                            int lastSyncTime = (int) mCurrentDevice.getLastSyncedTime();
                            int now = (int) (System.currentTimeMillis() / 1000);
                            // Times are whole seconds. With a last sync at 1000 and now at 1250,
                            // the gap is 250, so streaming is restored instead of syncing again.
                            if (now - lastSyncTime >= 300) {
                                CommunicateManager.getInstance().startForegroundQuietSync(mCurrentDevice);
                            } else {
                                // recover streaming for less than 5 minutes since last sync but not in streaming
                                boolean isSupportStreaming = StreamingManager.needStartStreaming(mCurrentDevice);
                                if (isSupportStreaming) {
                                    MLog.d(TAG, "Start streaming");
                                    StreamingManager.getInstance().unscheduleStreaming(mCurrentDevice.getSerialNumber());
                                    StreamingManager.getInstance().startStreaming(mCurrentDevice.getSerialNumber(), 0);
                                }
                                MLog.i(TAG, "Less than 5 minutes since last successfully sync");
                            }
                        }
                    }
                    mDataLoaded = true;
                }
                // Publishes the newest sync time found by the load. An empty list gives 0 from
                // getLatestSyncTime.
                long latestTimeSync = getLatestSyncTime(result.timeSyncs);
                GlobalStatusManager.getInstance().updateStatus(PrometheusUtils.getLastSyncedTimeString((int) latestTimeSync,
                        getContext()));
                // The skin is checked against the newly loaded current device, which may be null.
                SkinManager.getInstance(getContext()).ensureCurrentSkinSupportedBy(mCurrentDevice);

                if (mNeedHideProgress) {
                    ((HomeStoryActivity) mContext).hideLoadingProgress();
                }

                renderUiAfterDataLoaded();

                // DeviceManager gets a sync target only for a hardware device, and standalone or
                // no device clears it.
                if (mCurrentDevice != null && !mCurrentDevice.isStandalone()) {
                    DeviceManager.getInstance().setSyncDevice(mCurrentDevice);
                } else {
                    DeviceManager.getInstance().setSyncDevice(null);
                }

                // The post-switch sync starts only when requestSyncPermission returns false.
                if (mNeedSync && mCurrentDevice != null && !PermissionUtil.requestSyncPermission(getContext())) {
                    CommunicateManager.getInstance().startManualSync(false);
                }

                if (mPostLoadAction != null) {
                    mPostLoadAction.run();
                }

                // Start or stop observing SMS depending on the text notification setting.
                Intent serviceIntent;
                if (DeviceNotificationManager.isTextNotificationEnabled(mCurrentDevice)) {
                    serviceIntent = PrometheusService.getStartObserveSmsIntent(mContext);
                } else {
                    serviceIntent = PrometheusService.getStopObserveSmsIntent(mContext);
                }
                mContext.startService(serviceIntent);
            }
        }
    }

    /**
     * Data model load from DB.
     */
    private class LoadInBackgroundData {
        /**
         * Carries everything doInBackground reads over to onPostExecute. The fields are filled on
         * the worker thread and read only on the main thread.
         */
        public Device activeDevice;
        public List<Device> activeDevices;
        public List<Device> inactiveDevices;
        public Settings settings;
        public Profile profile;
        public List<Long> timeSyncs;
    }

    /**
     * Calls onTimeTick for each ACTION_TIME_TICK broadcast, once per minute while registered.
     */
    private BroadcastReceiver mTimeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onTimeTick();
        }
    };

    private void onTimeTick() {
        // With nothing to show, the receiver unregisters itself, and renderUiAfterDataLoaded
        // registers it again after the next load.
        if (mCurrentDevice == null && !hasStandalone() && mActiveDevices.size() == 0) {
            unregisterTimeTickerReceiver();
        } else {
            // A local list, separate from the timeSyncs field, so ticks never mix with times
            // collected for a sync end.
            ArrayList<Long> timeSyncs = new ArrayList<>();
            for (Device device: mActiveDevices) {
                // A null entry is looked up under STAND_ALONE. Each found list's first controller
                // refreshes its last-sync text.
                String serial = device == null ? STAND_ALONE : device.getSerialNumber();
                List<SettingsController> settingsControllers = mHashActiveDeviceControllers.get(serial);
                if (!(settingsControllers == null || settingsControllers.isEmpty())) {
                    ((DeviceInfoDetailController) settingsControllers.get(0)).refreshLastSyncTime();
                }
            }
            // The single-device layout takes its time from DeviceManager's current device, or from
            // the profile's standalone time when there is none. The list layout refreshes every
            // card and takes every device's time.
            if (hasOneActiveDevice()) {
                Device activeDevice = DeviceManager.getInstance().getCurrentDevice();
                if (activeDevice == null) {
                    if (mProfile.hasStandalone() && timeSyncs != null) {
                        timeSyncs.add((long) mProfile.getStandaloneLastSyncTime());
                    }
                } else {
                    timeSyncs.add(activeDevice.getLastSuccessfulSyncedTime());
                }
            } else {
                for (SettingsController deviceInfoController : mAllDeviceInfoControllers) {
                    ((DeviceInfoController) deviceInfoController).refreshLastSyncTime();
                    Device device = deviceInfoController.getDevice();
                    if (timeSyncs != null) {
                        timeSyncs.add(device.isStandalone() ? mProfile.getStandaloneLastSyncTime() :
                                device.getLastSuccessfulSyncedTime());
                    }
                }
            }

            // The newest time wins. For example, times 120, 340 and 90 publish 340.
            if (timeSyncs != null && !timeSyncs.isEmpty()) {
                long latestTimeSync = getLatestSyncTime(timeSyncs);
                GlobalStatusManager.getInstance().updateStatus(PrometheusUtils.getLastSyncedTimeString((int) latestTimeSync,
                        getContext()));
            }
        }
    }

    /**
     * Make sure tagging type is supported by current device. If not the case,
     * reset tagging type to RUNNING and update to server.
     */
    Settings checkActivityTaggingType(@NonNull Device device, @NonNull Settings settings) {
        // The reset happens only when the device supports activity tagging and rejects the stored
        // triple-tap type. A copy is changed, saved and uploaded with a new timestamp.
        if (DeviceUtils.supportActivityTagging(device) && !device.supportTaggingType(settings.getDefaultTripleTap())) {
            MLog.i(TAG, "Old tagging type is " + settings.getDefaultTripleTap() +
                    " but not supported by current device, reset to RUNNING");
            // The caller's Settings object is left as it was. The copy is returned only when a
            // reset happened; otherwise the same instance comes back.
            settings = new Settings(settings);
            settings.setDefaultTripleTap(1);
            Map<String, Object> changedValues = new LinkedHashMap<>();
            changedValues.put("default_triple_tap", settings.getDefaultTripleTap());
            long timestamp = DateUtil.getCurrentTimeInSeconds();
            settings.setTimestamp(timestamp);
            changedValues.put("timestamp", timestamp);
            mSettingsService.saveOrUpdate(settings);
            mSettingsService.putChangedValueToServer(mUpdateSettingsListener, changedValues);
        }

        return settings;
    }

    /**
     * Otto delivers AlarmEvent on the main bus while the view is registered. Only alert cards
     * re-read their settings, because the alarm is shown there.
     */
    @Subscribe
    public void handleAlarmOff(AlarmEvent alarmEvent) {
        for (SettingsController settingsController : mSettingsControllers) {
            if (settingsController instanceof AlertNotificationController) {
                settingsController.refreshSetting();
            }
        }
    }

    private RequestListener<PedometerRequest> mUpdatePedometerListener = new RequestListener<PedometerRequest>() {
        @Override
        public void onResponse(PedometerRequest request) {
            MLog.d(TAG, "Update pedometer success");
        }

        @Override
        public void onErrorResponse(VolleyError arg0) {
            MLog.d(TAG, "Update pedometer error");
        }
    };

    private RequestListener<ProfileRequest> mUpdateProfileListener = new RequestListener<ProfileRequest>() {
        @Override
        public void onResponse(ProfileRequest request) {
            // Storing the server's updatedAt lets the next profile upload send the latest value.
            mProfile.setUpdatedAt(request.profile.getUpdatedAt());
            mProfileService.saveOrUpdate(mProfile);
        }

        @Override
        public void onErrorResponse(VolleyError arg0) {
            MLog.d(TAG, "Upload profile error");
        }
    };

    private RequestListener<SettingsRequest> mUpdateSettingsListener = new RequestListener<SettingsRequest>() {
        @Override
        public void onResponse(SettingsRequest request) {
        }

        @Override
        public void onErrorResponse(VolleyError arg0) {
            MLog.d(TAG, "Upload settings error");
        }
    };

    private CommunicateManager.SyncFlowListener mSyncFlowListener = new CommunicateManager.SyncFlowListener() {

        @Override
        public void onSyncStart(String serialNumber) {
            MLog.i(TAG, "onSyncStart");
            // onSyncStart passes the serial number through to onSyncingStateChanged, so only that
            // device's card gets the current-sync marker.
            onSyncingStateChanged(true, serialNumber);
        }

        @Override
        public void onOtaStart(String serialNumber) {
            MLog.i(TAG, "onOtaStart");
            // OTA state is shown only on mActiveDeviceInfoController, so vapor cards never show
            // it.
            if (mActiveDeviceInfoController != null) {
                mActiveDeviceInfoController.setOtaState(true);
            }
        }

        @Override
        public void onOtaEnd(String serialNumber) {
            MLog.i(TAG, "onOtaEnd");
            if (mActiveDeviceInfoController != null) {
                mActiveDeviceInfoController.setOtaState(false);
            }
        }

        @Override
        public void onInterruptableStateChanged(String serialNumber, boolean interruptable) {
            MLog.e(TAG, "onInterruptableStateChanged interruptable: " + interruptable);
            if (mActiveDeviceInfoController != null) {
                mActiveDeviceInfoController.setInterruptable(interruptable);
            }
        }

        @Override
        public void onSyncEnd(String serialNumber, int failureCode) {
            MLog.e(TAG, "onSyncEnd " + failureCode);
            // Code 0 leaves sync-all set, so onSyncingStateChanged can chain the next device. Code
            // 2 and the others clear it first. Code 16 for a vapor serial deletes that vapor and
            // reloads; for any other serial it ends the sync like the default.
            switch (failureCode) {
                case 2:
                    SyncUtils.getInstance().setIsSyncAll(false);
                    onSyncingStateChanged(false, serialNumber);
                    break;
                case 0:
                    onSyncingStateChanged(false, serialNumber);
                    break;
                case 16:
                    if (DeviceIdentifyUtils.isVapor(serialNumber)) {
                        SyncUtils.getInstance().setIsSyncAll(false);
                        Pedometer pedometer = PedometerService.getInstance().getDevice(serialNumber);
                        String name = pedometer.getDeviceAlias();
                        Toast.makeText(getActivity(), String.format(getActivity().getResources().getString(R.string
                                .vapor_has_been_removed), name), Toast.LENGTH_SHORT).show();
                        // The vapor's pedometer is deleted locally and the data reloaded, so its
                        // cards and controller list disappear.
                        PedometerService.getInstance().deleteDevice(pedometer);
                        // remove current device, so reload data
                        new LoadDataTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        SyncUtils.getInstance().setIsSyncAll(false);
                        onSyncingStateChanged(false, serialNumber);
                        // onSyncingStateChanged may already have restored the sync UI; calling
                        // returnUnSyncState again leaves it in the same state.
                        returnUnSyncState();
                    }
                    break;
                default:
                    SyncUtils.getInstance().setIsSyncAll(false);
                    onSyncingStateChanged(false, serialNumber);
                    returnUnSyncState();
            }
        }
    };

    /**
     * Waits 500 ms after being run, then opens the tagging card's tutorial when the current serial
     * passes DeviceIdentifyUtils' check. The null view check skips this once the view is gone.
     */
    private Runnable mForceLapCountingRunnable = new Runnable() {
        @Override
        public void run() {
            View currView = getView();
            if (currView != null) {
                currView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean needForSpeedo = mCurrentDevice != null
                                && DeviceIdentifyUtils.isSpeedoShine(mCurrentDevice.getSerialNumber());
                        if (needForSpeedo) {
                            ActivityTaggingController taggingController = null;
                            // The first ActivityTaggingController in the current list is used, and
                            // without one nothing is shown.
                            for (SettingsController controller : mSettingsControllers) {
                                if (controller instanceof ActivityTaggingController) {
                                    taggingController = (ActivityTaggingController) controller;
                                    break;
                                }
                            }
                            if (taggingController != null) {
                                taggingController.showSpeedoActivityTagTutorial();
                            }
                        }
                    }
                }, 500);
            }
        }
    };

    /**
     * Handles actions raised by the info cards, both detail and list: sync, interrupt, device
     * switch, switch to standalone, and opening a device's detail view.
     */
    private DeviceInfoController.DeviceActor mDeviceActor = new DeviceInfoController.DeviceActor() {
        @Override
        public void requestSync() {
            if (mCurrentDevice != null) {
                String mac = SharedPreferencesUtils.sharedInstance().getInfo("device_cache",
                        "mac_address" + mCurrentDevice.getSerialNumber(), null);
                // Returns early only when all of these hold: the device is not standalone, not of
                // the two excluded pedometer kinds, BLE is not connected, no MAC is cached,
                // location is off, and requestSyncPermission returns true.
                if (!mCurrentDevice.isStandalone() && !mCurrentDevice.getPedometer().isPebbleDevice() &&
                        !mCurrentDevice.getPedometer().isVaporDevice() && !BleAdapter.getInstance().isConnected() &&
                        mac == null && !CommunicateManager.checkLocationEnabled() && PermissionUtil
                                .requestSyncPermission(getContext())) {
                    // Location is disabled and sync permission still has to be granted
                    return;
                }
                // Pending edits are stored before the sync starts, so the device and the server
                // receive the new pedometer, profile and settings values.
                mSettingsValue.collectChanges(mSettingsControllers);
                if (isPedometerChanged()) {
                    saveEditingPedometer();
                }
                try {
                    if (mProfile != null && mSettingsValue != null) {
                        // The profile is uploaded when a wearing position was picked and the
                        // profile has none, or when the picked one differs.
                        if (mProfile.getWearingPosition() == null) {
                            if (mSettingsValue.editingSettings.wearingPosition != null) {
                                updateProfile();
                            }
                        } else {
                            String pickedWearing = mSettingsValue.editingSettings.wearingPosition;
                            if (pickedWearing != null && !mProfile.getWearingPosition().equals(pickedWearing)) {
                                updateProfile();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A changed tagging type is uploaded here only for devices with lap counting or an
                // applied lap counting license. Without either, it waits for UpdateDataTask.
                if (mSettingsValue.isActivityTaggingTypeChanged() && mCurrentDevice != null &&
                        (mCurrentDevice.supportSettingsElement(SettingsElement.LAP_COUNTING) ||
                                (mCurrentDevice.getFirmwareVersion().supportLicensedLapCounting()
                                        && LapCountingManager.getInstance()
                                        .isLicenseStateApplied(mCurrentDevice.getSerialNumber())))) {
                    updateSettings();
                }
                // When the manual sync does not start, the toolbar and the add button are enabled
                // again at once, because no sync end callback will follow.
                boolean start = CommunicateManager.getInstance().startManualSync(false);
                if (!start) {
                    returnUnSyncState();
                }
                UserEventManager.sharedInstance().logEvent("sync_try", "origin", "devices_sync");
            }
        }

        @Override
        public void disableActionButton(String serialNumber) {
        }

        @Override
        public void requestInterrupt() {
            // Interrupts the sync of mCurrentDevice, which may be null when only a standalone
            // entry is current.
            CommunicateManager.getInstance().interruptSyncing(mCurrentDevice);
        }

        @Override
        public void requestSwitch(Device switchTo) {
            // The switch happens only when requestSyncPermission returns false and location is
            // enabled.
            if (!PermissionUtil.requestSyncPermission(getContext())) {
                if (CommunicateManager.checkLocationEnabled()) {
                    CommunicateManager.getInstance().activateDevice(switchTo);
                }
            }
        }

        @Override
        public void requestSwitchToStandalone() {
            // With BLE connected, the switch to standalone skips the permission and location
            // checks.
            if (BleAdapter.getInstance().isConnected()) {
                CommunicateManager.getInstance().activateDevice(null);
            } else {
                if (!PermissionUtil.requestSyncPermission(getContext())) {
                    if (CommunicateManager.checkLocationEnabled()) {
                        CommunicateManager.getInstance().activateDevice(null);
                    }
                }
            }
        }

        @Override
        public void gotoDetail(String serialNumber) {
            // Replaces the list with the chosen device's cards, built from its controller list.
            // onBackToListDevice removes those cards again.
            mAllDeviceCardsContainer.setVisibility(View.GONE);
            mActiveDeviceCardsContainer.setVisibility(View.VISIBLE);
            buildSettingsCards(serialNumber);
            mIsDetail = true;
            getToolBar().showActiveDeviceBar();
        }
    };

    /**
     * Restores the UI to the not-syncing state.
     */
    private void returnUnSyncState() {
        // Also clears sync-all, so a later sync end does not chain onto another device.
        getToolBar().setEnableSync(true);
        updateAddDeviceButtonState(true);
        SyncUtils.getInstance().setIsSyncAll(false);
    }

    private long getLatestSyncTime(List<Long> times) {
        // Starts at 0, so an empty list returns 0 and negative times are never chosen.
        long max = 0;
        for (long time: times) {
            max = Math.max(max, time);
        }
        return max;
    }

    private Device getVaporInActiveDevices() {
        Device device = null;
        // Returns the first active device whose pedometer is a vapor, or null when there is none.
        for (Device d: mActiveDevices) {
            device = d;
            if (device.getPedometer().isVaporDevice()) {
                return d;
            }
        }
        return null;
    }

    public boolean isDetail() {
        return mIsDetail;
    }

    public boolean hasOneActiveDevice() {
        // True only when the single active device is also the only device overall, so there are no
        // inactive devices.
        return mActiveDevices != null && mActiveDevices.size() == 1 &&
                mAllDevices.size() == 1;
    }

    public void onBackToListDevice() {
        mIsDetail = false;
        mAllDeviceCardsContainer.setVisibility(View.VISIBLE);
        mActiveDeviceCardsContainer.setVisibility(View.GONE);
        // The detail cards are removed here, so the next gotoDetail adds only the chosen device's
        // cards.
        mActiveDeviceCardsContainer.removeAllViews();
        getToolBar().showAllDeviceBar();
    }

    private void updateAddDeviceButtonState(boolean isEnable) {
        if (mAddMenuItem != null) {
            // Also recolors the icon, so a disabled button shows the grey skin color.
            mAddMenuItem.setEnabled(isEnable);
            updateActionIconColor(isEnable);
        }
    }

    private SkinAware mSkinAware = new SkinAware() {
        @Override
        public void onSkinChanged(Skin skin) {
            MLog.i(TAG, "onSkinChanged");
            if (getActivity() == null) {
                MLog.i(TAG, "Fragment not attached");
            } else {
                // A skin change recolors the add icon as enabled, whatever its current enabled
                // state is.
                updateActionIconColor(true);
            }
        }
    };

    private DeviceInfoController.OnNameEditModeChangedListener mOnNameEditModeChangedListener =
            new DeviceInfoController.OnNameEditModeChangedListener() {
        @Override
        public void onNameEditModeChanged(boolean isEditing, Device device) {
            // Leaving edit mode hides the keyboard and saves the edited alias. Entering edit mode
            // does nothing here.
            if (!isEditing) {
                //commit editing name, exit the keyboard
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                saveAliasAndUploadToServer(device);
            }
        }
    };

    /**
     * Stores and uploads collected edits. onPreExecute writes pedometer values on the main thread
     * before doInBackground uploads them. A sync follows when the device must receive the new
     * values, and the baseline is then replaced.
     */
    private class UpdateDataTask extends AsyncTask<Void, Void, Void> {
        private boolean mNeedSync;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A sync is needed when pedometer fields changed on a hardware device, or when the
            // tagging type changed on a device with lap counting or an applied license.
            if (isPedometerChanged()) {
                saveEditingPedometer();
                if (mCurrentDevice != null && !mCurrentDevice.isStandalone()) {
                    mNeedSync = true;
                }
            } else if (mSettingsValue.isActivityTaggingTypeChanged() && mCurrentDevice != null
                    && !mCurrentDevice.isStandalone() && (mCurrentDevice
                    .supportSettingsElement(SettingsElement.LAP_COUNTING) ||
                    (mCurrentDevice.getFirmwareVersion().supportLicensedLapCounting()
                            && LapCountingManager.getInstance()
                            .isLicenseStateApplied(mCurrentDevice.getSerialNumber())))) {
                mNeedSync = true;
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Each update returns early when its own fields are unchanged, so calling all three
            // costs nothing when nothing changed.
            updatePedometer();
            updateSettings();
            updateProfile();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The quiet sync starts only when requestSyncPermission returns false.
            if (mNeedSync && !PermissionUtil.requestSyncPermission(getContext())) {
                CommunicateManager.getInstance().startForegroundQuietSync(mCurrentDevice);
            }
            // The baseline is reset even if an upload fails, because the listeners only log or
            // store updatedAt.
            onSettingsUpdated();
        }
    }
}
