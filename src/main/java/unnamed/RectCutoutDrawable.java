/*
 * GradientDrawable that cuts a transparent rectangle out of itself. draw paints the gradient and
 * then fills the cutout rect with a DST_OUT paint, which clears whatever lies beneath it. The
 * clearing should reach only this drawable's pixels, so drawing happens in a separate layer. When
 * the callback is a View, that View is switched to a hardware layer. Otherwise the whole canvas is
 * saved with saveLayer before drawing and restored afterwards. The float setBounds overloads set
 * the cutout rect, not the drawable's own bounds, and invalidate only when it changes.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;

public class RectCutoutDrawable extends GradientDrawable {
    public final Paint paint;
    public int layerId;
    public final RectF bounds;

    public RectCutoutDrawable() {
        // Flag value 1 is Paint.ANTI_ALIAS_FLAG, which smooths the cutout's edges.
        this.paint = new Paint(1);
        this.initPaint();
        this.bounds = new RectF();
    }

    public boolean hasBounds() {
        return !this.bounds.isEmpty();
    }

    public void clearBounds() {
        this.setBounds(0.0f, 0.0f, 0.0f, 0.0f);
    }

    // DST_OUT erases the cutout rect from what was drawn below it
    public final void initPaint() {
        this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Opaque white (-1 as ARGB). Under DST_OUT only the source alpha counts, and full alpha
        // clears the destination completely.
        this.paint.setColor(-1);
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    /**
     * The calls must stay in this order: layer first, then gradient, then cutout, then layer end.
     * Drawn without the layer, the cutout would also erase pixels drawn earlier beneath this
     * drawable.
     */
    @Override
    public void draw(final Canvas canvas) {
        this.beginLayer(canvas);
        super.draw(canvas);
        canvas.drawRect(this.bounds, this.paint);
        this.endLayer(canvas);
    }

    /**
     * These floats set the cutout rect, not Drawable.setBounds. An empty rect, as from
     * clearBounds, makes drawRect paint nothing, so no cutout is drawn.
     */
    public void setBounds(final float left, final float top, final float right, final float bottom) {
        if (left != this.bounds.left || top != this.bounds.top || right != this.bounds.right || bottom != this.bounds.bottom) {
            this.bounds.set(left, top, right, bottom);
            this.invalidateSelf();
        }
    }

    public final void beginLayer(final Canvas canvas) {
        final Callback callback = this.getCallback();
        if (this.isViewCallback(callback)) {
            ((View)callback).setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        else {
            this.saveLayer(canvas);
        }
    }

    public final void saveLayer(final Canvas canvas) {
        if (Build.VERSION.SDK_INT >= 21) {
            this.layerId = canvas.saveLayer(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), null);
        }
        else {
            // On older APIs the overload with flags is used, and 31 is Canvas.ALL_SAVE_FLAG.
            this.layerId = canvas.saveLayer(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), null, 31);
        }
    }

    public void setBounds(final RectF rectF) {
        this.setBounds(rectF.left, rectF.top, rectF.right, rectF.bottom);
    }

    /**
     * The restore runs only on the path that called saveLayer, using the layerId from that call.
     * It therefore has to pair with beginLayer within the same draw.
     */
    public final void endLayer(final Canvas canvas) {
        if (!this.isViewCallback(this.getCallback())) {
            canvas.restoreToCount(this.layerId);
        }
    }

    public final boolean isViewCallback(final Callback callback) {
        return callback instanceof View;
    }
}
