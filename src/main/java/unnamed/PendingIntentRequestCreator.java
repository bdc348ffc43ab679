/*
 * Rebuilds a zzx from a parcel. After reading the object header, it walks the fields up to the
 * recorded end, reading field 1 as a PendingIntent through its CREATOR and field 2 as a binder,
 * and skipping any other id. It then closes the header. Missing fields stay null, and a repeated
 * field keeps its last value.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fitness.request.zzx;

public final class PendingIntentRequestCreator implements Parcelable.Creator  {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        PendingIntent pendingIntent = null;
        IBinder binder = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    pendingIntent = (PendingIntent) ParcelReader
					.readParcelable(parcel, header, PendingIntent.CREATOR);
                    break;
                case 2:
                    binder = ParcelReader.readBinder(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelReader.finishHeader(parcel, end);
        return new zzx(pendingIntent, binder);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzx[size];
    }
}
