/*
 * A Binder that serves as its own IInterface by returning itself from asBinder.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class BinderStub3 extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
