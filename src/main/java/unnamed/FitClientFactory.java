/*
 * Builds the client by passing the context, looper, client settings and both connection callbacks
 * straight to a new ClientImpl, with null as its last argument.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

/**
 * Builds the API client.
 */
public final class FitClientFactory extends es.a {

    @Override
    public final es.f a(final Context context,
                        final Looper looper,
                        final xw clientSettings,
                        final Object options,
                        final js.b connectionCallbacks,
                        final js.c onConnectionFailedListener) {
        return new ClientImpl(context, looper, clientSettings, connectionCallbacks,
                onConnectionFailedListener, null);
    }
}
