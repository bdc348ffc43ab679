/*
 * Rebuilds a zzl object from a Parcel laid out as a header-delimited run of fields, each tagged
 * with an id. createFromParcel reads the object header to learn where the object ends. It then
 * loops over field headers, decoding ids 1 to 4 into locals, skipping any other id, and recording
 * each id it saw in indicators. The collected values reach the zzl constructor only if reading
 * stopped exactly at the end offset.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.accounttransfer.zzl;
import com.google.android.gms.auth.api.accounttransfer.zzo;
import com.google.android.gms.auth.api.accounttransfer.zzr;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class AccountTransferCreator
  implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel dest) {
        // Ids of the fields present in the parcel.
        Set<Integer> indicators = new HashSet<>();
        // end is the parcel offset where this object's data stops; the loop must not read past it.
        int end = ParcelReader.validateObjectHeader(dest);
        int versionCode = 0;
        int status = 0;
        ArrayList arrayList = null;
        zzo details = null;
        while (dest.dataPosition() < end) {
            int header = ParcelReader.readHeader(dest);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        if (fieldId != 4) {
                            // Unknown ids are skipped rather than rejected, so a parcel carrying
                            // extra fields still decodes.
                            ParcelReader.skipUnknownField(dest, header);
                        } else {
                            details = ParcelReader.createParcelable(dest, header, zzo.CREATOR);
                            indicators.add(4);
                        }
                    } else {
                        status = ParcelReader.readInt(dest, header);
                        indicators.add(3);
                    }
                } else {
                    arrayList = ParcelReader.createTypedList(dest, header, zzr.CREATOR);
                    indicators.add(2);
                }
            } else {
                versionCode = ParcelReader.readInt(dest, header);
                indicators.add(1);
            }
        }
        // Landing past end means a field ran over the object's bounds, which ends in a
        // ParseException instead of a half-read object.
        if (dest.dataPosition() == end) {
            return new zzl(indicators, versionCode, arrayList, status, details);
        }
        throw new ParcelReader.ParseException("Overread allowed size end=" + end, dest);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzl[size];
    }
}
