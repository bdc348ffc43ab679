/*
 * Shows a weight chooser with one picker for whole units and one for tenths, both offset from a
 * floor of 22 lb or 10 kg by unit type. A fixed unit label sits beside them. The constructor
 * builds the pickers and calls setWeight, which splits the starting weight into picker positions
 * and keeps in residual what tenths cannot show. onClick rebuilds a weight from the positions and
 * passes it, with the unit type, to the listener.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.ShineNumberPicker;

import java.math.BigDecimal;

public class WeightPickerDialog
extends BaseDialog
implements DialogInterface.OnClickListener {
    public ShineNumberPicker fractionalPicker;
    public ShineNumberPicker integralPicker;
    public OnWeightSetListener listener;
    /**
     * The offset left over after rounding to tenths, written by setWeight and added back by
     * onClick only for metric weights.
     */
    public double residual;
    public TextView unitTextView;
    public ShineNumberPicker unitPicker;
    public int unitType;

    public WeightPickerDialog(Context context, double currentWeight, int unitType, OnWeightSetListener listener) {
        super(context);
        this.init();
        this.unitType = unitType;
        View dialogView = LayoutInflater.from((Context)context).inflate(R.layout.dialog_change_weight, null);
        this.integralPicker = (ShineNumberPicker)dialogView.findViewById(R.id.integral_weight_picker);
        this.fractionalPicker = (ShineNumberPicker)dialogView.findViewById(R.id.fractional_weight_picker);
        this.unitPicker = (ShineNumberPicker)dialogView.findViewById(R.id.weight_unit_picker);
        this.unitTextView = (TextView)dialogView.findViewById(R.id.unit_weight_tv);
        this.integralPicker.setDescendantFocusability(393216);
        this.fractionalPicker.setDescendantFocusability(393216);
        this.unitPicker.setDescendantFocusability(393216);
        // Imperial positions 0-1377 show 22 to 1399, metric positions 0-624 show 10 to 634, and
        // the tenths picker shows 0.0 to 0.9 in both.
        if (unitType == LocaleConfig.UNIT_IMPERIAL) {
            this.setupPicker(this.integralPicker, 1378, 22.0f, 1.0f, "%.0f");
            this.setupPicker(this.fractionalPicker, 10, 0.0f, 0.1f, "%.1f");
        } else {
            this.setupPicker(this.integralPicker, 625, 10.0f, 1.0f, "%.0f");
            this.setupPicker(this.fractionalPicker, 10, 0.0f, 0.1f, "%.1f");
        }
        this.setWeight(currentWeight, unitType);
        this.unitTextView.setVisibility(0);
        this.unitPicker.setVisibility(8);
        if (unitType == LocaleConfig.UNIT_IMPERIAL) {
            this.unitTextView.setText(this.getContext().getResources().getString(R.string.lbs));
        } else {
            this.unitTextView.setText(this.getContext().getResources().getString(R.string.kg));
        }
        this.setCustomView(dialogView);
        String[] buttons = new String[]{context.getResources().getString(R.string.alert_cancel), context.getResources().getString(R.string.alert_ok)};
        this.setButtons(buttons, (DialogInterface.OnClickListener)this);
        this.listener = listener;
        Logger.d("WeightPickerDialog", "create dialog, weight=" + currentWeight);
    }

    public final void setupPicker(ShineNumberPicker picker, int range, float minValue, float step, String format) {
        // Position i displays minValue + i * step in the given format, built up by repeated float
        // addition.
        picker.setMinValue(0);
        picker.setMaxValue(range - 1);
        String[] displayValues = new String[range];
        for (int i = 0; i < range; ++i) {
            displayValues[i] = String.format(format, Float.valueOf(minValue));
            minValue += step;
        }
        picker.setDisplayedValues(displayValues);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only which == 1 with a listener set reports a weight; any other value does nothing here.
        if (which == 1 && this.listener != null) {
            int integralPart = this.integralPicker.getValue();
            int fractionalPart = this.fractionalPicker.getValue();
            // Metric example: positions 60 and 4 with residual -0.04 give about 60 + 0.4 - 0.04 +
            // 10 = 70.36. The imperial branch adds only the 22 lb floor, so positions 128 and 5
            // give about 150.5.
            double weight = this.unitType == LocaleConfig.UNIT_IMPERIAL
                    ? integralPart * 1 + fractionalPart * 0.1f + 22.0f
                    : (double)(integralPart * 1 + fractionalPart * 0.1f) + this.residual + 10.0;
            Logger.d("WeightPickerDialog", "set weight:" + weight);
            this.listener.onWeightSet(weight, this.unitType);
        }
    }

    public final void setWeight(double weight, int unitType) {
        // Subtracts the same floor the pickers start from, so that the offset maps directly to
        // picker positions.
        double weightOffset = unitType == LocaleConfig.UNIT_IMPERIAL
                ? weight - 22.0
                : weight - 10.0;
        BigDecimal bigDecimal = new BigDecimal(weightOffset);
        // Rounds to two decimals, then the int cast truncates, so 60.36 gives 60.
        int integralPart = (int)bigDecimal.setScale(2, 4).doubleValue();
        // The remainder rounded to tenths: 0.36 becomes 4.
        int fractionalPart = (int)Math.round((weightOffset - (double)integralPart) * 10.0);
        // Ten tenths carry into the whole units: 0.96 gives integral + 1 and tenths 0.
        if (fractionalPart == 10) {
            integralPart += 1;
            fractionalPart = 0;
        }
        // For 70.36 kg the offset is 60.36 and the pickers show 60.4, so the residual is about
        // -0.04. onClick then returns about 70.36 when nothing is changed.
        double fractionalValue = integralPart + fractionalPart / 10.0f;
        // part of the offset that the two pickers cannot show
        this.residual = weightOffset - fractionalValue;
        this.integralPicker.setValue(integralPart + 0);
        this.fractionalPicker.setValue(fractionalPart + 0);
    }

    public interface OnWeightSetListener {
        void onWeightSet(double weight, int unitType);
    }
}
