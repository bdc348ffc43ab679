/*
 * Rebuilds a zzag from a parcel. It reads the object header to learn where the object ends and
 * walks the fields up to that position, keeping field 1 as the binder and skipping any other
 * field. It then closes the header and wraps the binder, which stays null if field 1 never
 * appears.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fitness.request.zzag;

public final class BinderRequestCreator implements Parcelable.Creator {
    @Override
	public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        IBinder binder = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);
            if (ParcelReader.getFieldId(header) != 1) {
                ParcelReader.skipUnknownField(parcel, header);
                continue;
            }
            binder = ParcelReader.readBinder(parcel, header);
        }
        ParcelReader.finishHeader(parcel, end);
        return new zzag(binder);
    }

    @Override
	public final Object[] newArray(int size) {
        return new zzag[size];
    }
}
