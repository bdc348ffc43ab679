/*
 * Rebuilds a DataTypeCreateRequest from a SafeParcelable-layout Parcel. Field 1 is the name, field
 * 2 a list built with Field.CREATOR and field 3 a binder. Unknown ids are skipped, and absent
 * fields reach the constructor as null.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataTypeCreateRequest;

import java.util.ArrayList;

public final class DataTypeCreateRequestCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    String name = null;
    ArrayList fields = null;
    IBinder binder = null;
    while (parcel.dataPosition() < end)
    {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header))
      {
      default: 
        SafeParcelReader.skipUnknownField(parcel, header);
        break;
      case 3: 
        binder = SafeParcelReader.readIBinder(parcel, header);
        break;
      case 2: 
        fields = SafeParcelReader.createTypedList(parcel, header, Field.CREATOR);
        break;
      case 1: 
        name = SafeParcelReader.createString(parcel, header);
      }
    }
    // Fails unless reading stopped exactly at the object's end offset.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new DataTypeCreateRequest(name, fields, binder);
  }
  
  @Override
  public final Object[] newArray(int size)
  {
    return new DataTypeCreateRequest[size];
  }
}
