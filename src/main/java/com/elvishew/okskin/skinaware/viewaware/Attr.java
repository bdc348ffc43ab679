package com.elvishew.okskin.skinaware.viewaware;

import android.view.View;

import com.elvishew.okskin.Skin;

/**
 * One skinnable attribute of a view: it keeps the resource id read when the view was inflated and,
 * on every skin change, hands that id to the subclass's applySkin.
 */
public abstract class Attr<V extends View> {

    private final static String TAG = Attr.class.getSimpleName();
    private int attrResId;

    public Attr(int attrResId) {
        this.attrResId = attrResId;
    }

    /**
     * Final so that every subclass receives the stored id and customizes only applySkin.
     */
    public final void onSkinChanged(V view, Skin skin) {
        applySkin(view, skin, attrResId);
    }

    protected abstract void applySkin(V view, Skin skin, int resId);
}
