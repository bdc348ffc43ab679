/*
 * Rebuilds a DataSourcesResult from a parcel by walking its tagged fields: field 1 holds the typed
 * list of DataSource and field 2 the Status.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.result.DataSourcesResult;

import java.util.ArrayList;

public final class DataSourcesResultCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = ParcelReader.validateObjectHeader(parcel);
      ArrayList dataSources = null;
      Status status = null;

      // Fields may arrive in any order; a field absent from the parcel leaves its value null when
      // the result is built.
      while (parcel.dataPosition() < end) {
         int header = ParcelReader.readHeader(parcel);
         int fieldId = ParcelReader.getFieldId(header);
         if (fieldId != 1) {
            if (fieldId != 2) {
               // Unknown field ids are stepped over, so newer writers can add fields without
               // breaking this reader.
               ParcelReader.skipUnknownField(parcel, header);
               continue;
            }

            status = ParcelReader.createParcelable(parcel, header, Status.CREATOR);
            continue;
         }

         dataSources = ParcelReader.createTypedList(parcel, header, DataSource.CREATOR);
      }

      ParcelReader.ensureAtEnd(parcel, end);
      return new DataSourcesResult(dataSources, status);
   }

   /**
    * Returns a typed array so callers can cast the result to DataSourcesResult[].
    */
   @Override
   public final Object[] newArray(int size) {
      return new DataSourcesResult[size];
   }
}
