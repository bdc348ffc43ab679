/*
 * Inflates a non-interactive settings row and fills its title and summary from SettingItem XML
 * attributes.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;

public class ShineSettingItem extends RelativeLayout {
    
    protected TextView titleTv;
    protected TextView summaryTv;
    
    /**
     * Does not call init, so titleTv and summaryTv stay null with this constructor.
     */
    public ShineSettingItem(Context context) {
        super(context);
    }
    
    public ShineSettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ShineSettingItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }
    
    public void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingItem);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.setting_item_layout, this, true);
        setupViews(a);
        a.recycle();
    }
    
    /**
     * Indices 0 and 1 are positions in the SettingItem styleable array, and an absent attribute
     * gives null text. The view ids are the same ones that ShineSettingToggleView looks up.
     */
    private void setupViews(TypedArray a) {
        titleTv = (TextView) findViewById(R.id.setting_toggle_title_tv);
        summaryTv = (TextView) findViewById(R.id.setting_toggle_summary_tv);
        String title = a.getString(0);
        String summary = a.getString(1);
        titleTv.setText(title);
        summaryTv.setText(summary);
    }
}
