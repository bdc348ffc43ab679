/*
 * Skins an AppCompatButton in two steps: the inherited TextViewAware pass applies text colors,
 * then the background tint list is rebuilt for the new skin through AppCompatDrawableManager.
 */
package com.elvishew.okskin.skinaware.viewaware;

import androidx.appcompat.widget.AppCompatButton;

import com.elvishew.okskin.Skin;
import com.elvishew.okskin.annotations.BindView;

@BindView(AppCompatButton.class)
public class AppCompatButtonAware extends TextViewAware<AppCompatButton> implements AppCompatViewAware<AppCompatButton> {

    @Override
    public boolean hasAttr() {
        return true;
    }

    @Override
    public void onSkinChanged(Skin skin) {
        // 先调用文字换肤
        super.onSkinChanged(skin);
        // The compat tint is applied on every skin change, even when the layout declared no okskin
        // attributes for this button.
        applyCompatAttrs(getView(), skin);
    }

    @Override
    public void applyCompatAttrs(AppCompatButton view, Skin skin) {
        // The button's background tint list comes from the new skin's colors.
        view.setSupportBackgroundTintList(AppCompatDrawableManager.get().createDefaultButtonColorStateList(
                view.getContext(), skin));
    }
}
