/*
 * Shows a mode icon and a name from an inflated layout, and redraws the icon whenever the skin
 * changes. The icon's drawable ID is stored rather than the drawable, so onSkinChanged can resolve
 * it again through OkSkin against the new skin.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvishew.okskin.OkSkin;
import com.obladex.prometheus.R;

import unnamed.ResourceResolver;
import unnamed.SkinChangeListener;

public class ButtonModeView extends FrameLayout implements SkinChangeListener {
    public ImageView mModeIcon;
    public TextView mModeName;
    /**
     * Drawable resource ID last passed to setModeIcon; 0 until then.
     */
    public int mIcon;

    public ButtonModeView(Context context) {
        super(context);
        init(context);
    }

    public ButtonModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ButtonModeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_button_mode, this);
        mModeIcon = (ImageView) findViewById(R.id.mode_icon);
        mModeName = (TextView) findViewById(R.id.mode_name);
    }

    /**
     * Shared by setModeIcon and onSkinChanged so both resolve the icon the same way.
     */
    private void setIconInternal() {
        mModeIcon.setImageDrawable(OkSkin.getDrawableOrFallback(getContext(), mIcon));
    }

    public void setModeIcon(int drawableId) {
        mIcon = drawableId;
        setIconInternal();
    }

    @Override
    public void onSkinChanged(ResourceResolver resolver) {
        setIconInternal();
    }

    /**
     * Only the name text is set here; it is not reloaded on a skin change.
     */
    public void setModeName(int stringId) {
        mModeName.setText(stringId);
    }
}
