/*
 * Recreates a zzj from a parcel by reading a strong binder, and gives null when the parcel holds
 * no binder; new arrays are typed as zzj.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.iid.zzj;

public final class BinderParcelableCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        IBinder readStrongBinder = parcel.readStrongBinder();
        return readStrongBinder != null ? new zzj(readStrongBinder) : null;
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzj[size];
    }
}
