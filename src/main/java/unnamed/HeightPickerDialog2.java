/*
 * Shows a height as two wheel pickers, a whole part and a fractional part, and passes the chosen
 * height to a listener when the second button is pressed. splitHeight turns the incoming height
 * into picker values: metres and hundredths, or feet and inches from a total in inches. The
 * constructor fills the picker ranges and sets those values, and onClick rebuilds a height from
 * them. Changes on the whole-part picker rebuild the fractional picker's range. The residual field
 * carries the metric sub-hundredth part from splitHeight to onClick.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.ShineNumberPicker;

public class HeightPickerDialog2 extends BaseDialog implements
        DialogInterface.OnClickListener, ShineNumberPicker.OnValueChangeListener {

    public HeightSelectedListener listener;
    public ShineNumberPicker integralPicker;
    public ShineNumberPicker fractionalPicker;
    public ShineNumberPicker unitPicker;
    public TextView unitLabel;
    public int unitType;

    public interface HeightSelectedListener {
        void onHeightSelected(double heightSmallestUnit, int unitType);
    }

    /**
     * height is in metres for metric or in total inches for FT_IN, as splitHeight expects. Ranges
     * are filled before setPickerValues so the split values fall inside them.
     */
    public HeightPickerDialog2(Context context, double height, int unitType, HeightSelectedListener listener) {
        super(context);
        setupWindow();
        this.unitType = unitType;
        // Create the contentView which to be displayed
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_change_height, null);

        // Get the reference of the numberPicker in the contentView
        integralPicker = (ShineNumberPicker) view.findViewById(R.id.integral_height_picker);
        fractionalPicker = (ShineNumberPicker) view.findViewById(R.id.fractional_height_picker);
        unitPicker = (ShineNumberPicker) view.findViewById(R.id.height_unit_picker);
        unitLabel = (TextView) view.findViewById(R.id.unit_height_tv);

        // Stops each picker's child views from taking focus, leaving the wheels as the way to
        // change values.
        integralPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        fractionalPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        unitPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Only the whole-part picker reports changes; see onValueChange.
        integralPicker.setOnValueChangedListener(this);


        int[] heightArr = splitHeight(height, unitType);
        // A whole part of 0 selects the fractional range that starts at 1, so a zero total cannot
        // be picked.
        updateFractionPrecision(heightArr[0] == 0 ? true : false);
        if(unitType == UnitMode.FT_IN) {
            // FT_IN offers 0' to 8' and metric offers 0 to 2, with each picker value equal to its
            // label's index.
            fillPicker(integralPicker, 9, 0, 1, "%.0f'");
        } else {
            fillPicker(integralPicker, 3, 0, 1,"%.0f");
        }
        setPickerValues(heightArr[0], heightArr[1]);
        unitLabel.setVisibility(View.VISIBLE);
        unitPicker.setVisibility(View.GONE);
        if(unitType == UnitMode.FT_IN ) {
            unitLabel.setText(this.getContext().getResources().getString(R.string.ft_in));
        } else {
            unitLabel.setText(this.getContext().getResources().getString(R.string.m));
        }

        setView(view);
        setButtons(new String[]{context.getResources().getString(R.string.alert_cancel), context.getResources().getString(R.string.alert_ok)}, this);

        this.listener =listener;

        Logger.logDebug("HeightPickerDialog", "create dialog, height=" + height);
    }

    /**
     * Labels value i with start + i*offset. For example, size 12, start 0 and offset 1 give 0" to
     * 11" on values 0 to 11.
     */
    public final void fillPicker(ShineNumberPicker picker, int size, float start, float offset, String format) {
        String[] intDisplayedValues = new String[size];
        float itr = start;
        for(int i = 0; i< intDisplayedValues.length; i++) {
            intDisplayedValues[i] = String.format(format, itr);
            itr = itr + offset;
        }
        picker.setDisplayedValues(intDisplayedValues);
        picker.setMinValue(0);
        picker.setMaxValue(size - 1);
    }

    /**
     * Leaves out the zero entry: values run from 1 to size-1 and labels start one step above
     * start. For example, metric size 100 gives values 1 to 99 labelled 0.01 to 0.99.
     */
    public final void fillFractionPicker(ShineNumberPicker picker, int size, float start, float offset, String format) {
        int f_size = size - 1;
        picker.setMinValue(1);
        picker.setMaxValue(f_size);
        String[] fractionDisplayedValues = new String[f_size];
        float fractional_itr = start + (unitType == UnitMode.FT_IN ? 1 : 0.01f);
        for(int i = 0; i <f_size; i++) {
            fractionDisplayedValues[i] = String.format(format, fractional_itr);
            fractional_itr = fractional_itr + offset;
        }
        picker.setDisplayedValues(fractionDisplayedValues);
    }

    @Override
    public void onClick(DialogInterface arg0, int which) {
        if(listener == null) return;
        // 1 matches the second label passed to setButtons, the OK text; any other button reports
        // nothing.
        if(which == 1) {
            int integral = integralPicker.getValue();
            int fractional = fractionalPicker.getValue();
            double targetHeight;
            // Example: 5 and 10 give 5*12+10 = 70 inches, while metric 1 and 75 give 1.75 plus
            // residual.
            if(unitType == UnitMode.FT_IN) {
                targetHeight = integral * 1 * 12 + fractional * 1;
            } else {
                targetHeight = integral * 1 + (float) fractional * 0.01f + residual;
            }

            Logger.logDebug("HeightPickerDialog", "set height=" + targetHeight);
            listener.onHeightSelected(targetHeight, unitType);
        }
    }

    @Override
    public void onValueChange(ShineNumberPicker picker, int oldVal, int newVal) {
        // Refills the fractional picker on every whole-part change, using the 1-based range at 0
        // and the full 0-based range otherwise.
        updateFractionPrecision(newVal == 0);
    }

    /**
     * Set only by metric splitHeight; adding it back in onClick lets an unchanged metric height
     * come back close to the value passed in.
     */
    public double residual;

    public final int[] splitHeight( double height, int unitType) {
        int[] ret = new int[2];
        int quotient;
        int reminder;
        if(unitType == UnitMode.METRIC) {
            quotient = (int) height;
            // Rounding can reach 100: 1.999 gives 1 and round(99.9) = 100, which carries to 2 and
            // 0.
            reminder = (int)Math.round((height - quotient) * 100);
            if (reminder == 100) {
                quotient++;
                reminder = 0;
            }
            // For 1.999 the residual is about 1.999 - 2.0 = -0.001.
            residual = height - (double) (quotient + (float)reminder/100f);
        } else {
            // height is in total inches: 70 gives (int)(70/12) = 5 feet and floor(70 % 12) = 10
            // inches, and any fraction of an inch is dropped.
            quotient = (int) (height / 12.0f);
            reminder = (int) Math.floor(height % 12);
        }

        ret[0] = quotient;
        ret[1] = reminder;
        return ret;
    }

    public final void setPickerValues(int integralPart, int fractionalPart) {
        integralPicker.setValue(integralPart + 0 );
        fractionalPicker.setValue(fractionalPart + 0);
    }


    /**
     * isDecimal is true when the whole part is 0.
     */
    public final void updateFractionPrecision(boolean isDecimal) {
        if(isDecimal) {
            if(unitType == UnitMode.FT_IN) {
                fillFractionPicker(fractionalPicker, 12, 0, 1, "%.0f\"");
            } else {
                fillFractionPicker(fractionalPicker,100, 0, 0.01f, "%.2f");
            }
        } else {
            if(unitType == UnitMode.FT_IN) {
                fillPicker(fractionalPicker, 12, 0, 1, "%.0f\"");
            } else {
                fillPicker(fractionalPicker,100, 0, 0.01f, "%.2f");
            }
        }
    }
}
