/*
 * Rebuilds a CredentialPickerConfig from a parcel holding a sequence of tagged fields, and makes
 * typed arrays of it for the Parcelable machinery. createFromParcel walks the fields up to the end
 * position, dispatching each one on its field id and keeping the last value seen for each known
 * id.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;

public final class CredentialPickerConfigCreator implements Parcelable.Creator {
    public CredentialPickerConfigCreator() {
    }

    public final Object[] newArray(int size) {
        return new CredentialPickerConfig[size];
    }

    public final Object createFromParcel(Parcel parcel) {
        // The returned value serves as the end position that bounds the field loop and is checked
        // again after it.
        int start = ParcelReader.validateObjectHeader(parcel);
        // Defaults used when a field is absent from the parcel: 0 for the ints and false for the
        // booleans.
        int initialDataPosition = 0;
        boolean paramA = false;
        boolean paramB = false;
        boolean paramC = false;
        int paramD = 0;

        while(parcel.dataPosition() < start) {
            int header = ParcelReader.readHeader(parcel);
            switch(ParcelReader.getFieldId(header)) {
                case 1:
                    paramA = ParcelReader.readBoolean(parcel, header);
                    break;
                case 2:
                    paramB = ParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    paramC = ParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    paramD = ParcelReader.readInt(parcel, header);
                    break;
                // Field 1000 feeds the first constructor argument, ahead of fields 1 to 4 in their
                // numeric order.
                case 1000:
                    initialDataPosition = ParcelReader.readInt(parcel, header);
                    break;
                // Unknown ids are skipped rather than rejected, so a parcel with extra fields
                // still reads.
                default:
                    ParcelReader.skipUnknownField(parcel, header);
            }
        }

        ParcelReader.ensureAtEnd(parcel, start);
        CredentialPickerConfig config = new CredentialPickerConfig(initialDataPosition, paramA, paramB, paramC, paramD);
        return config;
    }
}
