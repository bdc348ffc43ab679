/*
 * Rebuilds Value objects from a Parcel laid out as tagged fields. It reads the end offset, loops
 * over field headers while dispatching on the field id, checks the end position and then calls the
 * Value constructor. Unknown ids are skipped, and any field that never appears keeps its default
 * of 0, false, 0.0 or null.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fitness.data.Value;

/**
 * Creator for instances of {@link Value}.
 */
public final class ValueCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The end offset of this object's data, and the loop below stops there.
        int end = ParcelReader.validateHeader(parcel);
        String stringValue = null;
        Bundle bundle = null;
        int[] intArray = null;
        float[] floatArray = null;
        byte[] bytes = null;
        int type = 0;
        boolean flag = false;
        float floatValue = 0.0F;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            // Ids 1 to 8 follow the constructor's argument order. For example, a header with id 3
            // fills floatValue, and id 8 fills bytes.
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    type = ParcelReader.readInt(parcel, header);
                    continue;
                case 2:
                    flag = ParcelReader.readBoolean(parcel, header);
                    continue;
                case 3:
                    floatValue = ParcelReader.readFloat(parcel, header);
                    continue;
                case 4:
                    stringValue = ParcelReader.readString(parcel, header);
                    continue;
                case 5:
                    bundle = ParcelReader.readBundle(parcel, header);
                    continue;
                case 6:
                    intArray = ParcelReader.readIntArray(parcel, header);
                    continue;
                case 7:
                    floatArray = ParcelReader.readFloatArray(parcel, header);
                    continue;
                case 8:
                    bytes = ParcelReader.readByteArray(parcel, header);
                    continue;
                default:
                    // Unknown ids are skipped using their header, so the next field is still read
                    // from the right position.
                    ParcelReader.skipField(parcel, header);
                    continue;
            }
        }
        // Compares the final read position with end after the loop.
        ParcelReader.ensureAtEnd(parcel, end);
        return new Value(type, flag, floatValue, stringValue, bundle, intArray, floatArray, bytes);
    }

    @Override
    public final Object[] newArray(int i) {
        // Returns an array of the requested size with every element null, as Parcelable.Creator's
        // newArray requires.
        return new Value[i];
    }
}
