/*
 * Runs one standalone sync. It pulls activity sessions from the Google Fit client for the span
 * since the last standalone sync, builds and saves day records from them, and records the new sync
 * time locally and on the server. doStart first connects client 0 when needed, through a one-shot
 * connection callback, and then calls syncActivitySessions. Successes and the handled failures end
 * in finish with a status, which onFinished forwards to SyncManager. createSession picks the
 * session mode, plus the saveStandaloneData flag that makes connection failures end the run at
 * once.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.obladex.prometheus.algorithm.DailyUserDataBuilder;
import com.obladex.prometheus.communite.CommunicateMode;
import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.service.googlefit.GoogleFitManager;

import java.util.List;

public class StandaloneSyncTask extends SessionController<SessionState, StandaloneSyncTask.SyncParams> {
    public static final String TAG = "s72";
    public GoogleFitManager fitnessClient;
    /**
     * Created on the thread that constructs the task and bound to that thread's Looper, so the
     * posted unregistrations run on that thread.
     */
    public Handler handler = new Handler();
    /**
     * Set when doStart registers a callback. The connect, auth-failure and non-delegated failure
     * branches unregister it and reset it to null.
     */
    public GoogleFitManager.ClientConnectionCallback apiClient;

    public StandaloneSyncTask(Context context) {
        super(context);
        fitnessClient = GoogleFitManager.getInstance(context);
    }

    @Override
    public boolean doStart(Object... params) {
        SyncManager.getInstance().notifyFailed((String) null);
        if (!fitnessClient.isClientConnected(0)) {
            apiClient = new GoogleFitManager.ClientConnectionCallback(0) {
                @Override
                public void onConnectionFailed(ConnectionResult result) {
                    RemoteLogger.logDebug(TAG, "onConnectionFailed. hasResolution?" + result.hasResolution());
                    // With no resolution, or when the session only saves standalone data, the run
                    // ends with status 541; otherwise the superclass handles the failed result.
                    if(!result.hasResolution() || session.saveStandaloneData) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                fitnessClient.unregisterClientConnectionCallback(apiClient);
                                apiClient = null;
                            }
                        });

                        finish(541);
                    }else{
                        super.onConnectionFailed(result);
                    }
                }

                @Override
                public void onConnected() {
                    RemoteLogger.logDebug(TAG, "onConnected.");
                    // Unregistering is posted rather than done inline, so it runs later on the
                    // handler's thread, while the sync starts directly from this callback.
                    super.onConnected();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            fitnessClient.unregisterClientConnectionCallback(apiClient);
                            apiClient = null;
                        }
                    });

                    syncActivitySessions();
                }

                @Override
                public void onAuthFailed() {
                    super.onAuthFailed();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            fitnessClient.unregisterClientConnectionCallback(apiClient);
                            apiClient = null;
                        }
                    });

                    finish(531);
                }
            };

            fitnessClient.registerClientConnectionCallback(apiClient);

            if (fitnessClient.isClientConnecting(0)) {
                RemoteLogger.logDebug(TAG, "Already connecting, wait");
            } else {
                // If a connection is already in progress, the registered callback waits for its
                // outcome instead of starting a second connection.
                fitnessClient.connectClient(0);
            }

        } else {
            syncActivitySessions();
        }
        return true;
    }

    @Override
    public void onFinished(int status) {
        super.onFinished(status);
        SyncManager.getInstance().notifyStatus(null, status);
    }

    public final void saveStandaloneSyncTime(int end) {
        // The local profile is updated before the server call, so the new sync time stays set
        // locally even if the request fails.
        Profile p = ProfileManager.getInstance().getProfile();
        p.setStandaloneLastSyncTime(end);
        ProfileManager.getInstance().setProfile(p);
        SyncRequests.ProfileRequests.updateProfile(new ResponseListener<ProfileResponse>() {
            @Override
            public void onResponse(ProfileResponse response) {
                RemoteLogger.logDebug(TAG, "onStandaloneSyncedEnded: update profile success.");
                // Re-reads the current profile instead of reusing p, and copies only the server's
                // updatedAt into it.
                Profile p = ProfileManager.getInstance().getProfile();
                p.setUpdatedAt(response.profile.getUpdatedAt());
                ProfileManager.getInstance().setProfile(p);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                RemoteLogger.logDebug(TAG, "onStandaloneSyncedEnded: update profile failed.");
            }
        }, p);
    }

    public final void syncActivitySessions() {
        int start = Preferences.getInstance().getInt("shared_ref", "standalone_last_end", 0);
        // Zero means no saved start. The start then becomes the later of the profile's last
        // standalone sync time and the last session end of the day that findByDate returns, so
        // 1000 and 1200 give 1200. A result of 0 is stored as 0, so the next run recomputes it.
        if (start == 0) {
            int lastEnd = ProfileManager.getInstance().getProfile().getStandaloneLastSyncTime();
            ActivityDay day = ActivityDayQueryManager.getInstance().findByDate(NetworkUtils.dateType.day);
            lastEnd = Math.max(lastEnd, day != null ? (int) day.getLastSessionEndTime() : 0);
            start = lastEnd;
            Preferences.getInstance().putInt("shared_ref", "standalone_last_end", start);
        }
        final int end = (int) (System.currentTimeMillis() / 1000);
        // An empty or reversed span, such as start 1200 and end 1200, finishes with status 0 and
        // never queries the client.
        if (end <= start) {
            RemoteLogger.logInfo(TAG, "invalid time range: end time <= start time");
            finish(0);
            return;
        }

        GoogleFitManager.getInstance(getContext()).syncActivities(end, start, end, new rx.functions.Action1<List<ActivitySession>>() {
            @Override
            public void call(List<ActivitySession> result) {
                RemoteLogger.logDebug(TAG, "Synced activity count " + result.size());
                if (RemoteLogger.debugEnabled) {
                    for (ActivitySession as : result) {
                        RemoteLogger.logDebug(TAG, "Synced activity: " + as);
                    }
                }

                // Days are built and flushed only when sessions came back, but the sync time is
                // recorded either way.
                if (!result.isEmpty()) {
                    DailyUserDataBuilder.getInstance().buildAndSaveDaysForGoogleFit(result);
                    GoogleFitManager2.getInstance().flush();
                }

                saveStandaloneSyncTime(end);
                Preferences.getInstance().putLong("shared_ref", "sync_last_get_data_time", (long) end);

                finish(0);
            }
        }, new rx.functions.Action0() {
            @Override
            public void call() {
                // Any error from the query ends the run with status 501 and records no sync time.
                finish(501);
            }
        });
    }

    @Override
    public StandaloneSyncTask.SyncParams createSession(Object... params) {
        boolean standaloneSave = false;
        // Only a single Boolean argument counts. createSession(true) yields SAVE_STANDALONE_DATA
        // with the flag set, while no arguments, false or a non-Boolean yield STANDALONE_SYNC.
        if (params.length == 1 && params[0] instanceof Boolean) {
            standaloneSave = (Boolean) params[0];
        }
        StandaloneSyncTask.SyncParams session;

        if (standaloneSave) {
            session = new StandaloneSyncTask.SyncParams(CommunicateMode.SAVE_STANDALONE_DATA);
        } else {
            session = new StandaloneSyncTask.SyncParams(CommunicateMode.STANDALONE_SYNC);
        }

        session.saveStandaloneData = standaloneSave;
        return session;
    }

    public static class SyncParams extends SyncSession<SessionState> {
        public SyncParams(CommunicateMode type) {
            super(type);
        }
        public boolean saveStandaloneData;
    }
}
