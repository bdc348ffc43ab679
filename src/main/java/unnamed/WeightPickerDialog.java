/*
 * Dialog for choosing a weight with a whole-number picker, a tenths picker and, optionally, a
 * pounds or kilograms picker. Picker values are offsets from a base of 22 in imperial and 10 in
 * metric. initialWeight is split into those two parts when the dialog is built and again whenever
 * the unit changes. OK rebuilds a weight and passes it in a Bundle to the listener.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.ShineDialogBuilder;
import com.obladex.prometheus.common.widget.ShineNumberPicker;

import java.math.BigDecimal;

public class WeightPickerDialog extends BaseDialogFragment implements ShineDialogBuilder.OnClickOnShineDialog {

    public int unitMode;

    public ShineNumberPicker integralPicker;
    public ShineNumberPicker fractionalPicker;
    public ShineNumberPicker unitPicker;
    public TextView unitLabel;
    /**
     * Gap between the converted initial weight and the value the pickers show; OK adds it back in
     * metric mode only.
     */
    public double fractionalRemainder = 0;
    public boolean useUnitPicker = false;

    public double initialWeight;

    /**
     * Only has an effect when called before onCreateDialog, which reads the flag once.
     */
    public void setUseUnitPicker(boolean userUnitPicker) {
        this.useUnitPicker = userUnitPicker;
    }

    /**
     * setTarget and these fields must be set before the dialog is shown.
     */
    public static WeightPickerDialog newInstance(Object listener, double initialWeight, int unitMode){
        WeightPickerDialog changeWeightDialog = new WeightPickerDialog();
        changeWeightDialog.setTarget(listener);
        changeWeightDialog.initialWeight = initialWeight;
        changeWeightDialog.unitMode = unitMode;
        return changeWeightDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_change_weight, null, false);
        integralPicker = (ShineNumberPicker) contentView.findViewById(R.id.integral_weight_picker);
        // FOCUS_BLOCK_DESCENDANTS keeps the picker's child views, including its text field, from
        // taking focus.
        integralPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        fractionalPicker = (ShineNumberPicker) contentView.findViewById(R.id.fractional_weight_picker);
        fractionalPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        fractionalPicker.setInputTextDir(View.TEXT_DIRECTION_LTR);

        // Ranges and labels must be in place before updatePickersFromWeight sets the values at the
        // end.
        setupIntegralPicker(unitMode == LocaleConfig.IMPERIAL);
        setupFractionPicker();

        unitLabel = (TextView) contentView.findViewById(R.id.unit_weight_tv);
        unitPicker = (ShineNumberPicker) contentView.findViewById(R.id.weight_unit_picker);
        unitPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // With the unit picker, the static label is hidden; without it, the label shows lbs or kg
        // for the fixed unitMode.
        if (useUnitPicker) {
            unitLabel.setVisibility(View.GONE);
            unitPicker.setVisibility(View.VISIBLE);
            setupUnitPicker();
        } else {
            unitLabel.setVisibility(View.VISIBLE);
            unitPicker.setVisibility(View.GONE);
            if (unitMode == LocaleConfig.IMPERIAL) {
                unitLabel.setText(getString(R.string.lbs));
            } else {
                unitLabel.setText(getString(R.string.kg));
            }
        }

        updatePickersFromWeight();

        // When DeviceSyncController.isActive is false this returns null instead of a dialog, after
        // the view has already been set up.
        if (!DeviceSyncController.isActive(getActivity())) {
            return null;
        }

        // Cancel is index 0 and OK is index 1; onClick depends on this order.
        String[] buttons = {
                getString(android.R.string.cancel),
                getString(android.R.string.ok)
        };
        return new ShineDialogBuilder(getActivity(), buttons).setTitle(R.string.alert_set_weight).setCustomView(contentView).setDelegate(this).create();
    }

    public final void setupIntegralPicker(boolean isImperialUnit) {
        if (isImperialUnit) {
            // Positions 0 to 1377 give 1378 values, matching the 1378 labels, 22 to 1399, made by
            // buildIntegralLabels; metric's 0 to 624 likewise gives 625 labels, 10 to 634.
            integralPicker.setMaxValue(1377);
            integralPicker.setMinValue(0);
            integralPicker.setDisplayedValues(buildIntegralLabels());
        } else {
            integralPicker.setMaxValue(624);
            integralPicker.setMinValue(0);
            integralPicker.setDisplayedValues(buildMetricIntegralLabels());
        }
    }

    /**
     * Integral labels for the imperial unit, starting at 22.
     */
    public final String[] buildIntegralLabels() {
        // 1400 - 1 - 22 + 1 = 1378 entries; entry i shows i + 22, so position 0 reads 22 and
        // position 1377 reads 1399.
        final String[] displayValues = new String[(int) (1400 - 1 - 22 + 1)];
        for (int i = 0; i < displayValues.length; i++) {
            displayValues[i] = String.valueOf(i + 22);
        }
        return displayValues;
    }

    /**
     * Integral labels for the metric unit, starting at 10.
     */
    public final String[] buildMetricIntegralLabels() {
        final String[] displayValues = new String[(int) (635 - 1 - 10 + 1)];
        for (int i = 0; i < displayValues.length; i++) {
            displayValues[i] = String.valueOf(i + 10);
        }
        return displayValues;
    }

  public final String[] buildFractionLabels() {
    final String[] displayValues = new String[(int) (9 - 0 + 1)];
    for (int i = 0; i < displayValues.length; i++) {
      displayValues[i] = "." + String.valueOf(i + 0);
    }
    return displayValues;
  }

    public final void setupFractionPicker() {
        fractionalPicker.setMaxValue(9);
        fractionalPicker.setMinValue(0);
        fractionalPicker.setDisplayedValues(buildFractionLabels());
    }

    public final void setupUnitPicker() {
        unitPicker.setMinValue(0);
        unitPicker.setMaxValue(1);
        unitPicker.setDisplayedValues(new String[]{
                getString(R.string.pounds), getString(R.string.kilograms)
        });
        unitPicker.setOnValueChangedListener(new ShineNumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(ShineNumberPicker picker, int oldVal, int newVal) {
                // Position 0 maps to imperial and every other position to metric, matching the
                // pounds-then-kilograms label order.
                switch (newVal) {
                    case 0:
                        unitMode = LocaleConfig.IMPERIAL;
                        unitPicker.setValue(0);
                        break;
                    default:
                        unitMode = LocaleConfig.METRIC;
                        unitPicker.setValue(1);
                        break;
                }
                // refreshPickers splits initialWeight again in the new unit, so any value picked
                // before the switch is replaced.
                refreshPickers();
                picker.requestFocus();
            }
        });
        if (unitMode == LocaleConfig.IMPERIAL) {
            unitPicker.setValue(0);
        } else {
            unitPicker.setValue(1);
        }
    }

    public final void updatePickersFromWeight() {
        float weight = ((Double) initialWeight).floatValue();
        int i, f;
        int sub = 0;
        if (unitMode == LocaleConfig.METRIC) {
            // In metric mode the weight first goes through TimeUtils.convert. sub is the lowest
            // label, so picker index = value - sub; for example, imperial 150.0 gives index 128.
            weight = (float) TimeUtils.convert(weight);
            sub = 10;
        } else {
            sub = 22;
        }

        // Rounding to tenths fixes both parts: 70.96 becomes 71.0, so i is 71, not 70, and f is 0.
        BigDecimal big = new BigDecimal(weight).setScale(1, BigDecimal.ROUND_HALF_UP);
        // new BigDecimal(float) takes the float's exact binary value, so the half-up rounding
        // applies to that value rather than to its decimal text.
        i = (int) big.doubleValue();
        f = (int) Math.round((big.doubleValue() - i) * 10);
        // Example with 70.46: i is 70, f is 5, and the remainder is 70.46 - 70.5 =
        // -0.04, so it can be negative.
        fractionalRemainder = weight - (i + f / 10F);
        // Assumes the weight lies within the label range; for example, 70 in metric gives index
        // 60.
        integralPicker.setValue(i - sub);
        fractionalPicker.setValue(f - 0);
    }

    public final void refreshPickers() {
        // Clears both pickers and resets the maximum and labels for the current unit; the minimum
        // stays 0 from the first setup.
        fractionalPicker.clear();
        integralPicker.clear();
        if (unitMode == LocaleConfig.IMPERIAL) {
            integralPicker.setMaxValue(1377);
            integralPicker.setDisplayedValues(buildIntegralLabels());
        } else {
            integralPicker.setMaxValue(624);
            integralPicker.setDisplayedValues(buildMetricIntegralLabels());
        }
        fractionalPicker.setDisplayedValues(buildFractionLabels());
        updatePickersFromWeight();
    }

    @Override
    public void onClick(TextView dialogView, int which, int buttonType) {

        // index 1 is the OK button
        if (which == 1) {
            double weight = 0;
            int integral = integralPicker.getValue();
            int fraction = fractionalPicker.getValue();
            // Imperial uses the pickers alone. Metric adds fractionalRemainder, so unchanged
            // metric pickers give back the converted weight: 70 + 5 / 10 - 0.04 = 70.46.
            if (unitMode == LocaleConfig.IMPERIAL) {
                integral += 22;
                weight = integral + fraction / 10F;
            } else {
                integral += 10;
                // The remainder comes from initialWeight, so it is added even after the user moves
                // the pickers.
                weight = integral + fraction / 10F + fractionalRemainder;
            }
            Bundle data = new Bundle();
            // The listener receives the layout id, the weight in the chosen unit and unit_mode.
            data.putInt("id_layout", R.layout.dialog_change_weight);
            data.putDouble("weight", weight);
            data.putInt("unit_mode", unitMode);
            listener.deliverResult(data);
        }
        // Runs for every button, so Cancel also closes the dialog, without delivering anything.
        this.dismiss();
    }
}
