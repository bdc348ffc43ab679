/*
 * A rotary dial view that draws a wheel bitmap and a handle bitmap orbiting its centre, and turns
 * drags on the wheel into degree steps for a listener. onSizeChanged derives all the geometry from
 * the smaller side of the view. onDraw moves the canvas origin to the centre and places the handle
 * at mAngle + mMovedAngle. onTouchEvent keeps mMovedAngle up to date during a drag and folds it
 * into mAngle on release. The listener gets onDegreeChanged for each step above a small threshold
 * and onDegreeClear when a drag ends; only mAngle survives save and restore.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obladex.prometheus.R;

import unnamed.DpUtils;
import unnamed.StyleableAttrs;

public class CalibrationWheelView extends View {

    public interface OnAngleSelectedListener {
        void onDegreeChanged(int degree);

        void onDegreeClear();
    }

    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState to hold the parent state
     * and the committed angle.
     */
    public static final String STATE_PARENT = "parent";
    public static final String STATE_ANGLE = "angle";

    public Paint mPointerHaloPaint;
    public Paint mInnerWheelPaint;

    /**
     * Radius read from attributes and kept for onMeasure, because onSizeChanged overwrites
     * mOuterWheelRadius with the radius that fits the actual size.
     */
    public int mPreferredOuterWheelRadius;
    public int mOuterWheelThickness;
    public int mOuterWheelRadius;
    public int mPointerWheelRadius;
    public int mMoveDegree;

    /**
     * Committed handle angle in radians; screen y grows downward, so the initial -PI/2 puts the
     * handle straight above the centre.
     */
    public float mAngle;
    /**
     * Half of the smaller side, used for both x and y, so it is the centre point of the square
     * wheel area.
     */
    public float mTranslationOffset;
    /**
     * mOriginalAngle is the finger angle at ACTION_DOWN, mMovingAngle the angle at the last
     * reported step, and mMovedAngle the offset dragged since ACTION_DOWN.
     */
    public float mOriginalAngle;
    public float mMovingAngle;
    public float mMovedAngle;

    public float mHandHalfWidth;
    public float mHandHalfHeight;

    public boolean mUserIsMovingPointer = false;
    /**
     * When false, every ACTION_DOWN is refused and handed back to the parent.
     */
    public boolean mTouchAnywhereOnColorWheelEnabled = true;

    public Context mContext;
    public Bitmap mImage;
    public Bitmap mHandScaleImage;
    /**
     * Decoded once during construction; onSizeChanged scales it into mHandScaleImage, which onDraw
     * needs, so drawing relies on a size having been set first.
     */
    public Bitmap mHandImage =
            BitmapFactory.decodeResource(getResources(), R.drawable.yosemite_rotary_handle);
    public Rect mRect = new Rect();
    public Rect mImageRect = new Rect();

    public OnAngleSelectedListener onAngleSelectedListener;

    public CalibrationWheelView(Context context) {
        super(context);
        mContext = context;
        init(null, 0);
    }

    public CalibrationWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs, 0);
    }

    public CalibrationWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(attrs, defStyle);
    }

    /**
     * Given an angle in radians, returns the position of the pointer
     * along the of the wheel. The position is relative to the center of the wheel.
     *
     * @param angle - Angle in radians.
     * @return A float[] of length 2, with the X and Y coordinates, respectively.
     */
    private float[] calculatePointerPosition(float angle) {
        // Because y points down, increasing angles run clockwise on screen: angle 0 gives (r, 0)
        // to the right of centre, and -PI/2 gives (0, -r) above it.
        float x = (float) (mPointerWheelRadius * Math.cos(angle));
        float y = (float) (mPointerWheelRadius * Math.sin(angle));

        return new float[]{x, y};
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray array = getContext().obtainStyledAttributes(
                attrs, StyleableAttrs.CalibrationWheelView, defStyle, 0);

        Resources res = getContext().getResources();

        // Styleable indexes 0 and 1 hold the outer and pointer radius; missing attributes fall
        // back to the dimen resources.
        mOuterWheelRadius = array.getDimensionPixelSize(
                0,
                res.getDimensionPixelSize(R.dimen.outer_wheel_radius));
        mPreferredOuterWheelRadius = mOuterWheelRadius;
        mPointerWheelRadius = array.getDimensionPixelSize(
                1,
                res.getDimensionPixelSize(R.dimen.point_wheel_radius));

        array.recycle();

        mAngle = (float) -(Math.PI / 2);
        // 1 dp margin subtracted from half the view size in onSizeChanged, so the wheel image
        // stays inside the bounds.
        mOuterWheelThickness = DpUtils.dpToPx(mContext, 1);

        mPointerHaloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointerHaloPaint.setColor(Color.WHITE);

        mInnerWheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInnerWheelPaint.setColor(mContext.getResources().getColor(R.color.misfitx_seperator_color));
        mImage = BitmapFactory.decodeResource(getResources(), R.drawable.yosemite_rotary);
        // Source rect covers the whole wheel bitmap, so onDraw scales all of it into mRect.
        mImageRect.set(0, 0, mImage.getWidth(), mImage.getHeight());
    }

    public OnAngleSelectedListener getOnAngleSelectedListener() {
        return onAngleSelectedListener;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // After this translation (0,0) is the wheel centre, which is what mRect and
        // calculatePointerPosition assume.
        canvas.translate(mTranslationOffset, mTranslationOffset);

        // During a drag the handle follows the finger through mMovedAngle while mAngle stays
        // unchanged until release.
        float[] pointerPosition = calculatePointerPosition(mAngle + mMovedAngle);

        canvas.drawBitmap(mImage, mImageRect, mRect, mInnerWheelPaint);
        // Subtracting half the hand size centres the hand bitmap on its point of the orbit.
        canvas.drawBitmap(mHandScaleImage, pointerPosition[0] - mHandHalfWidth, pointerPosition[1] - mHandHalfHeight,
                mPointerHaloPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted size is twice the preferred radius; for example, a radius of 100 with width
        // AT_MOST 150 and height UNSPECIFIED gives 150 and 200, and the smaller value, 150, is
        // used for both sides.
        int diameter = mPreferredOuterWheelRadius * 2;

        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthAllowed = View.MeasureSpec.getSize(widthMeasureSpec);
        int width;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthAllowed;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(diameter, widthAllowed);
        } else {
            width = diameter;
        }

        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightAllowed = View.MeasureSpec.getSize(heightMeasureSpec);
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightAllowed;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(diameter, heightAllowed);
        } else {
            height = diameter;
        }

        diameter = Math.min(width, height);

        // Save the diameter
        setMeasuredDimension(diameter, diameter);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle built by onSaveInstanceState; only the committed angle is restored,
        // not any drag in progress.
        Bundle bundle = (Bundle) state;
        Parcelable parcelable = bundle.getParcelable(STATE_PARENT);
        super.onRestoreInstanceState(parcelable);
        mAngle = bundle.getFloat(STATE_ANGLE);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        Bundle state = new Bundle();
        state.putParcelable(STATE_PARENT, parcelable);
        state.putFloat(STATE_ANGLE, mAngle);
        return state;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For w=300, h=400 and a 3 px thickness: offset 150, radius 147, hand 294/5 = 58 px
        // square, half size 29, orbit radius 441/5 = 88.
        mTranslationOffset = Math.min(w, h) * 0.5f;
        mOuterWheelRadius = Math.min(w, h) / 2 - mOuterWheelThickness;
        mRect.set(-mOuterWheelRadius, -mOuterWheelRadius, mOuterWheelRadius, mOuterWheelRadius);
        int degreeHandWidth = 2 * mOuterWheelRadius / 5;
        int degreeHandHeight = 2 * mOuterWheelRadius / 5;
        mHandScaleImage = Bitmap.createScaledBitmap(mHandImage, degreeHandWidth, degreeHandHeight, true);
        // Integer halves are taken before the conversion to float, so an odd hand size loses half
        // a pixel.
        mHandHalfWidth = degreeHandWidth / 2;
        mHandHalfHeight = degreeHandHeight / 2;
        mPointerWheelRadius = 3 * mOuterWheelRadius / 5;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps the parent from taking the gesture; the refusing branches below undo this.
        getParent().requestDisallowInterceptTouchEvent(true);
        // Convert coordinates to our internal coordinate system
        float x = event.getX() - mTranslationOffset;
        float y = event.getY() - mTranslationOffset;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Check whether the user pressed inside the wheel
                double distanceFromCenter = Math.sqrt(x * x + y * y);
                if (distanceFromCenter <= mOuterWheelRadius && mTouchAnywhereOnColorWheelEnabled) {
                    mUserIsMovingPointer = true;
                    mMovedAngle = 0;
                    invalidate();
                    // atan2 gives the finger angle in -PI..PI, measured like
                    // calculatePointerPosition, so differences map straight onto handle rotation.
                    mOriginalAngle = (float) Math.atan2(y, x);
                    mMovingAngle = mOriginalAngle;
                } else {
                    // Let the parent view take care of this, possibly the user is
                    // trying to scroll.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!mUserIsMovingPointer) {
                    // Not our move
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                float currentAngle = (float) Math.atan2(y, x);
                // Left unwrapped because it only feeds cos and sin for drawing and mAngle on
                // release.
                mMovedAngle = currentAngle - mOriginalAngle;
                // IEEEremainder wraps the step into -PI..PI, so crossing the left-hand seam is a
                // small step: 3.1 to -3.1 gives about 0.083, not -6.2.
                float deltaAngle = (float) Math.IEEEremainder(currentAngle - mMovingAngle, 2 * Math.PI);
                // Steps of 0.012 rad or less are not reported, and mMovingAngle does not advance,
                // so slow movement builds up until it crosses the threshold.
                if (Math.abs(deltaAngle) > 0.012f) {
                    // Scales by 270/PI per radian, so one full turn counts as 540; 0.02 rad gives
                    // about 1.72, truncated to 1. The sign gives the direction, and % 360 keeps
                    // that sign.
                    mMoveDegree = (int) (270 * deltaAngle / Math.PI);
                    if (onAngleSelectedListener != null) {
                        onAngleSelectedListener.onDegreeChanged(mMoveDegree % 360);
                    }
                    mMovingAngle = currentAngle;
                }
                invalidate();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mUserIsMovingPointer) {
                    mUserIsMovingPointer = false;
                    // Commits the dragged offset; mAngle is not wrapped and can grow past 2*PI.
                    mAngle += mMovedAngle;
                    mMovedAngle = 0;
                    if (onAngleSelectedListener != null) {
                        onAngleSelectedListener.onDegreeClear();
                    }
                }
                invalidate();
                break;
        }

        // All other actions are consumed as well.
        return true;
    }

    public void setOnAngleSelectedListener(OnAngleSelectedListener onAngleSelectedListener) {
        this.onAngleSelectedListener = onAngleSelectedListener;
    }
}
