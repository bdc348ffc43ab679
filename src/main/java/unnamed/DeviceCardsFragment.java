/*
 * Drives the devices tab of the home screen: a background load reads the profile, settings and
 * known pedometers, then the fragment builds a list of settings cards for each device with full
 * settings, a summary card for every device, or an empty-state layout. Edits made on the cards are
 * tracked in a SettingsDiff, whose baseState is filled while cards are built and whose
 * currentState is gathered from the cards. When the tab is hidden or the main card is dismissed,
 * the differences are stored locally and uploaded, and a sync follows where the device must
 * receive them. Callbacks from SyncManager and DeviceManager toggle the toolbar sync control, the
 * add-device menu item and the main cards, chain pending syncs across devices and refresh
 * last-sync labels, which a minute-tick receiver also updates. Card building reads pedometers,
 * profile and settings, so it runs through loadDevices only after LoadDataTask has filled them.
 */
package unnamed;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.google.android.material.snackbar.Snackbar;
import com.obladex.prometheus.R;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.event.AlarmEvent;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.device.LapCountingSettings;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.model.PoolLengthMeasurement;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.service.AlarmManager;
import com.obladex.prometheus.service.googlefit.GoogleFitManager;
import com.obladex.prometheus.ui.HomeStoryActivity;
import com.obladex.prometheus.ui.device.card.SettingsCard;
import com.obladex.prometheus.ui.onboarding.SetupWizardActivity;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DeviceCardsFragment extends HomeTabFragment
    implements CardHost, DeviceManager.ProgressListener, ActivityLauncher {

  private static final String TAG = DeviceCardsFragment.class.getSimpleName();
  /**
   * Argument key written by newInstance and read in onViewCreated; kept in the arguments bundle so
   * it survives fragment recreation.
   */
  private static final String CONNECTION_NOTIFICATION = "CONNECTION_NOTIFICATION";
  private Settings settings;
  /**
   * Device whose full settings cards are built and whose edits are saved. It is set from the load
   * result and from the connected device after a card's activity result, and may be a
   * StandalonePedometer or null.
   */
  private DeviceProfile currentPedometer;
  /**
   * Devices that get a full card list in buildCards, replaced by LoadResult.cardPedometers after
   * each load; null entries are skipped wherever it is walked.
   */
  private List<DeviceProfile> pedometers;
  /**
   * After a load, holds every entry of pedometers followed by the inactive devices from the load
   * result; buildInactiveCards creates one summary card per entry, and hasSingleDevice compares
   * its size with that of pedometers.
   */
  private List<DeviceProfile> standalonePedometers;
  private ScrollView scrollCards;
  private ViewGroup cardsContainer;
  private LinearLayout inactiveContainer;
  private LinearLayout noDeviceLayout;
  /**
   * Summary cards currently added to inactiveContainer, in the same order as standalonePedometers;
   * cleared together with the container in resetCards.
   */
  private List<SettingsCardController> inactiveCards;
  /**
   * Set once the first load has been applied; afterwards the permission and quiet-sync block of
   * LoadDataTask runs only for forced loads, and onActivityCreated rebuilds cards from the loaded
   * data instead of loading again.
   */
  private boolean dataLoaded;
  /**
   * Null until the first resetCards, then replaced on every rebuild, so edits not yet collected
   * are dropped when cards are rebuilt. baseState is filled by buildCards and currentState by
   * collectChanges.
   */
  private SettingsDiff editState;
  /**
   * True while a single device's card list is expanded from the summary list; onNameChanged sets
   * it, resetToDeviceList clears it, and onTabResumed uses it to pick the toolbar bar.
   */
  private boolean userVisible;
  /**
   * Card lists keyed by serial number, with "standAlone" as the key for the standalone device's
   * list. The code casts the first entry of a list to MainDeviceCard, so buildCards puts the main
   * card first.
   */
  private Map<String, List<SettingsCardController>> cardsByDevice = new HashMap<>();
  /**
   * Card list of the current pedometer (and of a standalone device), stored as the same list
   * object in cardsByDevice; lifecycle, result and alarm callbacks walk this list only, not the
   * Vapor lists.
   */
  private List<SettingsCardController> cards = new ArrayList<>();
  private DeviceManager deviceManager;
  private PedometerRepository pedometerManager;
  private ProfileManager profileManager;
  private SettingsManager settingsManager;
  private Profile profile;
  private MenuItem addDeviceItem;
  private Snackbar snackbar;
  /**
   * Host activity captured in onAttach; used as the context for every card and for registering the
   * minute-tick receiver.
   */
  private Activity activity2;
  /**
   * Only a false result is acted on: the keyboard is hidden and the name typed into the device's
   * main card is committed through updateDeviceAlias.
   */
  private DeviceInfoPresenter.SyncCallback cardListener = new DeviceInfoPresenter.SyncCallback() {
    @Override
    public void onSyncResult(boolean success, DeviceProfile device) {
      if (!success) {
        // Needs the fragment attached and its view created, since both getActivity and getView are
        // dereferenced.
        InputMethodManager imm =
            (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        updateDeviceAlias(device);
      }
    }
  };
  /**
   * Shared by every main card and summary card; turns their events into alarm syncs, manual syncs,
   * sync interrupts and expansion of a single device's cards.
   */
  private DeviceInfoPresenter.DeviceCardListener cardCallback =
      new DeviceInfoPresenter.DeviceCardListener() {
        // The location dialog is shown only when location should be requested and fine location is
        // needed; if location need not be requested and the cached addresses are not valid, no
        // sync starts.
        @Override
        public void onDeviceChanged(DeviceProfile device) {
          if (device == null) {
            return;
          }
          // Cached Bluetooth address for the changed device, stored under the "device_cache" group
          // with the key "mac_address" plus the serial number; null when none is cached.
          String shineAddress =
              Preferences.getInstance()
                  .getString(
                      "device_cache",
                      "mac_address" + device.getSerialNumber(),
                      null);
          // For a connected current device the alarm sync starts directly only when both the
          // current device's and the changed device's cached addresses are valid; otherwise only
          // the changed device's address is checked below.
          if (isConnectedDevice()) {
            String address =
                Preferences.getInstance()
                    .getString(
                        "device_cache",
                        "mac_address" + currentPedometer.getSerialNumber(),
                        null);
            if (ShineProfileManager.getInstance().isValidAddress(address)
                && ShineProfileManager.getInstance().isValidAddress(shineAddress)) {
              SyncManager.getInstance().startAlarmSync(device);
            } else if (PermissionUtil.shouldRequestLocation(getContext())) {
              if (PermissionUtil.needsFineLocation(getContext())) {
                DialogHelper.showMessage(
                    getContext(), getString(R.string.location), "", getString(R.string.it));
              } else {
                SyncManager.getInstance().startAlarmSync(device);
              }
            }
          } else {
            if (ShineProfileManager.getInstance().isValidAddress(shineAddress)) {
              SyncManager.getInstance().startAlarmSync(device);
            } else if (PermissionUtil.shouldRequestLocation(getContext())) {
              if (PermissionUtil.needsFineLocation(getContext())) {
                DialogHelper.showMessage(
                    getContext(), getString(R.string.location), "", getString(R.string.it));
              } else {
                SyncManager.getInstance().startAlarmSync(device);
              }
            }
          }
        }

        @Override
        public void onRemove() {
          // The callback carries no device, so the interrupt always targets the current pedometer.
          SyncManager.getInstance().interruptSync(currentPedometer);
        }

        // Commits the collected edits and starts a manual sync. A connected device without a valid
        // cached address stops here when location need not be requested, or shows the location
        // dialog when no location permission is missing yet fine location is needed; with
        // permissions missing it goes on to save.
        @Override
        public void onDismiss() {
          if (currentPedometer == null) {
            return;
          }
          String address =
              Preferences.getInstance()
                  .getString(
                      "device_cache",
                      "mac_address" + currentPedometer.getSerialNumber(),
                      null);
          if (isConnectedDevice()
              && !ShineProfileManager.getInstance().isValidAddress(address)) {
            if (!PermissionUtil.shouldRequestLocation(getContext())) {
              return;
            } else {
              List<String> permissions = PermissionUtil.getMissingLocationPermissions(getContext());
              if (isConnectedDevice()
                  && !ShineProfileManager.getInstance().isValidAddress(address)
                  && permissions.size() == 0
                  && PermissionUtil.needsFineLocation(getContext())) {
                DialogHelper.showMessage(
                    getContext(), getString(R.string.location), "", getString(R.string.it));
                return;
              }
            }
          }

          // Reads each card's values into currentState before any change check below; without it
          // every has*Changes call would compare stale state. editState must already exist, which
          // resetCards guarantees after the first build.
          editState.collectChanges(cards);
          // Only the local store is written here; unlike PendingSyncTask, no pedometer upload
          // follows.
          if (hasPedometerChanges()) {
            saveEditingPedometer();
          }

          // The wearing position is stored when the profile has none and the edit sets one, or
          // when the edit differs from the stored value; saveWearingPosition still requires
          // hasNameChanged. Any exception is printed and swallowed so the sync below still starts.
          try {
            if (profile != null && editState != null) {
              if (profile.getWearingPosition() == null) {
                if (editState.currentState.wearingPosition != null) {
                  saveWearingPosition();
                }
              } else {
                if (editState.currentState.wearingPosition != null
                    && !profile.getWearingPosition().equals(editState.currentState.wearingPosition)) {
                  saveWearingPosition();
                }
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }

          // Settings are written only on a unit change for a device with the lap-counting feature,
          // or with lap-counting capability and a completed lap counter; saveSettings then also
          // writes lap changes made in the same edit.
          if (editState.hasUnitChanges()
              && currentPedometer != null
              && (currentPedometer.supportsFeature(DeviceFeature.LAP_COUNTING)
              || (currentPedometer.getCapabilities().supportsLapCounting()
              && LapCounter.getInstance()
              .isCompleted(currentPedometer.getSerialNumber())))) {
            saveSettings();
          }
          // When startManualSync returns false, the sync controls and the add-device item are
          // re-enabled and the sync-all request is cleared so the user can retry.
          if (!SyncManager.getInstance().startManualSync(false)) {
            enableSyncControls();
          }
          // Recorded whether or not the sync started.
          AnalyticsTracker.getInstance().trackEvent("sync_try", "origin",
              "devices_sync");
        }

        // Same address and location checks as onDeviceChanged, but for the current pedometer, and
        // the alarm sync is started with a null device.
        @Override
        public void onActionClick() {
          if (currentPedometer == null) {
            return;
          }
          String address =
              Preferences.getInstance()
                  .getString(
                      "device_cache",
                      "mac_address" + currentPedometer.getSerialNumber(),
                      null);
          if (ShineProfileManager.getInstance().isValidAddress(address)) {
            // The cast selects the DeviceProfile overload of startAlarmSync for the null argument.
            SyncManager.getInstance().startAlarmSync((DeviceProfile) null);
          } else if (PermissionUtil.shouldRequestLocation(getContext())) {
            if (PermissionUtil.needsFineLocation(getContext())) {
              DialogHelper.showMessage(getContext(), getString(R.string.location), "",
                  getString(R.string.it));
            } else {
              SyncManager.getInstance().startAlarmSync((DeviceProfile) null);
            }
          }
        }

        // Expands one device: the summary list is hidden and that device's cards are appended. The
        // serial number must have an entry in cardsByDevice, because addDeviceCards iterates the
        // list it finds there.
        @Override
        public void onNameChanged(String serialNumber) {
          inactiveContainer.setVisibility(View.GONE);
          cardsContainer.setVisibility(View.VISIBLE);
          addDeviceCards(serialNumber);
          userVisible = true;
          getToolBar().showActiveDeviceBar();
        }
      };
  private MainDeviceCard mainCard;
  /**
   * ACTION_TIME_TICK arrives once a minute while registered, so last-sync labels keep counting up
   * while the tab is shown.
   */
  private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      updateLastSyncTimes();
    }
  };
  /**
   * Guards registerTimeTickReceiver and unregisterTimeTickReceiver so the receiver is registered
   * at most once and unregistered only when registered.
   */
  private boolean receiverRegistered;
  /**
   * Receives the result of pedometer uploads from uploadPedometerState and updateDeviceAlias; both
   * outcomes are only logged.
   */
  public ResponseListener<PedometerRequest> pedometerUpdateListener =
      new ResponseListener<PedometerRequest>() {
        @Override
        public void onResponse(PedometerRequest response) {
          RemoteLogger.logInfo(TAG, "Update pedometer success");
        }

        @Override
        public void onErrorResponse(VolleyError error) {
          RemoteLogger.logInfo(TAG, "Update pedometer error");
        }
      };
  public ResponseListener<ProfileResponse> profileUpdateListener =
      new ResponseListener<ProfileResponse>() {
        @Override
        public void onResponse(ProfileResponse response) {
          // Copies the server's update time into the local profile, so the next wearing-position
          // upload sends the timestamp the server last returned.
          profile.setUpdatedAt(response.profile.getUpdatedAt());
          profileManager.setProfile(profile);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
          RemoteLogger.logInfo(TAG, "Upload profile error");
        }
      };
  public ResponseListener<SettingsResponse> settingsUpdateListener =
      new ResponseListener<SettingsResponse>() {
        @Override
        public void onResponse(SettingsResponse response) {
        }

        @Override
        public void onErrorResponse(VolleyError error) {
          RemoteLogger.logInfo(TAG, "Upload settings error");
        }
      };
  private SyncManager.SyncListener syncListener = new SyncManager.SyncListener() {
    @Override
    public void onSyncStart(String serialNumber) {
      RemoteLogger.logDebug(TAG, "onOtaEnd");
      if (mainCard != null) {
        mainCard.setOtaInProgress(false);
      }
    }

    @Override
    public void onSyncComplete(String serialNumber) {
      RemoteLogger.logDebug(TAG, "onOtaStart");
      if (mainCard != null) {
        mainCard.setOtaInProgress(true);
      }
    }

    @Override
    public void onSyncFailed(String serialNumber) {
      RemoteLogger.logDebug(TAG, "onSyncStart");
      onSyncingStateChanged(true, serialNumber);
    }

    // Forwards the interruptible flag to the current main card, if cards have been built.
    @Override
    public void onFlag(String serialNumber, boolean value) {
      RemoteLogger.logInfo(TAG, "onInterruptableStateChanged interruptable: " + value);
      if (mainCard != null) {
        mainCard.setInterruptable(value);
      }
    }

    // Status 2 clears the sync-all request and ends the syncing state. Status 0 ends it but keeps
    // the request, so onSyncingStateChanged can chain to the next device. Status 16 for a VP
    // serial removes that pedometer and reloads. Any other status clears the request, ends syncing
    // and re-enables the controls.
    @Override
    public void onStatus(String serialNumber, int status) {
      RemoteLogger.logInfo(TAG, "onSyncEnd " + status);
      if (status == 2) {
        SyncScheduler.getInstance().setSyncAllRequested(false);
        onSyncingStateChanged(false, serialNumber);
      } else if (status == 0) {
        onSyncingStateChanged(false, serialNumber);
      } else if (status == 16 && DeviceModelChecks.isVP(serialNumber)) {
        SyncScheduler.getInstance().setSyncAllRequested(false);
        Pedometer pedometer = PedometerRepository.getInstance().getPedometerBySerial(serialNumber);
        String deviceAlias = pedometer.getDeviceAlias();
        // The toast text is the vapor_has_been_removed string with the device alias formatted in;
        // getActivity must be non-null here.
        Toast
            .makeText(getActivity(),
                String.format(getActivity().getResources().getString(R.string.vapor_has_been_removed), deviceAlias),
                Toast.LENGTH_SHORT)
            .show();
        PedometerRepository.getInstance().deletePedometer(pedometer);
        // The reload rebuilds every card list, so the deleted device's cards disappear.
        new LoadDataTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      } else {
        SyncScheduler.getInstance().setSyncAllRequested(false);
        onSyncingStateChanged(false, serialNumber);
        enableSyncControls();
      }
    }
  };
  /**
   * Sync times collected while a sync ends; flushPendingSyncTimes shows the latest one and empties
   * the list.
   */
  private List<Long> pendingSyncTimes = new ArrayList<>();
  /**
   * Posts a task to the fragment's view that runs 500 ms later and shows the activity-tagging
   * tutorial, but only when the current pedometer then has an SV0EZ serial and an
   * ActivityTaggingSettings card exists; with no view, nothing is posted.
   */
  private Runnable scrollToHighlightActivityCard = new Runnable() {
    public void run() {
      final View layout = getView();
      if (layout == null) {
        return;
      }
      layout.postDelayed(new Runnable() {
        @Override
        public void run() {
          // Checked when the delayed task runs, not when it was posted, so a device change during
          // the delay is seen.
          if (!(currentPedometer != null && DeviceModelChecks
              .isSV0EZ(currentPedometer.getSerialNumber()))) {
            return;
          }
          ActivityTaggingSettings activityTaggingSettings = null;
          for (SettingsCardController controller : cards) {
            if (controller instanceof ActivityTaggingSettings) {
              activityTaggingSettings = (ActivityTaggingSettings) controller;
              break;
            }
          }
          if (activityTaggingSettings == null) {
            return;
          }
          activityTaggingSettings.showTutorialIfNeeded();
        }
      }, 500);
    }
  };
  /**
   * Re-tints the add-device icon with the skin's colours after a skin change; nothing happens
   * while the fragment is detached.
   */
  private SkinChangeListener skinListener = new SkinChangeListener() {

    @Override
    public void onSkinChanged(ResourceResolver resolver) {
      RemoteLogger.logDebug(TAG, "onSkinChanged");
      if (getActivity() == null) {
        RemoteLogger.logDebug(TAG, "Fragment not attached");
        return;
      }
      tintMenuIcon(true);
    }
  };

  /**
   * The flag is only read in onViewCreated, where it makes the connected device run isValid.
   */
  public static DeviceCardsFragment newInstance(boolean showConnectionNotification) {
    Bundle bundle = new Bundle();
    bundle.putBoolean(CONNECTION_NOTIFICATION, showConnectionNotification);
    final DeviceCardsFragment fragment = new DeviceCardsFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Android throws IllegalArgumentException when unregistering a receiver that is not registered,
   * so the flag is checked first.
   */
  private void unregisterTimeTickReceiver() {
    if (receiverRegistered) {
      activity2.unregisterReceiver(timeTickReceiver);
      receiverRegistered = false;
    }
  }

  /**
   * Shows the newest of the collected times and empties the list; an empty list leaves the label
   * untouched. Example: pending times 1000 and 1500 show the label for 1500.
   */
  private void flushPendingSyncTimes() {
    if (CollectionUtils.isNotEmpty(pendingSyncTimes)) {
      long latestSyncTime = getLatestSyncTime(pendingSyncTimes);
      SyncTimeDisplay.getInstance()
          .show(NetworkUtils.formatLastSyncTime((int) latestSyncTime, getContext()));
      pendingSyncTimes.clear();
    }
  }

  /**
   * Sends only the changed pedometer fields, bracketed by serverId first and updatedAt last in
   * insertion order. Values are read from currentPedometer, so saveEditingPedometer must already
   * have applied the edits, as PendingSyncTask does. Example: only the clock changed gives
   * {serverId, clockState, updatedAt}. Returns whether anything was sent.
   */
  private boolean uploadPedometerState() {
    boolean hasChanges = hasPedometerChanges();
    if (hasChanges) {
      Map<String, Object> fieldsToUpdate = new LinkedHashMap<>();
      fieldsToUpdate.put("serverId", currentPedometer.getServerId());
      if (editState.hasClockChanged()) {
        fieldsToUpdate.put("clockState", currentPedometer.getClockState());
      }
      if (editState.hasGoalChanges()) {
        fieldsToUpdate.put("bookmarkState", currentPedometer.getBookmarkState());
      }
      if (editState.hasStateChanged()) {
        fieldsToUpdate.put("callAlert", currentPedometer.isCallAlert());
      }
      fieldsToUpdate.put("updatedAt", currentPedometer.getUpdatedAt());

      pedometerManager.uploadData(pedometerUpdateListener, fieldsToUpdate);
    }
    return hasChanges;
  }

  /**
   * Uses hasNameChanged as the wearing-position change test. The new value is upper-cased with the
   * default locale, written to the local profile and then sent with the profile's current
   * updatedAt; currentState.wearingPosition must be non-null when a change is reported.
   */
  private boolean saveWearingPosition() {
    boolean hasChanges = hasWearingPositionChanges();
    if (hasChanges) {
      Map<String, Object> fieldsToUpdate = new LinkedHashMap<>();
      String newPosition = editState.currentState.wearingPosition.toUpperCase(Locale.getDefault());
      fieldsToUpdate.put("wearingPosition", newPosition);
      fieldsToUpdate.put("updatedAt", profile.getUpdatedAt());
      profile.setWearingPosition(newPosition);
      profileManager.setProfile(profile);
      profileManager.updateProfileFieldsOnServer(profileUpdateListener, fieldsToUpdate);
    }
    return hasChanges;
  }

  /**
   * Works on a copy of the current settings, applies each changed group to it and to the upload
   * map, stamps both with the current time in seconds, then replaces the field, stores locally and
   * sends the map. Example: only lap counting toggled gives {lap_counting_state, timestamp}. Pool
   * length and its unit are always sent together.
   */
  private boolean saveSettings() {
    boolean hasChanges = hasSettingsChanges();
    if (hasChanges) {
      final Settings newSettings =
          new Settings(settings);
      Map<String, Object> fieldsToUpdate = new LinkedHashMap<>();
      if (editState.hasUnitChanges()) {
        int defaultTripleTap = editState.currentState.defaultTripleTap;
        newSettings.setDefaultTripleTap(defaultTripleTap);
        fieldsToUpdate.put("default_triple_tap", defaultTripleTap);
      }
      if (editState.hasLapCountingEnabledChanged()) {
        boolean state = editState.currentState.lapCountingSettings.enabled;
        newSettings.setLapCountingState(state);
        fieldsToUpdate.put("lap_counting_state", state);
      }
      if (editState.hasLapSettingsChanged()) {
        int poolLength = editState.currentState.lapCountingSettings.poolLength.value;
        newSettings.setPoolLength(poolLength);
        fieldsToUpdate.put("pool_length", poolLength);

        int poolLengthUnit = editState.currentState.lapCountingSettings.poolLength.unit;
        newSettings.setPoolLengthUnit(poolLengthUnit);
        fieldsToUpdate.put("pool_length_unit", poolLengthUnit);
      }

      long updatedAt = DateUtil.getNowSeconds();
      newSettings.setTimestamp(updatedAt);
      fieldsToUpdate.put("timestamp", updatedAt);

      settings = newSettings;
      settingsManager.saveSettings(newSettings);
      settingsManager.fetchSettings(settingsUpdateListener, fieldsToUpdate);
    }
    return hasChanges;
  }

  /**
   * Otto delivers this only between the register call in onViewCreated and the unregister call in
   * onDestroyView; every AlertsCard in the current list gets onHide.
   */
  @Subscribe
  public void handleAlarmOff(AlarmEvent event) {
    for (SettingsCardController controller : cards) {
      if (controller instanceof AlertsCard) {
        controller.onHide();
      }
    }
  }

  /**
   * When the data is already loaded and a current pedometer exists, the cards are rebuilt from the
   * fields; otherwise a non-forced load runs on the thread-pool executor.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    if (dataLoaded && currentPedometer != null) {
      loadDevices();
    } else {
      RemoteLogger.logWarning(TAG, "onActivityCreated, start load data");
      new LoadDataTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Requests encoded by startCardActivity carry bit 0x8000. Example: 0x8305 gives card position
    // (0x8305 & 0x7f00) >> 8 = 3 and inner request 0x8305 & 0xff = 5; only the first card at
    // position 3 receives it, and with no match the result is dropped.
    if ((requestCode & 0x8000) == 0x8000) {
      // The current device is re-read from DeviceManager and given to the main card before the
      // card sees the result.
      currentPedometer = DeviceManager.getInstance().getConnectedDevice();
      if (mainCard != null) {
        mainCard.setDevice(currentPedometer);
      }
      // handle card-specific results
      int cardKey = (requestCode & 0x7f00) >> 8;
      int cardRequest = requestCode & 0xff;
      for (SettingsCardController card : cards) {
        if (card.getCardPosition() == cardKey) {
          card.onActivityResult(cardRequest, resultCode, data);
          return;
        }
      }
      return;
    }

    // Both plain request codes reload the data on RESULT_OK; 1 is the code openSetupWizard uses,
    // and other codes are ignored.
    switch (requestCode) {
      case 3:
        if (resultCode == Activity.RESULT_OK) {
          new LoadDataTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        break;
      case 1:
        if (resultCode == Activity.RESULT_OK) {
          new LoadDataTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    activity2 = getActivity();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Singletons are cached once, and the lists start empty so methods that run before the first
    // load see empty lists rather than null.
    deviceManager = DeviceManager.getInstance();
    pedometerManager = PedometerRepository.getInstance();
    profileManager = ProfileManager.getInstance();
    settingsManager = SettingsManager.getInstance();
    this.inactiveCards = new ArrayList<>();
    this.pedometers = new ArrayList<>();
    this.standalonePedometers = new ArrayList<>();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // Clearing first keeps items from earlier inflations out of the menu; on any page other than 2
    // the menu stays empty and addDeviceItem keeps its previous value.
    menu.clear();
    Activity activity = getActivity();

    // the add menu only belongs to the devices tab
    if (activity == null
        || ((HomeStoryActivity) activity).getCurrentPage() != 2) {
      RemoteLogger.logInfo(TAG, "not user visible");
      return;
    }

    inflater.inflate(R.menu.device_add, menu);
    addDeviceItem = menu.findItem(R.id.action_device_add);
    // The add-device item starts disabled while a sync task is active for the current pedometer.
    if (SyncManager.getInstance().hasActiveTask(currentPedometer)) {
      setMenuItemEnabled(false);
    } else {
      setMenuItemEnabled(true);
    }

    // A low battery shows an indefinite snackbar with 10 formatted into the replace_battery text;
    // the action's empty listener is enough because a Material Snackbar dismisses itself when its
    // action is clicked.
    if (isBatteryLow()) {
      snackbar = Snackbar.make(activity.findViewById(android.R.id.content),
          String.format(getString(R.string.replace_battery), 10),
          Snackbar.LENGTH_INDEFINITE);
      snackbar.setAction(R.string.ignore, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
      });

      snackbar.m();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_device, container, false);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    for (SettingsCardController controller : cards) {
      controller.onResume2();
    }
  }

  /**
   * Undoes the registrations made in onViewCreated and loadDevices, so no bus event, progress or
   * sync callback reaches cards whose views are gone.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unregisterTimeTickReceiver();
    BusProvider.bus.unregister(this);
    SyncManager.getInstance().removeListener(syncListener);
    deviceManager.removeProgressListener(this);
    for (SettingsCardController controller : cards) {
      controller.onResume2();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    // The setup wizard is started with request code 1, whose RESULT_OK reloads the device list.
    if (item.getItemId() == R.id.action_device_add) {
      openSetupWizard();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onResume() {
    super.onResume();
    for (SettingsCardController controller : cards) {
      controller.onPause();
    }
  }

  /**
   * bindViews must run before anything that can reach resetCards, since the containers are used
   * there. The bus, progress and sync registrations here are undone in onDestroyView, and the skin
   * listener follows the host activity.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    bindViews(view);
    BusProvider.bus.register(this);
    deviceManager.addProgressListener(this);
    SyncManager.getInstance().addListener(syncListener);
    if (getArguments().getBoolean(CONNECTION_NOTIFICATION)) {
      DeviceProfile device = DeviceManager.getInstance().getConnectedDevice();
      if (device != null) {
        device.isValid();
      }
    }
    SkinSupport.addSkinChangeListener(getActivity(), skinListener);
  }

  /**
   * Becoming visible makes every current card run onShow; becoming hidden saves outstanding edits
   * through onFragmentInvisible.
   */
  @Override
  public void setUserVisibleHint(boolean isUserVisible) {
    super.setUserVisibleHint(isUserVisible);
    if (isUserVisible) {
      for (SettingsCardController controller : cards) {
        controller.onShow();
      }
    } else {
      onFragmentInvisible();
    }
  }

  /**
   * Low means the device reports a battery and its level is below 10; a level of exactly 10 does
   * not count.
   */
  private boolean isBatteryLow() {
    return (currentPedometer != null && currentPedometer.supportsFeature(DeviceFeature.BATTERY) &&
        currentPedometer.getBatteryLevel() < 10);
  }

  /**
   * The device bar is hidden for a single device or no card devices, shows the active device while
   * one list is expanded, and shows all devices otherwise.
   */
  @Override
  public void onTabResumed() {
    super.onTabResumed();
    if (hasSingleDevice() || CollectionUtils.isEmpty(pedometers)) {
      getToolBar().hideDeviceBar();
    } else if (userVisible) {
      getToolBar().showActiveDeviceBar();
    } else {
      getToolBar().showAllDeviceBar();
    }
  }

  /**
   * Picks one of three layouts. The empty state needs no current pedometer, no devices and no
   * standalone profile. hasSingleDevice means exactly one card device and no inactive ones, so its
   * cards show directly. Otherwise each entry of standalonePedometers gets a summary card. The
   * toolbar is touched only while page 2 is shown.
   */
  private void buildInactiveCards() {
    int tab = ((HomeStoryActivity) getActivity()).getCurrentPage();
    if (currentPedometer == null && standalonePedometers.isEmpty() && !isStandalone()) {
      noDeviceLayout.setVisibility(View.VISIBLE);
      inactiveContainer.setVisibility(View.GONE);
      cardsContainer.setVisibility(View.GONE);
      if (tab == 2) {
        getToolBar().hideDeviceBar();
      }
    } else if (hasSingleDevice()) {
      noDeviceLayout.setVisibility(View.GONE);
      inactiveContainer.setVisibility(View.GONE);
      cardsContainer.setVisibility(View.VISIBLE);
      addDeviceCards(pedometers.get(0).getSerialNumber());
      if (tab == 2) {
        getToolBar().hideDeviceBar();
      }
    } else {
      noDeviceLayout.setVisibility(View.GONE);
      if (tab == 2) {
        getToolBar().showAllDeviceBar();
        // On page 2 the all-devices bar is shown first and then hidden again when there are no
        // card devices; otherwise sync is enabled on it.
        if (CollectionUtils.isEmpty(pedometers)) {
          getToolBar().hideDeviceBar();
        } else {
          getToolBar().setEnableSync(true);
        }
      }
      // Each summary card wraps its content and gets a top margin of the device_card_margin_9
      // dimension.
      LinearLayout.LayoutParams layoutParams =
          new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.setMargins(0,
          getResources().getDimensionPixelSize(R.dimen.device_card_margin_9),
          0, 0);
      for (DeviceProfile device : standalonePedometers) {
        // Summary cards share cardCallback with the main cards and show a battery only when the
        // device supports it.
        DeviceInfoPresenter card = new DeviceInfoPresenter(activity2, this, cardCallback, device);
        card.setHasBattery(device.supportsFeature(DeviceFeature.BATTERY));
        inactiveCards.add(card);
        inactiveContainer.addView(card.getCard(), layoutParams);
      }
      inactiveContainer.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Clears every card, view and the old edit state, then creates a new SettingsDiff before
   * buildCards, which writes the baseline into its baseState. Because the cards are new, an
   * ongoing sync task is re-applied to them afterwards.
   */
  private void resetCards() {
    editState = null;
    cards.clear();
    mainCard = null;
    cardsContainer.removeAllViews();
    inactiveCards.clear();
    inactiveContainer.removeAllViews();
    noDeviceLayout.setVisibility(View.GONE);

    editState = new SettingsDiff();
    buildCards(editState.baseState);
    buildInactiveCards();

    // Nothing is re-applied when only a standalone device is present or no sync task is active for
    // the current pedometer.
    if (isStandaloneOnly() || !SyncManager.getInstance().hasActiveTask(currentPedometer)) {
      return;
    }
    // When isSyncFinished reports true the main card is put into its OTA state; otherwise the
    // syncing state is re-sent for the current serial, or for null when there is no current
    // pedometer.
    if (SyncManager.getInstance().isSyncFinished(currentPedometer)) {
      RemoteLogger.logDebug(TAG, "Currently OTA-ing, so update the OTA state of device info card.");
      if (mainCard != null) {
        mainCard.setOtaInProgress(true);
      }
    } else {
      RemoteLogger.logDebug(TAG, "Currently syncing, so let's notify the syncing state.");
      onSyncingStateChanged(true,
          currentPedometer != null ? currentPedometer.getSerialNumber() : null);
    }
  }

  /**
   * Returns the first card device whose pedometer is a Vapor device, or null; used to chain a
   * sync-all request to that device.
   */
  private DeviceProfile findVaporPedometer() {
    for (DeviceProfile device : pedometers) {
      if (device.getPedometer().isVaporDevice()) {
        return device;
      }
    }
    return null;
  }

  /**
   * True only with exactly one card device and no inactive ones, because standalonePedometers
   * holds the card devices first; both lists empty gives false.
   */
  public boolean hasSingleDevice() {
    return pedometers != null && pedometers.size() == 1 && standalonePedometers.size() == 1;
  }

  /**
   * Reads the loaded profile, so it must not be called before the first load has been applied.
   */
  private boolean isStandalone() {
    return profile.hasStandalone();
  }

  private boolean isStandaloneOnly() {
    return currentPedometer == null && isStandalone();
  }

  public boolean getUserVisible() {
    return userVisible;
  }

  /**
   * Pedometer-level edits are the clock state, the goal (stored as the tagging bits of the
   * bookmark state) and the call alert.
   */
  private boolean hasPedometerChanges() {
    return editState.hasClockChanged()
        || editState.hasGoalChanges()
        || editState.hasStateChanged();
  }

  /**
   * The wearing-position card's change is detected through hasNameChanged.
   */
  private boolean hasWearingPositionChanges() {
    return editState.hasNameChanged();
  }

  /**
   * Settings-level edits are the default triple tap, the lap-counting switch and the pool length
   * with its unit.
   */
  private boolean hasSettingsChanges() {
    return editState.hasUnitChanges()
        || editState.hasLapCountingEnabledChanged()
        || editState.hasLapSettingsChanged();
  }

  /**
   * True for a current device that is not standalone, Pebble or Vapor; only these go through the
   * cached-address and location checks before a sync.
   */
  private boolean isConnectedDevice() {
    return currentPedometer != null
        && !currentPedometer.isStandaloneDevice()
        && !currentPedometer.getPedometer().isPebbleDevice()
        && !currentPedometer.getPedometer().isVaporDevice();
  }

  /**
   * Collapses back to the summary list. Only the card views are removed; the controllers stay in
   * cardsByDevice, so addDeviceCards can show them again.
   */
  public void resetToDeviceList() {
    userVisible = false;
    inactiveContainer.setVisibility(View.VISIBLE);
    cardsContainer.setVisibility(View.GONE);
    cardsContainer.removeAllViews();
    getToolBar().showAllDeviceBar();
  }

  /**
   * The snackbar is dismissed and name editing ends before changes are collected. With changes and
   * a network, PendingSyncTask saves and uploads them; with no network they stay in editState and
   * are collected again at the next hide, unless a rebuild replaces the diff first.
   */
  private void onFragmentInvisible() {
    if (snackbar != null && snackbar.i()) {
      snackbar.b();
    }

    if (mainCard != null && mainCard.isEditing()) {
      mainCard.exitEditing();
    }

    // Before the first resetCards editState is null and no change is reported.
    boolean hasChanges = editState != null && editState.collectChanges(cards);
    RemoteLogger.logInfo(TAG, "onFragmentInvisible - hasChanges : " + hasChanges);

    if (hasChanges) {
      if (NetworkUtils.isNetworkAvailable()) {
        new PendingSyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      } else {
        RemoteLogger.logWarning(TAG, "no network");
      }
    }
  }

  /**
   * Makes the saved values the new baseline so the same edits are not reported again, then has
   * every card re-bind its data.
   */
  private void onSettingUpdated() {
    RemoteLogger.logInfo(TAG, "onSettingUpdated");
    editState.baseState = editState.currentState.copy();
    for (SettingsCardController card : cards) {
      card.bindCard();
    }
  }

  /**
   * With no current pedometer, no standalone profile and no card devices, the minute receiver is
   * removed and nothing refreshes. Otherwise each card device's main card updates its label, and
   * the overall label shows the latest of the gathered times.
   */
  private void updateLastSyncTimes() {
    if (currentPedometer == null && !isStandalone() && pedometers.size() == 0) {
      unregisterTimeTickReceiver();
      return;
    }
    List<Long> syncTimes = new ArrayList<>();
    for (DeviceProfile dp : pedometers) {
      // A null entry maps to the "standAlone" key that buildCards uses for the standalone list.
      String serial = "standAlone";
      if (dp != null) {
        serial = dp.getSerialNumber();
      }
      List<SettingsCardController> cardControllers = cardsByDevice.get(serial);
      if (cardControllers != null && !cardControllers.isEmpty()) {
        MainDeviceCard card = (MainDeviceCard) cardControllers.get(0);
        card.updateSyncTime();
      }
    }
    // A single device's time comes from the connected device, or from the profile's standalone
    // time when none is connected; otherwise each summary card refreshes and contributes its own
    // time.
    if (hasSingleDevice()) {
      DeviceProfile cDevice = DeviceManager.getInstance().getConnectedDevice();
      if (cDevice == null) {
        if (profile.hasStandalone()) {
          syncTimes.add(profile.getStandaloneLastSyncTime());
        }
      } else {
        syncTimes.add(cDevice.getLastSuccessfulSyncTime());
      }
    } else {
      for (SettingsCardController controller : inactiveCards) {
        DeviceInfoPresenter card = (DeviceInfoPresenter) controller;
        card.refreshLastSyncTime();
        DeviceProfile json = controller.getSession();
        // Standalone summary cards take their time from the profile rather than from a pedometer.
        syncTimes.add(json.isStandaloneDevice() ? profile.getStandaloneLastSyncTime()
            : json.getLastSuccessfulSyncTime());
      }
    }
    if (!syncTimes.isEmpty()) {
      long latestSync = getLatestSyncTime(syncTimes);
      SyncTimeDisplay.getInstance()
          .show(NetworkUtils.formatLastSyncTime((int) latestSync, getContext()));
    }
  }

  public void openSetupWizard() {
    startActivityForResult(SetupWizardActivity.createScreen3Or4Intent(activity2, false), 1);
  }

  /**
   * Registers on activity2, the host activity, so the receiver lasts until
   * unregisterTimeTickReceiver is called on the same context.
   */
  private void registerTimeTickReceiver() {
    // prevent receiving TIME_TICK intent multiple times
    if (!receiverRegistered) {
      activity2.registerReceiver(timeTickReceiver,
          new IntentFilter(Intent.ACTION_TIME_TICK));
      receiverRegistered = true;
    }
  }

  /**
   * Cards are rebuilt first. The minute receiver is registered only when a current pedometer or a
   * standalone profile gives a time to show, and Google Fit recording starts when the standalone
   * profile is the only source.
   */
  private void loadDevices() {
    resetCards();
    boolean isSA = isStandalone();
    if (currentPedometer != null || isSA) {
      registerTimeTickReceiver();
    }
    if (currentPedometer == null && isSA) {
      GoogleFitManager.getInstance(getActivity()).startRecording();
    }
  }

  /**
   * Also clears the sync-all request, which stops any further chained sync in
   * onSyncingStateChanged.
   */
  private void enableSyncControls() {
    getToolBar().setEnableSync(true);
    setMenuItemEnabled(true);
    SyncScheduler.getInstance().setSyncAllRequested(false);
  }

  /**
   * Applies each changed field of currentState to the current pedometer and then stores its
   * pedometer locally; the tagging flag is merged into the existing bookmark state rather than
   * replacing it. currentPedometer must be non-null.
   */
  private void saveEditingPedometer() {
    RemoteLogger.logInfo(TAG, "saveEditingPedometer isClockStateChanged : "
        + editState.hasClockChanged() + "clockState : " + editState.currentState.clockState);
    if (editState.hasClockChanged()) {
      currentPedometer.setClockState(editState.currentState.clockState);
    }
    if (editState.hasGoalChanges()) {
      int tag = getTaggingMode(editState.currentState.activityTaggingEnabled);
      currentPedometer.setBookmarkState(tag);
    }
    if (editState.hasStateChanged()) {
      currentPedometer.setCallAlert(editState.currentState.callAlert);
    }
    pedometerManager.savePedometer(currentPedometer.getPedometer());
  }

  /**
   * Enabled items use the skin's menuIcon colour and disabled ones home_grey; before the menu is
   * inflated addDeviceItem is null and nothing changes.
   */
  private void tintMenuIcon(boolean enabled) {
    if (addDeviceItem != null) {
      int enabledColor = SkinSupport.getColor(getActivity(), R.color.menuIcon);
      int color = !enabled ? SkinSupport.getColor(getActivity(), R.color.home_grey) : enabledColor;
      Drawable drawable = DrawableTinter.tint(addDeviceItem.getIcon(), color);
      addDeviceItem.setIcon(drawable);
    }
  }

  /**
   * Enabled state and tint are changed together so the icon matches whether it can be tapped.
   */
  private void setMenuItemEnabled(boolean enabled) {
    MenuItem item = addDeviceItem;
    if (item != null) {
      item.setEnabled(enabled);
      tintMenuIcon(enabled);
    }
  }

  private void bindViews(View root) {
    scrollCards = (ScrollView) root.findViewById(R.id.scroll_cards);
    cardsContainer = (ViewGroup) root.findViewById(R.id.cards_container);
    inactiveContainer = (LinearLayout) root.findViewById(R.id.inactive_device_container);
    noDeviceLayout = (LinearLayout) root.findViewById(R.id.no_device_layout);
  }

  /**
   * Appends the device's card views in list order; the serial number must have an entry in
   * cardsByDevice.
   */
  private void addDeviceCards(String serialNumber) {
    List<SettingsCardController> cardList = cardsByDevice.get(serialNumber);
    for (SettingsCardController card : cardList) {
      SettingsCard cardView = card.getCard();
      cardsContainer.addView(cardView);
    }
  }

  /**
   * Builds a new cardsByDevice map. A standalone device gets a main card and an action card with
   * no device in the shared cards list. A Vapor device gets its own main, action and serial-number
   * list. Any other device gets the full list, built from currentPedometer rather than the loop
   * variable, and the baseline values of its settings are written into inputState.
   */
  private void buildCards(SettingsState inputState) {
    cardsByDevice = new HashMap<String, List<SettingsCardController>>();
    for (DeviceProfile device : pedometers) {
      if (device == null) {
        continue;
      }
      if (device.isStandaloneDevice()) {
        mainCard = new MainDeviceCard(activity2, this, cardCallback, device);
        DeviceActionSettings actionCard = new DeviceActionSettings(activity2, this);
        actionCard.setDevice(null);
        cards.add(mainCard);
        cards.add(actionCard);
        // The standalone list is the shared cards list itself, so later additions to cards also
        // appear under this key.
        cardsByDevice.put("standAlone", cards);
      } else if (device.getPedometer().isVaporDevice()) {
        List<SettingsCardController> vaporCardList = new ArrayList<>();
        MainDeviceCard mainDeviceCard = new MainDeviceCard(activity2, this, cardCallback, device);
        mainDeviceCard.setSyncCallback(cardListener);
        DeviceActionSettings actionCard = new DeviceActionSettings(activity2, this);
        actionCard.setDevice(device);
        ClockSerialCard clockSerialCard = new ClockSerialCard(activity2, this);
        clockSerialCard.setShowSerialNumber(true);
        clockSerialCard.setSerialNumber(
            String.format(activity2.getResources().getString(R.string.serial_number), device.getSerialNumber()));
        vaporCardList.add(mainDeviceCard);
        vaporCardList.add(actionCard);
        vaporCardList.add(clockSerialCard);
        cardsByDevice.put(device.getSerialNumber(), vaporCardList);
      } else {
        // The main card of a full list is built for currentPedometer, which must be non-null for
        // such a device.
        mainCard = new MainDeviceCard(activity2, this, cardCallback, currentPedometer);
        mainCard.setShowBattery(currentPedometer.supportsFeature(DeviceFeature.BATTERY));
        mainCard.setSyncCallback(cardListener);
        cards.add(mainCard);
        if (currentPedometer.supportsFeature(DeviceFeature.WEARING_POSITION)) {
          String position = profileManager.getProfile().getWearingPosition();
          // Baselines are written only for cards that are built, so a setting without a card keeps
          // its default in baseState.
          inputState.wearingPosition = position;
          WearingPositionSetting wearingPositionCard =
              new WearingPositionSetting(activity2, this, position);
          cards.add(wearingPositionCard);
        }

        if (DeviceAliasUtils.canTagActivity(currentPedometer)) {
          boolean isActivityTaggingEnabled =
              TaggingUtils.isTaggingEnabled(currentPedometer.getBookmarkState());
          int tapSetting = settings.getDefaultTripleTap();
          inputState.activityTaggingEnabled = isActivityTaggingEnabled;
          inputState.defaultTripleTap = tapSetting;

          ActivityTaggingSettings taggingSettings =
              new ActivityTaggingSettings(activity2, this,
                  currentPedometer.getFeatureSummary(activity2, DeviceFeature.ACTIVITY_TAGGING),
                  currentPedometer.getFeatureSummary(activity2, DeviceFeature.LAP_COUNTING),
                  isActivityTaggingEnabled, tapSetting, this);

          // Lap-counting controls join the tagging card when the device has the feature or the
          // capability; the baseline pairs the stored switch and pool length with the device's
          // countdown timer values.
          if (currentPedometer.supportsFeature(DeviceFeature.LAP_COUNTING)
              || currentPedometer.getCapabilities().supportsLapCounting()) {
            boolean lapCountingState = settings.getLapCountingState();
            PoolLengthMeasurement poolLength =
                new PoolLengthMeasurement(settings.getPoolLength(),
                    settings.getPoolLengthUnit());
            inputState.lapCountingSettings =
                new LapCountingSettings(lapCountingState,
                    poolLength,
                    new LapCountingSettings.CountdownTimerSettings(
                        currentPedometer.isCountDownEnabled(),
                        currentPedometer.getCountDownSecs()));

            taggingSettings.setLapCountingSettings(true, inputState.lapCountingSettings);
          }
          cards.add(taggingSettings);
        }
        boolean supportsSmartGoal = currentPedometer.supportsFeature(DeviceFeature.MOVE);
        boolean needAlarmSettings = currentPedometer.supportsFeature(DeviceFeature.ALARM);
        // The plain notification card is suppressed whenever AppNotificationManager supports the
        // device, so at most one of the two notification options is passed to AlertsCard.
        boolean needSyncSettings = AppNotificationManager.isFeatureSupported(currentPedometer);
        boolean needNotificationSettings = currentPedometer.supportsFeature(DeviceFeature.NOTIFICATION)
            && !needSyncSettings;
        boolean needCallAlert = currentPedometer.isEditable();
        if (supportsSmartGoal || needAlarmSettings || needNotificationSettings
            || needSyncSettings || needCallAlert) {
          // The call-alert baseline is recorded only when an AlertsCard exists to edit it.
          inputState.callAlert = currentPedometer.isCallAlert();
          AlertsCard alertsCard =
              new AlertsCard(activity2,
                  this,
                  supportsSmartGoal,
                  needAlarmSettings,
                  needNotificationSettings,
                  needSyncSettings,
                  needCallAlert);

          cards.add(alertsCard);
        }

        boolean needGfSettings = currentPedometer.supportsFeature(DeviceFeature.G_FORCE);
        if (needGfSettings) {
          GForceCard gForceCard = new GForceCard(activity2, this);
          cards.add(gForceCard);
        }

        // Button cards need the BUTTON feature and KitKat or later; devices whose settings support
        // button mapping get the mapping presenter, the rest the command settings.
        if (currentPedometer.supportsFeature(DeviceFeature.BUTTON) && VersionUtils.isKitKatOrLater()) {
          if (currentPedometer.getSettings().supportsButtonMapping()) {
            ButtonMappingPresenter buttonAppCard =
                new ButtonMappingPresenter(activity2, this, this);
            cards.add(buttonAppCard);
          } else {
            ButtonCommandsSettings buttonSettings = new ButtonCommandsSettings(activity2, this);
            cards.add(buttonSettings);
          }
        }

        if (currentPedometer.supportsFeature(DeviceFeature.CALIBRATION)) {
          CalibrationSettingsItem calibrateCard =
              new CalibrationSettingsItem(activity2, this, currentPedometer.getSerialNumber());
          cards.add(calibrateCard);
        }

        boolean needClock = currentPedometer.supportsFeature(DeviceFeature.CLOCK);
        boolean needSerialNumber = currentPedometer.supportsFeature(DeviceFeature.SERIAL_NUMBER);
        if (needClock || needSerialNumber) {
          ClockSerialCard clockSerialCard =
              new ClockSerialCard(activity2, this);
          if (needClock) {
            int clockState = currentPedometer.getClockState();
            inputState.clockState = clockState;
            clockSerialCard.setShowClock(true);
            clockSerialCard.setClockState(clockState);
          }
          if (needSerialNumber) {
            clockSerialCard.setShowSerialNumber(true);
            clockSerialCard.setSerialNumber(
                String.format(activity2.getResources().getString(R.string.serial_number),
                    currentPedometer.getSerialNumber()));
          }
          cards.add(clockSerialCard);
        }
        DeviceActionSettings actionCard = new DeviceActionSettings(activity2, this);
        actionCard.setDevice(currentPedometer);
        if (currentPedometer.supportsFeature(DeviceFeature.SHOW_DEVICE)) {
          actionCard.setShowDevice(true);
          actionCard.setShowDeviceDescription(getString(currentPedometer.getShowDeviceTitleRes()));
        }

        cards.add(actionCard);

        // Positions start at 1 and follow list order, for example main card 1, alerts 2, action 3;
        // startCardActivity puts this number into bits 8 to 14 of the request code, so at most 127
        // positions can be told apart.
        int idx = 1;
        for (SettingsCardController card : cards) {
          card.setCardPosition(idx++);
        }
        cardsByDevice.put(currentPedometer.getSerialNumber(), cards);
      }
    }
  }

  /**
   * Returns the current bookmark state with the tagging flag set or cleared by TaggingUtils;
   * currentPedometer must be non-null.
   */
  private int getTaggingMode(boolean enable) {
    return TaggingUtils.applyTaggingEnabled(currentPedometer.getBookmarkState(), enable);
  }

  @Override
  public DeviceProfile getCurrentDevice() {
    return currentPedometer;
  }

  /**
   * A back press while the main card's name is being edited only ends editing and is reported as
   * consumed.
   */
  @Override
  public boolean handleBackPress() {
    if (mainCard != null && mainCard.isEditing()) {
      mainCard.exitEditing();
      return true;
    }

    return false;
  }

  /**
   * Every card in the current list receives the result unchanged; cards must ignore request codes
   * that are not their own.
   */
  @Override
  public void onActivityResultForCards(int requestCode, int resultCode, Intent data) {
    for (SettingsCardController card : cards) {
      card.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * The inner request code must fit in 8 bits and the position in 7. Example: position 2 with
   * request 10 gives 0x8000 | 0x200 | 0x0A = 0x820A, which onActivityResult splits back into 2 and
   * 10.
   */
  @Override
  public void startCardActivity(SettingsCardController card, Intent intent, int requestCode) {
    // high bit marks a card request, bits 8-14 carry the card position
    startActivityForResult(intent, 0x8000 | (card.getCardPosition() << 8) | requestCode);
  }

  /**
   * Values 0 and 1 notify DeviceSyncController and reload, 1 with a forced sync after the load; 3
   * only notifies; any other value is ignored.
   */
  @Override
  public void onProgress(int progress) {
    switch (progress) {
      case 0:
        DeviceSyncController.onDeviceStateChanged(activity2);
        new LoadDataTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        break;
      case 1:
        DeviceSyncController.onDeviceStateChanged(activity2);
        new LoadDataTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        break;
      case 3:
        DeviceSyncController.onDeviceStateChanged(activity2);
        break;
    }
  }

  private void onSyncingStateChanged(boolean syncing, String currentSync) {
    RemoteLogger.logInfo(TAG, "onSyncingStateChanged - serialNumber : " + currentSync);
    // Sync and add-device are disabled while syncing and re-enabled when it ends.
    getToolBar().setEnableSync(!syncing);
    setMenuItemEnabled(!syncing);
    // Only the syncing device's main card is marked; a null serial finds no list here.
    List<SettingsCardController> cardControllers = cardsByDevice.get(currentSync);
    if (CollectionUtils.isNotEmpty(cardControllers)) {
      RemoteLogger.logInfo(TAG, "setCurrentSync : " + currentSync);
      MainDeviceCard mainCard = (MainDeviceCard) cardControllers.get(0);
      mainCard.setSyncing(syncing);
    }

    // Every card of every card device learns the syncing state, not just the device being synced.
    for (DeviceProfile cardPedometer : pedometers) {
      if (cardPedometer == null) {
        continue;
      }
      cardControllers = cardsByDevice.get(cardPedometer.getSerialNumber());
      if (cardControllers == null) {
        continue;
      }
      for (SettingsCardController card : cardControllers) {
        card.onSelectedChanged(syncing);
      }
    }
    Pedometer bPedo = null;
    // When a sync ends while sync-all is requested, the next device is chosen: a Vapor device if
    // the finished sync was not Vapor or had no serial, else the standalone card when the current
    // device is standalone. With no next device the controls are re-enabled.
    if (!syncing) {
      if (SyncScheduler.getInstance().isSyncAllRequested()) {
        DeviceProfile device = findVaporPedometer();
        if (currentSync == null) {
          if (device != null) {
            cardControllers = cardsByDevice.get(device.getSerialNumber());
            if (CollectionUtils.isNotEmpty(cardControllers)) {
              MainDeviceCard mainDeviceCard = (MainDeviceCard) cardControllers.get(0);
              mainDeviceCard.startPendingSync();
            }
          } else {
            enableSyncControls();
          }
        } else {
          // The finished serial must be known to the repository here, since isVaporDevice is
          // called on the returned pedometer.
          if (!PedometerRepository.getInstance().getPedometerBySerial(currentSync).isVaporDevice()
              && device != null) {
            cardControllers = cardsByDevice.get(findVaporPedometer().getSerialNumber());
            if (CollectionUtils.isNotEmpty(cardControllers)) {
              MainDeviceCard mainDeviceCard = (MainDeviceCard) cardControllers.get(0);
              mainDeviceCard.startPendingSync();
            } else {
              enableSyncControls();
            }
          } else {
            if (isStandalone() && currentPedometer instanceof StandalonePedometer) {
              cardControllers = cardsByDevice.get("standAlone");
              if (CollectionUtils.isNotEmpty(cardControllers)) {
                MainDeviceCard mainDeviceCard = (MainDeviceCard) cardControllers.get(0);
                mainDeviceCard.startPendingSync();
              } else {
                enableSyncControls();
              }
            } else {
              enableSyncControls();
            }
          }
        }
      } else {
        enableSyncControls();
      }

      // The finished device's main card gets its new time: the standalone time from the profile,
      // or for a serial the repository's fresh pedometer is set into the card's session before the
      // label and device info refresh.
      if (currentSync == null && isStandalone()) {
        if (mainCard != null) {
          mainCard.updateSyncTime();
          pendingSyncTimes.add(profile.getStandaloneLastSyncTime());
        }
      } else if (currentSync != null) {
        bPedo = pedometerManager.getPedometerBySerial(currentSync);
        if (bPedo != null) {
          cardControllers = cardsByDevice.get(currentSync);
          if (CollectionUtils.isNotEmpty(cardControllers)) {
            MainDeviceCard card = (MainDeviceCard) cardControllers.get(0);
            DeviceProfile json = card.getSession();
            json.setPedometer(bPedo);
            card.updateSyncTime();
            card.refreshDeviceInfo();
            long syncTime = json.getLastSuccessfulSyncTime();
            pendingSyncTimes.add(syncTime);
          }
        }
      }
    }
    // Summary cards for the synced serial get the fresh pedometer, and once syncing ends each
    // contributes its time, so the flushed label reflects the newest sync of any device.
    for (SettingsCardController card : inactiveCards) {
      DeviceProfile json = card.getSession();
      if (json.getSerialNumber().equals(currentSync) && bPedo != null) {
        card.getSession().setPedometer(bPedo);
      }
      if (!syncing) {
        long syncTime = json.isStandaloneDevice() ? profile.getStandaloneLastSyncTime()
            : json.getLastSuccessfulSyncTime();
        pendingSyncTimes.add(syncTime);
      }

      card.onSelectedChanged(syncing);
    }

    if (!syncing) {
      flushPendingSyncTimes();
    }
  }

  public void scrollCardsBy(int dx, int dy) {
    scrollCards.scrollBy(dx, dy);
  }

  /**
   * Commits the name typed into the device's main card. With a non-null alias that differs: a
   * blank name restores the old one, otherwise the alias is set, stored and uploaded and the
   * matching summary card renamed. Example: alias "Tracker" and edited "   " restores "Tracker".
   */
  private void updateDeviceAlias(DeviceProfile device) {
    Map<String, Object> fieldsToUpdate = new LinkedHashMap<>();
    List<SettingsCardController> cardControllers =
        cardsByDevice.get(device.getSerialNumber());
    if (CollectionUtils.isEmpty(cardControllers)) {
      return;
    }

    MainDeviceCard deviceCard = (MainDeviceCard) cardControllers.get(0);
    String name = deviceCard.getEditedName();
    DeviceInfoPresenter card = null;
    for (SettingsCardController controller : inactiveCards) {
      if (controller.getSession().getSerialNumber().equals(device.getSerialNumber())) {
        card = (DeviceInfoPresenter) controller;
        break;
      }
    }

    if (device != null && device.getDeviceAlias() != null
        && !device.getDeviceAlias().equals(name)) {
      if (!TextUtils.isEmpty(name.trim())) {
        device.setDeviceAlias(name);
        fieldsToUpdate.put("deviceAlias", name);
        // At this call the map holds only deviceAlias; serverId and updatedAt are added afterwards
        // for the upload.
        device.getPedometer().update(device.getServerId(), fieldsToUpdate);
        fieldsToUpdate.put("serverId", device.getServerId());
        fieldsToUpdate.put("updatedAt", device.getUpdatedAt());
        pedometerManager.uploadData(pedometerUpdateListener, fieldsToUpdate);
        if (card != null) {
          card.setDeviceName(name);
        }
      } else {
        deviceCard.restoreName();
      }
    }
  }

  /**
   * When the device can tag activities but not in the stored default triple-tap mode, a copy with
   * mode 1 and a new timestamp is stored, sent and returned; otherwise the same settings object
   * comes back.
   */
  public Settings resolveTagSettings(DeviceProfile profile, Settings currentSettings) {
    if (DeviceAliasUtils.canTagActivity(profile) && !profile.supportsMode(currentSettings.getDefaultTripleTap())) {
      RemoteLogger.logDebug(TAG, "Old tagging type is " + currentSettings.getDefaultTripleTap()
          + " but not supported by current device, reset to RUNNING");
      Settings newSettings = new Settings(currentSettings);
      newSettings.setDefaultTripleTap(1);
      Map<String, Object> fieldsToUpdate = new LinkedHashMap<>();
      fieldsToUpdate.put("default_triple_tap", newSettings.getDefaultTripleTap());
      long updatedAt = DateUtil.getNowSeconds();
      newSettings.setTimestamp(updatedAt);
      fieldsToUpdate.put("timestamp", updatedAt);
      settingsManager.saveSettings(newSettings);
      settingsManager.fetchSettings(settingsUpdateListener, fieldsToUpdate);
      return newSettings;
    }
    return currentSettings;
  }

  /**
   * Largest value in the list, starting from 0, so an empty list or only negative values gives 0.
   * Example: 100, 250 and 180 give 250.
   */
  private long getLatestSyncTime(List<Long> syncTimes) {
    long latestTime = 0;
    for (long recorded : syncTimes) {
      latestTime = Math.max(latestTime, recorded);
    }
    return latestTime;
  }

  /**
   * Reads everything in doInBackground and applies it on the main thread in onPostExecute, which
   * replaces the device lists, settings and profile and then rebuilds the cards.
   */
  private class LoadDataTask extends AsyncTask<Void, Void, LoadResult> {

    /**
     * Makes onPostExecute run the permission block even after the first load and start a manual
     * sync once cards are built.
     */
    private boolean forceSync;
    /**
     * Optional callback run at the end of onPostExecute.
     */
    private Runnable onLoaded;
    /**
     * Set when onPreExecute showed the activity's progress, so only that case hides it again.
     */
    private boolean showsProgress;

    public LoadDataTask(boolean forceSync) {
      this(forceSync, null);
    }

    public LoadDataTask(boolean forceSync, Runnable onLoaded) {
      this.forceSync = forceSync;
      this.onLoaded = onLoaded;
    }

    /**
     * Server pedometers are split by isCurrent; if several are current, all get card lists but the
     * last one becomes the current device. Every server pedometer's sync time is collected for the
     * overall label.
     */
    @Override
    protected LoadResult doInBackground(Void... params) {
      LoadResult result = new LoadResult();
      result.syncTimes = new ArrayList<Long>();

      result.profile = profileManager.getProfile();
      result.settings = settingsManager.getCurrentSettings();

      List<Pedometer> serverPedometers = pedometerManager.getServerPedometers();
      List<Pedometer> currentPedometers = new ArrayList<>();
      List<Pedometer> inactivePedometers = new ArrayList<>();
      Pedometer current = null;
      if (!serverPedometers.isEmpty()) {
        for (Pedometer pedometer : serverPedometers) {
          result.syncTimes.add(pedometer.getLastSuccessfulSyncedTime());
          if (pedometer.isCurrent()) {
            currentPedometers.add(pedometer);
            current = pedometer;
          } else {
            inactivePedometers.add(pedometer);
          }
        }
      }
      // Aliases are assigned before devices are created from the pedometers.
      DeviceAliasUtils.assignDeviceAliases(current, inactivePedometers);
      result.currentPedometer = deviceManager.createDevice(current);
      result.cardPedometers = new ArrayList<>();
      for (Pedometer cString : currentPedometers) {
        result.cardPedometers.add(deviceManager.createDevice(cString));
      }
      StandalonePedometer standalonePedometer =
          new StandalonePedometer(getContext());
      // The standalone device takes the current slot when there is no current device or the
      // current one is Vapor, provided the profile has a standalone device.
      if ((result.currentPedometer == null
          || result.currentPedometer.getPedometer().isVaporDevice())
          && result.profile.hasStandalone()) {
        result.syncTimes.add(result.profile.getStandaloneLastSyncTime());
        result.currentPedometer = standalonePedometer;
        result.cardPedometers.add(standalonePedometer);
      }
      result.inactivePedometers = new ArrayList<>();

      // Inactive Vapor devices still get a full card list; other inactive devices only get a
      // summary card.
      for (Pedometer bp : inactivePedometers) {
        if (bp != null && bp.isVaporDevice()) {
          result.cardPedometers.add(deviceManager.createDevice(bp));
        } else {
          result.inactivePedometers.add(deviceManager.createDevice(bp));
        }
      }
      // A standalone device that is not current is listed with the inactive devices.
      if (result.profile.hasStandalone() && !(result.currentPedometer
          instanceof StandalonePedometer)) {
        result.inactivePedometers.add(standalonePedometer);
      }

      // Alarm state is synced in the background only for a valid current device that is neither
      // standalone nor Vapor.
      if (result.currentPedometer != null
          && result.currentPedometer.getPedometer().isValid()
          && !result.currentPedometer.isStandaloneDevice()
          && !result.currentPedometer.getPedometer().isVaporDevice()) {
        AlarmManager.getInstance().syncAlarmState(
            com.obladex.prometheus.service.DeviceManager.getInstance().getDevice(result.currentPedometer.getPedometer()));
      }

      return result;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      RemoteLogger.logInfo(TAG, "start load data");
      // The minute receiver stays off during the load; loadDevices registers it again. The
      // progress indicator is shown only while the devices tab is showing.
      unregisterTimeTickReceiver();
      if (((HomeStoryActivity) activity2)
          .getCurrentPage() == 2) {
        ((HomeStoryActivity) activity2).showProgress();
        showsProgress = true;
      }
    }

    @Override
    protected void onPostExecute(LoadResult result) {
      super.onPostExecute(result);
      // Results arriving after the fragment is detached are not applied.
      if (!isAdded()) {
        return;
      }
      // Each card device is marked ready and copied into standalonePedometers ahead of the
      // inactive ones, the order hasSingleDevice relies on.
      pedometers = new ArrayList<>();
      standalonePedometers = new ArrayList<>();
      pedometers = result.cardPedometers;
      for (DeviceProfile dp : pedometers) {
        dp.setReady(true);
        standalonePedometers.add(dp);
      }

      currentPedometer = result.currentPedometer;
      // Without a current device, or with a standalone one, settings are taken as loaded;
      // otherwise resolveTagSettings may reset an unsupported triple-tap mode first.
      if (currentPedometer == null || currentPedometer.isStandaloneDevice()) {
        RemoteLogger.logInfo(TAG, "Current pedometer is null or standAlone device");
        settings = result.settings;
      } else {
        RemoteLogger.logInfo(TAG, "Current pedometer is " + currentPedometer.getSerialNumber());
        settings = resolveTagSettings(currentPedometer, result.settings);
      }
      profile = result.profile;

      standalonePedometers.addAll(result.inactivePedometers);

      // The permission and quiet-sync checks run on the first load and on every forced load.
      if (!dataLoaded || forceSync) {
        final boolean tryQuietSync = getActivity().getIntent().getBooleanExtra(
            "prometheus.intent.extra.NEED_QUIET_SYNC", false);
        boolean shineDialogShown = false;
        if (isConnectedDevice()) {
          final String address = Preferences.getInstance().getString("device_cache",
              "mac_address" + currentPedometer.getSerialNumber(), null);
          List<String> permissions = PermissionUtil.getMissingLocationPermissions(getContext());
          String serialNumber = currentPedometer.getSerialNumber();
          // The non-short-circuit & evaluates both location checks; the flag becomes true with a
          // valid cached address, or with no missing location permission and location services
          // enabled.
          if (ShineProfileManager.getInstance().isValidAddress(address)
              || (permissions.size() == 0 & SyncManager
              .isLocationServiceEnabled(getContext()))) {
            shineDialogShown = true;
          }
          boolean isMutedAll = AppNotificationManager
              .getInstance().isMuted(serialNumber);
          boolean callEnable = AppNotificationManager
              .getInstance().isEnabledFor(serialNumber, "calls");
          boolean textEnable = AppNotificationManager
              .getInstance().isEnabledFor(serialNumber, "texts");
          boolean isShineDevice = currentPedometer.getPedometer().isShineDevice();
          // Non-short-circuit | evaluates every device-family check.
          boolean isShineFamily = currentPedometer.getPedometer().isFlashDevice()
              | isShineDevice
              | currentPedometer.getPedometer().isFlareDevice();
          boolean needContactPermission = (currentPedometer.getPedometer()
              .isSwarovskiShine() && Preferences.getInstance()
              .isContactPermissionRequired(currentPedometer.getSerialNumber()));
          boolean bypassSyncNotification = Preferences.getInstance()
              .isSyncNotificationBypassed();
          // Phone, SMS and contact permissions are asked only on forced loads or when the bypass
          // flag is set, and only for a Swarovski Shine needing contacts or a non-Shine-family
          // device whose call or text alerts are on and not muted.
          boolean needCheckPermissions = forceSync | bypassSyncNotification;
          RemoteLogger.logWarning(TAG, "isMutedAll:  " + isMutedAll
              + " - callEnable: " + callEnable + " - textEnable: "
              + textEnable);
          if (needCheckPermissions
              && (needContactPermission || (!isShineFamily && !isMutedAll
                  && (callEnable || textEnable)))) {
            // The bypass flag is cleared so this request is not repeated on the next unforced
            // load.
            Preferences.getInstance().setSyncNotificationBypassed(false);
            boolean contactFilterCalls = AppNotificationManager
                .getInstance().canNotifyFrom(serialNumber, "calls");
            boolean contactFilterTexts = AppNotificationManager
                .getInstance().canNotifyFrom(serialNumber, "texts");
            // Contacts are needed when calls are contact-filtered, or texts are contact-filtered
            // and no contact permission is already pending.
            final boolean needContacts = (!needContactPermission && textEnable && contactFilterTexts)
                || (callEnable && contactFilterCalls);
            final List<String> permissionsToRequest = needContactPermission ? PermissionUtil
                .getMissingPhoneAndSmsPermissionsWithRationale(getContext(),
                    true, true, false) : PermissionUtil
                .getMissingPhoneAndSmsPermissionsWithRationale(getContext(),
                    callEnable, textEnable, contactFilterCalls);
            // With a valid Bluetooth address only phone, SMS and contact permissions are
            // requested; otherwise location must be enabled and missing location permissions are
            // added as well.
            if (BluetoothAdapter.checkBluetoothAddress(address)) {
              if (permissionsToRequest.size() > 0) {
                DialogHelper.showConfirm(null,
                    getContext().getString(R.string.explain_sms_call_permission),
                    new DialogHelper.DialogCallback() {
                      @Override
                      public void onConfirm() {
                        if (needContacts) {
                          permissionsToRequest.addAll(PermissionUtil
                              .getMissingContactsPermissions(getContext()));
                        }

                        PermissionUtil.requestPermissions(permissionsToRequest,
                            getActivity(),
                            PermissionUtil.REQUEST_CONTACTS);
                      }
                    });
              } else if (needContacts) {
                PermissionUtil.requestPhoneSmsPermissions(getContext());
              }
            } else {
              if (permissionsToRequest.size() > 0) {
                DialogHelper.showConfirm(null,
                    getContext().getString(R.string.explain_sms_call_permission),
                    new DialogHelper.DialogCallback() {
                      @Override
                      public void onConfirm() {
                        SyncManager.ensureLocationEnabled(getContext());
                        if (!needContactPermission) {
                          if (!needContacts) {
                            permissionsToRequest.addAll(permissions);
                          } else {
                            permissionsToRequest.addAll(permissions);
                            permissionsToRequest.addAll(PermissionUtil
                                .getMissingContactsPermissions(getContext()));
                          }
                        }
                        PermissionUtil.requestPermissions(permissionsToRequest,
                            getActivity(),
                            PermissionUtil.REQUEST_CONTACTS);
                      }
                    });
              } else {
                SyncManager.ensureLocationEnabled(getContext());
                List<String> l = null;
                if (needContacts) {
                  l = PermissionUtil.getMissingPhoneAndSmsPermissions(getContext(),
                      callEnable, textEnable, false);
                  if (l.size() > 0) {
                    permissions.addAll(PermissionUtil
                        .getMissingContactsPermissions(getContext()));
                  }
                }
                PermissionUtil.requestPermissions(permissions,
                    getActivity(), PermissionUtil.REQUEST_LOCATION);
              }
            }
          } else if (!ShineProfileManager.getInstance().isValidAddress(
              address)) {
            SyncManager.ensureLocationEnabled(getContext());
            PermissionUtil.requestPermissions(permissions, getActivity(),
                PermissionUtil.REQUEST_LOCATION);
          }
          // A quiet sync runs only on an unforced load requested by the intent extra. Example:
          // last sync at 1000 s and now 1400 s gives 400 ≥ 300, so it syncs; at 1200 s it gives
          // 200 and streaming starts instead when eligible.
          if (tryQuietSync && shineDialogShown && !forceSync) {
            RemoteLogger
                .logDebug(TAG,
                    "Try to start a foreground sync while device first loaded");
            int lastSyncedTime = (int) currentPedometer.getLastSyncedTime();
            if ((int) (System.currentTimeMillis() / 1000) - lastSyncedTime >= 5 * 60) {
              SyncManager.getInstance().startForegroundQuietSync(
                  currentPedometer);
            } else {
              if (StreamingManager.isStreamingEligible(currentPedometer)) {
                RemoteLogger.logInfo(TAG, "Start streaming");
                StreamingManager.getInstance().unscheduleStreaming(serialNumber);
                StreamingManager.getInstance().startStreaming(serialNumber, 0);
              }
              RemoteLogger
                  .logDebug(TAG,
                      "Less than 5 minutes since last successfully sync");
            }
          }
        }
        // Marked loaded after any first or forced load, even when no connected device made the
        // checks run.
        dataLoaded = true;
      }

      // The overall label shows the newest time among all server pedometers and the standalone
      // device.
      long lastSyncTime = getLatestSyncTime(result.syncTimes);
      SyncTimeDisplay.getInstance()
          .show(NetworkUtils.formatLastSyncTime((int) lastSyncTime, getContext()));

      SkinManager.getInstance(getContext()).applyDeviceSkin(
          currentPedometer);
      if (showsProgress) {
        ((HomeStoryActivity) activity2).hideProgress();
      }

      // Cards are rebuilt only after every field above is set, because card building reads them.
      loadDevices();
      // DeviceManager and the service's device manager get no current device for a standalone or
      // missing device, so syncs target real pedometers only.
      if (currentPedometer == null || currentPedometer.isStandaloneDevice()) {
        DeviceManager.getInstance().setCurrentDevice(null);
        com.obladex.prometheus.service.DeviceManager.getInstance().setSyncDevice(null);
      } else {
        DeviceManager.getInstance().setCurrentDevice(currentPedometer);
        com.obladex.prometheus.service.DeviceManager.getInstance().setSyncDevice(
            com.obladex.prometheus.service.DeviceManager.getInstance().getDevice(currentPedometer.getPedometer()));
      }

      // A forced sync starts after the cards exist, so the syncing state reaches them.
      if (forceSync) {
        SyncManager.getInstance().startManualSync(false);
      }

      if (onLoaded != null) {
        onLoaded.run();
      }

      PrometheusApplication.getInstance().startStickyService();
    }
  }

  /**
   * Saves edits made while the tab was visible. The local pedometer is updated on the main thread
   * first, then server uploads are started on the main thread too, and a quiet sync follows when the device has
   * to receive the change.
   */
  private class PendingSyncTask extends AsyncTask<Void, Void, Void> {

    /**
     * Set when the local edits must also reach the device, which onPostExecute answers with a
     * quiet sync.
     */
    private boolean needsSync;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // Pedometer edits need a sync for any non-standalone device; a unit change needs one only on
      // devices with lap counting or a completed lap counter.
      if (hasPedometerChanges()) {
        saveEditingPedometer();
        if (currentPedometer != null && !currentPedometer.isStandaloneDevice()) {
          needsSync = true;
        }
      } else if (editState.hasUnitChanges() && currentPedometer != null
          && !currentPedometer.isStandaloneDevice()) {
        if (currentPedometer.supportsFeature(DeviceFeature.LAP_COUNTING)
            || (currentPedometer.getCapabilities().supportsLapCounting()
            && LapCounter.getInstance().isCompleted(
            currentPedometer.getSerialNumber()))) {
          needsSync = true;
        }
      }
      // Runs after saveEditingPedometer so the upload reads the edited values; each save checks
      // its own diff and returns early when unchanged.
      uploadPedometerState();
      saveSettings();
      saveWearingPosition();
    }

    @Override
    protected Void doInBackground(Void... params) {
      return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);
      // Connected devices sync only with a valid cached address or when location should be
      // requested; other non-standalone devices sync directly. The baseline is reset afterwards
      // either way.
      if (needsSync) {
        if (isConnectedDevice()) {
          final String address = Preferences.getInstance().getString("device_cache",
              "mac_address" + currentPedometer.getSerialNumber(), null);
          if (ShineProfileManager.getInstance().isValidAddress(address)) {
            SyncManager.getInstance().startForegroundQuietSync(currentPedometer);
          } else if (PermissionUtil.shouldRequestLocation(getContext())) {
            SyncManager.getInstance().startForegroundQuietSync(currentPedometer);
          }
        } else {
          SyncManager.getInstance().startForegroundQuietSync(currentPedometer);
        }
      }
      onSettingUpdated();
    }
  }

  /**
   * Values built in doInBackground and applied on the main thread in onPostExecute.
   */
  private class LoadResult {
    private DeviceProfile currentPedometer;
    private List<DeviceProfile> cardPedometers;
    private List<DeviceProfile> inactivePedometers;
    private List<Long> syncTimes;
    private Profile profile;
    private Settings settings;
  }
}
