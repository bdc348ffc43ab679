/*
 * Draws a bitmap, inset by a border, over a white oval that fills the view, and serves as an image
 * loader target through ImageDisplayer. The border comes from a layout attribute or setBorderSize,
 * and applySizes turns it and the view size into the two drawing rectangles, again on each size
 * change. Loaded, placeholder and error images all go through setBitmap, and onDraw paints nothing
 * until a bitmap is set.
 */
package com.obladex.prometheus.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.obladex.prometheus.common.imageloader.ImageDisplayer;
import unnamed.StyleableAttrs;

public class BorderedAvatarView extends View implements ImageDisplayer {
    /**
     * Inset in pixels from the view edge to the bitmap; zero unless the attribute or setBorderSize
     * sets it.
     */
    public float mBorderSize;
    public Bitmap mBitmap;
    public RectF mRectF;
    public RectF mDrawRect;
    public Rect mBitmapRect;
    public Paint mBitmapPaint;
    public Paint mPaint;

    public BorderedAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor reads the styled attribute, taking index 0 as a dimension that
        // defaults to 0.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.BorderedAvatarView);
        mBorderSize = a.getDimension(0, 0);
        a.recycle();
        init();
    }

    public BorderedAvatarView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitmapPaint.setFilterBitmap(true);
        mRectF = new RectF();
        mBitmapRect = new Rect();
        mDrawRect = new RectF();
        // On Lollipop and later the view's outline is an oval covering its full bounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new ViewOutlineProvider() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            });
        }
    }

    public void setBorderSize(float borderSize) {
        mBorderSize = borderSize;
        applySizes();
        invalidate();
    }

    public float getBorderSize() {
        return mBorderSize;
    }

    private void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        if (mBitmap != null) {
            mBitmapRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        }
        invalidate();
    }

    private void applySizes() {
        int w = getWidth();
        int h = getHeight();
        // Before layout the size is 0, so the rectangles are left alone and onSizeChanged fills
        // them once a size is known.
        if (w != 0 && h != 0) {
            float borderSize = mBorderSize;
            mRectF.set(0, 0, w, h);
            // The right and bottom edges reduce to w - borderSize and h - borderSize, an equal
            // inset on every side; a 100x100 view with a border of 4 puts the bitmap in (4, 4, 96,
            // 96).
            mDrawRect.set(
                    borderSize,
                    borderSize,
                    w - borderSize * 2f + borderSize,
                    h - borderSize * 2f + borderSize);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applySizes();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Without a bitmap not even the white oval is drawn.
        if (mBitmap == null) {
            return;
        }
        // The oval goes first so the bitmap covers its middle and the white is seen only in the
        // inset margin.
        canvas.drawOval(mRectF, mPaint);
        canvas.drawBitmap(mBitmap, mBitmapRect, mDrawRect, mBitmapPaint);
    }

    @Override
    public void displayImage(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    @Override
    public void displayPlaceholder(Drawable drawable) {
        // Drawables that are not BitmapDrawable are ignored, and the current bitmap stays shown.
        if (!(drawable instanceof BitmapDrawable)) {
            return;
        }
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        setBitmap(bitmapDrawable.getBitmap());
    }

    @Override
    public void displayError(Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable)) {
            return;
        }
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        setBitmap(bitmapDrawable.getBitmap());
    }

    @Override
    public void holdReference(Object o) {
        // Keeps the object reachable by storing it as the view's tag.
        setTag(o);
    }
}
