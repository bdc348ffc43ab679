package unnamed;

import android.content.Context;
import android.os.RemoteException;

public final class MapsInitializer {

    public static boolean initialized;

    /**
     * Loads the delegate once and hands its parts to the factories.
     *
     * @param context the context, must not be null
     * @return 0 on success, otherwise the error code of the failed load
     */
    public static synchronized int initialize(Context context) {
        IMeasurementClient.checkNotNull(context, "Context is null");

        if (initialized) {
            return 0;
        }

        try {
            MapsDelegate mapsDelegate = ModuleLoader.loadDelegate(context);
            CameraUpdateFactory.initialize(mapsDelegate.getCameraUpdateFactoryDelegate());
            LogHelper.initialize(mapsDelegate.getLogHelperDelegate());
            // Set only after both factories are initialized, so a failed load leaves it false and
            // the next call tries again.
            initialized = true;
        } catch (ModuleException moduleException) {
            return moduleException.errorCode;
        } catch (RemoteException e) {
            // Remote failures are rethrown unchecked instead of being returned as an error code.
            throw new RemoteRuntimeException(e);
        }

        return 0;
    }
}
