/*
 * Records one drive session. run builds the session from the gravity samples, stores it, posts a
 * day-updated notice to the main thread, stores an upload request and triggers a fit sync, in that
 * order. enqueue hands the task to the shared FoodSyncManager scheduler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obladex.prometheus.common.utils.MathUtils;
import com.obladex.prometheus.model.DataRequestModel;
import com.obladex.prometheus.model.DayRange;
import com.obladex.prometheus.model.DriveDay;
import com.obladex.prometheus.model.DriveSession;

public class DriveSessionTask implements FoodRequestHandler {
    public long startTime;
    public long endTime;
    public int interval;
    /**
     * The session's top and average gravity are derived from this array.
     */
    public float[] gravityData;

    public Context context;
    /**
     * Bound to the main looper, so listener notifications run on the main thread whatever thread
     * run executes on.
     */
    public Handler handler;
    public final FoodSyncManager scheduler;
    public DriveDayRepository dataStore;

    public DriveSessionTask(Context context, long startTime, long endTime, int interval, float[] gravityData) {
        this.context = context;
        this.startTime = startTime;
        this.endTime = endTime;
        this.interval = interval;
        this.gravityData = gravityData;
        this.scheduler = FoodSyncManager.getInstance();
        this.dataStore = DriveDayRepository.getInstance();
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void run() {
        DriveSession session = createSession(startTime, endTime, interval, gravityData);
        dataStore.saveSession(session);
        // Reads the day back from the store after saving and passes that stored copy to the
        // listeners.
        DriveDay day = dataStore.getDay(session.getDriveDay().getDate());
        notifyDayUpdated(day);
        uploadSession(session);
        GoogleFitManager2.getInstance().sync();
    }

    @Override
    public void enqueue() {
        scheduler.schedule(this);
    }

    public final DriveSession createSession(long startTime, long endTime, int interval, float[] gravityData) {
        // The day is picked from endTime, not startTime, so a session that crosses midnight is
        // filed under the day it ended; the session timestamp is still startTime.
        DayRange range = DateUtil.getDayRangeFromSeconds(endTime);
        DriveDay day = getOrCreateDriveDay(range);
        DriveSession session = new DriveSession();
        session.setDriveDay(day);
        session.setGravityDataArray(gravityData);
        session.setTopGravity(MathUtils.getTopValueFromArray(gravityData));
        session.setAvgGravity(MathUtils.getAvgValueFromArray(gravityData));
        session.setTimeInterval(interval);
        session.setTimestamp(startTime);
        // buildJson runs after every setter, so the serialized form includes all the values set
        // above.
        session.buildJson();
        return session;
    }

    public final DriveDay getOrCreateDriveDay(DayRange dayRange) {
        DriveDay day = this.dataStore.getDay(dayRange.day);
        // A missing day is created with the range's date and timezone offset and saved at once, so
        // the session always references a stored day.
        if (day == null) {
            day = new DriveDay();
            day.setDate(dayRange.day);
            day.setTimezoneOffset(dayRange.timezoneOffset);
            this.dataStore.saveDay(day);
        }
        return day;
    }

    public final void notifyDayUpdated(final DriveDay day) {
        // Posting defers the cache notification; it runs later on the main thread, not
        // synchronously inside run.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                DriveGForceCache.getInstance(context).notifyListeners(true, day);
            }
        });
    }

    public final void uploadSession(DriveSession session) {
        DataRequestModel request = new DataRequestModel();
        request.timestamp = session.getTimestamp();
        request.dataType = 5;
        request.requestBody = session.buildInsertRequestJsonData();
        // The request is only stored here; nothing in this method sends it.
        DataRequestStore.getInstance().saveRequest(request);
    }
}
