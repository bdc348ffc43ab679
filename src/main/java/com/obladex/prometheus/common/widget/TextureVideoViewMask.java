/*
 * Scales an image view on one axis so that its drawable keeps its aspect ratio inside the view's
 * box. resize() reads the view size and the drawable's intrinsic size, so it needs a laid-out view
 * and a drawable to be set.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TextureVideoViewMask extends ImageView {
	public float mScaleX = 1f;
	public float mScaleY = 1f;

	public TextureVideoViewMask(Context context) {
		super(context);
	}

	public TextureVideoViewMask(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TextureVideoViewMask(Context context, AttributeSet attrs, int defStyleAttr) {
	    super(context, attrs, defStyleAttr);
	}
	
	public void resize(){
	    float viewWidth = getWidth();
        float viewHeight = getHeight();
        float maskScale = (float) getDrawable().getIntrinsicWidth() / getDrawable().getIntrinsicHeight();
        float viewScale = viewWidth / viewHeight;
        // Example: a 200x100 drawable (ratio 2) in a 100x100 view (ratio 1) gives scale 1 by 0.5.
        if(maskScale > viewScale){
            mScaleX = 1;
            mScaleY = viewScale / maskScale;
        } else {
            mScaleX = maskScale / viewScale;
            mScaleY = 1;
        }
        
        setScaleX(mScaleX);
        setScaleY(mScaleY);
        invalidate();
	}

}
