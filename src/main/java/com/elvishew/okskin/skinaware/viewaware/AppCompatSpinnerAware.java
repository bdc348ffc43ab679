/*
 * Binds AppCompatSpinner to the base ViewAware skinning pass. Its compat hook is called on each
 * skin change but adds nothing beyond that pass.
 */
package com.elvishew.okskin.skinaware.viewaware;

import androidx.appcompat.widget.AppCompatSpinner;

import com.elvishew.okskin.Skin;
import com.elvishew.okskin.annotations.BindView;

@BindView(AppCompatSpinner.class)
public class AppCompatSpinnerAware extends ViewAware<AppCompatSpinner> implements AppCompatViewAware<AppCompatSpinner> {

    @Override
    public boolean hasAttr() {
        return true;
    }

    /**
     * The base pass runs before the compat hook, matching the order used by the other AppCompat
     * awares.
     */
    @Override
    public void onSkinChanged(Skin skin) {
        super.onSkinChanged(skin);
        applyCompatAttrs(getView(), skin);
    }

    @Override
    public void applyCompatAttrs(AppCompatSpinner view, Skin skin) {
    }
}
