/*
 * Base class for picker dialogs that report a chosen value through PickerChangedListener, with
 * shared bundle keys naming each reported value. Subclasses pass the receiving object to
 * checkListener when they are created.
 */
package com.obladex.prometheus.ui.profile;

import android.os.Bundle;

import com.obladex.prometheus.common.wrapper.DialogFragmentWrapper;

public class SettingDialogFragment extends DialogFragmentWrapper {
    public static final String UNSIGNED_INT_KEY = "unsigned_int";
    public static final String LENGTH_WITH_UNIT_KEY = "length_with_unit";
    public static final String SLEEP_GOAL_KEY = "sleep_goal";
    public static final String WEIGHT_KEY = "weight";
    public static final String HEIGHT_KEY = "height";
    public static final String TIME_KEY = "time";
    public static final String DATE_KEY = "date";
    public static final String ID_KEY = "id_layout";
    public static final String UNIT_MODE = "unit_mode";
    public static final String GOAL_LEVEL_KEY = "goal_level";
    public static final String GOAL_LEVEL_DESCRIPTION_KEY = "goal_level_description";
    public static final String GOAL_KEY = "goal";
    protected PickerChangedListener listener;

    /**
     * Stores the object as listener if it implements PickerChangedListener, otherwise throws
     * ClassCastException; a null object throws NullPointerException from toString instead.
     */
    protected void checkListener(Object listenerObject) {
        if (listenerObject instanceof PickerChangedListener) {
            listener = (PickerChangedListener) listenerObject;
        } else {
            throw new ClassCastException(listenerObject.toString()
                    + "must implement PickerChangedListener");
        }
    }

    public interface PickerChangedListener {
        void pickerDidChanged(Bundle bundle);
    }
}
