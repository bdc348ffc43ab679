/*
 * Adapts IntDialogFragment to the ValueEditor interface. editValue opens the dialog with the
 * current value, the range's start and end as bounds, and the configured title. On OK, the integer
 * read back from the result bundle goes to the callback, and Cancel never calls it.
 */
package com.obladex.prometheus.ui.home.tagging;

import android.app.FragmentManager;
import android.os.Bundle;

import com.obladex.prometheus.ui.profile.SettingDialogFragment;

public class IntEditor implements ValueEditor<Integer> {

    private FragmentManager mFragmentManager;
    private int mDialogTitleResId;

    public IntEditor(FragmentManager fragmentManager, int dialogTitleResId) {
        this.mFragmentManager = fragmentManager;
        mDialogTitleResId = dialogTitleResId;
    }

    @Override
    public void editValue(Integer currentValue, ValueEditCallback<Integer> callBack, ValueRange<Integer> valueRange) {
        showIntInputEdit(currentValue, callBack, valueRange);
    }

    /**
     * The Integer from editValue is unboxed here, so a null current value throws
     * NullPointerException.
     */
    private void showIntInputEdit(int currentValue, final ValueEditCallback<Integer> callback, ValueRange<Integer> valueRange) {
        IntDialogFragment intInputEditFragment = IntDialogFragment.newInstance(new SettingDialogFragment.PickerChangedListener() {
                @Override
                public void pickerDidChanged(Bundle args) {
                    // The key "unsigned_int" must match the one IntDialogFragment.onClick writes,
                    // or getInt returns 0.
                    int value = args.getInt("unsigned_int");
                    callback.onValueEdit(value);
                }
            }, currentValue, valueRange.getStart(), valueRange.getEnd(), mDialogTitleResId);
        intInputEditFragment.show(mFragmentManager, "uint_edit");
    }
}
