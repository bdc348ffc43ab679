/*
 * Row of page-indicator dots: create sizes the row to a given count by adding or removing square
 * dot images, and setSelectedDot marks one dot active and the rest inactive. create reads the
 * height from the current layout params to centre dots vertically, so those params should be in
 * place before it runs.
 */
package com.obladex.prometheus.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obladex.prometheus.R;

public class DotPagerView extends LinearLayout {
    private int dotMargin;

    private LinearLayout.LayoutParams layoutParams;


    public DotPagerView(Context context) {
        super(context);
    }

    public DotPagerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @SuppressLint("NewApi")
    public DotPagerView(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
    }


    public void create(int number) {
        dotMargin = getResources().getDimensionPixelSize(R.dimen.tutorial_dot_margin);
        int dotEdge = getResources().getDimensionPixelOffset(R.dimen.tutorial_dot_edge);

        int dotHeight = 0;

        if (getLayoutParams() != null) {
            dotHeight = getLayoutParams().height;
        }
        int topMargin = 0;
        // A positive fixed height centres the dot: for example, height 40 and edge 10 gives a top
        // margin of 15. Zero or negative heights such as MATCH_PARENT or WRAP_CONTENT leave it at
        // 0.
        if(!(dotHeight <= 0)){
            topMargin = (dotHeight - dotEdge)/2;
        }

        layoutParams = new LinearLayout.LayoutParams(dotEdge, dotEdge);
        layoutParams.setMargins(dotMargin, topMargin, dotMargin, 0);

        int existChildren = getChildCount();

        // Shrinking trims trailing dots and clears any selection, while growing appends inactive
        // dots. Existing dots keep their earlier params, so new margins only reach added dots.
        if (existChildren > number) {

            removeViews(number, existChildren - number);
            setSelectedDot(-1);
        } else {
            for (int i = 0; i < number - existChildren; i++) {
                ImageView dotView = new ImageView(getContext());
                dotView.setLayoutParams(layoutParams);
                dotView.setBackgroundResource(R.drawable.tutorial_page_inactive);
                addView(dotView);
            }
        }
    }

    /**
     * Any index outside 0..childCount-1, such as -1, leaves every dot inactive.
     */
    public void setSelectedDot(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            if (i == index) {
                getChildAt(i).setBackgroundResource(R.drawable.toturial_page_active);
            } else {
                getChildAt(i).setBackgroundResource(R.drawable.tutorial_page_inactive);
            }
        }
    }
}
