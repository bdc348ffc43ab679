/*
 * Skins an AppCompatCheckBox: after the base ViewAware pass, its check-mark button tint is
 * replaced with a checkable color state list built for the new skin. Text colors are not handled,
 * since it extends ViewAware rather than TextViewAware.
 */
package com.elvishew.okskin.skinaware.viewaware;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.elvishew.okskin.Skin;
import com.elvishew.okskin.annotations.BindView;

@BindView(AppCompatCheckBox.class)
public class AppCompatCheckBoxAware extends ViewAware<AppCompatCheckBox> implements AppCompatViewAware<AppCompatCheckBox> {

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
    public void applyCompatAttrs(AppCompatCheckBox view, Skin skin) {
        // setSupportButtonTintList tints the check mark, not the background.
        view.setSupportButtonTintList(
                AppCompatDrawableManager.get().createCheckableButtonColorStateList(
                        view.getContext(), skin));
    }
}
