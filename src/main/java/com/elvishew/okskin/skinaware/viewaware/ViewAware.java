/*
 * Makes a View follow skin changes. obtainAttributes stores the view weakly and reads
 * okskin_background and okskin_backgroundTint from its XML attributes, recording an Attr for each
 * one set to a resource. onSkinChanged then hands the view and the new skin to every recorded Attr
 * in insertion order. obtainAttributes must run before onSkinChanged or getView, because it is
 * what sets viewRef.
 */
package com.elvishew.okskin.skinaware.viewaware;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.AnyRes;
import android.util.AttributeSet;
import android.view.View;

import com.elvishew.okskin.ColorUtils;
import com.elvishew.okskin.OkSkinLog;
import com.elvishew.okskin.R;
import com.elvishew.okskin.ResourcesUtils;
import com.elvishew.okskin.Skin;
import com.elvishew.okskin.annotations.BindView;
import com.elvishew.okskin.skinaware.SkinAware;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * {@link SkinAware} for {@link View}.
 *
 * @see Attr
 */
@BindView(View.class)
public class ViewAware<V extends View> implements SkinAware {

    private static final String TAG = "ViewAware";

    private static final int[] TEMP_ATTR = new int[1];

    /**
     * Held weakly so this object does not keep the view alive.
     */
    private WeakReference<V> viewRef;

    private List<Attr<V>> attrs = new ArrayList<>();

    /**
     * Obtain attributes from the view, including background, etc.
     *
     * @param context      the context
     * @param attrs        the attribute set reference
     */
    public void obtainAttributes(Context context, V view, AttributeSet attrs) {
        OkSkinLog.i(TAG, "obtainAttributes " + view);
        viewRef = new WeakReference<V>(view);

        // Without XML attributes no Attr is recorded, so hasAttr stays false.
        if (attrs != null) {
            int backgroundResId = getAttrResId(context, attrs, R.attr.okskin_background);
            if (backgroundResId != 0) {
                addAttr(new BackgroundAttr(context, backgroundResId));
            }

            // The tint is added after the background, so on a skin change the tint is applied to
            // the background that was just re-skinned.
            int backgroundTintResId = getAttrResId(context, attrs, R.attr.okskin_backgroundTint);
            if (backgroundTintResId != 0) {
                addAttr(new BackgroundTintAttr(backgroundTintResId));
            }
        }
    }

    @AnyRes
    protected int getAttrResId(Context context, AttributeSet attrs, int skinAttr) {
        TEMP_ATTR[0] = skinAttr;
        TypedArray ta = context.obtainStyledAttributes(attrs, TEMP_ATTR);
        int attrResId = ta.getResourceId(0, 0);
        ta.recycle();
        return attrResId;
    }

    protected final void addAttr(Attr<V> attr) {
        OkSkinLog.d(TAG, "addAttr " + attr);
        attrs.add(attr);
    }

    public boolean hasAttr() {
        return !attrs.isEmpty();
    }

    @Override
    public void onSkinChanged(Skin skin) {
        OkSkinLog.d(TAG, "onSkinChanged " + viewRef.get());
        for (Attr<V> attr : attrs) {
            attr.onSkinChanged(viewRef.get(), skin);
        }
    }

    protected V getView() {
        return viewRef.get();
    }

    /**
     * Below Lollipop this uses the deprecated setBackgroundDrawable; otherwise it uses
     * setBackground.
     */
    static void setBackgroundCompat(View view, Drawable background) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            view.setBackgroundDrawable(background);
        } else {
            view.setBackground(background);
        }
    }

    //----- Attributes and sub classes definition -----//

    public class BackgroundAttr extends Attr<V> {

        /**
         * Fixed at construction from the resource's type name, so later skins are applied with the
         * same color-or-drawable choice.
         */
        boolean isColor;

        public BackgroundAttr(Context context, int attrResId) {
            super(attrResId);
            String typeName = context.getResources().getResourceTypeName(attrResId);
            // For example, a reference to @color/bg has type name "color" and is applied with
            // setBackgroundColor; anything else is loaded as a drawable.
            isColor = "color".equals(typeName);
        }

        @Override
        public void applySkin(V view, Skin skin, int attrResId) {
            if (isColor) {
                int color = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
                view.setBackgroundColor(color);
            } else {
                Drawable drawable = ResourcesUtils.getDrawable(view.getContext(), skin, attrResId);
                setBackgroundCompat(view, drawable);
            }
        }

    }

    public class BackgroundTintAttr extends Attr<V> {

        public BackgroundTintAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(V view, Skin skin, int attrResId) {
            // Resolves the tint for the current skin from the same resource id.
            ColorStateList tint = ResourcesUtils.getColorStateList(view.getContext(), skin, attrResId);

            Drawable drawable = view.getBackground();
            // A view with no background is left untouched, since there is nothing to tint.
            if (drawable != null) {
                drawable = ColorUtils.getTintDrawable(drawable, tint);
                setBackgroundCompat(view, drawable);
            }
        }

    }

}
