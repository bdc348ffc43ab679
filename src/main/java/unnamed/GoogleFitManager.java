/*
 * Connects to the fitness service through three clients built separately for reading, writing and
 * sign-in, and passes their connection events to a shared list of ConnectionListener objects. On
 * the read path, syncActivities2 runs an aggregated history read off the main thread, and
 * buildActivitySessions turns each bucket with a recognised name into an ActivitySession, which
 * reaches the caller's callback on the main thread. On the write path, insertActivitySessions and
 * insertSleepSessions start AsyncTasks that build one SessionInsertRequest per local session and
 * insert them one at a time with a blocking wait. When every session is handled, those tasks post
 * an update to the handler. A single shared instance holds the clients, the listener list, the
 * handler and the name-to-code map; setHandler must be called before an insert task finishes.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.fitness.result.DataReadResult;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.ActivitySessionRequest;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.model.SleepSession;
import com.obladex.prometheus.model.SleepSessionRequest;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.ui.GoogleFitAuthActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * This class takes care of the Google Fit specific logic to access data on
 * Google Fit. It manages the code that is needed to create Google Fit session,
 * data sources, and request.
 */
public class GoogleFitManager{

    /**
     * Used as the tag of every log line and also as the prefix of the data source names written in
     * buildActivitySession and buildSleepSession, so changing it changes the names of data sources
     * stored with new sessions.
     */
    public static final String LOG_TAG = "ae2";

    /**
     * Created lazily by getInstance from the application context, so the manager keeps no
     * reference to an Activity.
     */
    public static GoogleFitManager instance;
    /**
     * The three clients are built together in buildClients, and the int-switch methods below
     * address them as 0, 1 and 2. Reads and the recording subscription go through
     * activityReadClient, and every session insert goes through activityWriteClient.
     */
    public FitnessClient activityReadClient = null;
    public FitnessClient activityWriteClient = null;
    public FitnessClient signInClient = null;
    public Context context;
    /**
     * Order matters here: on a failure with result.v() true, notifyConnectionFailed tells only the
     * most recently added listener.
     */
    public List<ConnectionListener> listeners;
    /**
     * Stays null until setHandler is called. Both insert tasks post their completion update here
     * from their background thread, so it must be set before any insert completes.
     */
    public Handler handler;

    /**
     * Maps an activity name fragment to a local activity code from 1 to 9. It is read in both
     * directions: name to code in getActivityTypeForBucket and code to name in
     * getGoogleFitActivityType. Code 0 means no match, so values must stay unique and non-zero for
     * the reverse lookup to return a single name.
     */
    public static final Map<String, Integer> activityTypeMap;

    /**
     * Base listener whose callbacks do nothing, except onClientConnectionFailed, which starts
     * failure resolution. Subclasses override what they need, and isExportingAuth is passed
     * through unchanged as an extra on the auth activity's intent.
     */
    public static class ConnectionListener {
        public int isExportingAuth;

        public ConnectionListener(int isExportingAuth) {
            this.isExportingAuth = isExportingAuth;
        }

        /**
         * Default behaviour hands the failed result to resolveConnectionFailure together with this
         * listener's isExportingAuth value.
         */
        public void onClientConnectionFailed(ConnectionResult connectionResult) {
            resolveConnectionFailure(connectionResult, isExportingAuth);
        }

        public void onClientConnected() {
        }

        public void onClientConnectionSuspended(int cause) {
        }

        public void onClientAuthFailed() {
        }
    }

    static {
        // getActivityTypeForBucket matches these keys as substrings of a bucket's name. A HashMap
        // has no fixed iteration order, so if a name ever contained two keys, which code wins
        // would not be defined.
        activityTypeMap = new HashMap<>();
        activityTypeMap.put("walking", 4);
        activityTypeMap.put("running", 1);
        activityTypeMap.put("biking", 2);
        activityTypeMap.put("swimming", 3);
        activityTypeMap.put("tennis", 5);
        activityTypeMap.put("basketball", 6);
        activityTypeMap.put("football.soccer", 7);
        activityTypeMap.put("yoga", 8);
        activityTypeMap.put("dancing", 9);
    }

    /**
     * All three clients are built here, but none is connected. Connecting is left to connectClient
     * or connectClientIfNotConnected.
     */
    public GoogleFitManager(Context context) {
        this.listeners = new ArrayList<>();
        this.context = context;
        buildClients();
    }

