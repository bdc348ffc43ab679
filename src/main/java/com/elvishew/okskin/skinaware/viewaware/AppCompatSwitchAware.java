/*
 * Skins the library's own AppCompatSwitch widget: after the base ViewAware pass, both the track
 * and the thumb get tint lists built for the new skin.
 */
package com.elvishew.okskin.skinaware.viewaware;

import com.elvishew.okskin.Skin;
import com.elvishew.okskin.annotations.BindView;
import com.elvishew.okskin.widget.AppCompatSwitch;

@BindView(AppCompatSwitch.class)
public class AppCompatSwitchAware extends ViewAware<AppCompatSwitch> implements AppCompatViewAware<AppCompatSwitch> {

    @Override
    public boolean hasAttr() {
        return true;
    }

    @Override
    public void onSkinChanged(Skin skin) {
        super.onSkinChanged(skin);
        applyCompatAttrs(getView(), skin);
    }

    @Override
    public void applyCompatAttrs(AppCompatSwitch view, Skin skin) {
        // Track and thumb need separate lists because each comes from its own factory method and
        // the two parts are tinted independently.
        view.setTrackTintList(AppCompatDrawableManager.get().createSwitchTrackColorStateList(
                view.getContext(), skin));
        view.setThumbTintList(AppCompatDrawableManager.get().createSwitchThumbColorStateList(
                view.getContext(), skin));
    }
}
