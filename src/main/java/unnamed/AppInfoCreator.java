/*
 * Rebuilds a zzn object from a Parcel in the SafeParcelable layout. It reads the object header to
 * learn where the object ends, then reads field headers one by one and stores each value into a
 * local chosen by field id. Unknown ids are skipped. Once the end is reached it checks the
 * position and passes all locals, in constructor order, to zzn. newArray supplies typed arrays for
 * the Parcelable machinery.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.measurement.internal.zzn;

import java.util.ArrayList;

public final class AppInfoCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // These initial values are what zzn receives for any field absent from the parcel; for example
    // flags 9, 16 and 17 default to true, the others to false, zero or null.
    boolean flag9 = true;
    boolean flag10 = false;
    boolean flag16 = true;
    boolean flag17 = true;
    boolean flag18 = false;
    int int15 = 0;
    long long6 = 0L;
    long long7 = 0L;
    long long13 = 0L;
    long long14 = 0L;
    long long22 = 0L;
    // Absent field 11 yields Integer.MIN_VALUE widened to a long, that is -2147483648, rather than
    // 0.
    long long11 = Integer.MIN_VALUE;
    String string2 = null;
    String string3 = null;
    String string4 = null;
    String string5 = null;
    String string8 = null;
    String string12 = null;
    String string19 = null;
    Boolean flag21 = null;
    ArrayList<String> list23 = null;
    String string24 = null;
    // Each pass consumes one field header and its payload, so the loop stops once the position
    // reaches the end offset read from the object header.
    while (parcel.dataPosition() < end)
    {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header))
      {
      default: 
        // Skipping by the header's size lets parcels with ids this reader does not know, such as
        // 20, still decode.
        SafeParcelReader.skipUnknownField(parcel, header);
        break;
      case 2: 
        string2 = SafeParcelReader.createString(parcel, header);
        break;
      case 3: 
        string3 = SafeParcelReader.createString(parcel, header);
        break;
      case 4: 
        string4 = SafeParcelReader.createString(parcel, header);
        break;
      case 5: 
        string5 = SafeParcelReader.createString(parcel, header);
        break;
      case 6: 
        long6 = SafeParcelReader.readLong(parcel, header);
        break;
      case 7: 
        long7 = SafeParcelReader.readLong(parcel, header);
        break;
      case 8: 
        string8 = SafeParcelReader.createString(parcel, header);
        break;
      case 9: 
        flag9 = SafeParcelReader.readBoolean(parcel, header);
        break;
      case 10: 
        flag10 = SafeParcelReader.readBoolean(parcel, header);
        break;
      case 11: 
        long11 = SafeParcelReader.readLong(parcel, header);
        break;
      case 12: 
        string12 = SafeParcelReader.createString(parcel, header);
        break;
      case 13: 
        long13 = SafeParcelReader.readLong(parcel, header);
        break;
      case 14: 
        long14 = SafeParcelReader.readLong(parcel, header);
        break;
      case 15: 
        int15 = SafeParcelReader.readInt(parcel, header);
        break;
      case 16: 
        flag16 = SafeParcelReader.readBoolean(parcel, header);
        break;
      case 17: 
        flag17 = SafeParcelReader.readBoolean(parcel, header);
        break;
      case 18: 
        flag18 = SafeParcelReader.readBoolean(parcel, header);
        break;
      case 19: 
        string19 = SafeParcelReader.createString(parcel, header);
        break;
      case 22: 
        long22 = SafeParcelReader.readLong(parcel, header);
        break;
      // Case order does not matter; dispatch is by id, and 21 is read as a nullable Boolean, so
      // absence stays null rather than false.
      case 21: 
        flag21 = SafeParcelReader.readBooleanObject(parcel, header);
        break;
      case 23: 
        list23 = SafeParcelReader.createStringList(parcel, header);
        break;
      case 24: 
        string24 = SafeParcelReader.createString(parcel, header);
      }
    }
    // Fails if the reads stopped anywhere other than exactly at the object's end offset.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new zzn(string2, string3, string4, string5, long6, long7, string8, flag9, flag10, long11, string12, long13, long14, int15, flag16, flag17, flag18, string19, flag21, long22, list23, string24);
  }
  
  @Override
  public final Object[] newArray(int size)
  {
    return new zzn[size];
  }
}
