/*
 * Describes a variant of the first-generation tracker that adds a lap-counting setting to the
 * parent's list, uses a fixed skin and product image whatever the serial number, and always needs
 * a tag-out when tagging. Serial-number validation, device text and linking UI come unchanged from
 * the parent class.
 */
package com.obladex.prometheus.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.FrameAnimationUtil;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.skin.SkinConfig;

public class SpeedoShineDevice extends ShineDevice {

    public SpeedoShineDevice() {
    }

    public SpeedoShineDevice(Pedometer pedometer) {
        super(pedometer);
    }

    @Override
    public boolean supportSettingsElement(SettingsElement element) {
        return element == SettingsElement.LAP_COUNTING || super.supportSettingsElement(element);
    }

    @NonNull
    @Override
    public SkinConfig getSkinConfig() {
        // Skin 14 always leads, followed by 0, so the parent's serial-letter skins are never used.
        return new SkinConfig(new int[]{14, 0}, 0);
    }

    @Override
    public int getImage() {
        return R.drawable.ic_speedo_shine;
    }

    @Override
    public int getScannedDeviceImage(String sn) {
        return getImage();
    }

    @Override
    public String getDeviceTypeName() {
        return "Speedo";
    }

    @NonNull
    @Override
    public ImmutableConfig getImmutableConfig() {
        return new SpeedoShineImmutableConfig();
    }

    @Override
    public boolean needTagOutWhenTagging() {
        return true;
    }

    /**
     * Provides the lap-counting tagging tutorial: frame names from the shine_tagging asset folder
     * over the shared tutorial background. A new config object is created on each call.
     */
    private static class SpeedoShineImmutableConfig extends ImmutableConfig {

        @Override
        public LapCountingTaggingAnimationConfig getLapCountingTaggingAnimationConfig() {
            return new SpeedoShineLapCountingAnimationConfig();
        }

        private static class SpeedoShineLapCountingAnimationConfig extends LapCountingTaggingAnimationConfig {

            @Nullable
            @Override
            public String[] getTaggingAnimationFrames() {
                return FrameAnimationUtil.getAssetNames("sequence/shine_tagging/", 20);
            }

            @Override
            public int getTaggingAnimationBackground() {
                return R.drawable.ic_tutorial_animation_background;
            }
        }
    }

}
