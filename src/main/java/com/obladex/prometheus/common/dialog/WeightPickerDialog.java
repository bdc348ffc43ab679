/*
 * Lets the user pick a body weight from two scrolling columns, one for whole units and one for
 * tenths, with a fixed lbs or kg label beside them. The constructor fills each picker with
 * formatted labels through initValuePicker. It then calls setWeight, which turns the starting
 * weight into row indexes and keeps whatever the rows cannot show. When OK is pressed, onClick
 * turns the two indexes back into a weight and passes it, with the unit, to the
 * OnWeightSetListener. The unit stays fixed for the dialog's life, and the hidden unit picker is
 * never filled.
 */
package com.obladex.prometheus.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.Constants;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.widget.ShineNumberPicker;

import java.math.BigDecimal;

public class WeightPickerDialog extends EvlariaDialog implements DialogInterface.OnClickListener {
    private static final String TAG = "WeightPickerDialog";

    /**
     * Row 0 of every picker; a row index equals the weight minus the unit's lowest whole value, so
     * an index is never the weight itself.
     */
    private static final int PICKER_MINIMUM = 0;
    private static final int DECIMAL_MINIMUM_VALUE_US = 0;
    /**
     * Lowest whole weight per unit: row 0 of the whole-number picker shows 22 lbs, or 10 kg in the
     * metric case.
     */
    private static final int INTEGER_MINIMUM_VALUE_US = 22;
    private static final float DECIMAL_MINIMUM_VALUE_METRIC = 0.0f;
    private static final int INTEGER_MINIMUM_VALUE_METRIC = 10;

    /**
     * Ten rows of tenths, labelled 0.0 through 0.9, for either unit.
     */
    private static final int DECIMAL_STEPS_US = 10;
    /**
     * Row counts of the whole-number picker: US rows run from 22 to 1399 lbs (22 + 1378 - 1), and
     * metric rows from 10 to 634 kg (10 + 625 - 1).
     */
    private static final int INTEGER_STEPS_US = 1378;
    private static final int DECIMAL_STEPS_METRIC = 10;
    private static final int INTEGER_STEPS_METRIC = 625;

    private static final String DECIMAL_FORMAT_US = "%.1f";
    private static final String INTEGER_FORMAT_US = "%.0f";
    private static final String DECIMAL_FORMAT_METRIC = "%.1f";
    private static final String INTEGER_FORMAT_METRIC = "%.0f";
    private static final float DECIMAL_INTERVAL_US = 0.1f;
    private static final float DECIMAL_INTERVAL_METRIC = 0.1f;
    private static final int INTEGER_INTERVAL = 1;
    /**
     * Position of OK in the button array built by the constructor, where Cancel sits at 0.
     */
    private static final int INDEX_OK = 1;

    // Part of the weight finer than the decimal picker's step; added back for metric weights
    private double remainder;

    /**
     * Unit chosen at construction; onClick reads it to pick a formula and hands it back to the
     * listener unchanged.
     */
    private int mUnit;

    private ShineNumberPicker mIntegerPicker;
    private ShineNumberPicker mDecimalPicker;
    private ShineNumberPicker mUnitPicker;
    private TextView mUnitTv;
    
    private OnWeightSetListener mListener;

    public interface OnWeightSetListener {
        void onWeightSet(double weight, int unit);
    }

