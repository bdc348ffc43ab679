/*
 * Extends the library's AppCompatButton skinning to MaterialButton with an app-defined buttonColor
 * attribute. obtainAttributes either registers a ButtonColorAttr or, when buttonColor is absent,
 * sets useCompat. applyCompatAttrs then runs the inherited AppCompat skinning only when useCompat
 * is set and the button reports no button color. As a result, a button colored through buttonColor
 * skips the AppCompat step.
 */
package com.obladex.prometheus.skin.viewaware;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.appcompat.widget.AppCompatButton;
import android.util.AttributeSet;

import com.elvishew.okskin.Skin;
import com.elvishew.okskin.annotations.BindView;
import com.elvishew.okskin.exception.ColorNotFoundException;
import com.elvishew.okskin.skinaware.viewaware.AppCompatButtonAware;
import com.elvishew.okskin.skinaware.viewaware.Attr;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.MaterialButton;

@BindView(MaterialButton.class)
public class MaterialButtonAware extends AppCompatButtonAware {

    /**
     * Single-entry array for obtainStyledAttributes, so index 0 of the returned TypedArray is
     * buttonColor.
     */
    private static final int[] BUTTON_COLOR = {R.attr.buttonColor};

    /**
     * Set in obtainAttributes and read in applyCompatAttrs. It starts false, so the AppCompat path
     * is skipped unless obtainAttributes found no buttonColor.
     */
    private boolean useCompat;

    @Override
    public void obtainAttributes(Context context, AppCompatButton view, AttributeSet attrs) {
        super.obtainAttributes(context, view, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, BUTTON_COLOR);
        if (ta.hasValue(0)) {
            // If buttonColor holds a value that is not a resource reference, getResourceId returns
            // the default 0. In that case no attr is added and useCompat stays false.
            int buttonColorResId = ta.getResourceId(0, 0);
            if (buttonColorResId != 0) {
                addAttr(new ButtonColorAttr(buttonColorResId));
            }
        } else {
            // No buttonColor attribute, fall back to the AppCompat attributes
            useCompat = true;
        }
        // Returns the TypedArray to the framework, so it must not be read after this call.
        ta.recycle();
    }

    @Override
    public void applyCompatAttrs(AppCompatButton view, Skin skin) {
        // Both conditions must hold. The cast assumes the bound view is a MaterialButton, as
        // declared by @BindView.
        if (useCompat && !((MaterialButton) view).hasButtonColor()) {
            super.applyCompatAttrs(view, skin);
        }
    }

    /**
     * Typed on AppCompatButton to match the parent aware's view type. applySkin casts back to
     * MaterialButton to reach setButtonColor.
     */
    static class ButtonColorAttr extends Attr<AppCompatButton> {
        public ButtonColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(AppCompatButton materialButton, Skin skin, int attrResId) {
            int buttonColor;
            try {
                // Unlike the other awares here, which call ResourcesUtils.getColor, this asks the
                // Skin directly and handles its ColorNotFoundException itself.
                buttonColor = skin.getColor(attrResId);
            } catch (ColorNotFoundException e) {
                // Color not in the skin, use the app's own resource
                buttonColor = materialButton.getResources().getColor(attrResId);
            }
            ((MaterialButton) materialButton).setButtonColor(buttonColor);
        }
    }
}
