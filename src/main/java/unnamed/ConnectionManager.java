/*
 * Connects every API client handed to the constructor as one group and routes calls to them. Each
 * client gets an ApiConnection, and connect starts them all through the TaskExecutor with a
 * ConnectionCallbackResult listener. The static access helpers read and set the results, the
 * failure and the started flag. The shared lock guards all state: connectionResults stays null
 * until results arrive, so isConnecting means started with no results and isConnected means
 * results with no failure. Calls enqueued before that wait in pendingCalls until flushPendingCalls
 * runs them, or until disconnect drops them.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

/**
 * Connects a set of API clients and exposes them as a single connection.
 */
public final class ConnectionManager implements ConnectionCallbacks {

    /**
     * Guards every mutable field below. Acquisitions nest (signIn holds it while
     * isAutoManagedConnected and getResultForKey lock again), so the Lock passed in must be
     * reentrant.
     */
    public final Lock lock;
    public final Looper looper;
    public final Condition connectedCondition;
    /**
     * Per-API results of the last connect. It is null while connecting and after disconnect, and
     * cancelSignIn merges code-4 entries into it.
     */
    public Map<ApiKey<?>, ConnectionResult> connectionResults;
    /**
     * Every connection, keyed by client key. The call paths fetch connections from here without a
     * null check, so a call's key must be present.
     */
    public final Map<GoogleApi.ClientKey<?>, ApiConnection<?>> clients;
    /**
     * Subset of clients whose client reports isAutoManaged; signIn, cancelSignIn and
     * isAutoManagedConnected act only on these.
     */
    public final Map<GoogleApi.ClientKey<?>, ApiConnection<?>> autoManagedClients;
    /**
     * Calls enqueued while not connected, kept in arrival order.
     */
    public final Queue<ApiCall<?,?>> pendingCalls;
    public boolean started;
    /**
     * A non-null failure makes isConnected false even when results exist.
     */
    public ConnectionResult failure;
    public SignInTask pendingSignIn;
    /**
     * Code-4 results that cancelSignIn records for auto-managed clients.
     */
    public Map<ApiKey<?>, ConnectionResult> failedResults;

    public final AvailabilityChecker availability;
    public final ConnectionHub hub;
    public final Map<GoogleApi<?>, Boolean> optionalApis;
    /**
     * True when the group mixes clients with and without the Play services requirement and every
     * client with it is optional; the constructor derives it.
     */
    public final boolean optionalOnly;
    public final ClientSettings clientSettings;
    public final TaskExecutor taskExecutor;
    public final boolean autoManage;

    public ConnectionManager(Context context,
                             Lock lock, Looper looper, AvailabilityChecker availability,
                             Map<GoogleApi.ClientKey<?>, GoogleApi.Client> clientMap,
                             ClientSettings clientSettings, Map<GoogleApi<?>, Boolean> optionalApis,
                             GoogleApi.AbstractClientBuilder<? extends SignInClient, SignInOptions> clientBuilder,
                             ArrayList<ClientCallbacks> clientCallbacks, ConnectionHub hub,
                             boolean autoManage) {

        this.clients = new HashMap<>();
        this.autoManagedClients = new HashMap<>();
        this.pendingCalls = new LinkedList<>();
        this.lock = lock;
        this.looper = looper;
        this.connectedCondition = lock.newCondition();
        this.availability = availability;
        this.hub = hub;
        this.optionalApis = optionalApis;
        this.clientSettings = clientSettings;
        this.autoManage = autoManage;

        // Lets each client key find its GoogleApi. Keys come only from optionalApis, so every
        // client key must belong to an API listed there, since that API's Boolean is unboxed
        // below.
        Map<GoogleApi.ClientKey, GoogleApi<?>> client2Api = new HashMap<>();
        for(GoogleApi<?> api : optionalApis.keySet()) {
            client2Api.put(api.getClientKey(), api);
        }

        // If two callbacks name the same API, the later one wins; an API with no callback passes
        // null to its connection.
        Map<GoogleApi<?>, ClientCallbacks> api2Callback = new HashMap<>();
        for(ClientCallbacks callback : clientCallbacks) {
            api2Callback.put(callback.api, callback);
        }

        boolean hasSigIn = false;
        boolean hasTwoSignIn = true;
        boolean isOptionalSignIn = false;

        for(Map.Entry<GoogleApi.ClientKey<?>, GoogleApi.Client> entry : clientMap.entrySet()) {
            GoogleApi<?> api = client2Api.get(entry.getKey());
            GoogleApi.Client client = entry.getValue();

            if(client.requiresPlayServices()) {
                hasSigIn = true;
                if(!optionalApis.get(api)) {
                    // api is required
                    isOptionalSignIn = true;
                }
            } else {
                hasTwoSignIn = false;
            }

            ClientCallbacks callback = api2Callback.get(api);
            ApiConnection<?> connection = new ApiConnection<>(context, api, looper, client, callback, clientSettings, clientBuilder);
            this.clients.put(entry.getKey(), connection);
            if(client.isAutoManaged()) {
                autoManagedClients.put(entry.getKey(), connection);
            }
        }
        // Example: A needs Play services and is optional, and B does not need them. Then hasSigIn
        // is true, hasTwoSignIn false and isOptionalSignIn false, so optionalOnly is true. Making
        // A required sets isOptionalSignIn and gives false, and a group with no Play services
        // client also gives false.
        this.optionalOnly = hasSigIn && !hasTwoSignIn && !isOptionalSignIn;
        this.taskExecutor = TaskExecutor.create();
    }

