package com.obladex.prometheus.common.dialog;

import android.content.Context;
import android.os.Bundle;

import com.obladex.prometheus.app.Constants;
import com.obladex.prometheus.common.UnitConverter;

/**
 * The weight picker of a tagged weight session: it takes the weight in pounds and shows it in the
 * display unit; OK hands back the picked number, in the display unit, under "weight".
 */
public class SessionWeightPickerDialog extends WeightPickerDialog {

    public interface OnWeightSetListener {
        void pickerDidChanged(Bundle bundle);
    }

    public SessionWeightPickerDialog(Context context, double weightInPounds, int displayUnit,
                                     final OnWeightSetListener listener) {
        super(context, displayUnit == Constants.UNIT_SYSTEM_US ? weightInPounds
                        : UnitConverter.convertPoundToKg(weightInPounds), displayUnit,
                new WeightPickerDialog.OnWeightSetListener() {
                    @Override
                    public void onWeightSet(double weight, int unit) {
                        Bundle bundle = new Bundle();
                        bundle.putDouble("weight", weight);
                        listener.pickerDidChanged(bundle);
                    }
                });
    }
}
