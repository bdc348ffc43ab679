/*
 * Lets the user pick a height on two wheels, a whole part and a fraction, in feet and inches or in
 * meters and centimeters, and returns it to the listener on OK. The stored height is in inches.
 * getUserProfileForPicker splits it into the two wheel values for the current viewMode, and the
 * init methods size and label the wheels to match. When the whole part is 0 the fraction wheel
 * drops its zero row, so an all-zero height can't be chosen; mIntegralListener keeps that rule
 * while scrolling. An optional unit wheel switches viewMode and rebuilds both wheels from the
 * stored height, and onClick turns the wheel values back into inches or meters.
 */
package com.obladex.prometheus.ui.profile;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.Constants;
import com.obladex.prometheus.common.UnitConverter;
import com.obladex.prometheus.common.utils.DialogUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.widget.BoundedDialog;
import com.obladex.prometheus.common.widget.ShineDialogBuilder;
import com.obladex.prometheus.common.widget.ShineNumberPicker;

public class HeightDialogFragment extends SettingDialogFragment implements ShineDialogBuilder.OnClickOnShineDialog {

    private static final String TAG = "HeightDialogFragment";
    /**
     * Feet wheel has 9 rows starting at 0, so 0 to 8 feet; the inch wheel has 12 rows, 0 to 11
     * inches.
     */
    public static final int MIN_INTEGRAL_FTIN = 0;
    public static final int MIN_FRACTIONAL_FTIN = 0;
    public static final int NUMBER_OF_ROW_INTEGRAL_FTIN = 9;
    public static final int NUMBER_OF_ROW_FRACTIONAL_FTIN = 12;

    /**
     * Meter wheel has 3 rows, 0 to 2; the centimeter wheel has 100 rows, shown as .00 to .99.
     */
    public static final int MIN_INTEGRAL_M = 0;
    public static final int MIN_FRACTIONAL_M = 0;
    public static final int NUMBER_OF_ROW_INTEGRAL_M = 3;
    public static final int NUMBER_OF_ROW_FRACTIONAL_M = 100;

    /**
     * Slots in the two-element array returned by getUserProfileForPicker.
     */
    private static final int INTEGRAL_INDEX = 0;
    private static final int FRACTIONAL_INDEX = 1;

    /**
     * Values of the unit wheel; the label array in initHeightUnitPicker follows the same order.
     */
    private static final int UNIT_FT_INDEX = 0;
    private static final int UNIT_M_INDEX = 1;

    /**
     * Height in inches as given to newInstance. It is kept in a field rather than in the
     * arguments, and every split of the wheels starts from it.
     */
    private double userHeight;
    private ShineNumberPicker numberPickerForIntegral;
    private ShineNumberPicker numberPickerForFractional;

    private TextView unitTextView;
    private ShineNumberPicker mHeightUnitPicker;
    /**
     * Holds Constants.UNIT_SYSTEM_US or UNIT_SYSTEM_METRIC. The unit wheel can change it, and
     * onClick reports it as unit_mode.
     */
    private int viewMode;
    /**
     * Metric only: the part of the meter value lost by rounding to whole centimeters. onClick adds
     * it back, so an unchanged pick returns the input height.
     */
    private double remainder = 0;

    private boolean mEnableSelectUnit = false;

    public static HeightDialogFragment newInstance(Object listener, double height, int viewMode) {
        HeightDialogFragment fragment = new HeightDialogFragment();
        fragment.checkListener(listener);
        fragment.userHeight = height;
        fragment.viewMode = viewMode;
        return fragment;
    }

