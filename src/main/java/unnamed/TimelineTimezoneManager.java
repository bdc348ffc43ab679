/*
 * Detects a change in the device's timezone offset and spreads it through the app. A background
 * task compares the current offset with the one the timeline holds. On a mismatch it stores a
 * timezone session on today's day, saves updated settings, rebuilds the session item, reloads home
 * data from local storage, and sends the new offset and the session to the server. Back on the
 * main thread, listeners are told the timeline changed, and SyncManager.setConfig is started if a
 * usable device is connected and Bluetooth is available. One shared instance holds the listener
 * list.
 */
package unnamed;

import android.os.AsyncTask;

import com.android.volley.VolleyError;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.model.TimelineDay;
import com.obladex.prometheus.model.TimelineSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manage timezone related things for timeline.
 */
public class TimelineTimezoneManager {
    private final String logTag = TimelineTimezoneManager.class.getSimpleName();

    public interface TimelineListener {
        void onTimelineChanged();
    }

    public static class InstanceHolder {
        public static TimelineTimezoneManager INSTANCE = new TimelineTimezoneManager();
        public static TimelineTimezoneManager getInstance() {
            return INSTANCE;
        }
    }

    public static TimelineTimezoneManager getInstance() {
        return TimelineTimezoneManager.InstanceHolder.getInstance();
    }

    /**
     * Not synchronized; notifyTimelineChanged reaches it from onPostExecute on the main thread.
     */
    private List<TimelineListener> listeners = new ArrayList<>();

    public void addListener(TimelineListener listener) {
        // Adding the same listener twice, compared by equals, registers it once, so it is notified
        // once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(TimelineListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void notifyTimelineChanged() {
        RemoteLogger.logInfo(logTag, "notify timeline changed");
        // The loop iterates the live list, so a listener must not add or remove listeners from
        // inside onTimelineChanged.
        for (TimelineListener listener : listeners) {
            listener.onTimelineChanged();
        }
    }

