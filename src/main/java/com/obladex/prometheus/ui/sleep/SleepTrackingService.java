/*
 * Runs a foreground service that samples the accelerometer while tracking is on, turns the queued
 * samples into minute records every five minutes, broadcasts the latest movement magnitude each
 * second, and fires an alarm broadcast at a stored time of day. The static intent factories drive
 * it through onStartCommand: start posts startTracking to the work thread, snooze and alarm re-arm
 * the alarm task, and stop ends sampling and queues a final calculation that builds sleep
 * sessions, groups them by day and saves them. Timed tasks, logging and the calculation all run on
 * one background handler thread. The sensor callback and the stop path run on the main thread and
 * share the sample queue, lastSample and the tracking flag with it.
 */
package com.obladex.prometheus.ui.sleep;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;

import com.evlaria.cloud.algorithm.algos.StandAloneSleepAlgorithm;
import com.evlaria.cloud.algorithm.models.SAAcceleSample;
import com.evlaria.cloud.algorithm.models.SAAcceleSampleVect;
import com.evlaria.cloud.algorithm.models.SAMinuteData;
import com.evlaria.cloud.algorithm.models.SAMinuteDataVect;
import com.evlaria.cloud.algorithm.models.SleepSessionShineVect;
import com.obladex.prometheus.R;
import com.obladex.prometheus.algorithm.DailyUserDataBuilder;
import com.obladex.prometheus.algorithm.SleepSessionBuilder;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.common.event.SyncDataFinishedEvent;
import com.obladex.prometheus.common.utils.WakeLockManager;
import com.obladex.prometheus.model.DayRange;
import com.obladex.prometheus.model.SleepSession;
import com.obladex.prometheus.model.SleepSessionRequest;
import com.obladex.prometheus.service.HomeDataLoader;
import com.obladex.prometheus.service.SleepLogger;
import com.obladex.prometheus.service.SummaryService;
import com.obladex.prometheus.ui.HomeStoryActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import androidx.core.app.NotificationCompat;

import unnamed.Preferences;
import unnamed.RemoteLogger;
import unnamed.DateUtil;

/**
 * Foreground service for standalone sleep tracking:
 * 1. Record accelerometer samples while tracking
 * 2. Poll the samples periodically and turn them into minute data
 * 3. On stop, build sleep sessions from the collected data
 */
public class SleepTrackingService extends Service {

    /**
     * Used both for startForeground and for the later notify calls, so each update replaces the
     * ongoing tracking notification instead of adding a second one.
     */
    static private int notificationId = 101;

    static {
        // Runs once when the class is initialised, which is before any instance field initialiser
        // below builds the algorithm and vector objects.
        System.loadLibrary("EvlariaAlgorithmLib");
    }

    /**
     * Bound to the single "SleepTracking" thread, so every runnable posted here runs one at a time
     * in posting order; onDestroy quits its looper.
     */
    private Handler workHandler;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * Read in onStartCommand on the main thread but set by startTracking on the work thread. A
     * second start intent that arrives before the first posted start has run posts another start,
     * and the check inside startTracking turns that into a no-op.
     */
    private boolean tracking = false;
    /**
     * Guards both directions, because registering twice or unregistering a receiver that is not
     * registered is an error on Android.
     */
    private boolean receiverRegistered = false;
    private StandAloneSleepAlgorithm minuteCalculator = new StandAloneSleepAlgorithm();

    /*************************
     * Sleep tracking data   *
     ************************/

    private SleepSessionShineVect rawMinuteData = new SleepSessionShineVect();
    /**
     * Minute records appended by every poll for the whole session; cleared at each start and
     * consumed by calculateSleepSessions.
     */
    private SAMinuteDataVect sleepSessionRawData = new SAMinuteDataVect();

    /**
     * Filled by the sensor callback and drained by polls on the work thread; the lock-free
     * concurrent queue lets both threads touch it without synchronisation.
     */
    private ConcurrentLinkedQueue<SAAcceleSample> sampleQueue = new ConcurrentLinkedQueue<>();

