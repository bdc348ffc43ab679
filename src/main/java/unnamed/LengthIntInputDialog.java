/*
 * Dialog for entering a whole-number length and choosing meter or yard, returning the result as a
 * PoolLengthMeasurement string. newInstance puts the starting value, range and title both into
 * fields and into the argument bundle. onCreateDialog rebuilds those fields from the bundle when
 * the watcher is missing, as happens after the fragment is recreated. The range watcher shows a
 * hint and disables the OK button while the text is out of range. onClick reads the text and the
 * selected unit only when OK is pressed.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.ValidateHelper;
import com.obladex.prometheus.common.widget.ShineDialogBuilder;
import com.obladex.prometheus.model.PoolLengthMeasurement;

public class LengthIntInputDialog extends BaseDialogFragment implements ShineDialogBuilder.OnClickOnShineDialog {

    public EditText inputEdit;
    public TextView hintView;
    public RadioGroup unitGroup;
    public int titleRes;
    public ShineDialogBuilder dialogBuilder;
    public TextWatcher inputWatcher;

    /**
     * intValue and unit start from the parsed initial value and are overwritten from the views
     * when OK is pressed.
     */
    public int intValue;
    // 1 = meter, 2 = yard
    public int unit;
    public String lengthValue;

    public final void findViews() {
        inputEdit = (EditText) contentView.findViewById(R.id.length_int_input_edit);
        hintView = (TextView) contentView.findViewById(R.id.length_int_hint);
        unitGroup = (RadioGroup) contentView.findViewById(R.id.length_unit_radiogroup);

    }

    public final void setLengthValue(String value) {
        lengthValue = value;
    }

    public final void setTitleRes(int res) {
        titleRes = res;
    }

    public final void setInputWatcher(TextWatcher watcher) {
        inputWatcher = watcher;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        contentView = getActivity().getLayoutInflater().inflate(R.layout.input_int_unit, null, false);
        findViews();
        Bundle args = getArguments();
        // A null watcher means the fields set by newInstance are gone, so they are restored from
        // the arguments; min and max must be numeric strings, or parseInt throws.
        if (inputWatcher == null && args != null) {
            setLengthValue(args.getString("init_value"));
            setTitleRes(args.getInt("title_res"));
            setInputWatcher(createRangeWatcher(args.getString("min"), args.getString("max")));
        }
        PoolLengthMeasurement lengthMeasurement = PoolLengthMeasurement.string2LengthModel(lengthValue);
        int oldValue = lengthMeasurement.value;
        int oldUnit = lengthMeasurement.unit;
        intValue = oldValue;
        unit = oldUnit;

        // The text is set before the watcher is attached, so the initial value does not run
        // updateHint, which needs dialogBuilder, and that is only built further down.
        inputEdit.setText(Integer.toString(oldValue));
        inputEdit.setRawInputType(InputType.TYPE_CLASS_PHONE);
        inputEdit.addTextChangedListener(inputWatcher);
        updateUnitSelection();
        final String[] buttons = {getString(android.R.string.cancel),
                getString(android.R.string.ok)};
        dialogBuilder = new ShineDialogBuilder(getActivity(), buttons)
                .setTitle(getString(titleRes))
                .setCustomView(contentView)
                .setDelegate(this);
        return dialogBuilder.create();
    }

    @Override
    public void onClick(TextView clickedBtn, int index, int tag) {
        // Index 1 is OK, the second entry of the buttons array; any other index, cancel included,
        // only dismisses.
        if (index == 1) {
            readInput(unitGroup.getCheckedRadioButtonId());
            Bundle bundle = new Bundle();
            // The result is the measurement's toString, delivered under the key length_with_unit
            // when a listener is set.
            lengthValue = new PoolLengthMeasurement(intValue, unit).toString();
            bundle.putString("length_with_unit", lengthValue);
            if (resultListener != null)
                resultListener.onResult(bundle);
        }
        dismiss();
    }

    public final void updateUnitSelection() {
        int total = unitGroup.getChildCount();
        // Any unit other than 2 selects the meter button, so an unknown unit falls back to meter.
        int curUnit = (unit == 2) ? R.id.length_unit_yard : R.id.length_unit_meter;

        for (int i = 0; i < total; ++i) {
            RadioButton btn = (RadioButton) unitGroup.getChildAt(i);
            btn.setChecked(btn.getId() == curUnit);
        }
    }

    public final void readInput(int checkedId) {
        String intString = inputEdit.getText().toString();
        // parseInt throws on empty or non-numeric text; the range watcher disables OK for such
        // text once the field has been edited.
        intValue = Integer.parseInt(intString);
        if (checkedId == R.id.length_unit_yard) {
            unit = 2;
        } else {
            unit = 1;
        }
    }

    public TextWatcher createRangeWatcher(String min, String max) {
        final int hintMin = Integer.parseInt(min);
        final int hintMax = Integer.parseInt(max);
        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = inputEdit.getText().toString();
                if (ValidateHelper.isValidPositiveInt(input) && !ValidateHelper.isIntExceed(Integer.parseInt(input), hintMin, hintMax)) {
                    updateHint(true, hintMin, hintMax);
                } else {
                    updateHint(false, hintMin, hintMax);
                }
            }
        };
    }

    /**
     * The hint and the OK button (index 1) change together, so the hint is visible exactly when OK
     * is disabled.
     */
    public void updateHint(boolean enabled, int min, int max) {
        if (enabled) {
            hintView.setVisibility(View.INVISIBLE);
            dialogBuilder.setButtonEnabled(1, true);
        } else {
            String hint = getString(R.string.int_input_hint, min, max);
            hintView.setText(hint);
            hintView.setVisibility(View.VISIBLE);
            dialogBuilder.setButtonEnabled(1, false);
        }
    }

    /**
     * Values are set on the instance for the first creation and also saved in the arguments, which
     * are what a recreated fragment reads them from.
     */
    public static LengthIntInputDialog newInstance(DialogResultListener listener, String initValue, String min, String max, int res) {
        LengthIntInputDialog dialog = new LengthIntInputDialog();
        Bundle args = new Bundle();
        args.putString("init_value", initValue);
        args.putString("min", min);
        args.putString("max", max);
        args.putInt("title_res", res);
        dialog.setArguments(args);
        dialog.setLengthValue(initValue);
        dialog.setResultListener(listener);
        dialog.setTitleRes(res);
        dialog.setInputWatcher(dialog.createRangeWatcher(min, max));
        return dialog;
    }
}
