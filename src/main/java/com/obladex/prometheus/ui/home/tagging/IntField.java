/*
 * An integer field whose shown text is the plain decimal form of its value, e.g. 72 shows as "72".
 */
package com.obladex.prometheus.ui.home.tagging;

public class IntField extends ValueField<Integer> {

    public IntField(int displayNameResId, int initialValue, int size, ValueEditor<Integer> valueEditor) {
        super(displayNameResId, initialValue, size, valueEditor);
    }

    @Override
    public String getHumanValue() {
        return Integer.toString(getValue());
    }
}
