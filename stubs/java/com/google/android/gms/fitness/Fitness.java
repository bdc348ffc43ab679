// Stand-in for Google Fit's entry point (play-services-fitness is not served). Google Fit is
// Google's cloud service and is not reached from here: its clients are real Play services clients
// (the served play-services-base) that need Play services to connect, so with none installed the
// connection fails with the ConnectionResult that Play services gives; every call answers a failed
// status.
package com.google.android.gms.fitness;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Subscription;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.fitness.result.DataReadResult;
import com.google.android.gms.fitness.result.ListSubscriptionsResult;

import java.util.Collections;

public final class Fitness {
    public static final Api<Api.ApiOptions.NoOptions> HISTORY_API = api("Fitness.HISTORY_API");
    public static final Api<Api.ApiOptions.NoOptions> RECORDING_API = api("Fitness.RECORDING_API");
    public static final Api<Api.ApiOptions.NoOptions> SESSIONS_API = api("Fitness.SESSIONS_API");

    public static final HistoryApi HistoryApi = new HistoryApi();
    public static final RecordingApi RecordingApi = new RecordingApi();
    public static final SessionsApi SessionsApi = new SessionsApi();

    private Fitness() {
    }

    /** The answer of every call: the Google Fit service is not reached. */
    static Status notReached() {
        return new Status(CommonStatusCodes.API_NOT_CONNECTED, "Google Fit is not reached");
    }

    public static final class HistoryApi {
        public PendingResult<DataReadResult> readData(GoogleApiClient client, DataReadRequest request) {
            return PendingResults.immediatePendingResult(
                    new DataReadResult(notReached(), Collections.emptyList()));
        }
    }

    public static final class RecordingApi {
        public PendingResult<Status> subscribe(GoogleApiClient client, DataType dataType) {
            return PendingResults.immediatePendingResult(notReached());
        }

        public PendingResult<Status> unsubscribe(GoogleApiClient client, DataType dataType) {
            return PendingResults.immediatePendingResult(notReached());
        }

        public PendingResult<ListSubscriptionsResult> listSubscriptions(GoogleApiClient client, DataType dataType) {
            return PendingResults.immediatePendingResult(
                    new ListSubscriptionsResult(notReached(), Collections.<Subscription>emptyList()));
        }
    }

    public static final class SessionsApi {
        public PendingResult<Status> insertSession(GoogleApiClient client, SessionInsertRequest request) {
            return PendingResults.immediatePendingResult(notReached());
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

    /** A Play services client of the Fit service; it connects only where Play services runs. */
    static final class FitClient extends GmsClient<IInterface> {
        FitClient(Context context, Looper looper, ClientSettings settings,
                GoogleApiClient.ConnectionCallbacks callbacks,
                GoogleApiClient.OnConnectionFailedListener failedListener) {
            super(context, looper, 0, settings, callbacks, failedListener);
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
