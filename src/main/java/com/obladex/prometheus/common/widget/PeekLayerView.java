/*
 * Tracks a horizontal drag on this layout and moves the child named as the primary layer by
 * changing its translation X. Past half the view's width the layer follows the finger with growing
 * resistance. On release or cancel, a short decelerating animation returns the translation to 0.
 * The child's id comes from a styled attribute that the constructor requires, and onFinishInflate
 * looks the child up. A completed swipe sets a flag that makes performClick ignore the click that
 * follows.
 */
package com.obladex.prometheus.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import unnamed.StyleableAttrs;

/**
 * Lets the primary layer be swiped to the left to reveal what lies beneath;
 * the layer slides back when the touch ends.
 */
public class PeekLayerView extends FrameLayout {
    /**
     * Restore animation length in milliseconds.
     */
    public static final int RESTORE_DURATION = 200;
    /**
     * Fraction of the view width beyond which the drag meets resistance.
     */
    public static final float FARTHEST = 0.5f;

    public View mPrimaryLayer;
    public int mPrimaryLayerId;

    public float mDownX;
    public int mTouchSlop;
    public boolean mSwiping;
    public boolean mShouldIgnoreNextClick;

    public ValueAnimator mRestoreAnimator;

    public PeekLayerView(Context context) {
        this(context, null);
    }

    public PeekLayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PeekLayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // A drag must pass this distance in pixels before it counts as a swipe.
        mTouchSlop = configuration.getScaledTouchSlop();

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.PeekLayerView, defStyleAttr, 0);
        mPrimaryLayerId = a.getResourceId(0, 0);
        // A missing attribute reads as 0, so inflating without a primary layer id throws here.
        if (mPrimaryLayerId == 0)
            throw new IllegalArgumentException("Please specify a primary layer.");
        a.recycle();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // findViewById returns null if no descendant has the id; the offset calls would then throw
        // on the first swipe.
        mPrimaryLayer = findViewById(mPrimaryLayerId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mShouldIgnoreNextClick = false;
            // ACTION_DOWN falls through with an offset of 0, which is never above the slop, so a
            // swipe starts only on a later move.
            case MotionEvent.ACTION_MOVE:
                float offset = mDownX - x;
                // Only leftward movement starts a swipe, because offset is the down position minus
                // the current x.
                if (!mSwiping && offset > mTouchSlop) {
                    cancelRestore();
                    // Keeps ancestors from taking over the gesture while the layer is being
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    mSwiping = true;
                }
                if (mSwiping) {
                    float farthest = getWidth() * FARTHEST;
                    // Dragging back to the right of the start point holds the layer at its resting
                    // position.
                    if (offset < 0) {
                        offset = 0;
                    }else{
                        if (offset > farthest) {
                            // Past the threshold, the extra distance is eased quadratically and
                            // adds at most half the threshold. Example: width 400 gives a
                            // threshold of 200, an offset of 300 gives 0.5, then 1 - 0.25 = 0.75,
                            // so the layer moves 200 + 75 = 275. Any offset of 400 or more stops
                            // at 300.
                            float percentage = Math.min(1f, (offset - farthest) / farthest);
                            float deltaPercentage = 1 - percentage;
                            offset = farthest + (1f - deltaPercentage * deltaPercentage) * farthest / 2f;
                        }
                    }
                    offsetPrimaryLayer(-offset);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mSwiping) {
                    mSwiping = false;
                    // The click produced by lifting the finger after a swipe is then refused in
                    // performClick.
                    mShouldIgnoreNextClick = true;
                    cancelRestore();
                    // Cancelling first keeps an older restore animation from fighting the new one.
                    startRestore();
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                return super.onTouchEvent(event);
        }
        // The base handler still runs for every handled action, which is where tap detection and
        // performClick come from.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // The flag is cleared only on the next ACTION_DOWN, so every click until then is refused.
        return mShouldIgnoreNextClick ? false : super.performClick();
    }

    private void cancelRestore() {
        if (mRestoreAnimator != null && mRestoreAnimator.isRunning()) {
            mRestoreAnimator.cancel();
        }
    }

    private void startRestore() {
        // Animates from wherever the finger left the layer back to 0.
        mRestoreAnimator = ValueAnimator.ofFloat(getPrimaryLayerOffset(), 0);
        mRestoreAnimator.setInterpolator(new DecelerateInterpolator());
        mRestoreAnimator.setDuration(RESTORE_DURATION);
        mRestoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mPrimaryLayer.setTranslationX(value);
            }
        });
        mRestoreAnimator.start();
    }

    private float getPrimaryLayerOffset() {
        return mPrimaryLayer.getTranslationX();
    }

    private void offsetPrimaryLayer(float offsetX) {
        mPrimaryLayer.setTranslationX(offsetX);
    }
}
