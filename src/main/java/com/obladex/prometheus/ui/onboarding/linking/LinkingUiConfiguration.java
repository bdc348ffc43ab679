/*
 * Describes, for one device type, what the linking screens show. Subclasses override the getters
 * to supply resource ids, asset frame-name arrays and flags, and they add tutorial pages to
 * settingList in init. A getter that is not overridden returns 0 or null, meaning there is nothing
 * to show. The exception is getDeviceBigIcon, which throws instead.
 */
package com.obladex.prometheus.ui.onboarding.linking;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.obladex.prometheus.common.utils.FrameAnimationUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class LinkingUiConfiguration {
    /**
     * Tutorial pages, in the order init adds them. getSettingList hands out this same list, so
     * callers share it with the configuration.
     */
    protected List<TutorialSettingConfiguration> settingList;

    public LinkingUiConfiguration() {
        settingList = new ArrayList<>();
        // The constructor runs this after settingList is created but before any subclass field
        // initializers. Overrides may therefore rely only on settingList and static helpers.
        init();
    }

    protected void init() {

    }

    public List<TutorialSettingConfiguration> getSettingList() {
        return settingList;
    }

    public abstract int getTutorialPagesCount();

    public int getDeviceName() {
        return 0;
    }

    @DrawableRes
    public int getDeviceBigIcon() {
        throw new IllegalArgumentException("Not supported.");
    }

    public boolean shouldBigIconAndAnimationCenterInside() {
        return false;
    }

    @StringRes
    public int getPrimaryScanningDescription() {
        return 0;
    }

    @StringRes
    public int getSecondaryScanningDescription() {
        return 0;
    }

    public int getPrimaryScanningVideo() {
        return 0;
    }

    public int getStringDescriptionOfScanningScreen() {
        return 0;
    }

    public int getSecondaryScanningVideo() {
        return 0;
    }

    public String[] getWakeUpAnimationFrames() {
        return null;
    }

    public String[] getSyncingAnimationFrames() {
        return null;
    }

    public String[] getTimeProgressAnimationFrames() {
        return null;
    }

    public int[] getLinkingFinishVideoTitles() {
        return null;
    }

    public int getLinkingFinishVideo() {
        return 0;
    }

    public int getLinkingFinishDescription() {
        return 0;
    }

    public int[] getLinkingFinishVideoDescription() {
        return null;
    }

    public boolean isByPassOneStep() {
        return false;
    }

    /**
     * Delegates to FrameAnimationUtil with a folder prefix and a frame count. Subclasses use it
     * for wake-up, sync, progress and tutorial frame sequences.
     */
    protected static String[] generateAssetNames(final String pathPrefix, final int count) {
        return FrameAnimationUtil.getAssetNames(pathPrefix, count);
    }
}
