/*
 * Builds zzo objects from a Parcel. It reads the total size, then walks tagged fields until that
 * end, reading field 1 as an int and fields 2 through 6 as string lists, and skipping any other
 * field id. Fields missing from the parcel stay 0 or null. newArray supplies typed arrays of the
 * same class.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.accounttransfer.zzo;

import java.util.ArrayList;

public final class AuthTransferCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readSize(parcel);
        ArrayList<String> arrayList = null;
        ArrayList<String> arrayList2 = null;
        ArrayList<String> arrayList3 = null;
        ArrayList<String> arrayList4 = null;
        ArrayList<String> arrayList5 = null;
        int intField = 0;
        // Fields may arrive in any order, and if an id appears twice the last value wins.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    intField = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    arrayList = ParcelReader.readStringList(parcel, header);
                    break;
                case 3:
                    arrayList2 = ParcelReader.readStringList(parcel, header);
                    break;
                case 4:
                    arrayList3 = ParcelReader.readStringList(parcel, header);
                    break;
                case 5:
                    arrayList4 = ParcelReader.readStringList(parcel, header);
                    break;
                case 6:
                    arrayList5 = ParcelReader.readStringList(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // The constructor takes the int first, then the lists for ids 2 to 6 in order.
        return new zzo(intField, arrayList, arrayList2, arrayList3, arrayList4, arrayList5);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzo[size];
    }
}
