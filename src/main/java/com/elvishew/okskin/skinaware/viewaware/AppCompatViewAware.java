/*
 * Hook through which an aware rebuilds AppCompat tint lists for its view from a given skin.
 */
package com.elvishew.okskin.skinaware.viewaware;

import android.view.View;

import com.elvishew.okskin.Skin;

public interface AppCompatViewAware<V extends View> {

    void applyCompatAttrs(V view, Skin skin);
}
