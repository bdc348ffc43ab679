/*
 * A value field for a Weight kept in pounds. Its label and text follow the weight's display unit:
 * US units show pounds, and any other unit shows kilograms converted from pounds. Setting a new
 * value also switches the label.
 */
package com.obladex.prometheus.ui.home.tagging;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.Constants;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.UnitConverter;
import com.obladex.prometheus.model.Weight;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class WeightField extends ValueField<Weight> {
    public WeightField(Weight value, int size, ValueEditor<Weight> weightEditor) {
        // The value must be non-null, because its unit picks the label before the base constructor
        // runs.
        super(value.displayUnit == Constants.UNIT_SYSTEM_US ? R.string.weight_in_lbs : R.string.weight_in_kg, value, size, weightEditor);
    }

    @Override
    public String getHumanValue() {
        // At most one decimal place, with HALF_DOWN on ties; for example, 150.25 pounds shows as
        // 150.2.
        NumberFormat format = new DecimalFormat();
        format.setMaximumFractionDigits(1);
        format.setRoundingMode(RoundingMode.HALF_DOWN);
        return getValue().displayUnit == Constants.UNIT_SYSTEM_US ? format.format(getValue().weightInPounds) + " " + PrometheusApplication.getContext().getResources().getString(R.string.lbs)
                : format.format(UnitConverter.convertPoundToKg(getValue().weightInPounds)) + " " + PrometheusApplication.getContext().getResources().getString(R.string.kg);

    }

    @Override
    public void setValue(Weight value) {
        super.setValue(value);
        // The label is reselected, so a weight in another unit also switches between the pounds
        // and kilograms labels.
        setLabelResId(value.displayUnit == Constants.UNIT_SYSTEM_US ? R.string.weight_in_lbs : R.string.weight_in_kg);
    }
}
