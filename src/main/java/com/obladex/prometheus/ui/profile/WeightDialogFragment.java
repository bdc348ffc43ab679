/*
 * Shows a dialog for choosing a body weight with two wheel pickers, one for the whole number and
 * one for tenths, plus an optional third picker for switching between pounds and kilograms.
 * userWeight is treated as pounds and is converted to kilograms when the metric unit is shown.
 * setUserProfileForPicker splits that weight into picker positions, and onClick rebuilds a number
 * from those positions when OK is pressed. Each picker must get its range and labels before a
 * value is set, so onCreateDialog sets them up first, and the unit listener rebuilds them before
 * setting values again. The result goes to the listener as a Bundle.
 */
package com.obladex.prometheus.ui.profile;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.Constants;
import com.obladex.prometheus.common.UnitConverter;
import com.obladex.prometheus.common.utils.DialogUtils;
import com.obladex.prometheus.common.widget.BoundedDialog;
import com.obladex.prometheus.common.widget.ShineDialogBuilder;
import com.obladex.prometheus.common.widget.ShineNumberPicker;

import java.math.BigDecimal;

public class WeightDialogFragment extends SettingDialogFragment implements ShineDialogBuilder.OnClickOnShineDialog {

    /**
     * The pound picker has 1378 entries starting at MIN_INTEGRAL_LBS, so index i shows i + 22,
     * covering 22 through 1399.
     */
    public static final int MIN_INTEGRAL_LBS            = 22;               // minimal integral lbs number
    public static final int NUMBER_OF_COMPONENT_INTEGRAL_LBS = 1378;        // number of component in integral part for lbs
    /**
     * The kilogram picker has 625 entries starting at MIN_INTEGRAL_KG, so index i shows i + 10,
     * covering 10 through 634.
     */
    public static final int MIN_INTEGRAL_KG             = 10;               // minimal integral kg number
    public static final int NUMBER_OF_COMPONENT_INTEGRAL_KG = 625;          // number of component in integral part for kg
    public static final int MIN_FRACTIONAL_LBS_KG       = 0;                // minimal fractional part number

    /**
     * The tenths picker has ten entries, .0 through .9, and a weight is read as integral +
     * fractional / 10.
     */
    public static final int NUMBER_OF_COMPONENT_FRACTIONAL_LBS_KG = 10;     // number of component fractional part

    private ShineNumberPicker numberPickerForIntegral;
    private ShineNumberPicker numberPickerForFractional;
    private TextView unitTextView;

    /**
     * When true, a unit picker replaces the fixed unit label; it is read only in onCreateDialog,
     * so it must be set before the dialog is created.
     */
    private boolean enableSelectUnit = false;
    private ShineNumberPicker mWeightUnitPicker;

    private static final int UNIT_POUND_INDEX   = 0;
    private static final int UNIT_KILOGRAM_INDEX = 1;

    /**
     * This is read as pounds: setUserProfileForPicker converts it to kilograms when viewMode is
     * metric.
     */
    private double userWeight;
    /**
     * Holds Constants.UNIT_SYSTEM_US or UNIT_SYSTEM_METRIC. It selects the integral range, changes
     * when the unit picker moves, and is returned with the result.
     */
    private int viewMode;
    /**
     * Holds the part of the converted weight that the pickers cannot show. onClick adds it back in
     * metric mode, so an unchanged kilogram reading returns the unrounded weight.
     */
    private double remainder = 0.0f;


    public static WeightDialogFragment newInstance(Object listener, double weight,
                                                   int viewMode) {
        WeightDialogFragment dialogFragment = new WeightDialogFragment();
        dialogFragment.checkListener(listener);
        dialogFragment.userWeight = weight;
        dialogFragment.viewMode = viewMode;
        return dialogFragment;
    }

    public void setEnableSelectUnit(boolean isEnable) {
        enableSelectUnit = isEnable;
    }