    /**
     * When true, the unit wheel replaces the fixed unit label; call it before the dialog is
     * created.
     */
    public void setEnableUnitSelect(boolean enabled) {
        mEnableSelectUnit = enabled;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        customView = inflater.inflate(R.layout.dialog_change_height, null, false);
        numberPickerForIntegral = (ShineNumberPicker) customView.findViewById(R.id.integral_height_picker);
        numberPickerForIntegral.setOnValueChangedListener(mIntegralListener);
        numberPickerForIntegral.setDescendantFocusability(ShineNumberPicker.FOCUS_BLOCK_DESCENDANTS); //prevent the keyboard popup automatically

        numberPickerForFractional = (ShineNumberPicker) customView.findViewById(R.id.fractional_height_picker);
        numberPickerForFractional.setDescendantFocusability(ShineNumberPicker.FOCUS_BLOCK_DESCENDANTS); //prevent the keyboard popup automatically
        boolean isIntegralZero;
        mHeightUnitPicker = (ShineNumberPicker) customView.findViewById(R.id.height_unit_picker);
        mHeightUnitPicker.setDescendantFocusability(ShineNumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // The height is split before the fraction wheel is sized, because a whole part of 0
        // selects the variant without a zero row.
        int[] userHeightValues = getUserProfileForPicker();
        isIntegralZero = (userHeightValues[INTEGRAL_INDEX] == 0) ? true : false;
        initIntegralPicker(viewMode == Constants.UNIT_SYSTEM_US);
        if (isIntegralZero) {
            initFractionalPickerWithOutZero(viewMode == Constants.UNIT_SYSTEM_US);
        } else {
            initFractionalPicker(viewMode == Constants.UNIT_SYSTEM_US);
        }

        setUserProfileForPicker(userHeightValues[INTEGRAL_INDEX], userHeightValues[FRACTIONAL_INDEX]); //set to UI

        unitTextView = (TextView) customView.findViewById(R.id.unit_height_tv);
        if (mEnableSelectUnit) {
            unitTextView.setVisibility(View.GONE);
            mHeightUnitPicker.setVisibility(View.VISIBLE);
            initHeightUnitPicker(viewMode == Constants.UNIT_SYSTEM_US);
        } else {
            unitTextView.setVisibility(View.VISIBLE);
            mHeightUnitPicker.setVisibility(View.GONE);
            if (viewMode == Constants.UNIT_SYSTEM_US) {
                unitTextView.setText(getString(R.string.ft_in));
            } else {
                unitTextView.setText(getString(R.string.m));
            }
        }

        // Stays null, and so no dialog is returned, when DialogUtils.shouldShowAlert is false.
        BoundedDialog dialog = null;
        if (DialogUtils.shouldShowAlert(getActivity())) {
            String[] btnTitles = {getString(android.R.string.cancel), getString(android.R.string.ok)};
            dialog = new ShineDialogBuilder(getActivity(), btnTitles)
                    .setTitle(R.string.alert_set_height)
                    .setCustomView(customView)
                    .setDelegate(this)
                    .create();
        }

        return dialog;
    }

    private void initHeightUnitPicker(boolean showInFtInMode) {
        mHeightUnitPicker.setMinValue(UNIT_FT_INDEX);
        mHeightUnitPicker.setMaxValue(UNIT_M_INDEX);
        mHeightUnitPicker.setDisplayedValues(new String[]{getString(R.string.ft_in), getString(R.string.m)});
        mHeightUnitPicker.setOnValueChangedListener(new ShineNumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(ShineNumberPicker picker, int oldVal, int newVal) {
                MLog.d(TAG, "on unit change " + oldVal + " " + newVal);

                // Index 0 means feet and inches; any other index switches to metric.
                if (newVal == UNIT_FT_INDEX) {
                    viewMode = Constants.UNIT_SYSTEM_US;
                } else {
                    viewMode = Constants.UNIT_SYSTEM_METRIC;
                }

                //re-init number of pickers after mHeightUnitPicker change.
                updateNumberPicker(viewMode == Constants.UNIT_SYSTEM_US);
                picker.requestFocus();
            }
        }); // end of value changed listener

        if (showInFtInMode) {
            mHeightUnitPicker.setValue(UNIT_FT_INDEX);
        } else {
            mHeightUnitPicker.setValue(UNIT_M_INDEX);
        }
    }