    public WeightPickerDialog(Context context, double weight, int unit, OnWeightSetListener listener) {
        super(context);
        setNoMessage();
        mUnit = unit;

        LayoutInflater inflater = LayoutInflater.from(context);
        final View customView = inflater.inflate(R.layout.dialog_change_weight, null);

        mIntegerPicker = (ShineNumberPicker) customView.findViewById(R.id.integral_weight_picker);
        mDecimalPicker = (ShineNumberPicker) customView.findViewById(R.id.fractional_weight_picker);
        mUnitPicker = (ShineNumberPicker) customView.findViewById(R.id.weight_unit_picker);
        mUnitTv = (TextView) customView.findViewById(R.id.unit_weight_tv);

        // FOCUS_BLOCK_DESCENDANTS keeps focus off the child views inside each picker.
        mIntegerPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mDecimalPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mUnitPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // Ranges and labels must be set before setWeight below, because setWeight selects rows by
        // index within them.
        if (unit == Constants.UNIT_SYSTEM_US) {
            initValuePicker(mIntegerPicker, INTEGER_STEPS_US, INTEGER_MINIMUM_VALUE_US, INTEGER_INTERVAL, INTEGER_FORMAT_US);
            initValuePicker(mDecimalPicker, DECIMAL_STEPS_US, DECIMAL_MINIMUM_VALUE_US, DECIMAL_INTERVAL_US, DECIMAL_FORMAT_US);
        } else {
            initValuePicker(mIntegerPicker, INTEGER_STEPS_METRIC, INTEGER_MINIMUM_VALUE_METRIC, INTEGER_INTERVAL, INTEGER_FORMAT_METRIC);
            initValuePicker(mDecimalPicker, DECIMAL_STEPS_METRIC, DECIMAL_MINIMUM_VALUE_METRIC, DECIMAL_INTERVAL_METRIC, DECIMAL_FORMAT_METRIC);
        }
        setWeight(weight, unit);

        mUnitTv.setVisibility(View.VISIBLE);
        mUnitPicker.setVisibility(View.GONE);
        
        if (unit == Constants.UNIT_SYSTEM_US) {
            mUnitTv.setText(getContext().getResources().getString(R.string.lbs));
        } else {
            mUnitTv.setText(getContext().getResources().getString(R.string.kg));
        }

        setCustomView(customView);

        String[] buttons = { context.getResources().getString(R.string.alert_cancel), context.getResources().getString(R.string.alert_ok) };
        setButton(buttons, this);

        mListener = listener;

        MLog.i(TAG, "create dialog, weight=" + weight);
    }

    /**
     * Gives a picker rows 0 to steps - 1 and labels row i with defValue + i * intervalValue in the
     * given format, so the tenths picker reads "0.0", "0.1" and so on up to "0.9". The value is
     * summed in float, and the %.1f or %.0f format rounds away the small drift this builds up.
     */
    private void initValuePicker(ShineNumberPicker view, int steps, float defValue, float intervalValue, String format) {
        view.setMinValue(PICKER_MINIMUM);
        view.setMaxValue(steps - 1);
        float value = defValue;
        float interval = intervalValue;
        String[] rightPerValue = new String[steps];
        for (int i = 0; i < steps; i++) {
            rightPerValue[i] = String.format(format, value);
            value += interval;
        }
        view.setDisplayedValues(rightPerValue);        
    }

    /**
     * Splits the weight, less the unit's lowest whole value, into a whole-number row and a tenths
     * row. Rounding to two places only decides the whole part, so 60.996 counts as 61. The tenths
     * come from rounding what is left, and a result of 10 carries into the whole part. For
     * example, metric 70.96 kg gives a value of 60.96 and a whole part of 60; the tenths
     * round(9.6) = 10 carry, giving whole 61, tenths 0 and a remainder of about -0.04.
     */
    private void setWeight(double userWeight, int unit) {
        double value = 0;
        if (unit == Constants.UNIT_SYSTEM_US) {
            value = userWeight - INTEGER_MINIMUM_VALUE_US;
        } else {
            value = userWeight - INTEGER_MINIMUM_VALUE_METRIC;
        }
        BigDecimal b = new BigDecimal(value);
        int integer = (int) b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        int decimal = (int) Math.round((value - integer) * 10);
        if (decimal >= 10) {
            integer += 1;
            decimal -= 10;
        }
        // Keeps whatever the rows cannot show, which can be negative. onClick adds it back only
        // for metric, so an untouched metric dialog returns about the weight it was given. A US
        // weight comes back at the tenth the rows show.
        remainder = value - (integer + decimal / 10f);

        mIntegerPicker.setValue(integer + PICKER_MINIMUM);
        mDecimalPicker.setValue(decimal + PICKER_MINIMUM);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Only the OK index acts; Cancel and any other index fall to the default, and the listener
        // is not called.
        switch (which) {
        case INDEX_OK:
            if (mListener != null) {
                int integer = mIntegerPicker.getValue();
                int decimal = mDecimalPicker.getValue();
                double pickerWeight = 0;
                if (mUnit == Constants.UNIT_SYSTEM_US) {
                    // Rebuilds the weight from the rows. For example, whole row 60 and tenths row
                    // 3 give 60 + 0.3 + 22 = 82.3 lbs.
                    pickerWeight = integer * INTEGER_INTERVAL + decimal * DECIMAL_INTERVAL_US + INTEGER_MINIMUM_VALUE_US;
                } else {
                    pickerWeight = integer * INTEGER_INTERVAL + decimal * DECIMAL_INTERVAL_METRIC + remainder + INTEGER_MINIMUM_VALUE_METRIC;
                }
                MLog.i(TAG, "set weight:" + pickerWeight);
                mListener.onWeightSet(pickerWeight, mUnit);
            }
            break;
        default:
            break;
        }
    }

}
