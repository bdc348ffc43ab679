/*
 * Rebuilds a GoogleSignInOptionsExtensionParcelable from a field-tagged Parcel. Ids 1 and 2 are
 * ints and id 3 a Bundle, other ids are skipped, and absent fields keep 0 or null.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;

public final class GoogleSignInOptionsExtensionCreator
  implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int size) {
        return new GoogleSignInOptionsExtensionParcelable[size];
    }

    @Override
    public final Object createFromParcel(Parcel dest) {
        int currentPosition = ParcelReader.validateObjectHeader(dest);
        int value = 0;
        Bundle bundleValue = null;
        int version = 0;

        while (dest.dataPosition() < currentPosition) {
            int header = ParcelReader.readHeader(dest);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId == 1) {
                value = ParcelReader.readInt(dest, header);
            } else if (fieldId == 2) {
                version = ParcelReader.readInt(dest, header);
            } else if (fieldId != 3) {
                ParcelReader.skipUnknownField(dest, header);
            } else {
                bundleValue = ParcelReader.createBundle(dest, header);
            }
        }
        // Runs after the loop with the end offset from the header, before the object is built.
        ParcelReader.ensureAtEnd(dest, currentPosition);
        // Constructor order is field 1, field 2, field 3, though the locals are declared in a
        // different order.
        return new GoogleSignInOptionsExtensionParcelable(value, version, bundleValue);
    }
}