    // the last movement sample
    private SAAcceleSample lastSample;


    /**
     *  Basic service setup
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; clients control it through the action intents and cannot bind.
        return null;
    }

    /**
     * Runs before the first onStartCommand, so workHandler and the sensors exist before any
     * command posts work to them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        RemoteLogger.logInfo(TAG, "Service is created");
        // start doing the work in background thread
        HandlerThread thread = new HandlerThread("SleepTracking", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        workHandler = new Handler(thread.getLooper());

        initSensors();
        // Used with notificationId to replace the foreground notification when snooze or the alarm
        // changes where it leads.
        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RemoteLogger.logInfo(TAG, "Service is destroyed");
        // Done on the main thread right away, since the receiver was registered there; the flag
        // makes this harmless after a stop has already unregistered it.
        unregisterScreenOffReceiver();
        // The teardown is posted rather than run here so that work already queued, including a
        // final calculation posted by stopTracking, finishes first.
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                // Still true only when a start ran without a matching stop, for example a start
                // that was queued behind a stop. The listener and wake lock are then released here
                // so neither outlives the service.
                if (tracking) {
                    sensorManager.unregisterListener(sensorListener);
                    WakeLockManager.getDefault(SleepTrackingService.this).releaseWakeLock();
                    tracking = false;
                }
                // Tasks posted before this one have run; later ones are dropped.
                workHandler.getLooper().quit();
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing intent or action does nothing. START_NOT_STICKY asks the system not to
        // recreate the service after it is killed.
        if (intent == null || intent.getAction() == null) {
            RemoteLogger.logInfo(TAG, "Restart service");
            return START_NOT_STICKY;
        }

        if (intent.getAction().equals(ACTION_START)) {
            // A start while already tracking keeps the existing notification, receiver and
            // sampling untouched.
            if (!tracking) {
                // build the main notification, and register screen off when sleep tracking not start
                notificationBuilder = new NotificationCompat.Builder(this);
                Bitmap icon = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_launcher);
                // Until the alarm fires, tapping the notification opens the timing screen;
                // updateMainNotificationNow later points it at the alarm screen.
                PendingIntent contentIntent = createSnoozePendingIntent();
                notificationBuilder.setContentTitle(getString(R.string.app_name));
                notificationBuilder.setContentText(getString(R.string.tracking_sleep));
                notificationBuilder.setSmallIcon(getNotificationIcon());
                // The launcher bitmap is scaled to 128×128 without filtering for the large icon.
                notificationBuilder.setLargeIcon(Bitmap.createScaledBitmap(
                        icon, 128, 128, false));

                notificationBuilder.setContentIntent(contentIntent);
                notificationBuilder.setOngoing(true);
                Notification notification = notificationBuilder.build();

                // The service goes into the foreground before sampling is posted, so the work
                // thread never samples without the ongoing notification in place.
                startForeground(notificationId, notification);
                registerScreenOffReceiver();
                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startTracking();
                    }
                });
            }
        } else if (intent.getAction().equals(ACTION_SNOOZE)) {
            // Snooze refreshes the notification and moves the alarm five minutes ahead. Both run
            // on the work thread, where alarmTask is posted and removed.
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateSnoozeNotification();
                    rescheduleSnoozeAlarm();
                }
            });
        } else if (intent.getAction().equals(ACTION_ALARM)) {
            // Re-arms alarmTask from the time stored in preferences.
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    rescheduleAlarm();
                }
            });
        } else if (intent.getAction().equals(ACTION_STOP)) {
            // Stop runs directly on the main thread. stopTracking must come first because it
            // queues the final calculation before the service stops itself. A start still waiting
            // on the work thread is undone by the cleanup that onDestroy posts after it.
            stopTracking();
            unregisterScreenOffReceiver();
            // Removes the notification and ends the service, which leads to onDestroy posting its
            // cleanup behind the calculation queued by stopTracking.
            stopTrackingService();
        }
        return START_NOT_STICKY;
    }

    /*************************
     *  Notification         *
     ************************/
    private NotificationManager notificationManager;
    /**
     * Created in the start branch and reused by both notification updates, which change only its
     * content intent before notifying again.
     */
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Content intent for the notification once the alarm is triggered
     */
    private PendingIntent createMainPendingIntent() {
        // always launch home page, and send the Intent to standalone sleep
        Intent homeIntent = new Intent(this, HomeStoryActivity.class);
        // getActivities starts both screens with the home page underneath, so leaving the alarm
        // screen returns to home.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent sleepIntent = SleepTimingActivity.createSleepAlarmIntent(this);
        return PendingIntent.getActivities(this, 0, new Intent[]{homeIntent, sleepIntent}, PendingIntent.FLAG_IMMUTABLE);
    }


