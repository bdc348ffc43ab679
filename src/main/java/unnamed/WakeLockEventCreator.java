/*
 * Rebuilds a WakeLockEvent from a Parcel written in a tagged layout, where each field starts with
 * a header whose id says which value follows. createFromParcel reads the object header to get an
 * end position and reads fields until that position. It keeps each known id in a local and skips
 * the rest. It then calls ensureAtEnd with that position and passes the locals to the
 * WakeLockEvent constructor. newArray supplies the typed array that Parcelable needs.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.stats.WakeLockEvent;

import java.util.ArrayList;

public final class WakeLockEventCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelFieldReader.validateObjectHeader(parcel);
        // An id missing from the parcel leaves its local at 0, null or false, and that default
        // goes to the constructor.
        long longField2 = 0L;
        long longField8 = 0L;
        long longField16 = 0L;
        String stringField4 = null;
        ArrayList<String> listField6 = null;
        String stringField12 = null;
        String stringField10 = null;
        String stringField13 = null;
        String stringField17 = null;
        int intField1 = 0;
        int intField11 = 0;
        int intField5 = 0;
        int intField14 = 0;
        float floatField15 = 0.0F;
        boolean booleanField18 = false;

        // A repeated id overwrites the earlier value, because each case only reassigns its local.
        while (parcel.dataPosition() < end) {
            int header = ParcelFieldReader.readHeader(parcel);
            // The case is chosen by the id in the header, so the order of fields in the parcel
            // does not matter.
            switch (ParcelFieldReader.getFieldId(header)) {
                case 1:
                    intField1 = ParcelFieldReader.readInt(parcel, header);
                    break;
                case 2:
                    longField2 = ParcelFieldReader.readLong(parcel, header);
                    break;
                case 4:
                    stringField4 = ParcelFieldReader.createString(parcel, header);
                    break;
                case 5:
                    intField5 = ParcelFieldReader.readInt(parcel, header);
                    break;
                case 6:
                    listField6 = ParcelFieldReader.createStringList(parcel, header);
                    break;
                case 8:
                    longField8 = ParcelFieldReader.readLong(parcel, header);
                    break;
                case 10:
                    stringField10 = ParcelFieldReader.createString(parcel, header);
                    break;
                case 11:
                    intField11 = ParcelFieldReader.readInt(parcel, header);
                    break;
                case 12:
                    stringField12 = ParcelFieldReader.createString(parcel, header);
                    break;
                case 13:
                    stringField13 = ParcelFieldReader.createString(parcel, header);
                    break;
                case 14:
                    intField14 = ParcelFieldReader.readInt(parcel, header);
                    break;
                case 15:
                    floatField15 = ParcelFieldReader.readFloat(parcel, header);
                    break;
                case 16:
                    longField16 = ParcelFieldReader.readLong(parcel, header);
                    break;
                case 17:
                    stringField17 = ParcelFieldReader.createString(parcel, header);
                    break;
                case 18:
                    booleanField18 = ParcelFieldReader.readBoolean(parcel, header);
                    break;
                // Ids 3, 7 and 9 have no local and go to skipUnknownField like any unlisted id, so
                // their payloads are stepped over and not kept.
                case 3:
                case 7:
                case 9:
                default:
                    ParcelFieldReader.skipUnknownField(parcel, header);
                    break;
            }
        }

        ParcelFieldReader.ensureAtEnd(parcel, end);
        // The argument order does not follow the id order. For example, intField11 comes third and
        // stringField4 fourth, so a new field must be placed where the constructor's parameter
        // list expects it.
        return new WakeLockEvent(intField1, longField2, intField11, stringField4, intField5, listField6, stringField12, longField8, intField14, stringField10, stringField13, floatField15, longField16, stringField17, booleanField18);
    }

    @Override
    public final Object[] newArray(int size) {
        // Elements start as null, and the runtime type is WakeLockEvent[] even though the declared
        // return type is Object[].
        return new WakeLockEvent[size];
    }
}
