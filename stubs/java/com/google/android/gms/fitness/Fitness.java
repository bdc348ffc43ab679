// Stand-in for Google Fit's entry point (play-services-fitness is not served). Google Fit is
// Google's cloud service and is not reached from here: its clients are real Play services clients
// (the served play-services-base) that need Play services to connect, so with none installed the
// connection fails with the ConnectionResult that Play services gives; a call on a client that is
// not connected answers a failed status. On a connected client the calls do the work of Google Fit
// on the phone: the history answers reads from what the phone recorded, the recording API keeps
// the app's subscriptions and the sessions API the sessions inserted.
package com.google.android.gms.fitness;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Subscription;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.fitness.result.DataReadResult;
import com.google.android.gms.fitness.result.ListSubscriptionsResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class Fitness {
    public static final Api<Api.ApiOptions.NoOptions> HISTORY_API = api("Fitness.HISTORY_API");
    public static final Api<Api.ApiOptions.NoOptions> RECORDING_API = api("Fitness.RECORDING_API");
    public static final Api<Api.ApiOptions.NoOptions> SESSIONS_API = api("Fitness.SESSIONS_API");

    public static final HistoryApi HistoryApi = new HistoryApi();
    public static final RecordingApi RecordingApi = new RecordingApi();
    public static final SessionsApi SessionsApi = new SessionsApi();

    private Fitness() {
    }

    /** The answer of a call on a client that is not connected: the Google Fit service is not reached. */
    static Status notReached() {
        return new Status(CommonStatusCodes.API_NOT_CONNECTED, "Google Fit is not reached");
    }

    /**
     * The phone's fitness history: the data sets the phone recorded (activity segments and step,
     * calorie and distance deltas), which a test hands over by {@link #record}. A read buckets it by
     * activity segment and aggregates each delta type over each bucket.
     */
    public static final class HistoryApi {
        private final List<DataSet> mRecorded = new ArrayList<>();

        /** Data the phone recorded: a data set of activity segments or of deltas. */
        public synchronized void record(DataSet dataSet) {
            mRecorded.add(dataSet);
        }

        public synchronized PendingResult<DataReadResult> readData(GoogleApiClient client, DataReadRequest request) {
            if (!client.isConnected()) {
                return PendingResults.immediatePendingResult(
                        new DataReadResult(notReached(), Collections.<Bucket>emptyList()));
            }
            long start = request.getStartTime(TimeUnit.MILLISECONDS);
            long end = request.getEndTime(TimeUnit.MILLISECONDS);
            List<Bucket> buckets = new ArrayList<>();
            // each segment, cut to the time range, that lasts at least the shortest asked for
            for (DataPoint segment : points(DataType.TYPE_ACTIVITY_SEGMENT)) {
                long from = Math.max(start, segment.getStartTime(TimeUnit.MILLISECONDS));
                long to = Math.min(end, segment.getEndTime(TimeUnit.MILLISECONDS));
                if (to > from && to - from >= request.getMinSegmentDuration(TimeUnit.MILLISECONDS)) {
                    buckets.add(new Bucket(segment.getValue(Field.FIELD_ACTIVITY).asActivity(), from, to,
                            Bucket.TYPE_ACTIVITY_SEGMENT, aggregate(request.getAggregates(), from, to)));
                }
            }
            Collections.sort(buckets, (a, b) -> Long.compare(a.getStartTime(TimeUnit.MILLISECONDS),
                    b.getStartTime(TimeUnit.MILLISECONDS)));
            return PendingResults.immediatePendingResult(new DataReadResult(Status.RESULT_SUCCESS, buckets));
        }

        /**
         * A data set per aggregate: one point over the bucket with the sum of the deltas in it (a
         * delta partly in the bucket counts by its share of time), or none when no delta falls in it.
         */
        private List<DataSet> aggregate(Map<DataType, DataType> aggregates, long from, long to) {
            List<DataSet> dataSets = new ArrayList<>();
            for (Map.Entry<DataType, DataType> aggregate : aggregates.entrySet()) {
                Field field = aggregate.getKey().getFields().get(0);
                double sum = 0;
                boolean found = false;
                for (DataPoint delta : points(aggregate.getKey())) {
                    long deltaStart = delta.getStartTime(TimeUnit.MILLISECONDS);
                    long deltaEnd = delta.getEndTime(TimeUnit.MILLISECONDS);
                    long overlap = Math.min(to, deltaEnd) - Math.max(from, deltaStart);
                    if (overlap > 0) {
                        sum += delta.getValue(field).asFloat() * overlap / (double) (deltaEnd - deltaStart);
                        found = true;
                    }
                }
                DataSet dataSet = DataSet.create(new DataSource.Builder().setDataType(aggregate.getValue()).build());
                if (found) {
                    DataPoint point = dataSet.createDataPoint().setTimeInterval(from, to, TimeUnit.MILLISECONDS);
                    if (field.getFormat() == Field.FORMAT_INT32) {
                        point.getValue(field).setInt((int) Math.round(sum));
                    } else {
                        point.getValue(field).setFloat((float) sum);
                    }
                    dataSet.add(point);
                }
                dataSets.add(dataSet);
            }
            return dataSets;
        }

        private List<DataPoint> points(DataType dataType) {
            List<DataPoint> points = new ArrayList<>();
            for (DataSet dataSet : mRecorded) {
                if (dataSet.getDataType() == dataType) {
                    points.addAll(dataSet.getDataPoints());
                }
            }
            return points;
        }
    }

    /** The app's recording subscriptions, kept by data type. */
    public static final class RecordingApi {
        private final List<DataType> mSubscribed = new ArrayList<>();

        public synchronized PendingResult<Status> subscribe(GoogleApiClient client, DataType dataType) {
            if (!client.isConnected()) {
                return PendingResults.immediatePendingResult(notReached());
            }
            if (mSubscribed.contains(dataType)) {
                return PendingResults.immediatePendingResult(new Status(FitnessStatusCodes.SUCCESS_ALREADY_SUBSCRIBED));
            }
            mSubscribed.add(dataType);
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        public synchronized PendingResult<Status> unsubscribe(GoogleApiClient client, DataType dataType) {
            if (!client.isConnected()) {
                return PendingResults.immediatePendingResult(notReached());
            }
            return PendingResults.immediatePendingResult(mSubscribed.remove(dataType)
                    ? Status.RESULT_SUCCESS : new Status(CommonStatusCodes.ERROR, "Not subscribed to " + dataType));
        }

        public synchronized PendingResult<ListSubscriptionsResult> listSubscriptions(GoogleApiClient client, DataType dataType) {
            if (!client.isConnected()) {
                return PendingResults.immediatePendingResult(
                        new ListSubscriptionsResult(notReached(), Collections.<Subscription>emptyList()));
            }
            List<Subscription> subscriptions = new ArrayList<>();
            if (mSubscribed.contains(dataType)) {
                subscriptions.add(new Subscription(dataType));
            }
            return PendingResults.immediatePendingResult(new ListSubscriptionsResult(Status.RESULT_SUCCESS, subscriptions));
        }
    }

    /** The sessions the app inserted, with their data sets. */
    public static final class SessionsApi {
        private final List<SessionInsertRequest> mInserted = new ArrayList<>();

        public synchronized PendingResult<Status> insertSession(GoogleApiClient client, SessionInsertRequest request) {
            if (!client.isConnected()) {
                return PendingResults.immediatePendingResult(notReached());
            }
            mInserted.add(request);
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        /** The sessions inserted so far, each with its data sets. */
        public synchronized List<SessionInsertRequest> getInsertedSessions() {
            return new ArrayList<>(mInserted);
        }
    }

    private static Api<Api.ApiOptions.NoOptions> api(String name) {
        return new Api<>(name, new Api.AbstractClientBuilder<FitClient, Api.ApiOptions.NoOptions>() {
            @Override
            public FitClient buildClient(Context context, Looper looper, ClientSettings settings,
                    Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
                    GoogleApiClient.OnConnectionFailedListener failedListener) {
                return new FitClient(context, looper, settings, callbacks, failedListener);
            }
        }, new Api.ClientKey<FitClient>());
    }

    /**
     * A Play services client of the Fit service. GoogleApiClient connects it only where Play
     * services runs (where it is missing the connection fails with Play services' own result);
     * there this stand-in is the service, so the client connects without binding to one.
     */
    static final class FitClient extends GmsClient<IInterface> {
        private final GoogleApiClient.ConnectionCallbacks callbacks;
        private boolean connecting;
        private boolean connected;

        FitClient(Context context, Looper looper, ClientSettings settings,
                GoogleApiClient.ConnectionCallbacks callbacks,
                GoogleApiClient.OnConnectionFailedListener failedListener) {
            super(context, looper, 0, settings, callbacks, failedListener);
            this.callbacks = callbacks;
        }

        @Override
        public void connect(final ConnectionProgressReportCallbacks progress) {
            connecting = true;
            new Handler(getLooper()).post(new Runnable() {
                @Override
                public void run() {
                    progress.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
                }
            });
        }

        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
            new Handler(getLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (connecting) {
                        connecting = false;
                        connected = true;
                        callbacks.onConnected(null);
                    }
                }
            });
        }

        @Override
        public boolean isConnecting() {
            return connecting;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public void disconnect() {
            connecting = false;
            connected = false;
        }

        @Override
        protected String getStartServiceAction() {
            return "com.google.android.gms.fitness.START";
        }

        @Override
        protected String getServiceDescriptor() {
            return "com.google.android.gms.fitness.IFitnessService";
        }

        @Override
        protected IInterface createServiceInterface(IBinder binder) {
            return binder.queryLocalInterface(getServiceDescriptor());
        }
    }
}
