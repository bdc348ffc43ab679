/*
 * Rebuilds a GoalsResult from a Parcel written in the tagged-field layout. Each field header names
 * a field id: id 1 carries a Status and id 2 carries a typed list of Goal. Fields that are absent
 * stay null, and the constructor receives whatever was found.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Goal;
import com.google.android.gms.fitness.result.GoalsResult;

import java.util.ArrayList;

public final class GoalsResultCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        Status status = null;
        // The returned value marks where this object's data ends, and it bounds the read loop.
        int end = ParcelReader.validateObjectHeader(parcel);
        ArrayList arrayList = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    status = ParcelReader.createParcelable(parcel, header, Status.CREATOR);
                    break;
                case 2:
                    arrayList = ParcelReader.createTypedList(parcel, header, Goal.CREATOR);
                    break;
                // Unknown field ids are skipped rather than failing, so extra fields are
                // tolerated.
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at the object's end.
        ParcelReader.ensureAtEnd(parcel, end);
        return new GoalsResult(status, arrayList);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new GoalsResult[i];
    }
}
