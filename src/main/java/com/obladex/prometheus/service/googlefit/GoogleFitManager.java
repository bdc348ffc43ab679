/*
 * Connects the app to Google Fit through three GoogleApiClient instances, one to read fitness
 * history and record activity segments, one to write sessions and one for Google sign-in.
 * Connection events from any of the three are passed to a shared list of registered
 * ClientConnectionCallback objects. Import reads aggregated steps, calories and distance per
 * activity segment on an io thread, then turns them into ActivitySession objects on the main
 * thread. Export runs AsyncTasks that build one session insert request per activity or sleep
 * session, insert them one by one and, when every insert succeeds, post a follow-up runnable to
 * the worker handler. Callers must connect the matching client before importing or exporting, set
 * the worker handler before exporting, and disconnect the client when they are done with it.
 */
package com.obladex.prometheus.service.googlefit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessActivities;
import com.google.android.gms.fitness.FitnessStatusCodes;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.data.Subscription;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.fitness.result.DataReadResult;
import com.google.android.gms.fitness.result.ListSubscriptionsResult;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.ble.tagging.ActivityTypeInfo;
import com.obladex.prometheus.common.UnitConverter;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PointUtils;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.ActivitySessionRequest;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.model.SleepSession;
import com.obladex.prometheus.model.SleepSessionRequest;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.service.SettingsService;
import com.obladex.prometheus.service.SyncDataUploader;
import unnamed.CurrentUserHolder;
import com.obladex.prometheus.ui.GoogleFitAuthActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Note: For correct use, disconnect the client when the connection is no longer needed,
 * using the <code>disconnectClient</code> method.
 */
public class GoogleFitManager {
    /**
     * Used as the log tag and as the prefix of the step, calorie and distance stream names in
     * exported data sources.
     */
    private static final String TAG = GoogleFitManager.class.getSimpleName();

    /**
     * These values select which of the three clients a method works on, and they travel to the
     * auth activity under EXTRA_CLIENT_TYPE. The switch methods ignore any other value: queries
     * return false and commands do nothing.
     */
    public static final int CLIENT_TYPE_IMPORT_FROM_GOOGLE_FIT = 0;
    public static final int CLIENT_TYPE_EXPORT_TO_GOOGLE_FIT = 1;
    public static final int CLIENT_TYPE_GET_TOKEN = 2;

    // Intent extra carrying the client type
    public static final String EXTRA_CLIENT_TYPE = "extra_is_exporting_auth";

    @IntDef({CLIENT_TYPE_IMPORT_FROM_GOOGLE_FIT, CLIENT_TYPE_EXPORT_TO_GOOGLE_FIT, CLIENT_TYPE_GET_TOKEN, })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ClientType{}

    // Minimum duration of the activity segments we request from google fit
    private static final int MIN_ACTIVITY_INTERVAL_IN_MINUTES = 2;

    // Google Fit activity name -> local activity type
    private static final Map<String, Integer> SUPPORTED_ACTIVITIES = new HashMap<>();
    static {
        // The values are local activity type codes. 0 is left out on purpose because
        // getActivityType returns 0 for "unsupported" and the export side treats 0 as an untagged
        // activity. Each value appears once, so the reverse lookup in getGoogleFitActivityType
        // finds at most one key.
        SUPPORTED_ACTIVITIES.put(FitnessActivities.WALKING, 4);
        SUPPORTED_ACTIVITIES.put(FitnessActivities.RUNNING, 1);
        SUPPORTED_ACTIVITIES.put(FitnessActivities.BIKING, 2);
        SUPPORTED_ACTIVITIES.put(FitnessActivities.SWIMMING, 3);
        SUPPORTED_ACTIVITIES.put(FitnessActivities.TENNIS, 5);
        SUPPORTED_ACTIVITIES.put(FitnessActivities.BASKETBALL, 6);
        SUPPORTED_ACTIVITIES.put(FitnessActivities.FOOTBALL_SOCCER, 7);
        SUPPORTED_ACTIVITIES.put(FitnessActivities.YOGA, 8);
        SUPPORTED_ACTIVITIES.put(FitnessActivities.DANCING, 9);
    }

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static GoogleFitManager sInstance;

    /**
     * Always the application context, because getInstance passes getApplicationContext(), so the
     * singleton keeps no reference to an Activity.
     */
    private Context mContext;
    /**
     * Import client: history reads plus recording subscriptions, with read-only scopes. It is
     * replaced on every buildFitnessClient call.
     */
    private GoogleApiClient mClient = null;
    /**
     * Export client, used by both insert tasks for the blocking insertSession calls.
     */
    private GoogleApiClient mExportingClient = null;
    /**
     * Sign-in client whose only job is to supply the sign-in intent in startGettingToken.
     */
    private GoogleApiClient mGettingTokenClient = null;

    /**
     * One listener list shared by all three clients, so a callback hears connect, suspend and
     * failure events from every client, whatever type it was created with.
     */
    private List<ClientConnectionCallback> mClientConnectionCallbacks = new ArrayList<>();

    /**
     * Set through setWorkHandler. Both export tasks post their follow-up runnable here after a
     * full successful run, so it must be set before any export starts.
     */
    private Handler mWorkerHandler;

    /**
     * Base listener whose hooks do nothing by default; callers subclass it and override what they
     * need. Only onConnectionFailed has a default, which routes the failure to
     * tryToResolveConnectionFailed with the type given at construction.
     */
    public static class ClientConnectionCallback{
        /**
         * Read only by the default onConnectionFailed, to tell the auth activity which client to
         * reconnect after resolution.
         */
        private int mClientType;

        public ClientConnectionCallback(int clientType){
            mClientType = clientType;
        }

        public void onConnected(){
        }

        public void onConnectionSuspended(int cause){
        }

        public void onAuthFailed(){
        }

        /**
         * Default behaviour: show the platform error dialog when there is no resolution, otherwise
         * open the auth activity for this callback's client type.
         */
        public void onConnectionFailed(@NonNull ConnectionResult result){
            tryToResolveConnectionFailed(result, mClientType);
        }
    }