    /**
     * Splits userHeight into wheel values for viewMode. Metric: if 70 inches converts to 1.778 m,
     * the parts are 1 and round(77.8) = 78, with remainder 1.778 - 1.78 = -0.002. US: 70 inches
     * gives 70 / 12 = 5 feet and floor(70 - 60) = 10 inches; any fractional inch is dropped and
     * not kept in remainder.
     */
    private int[] getUserProfileForPicker() {
        MLog.d(TAG, "getUserProfileForPicker");
        double height = userHeight;
        int integral, fractional;
        int[] resultUserHeight = new int[2];

        if (viewMode == Constants.UNIT_SYSTEM_METRIC) {
            height = UnitConverter.convertInchToMeter(userHeight);
            integral = (int) height;
            fractional = (int) Math.round((height - integral) * 100);
            // Rounding can reach 100. For example, 1.996 m gives round(99.6) = 100, so it is
            // carried into the meters and the wheels get 2 and 0.
            if (fractional == 100) {
                integral++;
                fractional = 0;
            }
            // Uses the same float division as onClick, so the two cancel out when the wheels are
            // left unchanged.
            remainder = height - (integral + ((float) fractional / 100));
        } else { //  (viewMode == Constants.UNIT_SYSTEM_US)
            integral = (int) (height / 12);
            fractional = (int) Math.floor(height - integral * 12);
        }

        resultUserHeight[INTEGRAL_INDEX] = integral;
        resultUserHeight[FRACTIONAL_INDEX] = fractional;
        return resultUserHeight;
    }

    private void setUserProfileForPicker(int userIntegral, int userFractional) {
        MLog.d(TAG, "setUserProfileForPicker");
        if (viewMode == Constants.UNIT_SYSTEM_METRIC) {
            //do nothing
        } else {
            //do nothing
        }

        // The offsets are the ft/in minimums, which are 0 like the metric ones, so the wheel
        // values equal the split parts in both modes.
        numberPickerForIntegral.setValue(userIntegral + MIN_INTEGRAL_FTIN);
        numberPickerForFractional.setValue(userFractional + MIN_FRACTIONAL_FTIN);

    }


    /**
     * Each label array has one entry per wheel value from the minimum to the maximum set in the
     * matching init method.
     */
    private String[] displayedValuesForFTINIntegralPicker() {
        String[] valueSet = new String[NUMBER_OF_ROW_INTEGRAL_FTIN];
        for (int i = 0; i < NUMBER_OF_ROW_INTEGRAL_FTIN; i++) {
            valueSet[i] = String.valueOf(i + MIN_INTEGRAL_FTIN) + "'";
        }
        return valueSet;
    }

    private String[] displayedValuesForMIntegralPicker() {
        String[] valueSet = new String[NUMBER_OF_ROW_INTEGRAL_M];
        for (int i = 0; i < NUMBER_OF_ROW_INTEGRAL_M; i++) {
            valueSet[i] = String.valueOf(i + MIN_INTEGRAL_M);
        }
        return valueSet;
    }

    private String[] displayedValuesForFTINFractionalPicker() {
        String[] valueSet = new String[NUMBER_OF_ROW_FRACTIONAL_FTIN];
        for (int i = 0; i < NUMBER_OF_ROW_FRACTIONAL_FTIN; i++) {
            valueSet[i] = String.valueOf(i + MIN_FRACTIONAL_FTIN) + "\"";
        }
        return valueSet;
    }

    /**
     * Eleven labels, 1 to 11 inches, for a wheel whose minimum is raised to 1.
     */
    private String[] displayedValuesForFTINFractionalPickerWithOutZero() {
        String[] valueSet = new String[NUMBER_OF_ROW_FRACTIONAL_FTIN - 1];
        for (int i = 0; i < NUMBER_OF_ROW_FRACTIONAL_FTIN - 1; i++) {
            valueSet[i] = String.valueOf(i + MIN_FRACTIONAL_FTIN + 1) + "\"";
        }
        return valueSet;
    }


