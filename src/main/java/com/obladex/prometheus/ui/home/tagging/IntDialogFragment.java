/*
 * Shows a dialog for typing an integer within a minimum and a maximum and passes the confirmed
 * value to a PickerChangedListener. newInstance stores the current value, title and bounds both in
 * fields and in the argument bundle, and onCreateDialog reloads them from the arguments. It then
 * inflates the layout, finds its views, fills them and builds the dialog, in that order, since
 * each step uses what the one before it set. A text watcher checks every edit against the bounds
 * and toggles the OK button and hint text.
 */
package com.obladex.prometheus.ui.home.tagging;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.ValidateHelper;
import com.obladex.prometheus.common.widget.ShineDialogBuilder;
import com.obladex.prometheus.ui.profile.SettingDialogFragment;

public class IntDialogFragment extends SettingDialogFragment implements
        ShineDialogBuilder.OnClickOnShineDialog {
    public static final String TAG = IntDialogFragment.class.getSimpleName();
    private EditText mIntEdit;
    private TextView mHintText;
    private RadioGroup mRadioGroup;
    private int mValue;
    private TextWatcher mTextWatcher;
    private ShineDialogBuilder mShineDialogBuilder;
    private int mDialogTitleResId;

    public static IntDialogFragment newInstance(PickerChangedListener listener, int currValue, int minValue, int maxValue, int dialogTitleResId) {
        IntDialogFragment frag = new IntDialogFragment();
        frag.setIntValue(currValue);
        frag.checkListener(listener);
        frag.setTextWatcher(frag.createTextWatcher(minValue, maxValue));
        frag.setDialogTitleResId(dialogTitleResId);
        // The values are also kept in the arguments so they survive the fragment being recreated
        // by the framework, when the fields set above would be empty.
        Bundle args = new Bundle();
        args.putInt("curr_value", currValue);
        args.putInt("min_value", minValue);
        args.putInt("max_value", maxValue);
        args.putInt("dialog_title_res_id", dialogTitleResId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            setIntValue(args.getInt("curr_value"));
            setDialogTitleResId(args.getInt("dialog_title_res_id"));
            setTextWatcher(createTextWatcher(args.getInt("min_value"), args.getInt("max_value")));
        }
        gatherCustomView();
        findViews();
        initFieldsValue();
        createCustomDialog();
        return mShineDialogBuilder.create();
    }

    private void gatherCustomView() {
        customView = getActivity().getLayoutInflater().inflate(R.layout.input_int_unit, null, false);
    }

    private void initFieldsValue() {
        // The shared layout holds a unit radio group, which is hidden because this dialog enters a
        // bare integer.
        mRadioGroup.setVisibility(View.GONE);
        mIntEdit.setText(Integer.toString(mValue));
        mIntEdit.setRawInputType(Configuration.KEYBOARD_12KEY);
        // The watcher is attached after setText, so the initial value is not validated; the hint
        // and OK button keep their layout state until the first edit.
        mIntEdit.addTextChangedListener(mTextWatcher);
    }

    private void createCustomDialog() {
        // Button order matters: index 0 is Cancel and index 1 is OK, which onClick and
        // setButtonEnabled(1, ...) rely on.
        String[] items = {
                getString(android.R.string.cancel),
                getString(android.R.string.ok), };

        mShineDialogBuilder = new ShineDialogBuilder(getActivity(), items)
                .setTitle(getString(mDialogTitleResId))
                .setCustomView(customView)
                .setDelegate(this);
    }

    private void findViews() {
        mIntEdit = (EditText) customView.findViewById(R.id.length_int_input_edit);
        mHintText = (TextView) customView.findViewById(R.id.length_int_hint);
        mRadioGroup = (RadioGroup) customView.findViewById(R.id.length_unit_radiogroup);
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        mTextWatcher = textWatcher;
    }

    private void setIntValue(int value) {
        mValue = value;
    }

    private void setDialogTitleResId(int strResId) {
        this.mDialogTitleResId = strResId;
    }

    @Override
    public void onClick(TextView textView, int row, int tag) {
        // Row 1 is OK, which the watcher disables whenever it last found the text invalid, so
        // parseInt runs on text that passed validation or on the untouched initial value.
        if (row == 1) {
            // Only store the value when click OK button.
            Bundle args = new Bundle();
            args.putInt("unsigned_int", Integer.parseInt(mIntEdit.getText()
                    .toString().trim()));

            if (listener != null) {
                listener.pickerDidChanged(args);
            }
        }
        // Both buttons close the dialog, but Cancel does so without notifying the listener.
        dismiss();
    }

    /**
     * This function will be called every time when user input an value.
     */
    public void onValidateInput(boolean validateSuccessed, int minValue, int maxValue) {
        // Valid input hides the hint while keeping its space (INVISIBLE) and enables OK; invalid
        // input shows a hint filled with both bounds and disables OK.
        if (validateSuccessed) {
            mHintText.setVisibility(View.INVISIBLE);
            mShineDialogBuilder.setButtonEnabled(1, true);
        } else {
            mHintText.setText(getString(R.string.int_input_hint, minValue, maxValue));
            mHintText.setVisibility(View.VISIBLE);
            mShineDialogBuilder.setButtonEnabled(1, false);
        }
    }

    public TextWatcher createTextWatcher(int minValue, int maxValue) {
        // The bounds are held in final locals so the anonymous watcher can capture them.
        final int minimumValue = minValue;
        final int maximumValue = maxValue;

        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isValid = false;
                String value = mIntEdit.getText().toString();
                // isValidPositiveInt is checked first, so thanks to short-circuiting parseInt only
                // runs on text it accepted and cannot throw on empty or non-numeric input.
                if (ValidateHelper.isValidPositiveInt(value) &&
                        !ValidateHelper.isIntExceed(Integer.parseInt(value), minimumValue, maximumValue)) {
                    isValid = true;
                }
                onValidateInput(isValid, minimumValue, maximumValue);
            }
        };
    }
}
