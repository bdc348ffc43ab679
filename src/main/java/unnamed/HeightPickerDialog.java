/*
 * Shows a dialog with two number pickers for a height, an integral part and a fractional part.
 * Their ranges and labels depend on unitMode: LocaleConfig.sequence gives foot and inch labels,
 * and any other mode gives 0 to 2 and hundredths. toPickerValues splits the stored height into
 * picker values, the range setters shape the pickers, and onClick joins the chosen values back
 * into a height sent through callback. An optional unit picker switches unitMode and rebuilds both
 * pickers.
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

public class HeightPickerDialog extends BaseDialogFragment implements ShineDialogBuilder.OnClickOnShineDialog {
    public ShineNumberPicker fractionalPicker;
    public ShineNumberPicker integralPicker;
    public TextView unitLabel;
    public double height;
    public int unitMode;
    /**
     * The gap between the TimeUtils.toFeet value and what two decimals can show. onClick adds it
     * back, so confirming an unchanged selection returns the same height. It stays 0 in the other
     * mode.
     */
    public double fractionalRemainder = 0;
    public ShineNumberPicker unitPicker;
    /**
     * Read only in onCreateDialog, so setUnitPickerVisible must be called before the dialog is
     * created.
     */
    public boolean showUnitPicker = false;

    /**
     * Keeps the height exactly as given, together with the unit mode that says how to split it.
     */
    public static HeightPickerDialog newInstance(Object target, double height, int unitMode) {
        HeightPickerDialog fragment = new HeightPickerDialog();
        fragment.setTarget(target);
        fragment.height = height;
        fragment.unitMode = unitMode;
        return fragment;
    }

    /**
     * Moving the integral picker to or away from zero swaps the fractional picker between its
     * 1-based and 0-based range.
     */
    public ShineNumberPicker.OnValueChangeListener integralChangeListener = new ShineNumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(ShineNumberPicker picker, int oldVal, int newVal) {
            // A zero integral part makes the fractional picker start at one
            boolean isFtInUnit = newVal == 0;

            handleUnitChange(isFtInUnit);
        }
    };

    /**
     * After clearing, it sets each picker's max and labels. It then recomputes the values from
     * this.height under the current unitMode, not from the previous selection.
     */
    public final void rebuildPickers(boolean isFtInUnit){
        integralPicker.clear();
        fractionalPicker.clear();

        if (isFtInUnit) {
            integralPicker.setMaxValue(8);
            integralPicker.setDisplayedValues(buildFootLabels());

            fractionalPicker.setMaxValue(11);
            fractionalPicker.setDisplayedValues(buildZeroBasedInchLabels());
        } else {
            integralPicker.setMaxValue(2);
            integralPicker.setDisplayedValues(buildSmallIntegerLabels());

            fractionalPicker.setMaxValue(99);
            fractionalPicker.setDisplayedValues(buildHundredthLabels());
        }
        int[] preparedValues = toPickerValues();
        // A zero integral part selects the 1-based fractional range, so the pair can never be 0
        // and 0. For example, height 8 in the ft/in mode gives [0, 8], and the inch picker spans 1
        // to 11.
        boolean zeroBasedInteger = preparedValues[0] == 0;

        setIntegralRange(unitMode == LocaleConfig.sequence);
        if (zeroBasedInteger) {
            setFractionalRange(unitMode == LocaleConfig.sequence);
        } else {
            setFractionalRangeZeroBased(unitMode == LocaleConfig.sequence);
        }

        setPickerValues(preparedValues[0], preparedValues[1]);
    }

    /**
     * integralChangeListener passes newVal == 0 here. That flag picks the 1-based or 0-based
     * range, while unitMode picks inch or hundredth labels.
     */
    public final void handleUnitChange(boolean isFtInUnit) {
        if (isFtInUnit) {
            setFractionalRange(unitMode == LocaleConfig.sequence);
        } else {
            setFractionalRangeZeroBased(unitMode == LocaleConfig.sequence);
        }
    }

    /**
     * Values go to the pickers with no offset, so the ranges must already be set to hold them.
     */
    public final void setPickerValues(int integral, int fractional) {
        RemoteLogger.logInfo("HeightDialogFragment", "setUserProfileForPicker");
        boolean isMetric = (unitMode == LocaleConfig.version);
        int integralOffset;

        {
            integralOffset = 0;
        }
        integralPicker.setValue(integral + integralOffset);
        fractionalPicker.setValue(fractional + 0);
    }

    /**
     * Returns [integral, fractional]. Outside LocaleConfig.version the height is split by twelve,
     * so 70 gives 5 and floor(70 - 60) = 10. Otherwise the TimeUtils.toFeet result is rounded to
     * two decimals, and a round-up to 100 carries: 1.996 gives 1 and 100, then 2 and 0, leaving
     * -0.004 in fractionalRemainder.
     */
    public final int[] toPickerValues() {
        RemoteLogger.logInfo("HeightDialogFragment", "getUserProfileForPicker");

        double height = this.height;
        int integral;
        int fractional;

        int[] result = new int[2];

        if (unitMode != LocaleConfig.version) {

            integral = (int) (height / 12);
            int floor = (int) Math.floor(height - integral * 12);
            fractional = floor;
        } else {
            double totalCm = TimeUtils.toFeet(height);
            integral = (int) totalCm;
            fractional = (int) Math.round(100 * (totalCm - integral));
            if (fractional == 100) {
                integral += 1;
                fractional = 0;
            }
            fractionalRemainder = totalCm - (integral + ((float) fractional) / 100);
        }

        result[0] = integral;
        result[1] = fractional;
        
        return result;
    }

    /**
     * One label per value: 0 to 8 with labels 0' to 8', or 0 to 2 with labels 0 to 2.
     */
    public final void setIntegralRange(boolean isFtInUnit) {
        if (isFtInUnit) {
            integralPicker.setMinValue(0);
            integralPicker.setMaxValue(8);
            integralPicker.setDisplayedValues(buildFootLabels());
        } else {
            integralPicker.setMinValue(0);
            integralPicker.setMaxValue(2);
            integralPicker.setDisplayedValues(buildSmallIntegerLabels());
        }
    }

    /**
     * Used when the integral part is zero: eleven labels 1" to 11" for 1 to 11, or ninety-nine
     * labels .01 to .99 for 1 to 99.
     */
    public final void setFractionalRange(boolean isFtInUnit) {
        if (isFtInUnit) {
            fractionalPicker.setMaxValue(11);
            fractionalPicker.setMinValue(1);
            fractionalPicker.setDisplayedValues(buildInchLabels());
        } else {
            fractionalPicker.setMaxValue(99);
            fractionalPicker.setMinValue(1);
            fractionalPicker.setDisplayedValues(buildFractionalLabels());
        }
    }

    /**
     * Twelve labels for 0 to 11, or a hundred labels .00 to .99 for 0 to 99. The labels are set
     * before max and min here.
     */
    public final void setFractionalRangeZeroBased(boolean isFtInUnit) {
        if (isFtInUnit) {
            fractionalPicker.setDisplayedValues(buildZeroBasedInchLabels());
            fractionalPicker.setMaxValue(11);
            fractionalPicker.setMinValue(0);
        } else {
            fractionalPicker.setDisplayedValues(buildHundredthLabels());
            fractionalPicker.setMaxValue(99);
            fractionalPicker.setMinValue(0);
        }
    }

    public final String[] buildFractionalLabels() {
        String[] result = new String[99];
        for (int i = 0; i < result.length; ++i) {
            result[i] = String.format(".%02d", 0 + i + 1);
        }

        return result;
    }

    public final String[] buildInchLabels() {
        String[] result = new String[11];
        for (int i = 0; i < result.length; ++i) {
            result[i] = String.valueOf(0 + i + 1) + '"';
        }

        return result;
    }

    public final String[] buildSmallIntegerLabels() {
        String[] result = new String[3];
        for (int i = 0; i < result.length; ++i) {
            result[i] = String.valueOf(0 + i);
        }

        return result;
    }

    public final String[] buildFootLabels() {
        String[] result = new String[9];
        for (int i = 0; i < result.length; ++i) {
            result[i] = String.valueOf(0 + i) + '\'';
        }

        return result;
    }

    public final String[] buildHundredthLabels() {
        String[] result = new String[100];
        for (int i = 0; i < result.length; ++i) {
            result[i] = String.format(".%02d", 0 + i);
        }

        return result;
    }

    public final String[] buildZeroBasedInchLabels() {
        String[] result = new String[12];
        for (int i = 0; i < result.length; ++i) {
            result[i] = String.valueOf(0 + i) + '"';
        }

        return result;
    }

    /**
     * Only type 1 builds a result, but every click dismisses the dialog. In the ft/in mode, 5 and
     * 10 become 5 * 12 + 10 = 70. Otherwise the result is integral + fractional / 100 +
     * fractionalRemainder, so 2 and 0 with -0.004 give back 1.996.
     */
    @Override
    public void onClick(TextView tv, int type, int which) {
        if (type == 1) {
            int selectedIntegral = integralPicker.getValue();
            int selectedFractional = fractionalPicker.getValue();

            RemoteLogger.logInfo("HeightDialogFragment", "selectedIntegral" + selectedIntegral + " selectedFractional" + selectedFractional);

            selectedIntegral += 0;
            selectedFractional += 0;

            double result;

            if (unitMode == LocaleConfig.sequence) {
                int totalInches = (selectedIntegral * 12) + selectedFractional;
                result = totalInches;
            } else {
                result = selectedIntegral + ((float) selectedFractional) / 100 + fractionalRemainder;
            }

            // The bundle carries the current unitMode, since the unit picker may have changed it
            // after newInstance.
            Bundle data = new Bundle();
            data.putDouble("height", result);
            data.putInt("id_layout", R.layout.dialog_change_height);
            data.putInt("unit_mode", unitMode);
            callback.onResult(data);
        }
        dismiss();

    }

    public void setUnitPickerVisible(boolean visible) {
        showUnitPicker = visible;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_change_height, null, false);
        integralPicker = (ShineNumberPicker) dialogView.findViewById(R.id.integral_height_picker);
        integralPicker.setOnValueChangedListener(integralChangeListener);

        // prevent keyboard popup
        integralPicker.setDescendantFocusability(
                ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        fractionalPicker = (ShineNumberPicker) dialogView.findViewById(R.id.fractional_height_picker);

        fractionalPicker.setDescendantFocusability(
                ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        unitPicker = (ShineNumberPicker) dialogView.findViewById(R.id.height_unit_picker);
        unitPicker.setDescendantFocusability(
                ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // The same range and value setup as rebuildPickers, without clearing, run once at
        // creation.
        int[] preparedValues = toPickerValues();
        boolean zeroBasedInteger = preparedValues[0] == 0;

        setIntegralRange(unitMode == LocaleConfig.sequence);
        if (zeroBasedInteger) {
            setFractionalRange(unitMode == LocaleConfig.sequence);
        } else {
            setFractionalRangeZeroBased(unitMode == LocaleConfig.sequence);
        }

        setPickerValues(preparedValues[0], preparedValues[1]);

        unitLabel = (TextView) dialogView.findViewById(R.id.unit_height_tv);

        // Either the unit picker or a fixed label is shown, never both, and the label text follows
        // unitMode.
        if (showUnitPicker) {
            unitLabel.setVisibility(View.GONE);
            unitPicker.setVisibility(View.VISIBLE);
            setupUnitPicker(unitMode == LocaleConfig.sequence);
        } else {
            unitLabel.setVisibility(View.VISIBLE);
            unitPicker.setVisibility(View.GONE);

            if (unitMode == LocaleConfig.sequence) {
                unitLabel.setText(getString(R.string.ft_in));
            } else {
                unitLabel.setText(getString(R.string.m));
            }
        }

        // Returns null without a dialog when the activity isn't ready, even though the views above
        // are already set up.
        if (!DeviceSyncController.isActivityReady(getActivity())) return null;
        final String[] buttons = {getString(android.R.string.cancel),
                getString(android.R.string.ok)};
        ShineDialogBuilder shineDialog = new ShineDialogBuilder(getActivity(), buttons)
                .setTitle(R.string.alert_set_height)
                .setCustomView(dialogView)
                .setDelegate(this);

        return shineDialog.create();
    }

    /**
     * Position 0 stands for LocaleConfig.sequence and 1 for LocaleConfig.version. Changing it
     * rewrites unitMode and rebuilds both pickers from the stored height.
     */
    public final void setupUnitPicker(boolean isFtInUnit) {
        unitPicker.setMinValue(0);
        unitPicker.setMaxValue(1);
        unitPicker.setDisplayedValues(new String[] {getString(R.string.ft_in), getString(R.string.m)});
        unitPicker.setOnValueChangedListener(new ShineNumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(ShineNumberPicker picker, int oldVal, int newVal) {
                RemoteLogger.logInfo("HeightDialogFragment", "on unit change " + oldVal + ' ' +  newVal);
                if (newVal == 0) {
                    unitMode = LocaleConfig.sequence;
                } else {
                    unitMode = LocaleConfig.version;
                }

                rebuildPickers(unitMode == LocaleConfig.sequence);

                picker.requestFocus();
            }
        });

        // The initial position mirrors the unit mode passed in.
        if (isFtInUnit) {
            unitPicker.setValue(0);
        } else {
            unitPicker.setValue(1);
        }
    }
}
