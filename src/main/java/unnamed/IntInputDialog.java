/*
 * Dialog fragment that asks for one integer between min and max and reports it to a
 * DialogResultListener. newInstance stores the settings and a watcher bound to min and max.
 * onCreateDialog inflates the layout, binds the views, hides the unit group and attaches the
 * watcher. After every edit the watcher validates the text, and updateState shows or hides the
 * range hint and enables or disables the OK button at index 1. Pressing OK parses the text and
 * sends it in a Bundle under "unsigned_int"; either button then dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.ValidateHelper;
import com.obladex.prometheus.common.widget.ShineDialogBuilder;

public class IntInputDialog extends BaseDialogFragment implements ShineDialogBuilder.OnClickOnShineDialog {
    public EditText inputEdit;
    public int titleResId;
    public ShineDialogBuilder dialogBuilder;
    public TextWatcher textWatcher;
    public TextView hintView;
    public RadioGroup unitGroup;
    public int initialValue;

    public static IntInputDialog newInstance(DialogResultListener l, int initialValue, int min, int max, int titleResId) {
        IntInputDialog dialog = new IntInputDialog();
        dialog.setInitialValue(initialValue);
        dialog.setResultListener(l);
        // The watcher is built before any view exists. This works because it reads inputEdit and
        // calls updateState only when the text changes, which is after onCreateDialog has bound
        // the views and built dialogBuilder.
        dialog.setTextWatcher(dialog.createTextWatcher(min, max));
        dialog.setTitleResId(titleResId);
        return dialog;
    }

    public final void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    public final void setInitialValue(int initialValue) {
        this.initialValue = initialValue;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        contentView = this.getActivity().getLayoutInflater().inflate(R.layout.input_int_unit, null, false);
        bindViews();
        unitGroup.setVisibility(View.GONE);
        // The text is set before the watcher is attached, so the initial value never goes through
        // the range check.
        inputEdit.setText(Integer.toString(initialValue));
        inputEdit.setRawInputType(InputType.TYPE_CLASS_PHONE);
        inputEdit.addTextChangedListener(textWatcher);

        // Button order fixes the indices used elsewhere: 0 is cancel and 1 is OK, matching onClick
        // and setButtonEnabled(1, ...).
        String[] buttons = new String[2];
        buttons[0] = getString(android.R.string.cancel);
        buttons[1] = getString(android.R.string.ok);
        dialogBuilder = new ShineDialogBuilder(getActivity(), buttons)
                .setTitle(getString(titleResId))
                .setCustomView(contentView)
                .setDelegate(this);
        return dialogBuilder.create();
    }

    @Override
    public void onClick(TextView textView, int index, int id) {
        if (index == 1) {
            Bundle data = new Bundle();
            // The trimmed text is parsed, so an entry of " 42 " is sent as 42. Text that isn't an
            // int makes parseInt throw NumberFormatException.
            data.putInt("unsigned_int", Integer.parseInt(inputEdit.getText().toString().trim()));
            DialogResultListener listener = this.resultListener;
            if (listener != null) {
                listener.onResult(data);
            }
        }
        // Reached for the cancel button as well, so both buttons close the dialog.
        this.dismiss();
    }

    public final void bindViews() {
        inputEdit = (EditText) contentView.findViewById(R.id.length_int_input_edit);
        hintView = (TextView) contentView.findViewById(R.id.length_int_hint);
        unitGroup = (RadioGroup) contentView.findViewById(R.id.length_unit_radiogroup);
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    public void updateState(boolean valid, int min, int max) {
        if (valid) {
            hintView.setVisibility(View.INVISIBLE);
            dialogBuilder.setButtonEnabled(1, true);
        } else {
            String hint = getString(R.string.int_input_hint, min, max);
            hintView.setText(hint);
            hintView.setVisibility(View.VISIBLE);
            dialogBuilder.setButtonEnabled(1, false);
        }
    }

    public TextWatcher createTextWatcher(int min, int max) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = inputEdit.getText().toString();
                // isValidPositiveInt runs first and && short-circuits, so parseInt is only reached
                // for text it accepted; an empty field, for example, goes straight to the invalid
                // branch.
                boolean isState = ValidateHelper.isValidPositiveInt(text) && !ValidateHelper.isIntExceed(Integer.parseInt(text), min, max);
                updateState(isState, min, max);
            }
        };
    }
}
