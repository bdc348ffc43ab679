package com.elvishew.okskin;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.elvishew.okskin.exception.ColorNotFoundException;
import com.elvishew.okskin.exception.DrawableNotFoundException;
import com.elvishew.okskin.skin.DefaultSkin;

/**
 * <p>
 * Infect resources by current skin(s).
 *
 * <p>
 * Usage: replace the resources of the context with an {@link OkSkinResources} and call {@link
 * OkSkinResources#setSkin(Skin)} to change the skin.
 *
 * @see OkSkin
 * @see Skin
 * @see OkSkinResources#setSkin(Skin)
 */
class OkSkinResources extends Resources {

    /**
     * Swappable through setSkin. A DefaultSkin is bypassed so the base resources answer directly.
     */
    private Skin skin;

    OkSkinResources(Resources baseRes, Skin skin) {
        // Built from the base's assets, metrics and configuration, so resources missing from the
        // skin resolve as before.
        super(baseRes.getAssets(), baseRes.getDisplayMetrics(), baseRes.getConfiguration());
        this.skin = skin;
    }

    @Override
    public int getColor(int id) throws NotFoundException {
        // Only getColor(int) and getDrawable(int) consult the skin. Every other getter comes
        // straight from the base.
        if (!(skin instanceof DefaultSkin)) {
            try {
                return skin.getColor(id);
            } catch (ColorNotFoundException ignored) {
            }
        }
        return super.getColor(id);
    }

    @Override
    @Nullable
    public Drawable getDrawable(int id) throws NotFoundException {
        if (!(skin instanceof DefaultSkin)) {
            try {
                return skin.getDrawable(id);
            } catch (DrawableNotFoundException ignored) {
            }
        }
        return super.getDrawable(id);
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
    }
}
