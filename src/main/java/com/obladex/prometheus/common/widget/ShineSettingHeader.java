/*
 * Inflates a settings section header whose text and help-icon visibility come from XML attributes.
 * It exposes setters for the text colour, the text, all-caps and the help icon's click handler.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;

public class ShineSettingHeader extends LinearLayout {

    private TextView headerTv;
    private ImageView help;

    /**
     * Skips init, so headerTv and help stay null, and every setter below depends on one of the
     * attribute constructors.
     */
    public ShineSettingHeader(Context context) {
        super(context);
    }

    public ShineSettingHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ShineSettingHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Indices 0 and 2 are positions in the SettingHeader styleable array. A missing help flag
        // defaults to false, which hides the icon, and missing text yields null.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingHeader);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
            inflater.inflate(R.layout.setting_header_layout, this, true);
        headerTv = (TextView) findViewById(R.id.setting_header_tv);
        String headerText = a.getString(0);
        Boolean enableHelpTutorial = a.getBoolean(2, false);
        help = (ImageView) findViewById(R.id.help_tutorial_iv);
        
        
        
        if (enableHelpTutorial) {
            help.setVisibility(View.VISIBLE);
        } else {
            help.setVisibility(View.GONE);
        }
        headerTv.setText(headerText);
        a.recycle();
    }

    public void setColor(int color) {
        headerTv.setTextColor(color);
    }

    public void setHeaderText(String text) {
        headerTv.setText(text);
    }


    public void setHelpTutorialClickListener(View.OnClickListener l) {
        help.setOnClickListener(l);
    }

    /**
     * Leaves the icon visible. A disabled view does not deliver taps to the click listener set
     * above.
     */
    public void disableHelpTutorial() {
        help.setEnabled(false);
    }

    public void setTitleAllCaps(boolean allcaps)
    {
    	headerTv.setAllCaps(allcaps);
    }
}
