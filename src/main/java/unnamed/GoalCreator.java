/*
 * Rebuilds a Goal from a parcel in the safe-parcel field format. createFromParcel reads the object
 * header to find where the object ends. It then reads field headers in a loop and routes each one
 * by field id, 1 to 8, into a local. Unknown ids are skipped, and the final position is checked
 * against the end before the Goal is built. A field absent from the parcel keeps its default: 0
 * for the numbers, null for the objects and an empty list for the items.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fitness.data.Goal;

import java.util.ArrayList;

public final class GoalCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      // end is the parcel position where this object's data stops, and it bounds the loop below.
      int end = SafeParcelReader.validateObjectHeader(parcel);
      ArrayList<Integer> items = new ArrayList<>();
      long secondValue = 0L;
      Goal.Recurrence recurrence = null;
      Goal.MetricObjective metricObjective = null;
      Goal.DurationObjective durationObjective = null;
      Goal.FrequencyObjective frequencyObjective = null;
      int objectiveType = 0;
      long firstValue = 0L;

      // Fields may arrive in any order. A repeated scalar or object field keeps the last value
      // read.
      while (parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         switch (SafeParcelReader.getFieldId(header)) {
         case 1:
            firstValue = SafeParcelReader.readLong(parcel, header);
            break;
         case 2:
            secondValue = SafeParcelReader.readLong(parcel, header);
            break;
         case 3:
            SafeParcelReader.readList(parcel, header, items, GoalCreator.class.getClassLoader());
            break;
         case 4:
            recurrence = SafeParcelReader.createParcelable(parcel, header, Goal.Recurrence.CREATOR);
            break;
         case 5:
            objectiveType = SafeParcelReader.readInt(parcel, header);
            break;
         case 6:
            metricObjective = SafeParcelReader.createParcelable(parcel, header, Goal.MetricObjective.CREATOR);
            break;
         case 7:
            durationObjective = SafeParcelReader.createParcelable(parcel, header, Goal.DurationObjective.CREATOR);
            break;
         case 8:
            frequencyObjective = SafeParcelReader.createParcelable(parcel, header, Goal.FrequencyObjective.CREATOR);
            break;
         default:
            // Skipping by the header's size lets parcels that carry extra, unrecognised fields
            // still be read.
            SafeParcelReader.skipUnknownField(parcel, header);
         }
      }

      // Validates that the loop stopped exactly at end before the object is built.
      SafeParcelReader.ensureAtEnd(parcel, end);
      return new Goal(firstValue, secondValue, items, recurrence, objectiveType, metricObjective, durationObjective, frequencyObjective);
   }

   @Override
   public final Object[] newArray(int size) {
      // Required by Parcelable.Creator for typed array creation. Every slot starts as null.
      return new Goal[size];
   }
}
