/*
 * Rebuilds a Feature from a Parcel by walking its tagged fields up to the end position given by
 * the header, then constructing the object from whatever was read.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;

public final class FeatureCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    int end = ParcelReader.validateObjectHeader(parcel);
    // Defaults used when a field is absent: a null name, version 0 and long version -1.
    String name = null;
    int version = 0;
    long longVersion = -1L;

    while (parcel.dataPosition() < end) {
      int header = ParcelReader.readHeader(parcel);
      switch (ParcelReader.getFieldId(header))
      {
      case 1:
        name = ParcelReader.createString(parcel, header);
        break;
      case 2:
        version = ParcelReader.readInt(parcel, header);
        break;
      case 3:
        longVersion = ParcelReader.readLong(parcel, header);
        break;
      default:
        // Unknown field ids are skipped, so data carrying extra fields still parses.
        ParcelReader.skipUnknownField(parcel, header);
      }

    }

    ParcelReader.ensureAtEnd(parcel, end);
    return new Feature(name, version, longVersion);
  }

  @Override
  public final Object[] newArray(int size)
  {
    return new Feature[size];
  }
}
