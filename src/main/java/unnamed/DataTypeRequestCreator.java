/*
 * Rebuilds a zzai from a Parcel. The object header gives the end position, and tagged fields are
 * read in any order: id 1 as a DataType and id 2 as a raw IBinder, while other ids are skipped.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.zzai;

public final class DataTypeRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        DataType dataType = null;
        // The binder is kept as a plain IBinder; nothing in this creator wraps it in an interface.
        IBinder iBinder = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    dataType = ParcelReader.createParcelable(parcel, header, DataType.CREATOR);
                    break;
                case 2:
                    iBinder = ParcelReader.readIBinder(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // Both values may be null when their fields are absent.
        return new zzai(dataType, iBinder);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzai[i];
    }
}
