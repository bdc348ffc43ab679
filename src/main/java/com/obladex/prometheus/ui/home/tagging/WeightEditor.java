/*
 * Lets a user pick a weight in a SessionWeightPickerDialog that shows pounds and uses the weight's
 * display unit. The picked value is converted back to pounds, written into the same Weight object,
 * and passed to the callback. Any range supplied by the caller is not used.
 */
package com.obladex.prometheus.ui.home.tagging;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;

import com.obladex.prometheus.app.Constants;
import com.obladex.prometheus.common.UnitConverter;
import com.obladex.prometheus.common.dialog.SessionWeightPickerDialog;
import com.obladex.prometheus.model.Weight;

public class WeightEditor implements ValueEditor<Weight> {
    private FragmentManager mFragmentManager;
    private Context mContext;

    public WeightEditor(FragmentManager fragmentManager, Context context) {
        mFragmentManager = fragmentManager;
        mContext = context;
    }

    @Override
    public void editValue(Weight value, ValueEditCallback<Weight> callback,
            ValueRange<Weight> valueRange) {
        showWeightPicker(value, callback);
    }

    private void showWeightPicker(final Weight weight, final ValueEditCallback<Weight> callback) {
        // The weight must be non-null, because its pounds and unit are read here.
        SessionWeightPickerDialog dialog = new SessionWeightPickerDialog(mContext, weight.weightInPounds,
                weight.displayUnit, new SessionWeightPickerDialog.OnWeightSetListener() {
            @Override
            public void pickerDidChanged(Bundle bundle) {
                // The dialog returns the number in the display unit, so only non-US units need
                // converting to pounds.
                double weightValue = bundle.getDouble("weight");
                if (weight.displayUnit == Constants.UNIT_SYSTEM_US) {
                    // The passed Weight is changed in place, so the field's current object already
                    // holds the new value before the callback runs.
                    weight.weightInPounds = weightValue;
                } else {
                    weight.weightInPounds = UnitConverter.convertKgToPound(weightValue);
                }
                callback.onValueEdit(weight);
            }
        });
        dialog.show();
    }
}
