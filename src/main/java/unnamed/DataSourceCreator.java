/*
 * Parcelable creator that rebuilds a zzes from a header-tagged parcel. It walks each field header
 * up to the object's end, reads field 1 as a DataSource and skips every other field id, then wraps
 * what it read.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.internal.fitness.zzes;

public final class DataSourceCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    int end = ParcelReader.validateObjectHeader(parcel);
    DataSource source = null;
    while (parcel.dataPosition() < end)
    {
      int header = ParcelReader.readHeader(parcel);
      if (ParcelReader.getFieldId(header) != 1)
      {
        ParcelReader.skipUnknownField(parcel, header);
        continue;
      }
      // If field 1 appears twice, the last copy wins; if it is absent, zzes is built with null.
      source = ParcelReader.createParcelable(parcel, header, DataSource.CREATOR);
    }
    ParcelReader.ensureAtEnd(parcel, end);
    return new zzes(source);
  }

  @Override
  public final Object[] newArray(int size)
  {
    return new zzes[size];
  }
}
