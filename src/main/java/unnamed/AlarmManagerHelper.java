/*
 * Keeps one shared helper over the local alarm store: it reads alarms per pedometer and sends add,
 * update, delete and sync requests whose callbacks write the server's answer into the store. Each
 * request callback extends BaseCallback, which reports success or failure to the caller's
 * StreamingCallback. On success only, it then calls notifyListeners after the subclass has already
 * changed the store, so listeners read fresh data. Static helpers compute the next epoch second
 * for a time of day and keep per-time tracking values in preferences. restoreMissingAlarm replays
 * an alarm saved as JSON when it is newer than the device record.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.database.AlarmQueryManager;
import com.obladex.prometheus.model.Alarm;
import com.obladex.prometheus.model.MetaMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmManagerHelper {

    /**
     * Taken once in the constructor from AlarmQueryManager's shared instance; every read and write
     * in this class and its callbacks goes through it.
     */
    public AlarmQueryManager alarmRepository;

    /**
     * Told in insertion order after each successful request; addListener keeps entries distinct.
     */
    public List<AlarmListener> listeners;

    public static final String TAG = "wc2";

    /**
     * volatile so that the unlocked first check in getInstance sees a fully built helper published
     * by another thread.
     */
    public static volatile AlarmManagerHelper instance;

    /**
     * The lock is taken only while no instance exists, and the second check stops two threads that
     * both passed the first check from building two helpers.
     */
    public static AlarmManagerHelper getInstance() {
        if (instance == null) {
            synchronized (AlarmManagerHelper.class){
                if(instance==null)
                    instance = new AlarmManagerHelper();
            }
        }
        return instance;
    }

    public AlarmManagerHelper() {
        listeners = new ArrayList<AlarmListener>();
        alarmRepository = AlarmQueryManager.getInstance();
    }

    public List<Alarm> getAlarms(String serialNumber) {
        return alarmRepository.queryAlarmsOfSpecifiedPedometer(serialNumber);
    }

    public void addAlarm(Alarm mAlarm, StreamingCallback callback) {
        // no request instance is available, so the call below throws a NullPointerException
        AlarmRequests alarmSync = null;
        alarmSync.add(mAlarm, new UpdateAlarmCallback(callback));
    }

    public void updateAlarm(Alarm mAlarm, StreamingCallback callback) {
        AlarmRequests alarmSync = null;
        alarmSync.add(mAlarm, new SyncAlarmsCallback(callback));
    }

    public void deleteAlarm(Alarm mAlarm, StreamingCallback callback) {
        AlarmRequests alarmSync = null;
        alarmSync.remove(mAlarm, new DeleteAlarmCallback(mAlarm, callback));
    }

    public void syncAlarm(Alarm mAlarm, StreamingCallback callback) {
        AlarmRequests alarmSync = null;
        alarmSync.update(mAlarm, new AddAlarmCallback(mAlarm, callback));
    }

    /**
     * Used by syncAlarm: on success it writes the alarm given at construction into the store, not
     * anything from the response, then reports success.
     */
    public class AddAlarmCallback extends BaseCallback<AddAlarmResponse> {
        public Alarm alarm;

        public AddAlarmCallback(Alarm alarm, StreamingCallback callback) {
            super(callback);
            this.alarm = alarm;
        }

        @Override
        public void onResponse(AddAlarmResponse response) {
            alarmRepository.saveOrReplaceAlarm(alarm);
            super.onResponse(response);
        }
    }

    /**
     * Used by deleteAlarm; the alarm is removed from the store only once the server answers.
     */
    public class DeleteAlarmCallback extends BaseCallback<DeleteAlarmResponse> {

        public Alarm alarm;

        public DeleteAlarmCallback(Alarm alarm, StreamingCallback callback) {
            super(callback);
            this.alarm = alarm;
        }

        @Override
        public void onResponse(DeleteAlarmResponse response) {
            alarmRepository.deleteAlarm(alarm);
            super.onResponse(response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Code 1100 is answered as a success with a null response. Other errors go to
            // onFailed.
            if (error instanceof MetaMessageError) {
                MetaMessage mt = ((MetaMessageError) error).metaMessage;
                if (mt != null && mt.getCode() == 1100) {
                    // Goes through this class's onResponse rather than straight to the base, so
                    // the local delete also runs for code 1100.
                    this.onResponse(null);
                    return;
                }
            }
            super.onErrorResponse(error);
        }
    }

    /**
     * Used by updateAlarm; on success the store ends up holding the server's copy of the alarm in
     * the response field b.
     */
    public class SyncAlarmsCallback extends BaseCallback<SyncAlarmsResponse> {

        public SyncAlarmsCallback(StreamingCallback callback) {
            super(callback);
        }

        @Override
        public void onResponse(SyncAlarmsResponse response) {
            List<Alarm> oldAlarms = alarmRepository.queryAlarmsOfSpecifiedPedometer(response.b.pedometerServerId);
            if (oldAlarms != null && !oldAlarms.isEmpty()) {
                for (Alarm alarm : oldAlarms) {
                    // Removes every stored alarm under b's pedometerServerId before b is saved
                    // below.
                    alarmRepository.deleteAlarmsByPedometerServerId(response.b.pedometerServerId);
                }
            }
            alarmRepository.saveOrReplaceAlarm(response.b);
            super.onResponse(response);
        }
    }

    /**
     * Used by addAlarm; saves the response's alarm b without clearing older alarms first.
     */
    public class UpdateAlarmCallback extends BaseCallback<SyncAlarmsResponse> {

        public UpdateAlarmCallback(StreamingCallback callback) {
            super(callback);
        }

        @Override
        public void onResponse(SyncAlarmsResponse response) {
            alarmRepository.saveOrReplaceAlarm(response.b);
            super.onResponse(response);
        }
    }

    /**
     * Shared last step for every request callback: subclasses change the store first and call
     * super at the end. A null caller callback is allowed and just skipped.
     */
    public class BaseCallback<T> implements ResponseListener<T> {
        public StreamingCallback callback;

        public BaseCallback(StreamingCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Errors reach only the caller's onFailed; listeners are not told, since nothing was
            // stored.
            if (callback != null)
                callback.onFailed();
        }

        @Override
        public void onResponse(T response) {
            if (callback != null)
                callback.onSuccess();
            notifyListeners();
        }

    }

    public void addListener(AlarmListener listener) {
        // contains uses equals, so an equal listener registered twice is kept once.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(AlarmListener listener) {
        if (listeners.contains(listener))
            listeners.remove(listener);
    }

    /**
     * Sums up a serial number's alarms as one label. None gives the off string. Exactly one gives
     * its time of day when enabled, or off when disabled. Two or more give the multiple string
     * whatever their enabled flags. A null list counts as zero.
     */
    public String getAlarmDisplayText(Context context, String sn) {
        int totalCount = 0;
        List<Alarm> alarms = getAlarms(sn);
        if (alarms != null)
            totalCount = alarms.size();
        if (totalCount == 0) {
            return context.getString(R.string.str_off);
        } else if (totalCount == 1) {
            Alarm mAlarm = alarms.get(0);
            if (mAlarm.enabled)
                return DateUtil.formatTimeOfDaySeconds(mAlarm.timeOffsetSecs);
            else
                return context.getString(R.string.str_off);
        } else {
            return context.getString(R.string.str_multiple);
        }
    }

    public void notifyListeners() {
        // A listener that adds or removes listeners inside onAlarmsChanged changes the list during
        // this for-each loop, which ArrayList's iterator answers with
        // ConcurrentModificationException.
        for (AlarmListener listener : listeners) {
            listener.onAlarmsChanged();
        }
    }

    public interface AlarmListener {
        void onAlarmsChanged();
    }

    /**
     * Returns the next epoch second, at or after now, that falls on the given local time of day.
     * Example: timeOfDaySecs 27000 gives 450 minutes, so 7 h, 30 min, 0 s. If now is 08:00 today,
     * 07:30 today is earlier, so a day is added and 07:30 tomorrow is returned.
     */
    public static long computeAlarmTime(long now, int timeOfDaySecs) {
        int timeOfDayMins = timeOfDaySecs / 60;
        int hours = timeOfDayMins / 60;
        int minutes = timeOfDayMins % 60;
        int secs = timeOfDaySecs % 60;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now * 1000L);
        c.set(Calendar.HOUR_OF_DAY, hours);
        c.set(Calendar.MINUTE, minutes);
        c.set(Calendar.SECOND, secs);
        // Only a strictly earlier time rolls over, so a time equal to now stays today.
        if ((c.getTimeInMillis() / 1000) < now) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        return c.getTimeInMillis() / 1000;
    }

    /**
     * The key is the time of day as a decimal string, e.g. 27000 becomes "27000", in the
     * non_repetitive_alarm_set group that the other two tracking methods also use.
     */
    public static void trackNonRepetitiveAlarmSet(int timeOfDaySecs) {
        String strAlarmTime = String.valueOf(timeOfDaySecs);
        Preferences.getInstance().put("non_repetitive_alarm_set", strAlarmTime);
    }

    /**
     * Stores the current epoch second under that key; getLastTrackedTime reads it back.
     */
    public static void trackNonRepetitiveAlarmSetWithTime(int timeOfDaySecs) {
        String strAlarmTime = String.valueOf(timeOfDaySecs);
        long now = Calendar.getInstance().getTimeInMillis() / 1000;
        Preferences.getInstance().put("non_repetitive_alarm_set", strAlarmTime, now);
    }

    public static long getLastTrackedTime(int timeOfDaySecs) {
        String strAlarmTime = String.valueOf(timeOfDaySecs);
        // 0 means nothing was tracked for that time of day.
        return Preferences.getInstance().getLong("non_repetitive_alarm_set", strAlarmTime, 0L);
    }

    /**
     * Looks for an alarm saved as JSON under "alarm_info" plus the device serial number; with
     * nothing saved it does nothing.
     */
    public void restoreMissingAlarm(final DeviceProfile device) {
        String alarmJson = Preferences.getInstance().getString("alarm_info" + device.getSerialNumber(), null);
        if(alarmJson != null) {
            Alarm alarm = NetworkUtils.gson.fromJson(alarmJson, Alarm.class);
            RemoteLogger.logWarning(TAG, "alarm: " + alarm);

            long lastUpdate = Preferences.getInstance().getLong("shared_ref", "alarm_update_at", 0L);
            // Only a local change newer than the device's updatedAt is pushed; otherwise the saved
            // copy is stale and is dropped at once.
            if(lastUpdate > device.getUpdatedAt()) {
                AlarmManagerHelper.getInstance().syncAlarm(alarm, new StreamingCallback(){

                    @Override
                    public void onFailed() {
                        RemoteLogger.logWarning(TAG, "update missing alarm failed");
                    }

                    @Override
                    public void onSuccess() {
                        RemoteLogger.logWarning(TAG, "update missing alarm successfully");
                        // The saved JSON and timestamp are cleared only after the server accepts,
                        // so after a failure the next call tries again.
                        Preferences.getInstance().clear("alarm_info" + device.getSerialNumber(), null);
                        Preferences.getInstance().put("shared_ref", "alarm_update_at", 0L);
                    }
                });
                // The local store is replaced right away, without waiting for the server's answer.
                AlarmQueryManager.getInstance().deleteAlarmsByPedometerServerId(alarm.pedometerServerId);
                alarm.saveOrUpdate();
            } else {
                Preferences.getInstance().clear("alarm_info" + device.getSerialNumber(), null);
                Preferences.getInstance().put("shared_ref", "alarm_update_at", 0L);
            }

        }
    }
}
