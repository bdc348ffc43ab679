/*
 * Rebuilds a ConnectionResult from a parcel written as a header-delimited object. Each field
 * carries an id, and the loop reads fields until the object's end position, then builds the result
 * from whatever it found.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;

public final class ConnectionResultCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        // Fields missing from the parcel keep these defaults: zero for both codes and null for the
        // message and the resolution.
        String message = null;
        int statusCode = 0;
        final int end = ParcelReader.validateObjectHeader(parcel);
        PendingIntent resolution = null;
        int versionCode = 0;
        while (parcel.dataPosition() < end) {
            final int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                default: {
                    // Ids outside 1 to 4 are skipped using the length in their header, so an
                    // unknown field does not stop parsing.
                    ParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
                case 1: {
                    versionCode = ParcelReader.readInt(parcel, header);
                    continue;
                }
                case 2: {
                    statusCode = ParcelReader.readInt(parcel, header);
                    continue;
                }
                case 3: {
                    resolution = ParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
                    continue;
                }
                case 4: {
                    message = ParcelReader.createString(parcel, header);
                    continue;
                }
            }
        }
        // Checks that the read position landed exactly at the object's end.
        ParcelReader.ensureAtEnd(parcel, end);
        return new ConnectionResult(versionCode, statusCode, resolution, message);
    }
    
    @Override
    public final Object[] newArray(final int n) {
        return new ConnectionResult[n];
    }
}
