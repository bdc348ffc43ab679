/*
 * Rebuilds a Fitness RawBucket from a parcel by reading id-tagged fields until the object's end.
 * It then passes them to the constructor in field-id order, 1 to 7.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fitness.data.RawBucket;
import com.google.android.gms.fitness.data.RawDataSet;
import com.google.android.gms.fitness.data.Session;

import java.util.ArrayList;

public final class RawBucketCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        // Missing fields keep these defaults of zero, false or null; dataSets stays null unless
        // field 5 is present.
        int bucketType = 0;
        final int end = ParcelReader.validateObjectHeader(parcel);
        long startTime = 0L;
        Session session = null;
        int activity = 0;
        ArrayList dataSets = null;
        long endTime = 0L;
        boolean hasMoreData = false;
        while (parcel.dataPosition() < end) {
            final int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                default: {
                    // Unknown ids are skipped using the length in their header, so the loop still
                    // reaches the end.
                    ParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
                case 1: {
                    startTime = ParcelReader.readLong(parcel, header);
                    continue;
                }
                case 2: {
                    endTime = ParcelReader.readLong(parcel, header);
                    continue;
                }
                case 3: {
                    // The session and each raw data set in field 5 are built through their own
                    // CREATOR instances.
                    session = ParcelReader.createParcelable(parcel, header, Session.CREATOR);
                    continue;
                }
                case 4: {
                    activity = ParcelReader.readInt(parcel, header);
                    continue;
                }
                case 5: {
                    dataSets = ParcelReader.createTypedList(parcel, header, RawDataSet.CREATOR);
                    continue;
                }
                case 6: {
                    bucketType = ParcelReader.readInt(parcel, header);
                    continue;
                }
                case 7: {
                    hasMoreData = ParcelReader.readBoolean(parcel, header);
                    continue;
                }
            }
        }
        // Verifies that the read position sits exactly at the end offset taken from the object
        // header.
        ParcelReader.ensureAtEnd(parcel, end);
        return new RawBucket(startTime, endTime, session, activity, dataSets, bucketType, hasMoreData);
    }
    
    @Override
    public final Object[] newArray(final int n) {
        // Typed as RawBucket[] so callers can cast the returned array.
        return new RawBucket[n];
    }
}
