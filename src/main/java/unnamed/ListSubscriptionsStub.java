/*
 * Base for a binder stub of a list-subscriptions callback; asInterface returns the local object
 * for the descriptor when one exists, otherwise a proxy wrapping the binder; null stays null.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class ListSubscriptionsStub extends BinderStub4 implements ListSubscriptionsCallback {
    public static ListSubscriptionsCallback asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.google.android.gms.fitness.internal.IListSubscriptionsCallback");
        if (iin != null && (iin instanceof ListSubscriptionsCallback)) {
            return (ListSubscriptionsCallback) iin;
        }
        return new ListSubscriptionsCallbackProxy(obj);
    }

    protected ListSubscriptionsStub() {
        super(null);
    }
}
