/*
 * Turns a binder into a PolylineDelegate under the IPolylineDelegate descriptor. A matching local
 * object is returned directly and other binders go through a PolylineProxy.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class PolylineDelegateStub extends BinderStub2 implements PolylineDelegate {

    public static PolylineDelegate asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface polylineDelegateObj = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IPolylineDelegate");
        if (polylineDelegateObj instanceof PolylineDelegate) {
            return (PolylineDelegate) polylineDelegateObj;
        }
        return new PolylineProxy(binder);
    }

    protected PolylineDelegateStub() {
        // Passes null, not a descriptor string, to the BinderStub2 constructor.
        super(null);
    }
}
