/*
 * Coordinates the app's startup data fetch through one shared instance: loadGlobalData fires
 * requests for user info (then profile), devices, settings changes, science factors, heart-rate
 * support, home and summary data, and the second time zone state and list. Two atomic counters
 * track completion: loadingStatus covers the user and device chains, homeLoadingStatus covers the
 * home and summary loads, and each callback decrements its own counter. When a decrement leaves
 * both counters at zero or below, a GlobleDataLoadFinishedEvent is posted on the main bus.
 * Settings, factor, heart-rate and time-zone requests never touch the counters. The time-zone
 * handlers reconcile local and server copies by their update times.
 */
package com.obladex.prometheus.common;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.config.SupportedFeatureRequest;
import com.obladex.prometheus.api.request.device.DevicesRequest;
import com.obladex.prometheus.api.request.fitness.SettingsRequest;
import com.obladex.prometheus.api.request.timezone.ListOfSecondTimeZoneRequest;
import com.obladex.prometheus.api.request.timezone.SecondTimeZoneStateRequest;
import com.obladex.prometheus.app.AppConfig;
import com.obladex.prometheus.common.event.GlobleDataLoadFinishedEvent;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.database.QueryManager;
import com.obladex.prometheus.database.TimeZoneQueryManager;
import com.obladex.prometheus.domain.GetListener;
import com.obladex.prometheus.domain.providers.DeviceProvider;
import com.obladex.prometheus.domain.providers.FactorProvider;
import com.obladex.prometheus.domain.providers.UserInfoProvider;
import com.obladex.prometheus.domain.providers.UserProfileProvider;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.model.TimeZone;
import com.obladex.prometheus.model.TimeZoneState;
import com.obladex.prometheus.service.HomeDataLoader;
import com.obladex.prometheus.service.PedometerService;
import com.obladex.prometheus.service.SummaryService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class DataLoader {

	public static final String TAG = "DataLoader";
	private static DataLoader sharedInstance;

	public static final String DATA_LOAD_REQUEST_USERINFO   = "req_userinfo";
	public static final String DATA_LOAD_SETTINGS_CHANGES   = "req_settings_changes";	

	/**
	 * Only logs the what code of each message posted back by the firmware download.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler downloadFirmwareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MLog.d(TAG, String.format("download firmware request message : %d", msg.what));
		}
	};

	/**
	 * First unit of loadingStatus. Success marks user info loaded and chains a forced profile
	 * fetch, whose listener does the decrement. Failure decrements here instead, so this chain
	 * counts exactly once either way.
	 */
	private GetListener<UserInfoProvider.UserInfoModel> userInfoLoadListener = new GetListener<UserInfoProvider.UserInfoModel>() {

		@Override
		public void onSuccess(UserInfoProvider.UserInfoModel data) {
			MLog.d(TAG, "user info request success");

			DataLoader.this.setLoadedStatus(DATA_LOAD_REQUEST_USERINFO);

			mUserProfileProvider.get(data.userId, true, userProfileListener);
		}

		@Override
		public void onFailed(String errorMsg) {
			MLog.d(TAG, "user info request fail");

			DataLoader.this.updateRequestStatus();
		}

	};

	/**
	 * Ends the user chain: both outcomes decrement loadingStatus through updateRequestStatus, so a
	 * failed profile still lets the finished event fire.
	 */
	private GetListener<Profile> userProfileListener = new GetListener<Profile>() {
		@Override
		public void onFailed(String errorMsg) {
			MLog.d(TAG, "user profile request fail : " + errorMsg);

			DataLoader.this.updateRequestStatus();
		}

		@Override
		public void onSuccess(Profile data) {
			DataLoader.this.updateRequestStatus();
		}
	};

	/**
	 * Second unit of loadingStatus: the device fetch decrements on success and on failure alike.
	 */
	private GetListener<List<Pedometer>> deviceLoadListener = new GetListener<List<Pedometer>>() {
		@Override
		public void onSuccess(List<Pedometer> data) {
			DataLoader.this.updateRequestStatus();
		}

		@Override
		public void onFailed(String errorMsg) {
			MLog.d(TAG, "device request fail : " + errorMsg);

			DataLoader.this.updateRequestStatus();
		}
	};

	/**
	 * Both callbacks are empty, so the factor fetch never affects the counters or the finished
	 * event.
	 */
	private GetListener<FactorProvider.Factors> mFactorGetListener = new GetListener<FactorProvider.Factors>() {

		@Override
		public void onSuccess(FactorProvider.Factors data) {
		}

		@Override
		public void onFailed(String errorMsg) {
		}

	};

	/**
	 * One of the two home units: it decrements homeLoadingStatus whether the home data load
	 * succeeds or fails.
	 */
	private GetListener<HomeDataLoader.HomeData> mHomeDataGetListener = new GetListener<HomeDataLoader.HomeData>() {

		@Override
		public void onSuccess(HomeDataLoader.HomeData data) {
			DataLoader.this.updateHomeRequestStatus();
		}

		@Override
		public void onFailed(String errorMsg) {
			DataLoader.this.updateHomeRequestStatus();				
		}
	};

	/**
	 * The other home unit, with the same decrement on either outcome.
	 */
	private GetListener<SummaryService.SummaryData> mSummaryDataGetListener = new GetListener<SummaryService.SummaryData>() {

		@Override
		public void onSuccess(SummaryService.SummaryData data) {
			MLog.d(TAG, "handleOnSummaryDataLoadFinished");
			DataLoader.this.updateHomeRequestStatus();
		}

		@Override
		public void onFailed(String errorMsg) {
			MLog.d(TAG, "handleOnSummaryDataLoadFinished");
			DataLoader.this.updateHomeRequestStatus();
		}
	};

	/**
	 * Applies server settings changes to the local store, then marks them loaded so later
	 * fireLoadSettingsChange calls skip the request until resetLoadingStatus clears the map. An
	 * error is only logged and leaves the flag unset, so the next global load asks again.
	 */
	private RequestListener<SettingsRequest> settingsChangesRequestListener = new RequestListener<SettingsRequest>() {

		@Override
		public void onResponse(SettingsRequest req) {
			// Local rows are deleted from the first returned change's timestamp onward, or from
			// the requested start when the server returns none. The saves below then write the
			// downloaded entries over that emptied range.
			int startQueryTime = req.startQueryTime;
			if (req.settingsChanges.size() > 0) {
				startQueryTime = (int) req.settingsChanges.get(0).getTimestamp();
			}

			QueryManager.getInstance().deleteSettingsFrom(startQueryTime);

			boolean needUpdateTimeZoneOffset = false;
			// Entries with a zero timestamp are not saved; any such entry triggers one push of the
			// current offset instead. For example, changes stamped 0 and 1500 save only the second
			// and make one update call.
			for (Settings settings : req.settingsChanges) {
				if (settings.getTimestamp() != 0) {
					QueryManager.getInstance().save(settings);
				} else {
					needUpdateTimeZoneOffset = true;
				}
			}

			if (needUpdateTimeZoneOffset) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("timezone_offset", PrometheusUtils.CURRENT_TIMEZONE_OFFSET);
				APIClient.FitnessApi.updateUserSettings(map, settingsRequestListener);
			}

			DataLoader.this.setLoadedStatus(DATA_LOAD_SETTINGS_CHANGES);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			MLog.d(TAG, "settings request fail");
		}
	};

	/**
	 * Both callbacks are empty, so the result of the offset update is discarded.
	 */
	RequestListener<SettingsRequest> settingsRequestListener = new RequestListener<SettingsRequest>() {
		@Override
		public void onErrorResponse(VolleyError error) {}
		@Override
		public void onResponse(SettingsRequest settingsRequest) {}
	};

	/**
	 * Caches whether heart rate is supported, treating a missing feature object as unsupported; an
	 * error leaves the cached value as it was.
	 */
	RequestListener<SupportedFeatureRequest> heartRateSupportListener = new RequestListener<SupportedFeatureRequest>() {
		@Override
		public void onErrorResponse(VolleyError error) {}

		@Override
		public void onResponse(SupportedFeatureRequest response) {
			boolean isSupport = response.mSupportedFeature!=null?response.mSupportedFeature.isHeartRateSupported():false;
			AppConfig.cachedHeartRateSupportState(isSupport);
		}
	};

	/**
	 * Names of loads that have finished; a key is only ever set to true, so its presence alone
	 * means loaded.
	 */
	private Map<String, Boolean> loadResultMap = new HashMap<String , Boolean>();
	private PedometerService pedometerService = PedometerService.getInstance();

	public void setLoadedStatus(String requestName) {
		loadResultMap.put(requestName, true);
	}

	/**
	 * Names never marked return false.
	 */
	public boolean hasLoaded(String requestName) {
		return loadResultMap.get(requestName) == null ? false : true;
	}

	/**
	 * True while either the global or the home counter is still above zero.
	 */
	public boolean isLoading() {
		return loadingStatus != null && loadingStatus.get() > 0 ||
				isLoadingHomeData();
	}

	public boolean isLoadingHomeData() {
		return homeLoadingStatus != null && homeLoadingStatus.get() > 0;
	}


	/**
	 * Lazily creates the single instance; synchronized so that concurrent first calls cannot build
	 * two.
	 */
	public static synchronized DataLoader sharedInstance() {
		if (sharedInstance == null) {
			sharedInstance = new DataLoader();
		}

		return sharedInstance;
	}

	/**
	 * Pending counts for the user/device chains and for the home/summary loads. The getters hand
	 * out the live objects, so callers can read or change them directly.
	 */
	private AtomicInteger loadingStatus = new AtomicInteger(0);
	private AtomicInteger homeLoadingStatus = new AtomicInteger(0);

	public AtomicInteger getLoadingStatus() {
		return loadingStatus;
	}
	
	public AtomicInteger getHomeLoadingStatus () {
		return homeLoadingStatus;
	}

	private UserInfoProvider userInfoProvider = UserInfoProvider.getInstance();
	private UserProfileProvider mUserProfileProvider = UserProfileProvider.getInstance();
	private FactorProvider factorProvider = FactorProvider.getInstance();
	private DeviceProvider deviceProvider = DeviceProvider.getInstance();

	private DataLoader() {

	}
	
	/**
	 * Zeroes both counters and forgets which loads finished, so the next loadGlobalData also
	 * fetches settings changes again.
	 */
	public void resetLoadingStatus () {
		loadingStatus.set(0);
		homeLoadingStatus.set(0);
		loadResultMap.clear();
	}

	public boolean loadGlobalData() {

		MLog.d(TAG, "load global data");

		// user info/profile and device requests
		loadingStatus.set(2);

		// loadingStatus is set to 2 before any request fires, so a quick callback decrements from
		// 2 rather than from 0 and cannot post the finished event early. Its two units are the
		// user info→profile chain and the device fetch.
		userInfoProvider.get(false, userInfoLoadListener);
		deviceProvider.get(true, deviceLoadListener);
		fireLoadSettingsChange();
		fireScienceFactorRequest(true);
		fireHeartRateSupportRequest();	
		fireLoadHomeData ();
		fireLoadSecondTimeZoneState();
		fireLoadSecondTimeZoneList();

		// Reports whether either counter is still positive at the moment all requests have been
		// fired.
		return isLoading();
	}

	private void fireHeartRateSupportRequest() {
		APIClient.ConfigAPI.getHeartRateSupport(heartRateSupportListener);
	}

	/**
	 * Skips the request while an earlier home load still has a pending unit, so the counter is
	 * never reset mid-load. Otherwise it sets the counter to 2, one for each of the two loads
	 * below.
	 */
	public void fireLoadHomeData () {
		if (isLoadingHomeData()) {
			MLog.w(TAG, "is loading home data");
		} else {
			MLog.d(TAG, "fire load home data");

			homeLoadingStatus.set(2);

			HomeDataLoader.getInstance().loadDataFromToday(true, mHomeDataGetListener);
			SummaryService.getInstance().loadFromToday(true, mSummaryDataGetListener);
		}
	}

	/**
	 * Refreshes the stored device list from the server; errors are ignored and the counters are
	 * not touched.
	 */
	public void fireLoadPedometerAfterSync() {
		APIClient.DeviceApi.listAllDevices(new RequestListener<DevicesRequest>() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}

			@Override
			public void onResponse(DevicesRequest request) {
				pedometerService.saveDevicesFromServer(request.devices);
			}

		});
	}

	/**
	 * Runs at most once per reset: after settingsChangesRequestListener marks success, this check
	 * skips the request.
	 */
	private void fireLoadSettingsChange() {
		if (hasLoaded(DATA_LOAD_SETTINGS_CHANGES) == false) {
			MLog.d(TAG, "fire settings changes request");

			Pedometer pedometer = pedometerService.getCurrentDevice();
			// Queries from the device's last successful sync, or from 30 days back when the sync
			// time is 0; the start is cast to int for the API call.
			long startQueryTime = pedometer.getLastSuccessfulSyncedTime();
			if (startQueryTime == 0) {
				startQueryTime = DateUtil.getTimeBeforeDays(30);
			}

			APIClient.FitnessApi.getSettingsChanges((int) startQueryTime, DateUtil.getCurrentTimeInSeconds(), settingsChangesRequestListener);
		}
	}

	/**
	 * Requests the latest firmware only when the current device reports a non-empty model; replies
	 * go to downloadFirmwareHandler.
	 */
	private void fireLatestFwRequest() {
		Pedometer pedometer = pedometerService.getCurrentDevice();

		String model = pedometer.getDeviceModel();
		if (TextUtils.isEmpty(model) == false) {
			MLog.d(TAG, "fire latest fw request");

			APIClient.DeviceApi.downloadLatestFirmwareWithHandler(downloadFirmwareHandler, model);
		}
	}

	private void fireScienceFactorRequest(boolean force) {
		factorProvider.get(force, mFactorGetListener);
	}

	/**
	 * Decrements the user/device counter and posts only if the home counter has also drained, so
	 * whichever side finishes last sends the event. Example: with counters at 1 and 0, the device
	 * callback takes them to 0 and 0 and the event posts.
	 */
	private void updateRequestStatus() {
		MLog.d(TAG, "updateRequestStatus");

		if (loadingStatus.decrementAndGet() <= 0) {
			if (homeLoadingStatus.get() <= 0) 	{
				PrometheusBus.main.post(new GlobleDataLoadFinishedEvent());
			}
		}
	}

	/**
	 * Mirror of updateRequestStatus for the home counter: it posts only when the global counter is
	 * already at or below zero.
	 */
	private void updateHomeRequestStatus() {
		MLog.d(TAG, "updateHomeRequestStatus");

		if (homeLoadingStatus.decrementAndGet() <= 0) {
			if (loadingStatus.get() <= 0) {
				PrometheusBus.main.post(new GlobleDataLoadFinishedEvent());
			}
		}
	}


	//----------------------------Load Server Time Zone-----------------------------------
	private TimeZoneState getTimeZoneState(){
		// Reads the locally stored second time zone state, which may be null when none was saved.
		return (TimeZoneState) QueryManager.getInstance().getSingleInstance(TimeZoneState.class);
	}

	/**
	 * Captures the local state before the request so the reply is compared against it. With no
	 * local copy, the server's state is stored. Otherwise the later updateAt wins, and a tie goes
	 * to the server.
	 */
	private void fireLoadSecondTimeZoneState() {
		final TimeZoneState timeZoneState = getTimeZoneState();
		APIClient.SecondTimeZone.secondTimeZoneState(0, false, new RequestListener<SecondTimeZoneStateRequest>() {

			@Override
			public void onErrorResponse(VolleyError error) {
				MLog.e(TAG, "fireLoadSecondTimeZoneState - onErrorResponse ");
			}

			@Override
			public void onResponse(SecondTimeZoneStateRequest res) {
				if (res != null && res.timeZoneState != null) {
					TimeZoneState localTimeZoneState = timeZoneState;
					if (localTimeZoneState == null) {
						QueryManager.getInstance().saveSecondTimeZoneState(res.timeZoneState);
					} else {
						// the newer state wins: push local state to the server or store the server's
						if ((localTimeZoneState.getUpdateAt().getTime() > res.timeZoneState.getUpdateAt().getTime())) {
							// Local is newer, so its enabled flag is sent to the server;
							// updateTimeZoneState then stores the state the server returns.
							updateTimeZoneState(localTimeZoneState.isEnabled());
						} else {
							QueryManager.getInstance().saveSecondTimeZoneState(res.timeZoneState);
						}
					}
				}
				MLog.e(TAG, "fireLoadSecondTimeZoneState - onResponse ");
			}
		});
	}

	/**
	 * Sends the given enabled flag and stores the state the server returns; errors are only
	 * logged.
	 */
	private void updateTimeZoneState(boolean isEnable) {
		APIClient.SecondTimeZone.secondTimeZoneState(2, isEnable, new RequestListener<SecondTimeZoneStateRequest>() {

			@Override
			public void onErrorResponse(VolleyError error) {
				MLog.e(TAG, "updateTimeZoneState - onErrorResponse ");
			}

			@Override
			public void onResponse(SecondTimeZoneStateRequest res) {
				if (res != null && res.timeZoneState != null) {
					QueryManager.getInstance().saveSecondTimeZoneState(res.timeZoneState);
				}
				MLog.e(TAG, "updateTimeZoneState - onResponse");
			}
		});
	}

	//Second time zone
	private void fireLoadSecondTimeZoneList(){
		// The local list is read before the request. The reply compares the newest updateAt of
		// each list, and getUpdateAt yields 0 for an empty list or one with no dates.
		final List<TimeZone> timeZoneListFromLocal = TimeZoneQueryManager.getInstance().queryAllTimeZone();
		APIClient.SecondTimeZone.getListOfSecondTimeZone(new RequestListener<ListOfSecondTimeZoneRequest>() {

			@Override
			public void onErrorResponse(VolleyError error) {
				MLog.e(TAG, "getListTimeZoneFromServer - GET - onErrorResponse: " + error);
			}

			@Override
			public void onResponse(ListOfSecondTimeZoneRequest res) {
				MLog.e(TAG, "getListTimeZoneFromServer - GET - onResponse: " + res);
				if (res != null && res.mTimeZoneList != null) {
					List<TimeZone> timeZoneListFromServer = res.mTimeZoneList;
					long updateAtFromLocal = getUpdateAt(timeZoneListFromLocal);
					long updateAtFromServer = getUpdateAt(timeZoneListFromServer);
					// With nothing stored locally, the value from localUpdateAtTimeZone is
					// compared against the server's newest entry. If it is later, the empty local
					// list is pushed; otherwise the server list is saved.
					if (timeZoneListFromLocal.size() == 0 && timeZoneListFromServer.size() != 0) {
						long updateAtTimeZoneLocal = localUpdateAtTimeZone();
						if (updateAtTimeZoneLocal > updateAtFromServer) {
							updateTimeZoneList(timeZoneListFromLocal);
						} else { 
							TimeZoneQueryManager.getInstance().saveAllTimeZones(timeZoneListFromServer);
						}
					} else {
						// Local newer, for example local 1000 against server 800, pushes the local
						// list. When the server list is empty and the preference value is 0, that
						// empty list is saved locally instead. Server newer saves the server list,
						// and equal times change nothing.
						if (updateAtFromLocal > updateAtFromServer) {
							if (timeZoneListFromServer.size() == 0) {
								if (localUpdateAtTimeZone() == 0) {
									TimeZoneQueryManager.getInstance().saveAllTimeZones(timeZoneListFromServer);
								} else {
									updateTimeZoneList(timeZoneListFromLocal);
								}
							} else {
								updateTimeZoneList(timeZoneListFromLocal);
							}
						} else if (updateAtFromServer > updateAtFromLocal) {
							TimeZoneQueryManager.getInstance().saveAllTimeZones(timeZoneListFromServer);
						}
					}
				}
			}
		});
	}

	private boolean hasItemNotYetUpdate(List<TimeZone> timeZoneListFromLocal) {
		for (TimeZone timeZone : timeZoneListFromLocal) {
			if (timeZone.getUpdateAt() == null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the largest updateAt in milliseconds, skipping null dates; it returns 0 for an empty
	 * list.
	 */
	private long getUpdateAt (List<TimeZone> timeZones) {
		long updateAt = 0l;
		for (TimeZone item : timeZones) {
			if (item.getUpdateAt() != null && item.getUpdateAt().getTime() > updateAt) {
				updateAt = item.getUpdateAt().getTime();
			}
		}
		return updateAt;
	}

	/**
	 * Replaces the server's list with the given one. On a reply the preference is reset to 0 and
	 * the returned list is stored; an error leaves the preference as it was.
	 */
	private void updateTimeZoneList(List<TimeZone> timeZoneListFromLocal) {
		APIClient.SecondTimeZone.createOrReplaceSecondTimeZones(timeZoneListFromLocal, new RequestListener<ListOfSecondTimeZoneRequest>() {

			@Override
			public void onErrorResponse(VolleyError error) {
				MLog.e(TAG, "updateTimeZoneList - onErrorResponse");
			}

			@Override
			public void onResponse(ListOfSecondTimeZoneRequest response) {
				MLog.e(TAG, "updateTimeZoneList - onResponse : " + response);
				saveUpdateAtTimeZone(0l);
				if (response != null && response.mTimeZoneList != null) {
					TimeZoneQueryManager.getInstance().saveAllTimeZones(response.mTimeZoneList);
				}
			}
		});
	}

	/**
	 * Returns the long stored under this preference key, or 0 when it is absent.
	 */
	private long localUpdateAtTimeZone(){
		return SharedPreferencesUtils.sharedInstance().getLong("shared_ref",
				"sync_time_zone_fail", 0L);

	}
	private void saveUpdateAtTimeZone(long updateAt){
		SharedPreferencesUtils.sharedInstance().saveLong("shared_ref",
				"sync_time_zone_fail", updateAt);
	}
}