    @Override
    public Dialog onCreateDialog(Bundle saveInstanceState) {
        customView = getActivity().getLayoutInflater().inflate(R.layout.dialog_change_weight, null, false);

        numberPickerForIntegral = (ShineNumberPicker) customView.findViewById(R.id.integral_weight_picker);
        numberPickerForIntegral.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        numberPickerForFractional = (ShineNumberPicker) customView.findViewById(R.id.fractional_weight_picker);
        numberPickerForFractional.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        numberPickerForFractional.setInputTextDir(3);
        // Ranges and labels are set here, before setUserProfileForPicker runs, so that the
        // positions it sets fall inside them.
        initIntegralPicker(viewMode == Constants.UNIT_SYSTEM_US);
        initFractionalPicker();

        unitTextView = (TextView) customView.findViewById(R.id.unit_weight_tv);
        mWeightUnitPicker = (ShineNumberPicker) customView.findViewById(R.id.weight_unit_picker);
        mWeightUnitPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (enableSelectUnit) {
            unitTextView.setVisibility(View.GONE);
            mWeightUnitPicker.setVisibility(View.VISIBLE);
            initWeightUnitPicker();
        } else {
            unitTextView.setVisibility(View.VISIBLE);
            mWeightUnitPicker.setVisibility(View.GONE);
            if (viewMode == Constants.UNIT_SYSTEM_US) {
                unitTextView.setText(getString(R.string.lbs));
            } else {
                unitTextView.setText(getString(R.string.kg));
            }
        }



        setUserProfileForPicker();

        // This stays null when DialogUtils.shouldShowAlert says no alert should be shown, and that
        // null is what this method returns.
        BoundedDialog dialog = null;
        if (DialogUtils.shouldShowAlert(getActivity())) {
            String[] buttons = new String[]{getString(android.R.string.cancel), getString(android.R.string.ok)};
            // Button index 0 is cancel and index 1 is OK, which matches the check in onClick; this
            // fragment is the delegate that receives the clicks.
            dialog = new ShineDialogBuilder(getActivity(), buttons)
                    .setTitle(R.string.alert_set_weight)
                    .setCustomView(customView)
                    .setDelegate(this)
                    .create();
        }
        return dialog;
    }

    private void initWeightUnitPicker() {
        mWeightUnitPicker.setMinValue(UNIT_POUND_INDEX);
        mWeightUnitPicker.setMaxValue(UNIT_KILOGRAM_INDEX);

        mWeightUnitPicker.setDisplayedValues(new String[] {
            getString(R.string.pounds),
            getString(R.string.kilograms)
        });


        mWeightUnitPicker.setOnValueChangedListener(new ShineNumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(ShineNumberPicker picker, int oldVal, int newVal) {
                if(newVal == UNIT_POUND_INDEX) {
                    viewMode = Constants.UNIT_SYSTEM_US;
                    mWeightUnitPicker.setValue(UNIT_POUND_INDEX);
                } else {
                    viewMode = Constants.UNIT_SYSTEM_METRIC;
                    mWeightUnitPicker.setValue(UNIT_KILOGRAM_INDEX);
                }


                // Positions are worked out again from userWeight, so any picker change the user
                // made before switching units is replaced.
                updateNumberPicker();


                picker.requestFocus();
            }
        });

