/*
 * Lets the skin framework recolor the text of ActionMenuItemView menu items. The recoloring
 * happens on each skin change and only when the current theme's skinnable attribute is true.
 */
package com.obladex.prometheus.skin.viewaware;

import android.content.res.ColorStateList;
import androidx.appcompat.view.menu.ActionMenuItemView;

import com.elvishew.okskin.ResourcesUtils;
import com.elvishew.okskin.Skin;
import com.elvishew.okskin.annotations.BindView;
import com.elvishew.okskin.skinaware.viewaware.ViewAware;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.ThemeUtils;

/**
 * ViewAware for MenuItem(ActionMenuItemView).
 */
@BindView(ActionMenuItemView.class)
public class MenuItemAware extends ViewAware<ActionMenuItemView> {
    @Override
    public boolean hasAttr() {
        // Returns true even though no Attr is ever added, because the recoloring is done in
        // onSkinChanged instead.
        return true;
    }

    @Override
    public void onSkinChanged(Skin skin) {
        super.onSkinChanged(skin);
        // Checked on every skin change against the theme of the view's context. When it is false,
        // the item's text color is left as it is.
        boolean skinnable = ThemeUtils.getThemeAttrBoolean(getView().getContext(), R.attr.skinnable);
        if (skinnable) {
            // Resolves R.color.primary_text as a full ColorStateList rather than a single color,
            // so state-dependent text colors come from the skin.
            ColorStateList colorStateList = ResourcesUtils.getColorStateList(getView().getContext(), skin, R.color.primary_text);
            getView().setTextColor(colorStateList);
        }
    }
}
