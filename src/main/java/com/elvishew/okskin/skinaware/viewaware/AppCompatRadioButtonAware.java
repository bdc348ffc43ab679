/*
 * Skins an AppCompatRadioButton: the inherited TextViewAware pass applies text colors, then the
 * radio button drawable gets a checkable color state list built for the new skin.
 */
package com.elvishew.okskin.skinaware.viewaware;

import androidx.core.widget.CompoundButtonCompat;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.elvishew.okskin.Skin;
import com.elvishew.okskin.annotations.BindView;

@BindView(AppCompatRadioButton.class)
public class AppCompatRadioButtonAware extends TextViewAware<AppCompatRadioButton> implements AppCompatViewAware<AppCompatRadioButton> {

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
    public void applyCompatAttrs(AppCompatRadioButton view, Skin skin) {
        // The tint goes through CompoundButtonCompat so the button-tint call works across API
        // levels, not only where CompoundButton has its own setter.
        CompoundButtonCompat.setButtonTintList(view, AppCompatDrawableManager.get().createCheckableButtonColorStateList(
                view.getContext(), skin));
    }
}
