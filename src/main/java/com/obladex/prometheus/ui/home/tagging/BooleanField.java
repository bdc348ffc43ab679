/*
 * A value field holding a Boolean, whose display text is the Java string form of the value, "true"
 * or "false".
 */
package com.obladex.prometheus.ui.home.tagging;

public class BooleanField extends ValueField<Boolean> {
    public BooleanField(int labelResId, boolean defaultValue, int valueEditorType) {
        super(labelResId, defaultValue, valueEditorType, new ValueEditor<Boolean>() {
            @Override
            public void editValue(Boolean currentValue, final ValueEditCallback<Boolean> callback, final ValueRange<Boolean> valueRange) {
            }
        });
    }

    @Override
    public String getHumanValue() {
        return Boolean.toString(getValue());
    }
}
