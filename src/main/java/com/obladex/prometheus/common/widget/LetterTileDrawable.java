package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * A contact's stand-in photo: a round tile, its colour picked from the name, with the name's
 * first letter.
 */
public class LetterTileDrawable extends Drawable {
    private static final int[] TILE_COLORS = {
            0xFFE53935, 0xFF8E24AA, 0xFF1E88E5, 0xFF00897B, 0xFF43A047, 0xFFFB8C00, 0xFF6D4C41
    };

    private final Paint mTilePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String mLetter;

    public LetterTileDrawable(Context context, String name) {
        String trimmed = name == null ? "" : name.trim();
        mLetter = TextUtils.isEmpty(trimmed) ? "?" : trimmed.substring(0, 1).toUpperCase();
        mTilePaint.setColor(TILE_COLORS[Math.abs(trimmed.hashCode() % TILE_COLORS.length)]);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, mTilePaint);
        mTextPaint.setTextSize(radius);
        float baseline = bounds.exactCenterY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(mLetter, bounds.exactCenterX(), baseline, mTextPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mTilePaint.setAlpha(alpha);
        mTextPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mTilePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
