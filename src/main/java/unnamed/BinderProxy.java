/*
 * Forwards UI-settings calls over a binder: each setter obtains a parcel from the base proxy,
 * writes its one boolean argument, then transacts with its own fixed method code, 2 for compass
 * and 8 for rotate gestures.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class BinderProxy extends RemoteProxy implements UiSettingsDelegate {
  public BinderProxy(IBinder binder) {
    super(binder, "com.google.android.gms.maps.internal.IUiSettingsDelegate");
  }

  @Override
  public final void setCompassEnabled(boolean value) throws RemoteException {
    Parcel parcel = obtainParcel();
    ParcelHelper.writeBoolean(parcel, value);
    transact(2, parcel);
  }

  @Override
  public final void setRotateGesturesEnabled(boolean value) throws RemoteException {
    Parcel parcel = obtainParcel();
    ParcelHelper.writeBoolean(parcel, value);
    transact(8, parcel);
  }
}
