/*
 * Subclass of es.a whose builder method returns a new f80 from the given context, looper, settings
 * and callbacks; the options argument is not forwarded.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

public final class ClientFactory extends es.a {

    public ClientFactory() {
    }

    @Override
    public final es.f a(Context context, Looper looper, xw settings, Object options, js.b connectionCallbacks, js.c connectionFailedListener) {
        return new f80(context, looper, settings, connectionCallbacks, connectionFailedListener, null);
    }
}
