/*
 * Checks whether the device's timezone offset differs from the latest offset stored in the local
 * timeline, and when it does, records the change locally, pushes it to the server and notifies
 * listeners. startDetectTimeline runs the check on the thread-pool executor. The background step
 * writes a timezone session into today's timeline day, saves a settings copy with the new offset,
 * converts stored data, refreshes home data and sends two server requests. Back on the main
 * thread, registered callbacks are told of the change and a config sync to the current device
 * starts. retryUpdateTimeZone resends only the offset setting and clears the same pending-update
 * preference flag on success.
 */
package com.obladex.prometheus.service;

import android.os.AsyncTask;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.fitness.SettingsRequest;
import com.obladex.prometheus.api.request.fitness.TimezoneChangeRequest;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.app.PrometheusBuild;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.DeviceUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.communite.Communicator;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.model.TimelineDay;
import com.obladex.prometheus.model.TimelineSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimelineManager {
    private final String TAG = TimelineManager.class.getSimpleName();

    private TimelineManager() {
    }

    /**
     * The holder class is loaded only on first call, so the single instance is created lazily, and
     * JVM class initialisation makes that creation happen once even across threads.
     */
    public static TimelineManager getInstance() {
        return TimezoneManagerHolder.instance;
    }

    private static class TimezoneManagerHolder {
        private static TimelineManager instance = new TimelineManager();
    }

    /**
     * Registering the same callback twice has no effect, so each callback is notified once per
     * change.
     */
    public void registerCallback(TimelineEventCallback eventCallback) {
        if (!mCallbacks.contains(eventCallback)) {
            mCallbacks.add(eventCallback);
        }
    }

    public void unregisterCallback(TimelineEventCallback eventCallback) {
        if (mCallbacks.contains(eventCallback)) {
            mCallbacks.remove(eventCallback);
        }
    }

    /**
     * Runs the callbacks on the caller's thread, in registration order; from onPostExecute that is
     * the main thread.
     */
    public void notifyTimelineChanged() {
        MLog.d(TAG, "notify timeline changed");
        for (TimelineEventCallback callBack : mCallbacks) {
            callBack.onTimelineUpdated();
        }
    }

    /**
     * Each call starts a new task, and executeOnExecutor with the thread pool lets several tasks
     * run in parallel rather than one after another.
     */
    public void startDetectTimeline() {
        new UpdateTimezoneIfChangedTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Does nothing unless the current device is syncable and Bluetooth is supported and on; the
     * result is only logged, with errCode 0 meaning success.
     */
    private void startTimezoneUpdateSync() {
        Device cdevice = DeviceManager.getInstance().getCurrentDevice();
        if (DeviceUtils.isSyncableDevice(cdevice)
                && PrometheusBuild.isBleSupportedAndOn(PrometheusApplication.getContext())) {
            MLog.d(TAG, "start timezone update sync");
            CommunicateManager.getInstance().startSetConfig(cdevice,
                    new Communicator.CommunicationResultCallback() {
                        @Override
                        public void onResult(int errCode) {
                            if (errCode == 0) {
                                MLog.d(TAG, "update timezone succeed!");
                            } else {
                                MLog.d(TAG, "update timezone failed!");
                            }
                        }
                    });
        }
    }

    /**
     * Sends only the offset; the "need_to_update_timezone" flag under "shared_ref" is cleared only
     * on success, so after an error it stays set.
     */
    public void retryUpdateTimeZone(int timezone) {
        Map<String, Object> map = new HashMap<>();
        map.put("timezone_offset", timezone);

        APIClient.FitnessApi.updateUserSettings(map, new RequestListener<SettingsRequest>() {
            @Override
            public void onResponse(SettingsRequest response) {
                MLog.d(TAG, "retryUpdateTimeZone - onResponse ");
                SharedPreferencesUtils.sharedInstance().removeByKey("shared_ref", "need_to_update_timezone");
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                MLog.d(TAG, "retryUpdateTimeZone - error");
                error.printStackTrace();
            }
        });
    }

    private List<TimelineEventCallback> mCallbacks = new ArrayList<TimelineEventCallback>();

    private class UpdateTimezoneIfChangedTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The services are fetched before doInBackground runs, and it reads them.
            mTimelineDayService = TimelineDayService.getInstance();
            mSettingsService = SettingsService.getInstance();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean result = false;

            // lastestOffset is the device's offset now and currentOffset the one stored in the
            // timeline; for example, stored 480 and device 540 differ, so the change is recorded
            // with before 480 and after 540.
            int lastestOffset = DateUtil.getCurrentTimezoneOffset();
            int currentOffset = mTimelineDayService.getLatestTimezoneOffset();
            if (lastestOffset != currentOffset) {
                MLog.d(TAG, "timezone different, current:" + lastestOffset + ", latest: " + currentOffset + ", start update...");
                // The session is built first because both the conversion and the server push need
                // it.
                TimelineSession session = createTimelineChange(currentOffset, lastestOffset);
                createSettingsChange(lastestOffset);
                mTimelineDayService.convertTimezoneToStory(session);
                HomeDataLoader.getInstance().refreshFromLocal();
                pushTimezoneChangesToServer(session);
                result = true;
            }

            // True only when the offsets differed, so the follow-up work in onPostExecute is
            // skipped when nothing changed.
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            MLog.d(TAG, "update timezone finished!");
            if (result) {
                notifyTimelineChanged();
                startTimezoneUpdateSync();
            }
        }

        /**
         * Copies the last settings, then sets the new offset and a timestamp in seconds, so every
         * other setting carries over unchanged.
         */
        private void createSettingsChange(int currentOffset) {
            Settings last = mSettingsService.getLastSettings();
            Settings newSettings = new Settings(last);
            newSettings.setTimezoneOffset(currentOffset);
            newSettings.setTimestamp(DateUtil.getCurrentTimeInSeconds());
            mSettingsService.saveOrUpdate(newSettings);

        }

        /**
         * Today's timeline day takes the new offset and is saved before the session is created
         * from it. The session is stored locally before any server reply, and its server id is
         * added later.
         */
        private TimelineSession createTimelineChange(int beforeOffset, int afterOffset) {
            String day = DateUtil.getCurrentDayString();
            TimelineDay timelineDay = mTimelineDayService.queryTimelineDay(day, true);
            timelineDay.setTimezoneOffset(afterOffset);
            mTimelineDayService.saveTimelineDay(timelineDay);

            TimelineSession tzSession = TimelineSession.createTimezoneSession(beforeOffset, afterOffset, timelineDay);
            mTimelineDayService.saveTimezoneSession(tzSession);
            return tzSession;
        }

        /**
         * The two requests are independent, and either may finish first or fail alone.
         */
        private void pushTimezoneChangesToServer(TimelineSession session) {
            Map<String, Object> map = new HashMap<>();
            map.put("timezone_offset", session.getAfterTimezoneOffset());

            APIClient.FitnessApi.updateUserSettings(map, settingsRequestListener);
            APIClient.FitnessApi.insertTimezoneChange(session, timezoneChangeListener);
        }

        private TimelineDayService mTimelineDayService;
        private SettingsService mSettingsService;

        /**
         * The response carries the session that was sent; copying the server id into it and saving
         * again links the local record to the server entry. On error the session simply keeps no
         * server id.
         */
        RequestListener<TimezoneChangeRequest> timezoneChangeListener = new RequestListener<TimezoneChangeRequest>() {

            @Override
            public void onResponse(TimezoneChangeRequest objectRequest) {
                objectRequest.originalSession.setServerId(objectRequest.id);
                mTimelineDayService.saveTimezoneSession(objectRequest.originalSession);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }

        };

        /**
         * Same flag handling as retryUpdateTimeZone, so a successful push clears the pending
         * timezone update.
         */
        RequestListener<SettingsRequest> settingsRequestListener = new RequestListener<SettingsRequest>() {
            @Override
            public void onResponse(SettingsRequest response) {
                MLog.d(TAG, "settingsRequestListener - onResponse");
                SharedPreferencesUtils.sharedInstance().removeByKey("shared_ref", "need_to_update_timezone");
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                MLog.d(TAG, "settingsRequestListener - onErrorResponse");
            }
        };

    }

    /**
     * Called with no arguments, so implementers must reload whatever timeline data they show.
     */
    public interface TimelineEventCallback {
        void onTimelineUpdated();
    }
}
