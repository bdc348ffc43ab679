/*
 * Keeps the toggle row's behaviour but inflates a checkbox layout, overriding the parent's empty
 * init hook.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.obladex.prometheus.R;

public class ShineSettingCheckbox extends ShineSettingToggleView {

    public ShineSettingCheckbox(Context context) {
        super(context);
    }

    public ShineSettingCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShineSettingCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The parent's two-argument constructor calls this before setupEvents, so the layout must
     * contain the switch, title, summary and compound_relative_layout ids that the parent looks
     * up.
     */
    @Override
    public void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingToggle);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.setting_checkbox_layout, this, true);
            setupViews(a);
        a.recycle();
    }
}
