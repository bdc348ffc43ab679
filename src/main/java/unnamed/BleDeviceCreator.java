/*
 * Rebuilds a BleDevice from a Parcel written in the field-tagged object format. The object header
 * gives the end position, and tagged fields are read until that end. Ids 1 to 4 fill the address,
 * name, profile strings and DataType list.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fitness.data.BleDevice;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;

public final class BleDeviceCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        String address = null;
        String name = null;
        ArrayList<String> profiles = null;
        ArrayList dataTypes = null;
        // Fields may arrive in any order, and a field that never appears leaves its value null.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    address = ParcelReader.createString(parcel, header);
                    break;
                case 2:
                    name = ParcelReader.createString(parcel, header);
                    break;
                case 3:
                    profiles = ParcelReader.createStringList(parcel, header);
                    break;
                case 4:
                    dataTypes = ParcelReader.createTypedList(parcel, header, DataType.CREATOR);
                    break;
                default:
                    // Unknown ids are skipped instead of aborting the read.
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new BleDevice(address, name, profiles, dataTypes);
    }

    @Override
    public final Object[] newArray(int i) {
        // Array factory required by Parcelable.Creator; its entries start null.
        return new BleDevice[i];
    }
}
