/*
 * Recolors a window's status bar on each skin change by looking up the stored color resource id in
 * the new Skin.
 */
package com.elvishew.okskin.skinaware;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Window;

import com.elvishew.okskin.Skin;

/**
 * Window.setStatusBarColor exists only from API level 21, so this aware should only be created on
 * Lollipop or later.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class StatusBarAware implements SkinAware {

    private Window window;
    /**
     * The resource id is kept rather than a color so that each skin can resolve it to its own
     * value.
     */
    private int colorResId;

    public StatusBarAware(Window window, int colorResId) {
        this.window = window;
        this.colorResId = colorResId;
    }

    @Override
    public void onSkinChanged(Skin skin) {
        window.setStatusBarColor(skin.getColor(colorResId));
    }
}
