/*
 * Contract for any object that must update itself when the active skin changes.
 */
package com.elvishew.okskin.skinaware;

import com.elvishew.okskin.Skin;

public interface SkinAware {

    void onSkinChanged(Skin skin);
}
