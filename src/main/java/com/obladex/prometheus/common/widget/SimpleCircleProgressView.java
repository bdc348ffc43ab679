/*
 * Draws a square progress ring centred in the box the view is given, with an optional filled inner
 * disc and a percentage label. onSizeChanged works out every rectangle and the text baseline once
 * per size change. setProgressData turns a current/total pair into both the cleared sweep and the
 * label text, and picks the ring color by mode. onDraw then paints from those cached values.
 * Nothing is drawn until a non-zero size has been laid out, and the ring color stays 0 (fully
 * transparent) until setProgressData receives MODE_ACTIVITY or MODE_SLEEP.
 */
package com.obladex.prometheus.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obladex.prometheus.R;

import unnamed.FontLoader;
import unnamed.StyleableAttrs;

public class SimpleCircleProgressView extends View {

    public SimpleCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SimpleCircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public SimpleCircleProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Ring stroke width in pixels; onSizeChanged insets the ring rectangle by half of this value
     * and the disc rectangle by all of it.
     */
    public static final float CIRCLE_STROKE = 5.00f;
    /**
     * 12 o'clock in Canvas angle terms, where 0 is 3 o'clock and positive sweeps run clockwise.
     */
    public static final short START_ANGLE = -90;

    public static final int MODE_ACTIVITY = 101;
    public static final int MODE_SLEEP = 102;

    public int mCircleSize;
    public int mCircleBackgroundColor;
    public int mProgressCircleColor;
    public int mProgressCircleActivityColor;
    public int mProgressCircleSleepColor;
    public int mBackgroundColor;
    public String mProgressText;
    public float mProgressTextSize;
    public int mProgressTxtColor;
    public boolean mShouldShowProgressText;

    public Paint mCirclePaint;
    public Paint mFillPaint;
    public Paint mClipPaint;
    public Paint mTextPaint;
    public RectF mDstRectF = new RectF();
    public RectF mCircleRectF = new RectF();
    public RectF mFillRectF = new RectF();
    public Point mTextPosition = new Point();

    /**
     * Last mode passed to setProgressData; the color setters check it to decide whether a new
     * color is shown right away.
     */
    public int mCurrentMode;