    private String[] displayedValuesForMFractionalPicker() {
        String[] valueSet = new String[NUMBER_OF_ROW_FRACTIONAL_M];
        for (int i = 0; i < NUMBER_OF_ROW_FRACTIONAL_M; i++) {
            // %02d pads single digits, so 5 shows as .05.
            valueSet[i] = String.format(".%02d", i + MIN_FRACTIONAL_M);
        }
        return valueSet;
    }

    /**
     * 99 labels, .01 to .99, for the centimeter wheel with its minimum raised to 1.
     */
    private String[] displayedValuesForMFractionalPickerWithOutZero() {
        String[] valueSet = new String[NUMBER_OF_ROW_FRACTIONAL_M - 1];
        for (int i = 0; i < NUMBER_OF_ROW_FRACTIONAL_M - 1; i++) {
            valueSet[i] = String.format(".%02d", i + MIN_FRACTIONAL_M + 1);
        }
        return valueSet;
    }


    /**
     * Runs when the unit changes. It clears both wheels, sets their ranges and labels, then
     * re-splits userHeight for the new viewMode. Values scrolled before the switch are discarded,
     * because the split starts again from the stored height.
     */
    private void updateNumberPicker(boolean showInFtInMode) {
        numberPickerForIntegral.clear();
        numberPickerForFractional.clear();

        //set to UI
        if (showInFtInMode) {
            numberPickerForIntegral.setMaxValue(NUMBER_OF_ROW_INTEGRAL_FTIN - 1);
            numberPickerForIntegral.setDisplayedValues(displayedValuesForFTINIntegralPicker());
            numberPickerForFractional.setMaxValue(NUMBER_OF_ROW_FRACTIONAL_FTIN - 1);
            numberPickerForFractional.setDisplayedValues(displayedValuesForFTINFractionalPicker());
        } else {//viewMode == UNIT_SYSTEM_METRIC
            numberPickerForIntegral.setMaxValue(NUMBER_OF_ROW_INTEGRAL_M - 1);
            numberPickerForIntegral.setDisplayedValues(displayedValuesForMIntegralPicker());
            numberPickerForFractional.setMaxValue(NUMBER_OF_ROW_FRACTIONAL_M - 1);
            numberPickerForFractional.setDisplayedValues(displayedValuesForMFractionalPicker());
        }
        boolean isIntegralZero;
        int[] userHeightValues = getUserProfileForPicker();
        isIntegralZero = (userHeightValues[INTEGRAL_INDEX] == 0) ? true : false;
        initIntegralPicker(viewMode == Constants.UNIT_SYSTEM_US);
        if (isIntegralZero) {
            initFractionalPickerWithOutZero(viewMode == Constants.UNIT_SYSTEM_US);
        } else {
            initFractionalPicker(viewMode == Constants.UNIT_SYSTEM_US);
        }

        setUserProfileForPicker(userHeightValues[INTEGRAL_INDEX], userHeightValues[FRACTIONAL_INDEX]); //set to UI
    }


    private void initIntegralPicker(boolean showInFtInMode) {
        if (showInFtInMode) {
            numberPickerForIntegral.setMinValue(MIN_INTEGRAL_FTIN);
            numberPickerForIntegral.setMaxValue(NUMBER_OF_ROW_INTEGRAL_FTIN - 1);
            numberPickerForIntegral.setDisplayedValues(displayedValuesForFTINIntegralPicker());
        } else {//viewMode == UNIT_SYSTEM_METRIC
            numberPickerForIntegral.setMinValue(MIN_INTEGRAL_M);
            numberPickerForIntegral.setMaxValue(NUMBER_OF_ROW_INTEGRAL_M - 1);
            numberPickerForIntegral.setDisplayedValues(displayedValuesForMIntegralPicker());
        }
    }

