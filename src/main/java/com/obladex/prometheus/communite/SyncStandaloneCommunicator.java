/*
 * Pulls activity sessions from Google Fit for the span between a remembered start time and now,
 * stores and uploads them, and records the sync time on the profile. onStart announces the sync,
 * then calls doSync at once if client 0 is connected; otherwise it registers a connection callback
 * that either runs doSync or stops the session with an error code. doSync picks the window start
 * from shared preferences, or from the profile and today's activity day. On success it builds
 * daily data, uploads it, updates the profile locally and on the server, and stops with 0. onStop
 * reports the end with the error code.
 */
package com.obladex.prometheus.communite;

import android.content.Context;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.obladex.prometheus.algorithm.DailyUserDataBuilder;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.database.ActivityDayQueryManager;
import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.service.SyncDataUploader;
import com.obladex.prometheus.service.googlefit.GoogleFitManager;

import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

public class SyncStandaloneCommunicator extends
		Communicator<State, SyncStandaloneCommunicator.SyncStandaloneSession> {

	private static final String TAG = SyncStandaloneCommunicator.class
			.getSimpleName();
	/**
	 * Built in the constructor on the constructing thread's looper; posting through it removes the
	 * connection callback after the current callback has returned, not while it is running.
	 */
	private Handler mHandler;
	private GoogleFitManager mGoogleFitManager;
	/**
	 * Non-null only while waiting for client 0; each outcome that ends the wait posts its
	 * unregistering and clears it.
	 */
	private GoogleFitManager.ClientConnectionCallback mConnectionCallback;

	public SyncStandaloneCommunicator(Context context) {
		super(context);
		mHandler = new Handler();
		mGoogleFitManager = GoogleFitManager.getInstance(context);
	}

	@Override
	protected SyncStandaloneSession createSession(Object... params) {
		boolean isSavingData = false;
		// Only a single Boolean argument can turn on saving mode, so createSession(true) gives
		// SAVE_STANDALONE_DATA, while no arguments, two arguments or a non-Boolean give
		// STANDALONE_SYNC.
		if (params.length == 1 && params[0] instanceof Boolean) {
			isSavingData = (Boolean) params[0];
		}
		SyncStandaloneSession session;

		if (isSavingData) {
			session = new SyncStandaloneSession(CommunicateMode.SAVE_STANDALONE_DATA);
		} else {
			session = new SyncStandaloneSession(CommunicateMode.STANDALONE_SYNC);
		}
		session.isSavingData = isSavingData;
		return session;
	}

	@Override
	protected boolean onStart(Object... params) {
		// There is no device here, so the start is announced with a null serial number.
		CommunicateManager.getInstance().notifySyncStart(null);

		if (!mGoogleFitManager.isClientConnected(0)) {
			mConnectionCallback = new GoogleFitManager.ClientConnectionCallback(0) {
				@Override
				public void onConnected() {
					MLog.i(TAG, "onConnected.");
					super.onConnected();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mGoogleFitManager.unregisterClientConnectionCallback(mConnectionCallback);
							mConnectionCallback = null;
						}
					});
					doSync();
				}

				@Override
				public void onConnectionFailed(ConnectionResult result) {
					MLog.i(TAG, "onConnectionFailed. hasResolution?" + result.hasResolution());
					// A resolvable failure in a non-saving session goes to the superclass; the
					// callback stays registered and the session is not stopped, so a later
					// onConnected can still run doSync.
					if (result.hasResolution() && !mCurrentSession.isSavingData) {
						super.onConnectionFailed(result);
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mGoogleFitManager.unregisterClientConnectionCallback(mConnectionCallback);
								mConnectionCallback = null;
							}
						});
						stop(541);
					}
				}

				@Override
				public void onAuthFailed() {
					super.onAuthFailed();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mGoogleFitManager.unregisterClientConnectionCallback(mConnectionCallback);
							mConnectionCallback = null;
						}
					});
					stop(531);
				}
			};
			mGoogleFitManager.registerClientConnectionCallback(mConnectionCallback);
			// The callback is already registered, so a connection in progress will report to it
			// without starting a second one.
			if (mGoogleFitManager.isClientConnecting(0)) {
				MLog.i(TAG, "Already connecting, wait");
			} else {
				mGoogleFitManager.connectClient(0);
			}
		} else {
			doSync();
		}
		// Returns true whether the sync ran immediately or is waiting on the connection callback.
		return true;
	}


	private void doSync() {
		// 0 is the default and means no start time has been cached yet.
		int startTimeInSeconds = SharedPreferencesUtils.sharedInstance().getInt(
				"shared_ref",
				"standalone_last_end", 0);
		if (startTimeInSeconds == 0) {
			// No cached end time yet: take the later of the profile's sync time and today's last session end
			startTimeInSeconds = ProfileService.getInstance().getCurrentProfile().getStandaloneLastSyncTime();
			int lastSyncEndTime = 0;
			ActivityDay activityDay = ActivityDayQueryManager.getInstance()
					.findActivityDayByDay(PrometheusUtils.TODAY.day);
			if (activityDay != null) {
				lastSyncEndTime = (int) activityDay.getLastSessionEndTime();
			}
			// For example, a profile time of 1000 and a last session end of 1500 give a start of
			// 1500, which is then cached.
			startTimeInSeconds = Math.max(startTimeInSeconds, lastSyncEndTime);
			SharedPreferencesUtils.sharedInstance().saveInt(
					"shared_ref",
					"standalone_last_end",
					startTimeInSeconds);
		}
		int tempEndTimeInSeconds = (int) (System.currentTimeMillis() / 1000);
		// If the cached start is 2000 and now is 1999, the session ends with code 0 and nothing is
		// fetched.
		if (tempEndTimeInSeconds <= startTimeInSeconds) {
			MLog.d(TAG , "invalid time range: end time <= start time");
			stop(0);
			return;
		}
		final int endTimeInSeconds = tempEndTimeInSeconds;
		// Captured as a final copy so the success callback records the same end time that bounded
		// the fetch.
		final int lastSyncTime = endTimeInSeconds;
		GoogleFitManager.getInstance(getContext()).syncActivities(endTimeInSeconds, startTimeInSeconds, endTimeInSeconds, new Action1<List<ActivitySession>>() {
			@Override
			public void call(List<ActivitySession> result) {
				MLog.i(TAG, "Synced activity count " + result.size());
				if (MLog.DEBUG) {
					for (ActivitySession session : result) {
						MLog.i(TAG, "Synced activity: " + session);
					}
				}
				// An empty result skips building and upload, but the sync time below is still
				// recorded.
				if (!result.isEmpty()) {
					DailyUserDataBuilder.getInstance().buildAndSaveDaysForGoogleFit(result);
					SyncDataUploader.getInstance().startUploadAllData();
				}
				updateLastSyncTime(lastSyncTime);
				SharedPreferencesUtils.sharedInstance().saveLong(
						"shared_ref",
						"sync_last_get_data_time",
						lastSyncTime);
				// The session ends here without waiting for the profile update's server response.
				stop(0);
			}
		}, new Action0() {
			@Override
			public void call() {
				// Any failure of the Google Fit fetch ends the session with 501 and leaves the
				// stored sync times unchanged.
				stop(501);
			}
		});
	}

	@Override
	protected void onStop(int errorCode) {
		super.onStop(errorCode);
		CommunicateManager.getInstance().notifySyncEnd(null, errorCode);
	}
	/**
	 * Saves the new time locally first, then sends the profile; on success only updatedAt is
	 * copied from the response onto a freshly fetched profile, and a failure is only logged, so
	 * the local time stays.
	 */
	private void updateLastSyncTime(int lastSyncTime) {
		Profile profile = ProfileService.getInstance().getCurrentProfile();
		profile.setStandaloneLastSyncTime(lastSyncTime);
		ProfileService.getInstance().saveOrUpdate(profile);
		APIClient.ProfileApi.updateProfile(new RequestListener<ProfileRequest>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				MLog.i(TAG, "onStandaloneSyncedEnded: update profile failed.");
			}

			@Override
			public void onResponse(ProfileRequest response) {
				MLog.i(TAG, "onStandaloneSyncedEnded: update profile success.");
				Profile profile = ProfileService.getInstance().getCurrentProfile();
				profile.setUpdatedAt(response.profile.getUpdatedAt());
				ProfileService.getInstance().saveOrUpdate(profile);
			}
		}, profile);
	}

	/**
	 * Carries the saving flag so the connection callbacks can read it through mCurrentSession.
	 */
	static class SyncStandaloneSession extends Session<State> {
		public boolean isSavingData;
		public SyncStandaloneSession(CommunicateMode mode) {
			super(mode);
		}
	}
}
