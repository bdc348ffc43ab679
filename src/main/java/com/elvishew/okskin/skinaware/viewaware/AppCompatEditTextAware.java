/*
 * Skins an AppCompatEditText: the inherited TextViewAware pass applies text and hint colors, then
 * the background tint list is rebuilt for the new skin through AppCompatDrawableManager.
 */
package com.elvishew.okskin.skinaware.viewaware;

import androidx.appcompat.widget.AppCompatEditText;

import com.elvishew.okskin.Skin;
import com.elvishew.okskin.annotations.BindView;

@BindView(AppCompatEditText.class)
public class AppCompatEditTextAware extends TextViewAware<AppCompatEditText> implements AppCompatViewAware<AppCompatEditText> {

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
    public void applyCompatAttrs(AppCompatEditText view, Skin skin) {
        // The edit-text color state list builds the background tint list from the new skin's
        // colors.
        view.setSupportBackgroundTintList(AppCompatDrawableManager.get().createEditTextColorStateList(
                view.getContext(), skin));
    }
}
