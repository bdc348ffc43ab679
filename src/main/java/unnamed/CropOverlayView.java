/*
 * Dims everything outside a centered square and outlines that square in white. getCropRect
 * computes the square from the view's measured size on first use and caches it; onDraw reads it on
 * each draw.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class CropOverlayView extends View {

    public Rect cropRect;
    public Paint paint;

    public CropOverlayView(Context context) {
        super(context);
        initPaint();
    }

    public final void initPaint() {
        this.paint = new Paint();
    }

    public Rect getCropRect(){

        // Only the first call computes; later calls return the same Rect even if the view's size
        // changes.
        if(this.cropRect == null){

            this.cropRect = new Rect();
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();

            int top = 60;
            int bottom = 80;

            int normalizedHeight = Math.min(h - top - bottom, w);
            // For a 1080x1920 view, min(1920-60-80, 1080) is 1080, capped to 640, giving margins
            // 220 and 640 and the rect (220, 640, 860, 1280); the vertical margin centers on the
            // full height.
            int size = Math.min(normalizedHeight, 640);

            int horMargin = (w - size) / 2;
            int vertMargin = (h - size) / 2;

            this.cropRect.set(horMargin, vertMargin, horMargin + size, vertMargin + size);
        }

        return cropRect;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect cr = getCropRect();
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        paint.setStyle(Paint.Style.FILL);
        // Alpha 100 of 255 gives translucent black for the four strips, which together cover
        // everything but the rect.
        paint.setColor(Color.argb(100, 0, 0, 0));

        //draw top
        canvas.drawRect(0, 0, w, cr.top, paint);
        //draw bottom
        canvas.drawRect(0, cr.bottom, w, h, paint);
        //draw left
        canvas.drawRect(0, cr.top, cr.left, cr.bottom, paint);
        //draw right
        canvas.drawRect(cr.right, cr.top, w, cr.bottom, paint);

        //draw rectangle
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawRect(cr.left, cr.top, cr.right - 1, cr.bottom, paint);
    }
}
