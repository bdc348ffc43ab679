/*
 * Lets the user pick a height as a whole part and a fractional part, in feet and inches or in
 * metres and hundredths, and reports the height on OK. US heights are in inches and metric heights
 * in metres. The constructor splits the incoming height into the two picker positions with
 * getHeightOfPicker, builds the labels for each picker, and shows a fixed unit label in place of
 * the unit picker. Whenever the whole part changes, the fractional picker is rebuilt: without its
 * zero entry if the whole part is zero, and with it otherwise. onClick turns the two positions
 * back into a height and, for metric, adds back the part below 0.01 that the pickers cannot show.
 */
package com.obladex.prometheus.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.Constants;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.widget.ShineNumberPicker;

public class HeightPickerDialog extends EvlariaDialog implements DialogInterface.OnClickListener,
        ShineNumberPicker.OnValueChangeListener {

    public interface OnHeightSetListener {
        /**
         * @param height The height that was set.
         * @param unit   The unit system of the height.
         */
        public void onHeightSet(double height, int unit);
    }

    private ShineNumberPicker mIntegerPicker, mDecimalPicker, mUnitPicker;
    private TextView mUnitTv;
    private OnHeightSetListener mListener;
    private int mUnit;

    private static final String TAG = "HeightPickerDialog";

    private static final int DECIMAL_MINIMUM_VALUE_US        = 0;
    private static final int DECIMAL_INTERVAL_US             = 1;
    /**
     * 12 steps give inch labels 0" to 11".
     */
    private static final int DECIMAL_STEPS_US                = 12;
    private static final int INTEGER_MINIMUM_VALUE           = 0;
    private static final int INTEGRAL_INDEX                  = 0;
    private static final int FRACTIONAL_INDEX                = 1;
    private static final float DECIMAL_MINIMUM_VALUE_METRIC  = 0.0f;
    private static final float DECIMAL_INTERVAL_METRIC       = 0.01f;
    /**
     * 100 steps of 0.01 give labels 0.00 to 0.99.
     */
    private static final int DECIMAL_STEPS_METRIC            = 100;
    private static final String DECIMAL_FORMAT_US            = "%.0f\"";
    private static final String INTEGER_FORMAT_US            = "%.0f'";
    private static final String DECIMAL_FORMAT_METRIC        = "%.2f";
    private static final String INTEGER_FORMAT_METRIC        = "%.0f";
    /**
     * Whole-part ranges are 0' to 8' for US and 0 to 2 for metric.
     */
    private static final int INTEGER_STEPS_US                = 9;
    private static final int INTEGER_STEPS_METRIC            = 3;
    private static final int INTEGER_INTERVAL                = 1;
    private static final int INDEX_OK = 1;
    private static final int PICKER_MINIMUM = 0;
    /**
     * Metric height below the 0.01 step, set by getHeightOfPicker and added back in onClick. It
     * keeps the value from the starting height even if the user moves the pickers.
     */
    private double remainder;

    public HeightPickerDialog(Context context, double height, int mUnit, OnHeightSetListener listener) {
        super(context);
        setNoMessage();
        this.mUnit = mUnit;

        View customView = LayoutInflater.from(context).inflate(R.layout.dialog_change_height, null);
        mIntegerPicker = (ShineNumberPicker) customView.findViewById(R.id.integral_height_picker);
        mDecimalPicker = (ShineNumberPicker) customView.findViewById(R.id.fractional_height_picker);
        mUnitPicker = (ShineNumberPicker) customView.findViewById(R.id.height_unit_picker);
        mUnitTv = (TextView) customView.findViewById(R.id.unit_height_tv);

        mIntegerPicker.setDescendantFocusability(ShineNumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mDecimalPicker.setDescendantFocusability(ShineNumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mUnitPicker.setDescendantFocusability(ShineNumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mIntegerPicker.setOnValueChangedListener(this);
        // ret holds the whole and fractional picker values. For example, 1.75 m gives {1, 75} and
        // 70 inches gives {5, 10}.
        int[] ret = getHeightOfPicker(height, mUnit);
        boolean isIntegerZero;
        if (ret[0] == 0) {
            isIntegerZero = true;
        } else {
            isIntegerZero = false;
        }
        // The fractional picker's range and labels depend on whether the whole part is zero, so
        // they are built from ret before the values are set.
        initDecimalPicker(isIntegerZero);
        if (mUnit == Constants.UNIT_SYSTEM_US) {
            initValuePicker(mIntegerPicker, INTEGER_STEPS_US, INTEGER_MINIMUM_VALUE,
                    INTEGER_INTERVAL, INTEGER_FORMAT_US);
        } else {
            initValuePicker(mIntegerPicker, INTEGER_STEPS_METRIC, INTEGER_MINIMUM_VALUE,
                    INTEGER_INTERVAL, INTEGER_FORMAT_METRIC);
        }
        setHeightToPicker(ret[INTEGRAL_INDEX], ret[FRACTIONAL_INDEX]);
        mUnitTv.setVisibility(View.VISIBLE);
        // The unit is fixed by the constructor argument, so a text label replaces the unit picker.
        mUnitPicker.setVisibility(View.GONE);
        if (mUnit == Constants.UNIT_SYSTEM_US) {
            mUnitTv.setText(getContext().getResources().getString(R.string.ft_in));
        } else {
            mUnitTv.setText(getContext().getResources().getString(R.string.m));
        }

        setCustomView(customView);

        String[] buttonTexts = new String[]{context.getResources().getString(R.string.alert_cancel),
                context.getResources().getString(R.string.alert_ok)};
        // Cancel is index 0 and OK is index 1, matching INDEX_OK.
        setButton(buttonTexts, this);

        mListener = listener;

        MLog.i(TAG, "create dialog, height=" + height);
    }

    /**
     * Formats minimumValue, minimumValue + interval, and so on, steps times, and maps picker
     * positions 0 to steps-1 onto those labels. For example, the US whole part gives 0' to 8'.
     */
    private void initValuePicker(ShineNumberPicker picker, int steps, float minimumValue,
                                 float interval, String format) {
        String[] values = new String[steps];
        float value = minimumValue;
        for (int i = 0; i < steps; i++) {
            values[i] = String.format(format, value);
            value += interval;
        }
        picker.setDisplayedValues(values);
        picker.setMinValue(PICKER_MINIMUM);
        picker.setMaxValue(steps - 1);
    }

    private int[] getHeightOfPicker(double height, int mUnit) {
        int integer, fractional;
        if (mUnit == Constants.UNIT_SYSTEM_METRIC) {
            // Truncates toward zero; for example, 1.756 m gives 1.
            integer = (int) height;

            // precision is 2 of digits
            fractional = (int) Math.round((height - integer) * 100);
            // Rounding can reach 100. For example, 1.996 m gives 99.6, which rounds to 100, so it
            // carries into the whole part as 2 and 0.
            if (fractional == 100) {
                integer++;
                fractional = 0;
            }

            // keep the part below 0.01 so it can be added back when the height is set
            remainder = height - (integer + fractional / 100.0f);
        } else {
            // Splits inches into feet and inches: 70 gives 5 feet and Math.floor(70 % 12) = 10
            // inches. Any fraction of an inch is dropped.
            integer = (int) (height / 12);
            fractional = (int) Math.floor(height % 12);
        }
        return new int[]{integer, fractional};
    }

    /**
     * Both offsets are 0, so each picker value is the part's value directly.
     */
    private void setHeightToPicker(int integer, int fractional){
        mIntegerPicker.setValue(integer + INTEGER_MINIMUM_VALUE);
        mDecimalPicker.setValue(fractional + DECIMAL_MINIMUM_VALUE_US);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mListener != null && which == INDEX_OK) {
            // Positions equal the parts' values. In the zero-free layout the positions run from 1,
            // so position n still means n inches or n hundredths.
            int integer = mIntegerPicker.getValue();
            int fractional = mDecimalPicker.getValue();

            double height;
            if (mUnit == Constants.UNIT_SYSTEM_US) {
                // Converts feet back to inches: 5 and 10 give 5 * 12 + 10 = 70.
                integer = integer * 12;
                height = integer + fractional * DECIMAL_INTERVAL_US;
            } else {
                // For example, 1 and 75 give 1 + 0.75 + remainder.
                height = integer * INTEGER_INTERVAL
                        + fractional * DECIMAL_INTERVAL_METRIC + remainder;
            }
            MLog.i(TAG, "set height=" + height);
            mListener.onHeightSet(height, mUnit);
        }
    }

    @Override
    public void onValueChange(ShineNumberPicker picker, int oldVal, int newVal) {
        // Switches the fractional picker to the zero-free layout when the whole part becomes 0,
        // and back to the full layout when it leaves 0.
        initDecimalPicker(newVal == 0);
    }

    /**
     * With a zero whole part the fractional picker starts at 1, so the pickers cannot produce a
     * height of 0.
     */
    private void initDecimalPicker(boolean isIntegerZero){
        if(isIntegerZero){
            if (mUnit == Constants.UNIT_SYSTEM_US) {
                initValuePickerWithOutZero(mDecimalPicker, DECIMAL_STEPS_US, DECIMAL_MINIMUM_VALUE_US,
                        DECIMAL_INTERVAL_US, DECIMAL_FORMAT_US);
            } else {
                initValuePickerWithOutZero(mDecimalPicker, DECIMAL_STEPS_METRIC, DECIMAL_MINIMUM_VALUE_METRIC,
                        DECIMAL_INTERVAL_METRIC, DECIMAL_FORMAT_METRIC);
            }

        }else{
            if (mUnit == Constants.UNIT_SYSTEM_US) {
                initValuePicker(mDecimalPicker, DECIMAL_STEPS_US, DECIMAL_MINIMUM_VALUE_US,
                        DECIMAL_INTERVAL_US, DECIMAL_FORMAT_US);
            } else {
                initValuePicker(mDecimalPicker, DECIMAL_STEPS_METRIC, DECIMAL_MINIMUM_VALUE_METRIC,
                        DECIMAL_INTERVAL_METRIC, DECIMAL_FORMAT_METRIC);
            }
        }

    }

    private void initValuePickerWithOutZero(ShineNumberPicker picker, int steps, float minimumValue,
                                            float interval, String format) {

        // Drops the zero step. US gets 1" to 11" on positions 1 to 11, and metric gets 0.01 to
        // 0.99 on positions 1 to 99.
        steps = steps - 1;
        picker.setMinValue(1);
        picker.setMaxValue(steps);
        String[] values = new String[steps];
        float value;
        // The first label sits one step above the minimum, and the unit decides the size of that
        // step.
        if (mUnit == Constants.UNIT_SYSTEM_US) {
            value = minimumValue + 1.0f;
        } else {
            value = minimumValue + 0.01f;
        }
        for (int i = 0; i < steps; i++) {
            values[i] = String.format(format, value);
            value += interval;
        }
        picker.setDisplayedValues(values);
    }
}
