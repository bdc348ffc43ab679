/*
 * Value field that holds a length string and shows it unchanged.
 */
package com.obladex.prometheus.ui.home.tagging;

import android.support.annotation.StringRes;

public class LengthMeasurementField extends ValueField<String> {

    public LengthMeasurementField(@StringRes int labelResId, String value, int size, ValueEditor<String> editor) {
        super(labelResId, value, size, editor);
    }

    @Override
    public String getHumanValue() {
        return getValue();
    }
}
