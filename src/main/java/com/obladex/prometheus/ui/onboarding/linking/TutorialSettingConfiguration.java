/*
 * Holds one tutorial page's resources (title, background pair, description, animation background
 * and frames, video) and its optional setting switch (shown flag, type, descriptions, initial
 * checked state). Instances are built through the nested Builder, which gathers values by chained
 * calls and copies them into a new object on create.
 */
package com.obladex.prometheus.ui.onboarding.linking;

public class TutorialSettingConfiguration {
    /**
     * Integer fields hold resource ids; any field the builder never set keeps Java's default of 0,
     * null or false.
     */
    public int mTutorialTitle;
    /**
     * The configurations shown here pass two drawables, a photo and its blurred version.
     */
    public int[] mTutorialBackground;
    public int mTutorialDescription;
    public int mTutorialAnimationBackground;
    public String[] mTutorialAnimationFrame;
    public int mTutorialVideo;

    /**
     * When false, the page shows no switch, and the setting fields below may stay at their
     * defaults.
     */
    public boolean mIsShowSetting;
    public int mSettingType;
    /**
     * Configurations that show a switch pass two strings, the enable text followed by the disable
     * text.
     */
    public int[] mSettingDescription;
    public boolean mSettingIsChecked;

    public int getTutorialTitle() {
        return mTutorialTitle;
    }

    public int[] getTutorialBackground() {
        return mTutorialBackground;
    }

    public int getTutorialDescription() {
        return mTutorialDescription;
    }

    public int getTutorialAnimationBackground() {
        return mTutorialAnimationBackground;
    }

    public String[] getTutorialAnimationFrame() {
        return mTutorialAnimationFrame;
    }

    public int getTutorialVideo() {
        return mTutorialVideo;
    }

    public boolean getIsShowSetting() {
        return mIsShowSetting;
    }

    public int getSettingType() {
        return mSettingType;
    }

    public int[] getSettingDescription() {
        return mSettingDescription;
    }

    public boolean getSettingIsChecked() {
        return mSettingIsChecked;
    }

    /**
     * Every setter returns this, so a page is described in one chain that ends with create.
     */
    public static class Builder {
        private int mTutorialTitle;
        private int[] mTutorialBackground;
        private int mTutorialDescription;
        private int mTutorialAnimationBackground;
        private String[] mTutorialAnimationFrame;
        private int mTutorialVideo;

        public boolean mIsShowSetting;
        public int mSettingType;
        public int[] mSettingDescription;
        public boolean mSettingIsChecked;

        public Builder() {
        }

        public Builder tutorialTitle(int val) {
            mTutorialTitle = val;
            return this;
        }

        public Builder tutorialBackground(int[] val) {
            mTutorialBackground = val;
            return this;
        }

        public Builder tutorialDescription(int val) {
            mTutorialDescription = val;
            return this;
        }

        public Builder tutorialAnimationBackground(int val) {
            mTutorialAnimationBackground = val;
            return this;
        }

        public Builder tutorialAnimationFrame(String[] val) {
            mTutorialAnimationFrame = val;
            return this;
        }

        public Builder tutorialVideo(int val) {
            mTutorialVideo = val;
            return this;
        }

        public Builder isShowSetting(boolean val) {
            mIsShowSetting = val;
            return this;
        }

        public Builder settingType(int val) {
            mSettingType = val;
            return this;
        }

        public Builder settingDescription(int[] val) {
            mSettingDescription = val;
            return this;
        }

        public Builder settingIsChecked(boolean val) {
            mSettingIsChecked = val;
            return this;
        }

        public TutorialSettingConfiguration create() {
            // Each create call returns a new object, so one builder can produce several pages;
            // arrays are copied by reference, so those pages share the same array instances.
            TutorialSettingConfiguration settingConfiguration = new TutorialSettingConfiguration();

            settingConfiguration.mTutorialTitle = mTutorialTitle;
            settingConfiguration.mTutorialBackground = mTutorialBackground;
            settingConfiguration.mTutorialDescription = mTutorialDescription;
            settingConfiguration.mTutorialAnimationBackground = mTutorialAnimationBackground;
            settingConfiguration.mTutorialAnimationFrame = mTutorialAnimationFrame;
            settingConfiguration.mTutorialVideo = mTutorialVideo;

            settingConfiguration.mIsShowSetting = mIsShowSetting;
            settingConfiguration.mSettingType = mSettingType;
            settingConfiguration.mSettingDescription = mSettingDescription;
            settingConfiguration.mSettingIsChecked = mSettingIsChecked;

            return settingConfiguration;
        }
    }


}
