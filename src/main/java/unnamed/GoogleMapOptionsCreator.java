/*
 * Rebuilds a GoogleMapOptions from a Parcel by walking id-tagged fields up to the object's end
 * offset. Each field id selects which local to fill: mostly single bytes, plus an int, a camera
 * position, two boxed floats and a bounds object. Values that never appear keep their initial
 * defaults, and all are then passed positionally to the GoogleMapOptions constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class GoogleMapOptionsCreator
		implements Parcelable.Creator
{

	@Override
	public final Object createFromParcel(Parcel parcel) {
		// End offset of this object's data; the loop stops when the parcel position reaches it.
		int i = ParcelFieldReader.readObjectEnd(parcel);
		Float float1 = null;
		Float float2 = null;
		LatLngBounds latlngbounds = null;
		// Byte fields start at -1, so an absent one reaches the constructor as -1, not 0.
		byte byte0 = -1;
		byte byte1 = -1;
		int j = 0;
		CameraPosition cameraposition = null;
		byte byte2 = -1;
		byte byte3 = -1;
		byte byte4 = -1;
		byte byte5 = -1;
		byte byte6 = -1;
		byte byte7 = -1;
		byte byte8 = -1;
		byte byte9 = -1;
		byte byte10 = -1;
		byte byte11 = -1;
		while (parcel.dataPosition() < i) {
			int k = ParcelFieldReader.readHeader(parcel);
			switch (ParcelFieldReader.getFieldId(k)) {
				// Ids with no case, such as 1 and 13, are skipped using the header.
				default:
					ParcelFieldReader.skipField(parcel, k);
					break;
				case 2:
					byte0 = ParcelFieldReader.readByte(parcel, k);
					break;
				case 3:
					byte1 = ParcelFieldReader.readByte(parcel, k);
					break;
				case 4:
					j = ParcelFieldReader.readInt(parcel, k);
					break;
				case 5:
					cameraposition = ParcelFieldReader.readParcelable(parcel, k, CameraPosition.CREATOR);
					break;
				case 6:
					byte2 = ParcelFieldReader.readByte(parcel, k);
					break;
				case 7:
					byte3 = ParcelFieldReader.readByte(parcel, k);
					break;
				case 8:
					byte4 = ParcelFieldReader.readByte(parcel, k);
					break;
				case 9:
					byte5 = ParcelFieldReader.readByte(parcel, k);
					break;
				case 10:
					byte6 = ParcelFieldReader.readByte(parcel, k);
					break;
				case 11:
					byte7 = ParcelFieldReader.readByte(parcel, k);
					break;
				case 12:
					byte8 = ParcelFieldReader.readByte(parcel, k);
					break;
				case 14:
					byte9 = ParcelFieldReader.readByte(parcel, k);
					break;
				case 15:
					byte10 = ParcelFieldReader.readByte(parcel, k);
					break;
				case 16:
					// Read as boxed Float, so an absent field stays null.
					float1 = ParcelFieldReader.readFloatObject(parcel, k);
					break;
				case 17:
					float2 = ParcelFieldReader.readFloatObject(parcel, k);
					break;
				case 18:
					latlngbounds = ParcelFieldReader.readParcelable(parcel, k, LatLngBounds.CREATOR);
					break;
				case 19:
					byte11 = ParcelFieldReader.readByte(parcel, k);
					break;
			}
		}

		ParcelFieldReader.ensureAtEnd(parcel, i);
		// Arguments are in ascending field-id order, 2 through 19 without 13.
		return new GoogleMapOptions(byte0, byte1, j, cameraposition, byte2, byte3, byte4, byte5, byte6, byte7, byte8, byte9, byte10, float1, float2, latlngbounds, byte11);
	}

	@Override
	public final Object[] newArray(int i) {
		return new GoogleMapOptions[i];
	}
}
