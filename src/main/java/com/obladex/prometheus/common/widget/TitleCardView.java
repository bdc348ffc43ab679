/*
 * Card that shows a story title beside a floating button, built from an inflated layout. It has
 * only the code constructor, so it is created programmatically and then configured through
 * setTitle and setButtonMarginStart.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;

import unnamed.DensityUtil;

public class TitleCardView extends RelativeLayout{

    public FloatingActionButtonDeprecated button;
    public TextView storyTitleTv;
    public TitleCardView(Context context) {
        super(context);
        setupViews(context);
    }

    private void setupViews(Context context) {
        // attachToRoot is true, so the layout's views become children of this card and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.evlaria_story_title_card, this, true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        button = (FloatingActionButtonDeprecated) findViewById(R.id.story_title_card_icon);
        button.setmShadowSize((int)getContext().getResources().getDimension(R.dimen.mini_story_shadow));
        storyTitleTv = (TextView) findViewById(R.id.misfitx_story_title_tv);
    }
    
    public void setButtonMarginStart(int margin) {
        ViewGroup.LayoutParams params = button.getLayoutParams();
        // The new params copy only the old width and height, so any rules or margins the old
        // params carried are replaced, and the top margin is fixed at 15dp.
        LayoutParams titleIconLayoutParams = new LayoutParams(params.width, params.height);
        titleIconLayoutParams.setMargins(0, (int)DensityUtil.dpToPx(15) , 0, 0);
        titleIconLayoutParams.setMarginStart(margin);
        button.setLayoutParams(titleIconLayoutParams);
    }
    
    public void setTitle (String storyTitle) {
        storyTitleTv.setText(storyTitle);
    }
}
