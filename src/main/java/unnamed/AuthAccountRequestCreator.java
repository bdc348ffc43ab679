/*
 * Rebuilds an AuthAccountRequest from a Parcel by reading id-tagged fields up to the object's end
 * offset, then passing them all to the constructor.
 */
package unnamed;

import android.accounts.Account;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.AuthAccountRequest;

/**
 * Creator for AuthAccountRequest.
 */
public final class AuthAccountRequestCreator implements Parcelable.Creator
{

  @Override
  public final Object createFromParcel(Parcel parcel) {

	// End offset of this object's data; the loop reads one field header at a time until the parcel
	// position reaches it.
	int i = ParcelFieldReader.readObjectEnd(parcel);
	// Fields that never appear keep these defaults: 0 for the int, null for the rest.
	int j = 0;
	IBinder ibinder = null;
	Scope ascope[] = null;
	Integer integer = null;
	Integer integer1 = null;
	Account account = null;
	while (parcel.dataPosition() < i) {
	  int k = ParcelFieldReader.readHeader(parcel);
	  switch (ParcelFieldReader.getFieldId(k)) {
		// Ids without a case are skipped using the header, so unrecognised fields are passed over
		// rather than misread.
		default:
		  ParcelFieldReader.skipField(parcel, k);
		  break;

		case 1:
		  j = ParcelFieldReader.readInt(parcel, k);
		  break;

		case 2:
		  ibinder = ParcelFieldReader.readBinder(parcel, k);
		  break;

		case 3:
		  ascope = ParcelFieldReader.readTypedArray(parcel, k, Scope.CREATOR);
		  break;

		case 4:
		  integer = ParcelFieldReader.readIntegerObject(parcel, k);
		  break;

		case 5:
		  integer1 = ParcelFieldReader.readIntegerObject(parcel, k);
		  break;

		case 6:
		  account = ParcelFieldReader.readParcelable(parcel, k, Account.CREATOR);
		  break;
	  }
	}

	ParcelFieldReader.ensureAtEnd(parcel, i);
	return new AuthAccountRequest(j, ibinder, ascope, integer, integer1, account);
  }

  @Override
  public final Object[] newArray(int i) {
	return new AuthAccountRequest[i];
  }

}
