/*
 * Keeps alarm data in step between the server, the local alarm store and small preference entries,
 * and tells registered listeners when an alarm has changed. Create, edit and delete calls each go
 * to APIClient.AlarmApi with a listener object, and local storage changes only in that listener's
 * success callback. The shared base listener then reports success to the caller's ResultListener
 * and calls notifyAlarmChanged. Static helpers work out when an alarm will next fire and record
 * when a non-repeating alarm was set. syncAlarmState resends an alarm that was left in preferences
 * for a device.
 */
package com.obladex.prometheus.service;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.api.request.alarms.CreateAlarmRequest;
import com.obladex.prometheus.api.request.alarms.DeleteAlarmRequest;
import com.obladex.prometheus.api.request.alarms.EditAlarmRequest;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.database.AlarmQueryManager;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.model.Alarm;
import com.obladex.prometheus.ui.home.tagging.ResultListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmManager {

    private static final String TAG = AlarmManager.class.getSimpleName();

    public interface OnAlarmChangedListener {
        void onAlarmChanged();
    }

    private static volatile AlarmManager sInstance;

    /**
     * Lazily creates the single instance with double-checked locking; the volatile field makes the
     * fully built instance visible to other threads.
     */
    public static AlarmManager getInstance() {
        if (sInstance == null) {
            synchronized (AlarmManager.class) {
                if (sInstance == null) {
                    sInstance = new AlarmManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Listeners notified after every successful create, edit or delete; registration keeps out
     * duplicates.
     */
    private List<OnAlarmChangedListener> mOnAlarmChangedListeners;
    private AlarmQueryManager mAlarmQueryManager;

    private AlarmManager() {
        mOnAlarmChangedListeners = new ArrayList<>();
        mAlarmQueryManager = AlarmQueryManager.getInstance();
    }

    /**
     * Picks the label for one pedometer: no alarms gives the "off" string; one alarm gives its
     * time of day (timeOffsetSecs as hours and minutes) if enabled, otherwise "off"; two or more
     * give the "multiple" string whatever their enabled state. A null list from the query counts
     * as zero.
     */
    public String getAlarmsSummaryForSpecifiedPedometer(Context context, String pedometerServerId) {
        List<Alarm> alarms = getAlarmsOfSpecifiedPedometer(pedometerServerId);

        String summary;

        int countOfAlarms = alarms == null ? 0 : alarms.size();
        if (countOfAlarms == 0) {
            summary = context.getString(R.string.str_off);
        } else if (countOfAlarms == 1) {
            Alarm alarm = alarms.get(0);
            if (alarm.enabled) {
                summary = DateUtil.convertSecondsToHourAndMinuteFormat(alarm.timeOffsetSecs);
            } else {
                summary = context.getString(R.string.str_off);
            }
        } else {
            summary = context.getString(R.string.str_multiple);
        }

        return summary;
    }

    public List<Alarm> getAlarmsOfSpecifiedPedometer(String pedometerServerId) {
        return mAlarmQueryManager.queryAlarmsOfSpecifiedPedometer(pedometerServerId);
    }

    public void addAlarm(Alarm alarm, ResultListener resultListener) {
        APIClient.AlarmApi.createAlarm(alarm, new CreateAlarmRequestListener(resultListener));
    }

    /**
     * Same server call as addAlarm, but on success this listener first clears every stored alarm
     * of that pedometer, so the new alarm becomes its only one.
     */
    public void addOnboardingAlarm(Alarm alarm, ResultListener resultListener) {
        APIClient.AlarmApi.createAlarm(alarm, new CreateOnboardingAlarmRequestListener(resultListener));
    }

    /**
     * The alarm object passed here, not one read back from the response, is what gets written
     * locally on success.
     */
    public void editAlarm(Alarm alarm, ResultListener resultListener) {
        APIClient.AlarmApi.editAlarm(alarm, new EditAlarmRequestListener(alarm, resultListener));
    }

    /**
     * A server reply whose meta code is 1100 is also treated as a successful delete; see
     * DeleteAlarmRequestListener.
     */
    public void deleteAlarm(Alarm alarm, ResultListener resultListener) {
        APIClient.AlarmApi.deleteAlarm(alarm, new DeleteAlarmRequestListener(alarm, resultListener));
    }

    public void registerOnAlarmChangedListener(OnAlarmChangedListener listener) {
        if (!mOnAlarmChangedListeners.contains(listener)) {
            mOnAlarmChangedListeners.add(listener);
        }
    }

    public void unregisterOnAlarmChangedListener(OnAlarmChangedListener listener) {
        if (mOnAlarmChangedListeners.contains(listener)) {
            mOnAlarmChangedListeners.remove(listener);
        }
    }

    /**
     * Runs on the calling thread, in the order the listeners were registered.
     */
    public void notifyAlarmChanged() {
        for (OnAlarmChangedListener listener : mOnAlarmChangedListeners) {
            listener.onAlarmChanged();
        }
    }

    /**
     * Builds the next time the alarm fires after alarmSetTimeInSecs, in the device's default time
     * zone. The offset is split into hour, minute and second of the day and set on the day of the
     * set time; if that moment is already before the set time, it moves one day on. For example,
     * offset 27000 gives 07:30:00. Set at 22:00, today's 07:30 is earlier, so the result is 07:30
     * the next day. Set at 06:00, it stays on the same day.
     */
    public static long expectedAlarmTimeInSecs(long alarmSetTimeInSecs, int alarmTimeOffsetInSecs) {

        int hh = alarmTimeOffsetInSecs / 60 / 60;
        int mm = (alarmTimeOffsetInSecs / 60) % 60;
        int ss = alarmTimeOffsetInSecs % 60;

        Calendar expectedAlarmCalendar = Calendar.getInstance();
        expectedAlarmCalendar.setTimeInMillis(alarmSetTimeInSecs * 1000L);
        expectedAlarmCalendar.set(Calendar.HOUR_OF_DAY, hh);
        expectedAlarmCalendar.set(Calendar.MINUTE, mm);
        expectedAlarmCalendar.set(Calendar.SECOND, ss);

        long expectedTimeInSecs = expectedAlarmCalendar.getTimeInMillis() / 1000L;
        // Only a strictly earlier moment rolls over. An alarm time equal to the set time is
        // returned unchanged.
        if (expectedTimeInSecs < alarmSetTimeInSecs) {
            expectedAlarmCalendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        return expectedAlarmCalendar.getTimeInMillis() / 1000L;
    }

    /**
     * Stores the current epoch seconds under the offset in the "non_repetitive_alarm_set"
     * preference group. Two alarms with the same offset share one key, so a later save overwrites
     * the earlier one.
     */
    public static void saveTimeWhenNonRepetitiveAlarmSet(int timeOffsetSecs) {
        String sharedRefKey = String.valueOf(timeOffsetSecs);

        long currTimeInSecs = Calendar.getInstance().getTimeInMillis() / 1000L;

        SharedPreferencesUtils.sharedInstance().saveLong("non_repetitive_alarm_set", sharedRefKey, currTimeInSecs);
    }

    public static void removeTimeWhenNonRepetitiveAlarmSet(int timeOffsetSecs) {

        String sharedRefKey = String.valueOf(timeOffsetSecs);

        SharedPreferencesUtils.sharedInstance().removeByKey("non_repetitive_alarm_set", sharedRefKey);
    }

    /**
     * Returns 0 when no set time was recorded for this offset.
     */
    public static long getTimeWhenNonRepetitiveAlarmSet(int timeOffsetSecs) {
        String sharedRefKey = String.valueOf(timeOffsetSecs);

        long timeWhenSet = SharedPreferencesUtils.sharedInstance().getLong("non_repetitive_alarm_set", sharedRefKey, 0L);

        return timeWhenSet;
    }

    /**
     * Reads an alarm saved as JSON under "alarm_info" plus the device serial. If the
     * "alarm_update_at" time is newer than the device's own update time, the alarm is sent to the
     * server again. Otherwise both preference entries are cleared and the pending alarm is
     * dropped.
     */
    public void syncAlarmState(final Device device) {
        String alarmString = SharedPreferencesUtils.sharedInstance().getInfo("alarm_info"
                + device.getSerialNumber(), null);

        if (alarmString != null) {

            Alarm alarm = PrometheusUtils.gson.fromJson(alarmString, Alarm.class);
            MLog.e(TAG, "alarm: " + alarm);

            long alarmMissingUpdateTime = SharedPreferencesUtils.sharedInstance().getLong
                    ("shared_ref", "alarm_update_at", 0L);

            long pedometerUpdateAt = device.getUpdatedAt();

            // With the default 0 for a missing "alarm_update_at", this branch needs a device
            // update time below zero.
            if (alarmMissingUpdateTime > pedometerUpdateAt) {
                getInstance().editAlarm(alarm, new ResultListener() {
                    @Override
                    public void onSuccess() {
                        MLog.e(TAG, "update missing alarm successfully");
                        SharedPreferencesUtils.sharedInstance().saveInfo(
                                "alarm_info" + device
                                        .getSerialNumber(), null);

                        SharedPreferencesUtils.sharedInstance().saveLong(
                                "shared_ref", "alarm_update_at",
                                0L);
                    }

                    @Override
                    public void onFailed() {
                        MLog.e(TAG, "update missing alarm failed");
                    }
                });

                // The local store is rewritten right away, before the server answers, so this
                // pedometer's stored alarms are replaced by the pending one even if the edit later
                // fails.
                AlarmQueryManager.getInstance().deleteAlarmsByPedometerServerId(alarm.pedometerServerId);
                alarm.saveOrUpdate();
            } else {
                SharedPreferencesUtils.sharedInstance().saveInfo("alarm_info"
                        + device.getSerialNumber(), null);
                SharedPreferencesUtils.sharedInstance().saveLong("shared_ref",
                        "alarm_update_at", 0L);
            }
        }
    }

    private class CreateOnboardingAlarmRequestListener extends DefaultAlarmRequestListener<CreateAlarmRequest> {

        private CreateOnboardingAlarmRequestListener(ResultListener resultListener) {
            super(resultListener);
        }

        @Override
        public void onResponse(CreateAlarmRequest request) {
            // Removes all existing alarms of the pedometer before saving the onboarding alarm, so
            // only the new one is left.
            List<Alarm> alarmList = mAlarmQueryManager.queryAlarmsOfSpecifiedPedometer(request.alarm.pedometerServerId);
            if (alarmList != null && !alarmList.isEmpty()) {
                for (Alarm alarm : alarmList) {
                    //create new Alarm when onboarding.
                    mAlarmQueryManager.deleteAlarmsByPedometerServerId(request.alarm.pedometerServerId);
                }
            }
            // Saves the alarm object that was sent in the request; the base onResponse is called
            // last so listeners see the updated store.
            mAlarmQueryManager.save(request.alarm);
            super.onResponse(request);
        }
    }

    private class CreateAlarmRequestListener extends DefaultAlarmRequestListener<CreateAlarmRequest> {

        private CreateAlarmRequestListener(ResultListener resultListener) {
            super(resultListener);
        }

        @Override
        public void onResponse(CreateAlarmRequest request) {
            mAlarmQueryManager.save(request.alarm);
            super.onResponse(request);
        }
    }

    private class EditAlarmRequestListener extends DefaultAlarmRequestListener<EditAlarmRequest> {

        private Alarm mAlarm;

        private EditAlarmRequestListener(Alarm alarm, ResultListener resultListener) {
            super(resultListener);

            mAlarm = alarm;
        }

        @Override
        public void onResponse(EditAlarmRequest request) {
            // saveOrReplaceAlarm is used because the alarm already exists locally.
            mAlarmQueryManager.saveOrReplaceAlarm(mAlarm);
            super.onResponse(request);
        }
    }

    private class DeleteAlarmRequestListener extends DefaultAlarmRequestListener<DeleteAlarmRequest> {

        private Alarm mAlarm;

        private DeleteAlarmRequestListener(Alarm alarm, ResultListener resultListener) {
            super(resultListener);

            mAlarm = alarm;
        }

        /**
         * May be called with a null request from onErrorResponse; it uses only mAlarm, never the
         * request.
         */
        @Override
        public void onResponse(DeleteAlarmRequest request) {
            mAlarmQueryManager.deleteAlarm(mAlarm);
            super.onResponse(request);
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {

            // Reads the server's meta code from the error. Code 1100 is handled as a successful
            // delete: the alarm is removed locally and success is reported. Any other error goes
            // to the base failure path.
            ShineRequestError error = (ShineRequestError) volleyError;
            if (error.metaMessage != null && error.metaMessage.getCode() == 1100) {
                onResponse(null);
            } else {
                super.onErrorResponse(volleyError);
            }
        }
    }

    /**
     * Shared completion logic. A null ResultListener is allowed. Listeners are notified only on
     * success; on failure only onFailed is called.
     */
    private class DefaultAlarmRequestListener<T> implements RequestListener<T> {

        private ResultListener mResultListener;

        private DefaultAlarmRequestListener(ResultListener resultListener) {
            mResultListener = resultListener;
        }

        @Override
        public void onResponse(T request) {
            if (mResultListener != null) {
                mResultListener.onSuccess();
            }
            notifyAlarmChanged();
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (mResultListener != null) {
                mResultListener.onFailed();
            }
        }
    }
}