    /**
     * Double-checked creation under the class lock. The context argument matters only on the first
     * call, and later calls return the existing instance whatever context they pass.
     */
    public static GoogleFitManager getInstance(Context context) {
        if (instance == null) {
            synchronized (GoogleFitManager.class) {
                if (instance == null) {
                    instance = new GoogleFitManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Starts recording by requesting a subscription to activity segment data.
     */
    public void startRecording2() {
        RemoteLogger.logDebug(LOG_TAG, "startRecording() is called.");
        // Only the subscription is done here. No data is read until syncActivities2 is called.
        subscribeActivityRecording();
    }

    /**
     * Subscribes to the recording of activity segments.
     */
    public final void subscribeActivityRecording(){
        // The result callback only logs the outcome. A failure is not retried and is not reported
        // to listeners.
        FitnessApis.RECORDING.subscribe(activityReadClient, DataType.k)
                .setResultCallback(new ResultListener4<com.google.android.gms.common.api.Status>(){
                    @Override
                    public void onResult(com.google.android.gms.common.api.Status status) {
                        if (status.v()) {
                            // Status code -5001 is treated as an already existing subscription, as
                            // the log message says, and is still counted as a success.
                            if (status.s() == -5001) {
                                RemoteLogger.logDebug(LOG_TAG, "Existing subscription for activity detected.");
                            } else {
                                RemoteLogger.logDebug(LOG_TAG, "Successfully subscribed!");
                            }
                        } else {
                            RemoteLogger.logDebug(LOG_TAG, "There was a problem subscribing.");
                        }
                    }
                });
    }

    /**
     * Each client gets its own fresh Builder with identical callbacks. All three feed the same
     * notify methods, so a listener cannot tell which client connected, was suspended or failed.
     */
    public void buildClients(){
        FitnessClient.Builder clientBuilder = new FitnessClient.Builder(context);
        clientBuilder.addApi(FitnessApis.BASE_API);
        clientBuilder.addApi(FitnessApis.READ_API);
        clientBuilder.addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.read"));
        clientBuilder.addScope(new Scope("https://www.googleapis.com/auth/fitness.location.read"));
        clientBuilder.addConnectionCallbacks(
                new FitnessClient.ConnectionCallbacks() {

                    @Override
                    public void onConnected(Bundle bundle) {
                        RemoteLogger.logDebug(LOG_TAG, "Connected!!!");
                        notifyConnected();
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        // Only causes 2 and 1 get a specific log line. Every cause, including
                        // others, is still forwarded to the listeners.
                        if (cause == 2) {
                            RemoteLogger.logDebug(LOG_TAG, "Connection lost.  Cause: Network Lost.");
                        } else if (cause == 1) {
                            RemoteLogger.logDebug(LOG_TAG, "Connection lost.  Reason: Service Disconnected");
                        }
                        notifySuspended(cause);
                    }
                }
        );

        clientBuilder.addOnConnectionFailedListener(
                new FitnessClient.OnConnectionFailedListener() {
                    // Called whenever the API client fails to connect.
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        notifyConnectionFailed(result);
                    }
                }
        );
        // build() only creates the client; the connection happens later through connect().
        activityReadClient = clientBuilder.build();

        // A new Builder is needed so the write client does not inherit the read API and scopes
        // added above.
        clientBuilder = new FitnessClient.Builder(context);
        clientBuilder.addApi(FitnessApis.BASE_API);
        clientBuilder.addApi(FitnessApis.WRITE_API);
        clientBuilder.addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"));
        clientBuilder.addScope(new Scope("https://www.googleapis.com/auth/fitness.location.write"));
        clientBuilder.addConnectionCallbacks(
                new FitnessClient.ConnectionCallbacks() {

                    @Override
                    public void onConnected(Bundle bundle) {
                        RemoteLogger.logDebug(LOG_TAG, "Connected!!!");
                        notifyConnected();
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        if (cause == 2) {
                            RemoteLogger.logDebug(LOG_TAG, "Connection lost.  Cause: Network Lost.");
                        } else if (cause == 1) {
                            RemoteLogger.logDebug(LOG_TAG, "Connection lost.  Reason: Service Disconnected");
                        }
                        notifySuspended(cause);
                    }
                }
        );

        clientBuilder.addOnConnectionFailedListener(
                new FitnessClient.OnConnectionFailedListener() {
                    // Called whenever the API client fails to connect.
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        notifyConnectionFailed(result);
                    }
                }
        );
        activityWriteClient = clientBuilder.build();


        // Sign-in options start from GoogleSignInOptions.p with two extra scopes added. Only the
        // sign-in client uses them, and that client is the source of startAuthForResult's intent.
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.a(GoogleSignInOptions.p)
                .a(new Scope("email"), new Scope("https://www.googleapis.com/auth/plus.me"))
                .a();
        clientBuilder = new FitnessClient.Builder(context);
        // This client gets only the sign-in API and no fitness API, so isClientConnected(2) says
        // nothing about whether reads or writes can run.
        clientBuilder.addApi(AuthApis.GOOGLE_SIGN_IN_API,googleSignInOptions);
        clientBuilder.addConnectionCallbacks(
                new FitnessClient.ConnectionCallbacks() {

                    @Override
                    public void onConnected(Bundle bundle) {
                        RemoteLogger.logDebug(LOG_TAG, "Connected!!!");
                        notifyConnected();
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        if (cause == 2) {
                            RemoteLogger.logDebug(LOG_TAG, "Connection lost.  Cause: Network Lost.");
                        } else if (cause == 1) {
                            RemoteLogger.logDebug(LOG_TAG, "Connection lost.  Reason: Service Disconnected");
                        }
                        notifySuspended(cause);
                    }
                }
        );

        clientBuilder.addOnConnectionFailedListener(
                new FitnessClient.OnConnectionFailedListener() {
                    // Called whenever the API client fails to connect.
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        notifyConnectionFailed(result);
                    }
                }
        );
        signInClient = clientBuilder.build();
    }

    /**
     * contains compares with equals. The base ConnectionListener does not override it, so
     * duplicates are found by identity unless a subclass defines equality.
     */
    public void addListener(ConnectionListener listener){
        // Avoid adding duplicate listeners for the same purpose.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConnectionListener listener) {
        // Removing a listener that was never added does nothing.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    // Client types: 0 = activity read, 1 = activity write, 2 = sign-in.
    public boolean isClientConnected(int type) {
        RemoteLogger.logDebug(LOG_TAG, "isClientConnected: clientType=" + type);
        // An unknown type returns false instead of throwing, so a wrong index reads as not
        // connected.
        switch (type) {
            case 0:
                return activityReadClient.isConnected();
            case 1:
                return activityWriteClient.isConnected();
            case 2:
                return signInClient.isConnected();
            default:
                return false;
        }
    }

    public boolean isClientConnecting(int type) {
        RemoteLogger.logDebug(LOG_TAG, "isClientConnecting: clientType=" + type);
        // As in isClientConnected, unknown types give false.
        switch (type) {
            case 0:
                return activityReadClient.isConnecting();
            case 1:
                return activityWriteClient.isConnecting();
            case 2:
                return signInClient.isConnecting();
            default:
                return false;
        }
    }

    public void disconnectClient(int type) {
        RemoteLogger.logDebug(LOG_TAG, "disconnectClient: clientType=" + type);
        // An unknown type is ignored without logging.
        switch (type) {
            case 0:
                activityReadClient.disconnect();
                break;
            case 1:
                activityWriteClient.disconnect();
                break;
            case 2:
                signInClient.disconnect();
                break;
        }
    }

    /**
     * Calls connect only when the client is neither connecting nor connected. Repeated calls
     * therefore start one connection attempt, and extra calls only log.
     */
    public void connectClientIfNotConnected(int type) {
        RemoteLogger.logDebug(LOG_TAG, "connectClientIfNotConnected: clientType=" + type);
        switch (type) {
            case 1:
                if (!activityWriteClient.isConnecting() && !activityWriteClient.isConnected()) {
                    activityWriteClient.connect();
                } else {
                    RemoteLogger.logDebug(LOG_TAG, "Auth success, but currently connecting or connected");
                }
                break;
            case 0:
                if (!activityReadClient.isConnecting() && !activityReadClient.isConnected()) {
                    activityReadClient.connect();
                } else {
                    RemoteLogger.logDebug(LOG_TAG, "Auth success, but currently connecting or connected");
                }
                break;
            case 2:
                if (!signInClient.isConnecting() && !signInClient.isConnected()) {
                    signInClient.connect();
                } else {
                    RemoteLogger.logDebug(LOG_TAG, "Auth success, but currently connecting or connected");
                }
                break;
        }
    }

    /**
     * Unlike connectClientIfNotConnected, this calls connect without checking the client's current
     * state.
     */
    public void connectClient(int type) {
        RemoteLogger.logDebug(LOG_TAG, "connectClient: clientType=" + type);
        switch (type) {
            case 1:
                activityWriteClient.connect();
                break;
            case 0:
                activityReadClient.connect();
                break;
            case 2:
                signInClient.connect();
                break;
        }
    }

    /**
     * Needs a resumed Activity to show UI. If there is none, the failure is dropped silently. When
     * connectionResult.v() is true, the auth activity is started with isExportingAuth as an extra.
     * Otherwise an error dialog for the result's status code is shown with request code 0.
     */
    public static void resolveConnectionFailure(ConnectionResult connectionResult, int isExportingAuth) {
        Activity resumedActivity = PrometheusApplication.getResumedActivity();
        if (resumedActivity == null) {
            return;
        }
        if (connectionResult.v()) {
            Intent authIntent = new Intent(resumedActivity, GoogleFitAuthActivity.class);
            authIntent.putExtra("extra_is_exporting_auth", isExportingAuth);
            resumedActivity.startActivity(authIntent);
        } else {
            int statusCode = connectionResult.s();
            PlayServicesUtil.getInstance().getErrorDialog(resumedActivity, statusCode, 0).show();
        }
    }

    /**
     * The sign-in result comes back to the given activity's onActivityResult under requestCode.
     * This requires signInClient to have been built, which the constructor ensures.
     */
    public void startAuthForResult(Activity activity, int requestCode) {
        Intent signInIntent = AuthApis.SIGN_IN_API.getSignInIntent(signInClient);
        activity.startActivityForResult(signInIntent, requestCode);
    }

    /**
     * Sync activity data from start to end time, in second
     */
    public void syncActivities2(final int syncStartTime, final int start, final int end,
                                final ResultCallback5<List<ActivitySession>> callback, final VoidAction errorCallback) {
        // start and end are seconds. The request pairs three data types with their aggregate
        // types, passes a two-minute value and sets the range, so the result comes back as
        // buckets.
        RemoteLogger.logDebug(LOG_TAG, "syncActivities() is called. start " + start + " end " + end);

        // Aggregate steps, calories and distance into activity buckets
        DataReadRequest.a builder = new DataReadRequest.a();
        builder.a(DataType.f, DataType.O)
                .a(DataType.m, DataType.Q)
                .a(DataType.v, DataType.P)
                .a(2, TimeUnit.MINUTES)
                .a(start, end, TimeUnit.SECONDS);
        DataReadRequest readRequest = builder.a();

        // transform runs on the secondary provider's thread, and the subscriber's callbacks run on
        // the main thread. Exceptions thrown in transform, including from await, reach onError,
        // which calls errorCallback.
        DataReadTask.of(readRequest)
                .transform(new Transformer2<DataReadRequest, DataReadResult>() {
                    /**
                     * Synchronously reads the activity data
                     */
                    @Override
                    public DataReadResult transform(DataReadRequest from) {
                        // The blocking await of up to 30 seconds is acceptable only because
                        // subscribeOn keeps it off the main thread.
                        return (DataReadResult) FitnessApis.HISTORY.readData(activityReadClient,
                                from).await(30L, TimeUnit.SECONDS);
                    }
                })
                .subscribeOn(ServiceRegistry.getSecondaryProvider())
                .observeOn(MainThreadSchedulers.getScheduler())
                .subscribe(new ReadResultCallback<DataReadResult>() {

                    @Override
                    public void onResult(DataReadResult dataReadResult) {
                        // Status code 0 is the only value treated as success. Any other code logs
                        // the status and calls errorCallback instead of the result callback.
                        if (dataReadResult.q().s() == 0) {
                            callback.onResult(buildActivitySessions(syncStartTime, dataReadResult));
                        } else {
                            RemoteLogger.logWarning(LOG_TAG, "Read data failed: " + dataReadResult.q());
                            errorCallback.call();
                        }
                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        RemoteLogger.logWarning(LOG_TAG, "Read data failed: " + error);
                        errorCallback.call();
                    }
                });
    }

    /**
     * Builds one ActivitySession per bucket that has a supported name and a step point. Example: a
     * bucket named walking from 1000 to 1600 s gives type 4 and duration 600. The result also
     * saves the end of the last bucket whose name is not "unknown" to preferences. Buckets without
     * a step point are dropped even if they carry calories or distance.
     */
    public final List<ActivitySession> buildActivitySessions(int syncStartTime, DataReadResult dataReadResult) {
        List<ActivitySession> activitySessions = new ArrayList<>();

        // Convert to session
        int standaloneLastEnd = 0;
        List<Bucket> buckets = dataReadResult.s();
        for (Bucket bucket : buckets) {
            RemoteLogger.logDebug(LOG_TAG, "--bucket--\n");
            RemoteLogger.logDebug(LOG_TAG, "activity " + bucket.s() + " start at " + bucket.b(TimeUnit.SECONDS) +
                    " end at " + bucket.a(TimeUnit.SECONDS) + " type " + bucket.t());
            // This runs before the supported-type check. A bucket whose name matches nothing in
            // activityTypeMap still moves standaloneLastEnd forward, as long as its name is not
            // "unknown".
            if (!bucket.s().equalsIgnoreCase("unknown")) {
                standaloneLastEnd = (int) bucket.a(TimeUnit.SECONDS);
            }
            int activityType = getActivityTypeForBucket(bucket);
            // Code 0 means no key of activityTypeMap appears in the bucket's name.
            if (activityType == 0) {
                // Ignore unsupported activity type
                RemoteLogger.logDebug(LOG_TAG, "Ignore unsupported activity: " + bucket.s());
                continue;
            }

            DataPoint stepPoint = null;
            DataPoint caloriesPoint = null;
            DataPoint distancePoint = null;

            List<DataSet> dataSets = bucket.u();
            for (DataSet dataSet : dataSets) {
                RemoteLogger.logDebug(LOG_TAG, "----set----\n");
                List<DataPoint> dataPoints = dataSet.t();
                for (DataPoint dataPoint : dataPoints) {
                    DataType dataType = dataPoint.t();
                    RemoteLogger.logDebug(LOG_TAG, "------point------\n");
                    RemoteLogger.logDebug(LOG_TAG, "\tType: " + (dataType).t());
                    RemoteLogger.logDebug(LOG_TAG, "\tStart: " + dataPoint.b(TimeUnit.SECONDS));
                    RemoteLogger.logDebug(LOG_TAG, "\tEnd: " + dataPoint.a(TimeUnit.SECONDS));

                    for (Field field : dataPoint.t().s()) {
                        RemoteLogger.logDebug(LOG_TAG, "\tField: " + field.t() + " Value: " + dataPoint.a(field));
                    }

                    // The break after a step or calories match stops scanning the rest of that
                    // data set's points. A distance match does not break, so the last matching
                    // distance point in the set is kept.
                    if (dataType.equals(DataType.f)) {
                        stepPoint = dataPoint;
                        break;
                    } else if (dataType.equals(DataType.m)) {
                        caloriesPoint = dataPoint;
                        break;
                    } else if (dataType.equals(DataType.v)) {
                        distancePoint = dataPoint;
                    }
                    RemoteLogger.logDebug(LOG_TAG, "------\n");
                }
                RemoteLogger.logDebug(LOG_TAG, "----\n");
            }
            // Only a step point makes a session. Calories and distance are optional extras on it.
            if (stepPoint != null) {
                long bucketStart = bucket.b(TimeUnit.SECONDS);
                long bucketEnd = bucket.a(TimeUnit.SECONDS);
                ActivitySession activitySession = new ActivitySession();
                activitySession.setSyncStartTime(syncStartTime);
                activitySession.setStartTime(bucketStart);
                activitySession.setDuration((int)(bucketEnd - bucketStart));
                activitySession.setActivityType(activityType);
                activitySession.setSteps(stepPoint.a(Field.h).t());
                // Points are derived from duration and steps, and rawPoints starts as a copy of
                // the same value.
                activitySession.setPoints(PointCalculator.calculate(activitySession.getDuration(), activitySession.getSteps()));
                activitySession.setRawPoints(activitySession.getPoints());

                if (caloriesPoint != null) {
                    activitySession.setCalories(caloriesPoint.a(Field.C).s());
                }
                if (distancePoint != null) {
                    // The distance read here is in meters and is stored in kilometers through
                    // formatDistance. For example, 2500 m becomes the formatted value of 2.5.
                    // buildActivitySession reverses this with parseDistance and multiplies by
                    // 1000.
                    double distanceInMeters = distancePoint.a(Field.r).s();
                    activitySession.setDistance(TimeUtils.formatDistance(distanceInMeters / 1000.0));
                }
                activitySessions.add(activitySession);
            }
            RemoteLogger.logDebug(LOG_TAG, "--\n");
        }
        // A value of 0 means no bucket qualified, and the previously stored standalone_last_end is
        // left unchanged.
        if (standaloneLastEnd != 0) { // there are valid activity generated
            Preferences.getInstance().putInt("shared_ref", "standalone_last_end", standaloneLastEnd);
        }
        return activitySessions;
    }

    /**
     * Returns the value of the first key found inside the bucket's name, in HashMap order. For
     * example, a bucket named walking gives 4, and a name containing no key gives 0.
     */
    public final int getActivityTypeForBucket(Bucket bucket) {
        int activityType = 0;
        for (Map.Entry<String, Integer> entry : activityTypeMap.entrySet()) {
            if (bucket.s().contains(entry.getKey())) {
                activityType = entry.getValue();
                break;
            }
        }
        return activityType;
    }

    /**
     * Insert activity sessions into Google Fit
     */
    public void insertActivitySessions(ActivitySessionRequest activitySessionRequest) {
        // Each call creates a new task, because an AsyncTask instance can run only once.
        new ActivityInsertTask().execute(activitySessionRequest);
    }

    /**
     * Inner class that uses the outer manager's context, write client and handler. It runs the
     * inserts in doInBackground, so each blocking await stays off the main thread.
     */
    public class ActivityInsertTask extends AsyncTask<ActivitySessionRequest, Void, Void> {
        @Override
        public Void doInBackground(ActivitySessionRequest... request) {
            // Only the first argument is used. Any further requests passed to execute are ignored.
            ActivitySessionRequest activityRequest = request[0];

            List<ActivitySession> sessions = activityRequest.getActivitySessions();

            for (ActivitySession session : sessions) {
                SessionInsertRequest insertRequest = null;
                // Type 1000, an end not after the start, and gap sessions are skipped with a log,
                // and the loop moves on. A skipped session does not stop the task.
                if (session.getActivityType() != 1000
                        && session.getStartTime() < session.getEndTime() && !session.isGapSession()) {
                    //valid session
                    insertRequest = buildActivitySession(session);
                } else {
                    insertRequest = null;
                    RemoteLogger.logDebug(LOG_TAG, "invalid time time range session: " +
                            "startTime: " + session.getStartTime() +
                            ", endTime: " + session.getEndTime() + ", points: " + session.getPoints());
                    continue;
                }
                // A null request means buildActivitySession caught an exception while building the
                // segment or session. The task then stops, leaving the remaining sessions
                // uninserted and posting no update.
                if (insertRequest == null) {
                    // building the insert request failed
                    RemoteLogger.logWarning(LOG_TAG, "error when parse");
                    return null;
                }

                // Insert the session and data through the Sessions API
                RemoteLogger.logDebug(LOG_TAG, "inserting activity session ...");
                // Each insert blocks the background thread for up to one minute, so a large
                // request can run for many minutes.
                com.google.android.gms.common.api.Status insertStatus =
                        (com.google.android.gms.common.api.Status) FitnessApis.SESSIONS.insertSession(activityWriteClient, insertRequest)
                                .await(1L, TimeUnit.MINUTES);

                // The first failed insert ends the task. Sessions inserted before it stay stored,
                // and no ActivityUpdate is posted.
                if (!insertStatus.v()) {
                    String msg = insertStatus.t();
                    RemoteLogger.logDebug(LOG_TAG, "error occurred, statusMsg: " + msg);
                    return null;
                } else {
                    // At this point, the session has been inserted and can be read.
                    RemoteLogger.logDebug(LOG_TAG, "session insert succeed, session startTime: " + session.getStartTime());
                }
            }
            RemoteLogger.logDebug(LOG_TAG, "activity session insert finished! request timestamp: " + activityRequest.getTimestamp());
            RemoteLogger.logDebug(LOG_TAG, "start update activity request.");
            // The update is posted only after every session was inserted or skipped. The long
            // timestamp is cast to int, and the update runs on the handler's thread.
            handler.post(new SessionRequestUpdater.ActivityUpdate((int)(activityRequest.getTimestamp())));
            return null;
        }

        /**
         * Intensity comes from the session's points and the current activity goal, and it only
         * matters when the session's type is 0. Steps, calories and distance each get a data set
         * only when non-zero. An IllegalArgumentException while building one of them reports the
         * values and drops that set, but the session is still built. A failure in the segment or
         * session part returns null.
         */
        public final SessionInsertRequest buildActivitySession(ActivitySession activitySession) {
            Settings settings = SettingsManager.getInstance().getCurrentSettings();
            int intensity = GoalCalculator.calculateIntensity(activitySession.getPoints(), settings.getActivityGoal());
            String activityType = getGoogleFitActivityType(activitySession.getActivityType(), intensity);

            DataSet stepDataSet = null;
            try {
                if (activitySession.getSteps() != 0) {
                    // Create a data source for step count
                    DataSource dataSource = new DataSource.a()
                            .a(context)
                            .a(DataType.f)
                            .c(LOG_TAG + " - step count")
                            .a(0).a();
                    // Each optional data set holds one point covering the whole session, from
                    // start to end in seconds.
                    stepDataSet = DataSet.a(dataSource);

                    DataPoint dataPoint = stepDataSet.s().a(activitySession.getStartTime(),
                            activitySession.getEndTime(), TimeUnit.SECONDS);
                    dataPoint.a(Field.h).a(activitySession.getSteps());
                    stepDataSet.a(dataPoint);
                    RemoteLogger.logDebug(LOG_TAG, "create data set for step = " + activitySession.getSteps());
                }
            } catch (IllegalArgumentException e) {
                // The report carries the value, duration and start time, plus the user id when a
                // user is signed in, so odd values can be traced back to a session.
                String errorMsg = "found a session with a abnormal steps: " + activitySession.getSteps() +
                        ", in " + activitySession.getDuration() + " secs, session start time: " + activitySession.getStartTime();
                User user = CurrentUserHolder.getInstance().getUser();
                if (user != null) {
                    errorMsg += ", uid: " + user.getUserId();
                }
                AnalyticsTracker.getInstance().reportIssue(GoogleFitManager.class.getSimpleName(), errorMsg);
            }

            DataSet caloriesDataSet = null;
            try {
                if (activitySession.getCalories() != 0.0) {
                    DataSource caloriesSource = new DataSource.a()
                            .a(context)
                            .a(DataType.m)
                            .c(LOG_TAG + " - calories expended")
                            .a(0).a();
                    caloriesDataSet = DataSet.a(caloriesSource);

                    DataPoint dataPoint = caloriesDataSet.s().a(activitySession.getStartTime(),
                            activitySession.getEndTime(), TimeUnit.SECONDS);
                    dataPoint.a(Field.C).a((float)activitySession.getCalories());
                    caloriesDataSet.a(dataPoint);
                    RemoteLogger.logDebug(LOG_TAG, "create data set for calories = " + activitySession.getCalories() + " calories");
                }
            } catch (IllegalArgumentException e) {
                String errorMsg = "found a session with a abnormal calories: "
                        + activitySession.getCalories() + ", in " + activitySession.getDuration()
                        + " secs, session start time: " + activitySession.getStartTime();
                User user = CurrentUserHolder.getInstance().getUser();
                if (user != null) {
                    errorMsg += ", uid: " + user.getUserId();
                }
                AnalyticsTracker.getInstance().reportIssue(GoogleFitManager.class.getSimpleName(), errorMsg);
            }

            DataSet distanceDataSet = null;
            try {
                if (activitySession.getDistance() != 0.0) {
                    DataSource distanceSource = new DataSource.a()
                            .a(context)
                            .a(DataType.v)
                            .c(LOG_TAG + " - distance")
                            .a(0).a();
                    distanceDataSet = DataSet.a(distanceSource);

                    DataPoint dataPoint = distanceDataSet.s().a(activitySession.getStartTime(),
                            activitySession.getEndTime(), TimeUnit.SECONDS);
                    // Reverses the kilometer formatting done on read. For example, a stored
                    // distance of 2.5 is written as 2500.0f meters.
                    float distanceInMeters = (float)(TimeUtils.parseDistance(activitySession.getDistance()) * 1000.0);
                    dataPoint.a(Field.r).a(distanceInMeters);
                    distanceDataSet.a(dataPoint);
                    RemoteLogger.logDebug(LOG_TAG, "create data set for distance = " + distanceInMeters + " meters");
                }
            } catch (IllegalArgumentException e) {
                String errorMsg = "found a session with a abnormal distance: "
                        + activitySession.getDistance() + ", in " + activitySession.getDuration()
                        + " secs, session start time: " + activitySession.getStartTime();
                User user = CurrentUserHolder.getInstance().getUser();
                if (user != null) {
                    errorMsg += ", uid: " + user.getUserId();
                }
                AnalyticsTracker.getInstance().reportIssue(GoogleFitManager.class.getSimpleName(), errorMsg);
            }

            try {
                // Create a data source
                DataSource activitySource = new DataSource.a()
                        .a(context)
                        .a(DataType.k)
                        .b("TAG-activity segments")
                        .a(0).a();
                // This segment data set is always present and carries the activity name chosen by
                // getGoogleFitActivityType.
                DataSet activityDataSet = DataSet.a(activitySource);

                DataPoint activityPoint = activityDataSet.s().a(activitySession.getStartTime(),
                        activitySession.getEndTime(), TimeUnit.SECONDS);
                activityPoint.a(Field.e).b(activityType);
                activityDataSet.a(activityPoint);
                RemoteLogger.logDebug(LOG_TAG, "create activity segment, activityType: " + activityType);

                // Create a session with name, identifier, activity and start and end time in seconds.
                Session session = new Session.a()
                        .b("From Evlaria")
                        .c(UUID.randomUUID().toString())
                        .a(activityType)
                        .b(activitySession.getStartTime(), TimeUnit.SECONDS)
                        .a(activitySession.getEndTime(), TimeUnit.SECONDS)
                        .a();
                // The identifier is a fresh random UUID on every build, so two builds of the same
                // ActivitySession never share an identifier.
                RemoteLogger.logDebug(LOG_TAG, "session created, startTime : " + activitySession.getStartTime() + ", endTime : " + activitySession.getEndTime());

                SessionInsertRequest.a insertRequest = new SessionInsertRequest.a()
                        .a(session)
                        .a(activityDataSet);
                // Optional sets are attached only when they exist and hold points. A set whose
                // building threw is null here and is left out.
                if (stepDataSet != null && !stepDataSet.t().isEmpty()) {
                    insertRequest.a(stepDataSet);
                }
                if (caloriesDataSet != null && !caloriesDataSet.t().isEmpty()) {
                    insertRequest.a(caloriesDataSet);
                }
                if (distanceDataSet != null && !distanceDataSet.t().isEmpty()) {
                    insertRequest.a(distanceDataSet);
                }
                RemoteLogger.logDebug(LOG_TAG, "session insert request created!");
                return insertRequest.a();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        // Returns the Google Fit activity name for the given activity type.
        public final String getGoogleFitActivityType(int activityType, int intensity) {
            RemoteLogger.logDebug(LOG_TAG, "getGoogleFitActivityType, activityType=" + activityType);
            String googleFitActivityType = "unknown";

            // Type 0 is resolved by intensity: 1 to 3 give walking, 4 gives running, and anything
            // else leaves "unknown". Other codes are looked up by value in activityTypeMap, so 2
            // gives biking, while a code not in the map, such as 1000, stays "unknown".
            if (activityType == 0) {
                // Map the steps to activity based on intensity
                switch (intensity) {
                    case 1:
                    case 2:
                    case 3:
                        googleFitActivityType = "walking";
                        break;
                    case 4:
                        googleFitActivityType = "running";
                        break;
                    default:
                        RemoteLogger.logDebug(LOG_TAG, "Undefined intensity " + intensity);
                }
            } else if (activityTypeMap.values().contains(activityType)) {
                for (Map.Entry<String, Integer> entry : activityTypeMap.entrySet()) {
                    if (activityType == (int) entry.getValue()) {
                        googleFitActivityType = (String) entry.getKey();
                        break;
                    }
                }
            }
            return googleFitActivityType;
        }
    }

    /**
     * Starts a new SleepInsertTask for each request, in the same pattern as
     * insertActivitySessions.
     */
    public void insertSleepSessions(SleepSessionRequest sleepSessionRequest) {
        new SleepInsertTask().execute(sleepSessionRequest);
    }

    public class SleepInsertTask extends AsyncTask<SleepSessionRequest, Void, Void> {
        @Override
        public Void doInBackground(SleepSessionRequest... request) {
            // Only the first argument is used, as in ActivityInsertTask.
            SleepSessionRequest sleepRequest = request[0];

            List<SleepSession> sleepSessions = sleepRequest.getSleepSessions();

            for (SleepSession session : sleepSessions) {
                // Unlike the activity task, this applies no validity filter: every sleep session
                // in the request is built and inserted.
                SessionInsertRequest insertRequest = buildSleepSession(session);

                RemoteLogger.logDebug(LOG_TAG, "inserting sleep session ...");

                // Insert the session and data through the Sessions API
                com.google.android.gms.common.api.Status insertStatus =
                        (com.google.android.gms.common.api.Status) FitnessApis.SESSIONS.insertSession(activityWriteClient, insertRequest)
                                .await(1L, TimeUnit.MINUTES);

                // The first failed insert ends the task with no SleepUpdate posted. Earlier
                // inserts remain.
                if (!insertStatus.v()) {
                    String msg = insertStatus.t();
                    RemoteLogger.logDebug(LOG_TAG, "error occurred, statusMsg: " + msg);
                    return null;
                } else {
                    // At this point, the session has been inserted and can be read.
                    RemoteLogger.logDebug(LOG_TAG, "session insert succeed, session startTime: " + session.getRealStartTime());
                }
            }
            RemoteLogger.logDebug(LOG_TAG, "sleep session insert finished! request timestamp: " + sleepRequest.getTimestamp());
            RemoteLogger.logDebug(LOG_TAG, "start update sleep request.");
            // Posted only when every sleep session was inserted. The timestamp is narrowed to int,
            // as in the activity task.
            handler.post(new SessionRequestUpdater.SleepUpdate((int)(sleepRequest.getTimestamp())));
            return null;
        }

        /**
         * Each state change is a long array holding a time and a state. Each segment runs from one
         * change to the next and carries the earlier state. Example: changes at 100 (2), 400 (3)
         * and 700 (1) with a real end of 900 give segments 100–400 sleep.light, 400–700 sleep.deep
         * and 700–900 sleep.awake.
         */
        public final SessionInsertRequest buildSleepSession(SleepSession sleepSession) {

            String stateChanges = sleepSession.getSleepStateChangesJson();
            RemoteLogger.logDebug(LOG_TAG, "create sleep segment, sleepStateChanges:" + stateChanges);

            // Create a data source
            DataSource activitySegSource = new DataSource.a()
                    .a(context)
                    .a(DataType.k)
                    .b(LOG_TAG + "-sleep segments")
                    .a(0).a();
            DataSet activitySegDataSet = DataSet.a(activitySegSource);
            long previousTime = 0;
            // -1 marks that no change has been seen yet, so the first change only sets the start
            // of the first segment.
            long previousState = -1;
            for (int i = 0; i < sleepSession.getSleepStateChanges().size(); i++) {
                long[] sleepStateChange = (long[])(sleepSession.getSleepStateChanges()).get(i);
                long nextTime = sleepStateChange[0];
                long nextState = sleepStateChange[1];
                if (previousState != -1) {
                    // not process first item
                    addSleepSegment(activitySegDataSet, previousTime, nextTime, (int) previousState);
                }
                previousTime = nextTime;
                previousState = nextState;
            }
            // No trailing segment is added when the last change falls exactly at the real end
            // time. With an empty change list, previousTime is 0 and the state is -1, so a
            // non-zero end time adds one segment from 0 whose name is an empty string.
            if (previousTime != sleepSession.getRealEndTime()) {
                // handle last item
                addSleepSegment(activitySegDataSet, previousTime, sleepSession.getRealEndTime(), (int) previousState);
            }

            // Create a sleep session with name, identifier, activity and start and end time in seconds.
            Session sleepSessionObject = new Session.a()
                    .b("From Evlaria")
                    .c(UUID.randomUUID().toString())
                    .a("sleep")
                    .b(sleepSession.getRealStartTime(), TimeUnit.SECONDS)
                    .a(sleepSession.getRealEndTime(), TimeUnit.SECONDS)
                    .a();
            RemoteLogger.logDebug(LOG_TAG, "sleep session created, startTime : " + sleepSession.getRealStartTime() + ", endTime : " + sleepSession.getRealEndTime());

            // The session is labelled sleep, and every segment goes into the one data set built
            // above.
            SessionInsertRequest insertRequest = new SessionInsertRequest.a()
                    .a(sleepSessionObject)
                    .a(activitySegDataSet)
                    .a();
            RemoteLogger.logDebug(LOG_TAG, "sleep session insert request created!");
            return insertRequest;
        }

        /**
         * Appends one point spanning startTime to endTime, in seconds, to the given set and
         * returns it. The set passed in is changed in place.
         */
        public final DataPoint addSleepSegment(DataSet activitySegDataSet, long startTime, long endTime, int sleepState) {
            DataPoint life = activitySegDataSet.s().a(startTime, endTime, TimeUnit.SECONDS);
            life.a(Field.e).b(getSleepStateName(sleepState));
            activitySegDataSet.a(life);

            return life;
        }

        /**
         * States 1, 2 and 3 have names. Any other value, including -1, gives an empty string.
         */
        public final String getSleepStateName(int sleepState) {
            String sleepStateName = "";
            switch (sleepState) {
                case 1:
                    sleepStateName = "sleep.awake";
                    break;
                case 3:
                    sleepStateName = "sleep.deep";
                    break;
                case 2:
                    sleepStateName = "sleep.light";
                    break;
            }
            RemoteLogger.logDebug(LOG_TAG, "getSleepState: " + sleepStateName);
            return sleepStateName;
        }
    }

    /**
     * Called from the connected callback of each of the three clients, so every listener hears
     * every client's connection.
     */
    public final void notifyConnected() {
        for (ConnectionListener listener : listeners) {
            listener.onClientConnected();
        }
    }

    /**
     * Tells every listener through onClientAuthFailed.
     */
    public void notifyDisconnected() {
        for (ConnectionListener listener : listeners) {
            listener.onClientAuthFailed();
        }
    }

    /**
     * Passes the raw suspension cause to every listener, including causes that were not logged.
     */
    public final void notifySuspended(int cause) {
        for (ConnectionListener listener : listeners) {
            listener.onClientConnectionSuspended(cause);
        }
    }

    /**
     * Does nothing when there are no listeners. When result.v() is true, only the last-added
     * listener is told, so resolveConnectionFailure starts the auth activity once instead of once
     * per listener. Otherwise every listener receives the failure.
     */
    public final void notifyConnectionFailed(ConnectionResult result) {
        if (!listeners.isEmpty()) {
            if (result.v()) {
                listeners.get(listeners.size() - 1).onClientConnectionFailed(result);
            } else {
                RemoteLogger.logDebug(LOG_TAG, "onClientConnectionFailed() result:" + result);
                for (ConnectionListener listener : listeners) {
                    listener.onClientConnectionFailed(result);
                }
            }
        }
    }

    /**
     * Sets the handler both insert tasks post their completion updates to. It replaces any earlier
     * one.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
