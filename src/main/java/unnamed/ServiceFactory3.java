/*
 * Client builder that creates a ServiceClient from the context, looper, settings and both
 * connection listeners it receives. It ignores the extra Object argument and passes null as the
 * client's last constructor argument.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

public final class ServiceFactory3 extends ApiDefinition.ClientBuilder {
    @Override
    public ApiDefinition.Client createService(final Context context, final Looper looper, final ClientSettings clientSettings, final Object o, final FitnessClient.ConnectionCallbacks callbacks, final FitnessClient.ConnectionFailedListener failedListener) {
        return new ServiceClient(context, looper, clientSettings, callbacks, failedListener, null);
    }
}
