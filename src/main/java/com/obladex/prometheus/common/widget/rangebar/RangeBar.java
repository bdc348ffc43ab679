package com.obladex.prometheus.common.widget.rangebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obladex.prometheus.R;

/**
 * A horizontal bar of whole steps from min to max with one thumb; dragging or tapping moves the
 * thumb to the nearest step and reports it.
 */
public class RangeBar extends View {

    /** Draws the thumb around the origin; its bound is centred on the origin too. */
    public interface Thumb {
        void draw(Canvas canvas);

        RectF getBound();
    }

    public interface ProgressChangedListener {
        void onProgressChanged(RangeBar view, int progress);
    }

    protected final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Thumb mThumb;
    private int mMin;
    private int mMax;
    private int mProgress;
    private ProgressChangedListener mListener;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeBar);
        mMin = a.getInt(R.styleable.RangeBar_rangeMin, 0);
        mMax = a.getInt(R.styleable.RangeBar_rangeMax, 100);
        a.recycle();
        mBarPaint.setColor(Color.LTGRAY);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mBarPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        mThumb = new CircleThumb(context, Color.DKGRAY);
    }

    public void setProgressChangedListener(ProgressChangedListener listener) {
        mListener = listener;
    }

    public void setMin(int min) {
        mMin = min;
        setProgress(mProgress);
    }

    public void setMax(int max) {
        mMax = max;
        setProgress(mProgress);
    }

    public int getMin() {
        return mMin;
    }

    public int getMax() {
        return mMax;
    }

    /** Clamped to [min, max]; reports no change. */
    public void setProgress(int progress) {
        mProgress = Math.max(mMin, Math.min(mMax, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setBarColor(int color) {
        mBarPaint.setColor(color);
        invalidate();
    }

    protected float barLeft() {
        return getPaddingLeft() + mThumb.getBound().width() / 2;
    }

    protected float barRight() {
        return getWidth() - getPaddingRight() - mThumb.getBound().width() / 2;
    }

    protected float barY() {
        return getHeight() / 2f;
    }

    /** X of a step on the bar. */
    protected float xOf(float step) {
        if (mMax <= mMin) {
            return barLeft();
        }
        return barLeft() + (barRight() - barLeft()) * (step - mMin) / (mMax - mMin);
    }

    private int stepAt(float x) {
        if (barRight() <= barLeft()) {
            return mMin;
        }
        float fraction = (x - barLeft()) / (barRight() - barLeft());
        return Math.round(mMin + fraction * (mMax - mMin));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (mThumb.getBound().height() * 3) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(barLeft(), barY(), barRight(), barY(), mBarPaint);
        RectF bound = mThumb.getBound();
        canvas.save();
        canvas.translate(xOf(mProgress) + bound.left, barY() + bound.top);
        mThumb.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int old = mProgress;
                setProgress(stepAt(event.getX()));
                if (mProgress != old && mListener != null) {
                    mListener.onProgressChanged(this, mProgress);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
