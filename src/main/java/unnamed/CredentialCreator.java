/*
 * Rebuilds a zzt from a Parcel by reading tagged fields up to the end given in the object header.
 * Only field id 1, a Credential, is kept, and the Credential stays null if that field is absent.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.internal.auth_api.zzt;

public final class CredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        Credential credential = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            // Any field other than id 1 is skipped so the loop still reaches end.
            if (ParcelReader.getFieldId(header) != 1) {
                ParcelReader.skipUnknownField(parcel, header);
            } else {
                credential = ParcelReader.createParcelable(parcel, header, Credential.CREATOR);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new zzt(credential);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzt[i];
    }
}