    /**
     * Builds all three clients at once, but none of them connects until connectClient or
     * connectClientIfNotConnected is called.
     */
    private GoogleFitManager(Context context) {
        mContext = context;
        buildFitnessClient();
    }

    /**
     * Only the first caller's context matters, since its application context is stored once;
     * contexts passed on later calls are ignored.
     */
    public static GoogleFitManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (GoogleFitManager.class) {
                if (sInstance == null) {
                    sInstance = new GoogleFitManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Replaces all three client fields with new, unconnected clients. The three builders differ
     * only in APIs and scopes; their callbacks all forward to the same onClient* fan-out methods.
     */
    public void buildFitnessClient() {

        // Needs HISTORY_API for syncActivities and RECORDING_API for subscribe, cancelSubscription
        // and dumpSubscriptionsList.
        mClient = new GoogleApiClient.Builder(mContext)
                .addApi(Fitness.HISTORY_API)
                .addApi(Fitness.RECORDING_API)
                .addScope(new Scope(Scopes.FITNESS_ACTIVITY_READ))
                .addScope(new Scope(Scopes.FITNESS_LOCATION_READ))
                .addConnectionCallbacks(new ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        MLog.i(TAG, "Connected!!!");
                        onClientConnected();
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        // Only the two known suspension causes are logged; every cause, known or
                        // not, is still passed on to the callbacks.
                        if (i == ConnectionCallbacks.CAUSE_NETWORK_LOST) {
                            MLog.i(TAG, "Connection lost.  Cause: Network Lost.");
                        } else if (i == ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
                            MLog.i(TAG, "Connection lost.  Reason: Service Disconnected");
                        }
                        onClientConnectionSuspended(i);
                    }
                })
                .addOnConnectionFailedListener(new OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult result) {
                        onClientConnectionFailed(result);
                    }
                })
                .build();

        // The write scopes come from the read-write scope strings by replacing their "read_write"
        // part with "write", which asks for write-only access to activity and location data.
        mExportingClient = new GoogleApiClient.Builder(mContext)
                .addApi(Fitness.HISTORY_API)
                .addApi(Fitness.SESSIONS_API)
                .addScope(new Scope(Scopes.FITNESS_ACTIVITY_READ_WRITE.replace("read_write", "write")))
                .addScope(new Scope(Scopes.FITNESS_LOCATION_READ_WRITE.replace("read_write", "write")))
                .addConnectionCallbacks(new ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        MLog.i(TAG, "Connected!!!");
                        onClientConnected();
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        if (i == ConnectionCallbacks.CAUSE_NETWORK_LOST) {
                            MLog.i(TAG, "Connection lost.  Cause: Network Lost.");
                        } else if (i == ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
                            MLog.i(TAG, "Connection lost.  Reason: Service Disconnected");
                        }

                        onClientConnectionSuspended(i);
                    }
                })
                .addOnConnectionFailedListener(new OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult result) {
                        onClientConnectionFailed(result);
                    }
                })
                .build();

        // Default sign-in plus email and profile scopes. This client carries no fitness API.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope(Scopes.EMAIL), new Scope(Scopes.PLUS_ME))
                .build();

        // Uses the same callback pattern as the other two clients, so a callback cannot tell which
        // client fired onConnected.
        mGettingTokenClient = new GoogleApiClient.Builder(mContext)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addConnectionCallbacks(new ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        MLog.i(TAG, "Connected!!!");
                        onClientConnected();
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        if (i == ConnectionCallbacks.CAUSE_NETWORK_LOST) {
                            MLog.i(TAG, "Connection lost.  Cause: Network Lost.");
                        } else if (i == ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
                            MLog.i(TAG, "Connection lost.  Reason: Service Disconnected");
                        }

                        onClientConnectionSuspended(i);
                    }
                })
                .addOnConnectionFailedListener(new OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult result) {
                        onClientConnectionFailed(result);
                    }
                })
                .build();
    }

    /**
     * Every registered callback is notified, in registration order, whichever client connected.
     */
    private void onClientConnected(){
        for (ClientConnectionCallback callback :mClientConnectionCallbacks) {
            callback.onConnected();
        }
    }

    /**
     * Passes the raw suspension cause through unchanged.
     */
    private void onClientConnectionSuspended(int cause) {
        for (ClientConnectionCallback callback : mClientConnectionCallbacks) {
            callback.onConnectionSuspended(cause);
        }
    }

    /**
     * A failure with no registered callback is dropped without a log entry.
     */
    private void onClientConnectionFailed(ConnectionResult result) {

        if(!mClientConnectionCallbacks.isEmpty()) {
            // Example: with A then B registered, a resolvable failure reaches only B, so only one
            // resolution flow starts; a failure with no resolution reaches A and then B.
            if(result.hasResolution()){
                // only the most recently registered callback resolves the failure
                mClientConnectionCallbacks.get(mClientConnectionCallbacks.size() - 1).onConnectionFailed(result);
            }else {
                MLog.i(TAG, "onClientConnectionFailed() result:" + result);
                // Iterates over a copy, so a callback may unregister itself or others during this
                // notification without disturbing the loop.
                for (ClientConnectionCallback callback : new ArrayList<>(mClientConnectionCallbacks)) {
                    callback.onConnectionFailed(result);
                }
            }
        }
    }

    /**
     * Returns false for an unknown client type as well as for a disconnected client.
     */
    public boolean isClientConnected(@ClientType int clientType){
        MLog.i(TAG, "isClientConnected: clientType=" + clientType);
        boolean connected = false;
        switch (clientType)
        {
            case CLIENT_TYPE_IMPORT_FROM_GOOGLE_FIT:
                connected = mClient.isConnected();
                break;
            case CLIENT_TYPE_EXPORT_TO_GOOGLE_FIT:
                connected = mExportingClient.isConnected();
                break;
            case CLIENT_TYPE_GET_TOKEN:
                connected = mGettingTokenClient.isConnected();
                break;
            default:
                break;
        }
        return connected;
    }

    /**
     * Reports whether the chosen client is still connecting, which connectClientIfNotConnected
     * uses to avoid a second connect call.
     */
    public boolean isClientConnecting(@ClientType int clientType){
        MLog.i(TAG, "isClientConnecting: clientType=" + clientType);
        boolean connecting = false;
        switch (clientType)
        {
            case CLIENT_TYPE_IMPORT_FROM_GOOGLE_FIT:
                connecting = mClient.isConnecting();
                break;
            case CLIENT_TYPE_EXPORT_TO_GOOGLE_FIT:
                connecting = mExportingClient.isConnecting();
                break;
            case CLIENT_TYPE_GET_TOKEN:
                connecting = mGettingTokenClient.isConnecting();
                break;
            default:
                break;
        }
        return connecting;
    }

    /**
     * Disconnects only the chosen client; the other two keep their state.
     */
    public void disconnectClient(@ClientType int clientType){
        MLog.i(TAG, "disconnectClient: clientType=" + clientType);
        switch (clientType)
        {
            case CLIENT_TYPE_IMPORT_FROM_GOOGLE_FIT:
                mClient.disconnect();
                break;
            case CLIENT_TYPE_EXPORT_TO_GOOGLE_FIT:
                mExportingClient.disconnect();
                break;
            case CLIENT_TYPE_GET_TOKEN:
                mGettingTokenClient.disconnect();
                break;
            default:
                break;
        }
    }

    /**
     * Calls connect without checking the current state; the result arrives through the registered
     * callbacks, not as a return value.
     */
    public void connectClient(@ClientType int clientType)
    {
        MLog.i(TAG, "connectClient: clientType=" + clientType);
        switch (clientType)
        {
            case CLIENT_TYPE_IMPORT_FROM_GOOGLE_FIT:
                mClient.connect();
                break;
            case CLIENT_TYPE_EXPORT_TO_GOOGLE_FIT:
                mExportingClient.connect();
                break;
            case CLIENT_TYPE_GET_TOKEN:
                mGettingTokenClient.connect();
                break;
            default:
                break;
        }
    }

    /**
     * Connects only when the chosen client is neither connecting nor connected; in either of those
     * cases it just logs.
     */
    public void connectClientIfNotConnected(@ClientType int clientType){

        MLog.i(TAG, "connectClientIfNotConnected: clientType=" + clientType);
        switch (clientType)
        {
            case CLIENT_TYPE_IMPORT_FROM_GOOGLE_FIT:
                if (!mClient.isConnecting() && !mClient.isConnected()) {
                    mClient.connect();
                }
                else{
                    MLog.i(TAG, "Auth success, but currently connecting or connected");
                }
                break;
            case CLIENT_TYPE_EXPORT_TO_GOOGLE_FIT:
                if (!mExportingClient.isConnecting() && !mExportingClient.isConnected()) {
                    mExportingClient.connect();
                }
                else{
                    MLog.i(TAG, "Auth success, but currently connecting or connected");
                }
                break;
            case CLIENT_TYPE_GET_TOKEN:
                if (!mGettingTokenClient.isConnecting() && !mGettingTokenClient.isConnected()) {
                    mGettingTokenClient.connect();
                }
                else{
                    MLog.i(TAG, "Auth success, but currently connecting or connected");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Broadcasts onAuthFailed to every registered callback; the client connections are left as
     * they are.
     */
    public void notifyAuthFailed(){
        for (ClientConnectionCallback callback : mClientConnectionCallbacks) {
            callback.onAuthFailed();
        }
    }

    /**
     * The sign-in result comes back to the given activity's onActivityResult under request code
     * rq.
     */
    public void startGettingToken(Activity activity, int rq){
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGettingTokenClient);
        activity.startActivityForResult(signInIntent, rq);
    }

    /**
     * Subscribes the import client to activity segment recording, so mClient should be connected
     * first; the outcome is only logged.
     */
    public void startRecording(){
        MLog.i(TAG, "startRecording() is called.");
        subscribe();
    }

    /**
     * Removes the activity segment subscription through mClient; the outcome is only logged.
     */
    public void stopRecording(){
        MLog.i(TAG, "stopRecording() is called.");
        cancelSubscription();
    }

    // Import workouts from google fit. The workout list starts from the start time, and ends at the end time
    public void syncActivities(final int startSyncTime,
                               final int startTimeInSeconds,
                               final int endTimeInSeconds,
                               final Action1<List<ActivitySession>> onSyncedAction,
                               final Action0 onFailedAction) {

        // Both range bounds are Unix seconds. startSyncTime is not part of the query; it is only
        // copied into every resulting session.
        MLog.i(TAG, "syncActivities() is called. start " + startTimeInSeconds + " end " + endTimeInSeconds);

        // Each bucket is one detected activity segment at least MIN_ACTIVITY_INTERVAL_IN_MINUTES
        // long, with one aggregated data set for each of steps, calories and distance inside
        // [start, end].
        DataReadRequest readRequest = new DataReadRequest.Builder()
                .aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
                .aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED)
                .aggregate(DataType.TYPE_DISTANCE_DELTA, DataType.AGGREGATE_DISTANCE_DELTA)
                .bucketByActivitySegment(MIN_ACTIVITY_INTERVAL_IN_MINUTES, TimeUnit.MINUTES)
                .setTimeRange(startTimeInSeconds, endTimeInSeconds, TimeUnit.SECONDS)
                .build();

        // If the read throws, onError runs and onFailedAction is called.
        Observer<DataReadResult> observer = new Observer<DataReadResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                MLog.e(TAG, "Read data failed: " + e);
                onFailedAction.call();
            }

            @Override
            public void onNext(DataReadResult dataReadResult) {
                // Any status other than SUCCESS, such as a timeout status from the 30-second
                // await, leads to onFailedAction instead of a parsed list.
                if (dataReadResult.getStatus().getStatusCode() == CommonStatusCodes.SUCCESS) {
                    onSyncedAction.call(parseActivities(startSyncTime, dataReadResult));
                } else {
                    MLog.e(TAG, "Read data failed: " + dataReadResult.getStatus());
                    onFailedAction.call();
                }
            }
        };

        // The blocking read runs on an io thread and the observer runs on the main thread, so both
        // callbacks are invoked on the main thread. mClient must be connected before this is
        // called.
        Observable.just(readRequest)
                .map(new Func1<DataReadRequest, DataReadResult>() {
                    @Override
                    public DataReadResult call(DataReadRequest dataReadRequest) {
                        // Blocks the io thread for at most 30 seconds. Exceptions thrown here
                        // reach onError.
                        return Fitness.HistoryApi.readData(mClient, dataReadRequest).await(30, TimeUnit.SECONDS);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Walks the buckets in order, skips activities that are not supported, takes one aggregate
     * data point per data type, and builds a session only when step data exists. It also saves the
     * end time of the last bucket whose activity is not "unknown".
     */
    private List<ActivitySession> parseActivities(int startSyncTime, DataReadResult dataReadResult){
        List<ActivitySession> activities = new ArrayList<>();
        // 0 means no known bucket was seen, and in that case nothing is saved.
        int lastKnownSessionEndTime = 0;

        // for all buckets
        for (Bucket bucket : dataReadResult.getBuckets()) {
            MLog.i(TAG, "--bucket--\n");
            MLog.i(TAG, "activity " + bucket.getActivity() + " start at " + bucket.getStartTime(TimeUnit.SECONDS) + " end at " + bucket.getEndTime(TimeUnit.SECONDS) + " type " + bucket.getBucketType());

            // This runs before the supported-activity check, so a skipped bucket can still move
            // the saved end time. Example: walking 100–400, unknown 400–500, still 500–900 gives
            // 900.
            if (!bucket.getActivity().equalsIgnoreCase("unknown")) {
                lastKnownSessionEndTime = (int) bucket.getEndTime(TimeUnit.SECONDS);
            }
            // A result of 0 means no SUPPORTED_ACTIVITIES key occurs in the bucket's activity
            // name.
            int activityType = getActivityType(bucket);
            if (activityType == 0) {
                MLog.i(TAG, "Ignore unsupported activity: " + bucket.getActivity());
                continue;
            }

            // for all data points
            List<DataSet> dataSets = bucket.getDataSets();
            DataPoint stepsData = null;
            DataPoint caloriesData = null;
            DataPoint distanceData = null;

            // Each data set holds one aggregate type. A match on steps or calories ends the scan
            // of that data set; a distance match lets the scan go on.
            for (DataSet dataSet : dataSets) {
                MLog.i(TAG, "----set----\n");
                for (DataPoint dp : dataSet.getDataPoints()) {
                    DataType dataType = dp.getDataType();
                    MLog.i(TAG, "------point------\n");
                    MLog.i(TAG, "\tType: " + dataType.getName());
                    MLog.i(TAG, "\tStart: " + dp.getStartTime(TimeUnit.SECONDS));
                    MLog.i(TAG, "\tEnd: " + dp.getEndTime(TimeUnit.SECONDS));
                    for (Field field : dp.getDataType().getFields()) {
                        MLog.i(TAG, "\tField: " + field.getName() + " Value: " + dp.getValue(field));
                    }

                    if (dataType.equals(DataType.TYPE_STEP_COUNT_DELTA)) {
                        stepsData = dp;
                        break;
                    }
                    if (dataType.equals(DataType.TYPE_CALORIES_EXPENDED)) {
                        caloriesData = dp;
                        break;
                    }
                    if (dataType.equals(DataType.TYPE_DISTANCE_DELTA)) {
                        distanceData = dp;
                    }
                    MLog.i(TAG, "------\n");
                }
                MLog.i(TAG, "----\n");
            }

            // sample data of bucket
            if (stepsData != null) {
                // Session times come from the bucket bounds, not the data point bounds. Buckets
                // with calories or distance but no steps produce no session.
                long startTime = bucket.getStartTime(TimeUnit.SECONDS);
                long endTime = bucket.getEndTime(TimeUnit.SECONDS);

                ActivitySession activitySession = new ActivitySession();
                activitySession.setSyncStartTime(startSyncTime);
                activitySession.setStartTime(startTime);
                // Duration is end minus start in seconds, for example 1000 to 1600 gives 600; the
                // long result is cast to int.
                activitySession.setDuration((int) (endTime - startTime));
                activitySession.setActivityType(activityType);

                activitySession.setSteps(stepsData.getValue(Field.FIELD_STEPS).asInt());
                // Points come from duration and steps; the same value is stored as raw points.
                activitySession.setPoints(PointUtils.fromSteps(activitySession.getDuration(),
                        activitySession.getSteps()));
                activitySession.setRawPoints(activitySession.getPoints());

                if(caloriesData != null) {
                    // Calories stay at the model's default when the bucket has no calorie point.
                    activitySession.setCalories(caloriesData.getValue(Field.FIELD_CALORIES).asFloat());
                }

                if (distanceData != null) {
                    // Google Fit distance is in meters; dividing by 1000.0 gives kilometres before
                    // the mile conversion, for example 2000 m becomes 2.0 km.
                    double distanceInMiles = UnitConverter.convertKmToMile(distanceData.getValue(Field.FIELD_DISTANCE).asFloat() / 1000.0);
                    activitySession.setDistance(distanceInMiles);
                }
                activities.add(activitySession);
            }
            MLog.i(TAG, "--\n");
        }

        if (lastKnownSessionEndTime != 0) {
            // Overwrites any earlier value under this file and key, and only when at least one
            // known bucket was seen.
            SharedPreferencesUtils.sharedInstance().saveInt("shared_ref", "standalone_last_end", lastKnownSessionEndTime);
        }

        return activities;
    }

    /**
     * Substring match, so an activity subtype whose name contains a key, such as a running
     * variant, maps to that key's code. The first match in HashMap iteration order wins, and 0 is
     * returned when no key matches.
     */
    private int getActivityType(Bucket activityBucket) {
        int activityType = 0;
        for (Map.Entry<String, Integer> entry : SUPPORTED_ACTIVITIES.entrySet()) {
            if (activityBucket.getActivity().contains(entry.getKey())) {
                activityType = entry.getValue();
                break;
            }
        }
        return activityType;
    }

    /**
     * The result arrives asynchronously and is only logged. SUCCESS_ALREADY_SUBSCRIBED counts as
     * success and is reported separately.
     */
    private void subscribe() {
        Fitness.RecordingApi.subscribe(mClient, DataType.TYPE_ACTIVITY_SEGMENT)
                .setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        if (status.isSuccess()) {
                            if (status.getStatusCode()
                                    == FitnessStatusCodes.SUCCESS_ALREADY_SUBSCRIBED) {
                                MLog.i(TAG, "Existing subscription for activity detected.");
                            } else {
                                MLog.i(TAG, "Successfully subscribed!");
                            }
                        } else {
                            MLog.i(TAG, "There was a problem subscribing.");
                        }
                    }
                });
    }

    /**
     * Cancel the ACTIVITY_SEGMENT subscription.
     */
    private void cancelSubscription() {
        final String dataTypeStr = DataType.TYPE_ACTIVITY_SAMPLE.toString();
        MLog.i(TAG, "Unsubscribing from data type: " + dataTypeStr);

        // Asynchronous; the result is only logged and nothing is returned or retried.
        Fitness.RecordingApi.unsubscribe(mClient, DataType.TYPE_ACTIVITY_SEGMENT)
                .setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        if (status.isSuccess()) {
                            MLog.i(TAG, "Successfully unsubscribed for data type: " + dataTypeStr);
                        } else {
                            // Subscription unsubscribe failed.
                            MLog.i(TAG, "Failed to unsubscribe for data type: " + dataTypeStr);
                        }
                    }
                });
    }

    /**
     * Log the active ACTIVITY_SEGMENT subscriptions for this app.
     * <p>
     * Useful for testing/verify that subscriptions have been accepted/cancelled.
     */
    private void dumpSubscriptionsList() {
        // Logs each active activity segment subscription of the import client; nothing else is
        // done with the result.
        Fitness.RecordingApi.listSubscriptions(mClient, DataType.TYPE_ACTIVITY_SEGMENT)
                .setResultCallback(new ResultCallback<ListSubscriptionsResult>() {
                    @Override
                    public void onResult(ListSubscriptionsResult listSubscriptionsResult) {
                        for (Subscription sc : listSubscriptionsResult.getSubscriptions()) {
                            DataType dt = sc.getDataType();
                            MLog.i(TAG, "Active subscription for data type: " + dt.getName());
                        }
                    }
                });
    }

    /**
     * Duplicates are rejected through equals. Registration order matters, because
     * onClientConnectionFailed lets only the last-registered callback handle a resolvable failure.
     */
    public void registerClientConnectionCallback(ClientConnectionCallback callback) {
        if (!mClientConnectionCallbacks.contains(callback)) {
            mClientConnectionCallbacks.add(callback);
        }
    }

    /**
     * Removing a callback that is not registered does nothing.
     */
    public void unregisterClientConnectionCallback(ClientConnectionCallback callback) {
        if (mClientConnectionCallbacks.contains(callback)) {
            mClientConnectionCallbacks.remove(callback);
        }
    }

    /**
     * Runs on the AsyncTask executor and returns at once; success is signalled only by the
     * runnable later posted to the worker handler.
     */
    public void exportActivitySession(ActivitySessionRequest activitySessionRequest) {
        new InsertActivitySessionTask().execute(activitySessionRequest);
    }

    /**
     * Must be set before exportActivitySession or exportSleepSession finishes, because both tasks
     * post to it.
     */
    public void setWorkHandler(Handler workHandler) {
        mWorkerHandler = workHandler;
    }

    /**
     * Inserts the sessions of one request one after another through the export client. It stops at
     * the first build or insert failure, and only a loop that finishes without stopping posts the
     * follow-up runnable.
     */
    private class InsertActivitySessionTask extends AsyncTask<ActivitySessionRequest, Void, Void> {
        @Override
        protected Void doInBackground(ActivitySessionRequest... params) {
            // Only the first request passed to execute is used.
            ActivitySessionRequest activitySessionRequest = params[0];

            for (ActivitySession activitySession : activitySessionRequest.getActivitySessions()) {
                // skip sleep (1000), empty time ranges and gap sessions
                if (activitySession.getActivityType() == 1000
                        || activitySession.getStartTime() >= activitySession.getEndTime()
                                || activitySession.isGapSession()) {
                    // Skipped sessions are logged and the loop goes on with the next session; they
                    // do not count as a failure.
                    MLog.i(TAG, "invalid time time range session: startTime: " + activitySession.getStartTime()
                            + ", endTime: " + activitySession.getEndTime() + ", points: " + activitySession.getPoints());
                    continue;
                }
                SessionInsertRequest sessionInsertRequest = buildSessionInsertRequest(activitySession);
                // A null request stops the whole batch without posting the follow-up. Sessions
                // already inserted earlier in this request stay in Google Fit.
                if (sessionInsertRequest == null) {
                    MLog.e(TAG, "error when parse");
                    return null;
                }
                MLog.i(TAG, "inserting activity session ...");
                // A blocking call with a one-minute limit, acceptable here because doInBackground
                // runs off the main thread.
                com.google.android.gms.common.api.Status insertStatus =
                        Fitness.SessionsApi.insertSession(mExportingClient, sessionInsertRequest)
                                .await(1, TimeUnit.MINUTES);

                // The first failed insert ends the task, so the remaining sessions are not tried
                // and no follow-up is posted.
                if (!insertStatus.isSuccess()) {
                    MLog.i(TAG, "error occurred, statusMsg: " + insertStatus.getStatusMessage());
                    return null;

                } else {
                    MLog.i(TAG, "session insert succeed, session startTime: " + activitySession.getStartTime());
                }
            }

            MLog.i(TAG, "activity session insert finished! request timestamp: " + activitySessionRequest.getTimestamp());

            MLog.i(TAG, "start update activity request.");
            // Reached only when every session in the request was either skipped or inserted. The
            // request timestamp is cast to int before it is handed to the runnable.
            mWorkerHandler.post(new SyncDataUploader.UpdateActivityRequestAfterExportToGoogleFit((int)activitySessionRequest.getTimestamp()));
            return null;
        }

        /**
         * Builds up to four data sets over the session's time span: optional steps, calories and
         * distance, plus a required activity segment. A metric with value 0 is left out. An
         * IllegalArgumentException in one optional metric drops that metric and reports an issue;
         * any failure in the required part returns null.
         */
        private SessionInsertRequest buildSessionInsertRequest(ActivitySession activitySession) {
            Settings latestSettingsChange = SettingsService.getInstance().getLastSettings();
            // Intensity comes from the session points and the current activity goal. Only untagged
            // sessions (type 0) use it, to choose between walking and running.
            int intensity = ActivityTypeInfo.getIntensityLevelForActivitySession(activitySession.getPoints(), latestSettingsChange.getActivityGoal());
            String googleFitActivityType = getGoogleFitActivityType(activitySession.getActivityType(), intensity);

            DataSet stepDataSet = null;
            // Create a data source
            try
            {
                // Zero steps means no data source or data set is created, and stepDataSet stays
                // null.
                if (activitySession.getSteps() != 0) {
                    DataSource stepDataSource = new DataSource.Builder()
                            .setAppPackageName(mContext)
                            .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                            .setStreamName(TAG + " - step count")
                            .setType(DataSource.TYPE_RAW)
                            .build();
                    // create data set for step
                    stepDataSet = DataSet.create(stepDataSource);
                    DataPoint stepDataPoint =
                            stepDataSet.createDataPoint()
                                    .setTimeInterval(activitySession.getStartTime(), activitySession.getEndTime(), TimeUnit.SECONDS);
                    stepDataPoint.getValue(Field.FIELD_STEPS).setInt(activitySession.getSteps());
                    stepDataSet.add(stepDataPoint);
                    MLog.i(TAG, "create data set for step = " + activitySession.getSteps());
                }
            }
            catch(IllegalArgumentException e){
                // The issue report includes the rejected value, the duration, the start time and,
                // when a user is signed in, the user id. Building then goes on without this
                // metric.
                String details = "found a session with a abnormal steps: " + activitySession.getSteps()
                        + ", in " + activitySession.getDuration() + " secs, session start time: " + activitySession.getStartTime();
                User user = CurrentUserHolder.getInstance().getUser();
                if (user != null) {
                    details += ", uid: " + user.getUserId();
                }
                UserEventManager.sharedInstance().trackIssue("GoogleFitManager", details);
            }

            DataSet caloriesExpendedDataSet = null;
            try
            {
                // Calories of exactly 0 are skipped; the value is cast to float for the data
                // point.
                if (activitySession.getCalories() != 0) {
                    DataSource caloriesExpendedDataSource = new DataSource.Builder()
                            .setAppPackageName(mContext)
                            .setDataType(DataType.TYPE_CALORIES_EXPENDED)
                            .setStreamName(TAG + " - calories expended")
                            .setType(DataSource.TYPE_RAW)
                            .build();

                    // create data set for calories expended
                    caloriesExpendedDataSet = DataSet.create(caloriesExpendedDataSource);
                    DataPoint caloriesExpendedDataPoint = caloriesExpendedDataSet.createDataPoint()
                            .setTimeInterval(activitySession.getStartTime(), activitySession.getEndTime(), TimeUnit.SECONDS);
                    caloriesExpendedDataPoint.getValue(Field.FIELD_CALORIES)
                            .setFloat((float) activitySession.getCalories());
                    caloriesExpendedDataSet.add(caloriesExpendedDataPoint);
                    MLog.i(TAG, "create data set for calories = " + activitySession.getCalories() + " calories");
                }
            }
            catch(IllegalArgumentException e){
                // Same handling as for steps: report the issue, then build the request without
                // calories.
                String details = "found a session with a abnormal calories: " + activitySession.getCalories()
                        + ", in " + activitySession.getDuration() + " secs, session start time: " + activitySession.getStartTime();
                User user = CurrentUserHolder.getInstance().getUser();
                if (user != null) {
                    details += ", uid: " + user.getUserId();
                }
                UserEventManager.sharedInstance().trackIssue("GoogleFitManager", details);
            }

            DataSet distanceDataSet = null;
            try
            {
                // The distance is stored in miles and converted to meters for Google Fit, for
                // example 1 mile becomes about 1.609 km and then about 1609 m.
                if (activitySession.getDistance() != 0) {
                    DataSource distanceDataSource = new DataSource.Builder()
                            .setAppPackageName(mContext)
                            .setDataType(DataType.TYPE_DISTANCE_DELTA)
                            .setStreamName(TAG + " - distance")
                            .setType(DataSource.TYPE_RAW)
                            .build();

                    // create data set for distance
                    distanceDataSet = DataSet.create(distanceDataSource);
                    DataPoint distanceDataPoint = distanceDataSet.createDataPoint()
                            .setTimeInterval(activitySession.getStartTime(), activitySession.getEndTime(), TimeUnit.SECONDS);
                    distanceDataPoint.getValue(Field.FIELD_DISTANCE)
                            .setFloat((float) (UnitConverter.convertMileToKm(activitySession.getDistance()) * 1000));
                    distanceDataSet.add(distanceDataPoint);
                    MLog.i(TAG, "create data set for distance = " + (float) (UnitConverter.convertMileToKm(activitySession.getDistance()) * 1000) + " meters");
                }
            }
            catch(IllegalArgumentException e){
                // Same handling as for steps: report the issue, then build the request without
                // distance.
                String details = "found a session with a abnormal distance: " + activitySession.getDistance()
                        + ", in " + activitySession.getDuration() + " secs, session start time: " + activitySession.getStartTime();
                User user = CurrentUserHolder.getInstance().getUser();
                if (user != null) {
                    details += ", uid: " + user.getUserId();
                }
                UserEventManager.sharedInstance().trackIssue("GoogleFitManager", details);
            }

            // Stays null if anything in the segment, session or request building throws, and the
            // task treats null as a reason to abort.
            SessionInsertRequest result = null;
            try {
                // The segment data source is required: every request carries exactly one segment
                // point, spanning the whole session.
                DataSource activitySegmentDataSource =
                        new DataSource.Builder()
                                .setAppPackageName(mContext)
                                .setDataType(DataType.TYPE_ACTIVITY_SEGMENT)
                                .setName("TAG" + "-activity segments")
                                .setType(DataSource.TYPE_RAW)
                                .build();

                // create data set for activity segment
                DataSet activitySegments = DataSet.create(activitySegmentDataSource);
                DataPoint activitySegmentDataPoint = activitySegments.createDataPoint()
                        .setTimeInterval(activitySession.getStartTime(), activitySession.getEndTime(), TimeUnit.SECONDS);

                // The point's activity is the mapped type, which is FitnessActivities.UNKNOWN when
                // no mapping applies.
                activitySegmentDataPoint.getValue(Field.FIELD_ACTIVITY).setActivity(googleFitActivityType);
                activitySegments.add(activitySegmentDataPoint);

                // The session built next gets a fresh random UUID, so exporting the same local
                // session twice sends two different identifiers.
                MLog.i(TAG, "create activity segment, activityType: " + googleFitActivityType);

                // Create a session with metadata about the activity.
                Session session = new Session.Builder()
                        .setDescription("From Fitness Tracker")
                        .setIdentifier(UUID.randomUUID().toString())
                        .setActivity(googleFitActivityType)
                        .setStartTime(activitySession.getStartTime(), TimeUnit.SECONDS)
                        .setEndTime(activitySession.getEndTime(), TimeUnit.SECONDS)
                        .build();
                MLog.i(TAG, "session created, startTime : " + activitySession.getStartTime() + ", endTime : " + activitySession.getEndTime());

                // Build a session insert request to insert into google fit
                SessionInsertRequest.Builder sessionInsertRequestBuilder = new SessionInsertRequest.Builder()
                        .setSession(session)
                        .addDataSet(activitySegments);

                // A data set that was created but threw before its point was added is empty at
                // this point, so the empty check keeps it out of the request.
                if (stepDataSet != null && !stepDataSet.getDataPoints().isEmpty()) {
                    sessionInsertRequestBuilder.addDataSet(stepDataSet);
                }
                if (caloriesExpendedDataSet != null && !caloriesExpendedDataSet.getDataPoints().isEmpty()) {
                    sessionInsertRequestBuilder.addDataSet(caloriesExpendedDataSet);
                }
                if (distanceDataSet != null && !distanceDataSet.getDataPoints().isEmpty()) {
                    sessionInsertRequestBuilder.addDataSet(distanceDataSet);
                }

                MLog.i(TAG, "session insert request created!");

                // Any exception from build is caught below, leaving result null.
                result = sessionInsertRequestBuilder.build();
            }
            catch (Exception ex){
                ex.printStackTrace();
            }

            return result;
        }

        /**
         * Type 0 uses intensity: levels 1 to 3 give walking, 4 gives running, and any other level
         * gives UNKNOWN. A non-zero type is looked up backwards in SUPPORTED_ACTIVITIES, for
         * example 2 gives biking; unlisted codes give UNKNOWN.
         */
        private String getGoogleFitActivityType(int activityType, int intensity) {
            String googleFitActivityType = FitnessActivities.UNKNOWN;
            MLog.i(TAG, "getGoogleFitActivityType, activityType=" + activityType);
            if (activityType == 0) {
                // untagged activity: pick walking or running by intensity level
                switch (intensity) {
                    case 1:
                    case 2:
                    case 3:
                        googleFitActivityType = FitnessActivities.WALKING;
                        break;
                    case 4:
                        googleFitActivityType = FitnessActivities.RUNNING;
                        break;
                    default:
                        MLog.i(TAG, "Undefined intensity " + intensity);
                        break;
                }
            } else if (SUPPORTED_ACTIVITIES.values().contains(activityType)) {
                for (Map.Entry<String, Integer> entry : SUPPORTED_ACTIVITIES.entrySet()) {
                    if (activityType == entry.getValue()) {
                        googleFitActivityType = entry.getKey();
                        break;
                    }
                }
            }

            return googleFitActivityType;
        }
    }

    /**
     * Returns at once; the insert runs on the AsyncTask executor and the export client must be
     * connected.
     */
    public void exportSleepSession(SleepSessionRequest sleepSessionRequest) {
        new InsertSleepSessionTask().execute(sleepSessionRequest);
    }

    /**
     * Same pattern as the activity task, except that no session is skipped and the request builder
     * never returns null.
     */
    private class InsertSleepSessionTask extends AsyncTask<SleepSessionRequest, Void, Void> {
        @Override
        protected Void doInBackground(SleepSessionRequest... params) {
            SleepSessionRequest sleepSessionRequest = params[0];

            for (SleepSession sleepSession : sleepSessionRequest.getSleepSessions()) {
                // Every sleep session is inserted, with no type or time-range filter.
                SessionInsertRequest sessionInsertRequest = buildSessionInsertRequest(sleepSession);
                MLog.i(TAG, "inserting sleep session ...");
                com.google.android.gms.common.api.Status insertStatus =
                        Fitness.SessionsApi.insertSession(mExportingClient, sessionInsertRequest)
                                .await(1, TimeUnit.MINUTES);

                if (!insertStatus.isSuccess()) {
                    MLog.i(TAG, "error occurred, statusMsg: " + insertStatus.getStatusMessage());
                    return null;
                } else {
                    MLog.i(TAG, "session insert succeed, session startTime: " + sleepSession.getRealStartTime());
                }
            }

            MLog.i(TAG, "sleep session insert finished! request timestamp: " + sleepSessionRequest.getTimestamp());

            MLog.i(TAG, "start update sleep request.");
            // Posted only after every sleep session was inserted; the timestamp is cast to int as
            // in the activity task.
            mWorkerHandler.post(new SyncDataUploader.UpdateSleepRequestAfterExportToGoogleFit((int)sleepSessionRequest.getTimestamp()));

            return null;
        }

        /**
         * Turns the list of state changes into back-to-back sleep segments. Each segment runs from
         * one change to the next, and the last one runs to the real end time. Example: changes
         * (100,1), (400,3), (700,2) with end 1000 give awake 100–400, deep 400–700 and light
         * 700–1000.
         */
        private SessionInsertRequest buildSessionInsertRequest(SleepSession sleepSession) {

            MLog.i(TAG, "create sleep segment, sleepStateChanges:" + sleepSession.getSleepStateChangesJson());
            DataSource sleepSegmentDataSource =
                    new DataSource.Builder()
                            .setAppPackageName(mContext)
                            .setDataType(DataType.TYPE_ACTIVITY_SEGMENT)
                            .setName(TAG + "-sleep segments")
                            .setType(DataSource.TYPE_RAW)
                            .build();

            DataSet sleepSegmentsDataSet = DataSet.create(sleepSegmentDataSource);

            // each state change is {start time, state}; a segment lasts until the next change
            long lastStateStartTime = 0;
            // -1 marks "no previous state yet", so the first change only opens a segment and emits
            // nothing.
            long lastState = -1;
            for (int i = 0; i < sleepSession.getSleepStateChanges().size(); ++i) {

                // Each entry is a pair: index 0 is the start time in seconds and index 1 is the
                // state code.
                long[] newStateInfo = sleepSession.getSleepStateChanges().get(i);
                long newStateStartTime = newStateInfo[0];
                long newState = newStateInfo[1];

                if (lastState != -1) {
                    // This closes the previous state's segment at the start of the new state; the
                    // state code is cast from long to int.
                    DataPoint sleepDataPoint = createSleepStateDataPoint(sleepSegmentsDataSet, lastStateStartTime, newStateStartTime, (int)lastState);
                    sleepSegmentsDataSet.add(sleepDataPoint);
                }

                lastStateStartTime = newStateStartTime;
                lastState = newState;
            }

            // The closing segment is skipped when the last change starts exactly at the real end,
            // which would otherwise give an empty interval.
            if (lastStateStartTime != sleepSession.getRealEndTime()) {
                DataPoint sleepDataPoint = createSleepStateDataPoint(sleepSegmentsDataSet, lastStateStartTime, sleepSession.getRealEndTime(), (int)lastState);
                sleepSegmentsDataSet.add(sleepDataPoint);
            }

            // Create a session with metadata about the activity.
            Session session = new Session.Builder()
                    .setDescription("From Fitness Tracker")
                    .setIdentifier(UUID.randomUUID().toString())
                    .setActivity(FitnessActivities.SLEEP)
                    .setStartTime(sleepSession.getRealStartTime(), TimeUnit.SECONDS)
                    .setEndTime(sleepSession.getRealEndTime(), TimeUnit.SECONDS)
                    .build();
            MLog.i(TAG, "sleep session created, startTime : " + sleepSession.getRealStartTime() + ", endTime : " + sleepSession.getRealEndTime());

            // The request carries only the segment data set; no step, calorie or distance data is
            // exported for sleep.
            SessionInsertRequest sessionInsertRequest = new SessionInsertRequest.Builder()
                    .setSession(session)
                    .addDataSet(sleepSegmentsDataSet)
                    .build();
            MLog.i(TAG, "sleep session insert request created!");

            return sessionInsertRequest;
        }

        /**
         * Builds a data point in the given set, covering [startTime, endTime] in seconds, with the
         * activity name for that sleep state. The caller adds it to the set.
         */
        private DataPoint createSleepStateDataPoint(DataSet sleepSegmentsDataSet, long startTime, long endTime, int sleepState) {
            DataPoint sleepDataPoint =
                    sleepSegmentsDataSet.createDataPoint().setTimeInterval(startTime, endTime, TimeUnit.SECONDS);
            sleepDataPoint.getValue(Field.FIELD_ACTIVITY).setActivity(getSleepState(sleepState));

            return sleepDataPoint;
        }

        /**
         * Codes 1, 2 and 3 map to awake, light and deep sleep. Any other code leaves the string
         * empty.
         */
        private String getSleepState(int sleepState) {

            String sleepStateStr = "";
            switch (sleepState) {
                case 1:
                    sleepStateStr = FitnessActivities.SLEEP_AWAKE;
                    break;
                case 2:
                    sleepStateStr = FitnessActivities.SLEEP_LIGHT;
                    break;
                case 3:
                    sleepStateStr = FitnessActivities.SLEEP_DEEP;
                    break;
                default:
                    break;
            }

            MLog.i(TAG, "getSleepState: " + sleepStateStr);

            return sleepStateStr;
        }
    }

    /**
     * Does nothing when no activity is active. A failure without a resolution shows the platform
     * error dialog with request code 0. A resolvable failure opens GoogleFitAuthActivity with the
     * client type, so that activity knows which client the resolution is for.
     */
    public static void tryToResolveConnectionFailed(ConnectionResult result, @GoogleFitManager.ClientType int clientType){
        Activity activity = PrometheusApplication.getActiveActivity();
        if(activity != null){
            if (!result.hasResolution()) {
                // Show the localized error dialog
                GoogleApiAvailability.getInstance().getErrorDialog(activity, result.getErrorCode(),
                        0).show();
            } else {
                activity.startActivity(
                        new Intent(activity, GoogleFitAuthActivity.class)
                                .putExtra(EXTRA_CLIENT_TYPE, clientType));
            }
        }
    }
}