    /**
     * Same stack as the alarm version but ending on the timing screen; used by the initial
     * notification and after each snooze.
     */
    private PendingIntent createSnoozePendingIntent() {
        // always launch home page, and send the Intent to standalone sleep
        Intent homeIntent = new Intent(this, HomeStoryActivity.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent sleepIntent = SleepTimingActivity.createSleepTimingIntent(this);
        return PendingIntent.getActivities(this, 0, new Intent[]{homeIntent, sleepIntent}, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Start and stop service with intent.
     */

    public static Intent snoozeIntent(Context context) {
        Intent intent = new Intent(context, SleepTrackingService.class);
        intent.setAction(ACTION_SNOOZE);
        return intent;
    }

    public static Intent alarmIntent(Context context) {
        Intent intent = new Intent(context, SleepTrackingService.class);
        intent.setAction(ACTION_ALARM);
        return intent;
    }

    /**
     * onStartCommand reads only the action, so these intents carry no extras.
     */
    public static Intent startIntent(Context context) {
        Intent intent = new Intent(context, SleepTrackingService.class);
        intent.setAction(ACTION_START);
        return intent;
    }

    public static Intent stopIntent(Context context) {
        Intent intent = new Intent(context, SleepTrackingService.class);
        intent.setAction(ACTION_STOP);
        return intent;
    }

    /**
     * Update the notification after a snooze
     */
    private void updateSnoozeNotification() {
        PendingIntent contentIntent = createSnoozePendingIntent();
        notificationBuilder.setContentIntent(contentIntent);
        // Reusing notificationId replaces the ongoing notification in place.
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    private int getNotificationIcon() {
        // On Lollipop and later the white system icon is used; older versions fall back to the
        // launcher icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_system_notification_evlaria : R.drawable.ic_launcher;
    }

    /*************************
     *  Sleep tracking        *
     ************************/

    /**
     * Timed task that will be triggered by work thread.
     */

    private static final String TAG = "SleepTrackingService";

    // poll the sampled data every 5 minutes
    private static final long POLLING_INTERVAL_SECOND = 300;
    /**
     * Seconds before the first movement broadcast. Later broadcasts follow the fixed 1000 ms delay
     * inside movementTask.
     */
    private static final long MOVEMENT_DETECT_INTERVAL = 1;

    /**
     * Matched by equals in onStartCommand; any other action falls through and only returns
     * START_NOT_STICKY.
     */
    public static final String ACTION_START = "com.evlaria.action.standalone.sleep.start";
    public static final String ACTION_STOP = "com.evlaria.action.standalone.sleep.stop";
    public static final String ACTION_SNOOZE = "com.evlaria.action.standalone.sleep.snooze";
    public static final String ACTION_ALARM = "com.evlaria.action.standalone.sleep.alarm";

    /**
     * this task broadcasts the latest movement at a fixed interval: MOVEMENT_DETECT_INTERVAL
     */
    private Runnable movementTask = new Runnable() {
        @Override
        public void run() {
            // The task re-posts itself after every run, so it repeats once a second until
            // stopMovementTask removes the pending copy.
            broadcastMovement();
            // next task will be scheduled in the next interval
            workHandler.postDelayed(movementTask, 1000);
        }
    };

    /**
     * One-shot task: it does not re-post itself, so a new alarm needs a snooze or alarm intent.
     */
    private Runnable alarmTask = new Runnable() {
        @Override
        public void run() {
            RemoteLogger.logInfo(TAG, "Time task is triggered");
            updateMainNotificationNow();
            sendAlarmIntent();
        }
    };

    private Runnable pollingTask = new Runnable() {
        @Override
        public void run() {
            // The next poll is scheduled only after this one finishes, so polls never overlap and
            // drift by the time each one takes.
            calculatePollingData();
            // re-schedule next poll
            workHandler.postDelayed(pollingTask, POLLING_INTERVAL_SECOND * 1000);
        }
    };

    /**
     * Called from the start branch on the main thread; the flag keeps a repeated start from
     * registering twice.
     */
    private void registerScreenOffReceiver() {
        if (!receiverRegistered) {
            registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
            receiverRegistered = true;
        }
    }

    private void unregisterScreenOffReceiver() {
        if (receiverRegistered) {
            unregisterReceiver(screenOffReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Removing any pending copy first keeps a repeated start from running two self-reposting
     * chains at once.
     */
    private void startMovementTask() {
        stopMovementTask();
        workHandler.postDelayed(movementTask, MOVEMENT_DETECT_INTERVAL * 1000);
    }

    private void stopMovementTask() {
        workHandler.removeCallbacks(movementTask);
        RemoteLogger.logInfo(TAG, "Movement detect task is stop");
    }

    public void startPollingTask() {
        // Same reason as startMovementTask: at most one polling chain is pending. The first poll
        // comes a full 300 s (300000 ms) after the start.
        stopPollingTask();
        workHandler.postDelayed(pollingTask, POLLING_INTERVAL_SECOND * 1000);
        RemoteLogger.logInfo(TAG, "Polling data task is start");
    }

    public void stopPollingTask() {
        workHandler.removeCallbacks(pollingTask);
        RemoteLogger.logInfo(TAG, "Polling data task is stop");
    }


    /**
     * Called from both threads; removeCallbacks only drops a task that has not started yet.
     */
    public void stopAlarmTask() {
        workHandler.removeCallbacks(alarmTask);
        RemoteLogger.logInfo(TAG, "Alarm task is stop");
    }

    /**
     * While registered, from start until stop or destroy, each screen-off event brings the timing
     * screen forward.
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // start the sleep tracking activity when phone screen is off.
            Intent startSleepTracking = SleepTimingActivity.createSleepTimingIntent(context);
            // NEW_TASK is required because the activity is started from a receiver context, and
            // SINGLE_TOP reuses the screen if it is already on top.
            startSleepTracking.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(startSleepTracking);
        }
    };

    /**
     * Broadcast the detected movement to phone activity
     */
    private void broadcastMovement() {
        // No sample has arrived yet, so the tick is skipped while the chain keeps going.
        if (lastSample == null) {
            RemoteLogger.logInfo(TAG, "Data set is empty, can not detect the movement");
            return;
        }
        // Vector length in g. For example, x=0.6, y=0 and z=0.8 give sqrt(0.36+0.64)=1.0, as for a
        // phone lying still.
        double rawMovement = Math.sqrt(Math.pow(Math.abs(lastSample.getX()), 2) + Math.pow(Math.abs(lastSample.getY()), 2) + Math.pow(Math.abs(lastSample.getZ()), 2));
        Intent intent = new Intent();
        intent.setAction("com.evlaria.broadcast.movement");
        // Receivers read the value as the float extra "movement".
        intent.putExtra("movement", (float)(rawMovement));
        sendBroadcast(intent);
    }

    /**
     * Setup Accelerometer Sensor.
     */
    private void initSensors() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The default accelerometer is looked up once and reused by every start.
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    /*************************
     *  Tail tracking control *
     ************************/

    private void stopTrackingService() {
        // true removes the notification along with the foreground state; stopSelf then leads to
        // onDestroy.
        stopForeground(true);
        stopSelf();
    }

    /**
     * Runs on the work thread, posted from the start branch of onStartCommand.
     */
    public void startTracking() {
        if (!tracking) {
            // Held for the whole tracking period and released either in stopTracking or in the
            // onDestroy cleanup.
            WakeLockManager.getDefault(this).acquireWakeLock();
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Posted, so the log opens right after this method returns and before any
                    // sample write that the sensor callback posts afterwards. The file is named
                    // after the current epoch seconds.
                    SleepLogger.getInstance().openStream(DateUtil.getNowSeconds() + ".log");
                }
            });
            // The previous session's samples and minute data are discarded so each night is
            // calculated on its own.
            sampleQueue.clear();
            sleepSessionRawData.clear();
            rawMinuteData.clear();
            // sampling period in microseconds
            int mode = 10000;
            // A period of 10000 µs asks for about 100 events a second, and the system treats that
            // only as a hint. At that rate one five-minute poll drains roughly 30,000 samples.
            sensorManager.registerListener(sensorListener, accelerometer, mode);
            startPollingTask();
            startMovementTask();
            tracking = true;
            RemoteLogger.logInfo(TAG, "Sleep Tracking is start");
        }
    }

    /**
     * Runs on the main thread from the stop branch, before the service stops itself.
     */
    private void stopTracking() {
        if (tracking) {
            // Sampling ends first, so no samples arrive after the final poll that the calculation
            // makes.
            sensorManager.unregisterListener(sensorListener);
            stopAlarmTask();
            stopPollingTask();
            tracking = false;
            RemoteLogger.logInfo(TAG, "Sleep Tracking is stop");
            WakeLockManager.getDefault(this).releaseWakeLock();
            // The log stream and the movement chain belong to the work thread, so both are closed
            // there ahead of the calculation, which is posted after this.
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    SleepLogger.getInstance().closeStream();
                    stopMovementTask();
                }
            });
            // Announces that calculation has begun; onPostExecute posts the matching false once it
            // has finished.
            PrometheusBus.main.post(new SleepCalculating(true));
            // Runs on the work thread, so it never overlaps a poll or a new start.
            new SleepCalculationTask().executeOnExecutor(new Executor() {
                @Override
                public void execute(Runnable command) {
                    workHandler.post(command);
                }
            });
        }
    }

    /*************************
     * Alarm scheduler        *
     ************************/
    public void rescheduleSnoozeAlarm() {
        // The stored value is minutes since midnight of now plus five minutes; for example, 07:58
        // gives 7*60+58 = 478. rescheduleAlarm will later use this time instead of the original
        // one.
        stopAlarmTask();
        Calendar targetTime = DateUtil.getCalendarOffsetMinutes(5);
        int value = (targetTime.get(Calendar.HOUR_OF_DAY) * 60) + targetTime.get(Calendar.MINUTE);
        Preferences.getInstance().putInt("shared_ref",
                "standalone_sleep_alarm", value);
        // 300000 ms is the same five minutes, counted from now.
        workHandler.postDelayed(alarmTask, 300000L);
        RemoteLogger.logInfo(TAG, "Alarm is rescheduled by snooze");
    }


    public void rescheduleAlarm() {
        // Minutes since midnight, written by rescheduleSnoozeAlarm and by code outside this class.
        // With the default, value/60 = 8 and value%60 = 45, which targets 08:45.
        int value = Preferences.getInstance().getInt("shared_ref",
                "standalone_sleep_alarm", 525);
        Calendar targetTime = DateUtil.getCalendarAt(value / 60, value % 60);
        // A time already passed today moves to tomorrow; at 10:00 with an 08:45 target, the alarm
        // fires at 08:45 the next day.
        if (DateUtil.currentTimeMillis() > targetTime.getTimeInMillis()) {
            targetTime.add(Calendar.DAY_OF_YEAR, 1);
        }
        stopAlarmTask();
        // Any earlier alarm is dropped first, so only one alarmTask is ever pending.
        workHandler.postDelayed(alarmTask, targetTime.getTimeInMillis() - DateUtil.currentTimeMillis());
        RemoteLogger.logInfo(TAG, "Alarm is rescheduled by manually");
    }

    /**
     * Registered without a handler, so events arrive on the main thread.
     */
    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            // Sensor values in m/s² are divided by 9.81, so a value of 9.81 becomes 1.0 g.
            if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // record the sample with the acceleration converted to g
                recordSample(System.currentTimeMillis() / 1000.0,
                        sensorEvent.values[0] / 9.81F,
                        sensorEvent.values[1] / 9.81F,
                        sensorEvent.values[2] / 9.81F);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            RemoteLogger.logInfo(TAG, "onAccuracyChanged");
        }
    };

    /**
     * Called for each accelerometer event; it shares lastSample with the movement task and the
     * queue with the poll.
     */
    public void recordSample(double timestamp, float x, float y, float z) {
        final SAAcceleSample sample = new SAAcceleSample();
        sample.setTimestamp(timestamp);
        sample.setX(x);
        sample.setY(y);
        sample.setZ(z);
        lastSample = sample;
        sampleQueue.offer(sample);
        // Each sample posts its own log write, so the log keeps sample order on the single work
        // thread.
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                SleepLogger.getInstance().writeLog(sample);
            }
        });
    }

    /**
     * Copies recorded samples from the accelerometer queue into a data buffer
     * for processing.
     */
    private SAAcceleSampleVect drainQueue(ConcurrentLinkedQueue<SAAcceleSample> queue, int availableCount) {
        // Polls exactly the count read by the caller. The work thread is the only consumer, so
        // that many samples are present, and samples that arrive meanwhile stay for the next poll.
        SAAcceleSampleVect samples = new SAAcceleSampleVect();
        for (int i = 0; i < availableCount; i++) {
            samples.add(queue.poll());
        }
        return samples;
    }

    // every time polling is triggered, we will accumulate 5 minutes time
    private void calculatePollingData() {
        // A size snapshot, so the drain has a fixed bound while the sensor keeps adding samples.
        final int availableCount = sampleQueue.size();
        // edge case, if the available count is zero, just return
        if (availableCount == 0) {
            RemoteLogger.logInfo(TAG, "Data set is empty, no sleep session vector can be created");
            return;
        }

        RemoteLogger.logInfo(TAG, "Polling " +POLLING_INTERVAL_SECOND / 60+ " minutes data, size: " + availableCount);
        SAAcceleSampleVect samples = drainQueue(sampleQueue, availableCount);
        RemoteLogger.logInfo(TAG, "Polling " +POLLING_INTERVAL_SECOND / 60+ " minutes data after adjusted, size: " + samples.size());
        SAMinuteDataVect minuteDataSet = new SAMinuteDataVect();
        // The algorithm writes its minute records into minuteDataSet; the number produced depends
        // on the samples' timestamps, not on the sample count.
        minuteCalculator.getMinuteDataFromSamples(samples, minuteDataSet);
        RemoteLogger.logInfo(TAG, "Calculate 5 minute sample data to minute data vect, size: " + minuteDataSet.size() + "thread:" + Thread.currentThread().getName());

        // merge the minute data set after calculation
        for (int i = 0; i < minuteDataSet.size(); i ++) {
            SAMinuteData minuteData = minuteDataSet.get(i);
            // Every merged minute gets step 0: the phone counts no steps.
            minuteData.setStep(0);
            // Appended in order, so sleepSessionRawData grows across polls for the whole night.
            sleepSessionRawData.add(minuteData);
        }
    }

    /**
     * Used to calculation the sleep sessions
     */

    public class SleepCalculationTask extends AsyncTask<Void, Void, Void> {

        /**
         * Its executor posts to workHandler, so doInBackground runs on the work thread behind any
         * queued poll, while onPostExecute runs on the main thread.
         */
        @Override
        protected Void doInBackground(Void... params) {
            runCalculation();
            // Once finished refresh home data and summary information
            HomeDataLoader.getInstance().refreshFromLocal();
            SummaryService.getInstance().refreshFromLocal();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // SyncDataFinishedEvent is posted before calculation is marked finished, so listeners
            // see fresh data first.
            PrometheusBus.main.post(new SyncDataFinishedEvent());
            PrometheusBus.main.post(new SleepCalculating(false));
        }
    }

    public void runCalculation() {
        RemoteLogger.logInfo(TAG, "Start to calculate data");
        // One last poll picks up the samples queued since the previous one, which may hold up to
        // five minutes of data.
        calculatePollingData();
        RemoteLogger.logInfo(TAG, "get sleep session raw data count:" + sleepSessionRawData.size());
        clearStaleData();
        calculateSleepSessions();
    }

    public void calculateSleepSessions() {
        // final calculation
        minuteCalculator.buildSleepSession(sleepSessionRawData, rawMinuteData);
        RemoteLogger.logInfo(TAG, "Calculate MinuteData data to sleep shine vect, size: " + rawMinuteData.size());
        // One timestamp is shared by the sessions and every day request from this run.
        int calculateTimestamp = DateUtil.getNowSeconds();
        List<SleepSession> sessions = SleepSessionBuilder.buildStandaloneSleepSessions(rawMinuteData, calculateTimestamp, "standalone");
        // Nothing is saved when no session was found.
        if (sessions.size() == 0) {
            return;
        }

        final SleepSession firstSession = sessions.get(0);
        RemoteLogger.logInfo(TAG, "build " +sessions.size() + " sleep session from raw data, the first one start from " + firstSession.getRealStartTime() + " to " + firstSession.getRealEndTime() + ", timestamp " + firstSession.getTimestamp());
        List<List<SleepSession>> dailySessions = groupSessionsByDay(sessions);
        for (List<SleepSession> sleepSessions : dailySessions) {
            // Generate the sleep request
            final SleepSession lastSession = sleepSessions.get(0);
            final DayRange dayRange = DateUtil.getDayRangeInZone(lastSession
                    .getRealEndTime(), TimeZone.getDefault());
            final SleepSessionRequest request = DailyUserDataBuilder.getInstance().buildSleepDayRequest(sleepSessions, calculateTimestamp, dayRange, "standalone");
            DailyUserDataBuilder.getInstance().buildAndSaveSleepDay(request);
        }
    }

    /**
     * Currently does nothing.
     */
    private void clearStaleData() {
    }

    /**
     * Groups sessions by the day of their real end time in the device's time zone. Sessions ending
     * 23:30 Monday and 06:00 Tuesday land in two groups. Order inside a group follows the input,
     * but HashMap gives the groups no fixed order.
     */
    private List<List<SleepSession>> groupSessionsByDay(List<SleepSession> sessions) {
        List<List<SleepSession>> dailySessions = new ArrayList<List<SleepSession>>();
        HashMap<String, List<SleepSession>> sessionsMap = new HashMap<>();
        for (SleepSession s : sessions) {
            final DayRange dayRange = DateUtil.getDayRangeInZone(s
                    .getRealEndTime(), TimeZone.getDefault());
            // A new list is created the first time a day is seen and then reused for later
            // sessions that end on the same day.
            List<SleepSession> ss = sessionsMap.get(dayRange.day);
            if (ss == null) {
                ss = new ArrayList<>();
            }
            ss.add(s);
            sessionsMap.put(dayRange.day, ss);
        }

        for (List<SleepSession> ss : sessionsMap.values()) {
            dailySessions.add(ss);
        }
        return dailySessions;
    }

    /**
     * The main notification is updated when the alarm is triggered.
     */
    private void updateMainNotificationNow() {
        // From now on the notification opens the alarm screen instead of the timing screen.
        PendingIntent contentIntent = createMainPendingIntent();
        notificationBuilder.setContentIntent(contentIntent);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * If alarm is triggered, send the trigger intent
     */
    private void sendAlarmIntent() {
        // send the general intent
        // Limited to this app, as Android 8 delivers no implicit broadcast to a manifest receiver.
        sendBroadcast(SleepAlarmReceiver.createAlarmIntent().setPackage(getPackageName()));
    }
}
