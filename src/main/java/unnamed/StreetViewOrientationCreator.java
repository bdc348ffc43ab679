/*
 * Rebuilds a StreetViewPanoramaOrientation from a safe-parcel stream, reading field 2 as tilt and
 * field 3 as bearing and skipping any other field until the object's end marker.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;

public final class StreetViewOrientationCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // A field missing from the parcel leaves its value at 0; a repeated one keeps the last
        // value read.
        float tilt = 0f;
        float bearing = 0f;
        int size = SafeParcelReader.readObjectEnd(parcel);
        while (parcel.dataPosition() < size) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    tilt = SafeParcelReader.readFloat(parcel, header);
                    break;
                case 3:
                    bearing = SafeParcelReader.readFloat(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.checkAtEnd(parcel, size);
        return new StreetViewPanoramaOrientation(tilt, bearing);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StreetViewPanoramaOrientation[size];
    }
}
