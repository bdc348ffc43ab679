/*
 * Converts an IBinder into a BundleCommandService. Null gives null, a same-process object
 * registered under the install-referrer descriptor is returned directly, and anything else is
 * wrapped in ReferrerServiceProxy.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class InstallReferrerStub extends BinderBase implements BundleCommandService {
    protected InstallReferrerStub() {
        super(null);
    }

    public static BundleCommandService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
        if (localInterface instanceof BundleCommandService) {
            return (BundleCommandService) localInterface;
        }
        return new ReferrerServiceProxy(binder);
    }
}