    public static PorterDuffXfermode XFERMODE_DST_OUT = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    public static PorterDuffXfermode XFERODE_DST_OVER = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);

    // Sweep of the cleared part of the ring, in [-360, 0]
    public int mLackingAngle;


    private void init(Context context, AttributeSet attrs) {

        // The indices below are positions in StyleableAttrs.SimpleCircleProgressView; each color
        // falls back to a color resource when the attribute is unset.
        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.SimpleCircleProgressView);

        mProgressCircleActivityColor = a.getColor(0,
                ContextCompat.getColor(getContext(), R.color.color_activity));
        mProgressCircleSleepColor = a.getColor(4,
                ContextCompat.getColor(getContext(), R.color.color_sleep));

        mCircleBackgroundColor = a.getColor(2,
                ContextCompat.getColor(getContext(), R.color.story_grey));
        mBackgroundColor = a.getColor(1,
                ContextCompat.getColor(getContext(), R.color.transparent));

        mProgressTxtColor = a.getColor(6,
                ContextCompat.getColor(getContext(), R.color.secondaryText));
        mProgressText = a.getString(5);
        // Without the attribute the size is 14 raw pixels, not scaled by density.
        mProgressTextSize = a.getDimension(7, 14);

        mShouldShowProgressText = a.getBoolean(3, true);

        a.recycle();

        mCirclePaint = new Paint();
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStrokeWidth(CIRCLE_STROKE);

        mClipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mClipPaint.setColor(Color.BLACK);
        // DST_OUT erases whatever the layer already holds where the shape is drawn, so only the
        // alpha of this black matters.
        mClipPaint.setXfermode(XFERMODE_DST_OUT);

        mFillPaint = new Paint();
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setAntiAlias(true);
        mFillPaint.setColor(getResources().getColor(R.color.white));

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(getResources().getColor(R.color.misfitx_text_black_1));
        mTextPaint.setTextSize(mProgressTextSize);
        mTextPaint.setTypeface(FontLoader.loadTypeface(context, Typeface.NORMAL));
    }

    private void drawCircle(Canvas canvas) {

        // The offscreen layer confines the erase and the behind-drawing below to the ring; on the
        // view's own canvas DST_OUT would also clear anything drawn under this view.
        int layer = canvas.saveLayer(mDstRectF, null, Canvas.ALL_SAVE_FLAG);

        mCirclePaint.setColor(mProgressCircleColor);
        // Draws the full ring in the progress color, then erases the pie wedge for the lacking
        // part. Example: 25% gives mLackingAngle -270, so the wedge sweeps counter-clockwise from
        // 12 o'clock round to 3 o'clock, leaving the progress color only on the 12-to-3 quarter.
        canvas.drawOval(mCircleRectF, mCirclePaint);
        canvas.drawArc(mDstRectF, START_ANGLE, mLackingAngle, true, mClipPaint);

        mCirclePaint.setColor(mCircleBackgroundColor);
        // DST_OVER paints only where the layer is still transparent, so the background ring fills
        // the erased wedge without covering the progress arc; the xfermode is reset afterwards
        // because mCirclePaint is reused on every draw.
        mCirclePaint.setXfermode(XFERODE_DST_OVER);
        canvas.drawOval(mCircleRectF, mCirclePaint);
        mCirclePaint.setXfermode(null);

        canvas.restoreToCount(layer);

    }

    private void drawOval(Canvas canvas) {
        // The disc sits inside the ring's inner edge, so it covers the interior only; with the
        // default transparent color it is invisible.
        mFillPaint.setColor(mBackgroundColor);
        canvas.drawOval(mFillRectF, mFillPaint);
    }

    private void drawProgressText(Canvas canvas) {
        // Null until setProgressData runs, unless the layout supplied the text attribute.
        if (mProgressText == null) {
            return;
        }
        mTextPaint.setColor(mProgressTxtColor);
        canvas.drawText(mProgressText, mTextPosition.x, mTextPosition.y, mTextPaint);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mCircleSize <= 0) {
            return;
        }

        drawCircle(canvas);

        // The disc is drawn only together with the label, so turning the label off also leaves the
        // ring's interior unpainted.
        if (mShouldShowProgressText) {
            drawOval(canvas);
            drawProgressText(canvas);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A zero dimension marks the view as unsized, so onDraw skips all drawing.
        if (w == 0 || h == 0) {
            mCircleSize = 0;
            return;
        }

        int horizontal = 0;
        int vertical = 0;

        // The circle takes the shorter side and is centred along the longer one. Example: w=200,
        // h=120 gives mCircleSize 120, a horizontal offset of 40 and mDstRectF (40, 0, 160, 120).
        if (w > h) {
            mCircleSize = h;
            horizontal = (w - h) / 2;
        } else {
            mCircleSize = w;
            vertical = (h - w) / 2;
        }

        mDstRectF.set(horizontal, vertical, horizontal + mCircleSize, vertical + mCircleSize);

        mFillRectF.set(
                mDstRectF.left + CIRCLE_STROKE,
                mDstRectF.top + CIRCLE_STROKE,
                mDstRectF.right - CIRCLE_STROKE,
                mDstRectF.bottom - CIRCLE_STROKE);

        // A stroke is centred on its path, so insetting by half the stroke keeps the outer edge of
        // the ring inside mDstRectF.
        mCircleRectF.set(
                mDstRectF.left + CIRCLE_STROKE / 2,
                mDstRectF.top + CIRCLE_STROKE / 2,
                mDstRectF.right - CIRCLE_STROKE / 2,
                mDstRectF.bottom - CIRCLE_STROKE / 2);

        int baseX = (int) mDstRectF.centerX();
        // ascent is negative and descent positive, so subtracting their half-sum moves the
        // baseline down and centres the glyphs vertically; the 0.5 rounds before the int cast.
        // Example: ascent -13, descent 3 gives centreY + 5.5, truncated to centreY + 5.
        int baseY = (int) (mDstRectF.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2.0f + 0.5f);
        mTextPosition.set(baseX, baseY);
    }

    /**
     * Clamps the ratio to a whole percent from 0 to 100, stores it as the label text and returns
     * the negated sweep of the remainder. Non-positive current gives 0%; non-positive total, or
     * current at or above total, gives 100%. Example: 30 of 120 gives 25%, remaining 0.75 and a
     * return of -270; 1 of 3 truncates to 33% and returns -241.
     */
    private int getLackingAngle(int current, int total) {

        int percent;

        if (current <= 0) {
            percent = 0;
        } else if (total <= 0 || current >= total) {
            percent = 100;
        } else {
            percent = current * 100 / total;
        }

        // This replaces any text supplied by the layout attribute.
        mProgressText = percent + "%";

        float realPercent = percent / 100.0f;
        float fullPercent = 1.0f - realPercent;

        return (int) (-360 * fullPercent);
    }


    public void setActivityColor(int activityColor) {
        mProgressCircleActivityColor = activityColor;
        if (mCurrentMode == MODE_ACTIVITY) {
            mProgressCircleColor = mProgressCircleActivityColor;
            invalidate();
        }
    }

    /**
     * Unlike View.setBackgroundColor this does not call super, so it only recolors the inner disc
     * and leaves the view's own background untouched.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
        invalidate();
    }

    public void setCircleBackgroundColor(int circleBackgroundColor) {
        mCircleBackgroundColor = circleBackgroundColor;
        invalidate();
    }

    public void setProgressData(int current, int total, int mode) {
        mLackingAngle = getLackingAngle(current, total);

        // An unknown mode is still stored but leaves the previous ring color in place.
        mCurrentMode = mode;
        if (mode == MODE_ACTIVITY) {
            mProgressCircleColor = mProgressCircleActivityColor;
        } else if (mode == MODE_SLEEP) {
            mProgressCircleColor = mProgressCircleSleepColor;
        }

        invalidate();
    }

    public void setProgressTxtColor(int progressTxtColor) {
        mProgressTxtColor = progressTxtColor;
        invalidate();
    }

    public void setSleepColor(int sleepColor) {
        mProgressCircleSleepColor = sleepColor;
        if (mCurrentMode == MODE_SLEEP) {
            mProgressCircleColor = mProgressCircleSleepColor;
            invalidate();
        }
    }
}
