/*
 * Rebuilds BeginSignInRequest.GoogleIdTokenRequestOptions from a Parcel of tagged fields. The
 * object header gives the end position, each field header's id picks which of four values to read,
 * unknown ids are skipped, and ensureAtEnd checks that reading stopped at that end.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.identity.BeginSignInRequest;

public final class GoogleIdTokenRequestOptionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        boolean supported = false;
        String serverClientId = null;
        String nonce = null;
        boolean filterByAuthorized = false;

        // Fields may come in any order or be absent; absent ones keep the defaults false and null.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    supported = ParcelReader.readBoolean(parcel, header);
                    break;
                case 2:
                    serverClientId = ParcelReader.readString(parcel, header);
                    break;
                case 3:
                    nonce = ParcelReader.readString(parcel, header);
                    break;
                case 4:
                    filterByAuthorized = ParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
            }
        }

        ParcelReader.ensureAtEnd(parcel, end);
        return new BeginSignInRequest.GoogleIdTokenRequestOptions(supported, serverClientId, nonce, filterByAuthorized);
    }

    @Override
    public final Object[] newArray(int size) {
        return new BeginSignInRequest.GoogleIdTokenRequestOptions[size];
    }
}