        // The starting position follows viewMode: pounds is index 0 and kilograms is index 1.
        if (viewMode == Constants.UNIT_SYSTEM_US) {
            mWeightUnitPicker.setValue(UNIT_POUND_INDEX);
        } else {
            mWeightUnitPicker.setValue(UNIT_KILOGRAM_INDEX);
        }
    }

    /**
     * Rebuilds the integral range and labels for the current viewMode and relabels the tenths
     * picker, then places both pickers at userWeight; the tenths range stays 0 to 9 as set by
     * initFractionalPicker.
     */
    private void updateNumberPicker() {

        numberPickerForFractional.clear();
        numberPickerForIntegral.clear();

        if(viewMode == Constants.UNIT_SYSTEM_US) {
            numberPickerForIntegral.setMaxValue(NUMBER_OF_COMPONENT_INTEGRAL_LBS -1);
            numberPickerForIntegral.setDisplayedValues(displayedValuesForLbsIntegralPicker());
        } else {
            numberPickerForIntegral.setMaxValue(NUMBER_OF_COMPONENT_INTEGRAL_KG -1);
            numberPickerForIntegral.setDisplayedValues(displayedValuesForKgIntegralPicker());
        }
        numberPickerForFractional.setDisplayedValues(displayedValuesForFractionalPicker());

        setUserProfileForPicker();
    }

    /**
     * Example in pounds: 150.0 gives integral 150 and fractional 0. If the metric conversion gives
     * 68.97, integral is 68 and round(9.7) gives fractional 10, which rolls over to integral 69
     * and fractional 0.
     */
    private void setUserProfileForPicker() {
        float weight = (float) userWeight;
        int minFractional = MIN_FRACTIONAL_LBS_KG;

        int minIntegral = MIN_INTEGRAL_LBS;
        if (viewMode == Constants.UNIT_SYSTEM_METRIC) {
            weight = (float) UnitConverter.convertPoundToKg(weight);
            minIntegral = MIN_INTEGRAL_KG;
        }

        // Rounding to two decimals before truncating turns 150.996 into 151 rather than 150; the
        // difference is then -0.004, and round(-0.04) gives fractional 0.
        int integral = (int) new BigDecimal(weight).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        int fractional = Math.round((weight - integral) * NUMBER_OF_COMPONENT_FRACTIONAL_LBS_KG);
        if (fractional >= NUMBER_OF_COMPONENT_FRACTIONAL_LBS_KG) {
            integral++;
            fractional -= NUMBER_OF_COMPONENT_FRACTIONAL_LBS_KG;
        }

        // Holds what the tenths cannot show; for 68.04 kg this is about 0.04.
        remainder = weight - (integral + fractional / (float) NUMBER_OF_COMPONENT_FRACTIONAL_LBS_KG);

        // Positions are offsets from the minimum, so 150 lbs sits at index 128 and 68 kg at index
        // 58.
        numberPickerForIntegral.setValue(integral - minIntegral);

        numberPickerForFractional.setValue(fractional - minFractional);
    }

    private String[] displayedValuesForLbsIntegralPicker() {
        String[] result = new String[NUMBER_OF_COMPONENT_INTEGRAL_LBS];
        for (int i = 0; i < NUMBER_OF_COMPONENT_INTEGRAL_LBS; i++) {
            result[i] = String.valueOf(i + MIN_INTEGRAL_LBS);
        }
        return result;
    }

    private String[] displayedValuesForKgIntegralPicker() {
        String[] result = new String[NUMBER_OF_COMPONENT_INTEGRAL_KG];
        for (int i = 0; i < NUMBER_OF_COMPONENT_INTEGRAL_KG; i++) {
            result[i] = String.valueOf(i + MIN_INTEGRAL_KG);
        }
        return result;
    }

    /**
     * Builds the labels .0 through .9 for the tenths picker, which both units share.
     */
    private String[] displayedValuesForFractionalPicker() {
        String[] result = new String[NUMBER_OF_COMPONENT_FRACTIONAL_LBS_KG];
        for (int i = 0; i < NUMBER_OF_COMPONENT_FRACTIONAL_LBS_KG; i++) {
            result[i] = "." + String.valueOf(i + MIN_FRACTIONAL_LBS_KG);
        }
        return result;
    }

    /**
     * Picker indexes always start at 0 and the label array supplies the real weights, so the
     * maximum index must be one less than the number of labels.
     */
    private void initIntegralPicker(boolean isLBSMode) {
        if (isLBSMode) {
            numberPickerForIntegral.setMaxValue(NUMBER_OF_COMPONENT_INTEGRAL_LBS -1);
            numberPickerForIntegral.setMinValue(0);
            numberPickerForIntegral.setDisplayedValues(displayedValuesForLbsIntegralPicker());
        } else {
            numberPickerForIntegral.setMaxValue(NUMBER_OF_COMPONENT_INTEGRAL_KG -1);
            numberPickerForIntegral.setMinValue(0);
            numberPickerForIntegral.setDisplayedValues(displayedValuesForKgIntegralPicker());
        }
    }

    private void initFractionalPicker() {
        numberPickerForFractional.setMaxValue(NUMBER_OF_COMPONENT_FRACTIONAL_LBS_KG -1);
        numberPickerForFractional.setMinValue(0);
        numberPickerForFractional.setDisplayedValues(displayedValuesForFractionalPicker());
    }

    @Override
    public void onClick(TextView tv, int index, int tag) {

        // index 1 is the OK button
        if (index == 1) {
            int tempIntegral = numberPickerForIntegral.getValue();
            int tempFractional = numberPickerForFractional.getValue();

            double weight ;
            if (viewMode == Constants.UNIT_SYSTEM_US) {
                // This reverses the offset from setUserProfileForPicker: index 128 with tenths
                // index 5 in pounds gives 128 + 22 + 0.5 = 150.5.
                weight = tempIntegral + MIN_INTEGRAL_LBS + tempFractional /(float) NUMBER_OF_COMPONENT_FRACTIONAL_LBS_KG;
            } else {
                weight = tempIntegral + MIN_INTEGRAL_KG + tempFractional /(float) NUMBER_OF_COMPONENT_FRACTIONAL_LBS_KG;
                // Only the metric branch adds remainder; in pounds the weight is exactly what the
                // pickers show.
                weight += remainder;
            }

            // The listener receives the layout id, the weight in the unit of viewMode, and
            // viewMode itself under unit_mode.
            Bundle bundle=new Bundle();
            bundle.putInt("id_layout", R.layout.dialog_change_weight);
            bundle.putDouble("weight", weight);
            bundle.putInt("unit_mode", viewMode);
            this.listener.pickerDidChanged(bundle);
        }

        // The dialog closes on any button, whether or not OK was pressed.
        this.dismiss();
    }
}
