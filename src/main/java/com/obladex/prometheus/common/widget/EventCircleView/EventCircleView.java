package com.obladex.prometheus.common.widget.EventCircleView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A story card's round event button: an icon on a coloured circle that darkens to the pressed
 * colour while touched. Full fill lets the icon cover the whole circle.
 */
public class EventCircleView extends AppCompatImageView {
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mButtonColor = Color.GRAY;
    private int mButtonColorPressed = Color.DKGRAY;
    private boolean mFullFill;
    private boolean mIsSetImageOffset;

    public EventCircleView(Context context) {
        this(context, null);
    }

    public EventCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCirclePaint.setStyle(Paint.Style.FILL);
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    public void setButtonColor(int color) {
        mButtonColor = color;
        invalidate();
    }

    public void setButtonColorPressed(int color) {
        mButtonColorPressed = color;
        invalidate();
    }

    public void setFullFill(boolean fullFill) {
        mFullFill = fullFill;
        setScaleType(fullFill ? ScaleType.FIT_XY : ScaleType.CENTER_INSIDE);
    }

    /**
     * Whether the icon is drawn a little below the circle's centre (a card icon whose art sits
     * high in its box).
     */
    public void setIsSetImageOffset(boolean isSetImageOffset) {
        mIsSetImageOffset = isSetImageOffset;
        invalidate();
    }

    /**
     * A soft shadow in this colour under the circle.
     */
    public void setShadowColor(int color) {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mCirclePaint.setShadowLayer(4, 0, 2, color);
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mFullFill) {
            mCirclePaint.setColor(isPressed() ? mButtonColorPressed : mButtonColor);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, mCirclePaint);
        }
        if (mIsSetImageOffset) {
            canvas.translate(0, getHeight() / 20f);
        }
        super.onDraw(canvas);
    }
}
