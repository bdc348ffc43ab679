package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A clock face of the numbers 1 to 12. Numbers held by others are greyed and can't be picked; a
 * tap picks the nearest free number.
 */
public class ClockNumberSelectorView extends View {
    private static final int NUMBERS = 12;
    private static final int DEFAULT_SIZE_DP = 240;

    public interface OnClockNumberSelectListener {
        void onNumberSelected(int clockNumber);
    }

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Set<Integer> mTakenNumbers = new HashSet<>();
    private int mSelectedNumber = -1;
    private OnClockNumberSelectListener mListener;

    public ClockNumberSelectorView(Context context) {
        this(context, null);
    }

    public ClockNumberSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        mSelectedPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
    }

    public void setOnClockNumberSelectListener(OnClockNumberSelectListener listener) {
        mListener = listener;
    }

    /**
     * Greys out the numbers that others hold and selects the current one; when the current one
     * is no clock number or is held by another, the first free number is selected (-1 if none).
     */
    public int updateNumbersAndGetDefaultNumber(int currentNumber, List<Integer> numbersAlreadySelected) {
        mTakenNumbers.clear();
        if (numbersAlreadySelected != null) {
            mTakenNumbers.addAll(numbersAlreadySelected);
        }
        mTakenNumbers.remove(currentNumber);
        mSelectedNumber = -1;
        if (currentNumber >= 1 && currentNumber <= NUMBERS) {
            mSelectedNumber = currentNumber;
        } else {
            for (int n = 1; n <= NUMBERS; n++) {
                if (!mTakenNumbers.contains(n)) {
                    mSelectedNumber = n;
                    break;
                }
            }
        }
        invalidate();
        return mSelectedNumber;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        int width = resolveSize(size, widthMeasureSpec);
        int height = resolveSize(size, heightMeasureSpec);
        int side = Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f - mTextPaint.getTextSize();
    }

    private float numberX(int n) {
        return getWidth() / 2f + (float) (radius() * Math.sin(Math.PI * 2 * n / NUMBERS));
    }

    private float numberY(int n) {
        return getHeight() / 2f - (float) (radius() * Math.cos(Math.PI * 2 * n / NUMBERS));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textOffset = (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        for (int n = 1; n <= NUMBERS; n++) {
            float x = numberX(n);
            float y = numberY(n);
            if (n == mSelectedNumber) {
                canvas.drawCircle(x, y, mTextPaint.getTextSize(), mSelectedPaint);
                mTextPaint.setColor(Color.WHITE);
            } else {
                mTextPaint.setColor(mTakenNumbers.contains(n) ? Color.LTGRAY : Color.BLACK);
            }
            canvas.drawText(String.valueOf(n), x, y - textOffset, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        int nearest = -1;
        float best = Float.MAX_VALUE;
        for (int n = 1; n <= NUMBERS; n++) {
            if (mTakenNumbers.contains(n)) {
                continue;
            }
            float dx = event.getX() - numberX(n);
            float dy = event.getY() - numberY(n);
            float d = dx * dx + dy * dy;
            if (d < best) {
                best = d;
                nearest = n;
            }
        }
        if (nearest > 0) {
            mSelectedNumber = nearest;
            invalidate();
            if (mListener != null) {
                mListener.onNumberSelected(nearest);
            }
        }
        return true;
    }
}
