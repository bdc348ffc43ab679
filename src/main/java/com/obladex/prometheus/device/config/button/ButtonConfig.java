/*
 * ButtonConfig is the default button configuration: no button support, false for each mode flag,
 * and shared empty arrays and mappings. from(xmlId) builds a configuration from an XML resource by
 * parsing it with ButtonXml and converting the result.
 */
package com.obladex.prometheus.device.config.button;

import android.support.annotation.NonNull;
import android.support.annotation.XmlRes;
import android.util.SparseIntArray;

import com.obladex.prometheus.link.model.Button;

public class ButtonConfig {
    /**
     * The shared empty constants are returned from every call, so callers receive the same
     * instances each time.
     */
    private static final int[] EMPTY_MODES = new int[0];
    private static final int[] EMPTY_GESTURES = new int[0];
    private static final SparseIntArray EMPTY_MAPPINGS = new SparseIntArray(0);
    private static final int[] EMPTY_ACTIONS = new int[0];

    public boolean isButtonSupported() {
        return false;
    }

    public boolean useTapInsteadOfPress() {
        return false;
    }

    public boolean isRealMode() {
        return false;
    }

    public boolean isModeChangeless() {
        return false;
    }

    @NonNull
    public int[] getSupportedModes() {
        return EMPTY_MODES;
    }

    @NonNull
    public int[] getSupportedGestures() {
        return EMPTY_GESTURES;
    }

    @NonNull
    public SparseIntArray getDefaultMappingsForMode(int mode) {
        // The same SparseIntArray is returned for every mode, so a caller that adds entries would
        // change the result for all later callers.
        return EMPTY_MAPPINGS;
    }

    @NonNull
    public Button.MappingContainer getDefaultButtonMappingsForMode(int mode) {
        return null;
    }

    @NonNull
    public Button getDefaultMappingButton() {
        return null;
    }

    @NonNull
    public int[] getExcludedActions(int gesture) {
        return EMPTY_ACTIONS;
    }

    public static ButtonConfig from(@XmlRes int xmlId) {
        // The XML is parsed by ButtonXml.from and turned into a configuration by convert2Config.
        // The concrete type returned depends on that conversion.
        return ButtonXml.from(xmlId).convert2Config();
    }
}
