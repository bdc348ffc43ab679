/*
 * A horizontal footer row that shows a source icon, a source text and a prefix text, inflated from
 * its own layout. Each setter fills one piece from a resource, and setValues sets the icon and a
 * literal text together.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.obladex.prometheus.R;

public class EvlariaStoryFooter extends LinearLayout {

    public ImageView sourceIcon;
    public TextView sourceTv;
    public TextView prefixTv;

    public EvlariaStoryFooter(Context context) {
        super(context);
        init(context, null);
    }

    public EvlariaStoryFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, Object attrs) {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.misfitx_story_card_footer, this, true);
        // Sets full-width, wrap-height params on itself, and its children are aligned left.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.LEFT);

        sourceIcon = (ImageView) findViewById(R.id.story_card_footer_icon);
        sourceTv = (TextView) findViewById(R.id.story_card_footer_tv);
        prefixTv = (TextView) findViewById(R.id.story_card_footer_prefix_tv);
    }

    public void setSourceIcon(@DrawableRes int resId) {
        sourceIcon.setImageResource(resId);
    }

    public void setSourceText(@StringRes int resId) {
        // The string is resolved here, so the view holds the text rather than the resource id.
        sourceTv.setText(getResources().getString(resId));
    }

    public void setPrefix(@StringRes int resId) {
        prefixTv.setText(getResources().getString(resId));
    }

    /**
     * Unlike setSourceText, this takes the text itself, so it can show strings built at runtime;
     * the prefix is left unchanged.
     */
    public void setValues(@DrawableRes int resId, String text) {
        sourceIcon.setImageResource(resId);
        sourceTv.setText(text);
    }
}
