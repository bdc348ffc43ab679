/*
 * Holds a pool length as a whole number plus an integer unit code, passed between Android
 * components as a Parcelable. Instances come from the no-argument constructor (25 in the profile's
 * preferred unit), from text such as "25 yds" through string2LengthModel, or from a Parcel through
 * CREATOR. toString and StringOf turn them back into text through outputUnit. Writing and reading
 * a Parcel must keep the same order, value before unit.
 */
package com.obladex.prometheus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obladex.prometheus.common.enums.PoolLengthUnit;

import unnamed.LocaleConfig;
import unnamed.ProfileManager;

public class PoolLengthMeasurement implements Parcelable {
  public static final Parcelable.Creator<PoolLengthMeasurement> CREATOR = new Parcelable.Creator<PoolLengthMeasurement>() {

    @Override
    public PoolLengthMeasurement createFromParcel(Parcel in) {
      return new PoolLengthMeasurement(in);
    }

    @Override
    public PoolLengthMeasurement[] newArray(int size) {
      return new PoolLengthMeasurement[size];
    }
  };

  /**
   * @return get default unit for display based on current user preference
   */
  public static int getDefaultPoolLengthUnit() {
    // 2 = yards, 1 = metres
    return ProfileManager.getInstance().getProfile().getUnit() == LocaleConfig.sequence ? PoolLengthUnit.YARD
        : PoolLengthUnit.METER;
  }

  public static String outputUnit(int aType) {
    // Only PoolLengthUnit.YARD gives "yds"; every other code, including an unknown one, prints as
    // "m".
    return (aType == PoolLengthUnit.YARD) ? "yds" : "m";
  }

  public static String StringOf(int value, int unit) {
    return value + " " + outputUnit(unit);
  }

  /**
   * Reads the leading digits as the value and the rest as the unit. "25 yds" gives 25 with unit 2,
   * and "50" or "50 m" gives unit 1; any suffix other than exactly "yds", such as "yards", also
   * gives 1. Null or empty input returns null. Text with no leading digit, such as "-5", "yds" or
   * blanks, or digits beyond int range, make Integer.parseInt throw NumberFormatException.
   */
  public static PoolLengthMeasurement string2LengthModel(String str) {
    if (str == null || str.isEmpty()) {
      return null;
    }
    str = str.trim();
    int idx = 0;
    int l = str.length();
    for (; idx < l; ++idx) {
      char ch = str.charAt(idx);
      if (!Character.isDigit(ch)) break;
    }
    int val = 0;
    int unitType = 1;
    if (idx == l) {
      val = Integer.parseInt(str);
    } else {
      val = Integer.parseInt(str.substring(0, idx));
      String unit = str.substring(idx, l).trim();
      if ("yds".equals(unit)) {
        unitType = 2;
      }
    }

    return new PoolLengthMeasurement(val, unitType);
  }

  /**
   * value is a whole value. It might be metric m value (25) , or yards value (25) or generic
   * integer parsed from other places
   */
  public int value;
  public int unit;// metric or US

  public PoolLengthMeasurement() {
    // Reads the user profile through ProfileManager on every call, so a profile must be available
    // whenever this constructor runs.
    this(25, getDefaultPoolLengthUnit());
  }

  public PoolLengthMeasurement(int aValue, int aUnit) {
    value = aValue;
    unit = aUnit;
  }

  public PoolLengthMeasurement(Parcel in) {
    this.value = in.readInt();
    this.unit = in.readInt();
  }

  public PoolLengthMeasurement copy() {
    return new PoolLengthMeasurement(this.value, this.unit);
  }

  public boolean equalsTo(PoolLengthMeasurement otherModel) {
    if (otherModel == null) {
      return false;
    } else {
      return this.value == otherModel.value && this.unit == otherModel.unit;
    }
  }

  public boolean hasDifferentValues(PoolLengthMeasurement otherModel) {
    // Not the inverse of equalsTo: for a null argument both methods return false.
    if (this == otherModel) {
      return false;
    } else if (otherModel == null) {
      return false;
    } else {
      return this.value != otherModel.value || this.unit != otherModel.unit;
    }
  }

  public void setWholeLength(int val, int unitVal) {
    this.value = val;
    this.unit = unitVal;
  }

  @Override
  public String toString() {
    return value + " " + outputUnit(unit);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  //////////////////////////////////////////////////////////
  // Implements Parcelable
  //////////////////////////////////////////////////////////
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Must match the read order in the Parcel constructor: value, then unit.
    dest.writeInt(this.value);
    dest.writeInt(this.unit);
  }
}
