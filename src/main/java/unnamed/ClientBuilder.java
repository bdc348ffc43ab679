/*
 * Builds the BLE client connection for a Google API client, passing through the context, looper,
 * settings and callbacks it is given.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

public final class ClientBuilder extends GoogleApi.AbstractClientBuilder {

    @Override
    public final GoogleApi.ClientConnection a(Context context, Looper looper, ClientSettings clientSettings, Object obj, FitnessClient.ConnectionCallbacks connectionCallbacks, FitnessClient.ConnectionFailedListener connectionFailedListener) {
        // The options object must be an ApiOptions.Builder; any other type throws
        // ClassCastException here.
        GoogleApi.ApiOptions.Builder builder = (GoogleApi.ApiOptions.Builder) obj;
        return new BleClient(context, looper, clientSettings, connectionCallbacks, connectionFailedListener);
    }
}
