package com.obladex.prometheus.common.widget.rangeBars;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obladex.prometheus.R;

/**
 * A bar of ticks with a left and a right thumb; each thumb snaps to a tick and the listener hears
 * the two tick indices. The line between the thumbs is drawn in the connecting colour.
 */
public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex);
    }

    private static final float TICK_HEIGHT_DP = 12;
    private static final float THUMB_RADIUS_DP = 12;

    private final Paint mConnectingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mTickCount;
    private int mTickColor = Color.GRAY;
    private int mLineColor = Color.LTGRAY;
    private int mLeftIndex;
    private int mRightIndex;
    private Bar mBar;
    private Thumb mLeftThumb;
    private Thumb mRightThumb;
    private OnRangeBarChangeListener mListener;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TickRangeBar);
        mTickCount = Math.max(2, a.getInt(R.styleable.TickRangeBar_tickCount, 5));
        a.recycle();
        mRightIndex = mTickCount - 1;
        mConnectingPaint.setColor(Color.DKGRAY);
        mConnectingPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        mListener = listener;
    }

    /** Moves both thumbs; indices outside the ticks are ignored. Reports no change. */
    public void setThumbIndices(int leftThumbIndex, int rightThumbIndex) {
        if (leftThumbIndex < 0 || rightThumbIndex >= mTickCount || leftThumbIndex > rightThumbIndex) {
            return;
        }
        mLeftIndex = leftThumbIndex;
        mRightIndex = rightThumbIndex;
        placeThumbs();
        invalidate();
    }

    /** Moves the right thumb to the tick of the current value. */
    public void setCurrentValue(int index) {
        setThumbIndices(mLeftIndex, index);
    }

    public void setTickColor(int color) {
        mTickColor = color;
        if (mBar != null) {
            mBar.setTickColor(color);
        }
        invalidate();
    }

    public void setLineColor(int color) {
        mLineColor = color;
        if (mBar != null) {
            mBar.setLineColor(color);
        }
        invalidate();
    }

    public void setConnectingLineColor(int color) {
        mConnectingPaint.setColor(color);
        if (mLeftThumb != null) {
            mLeftThumb.setColor(color);
            mRightThumb.setColor(color);
        }
        invalidate();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) dp(THUMB_RADIUS_DP * 4), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float radius = dp(THUMB_RADIUS_DP);
        float y = h / 2f;
        mBar = new Bar(getContext(), radius, y, w - 2 * radius, mTickCount, TICK_HEIGHT_DP,
                dp(2), mTickColor, 0, 0, THUMB_RADIUS_DP);
        mBar.setEnableAvg(false);
        mBar.setEnableSuggestion(false);
        mBar.setDrawTick(true);
        mBar.setTickColor(mTickColor);
        mBar.setLineColor(mLineColor);
        mLeftThumb = new Thumb(0, y, radius, mConnectingPaint.getColor());
        mRightThumb = new Thumb(0, y, radius, mConnectingPaint.getColor());
        placeThumbs();
    }

    private void placeThumbs() {
        if (mBar == null) {
            return;
        }
        mLeftThumb.setX(mBar.getLeftX() + mLeftIndex * mBar.mTickDistance);
        mRightThumb.setX(mBar.getLeftX() + mRightIndex * mBar.mTickDistance);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBar == null) {
            return;
        }
        mBar.draw(canvas);
        canvas.drawLine(mLeftThumb.getX(), mBar.mY, mRightThumb.getX(), mBar.mY, mConnectingPaint);
        mLeftThumb.draw(canvas);
        mRightThumb.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mBar == null) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The right thumb wins when both are under the finger, unless it sits on the
                // last tick, where only the left thumb can still move.
                if (mRightThumb.isInTargetZone(x, event.getY())
                        && !(mRightIndex == mTickCount - 1 && mLeftThumb.isInTargetZone(x, event.getY()))) {
                    mRightThumb.setPressed(true);
                } else if (mLeftThumb.isInTargetZone(x, event.getY())) {
                    mLeftThumb.setPressed(true);
                } else {
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                Thumb pressed = mRightThumb.isPressed() ? mRightThumb : mLeftThumb.isPressed() ? mLeftThumb : null;
                if (pressed != null) {
                    float min = pressed == mRightThumb ? mLeftThumb.getX() : mBar.getLeftX();
                    float max = pressed == mLeftThumb ? mRightThumb.getX() : mBar.getRightX();
                    pressed.setX(Math.max(min, Math.min(max, x)));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mLeftThumb.isPressed() || mRightThumb.isPressed()) {
                    int left = mBar.getNearestTickIndex(mLeftThumb);
                    int right = mBar.getNearestTickIndex(mRightThumb);
                    mLeftThumb.setPressed(false);
                    mRightThumb.setPressed(false);
                    boolean changed = left != mLeftIndex || right != mRightIndex;
                    mLeftIndex = left;
                    mRightIndex = right;
                    placeThumbs();
                    invalidate();
                    if (changed && mListener != null) {
                        mListener.onIndexChangeListener(this, left, right);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