    private void initFractionalPicker(boolean showInFtInMode) {
        if (showInFtInMode) {
            numberPickerForFractional.setDisplayedValues(displayedValuesForFTINFractionalPicker());
            numberPickerForFractional.setMaxValue(NUMBER_OF_ROW_FRACTIONAL_FTIN - 1);
            numberPickerForFractional.setMinValue(MIN_FRACTIONAL_FTIN);
        } else {//viewMode == UNIT_SYSTEM_METRIC
            numberPickerForFractional.setDisplayedValues(displayedValuesForMFractionalPicker());
            numberPickerForFractional.setMaxValue(NUMBER_OF_ROW_FRACTIONAL_M - 1);
            numberPickerForFractional.setMinValue(MIN_FRACTIONAL_M);
        }
    }

    /**
     * Raises the minimum to 1 and keeps the same maximum, so the wheel has one row fewer, which
     * matches the shorter label array.
     */
    private void initFractionalPickerWithOutZero(boolean showInFtInMode) {
        if (showInFtInMode) {
            numberPickerForFractional.setMaxValue(NUMBER_OF_ROW_FRACTIONAL_FTIN - 1);
            numberPickerForFractional.setMinValue(MIN_FRACTIONAL_FTIN + 1);
            numberPickerForFractional.setDisplayedValues(displayedValuesForFTINFractionalPickerWithOutZero());
        } else {//viewMode == UNIT_SYSTEM_METRIC
            numberPickerForFractional.setMaxValue(NUMBER_OF_ROW_FRACTIONAL_M - 1);
            numberPickerForFractional.setMinValue(MIN_FRACTIONAL_M + 1);
            numberPickerForFractional.setDisplayedValues(displayedValuesForMFractionalPickerWithOutZero());
        }
    }


    /**
     * Fires as the whole-part wheel moves. Reaching 0 removes the zero row from the fraction
     * wheel, and leaving 0 restores it.
     */
    ShineNumberPicker.OnValueChangeListener mIntegralListener = new ShineNumberPicker.OnValueChangeListener() {
        public void onValueChange(ShineNumberPicker picker, int oldVal, int newVal) {
            boolean isIntegralZero;
            isIntegralZero = (newVal == 0) ? true : false;
            setFractionalPicker(isIntegralZero);
        }
    };

    private void setFractionalPicker(boolean isIntegralZero) {
        if (isIntegralZero) {
            initFractionalPickerWithOutZero(viewMode == Constants.UNIT_SYSTEM_US);
        } else {
            initFractionalPicker(viewMode == Constants.UNIT_SYSTEM_US);
        }
    }

    @Override
    public void onClick(TextView title, int buttonIndex, int tag) {
        // Index 1 is OK, matching the btnTitles order; Cancel only dismisses.
        if (buttonIndex == 1) {
            int selectedIntegral = numberPickerForIntegral.getValue();
            int selectedFractional = numberPickerForFractional.getValue();
            MLog.d(TAG, "selectedIntegral" + selectedIntegral + " selectedFractional" + selectedFractional);
            double height;
            if (viewMode == Constants.UNIT_SYSTEM_US) {
                // US result is in inches; for example, 5 and 10 give 5 * 12 + 10 = 70.
                height = (selectedIntegral + MIN_INTEGRAL_FTIN) * 12 + (selectedFractional + MIN_FRACTIONAL_FTIN);
            } else { // UNIT_SYSTEM_METRIC
                // Metric result is in meters; for example, 1 and 78 with remainder -0.002 give
                // 1.778. The receiver tells the two units apart by unit_mode.
                height = (selectedIntegral + MIN_INTEGRAL_M) + ((float) (selectedFractional + MIN_FRACTIONAL_M) / 100) + remainder;
            }

            Bundle bundle = new Bundle();
            bundle.putDouble("height", height);
            bundle.putInt("id_layout", R.layout.dialog_change_height);
            bundle.putInt("unit_mode", viewMode);
            listener.pickerDidChanged(bundle);
        }

        dismiss();
    }

}