    @Override
    public final void disconnect() {
        this.lock.lock();

        try {
            // Clearing state makes isConnected and isConnecting false first, so threads woken by
            // signalAll see the disconnected state.
            clearState();
            this.connectedCondition.signalAll();
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Resets all connection state and cancels any pending sign-in. Callers must hold the lock.
     */
    private void clearState() {
        this.started = false;
        this.connectionResults = null;
        this.failedResults = null;
        if(this.pendingSignIn != null) {
            this.pendingSignIn.cancel();
            this.pendingSignIn = null;
        }

        this.failure = null;

        // Every queued call is removed, so a later connect and flush never runs calls from before
        // the disconnect.
        while(!this.pendingCalls.isEmpty()) {

            BasePendingResult call = this.pendingCalls.remove();
            call.a((PendingResultListener) null);
            call.a();

        }
    }

    @Override
    public final boolean isConnected() {
        this.lock.lock();

        try {
            return this.connectionResults != null && this.failure == null;
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public final boolean isConnecting() {
        this.lock.lock();

        try {
            return this.connectionResults == null && started;
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public final void connect() {
        this.lock.lock();

        try {
            // A repeated connect while started does nothing, so the running attempt is not reset.
            if(!started) {
                // Clearing results and failure first keeps isConnecting true until the listener
                // reports back.
                started = true;
                connectionResults = null;
                failedResults = null;
                pendingSignIn = null;
                failure = null;
                taskExecutor.prepare();
                // Starts every connection, not only the auto-managed ones, and attaches the
                // ConnectionCallbackResult listener with a Dispatcher for this manager's looper.
                taskExecutor.runAll(clients.values()).addListener(new Dispatcher(this.looper), new ConnectionCallbackResult(this, null));
            }
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Gives the hub the scopes allowed by the current results: the settings' required scopes plus
     * those of each optional API whose result is present and reports w(). Without settings the hub
     * gets an empty set. Results are read through getResultForKey, which takes the lock.
     */
    public final void updateRequiredScopes() {
        if(this.clientSettings == null) {
            this.hub.requiredScopes = Collections.emptySet();
            return ;
        }

        // A new set, so addAll below never writes into the collection the settings returned.
        final Set scopes = new HashSet<>(this.clientSettings.getRequiredScopes());
        final Map<GoogleApi<?>, ClientSettings.OptionalApiSettings> apiSettings = this.clientSettings.getOptionalApiSettings();

        for(GoogleApi<?> api : apiSettings.keySet()) {
            final ConnectionResult conResult = getResultForApi(api);
            if(conResult != null && conResult.w()) {
                final ClientSettings.OptionalApiSettings settings = apiSettings.get(api);
                scopes.addAll(settings.scopes);
            }
        }

        hub.requiredScopes = scopes;
    }

    /**
     * Runs queued calls in order through executeImmediately, which does not check isConnected,
     * then tells the hub it is connected. Takes no lock itself.
     */
    public final void flushPendingCalls() {
        while(!this.pendingCalls.isEmpty()) {
            this.executeImmediately(this.pendingCalls.remove());
        }
        this.hub.notifyConnected((Bundle) null);
    }

    /**
     * Returns null if there is no error to report, otherwise the failure of the client
     * with the lowest priority value.
     */
    public final ConnectionResult getConnectionFailure() {
        // Requires connectionResults to be non-null and to hold an entry for every client, since
        // each lookup is dereferenced. A result counts when it is not w() and either its API is
        // required, it reports v(), or its s() code is user-recoverable. With autoManage, code-4
        // results are ranked apart from the rest; each group keeps its lowest builder priority,
        // and the first one seen wins ties.
        int lowestResolve = 0;
        ConnectionResult bestResolvable = null;
        int lowestFail = 0;
        ConnectionResult bestFailure = null;

        for(ApiConnection<?> api : this.clients.values()) {
            final GoogleApi<?> service = api.getApi();
            final ApiKey key = api.getApiKey();
            final ConnectionResult conRes = this.connectionResults.get(key);
            if(!conRes.w() && (!this.optionalApis.get(service) || conRes.v() || this.availability.isUserRecoverable(conRes.s()))) {
                if(conRes.s() == 4 && autoManage) {
                    final int priority = service.getClientBuilder().getPriority();
                    if(bestResolvable == null || lowestResolve > priority) {
                        bestResolvable = conRes;
                        lowestResolve = priority;
                    }
                } else {
                    final int priority = service.getClientBuilder().getPriority();
                    if(bestFailure == null || lowestFail > priority) {
                        bestFailure = conRes;
                        lowestFail = priority;
                    }
                }
            }
        }

        // Example: a failure at priority 3 and a code-4 result at priority 1 returns the code-4
        // result, while at equal priority the failure wins. If only code-4 results qualify,
        // bestFailure is null, so null is returned.
        if(bestFailure != null && bestResolvable != null && lowestFail > lowestResolve) {
            // the resolvable result has the lower priority value
            return bestResolvable;
        } else {
            // the best failure, or null if there was none
            return bestFailure;
        }
    }


    /**
     * True only for an optional API whose client needs Play services and whose result is neither
     * w() nor v() but carries a user-recoverable s() code.
     */
    public final boolean isRelevantFailure(ApiConnection<?> connection, ConnectionResult result) {
        return !result.w() && !result.v()
                && this.optionalApis.get(connection.getApi())
                && connection.getClient().requiresPlayServices()
                && this.availability.isUserRecoverable(result.s());
    }



    @Override
    public final void maybeSignOut() {
        // nothing to do
    }

    @Override
    public final void cancelSignIn() {
        this.lock.lock();

        try {
            // Stops executor tasks and any sign-in, then marks every auto-managed client with code
            // 4. Once results exist, failIfUnavailable under autoManage finishes later calls to
            // those clients at once.
            this.taskExecutor.cancelAll();
            if (this.pendingSignIn != null) {
                this.pendingSignIn.cancel();
                this.pendingSignIn = null;
            }

            if(this.failedResults == null) {
                this.failedResults = new ArrayMap<>(this.autoManagedClients.size());
            }

            // One instance is shared by every entry.
            ConnectionResult connResult = new ConnectionResult(4);

            for(ApiConnection<?> apiConnection : this.autoManagedClients.values()) {
                this.failedResults.put(apiConnection.getApiKey(), connResult);
            }

            // Merged only when results exist; otherwise the entries stay in failedResults alone
            // and getResultForKey still returns null for those clients.
            if(this.connectionResults != null) {
                this.connectionResults.putAll(this.failedResults);
            }
        } finally {
            this.lock.unlock();
        }

    }

    @Override
    public final boolean signIn(SignInCallback callback) {
        this.lock.lock();

        try {

            // Refuses when connect has not been called or when isAutoManagedConnected already
            // holds.
            if(!this.started || this.isAutoManagedConnected()) {
                return false;
            }
            // Runs only the auto-managed connections with the new SignInTask as listener. The task
            // stays in pendingSignIn, so cancelSignIn and disconnect can cancel it.
            taskExecutor.prepare();
            this.pendingSignIn = new SignInTask(this, callback);
            taskExecutor.runAll(this.autoManagedClients.values()).addListener(new Dispatcher(this.looper), this.pendingSignIn);
            return true;
        } finally {
            this.lock.unlock();
        }

    }

    /**
     * True only when started, autoManage is set and each auto-managed client has a result
     * reporting w(). Under those conditions an empty auto-managed set also gives true.
     */
    public final boolean isAutoManagedConnected() {
        this.lock.lock();

        try {
            if(started && autoManage) {
                for(GoogleApi.ClientKey<?> key : this.autoManagedClients.keySet()) {
                    ConnectionResult connResult = this.getResultForKey(key);
                    if(connResult == null || !connResult.w()) {
                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }
        } finally {
            this.lock.unlock();
        }
    }

    public final ConnectionResult getResultForApi(GoogleApi<?> api) {
        return this.getResultForKey(api.getClientKey());
    }

    /**
     * Null when no connect results exist yet or when the key has no connection.
     */
    public final ConnectionResult getResultForKey(GoogleApi.ClientKey<?> clientKey) {
        this.lock.lock();

        try {
            ApiConnection<?> apiConnection = clients.get(clientKey);
            if(this.connectionResults == null || apiConnection == null) {
                return null;
            } else {
                return this.connectionResults.get(apiConnection.getApiKey());
            }
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public final <A extends GoogleApi.AnyClient, T extends ApiCall<? extends StatusResult, A>> T executeImmediately(T call) {
        // Sends the call straight to its connection without checking the connection state. Under
        // autoManage, a client whose result has code 4 gets the call finished instead.
        GoogleApi.ClientKey<?> clientKey = call.getClientKey();
        if(this.autoManage && failIfUnavailable(call)) {
            return call;
        } else {
            this.hub.tracker.track(call);
            ApiConnection<A> apiConnection = (ApiConnection<A>)clients.get(clientKey);
            apiConnection.execute(call);
            return call;
        }
    }


    @Override
    public final <A extends GoogleApi.AnyClient, R extends StatusResult, T extends ApiCall<R, A>> T enqueue(T call) {
        // Checks in order: under autoManage a code-4 result finishes the call; before connection
        // the call waits untracked in pendingCalls; otherwise it is tracked and queued on its
        // connection. The same call object is returned in every case.
        if(this.autoManage && this.failIfUnavailable(call)) {
            return call;
        } else if(!this.isConnected()) {
            this.pendingCalls.add(call);
            return call;
        } else {
            hub.tracker.track(call);
            ApiConnection<A> conn = (ApiConnection<A>)(this.clients.get(call.getClientKey()));
            conn.enqueue(call);
            return call;
        }
    }

    public final <T extends ApiCall<? extends StatusResult, ? extends GoogleApi.AnyClient>> boolean failIfUnavailable(T call) {
        // Returns true after finishing the call with a code-4 Status, whose message comes from
        // taskExecutor.describe for the client's API key and the hub's identity hash. Returns
        // false when there is no result or it has another code.
        GoogleApi.ClientKey<?> clientKey = call.getClientKey();
        ConnectionResult connResult = this.getResultForKey(clientKey);
        if(connResult != null && connResult.s() == 4) {
            call.finishWith(new Status(4, null, this.taskExecutor.describe(this.clients.get(clientKey).getApiKey(), System.identityHashCode(this.hub))));
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {

    }

    // static accessors

    public static Lock accessLock(ConnectionManager manager) {
        // Static helpers that read or set a manager's fields or run its internal steps; the
        // setters return the value they stored.
        return manager.lock;
    }

    public static boolean accessStarted(ConnectionManager manager) {
        return manager.started;
    }

    public static boolean accessResetStarted(ConnectionManager manager, boolean started) {
        manager.started = false;
        return false;
    }

    public static Map accessClients(ConnectionManager manager) {
        return manager.clients;
    }

    public static Map accessAutoManagedClients(ConnectionManager manager) {
        return manager.autoManagedClients;
    }

    public static Map accessConnectionResults(ConnectionManager manager) {
        return manager.connectionResults;
    }

    public static Map accessSetConnectionResults(ConnectionManager manager, Map connectionResults) {
        manager.connectionResults = connectionResults;
        return connectionResults;
    }

    public static Map accessFailedResults(ConnectionManager manager) {
        return manager.failedResults;
    }

    public static Map accessSetFailedResults(ConnectionManager manager, Map failedResults) {
        manager.failedResults = failedResults;
        return failedResults;
    }

    public static ConnectionResult accessFailure(ConnectionManager manager) {
        return manager.failure;
    }

    public static ConnectionResult accessSetFailure(ConnectionManager manager, ConnectionResult failure) {
        manager.failure = failure;
        return failure;
    }

    public static boolean accessOptionalOnly(ConnectionManager manager) {
        return manager.optionalOnly;
    }

    public static ConnectionHub accessHub(ConnectionManager manager) {
        return manager.hub;
    }

    public static Condition accessConnectedCondition(ConnectionManager manager) {
        return manager.connectedCondition;
    }

    public static ConnectionResult accessConnectionFailure(ConnectionManager manager) {
        return manager.getConnectionFailure();
    }

    public static void accessUpdateRequiredScopes(ConnectionManager manager) {
        manager.updateRequiredScopes();
    }

    public static void accessFlushPendingCalls(ConnectionManager manager) {
        manager.flushPendingCalls();
    }

    public static boolean accessIsRelevantFailure(ConnectionManager manager, ApiConnection connection, ConnectionResult result) {
        return manager.isRelevantFailure(connection, result);
    }

}
