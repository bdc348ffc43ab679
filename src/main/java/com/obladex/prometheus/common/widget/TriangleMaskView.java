/*
 * Paints two filled triangles in the view's colour, one in each top corner, so the part left
 * unpainted is an upward-pointing triangle with its apex at the top centre and its base along the
 * bottom edge. onSizeChanged stores the size that onDraw reads to build both paths. setColor
 * replaces the fill colour and requests a redraw.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class TriangleMaskView extends View {
    public Paint mPaint;
    public int mWidth;
    public int mHeight;
    /**
     * Read on every draw, so a change takes effect only after invalidate().
     */
    public int color = Color.WHITE;

    public TriangleMaskView(Context context) {
        super(context);
        init();
    }

    public TriangleMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TriangleMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        mPaint.setColor(Color.TRANSPARENT);
        canvas.drawPaint(mPaint);

        // draw the visible portion
        mPaint.setColor(color);

        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);

        // Left triangle: top-left corner, top centre, bottom-left corner. Integer division puts
        // the centre at 50 for a width of 101.
        path.moveTo(0, 0);
        path.lineTo(mWidth / 2, 0);
        path.lineTo(0, mHeight);
        path.lineTo(0, 0);

        path.close();

        canvas.drawPath(path, mPaint);

        Path path1 = new Path();
        path1.setFillType(Path.FillType.EVEN_ODD);

        // Right triangle: top centre, top-right corner, bottom-right corner. Its sloped edge and
        // the left triangle's meet only at the top centre.
        path1.moveTo(mWidth / 2, 0);
        path1.lineTo(mWidth, 0);
        path1.lineTo(mWidth, mHeight);
        path1.lineTo(mWidth / 2, 0);

        path1.close();

        canvas.drawPath(path1, mPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both stay 0 until the first layout, so an earlier draw builds zero-area paths and paints
        // nothing.
        mHeight = h;
        mWidth = w;
    }

    public void setColor(int color) {
        this.color = color;
        if(mPaint == null) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setAntiAlias(true);
        }
        invalidate();
    }
}
