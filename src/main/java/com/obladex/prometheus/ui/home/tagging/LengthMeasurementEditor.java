/*
 * ValueEditor for length strings: it opens LengthMeasurementDialogFragment with the old value,
 * using the range's start and end as bounds, and passes the string returned under length_with_unit
 * to the edit callback.
 */
package com.obladex.prometheus.ui.home.tagging;

import android.app.FragmentManager;
import android.os.Bundle;

import com.obladex.prometheus.ui.profile.SettingDialogFragment;

public class LengthMeasurementEditor implements ValueEditor<String> {

    private FragmentManager mFragmentManager;
    private int mDialogTitleResId;

    public LengthMeasurementEditor(FragmentManager fm, int dialogTitleResId) {
        mFragmentManager = fm;
        mDialogTitleResId = dialogTitleResId;
    }

    @Override
    public void editValue(String oldVal, final ValueEditCallback<String> callback, ValueRange<String> range) {
        showIntAndUnitInputEdit(oldVal, callback, range);
    }

    private void showIntAndUnitInputEdit(String oldVal, final ValueEditCallback<String> callback, ValueRange<String> valueRange) {
        // The range ends are handed over as strings and parsed as integers by the dialog, so they
        // must hold integers.
        LengthMeasurementDialogFragment f = LengthMeasurementDialogFragment.newInstance(new
                 SettingDialogFragment.PickerChangedListener() {
                     @Override
                     public void pickerDidChanged(Bundle bundle) {
                         String value = bundle.getString("length_with_unit");
                         callback.onValueEdit(value);
                     }
                 }, oldVal, valueRange.getStart(), valueRange.getEnd(), mDialogTitleResId);
        f.show(mFragmentManager, "int_and_unit_edit");
    }
}
