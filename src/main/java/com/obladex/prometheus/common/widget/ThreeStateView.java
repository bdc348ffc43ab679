/*
 * Device icon combining an image with a rotating overlay and a corner badge. The right state picks
 * between a static image and a spinning animation, while the left state picks which badge, if any,
 * is shown. Both start from XML attributes defaulting to 1, but the constructor applies only the
 * right state, so the badge keeps its inflated visibility until a left state is set. Each setter
 * stores the state and refreshes the views at once.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obladex.prometheus.R;

public class ThreeStateView extends LinearLayout {
    private ImageView normalView;
    private ImageView animatingView;
    private FrameLayout badgeLayout;
    private ImageView badgeImageView;
    private int rightViewState;
    private int leftViewState;
    private int normalStateDrawableId;
    private int defaultDrawableId;


    public ThreeStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
        refreshRightViewState();
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ThreeStateView);

        LayoutInflater inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.three_state_view_layout, this, true);

        normalView = (ImageView) findViewById(R.id.three_state_normal_view);
        animatingView = (ImageView) findViewById(R.id.three_state_animating_view);
        badgeLayout = (FrameLayout) findViewById(R.id.three_state_badge_layout);
        badgeImageView = (ImageView) findViewById(R.id.three_state_badge_view);


        // Drawable ids below default to 0, which setBackgroundResource treats as no background.
        rightViewState = a.getInteger(0, 1);
        leftViewState = a.getInteger(1, 1);

        normalStateDrawableId = a.getResourceId(2, 0);
        int animatingStateDrawableId = a.getResourceId(3, 0);
        defaultDrawableId = a.getResourceId(4, 0);


        animatingView.setBackgroundResource(animatingStateDrawableId);

        a.recycle();


    }

    // Right state: 1 = normal, anything else = animating
    private void refreshRightViewState() {
        switch (rightViewState) {
            case 1:
                normalView.setBackgroundResource(normalStateDrawableId);
                animatingView.setVisibility(View.GONE);
                // Clears any running rotation so the hidden overlay stops animating.
                stopAnimatingView();
                break;
            default:
                animatingView.setVisibility(View.VISIBLE);
                // While animating, the base image switches to the default drawable beneath the
                // spinning overlay.
                normalView.setBackgroundResource(defaultDrawableId);
                startAnimatingView();
                break;
        }
    }

    // Left state: 1 = no badge, 2 = low battery, 3 = OAD, anything else = unlinked
    private void refreshLeftViewState() {
        switch (leftViewState) {
            case 1:
                badgeLayout.setVisibility(View.GONE);
                break;
            case 2:
                badgeLayout.setVisibility(View.VISIBLE);
                badgeImageView.setBackgroundResource(R.drawable.shine_badge_lowbattery);
                break;
            case 3:
                badgeLayout.setVisibility(View.VISIBLE);
                badgeImageView.setBackgroundResource(R.drawable.shine_badge_ota);
                break;
            default:
                badgeLayout.setVisibility(View.VISIBLE);
                badgeImageView.setBackgroundResource(R.drawable.shine_badge_unlinked);
                break;
        }
    }

    public void setRightViewState(int state) {
        rightViewState = state;
        refreshRightViewState();
    }

    public void setLeftViewState(int state) {
        leftViewState = state;
        refreshLeftViewState();
    }

    public int getRightViewState() {
        return rightViewState;
    }

    public int getLeftViewState() {
        return leftViewState;
    }

    private void startAnimatingView(){
        // A fresh animation is loaded on each start; the drawing cache is enabled while spinning
        // and disabled again in stopAnimatingView.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_forever);
        animatingView.startAnimation(animation);
        animatingView.setDrawingCacheEnabled(true);
    }

    private void stopAnimatingView(){
        animatingView.clearAnimation();
        animatingView.setDrawingCacheEnabled(false);
    }
    /**
     * Derives the left state from device flags in priority order: unlinked gives 4, then for Shine
     * devices OAD gives 3 and low battery gives 2, otherwise 1. Non-Shine devices show no badge
     * unless unlinked. For example, a linked Shine with both OAD and low battery gets 3.
     */
    public void refreshLeftViewState(boolean isOADTriggered, boolean isUnlinked, boolean isLowBattery, boolean isShine){
        if(isUnlinked) {
            leftViewState = 4;
        }else {
            if(isShine) {
                if(isOADTriggered){
                    leftViewState = 3;
                }else if(isLowBattery){
                    leftViewState = 2;
                }else {
                    leftViewState = 1;
                }

            }else{
                leftViewState = 1;
            }
        }

        refreshLeftViewState();
    }

}
