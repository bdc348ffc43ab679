/*
 * Plain holder that pairs an array of supported skin identifiers with the default one. The
 * constructor stores the given array reference without copying it or checking that defaultSkin is
 * in it.
 */
package com.obladex.prometheus.skin;

import android.support.annotation.NonNull;

public class SkinConfig {
    @NonNull
    public int[] supportedSkins;
    public int defaultSkin;

    public SkinConfig(@NonNull int[] supportedSkins, int defaultSkin) {
        this.supportedSkins = supportedSkins;
        this.defaultSkin = defaultSkin;
    }
}
