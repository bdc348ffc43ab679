/*
 * Holds a weight stored in pounds together with a display-unit code, and formats it as text in
 * pounds or kilograms using app string resources. Instances move between Android components
 * through Parcel: writeToParcel writes the double and then the int, and the private Parcel
 * constructor reads them back in that same order.
 */
package com.obladex.prometheus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.UnitConverter;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import unnamed.UnitMode;

public class Weight implements Parcelable {
	public double weightInPounds;
	public int displayUnit;

	public static final Parcelable.Creator<Weight> CREATOR = new Parcelable.Creator<Weight>() {
		@Override
		public Weight createFromParcel(Parcel in) {
			return new Weight(in);
		}

		@Override
		public Weight[] newArray(int size) {
			return new Weight[size];
		}
	};

	/**
	 * Rounds to at most one fractional digit with HALF_DOWN, so 150.25 lb becomes "150.2" followed
	 * by a space and the lbs string. A display unit matching neither UnitMode constant yields an
	 * empty string.
	 */
	public String getHumanWeight() {
		NumberFormat decimalFormat = new DecimalFormat();
		decimalFormat.setMaximumFractionDigits(1);
		decimalFormat.setRoundingMode(RoundingMode.HALF_DOWN);

		if (displayUnit == UnitMode.IMPERIAL) {
			return decimalFormat.format(this.weightInPounds)
					+ " "
					+ PrometheusApplication.getAppContext().getResources()
							.getString(R.string.lbs);
		} else if (displayUnit == UnitMode.METRIC) {
			return decimalFormat.format(getWeightInKilogram())
					+ " "
					+ PrometheusApplication.getAppContext().getResources()
							.getString(R.string.kg);
		}
		return "";
	}

	/**
	 * Kilograms are always derived from the stored pound value, so only weightInPounds needs to be
	 * kept and parcelled.
	 */
	public double getWeightInKilogram() {
		return UnitConverter.convertPoundToKg(weightInPounds);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(weightInPounds);
		dest.writeInt(displayUnit);
	}

	public Weight(final double weightInPounds, final int unit) {
		this.weightInPounds = weightInPounds;
		this.displayUnit = unit;
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them; changing one side without the other
	 * would corrupt restored values.
	 */
	private Weight(Parcel in) {
		weightInPounds = in.readDouble();
		displayUnit = in.readInt();
	}
}
