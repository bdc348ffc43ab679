/*
 * Turns a binder into a BleDevicesCallback under the IBleDevicesCallback descriptor. A matching
 * local object is returned as it is, a null binder gives null, and any other binder is wrapped in
 * a BleDevicesCallbackProxy.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class BleDevicesCallbackStub extends BinderStub4 implements BleDevicesCallback {

    public static BleDevicesCallback asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface callbackObj = binder.queryLocalInterface("com.google.android.gms.fitness.internal.ble.IBleDevicesCallback");
        if (callbackObj instanceof BleDevicesCallback) {
            return (BleDevicesCallback) callbackObj;
        }
        // No local implementation was found, so calls go through a proxy over the binder.
        return new BleDevicesCallbackProxy(binder);
    }

    protected BleDevicesCallbackStub() {
        super("com.google.android.gms.fitness.internal.ble.IBleDevicesCallback");
    }
}
