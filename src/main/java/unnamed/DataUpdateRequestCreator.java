/*
 * Rebuilds a DataUpdateRequest from a Parcel by walking tagged fields up to the end set by the
 * object header. Ids 1 and 2 are long times, 3 is a DataSet and 4 is an IBinder, and unknown ids
 * are skipped.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.request.DataUpdateRequest;

public final class DataUpdateRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        DataSet dataSet = null;
        IBinder iBinder = null;
        // Times default to 0 and the object fields to null when their ids are missing from the
        // parcel.
        long startTime = 0;
        long endTime = 0;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            // If an id appears twice, the later value overwrites the earlier one.
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    startTime = ParcelReader.readLong(parcel, header);
                    break;
                case 2:
                    endTime = ParcelReader.readLong(parcel, header);
                    break;
                case 3:
                    dataSet = ParcelReader.createParcelable(parcel, header, DataSet.CREATOR);
                    break;
                case 4:
                    iBinder = ParcelReader.readIBinder(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // Constructor arguments follow field ids 1 to 4 in order.
        return new DataUpdateRequest(startTime, endTime, dataSet, iBinder);
    }

    @Override
    public final Object[] newArray(int i) {
        return new DataUpdateRequest[i];
    }
}
