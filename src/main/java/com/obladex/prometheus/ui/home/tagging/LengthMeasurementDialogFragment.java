/*
 * Dialog that edits a length as an integer plus a unit picked with radio buttons, and returns the
 * result as a string through the picker listener. newInstance stores the starting value, bounds
 * and title both in fields and in the arguments bundle. onCreateDialog reloads them from the
 * arguments, so a recreated fragment keeps them. The starting string is parsed into value and
 * unit, and the text watcher checks each edit against the bounds and turns the OK button on or
 * off. OK reads the edit text and the checked radio button, rebuilds the string with
 * PoolLengthMeasurement and passes it under length_with_unit.
 */
package com.obladex.prometheus.ui.home.tagging;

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
import com.obladex.prometheus.ui.profile.SettingDialogFragment;

public class LengthMeasurementDialogFragment extends SettingDialogFragment implements
        ShineDialogBuilder.OnClickOnShineDialog {

    public static final String TAG = "LengthMeasurementDialogFragment";

    // Mandatory item value
    private String mValue;

    private int mDialogTitleResId;
    private TextWatcher mTextWatcher;
    private ShineDialogBuilder mShineDialogBuilder;
    private EditText mIntEdit;
    private TextView mHintText;
    private RadioGroup mRadioGroup;
    private int mIntValue;
    /**
     * Unit code 2 selects yard; any other code selects meter in the radio group.
     */
    private int mUnitValue;

    /**
     * min and max must be integer strings: createTextWatcher parses them right away and throws
     * NumberFormatException otherwise.
     */
    public static LengthMeasurementDialogFragment newInstance(PickerChangedListener listener, String initVal, String min, String max, int titleResId) {
        LengthMeasurementDialogFragment fragment = new LengthMeasurementDialogFragment();
        fragment.setValue(initVal);
        fragment.checkListener(listener);
        fragment.setDialogTitleResId(titleResId);
        fragment.setTextWatcher(fragment.createTextWatcher(min, max));
        Bundle args = new Bundle();
        args.putString("init_value", initVal);
        args.putString("min_value", min);
        args.putString("max_value", max);
        args.putInt("dialog_title_res_id", titleResId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Values from the arguments overwrite the fields; the listener is not part of the bundle.
        if (args != null) {
            setValue(args.getString("init_value"));
            setDialogTitleResId(args.getInt("dialog_title_res_id"));
            setTextWatcher(createTextWatcher(args.getString("min_value"), args.getString("max_value")));
        }
        customView = getActivity().getLayoutInflater().inflate(R.layout.input_int_unit, null,
                                                               false);
        findViews();

        //parser length string to int and unit value
        PoolLengthMeasurement model = PoolLengthMeasurement.string2LengthModel(mValue);
        mIntValue = model.value;
        mUnitValue = model.unit;

        mIntEdit.setText(Integer.toString(model.value));
        // Shows the phone keypad for entering digits; setRawInputType changes only the input type.
        mIntEdit.setRawInputType(InputType.TYPE_CLASS_PHONE);
        // The watcher is added after setText, so the initial text is not validated and OK starts
        // enabled.
        mIntEdit.addTextChangedListener(mTextWatcher);

        resetSingleRadioButton();
        // Index 0 is cancel and index 1 is OK; onClick and setButtonEnabled rely on this order.
        String[] titles = new String[] { getString(android.R.string.cancel), getString(
                android.R.string.ok) };
        mShineDialogBuilder = new ShineDialogBuilder(getActivity(), titles).setTitle(getString(
                mDialogTitleResId)).setCustomView(customView).setDelegate(this);
        return mShineDialogBuilder.create();
    }

    private void findViews() {
        mIntEdit = (EditText) customView.findViewById(R.id.length_int_input_edit);
        mHintText = (TextView) customView.findViewById(R.id.length_int_hint);
        mRadioGroup = (RadioGroup) customView.findViewById(R.id.length_unit_radiogroup);
    }

    private void setValue(String value) {
        mValue = value;
    }

    private void setDialogTitleResId(int resId) {
        mDialogTitleResId = resId;
    }

    private void setTextWatcher(TextWatcher watcher) {
        mTextWatcher = watcher;
    }

    /**
     * Every button dismisses the dialog; only OK (index 1) reads the input, stores it in mValue
     * and notifies the listener.
     */
    @Override
    public void onClick(TextView view, int index, int tag) {
        if (index == 1) {
            catchEditIntAndUnit(mRadioGroup.getCheckedRadioButtonId());
            Bundle bundle = new Bundle();
            PoolLengthMeasurement model = new PoolLengthMeasurement(mIntValue, mUnitValue);
            String result = model.toString();
            mValue = result;
            bundle.putString("length_with_unit", result);
            if (listener != null) {
                listener.pickerDidChanged(bundle);
            }
        }
        dismiss();
    }

    /**
     * The yard button gives 2; meter, or no checked button (-1), gives 1.
     */
    private void catchEditIntAndUnit(int checkId) {
        mIntValue = Integer.parseInt(mIntEdit.getText().toString());
        switch (checkId) {
            case R.id.length_unit_yard:
                mUnitValue = 2;
                break;
            case R.id.length_unit_meter:
            default:
                mUnitValue = 1;
                break;
        }
    }

    /**
     * Checks only the button for the current unit; each child of the group must be a RadioButton,
     * or the cast fails.
     */
    private void resetSingleRadioButton() {
        int count = mRadioGroup.getChildCount();
        int id = mUnitValue == 2 ? R.id.length_unit_yard : R.id.length_unit_meter;
        for (int i = 0; i < count; ++i) {
            RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(i);
            radioButton.setChecked(radioButton.getId() == id);
        }
    }

    /**
     * Invalid input shows a hint with the bounds and disables OK until the text is valid again.
     */
    public void onValidateInput(boolean isInputValid, int min, int max) {
        if (isInputValid) {
            mHintText.setVisibility(View.INVISIBLE);
            mShineDialogBuilder.setButtonEnabled(1, true);
        } else {
            String hint = getString(R.string.int_input_hint, min, max);
            mHintText.setText(hint);
            mHintText.setVisibility(View.VISIBLE);
            mShineDialogBuilder.setButtonEnabled(1, false);
        }
    }

    public TextWatcher createTextWatcher(String minStr, String maxStr) {
        final int min = Integer.parseInt(minStr);
        final int max = Integer.parseInt(maxStr);
        return new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = mIntEdit.getText().toString();
                // The || short-circuits, so parseInt only runs on text that isValidPositiveInt
                // accepted.
                if (!ValidateHelper.isValidPositiveInt(value) || ValidateHelper.isIntExceed(Integer.parseInt(value),
                                                                      min,
                                                                      max)) {
                    onValidateInput(false, min, max);
                } else {
                    onValidateInput(true, min, max);
                }
            }
        };
    }
}
