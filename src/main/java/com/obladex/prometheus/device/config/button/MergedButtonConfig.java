package com.obladex.prometheus.device.config.button;

import android.support.annotation.NonNull;
import android.util.SparseIntArray;

import com.obladex.prometheus.link.model.Button;

import java.util.List;

/**
 * Button configuration that is based on a given {@link ButtonConfig} but uses custom mappings instead of the
 * default mappings of the custom mode.
 */
public class MergedButtonConfig extends ButtonConfig {

    private ButtonConfig mBaseButtonConfig;
    private SparseIntArray mCustomMappings;

    /**
     * Construct instance of ButtonConfig.
     *
     * @param baseButtonConfig Configuration to use as base
     * @param customMappings   Button mappings of custom mode
     */
    public MergedButtonConfig(@NonNull ButtonConfig baseButtonConfig,
                              @NonNull List<Button.MappingData> customMappings) {
        mBaseButtonConfig = baseButtonConfig;
        // A later mapping for the same gesture overwrites an earlier one.
        mCustomMappings = new SparseIntArray(customMappings.size());
        for (Button.MappingData mappingData : customMappings) {
            mCustomMappings.put(mappingData.getGesture(), mappingData.getAction());
        }
    }

    @Override
    public boolean isButtonSupported() {
        return mBaseButtonConfig.isButtonSupported();
    }

    @NonNull
    @Override
    public int[] getSupportedModes() {
        return mBaseButtonConfig.getSupportedModes();
    }

    @NonNull
    @Override
    public int[] getSupportedGestures() {
        return mBaseButtonConfig.getSupportedGestures();
    }

    @NonNull
    @Override
    public SparseIntArray getDefaultMappingsForMode(int mode) {
        // 100 is the custom mode
        if (mode == 100) {
            // Returned without cloning, so a caller's changes persist in this instance and show up
            // on later calls.
            return mCustomMappings;
        } else {
            // Every other mode uses the base config's defaults unchanged.
            return mBaseButtonConfig.getDefaultMappingsForMode(mode);
        }
    }
}
