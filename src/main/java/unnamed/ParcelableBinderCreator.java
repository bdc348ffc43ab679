/*
 * Rebuilds a zzbm from a safe-parcel object: field 2 is read as a string and field 3 as an
 * IBinder, and any other field is skipped. After the loop the position is checked against the
 * object's end, and the two values go to the zzbm constructor. A field missing from the parcel
 * stays null.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fitness.request.zzbm;

public final class ParcelableBinderCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.validateObjectHeader(parcel);
      IBinder binder = null;
      String name = null;

      while(parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         int fieldId = SafeParcelReader.getFieldId(header);
         // The nested checks send id 2 to the string, id 3 to the binder and every other id to the
         // skip.
         if(fieldId != 2) {
            if(fieldId != 3) {
               SafeParcelReader.skipUnknownField(parcel, header);
            } else {
               binder = SafeParcelReader.readIBinder(parcel, header);
            }
         } else {
            name = SafeParcelReader.createString(parcel, header);
         }
      }

      SafeParcelReader.ensureAtEnd(parcel, end);
      return new zzbm(name, binder);
   }

   @Override
   public final Object[] newArray(int size) {
      return new zzbm[size];
   }
}
