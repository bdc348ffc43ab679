/*
 * Rebuilds PolylineOptions from a parcel written as tagged fields: it reads where the object's
 * data ends, then loops over field headers, dispatching on each field id to the matching typed
 * read, and finally validates the object before passing all values to the constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.Cap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

public final class PolylineOptionsCreator implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel) {
    // End offset of this object's data, not its start; the loop below reads until the parcel
    // position reaches it.
    int parcelStart = ParcelReader.readEndPosition(parcel);
    // Fields absent from the parcel keep these defaults: null lists and caps, zero numbers and
    // false flags.
    List<LatLng> pointList = null;
    boolean geodesic = false;
    float width = 0.0F;
    int firstColor = 0;
    Cap startCap = null;
    Cap endCap = null;
    float zIndex = 0.0F;
    boolean visible = false;
    boolean clickable = false;
    int secondColor = 0;
    List<PatternItem> patternItems = null;
    while (parcel.dataPosition() < parcelStart) {
      int header = ParcelReader.readHeader(parcel);
      switch (ParcelReader.getFieldId(header)) {
        case 2:
          pointList = ParcelReader.readTypedList(parcel, header, LatLng.CREATOR);
          break;
        case 3:
          width = ParcelReader.readFloat(parcel, header);
          break;
        case 4:
          firstColor = ParcelReader.readInt(parcel, header);
          break;
        case 5:
          zIndex = ParcelReader.readFloat(parcel, header);
          break;
        case 6:
          visible = ParcelReader.readBoolean(parcel, header);
          break;
        case 7:
          geodesic = ParcelReader.readBoolean(parcel, header);
          break;
        case 8:
          clickable = ParcelReader.readBoolean(parcel, header);
          break;
        case 9:
          startCap = ParcelReader.readParcelable(parcel, header, Cap.CREATOR);
          break;
        case 10:
          endCap = ParcelReader.readParcelable(parcel, header, Cap.CREATOR);
          break;
        case 11:
          secondColor = ParcelReader.readInt(parcel, header);
          break;
        case 12:
          patternItems = ParcelReader.readTypedList(parcel, header, PatternItem.CREATOR);
          break;
        default:
          // Unknown field ids are skipped instead of failing, so extra fields in the parcel do not
          // stop decoding.
          ParcelReader.skipUnknownField(parcel, header);
      }
    }
    ParcelReader.validateObjectHeader(parcel, parcelStart);
    // Arguments are passed in field-id order, 2 through 12.
    return new PolylineOptions(pointList, width, firstColor, zIndex, visible, geodesic, clickable, startCap, endCap, secondColor, patternItems);
  }

  @Override
  public final Object[] newArray(int size) {
    // Used by the Parcelable framework to make typed arrays; every element starts as null.
    return new PolylineOptions[size];
  }
}
