package com.obladex.prometheus.common.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.obladex.prometheus.app.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The weight picker of the settings' weight row. */
@RunWith(RobolectricTestRunner.class)
public class WeightPickerDialogTest {

    /** OK with the wheels left as opened gives back the weight it was opened with, here 70.97 kg. */
    @Test
    public void okWithUntouchedWheelsKeepsTheWeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final double[] set = new double[1];
        WeightPickerDialog dialog = new WeightPickerDialog(activity, 70.97, Constants.UNIT_SYSTEM_METRIC,
                new WeightPickerDialog.OnWeightSetListener() {
                    @Override
                    public void onWeightSet(double weight, int unit) {
                        set[0] = weight;
                    }
                });
        dialog.onClick(dialog, 1);
        assertEquals(70.97, set[0], 0.001);
    }
}
