/*
 * Shows a Picasso-loaded bitmap in an ImageView, fading it in over the previous drawable unless
 * the image came from memory or fading is turned off. setBitmap stops any running placeholder
 * animation and installs a new instance that keeps the old drawable. draw then paints the
 * placeholder under the bitmap, with the bitmap's alpha rising over time until the fade ends and
 * the placeholder is dropped. While the placeholder is held, bounds, alpha and color filter
 * changes are copied onto it. In debugging mode a corner triangle colored by the load source is
 * drawn on top.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public final class FadeBitmapDrawable extends BitmapDrawable {

    /**
     * Fade length in milliseconds, compared with the uptime elapsed since construction.
     */
    private static final int FADE_DURATION = 200;

    /**
     * Create or update the drawable on the target {@link ImageView} to display the supplied bitmap
     * image.
     */
    public static void setBitmap(ImageView target, Context context, Bitmap bitmap, Picasso.LoadedFrom loadedFrom, boolean noFade, boolean debugging) {
        Drawable placeholder = target.getDrawable();
        if (placeholder instanceof AnimationDrawable) {
            ((AnimationDrawable) placeholder).stop();
        }
        FadeBitmapDrawable drawable = new FadeBitmapDrawable(context, bitmap, placeholder, loadedFrom, noFade,
                debugging);
        target.setImageDrawable(drawable);
    }

    /**
     * Create or update the drawable on the target {@link ImageView} to display the supplied
     * placeholder image.
     */
    public static void setDrawable(ImageView target, Drawable placeholderDrawable) {
        target.setImageDrawable(placeholderDrawable);
        // A placeholder that is an AnimationDrawable is started once it is installed on the view.
        if (target.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) target.getDrawable()).start();
        }
    }

    public final boolean debugging;
    public final float density;
    public final Picasso.LoadedFrom loadedFrom;

    public Drawable placeholder;

    public long startTimeMillis;
    public boolean isAnimating;
    /**
     * Alpha last requested through setAlpha; during the fade draw scales it, and afterwards
     * restores it.
     */
    public int alpha = 0xFF;

    public FadeBitmapDrawable(Context context, Bitmap bitmap, Drawable placeholder, Picasso.LoadedFrom loadedFrom,
                       boolean noFade, boolean debugging) {
        super(context.getResources(), bitmap);

        this.debugging = debugging;
        this.density = context.getResources().getDisplayMetrics().density;
        this.loadedFrom = loadedFrom;

        // A memory hit or noFade skips the fade, so placeholder stays null and draw paints the
        // bitmap straight away.
        boolean fade = loadedFrom != Picasso.LoadedFrom.MEMORY && !noFade;
        if (fade) {
            this.placeholder = placeholder;
            isAnimating = true;
            startTimeMillis = SystemClock.uptimeMillis();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isAnimating) {
            super.draw(canvas);
        } else {
            // Fraction of the fade that has passed; for example, 50 ms after start gives 0.25, so
            // with alpha 255 the bitmap is drawn at 63.
            float normalized = (SystemClock.uptimeMillis() - startTimeMillis) / ((float) FADE_DURATION);
            if (normalized >= 1f) {
                isAnimating = false;
                placeholder = null;
                super.draw(canvas);
            } else {
                if (placeholder != null) {
                    placeholder.draw(canvas);
                }

                int partialAlpha = (int) (alpha * normalized);
                // super.setAlpha is used rather than this.setAlpha, so the stored alpha and the
                // placeholder's alpha stay unchanged while the bitmap is drawn faded.
                super.setAlpha(partialAlpha);
                super.draw(canvas);
                super.setAlpha(alpha);

                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                    // Call ourselves again if we are running on Gingerbread since we're rendering
                    // our own transition to alpha = 1.
                    invalidateSelf();
                }
            }
        }

        if (debugging) {
            drawDebugIndicator(canvas);
        }
    }

    /**
     * The placeholder is given the same bounds so it lines up under the bitmap during the fade.
     */
    @Override public void onBoundsChange(Rect bounds) {
        if (placeholder != null) {
            placeholder.setBounds(bounds);
        }
        super.onBoundsChange(bounds);
    }

    @Override public void setAlpha(int alpha) {
        this.alpha = alpha;
        if (placeholder != null) {
            placeholder.setAlpha(alpha);
        }
        super.setAlpha(alpha);
    }

    @Override public void setColorFilter(ColorFilter cf) {
        if (placeholder != null) {
            placeholder.setColorFilter(cf);
        }
        super.setColorFilter(cf);
    }

    public static final Paint debugPaint = new Paint();
    public final void drawDebugIndicator(Canvas canvas) {
        // WHITE BACKGROUND
        debugPaint.setColor(Color.WHITE);
        // The 16 dp white triangle drawn first shows as a one dp border around the 15 dp colored
        // triangle.
        Path path = buildTriangle(new Point(0, 0), (int) (16 * density));
        canvas.drawPath(path, debugPaint);

        // LOADED FROM COLOR
        debugPaint.setColor(loadedFrom.debugColor);
        path = buildTriangle(new Point(0, 0), (int) (15 * density));
        canvas.drawPath(path, debugPaint);
    }

    /**
     * Builds a right triangle with both legs of the given size, running along the x and y axes
     * from origin.
     */
    public static Path buildTriangle(Point origin, int size) {
        Point p1 = new Point(origin.x + size, origin.y);
        Point p2 = new Point(origin.x, origin.y + size);

        Path path = new Path();
        path.moveTo(origin.x, origin.y);
        path.lineTo(p1.x, p1.y);
        path.lineTo(p2.x, p2.y);

        return path;
    }
}
