/*
 * Rebuilds a zzan from a safe-parcel stream: it reads up to the object's end marker, keeps field 2
 * as a Bundle and skips every other field, then checks that the parcel stopped exactly at that
 * end.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.measurement.internal.zzan;

public final class EventParamsCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int begin = SafeParcelReader.readObjectEnd(parcel);
        Bundle extras = null;
        while (parcel.dataPosition() < begin) {
            int nextType = SafeParcelReader.readHeader(parcel);
            int condition = SafeParcelReader.getFieldId(nextType);
            if (condition != 2) {
                SafeParcelReader.skipField(parcel, nextType);
            } else {
                // If field 2 repeats, the last one wins; if it is absent, zzan gets null.
                extras = SafeParcelReader.readBundle(parcel, nextType);
            }
        }
        SafeParcelReader.checkAtEnd(parcel, begin);
        return new zzan(extras);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzan[size];
    }
}
