/*
 * Draws a circular progress ring by compositing in an offscreen layer: a progress bitmap tinted
 * with the activity or sleep colour, minus a pie wedge for the missing part, with a background
 * bitmap drawn behind. setProgress turns a value and goal into the wedge angle and picks the type
 * and tint. onSizeChanged fixes a square drawing area. onDraw draws nothing until that area is
 * non-empty. Bitmaps are loaded through a static cache of weak references keyed by drawable id and
 * shared by all instances.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obladex.prometheus.R;

import java.lang.ref.WeakReference;

import unnamed.StyleableAttrs;

public class CircleProgressView extends View {
    /**
     * Canvas measures 0 degrees at three o'clock, so -90 starts arcs at twelve o'clock.
     */
    public final static short START_ANGLE = -90;
    /**
     * DST_OUT erases the layer where the wedge is drawn; DST_OVER paints the background only
     * behind the pixels already there.
     */
    public static PorterDuffXfermode XFERMODE_DST_OUT = new PorterDuffXfermode(
            PorterDuff.Mode.DST_OUT);
    public static PorterDuffXfermode XFERODE_DST_OVER = new PorterDuffXfermode(
            PorterDuff.Mode.DST_OVER);
    /**
     * Weak references let a cached bitmap be collected when no view holds it; getBitmap reloads
     * cleared entries.
     */
    public static SparseArray<WeakReference<Bitmap>> sBitmapCache = new SparseArray<WeakReference<Bitmap>>();

    public int mPadding; // draw area padding
    /**
     * Sweep between 0 and -360 covering the part of the ring not yet reached.
     */
    public int mLackingAngle;
    // circle diameter, if mCircleSize <=0 ,we don't draw it.
    public int mCircleSize;
    public Paint mPaint;
    public int mActivitySourceDrawableId;
    public Bitmap mActivitySourceBitmap;
    public Bitmap mActivityBackgroundBitmap;
    public Bitmap mSleepBackgroundBitmap;
    /**
     * Starts with colour 0; setProgress, setActivityColor and setSleepColor replace it.
     */
    public PorterDuffColorFilter mProgressColorFilter = new PorterDuffColorFilter(0, PorterDuff.Mode.SRC_IN);
    public int mActivityBackgroundDrawableId;
    public int mSleepBackgroundDrawableId;
    public int mProgressType = 0; // 0 is activity, 1 is sleep

    public Rect mSrcRect = new Rect();
    public Rect mDstRect = new Rect();
    public RectF mDesRectF = new RectF();
    public int mActivityColor;
    public int mSleepColor;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * 2500 of 10000 gives 25 percent and -360 × 0.75 = -270. A step of 0 or less gives -360 (the
     * whole ring erased). A goal of 0 or less with a positive step gives 0. The integer percentage
     * truncates, so 9999 of 10000 yields 99 and a sweep of -3.
     */
    private int getLackingAngle(int step, int stepGoal) {
        int stepPercentage;
        if (step <= 0) {
            stepPercentage = 0;
        } else if (stepGoal <= 0) {
            stepPercentage = 100;
        } else if (step >= stepGoal) {
            stepPercentage = 100;
        } else {
            stepPercentage = 100 * step / stepGoal;
        }
        return (int)(-360 * (1 - (float) stepPercentage / 100f));
    }

    private void init(Context context, AttributeSet attrs) {
        mPadding = getResources().getDimensionPixelSize(R.dimen.padding8);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setFilterBitmap(true);
        mPaint.setColor(Color.BLACK);

        // Styleable indexes: 0 activity colour, 1 activity background, 2 progress drawable, 3
        // sleep background, 4 sleep colour; the sleep background falls back to the activity
        // background drawable.
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.CircleProgressView);
        this.mActivityColor =
                array.getColor(0, ContextCompat
                        .getColor(getContext(), R.color.color_activity));
        this.mSleepColor =
                array.getColor(4, ContextCompat
                        .getColor(getContext(), R.color.color_sleep_progress));
        this.mActivitySourceDrawableId =
                array.getResourceId(2,
                        R.drawable.circle_progress);
        // The drawables must be bitmap drawables, since getBitmap casts to BitmapDrawable.
        this.mActivitySourceBitmap = getBitmap(getContext(), this.mActivitySourceDrawableId);
        this.mActivityBackgroundDrawableId =
                array.getResourceId(1,
                        R.drawable.circle_progress_activity_background);
        this.mActivityBackgroundBitmap = getBitmap(getContext(), this
                .mActivityBackgroundDrawableId);
        this.mSleepBackgroundDrawableId =
                array.getResourceId(3,
                        R.drawable.circle_progress_activity_background);
        this.mSleepBackgroundBitmap = getBitmap(getContext(), this.mSleepBackgroundDrawableId);

        array.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mCircleSize <= 0) {
            return;
        }

        // The separate layer confines DST_OUT and DST_OVER to this ring's pixels instead of what
        // is already drawn under the view; restoreToCount composites the result back.
        int save = canvas.saveLayer(mDesRectF, null, Canvas.ALL_SAVE_FLAG);

        mPaint.setColorFilter(mProgressColorFilter);
        mSrcRect.set(0, 0, mActivitySourceBitmap.getWidth(), mActivitySourceBitmap
                .getHeight());
        // The SRC_IN filter replaces the bitmap's colour with the tint while keeping its alpha.
        canvas.drawBitmap(mActivitySourceBitmap, mSrcRect, mDstRect, mPaint);

        mPaint.setColorFilter(null);

        mPaint.setXfermode(XFERMODE_DST_OUT);
        // With useCenter true this is a pie wedge; the negative sweep runs counterclockwise from
        // the top, so -270 erases all but the top-right quarter, leaving 25 percent clockwise from
        // twelve o'clock.
        canvas.drawArc(mDesRectF, START_ANGLE, mLackingAngle, true, mPaint);

        mPaint.setXfermode(XFERODE_DST_OVER);
        Bitmap backgroundBitmap;
        // Any type other than 0 uses the sleep background.
        if (mProgressType == 0) {
            backgroundBitmap = mActivityBackgroundBitmap;
        } else {
            backgroundBitmap = mSleepBackgroundBitmap;
        }
        mSrcRect.set(0, 0, backgroundBitmap.getWidth(), backgroundBitmap
                .getHeight());
        canvas.drawBitmap(backgroundBitmap, mSrcRect, mDstRect, mPaint);

        // Resets the transfer mode so the shared paint is plain at the start of the next draw.
        mPaint.setXfermode(null);
        canvas.restoreToCount(save);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The diameter comes from the height alone: w=400, h=200 and padding 16 give 168, x=116
        // and the rect (116,16,284,184). If the view is narrower than that, x is negative and the
        // circle overflows both sides equally.
        if (w <= mPadding * 2 || h <= mPadding * 2) {
            mCircleSize = 0;
            return;
        }

        mCircleSize = h - mPadding * 2;
        int x = (getWidth() - mCircleSize) / 2;
        mDstRect.set(x, mPadding, x + mCircleSize, mPadding + mCircleSize);
        mDesRectF.set(x, mPadding, x + mCircleSize, mPadding + mCircleSize);
    }

    public void setActivityBackgroundDrawable(int resId, Bitmap bitmap) {
        this.mActivityBackgroundDrawableId = resId;
        this.mActivityBackgroundBitmap = bitmap;
        invalidate();
    }

    /**
     * The argument is a colour value; the filter changes now only in activity mode, otherwise the
     * colour waits for setProgress.
     */
    public void setActivityColor(int resId) {
        this.mActivityColor = resId;
        if (mProgressType == 0) {
            mProgressColorFilter = new PorterDuffColorFilter(mActivityColor, PorterDuff.Mode.SRC_IN);
        }
        invalidate();
    }

    public void setProgress(int progress, int goal, int type) {
        // Negative progress counts as 0 and a negative goal as 1000; a goal of 0 passes through,
        // giving a full ring for any positive progress.
        this.mLackingAngle = getLackingAngle(progress < 0 ? 0 : progress, goal < 0 ? 1000 : goal);
        this.mProgressType = type;
        // Any type other than 0 takes the sleep tint.
        this.mProgressColorFilter = new PorterDuffColorFilter(this.mProgressType == 0 ? mActivityColor
                : mSleepColor, PorterDuff.Mode.SRC_IN);
        invalidate();
    }

    /**
     * The bitmap is used as given and not cached; the id is only stored.
     */
    public void setProgressDrawable(int resId, Bitmap bitmap) {
        this.mActivitySourceDrawableId = resId;
        this.mActivitySourceBitmap = bitmap;
        invalidate();
    }

    public void setSleepBackgroundDrawable(int resId, Bitmap bitmap) {
        this.mSleepBackgroundDrawableId = resId;
        this.mSleepBackgroundBitmap = bitmap;
        invalidate();
    }

    public void setSleepColor(int resId) {
        this.mSleepColor = resId;
        if (mProgressType == 1) {
            mProgressColorFilter = new PorterDuffColorFilter(mSleepColor, PorterDuff.Mode.SRC_IN);
        }
        invalidate();
    }

    private Bitmap getBitmap(Context context, int drawableId) {
        WeakReference<Bitmap> weakBitmap = sBitmapCache.get(drawableId);
        // Loads the drawable and caches it when the id has no entry or its bitmap has been
        // collected.
        if (weakBitmap == null || weakBitmap.get() == null) {
            Bitmap bitmap = ((BitmapDrawable) ContextCompat.getDrawable(context, drawableId)).getBitmap();
            weakBitmap = new WeakReference<Bitmap>(bitmap);
            sBitmapCache.put(drawableId, weakBitmap);
        }
        return weakBitmap.get();
    }
}