    // timezone changing process
    public void startTimezoneSyncTask() {
        // A new task object is needed on each call because an AsyncTask executes only once. The
        // thread pool executor lets it run alongside other AsyncTasks.
        new TimezoneSyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public class TimezoneSyncTask extends AsyncTask<Void, Void, Boolean> {
        private TimelineManager timezoneRepo;
        private SettingsManager settingsRepo;

        public void onPreExecute() {
            super.onPreExecute();

            // Set on the calling thread before doInBackground starts, so both repositories are
            // ready when the background work reads them.
            timezoneRepo = TimelineManager.getInstance();
            settingsRepo = SettingsManager.getInstance();
        }

        /**
         * 1. compare current timezone vs latest timezone
         * 2. if diff, create a new session
         * 3. update local settings
         *
         * @return true if there is timezone session created.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            boolean needToUpdate = false;

            int currentTZOffset = DateUtil.getCurrentTimezoneOffset();
            int latestTZOffset = timezoneRepo.currentTimezoneOffset();

            // For example, a stored value of 60 and a current value of 120 differ, so a session
            // going from 60 to 120 is created and settings get 120. Equal values skip all of this,
            // and the task returns false.
            if (currentTZOffset != latestTZOffset) {
                RemoteLogger.logInfo(logTag, "timezone different, current:" + currentTZOffset + ", latest: " + latestTZOffset
                        + ", start update...");
                needToUpdate = true;

                TimelineSession timelineSession = createTimezoneSession(latestTZOffset, currentTZOffset);
                updateSettingsTimezone(currentTZOffset);

                // Runs after the session and settings are saved, so the local reload that follows
                // sees them.
                timezoneRepo.buildSessionItem(timelineSession);
                HomeDataLoader.getInstance().refreshFromLocal();

                // The server calls come last, and their callbacks run later without affecting the
                // returned value.
                sendTimezoneSessionToServer(timelineSession);
            }
            return needToUpdate;
        }

        private void updateSettingsTimezone(int currentTZOffset) {
            Settings settings = settingsRepo.getCurrentSettings();
            Settings newSettings = new Settings(settings);
            newSettings.setTimezoneOffset(currentTZOffset);
            newSettings.setTimestamp(DateUtil.getNowSeconds());

            settingsRepo.saveSettings(newSettings);
        }

        private TimelineSession createTimezoneSession(int oldOffset, int newOffset) {
            String todayString = DateUtil.getTodayString();
            TimelineDay today = timezoneRepo.getOrCreateDay(todayString, true);
            today.setTimezoneOffset(newOffset);
            timezoneRepo.saveDay(today);

            // create timezone session
            TimelineSession timelineSession = TimelineSession.createTimezoneSession(oldOffset, newOffset, today);
            timezoneRepo.addSession(timelineSession);
            return timelineSession;
        }

        private void sendTimezoneSessionToServer(TimelineSession timezoneSession) {
            Map<String, Object> requestMap = new HashMap<>();
            requestMap.put("timezone_offset", timezoneSession.getAfterTimezoneOffset());
            SyncRequests.healthDataRequests.updateSettings(requestMap, settingsResponseListener);
            SyncRequests.healthDataRequests.uploadTimelineSession(timezoneSession, syncResponseListener);
        }

        /**
         * On success the server id is copied onto the session and the session is stored again.
         * Errors are ignored, so the session keeps no server id.
         */
        private ResponseListener<TimezoneChangeRequest> syncResponseListener = new ResponseListener<TimezoneChangeRequest>() {
            @Override
            public void onResponse(TimezoneChangeRequest request) {
                request.session.setServerId(request.serverId);
                timezoneRepo.addSession(request.session);
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };

        private ResponseListener<SettingsResponse> settingsResponseListener = new ResponseListener<SettingsResponse>() {
            @Override
            public void onResponse(SettingsResponse response) {
                RemoteLogger.logInfo(logTag, "settingsRequestListener - onResponse");
                // A successful settings update stores need_to_update_timezone under the shared_ref
                // preference key; a failure only logs.
                Preferences.getInstance().putString("shared_ref", "need_to_update_timezone");
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                RemoteLogger.logInfo(logTag, "settingsRequestListener - onErrorResponse");
            }
        };

        protected void onPostExecute(Boolean needToUpdate) {
            super.onPostExecute(needToUpdate);
            RemoteLogger.logInfo(logTag, "update timezone finished!");

            // Listener notification and the device sync happen only when a session was created.
            if (needToUpdate) {
                TimelineTimezoneManager.this.notifyTimelineChanged();
                TimelineTimezoneManager.this.checkTimezoneUpdate();
            }
        }
    }

    private void checkTimezoneUpdate() {
        DeviceProfile profile = DeviceManager.getInstance().getConnectedDevice();
        if (DeviceAliasUtils.isDeviceUsable(profile) && SystemInfo.isBluetoothAvailable(PrometheusApplication.getAppContext())) {
            RemoteLogger.logInfo(logTag, "start timezone update sync");
            SyncManager.getInstance().setConfig(profile, new SessionController.FinishCallback() {
                @Override
                public void onFinished(int result) {
                    // A result of 0 counts as success and any other value as failure; both are
                    // only logged.
                    if (result == 0) {
                        RemoteLogger.logInfo(logTag, "update timezone succeed!");
                    } else {
                        RemoteLogger.logInfo(logTag, "update timezone failed!");
                    }
                }
            });
        }
    }

    /**
     * Resends only the settings update with the given offset, creating no session and uploading
     * nothing. Success stores the same preference value as the task's settings listener.
     */
    public void retryUpdateTimezone(int timezoneOffset) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("timezone_offset", timezoneOffset);
        SyncRequests.healthDataRequests.updateSettings(requestMap, new ResponseListener<SettingsResponse>() {
            @Override
            public void onResponse(SettingsResponse settingsResponse) {
                RemoteLogger.logInfo(logTag, "retryUpdateTimeZone - onResponse ");
                Preferences.getInstance().putString("shared_ref", "need_to_update_timezone");
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                RemoteLogger.logInfo(logTag, "retryUpdateTimeZone - error");
                volleyError.printStackTrace();
            }
        });
    }
}
