/*
 * Lets a view be drawn translated, rotated in 3D, scaled and faded by attaching a zero-duration,
 * fill-after Animation whose transformation comes from the current property values. getOrCreate
 * keeps one instance per view in a weak cache and replaces it once the view's animation is no
 * longer that instance. Each geometric setter saves the old on-screen bounds, stores the value and
 * invalidates the parent over the union of old and new bounds, so both areas are redrawn.
 * applyTransform builds the matrix used both for drawing and for computing those bounds. The view
 * is held only through a WeakReference, and every method that needs it checks for null first.
 */
package unnamed;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ViewTransformAnimation extends Animation {

    /**
     * Parses the SDK level from the string form Build.VERSION.SDK.
     */
    public static final boolean IS_PRE_HONEYCOMB = (Integer.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB);
    /**
     * Weak keys let a view's entry be dropped once the view is unreachable; the value refers to
     * the view only through a WeakReference, so it does not keep its key alive.
     */
    public static final WeakHashMap<View, ViewTransformAnimation> CACHE = new WeakHashMap<>();

    public final Camera camera;
    public float alpha;
    public boolean usePivot;
    public float pivotX;
    public float pivotY;
    public float rotationX;
    public float rotationY;
    public float rotationZ;
    public float scaleX;
    public float scaleY;
    public float translationX;
    public float translationY;
    /**
     * previousBounds holds the area before a change, and currentBounds is reused as scratch for
     * the area after it.
     */
    public final RectF previousBounds;
    public final RectF currentBounds;
    /**
     * Scratch matrix reused by computeBounds so no matrix is allocated per change.
     */
    public final Matrix tempMatrix;
    public final WeakReference<View> viewRef;

    public ViewTransformAnimation(final View view) {

        this.camera = new Camera();
        this.alpha = 1.0f;
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.previousBounds = new RectF();
        this.currentBounds = new RectF();
        this.tempMatrix = new Matrix();

        // Zero duration with fill-after makes the transformation apply at once and stay in effect
        // after the animation ends.
        setDuration(0L);
        setFillAfter(true);
        // Setting itself as the view's animation is what getOrCreate later compares with
        // view.getAnimation().
        view.setAnimation(this);
        this.viewRef = new WeakReference<View>(view);
    }

    public static ViewTransformAnimation getOrCreate(final View view) {

        ViewTransformAnimation wrapper = CACHE.get(view);
        // A cached wrapper is replaced when another animation was set on the view since, e.g.
        // after view.setAnimation(other) a new wrapper is created, attached and cached.
        if (wrapper == null || wrapper != view.getAnimation()) {
            wrapper = new ViewTransformAnimation(view);
            CACHE.put(view, wrapper);
        }
        return wrapper;
    }

    @Override
    public void applyTransformation(final float interpolatedTime, final Transformation transformation) {
        
        // The interpolated time is not used; the output depends only on the current property
        // fields.
        final View view = viewRef.get();
        if (view != null) {
            transformation.setAlpha(alpha);
            applyTransform(transformation.getMatrix(), view);
        }
    }

    public float getAlpha() {
        return alpha;
    }

    public float getRotationZ() {
        return rotationZ;
    }

    public float getRotationX() {
        return rotationX;
    }

    public float getRotationY() {
        return rotationY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setTranslationX(final float translationX) {
        // Equal values return early, so no bounds are computed and no redraw is requested.
        if (this.translationX != translationX) {
            // Must run before the field changes so previousBounds describes the old position.
            saveBounds();
            this.translationX = translationX;
            invalidateBounds();
        }
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getTranslationX() {
        return translationX;
    }

    public float getTranslationY() {
        return translationY;
    }

    public float getVisualX() {

        final View view = this.viewRef.get();
        // Layout left plus translation only, ignoring rotation and scale; 0 once the view is gone.
        return (view != null) ? (view.getLeft() + this.translationX) : 0;
    }

    public float getVisualY() {

        final View view = this.viewRef.get();
        return (view != null) ? (view.getTop() + this.translationY) : 0;
    }

    public final void invalidateBounds() {

        final View view = viewRef.get();
        if (view != null) {
            final View parent = (View) view.getParent();
            if (parent != null) {
                // currentBounds is overwritten and merged with previousBounds, e.g. moving a
                // 100-wide view at left 0 by 50 invalidates x from 0 to 150.
                final RectF bounds = currentBounds;
                computeBounds(bounds, view);
                bounds.union(previousBounds);
                // Floor and ceil round outward so partly covered pixels are redrawn.
                parent.invalidate((int) Math.floor(bounds.left), (int) Math.floor(bounds.top),
                    (int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom));
            }
        }
    }

    public final void saveBounds() {
        final View view = viewRef.get();
        if (view != null) {
            computeBounds(previousBounds, view);
        }
    }

    public void setRotationZ(final float rotationZ) {
        if (this.rotationZ != rotationZ) {
            saveBounds();
            this.rotationZ = rotationZ;
            invalidateBounds();
        }
    }

    public void setRotationX(final float rotationX) {
        if (this.rotationX != rotationX) {
            saveBounds();
            this.rotationX = rotationX;
            invalidateBounds();
        }
    }

    public void setRotationY(final float rotationY) {
        if (this.rotationY != rotationY) {
            saveBounds();
            this.rotationY = rotationY;
            invalidateBounds();
        }
    }

    public void setScaleX(final float scaleX) {
        if (this.scaleX != scaleX) {
            saveBounds();
            this.scaleX = scaleX;
            invalidateBounds();
        }
    }

    public void setScaleY(final float scaleY) {
        if (this.scaleY != scaleY) {
            saveBounds();
            this.scaleY = scaleY;
            invalidateBounds();
        }
    }

    public void setTranslationY(final float translationY) {
        if (this.translationY != translationY) {
            saveBounds();
            this.translationY = translationY;
            invalidateBounds();
        }
    }

    public void setX(final float x) {
        final View view = this.viewRef.get();
        if (view != null) {
            // Turns an absolute x into a translation relative to the layout position, e.g. left 20
            // and x 50 gives translationX 30.
            setTranslationX(x - view.getLeft());
        }
    }

    public void setY(final float y) {
        final View view = this.viewRef.get();
        if (view != null) {
            setTranslationY(y - view.getTop());
        }
    }

    public void setAlpha(final float alpha) {
        // Alpha does not change bounds, so only the view itself is invalidated.
        if (this.alpha != alpha) {
            this.alpha = alpha;
            final View view = viewRef.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }

    public final void computeBounds(final RectF outRect, final View view) {

        // Starts from the view's rectangle in its own coordinates, maps it through the current
        // transform, then shifts it by the layout position into parent coordinates.
        outRect.set(0, 0, view.getWidth(), view.getHeight());
        final Matrix matrix = tempMatrix;
        matrix.reset();
        applyTransform(matrix, view);
        tempMatrix.mapRect(outRect);
        outRect.offset(view.getLeft(), view.getTop());

        // Keeps left at most right and top at most bottom before the rectangle is used for union
        // and invalidate.
        if (outRect.right < outRect.left) {
            final float f = outRect.right;
            outRect.right = outRect.left;
            outRect.left = f;
        }
        if (outRect.bottom < outRect.top) {
            final float f = outRect.top;
            outRect.top = outRect.bottom;
            outRect.bottom = f;
        }
    }

    /**
     * camera.getMatrix overwrites the matrix only when a rotation is set; otherwise the scale and
     * translation are added onto the incoming matrix, which computeBounds resets first.
     */
    public final void applyTransform(final Matrix matrix, final View view) {

        final float w = view.getWidth();
        final float h = view.getHeight();
        // Without an explicit pivot the center is used, e.g. a 200x100 view pivots at (100, 50).
        final float px = usePivot ? pivotX : (w / 2f);
        final float py = usePivot ? pivotY : (h / 2f);
        final boolean rotate3D = rotationX != 0 || rotationY != 0 || rotationZ != 0;
        final float transX = translationX;
        final float transY = translationY;

        if (rotate3D) {

            // Camera rotations turn about the origin; the pre and post translations below move
            // that origin to the pivot.
            final Camera camera = this.camera;
            camera.save();
            camera.rotateX(rotationX);
            camera.rotateY(rotationY);
            camera.rotateZ(-rotationZ);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-px, -py);
            matrix.postTranslate(px, py);
        }

        final float sx = scaleX;
        final float sy = scaleY;
        final boolean scale = sx != 1.0f || sy != 1.0f;
        if (scale) {
            matrix.postScale(sx, sy);
            // Scaling is about the origin, so this shift keeps the pivot in place, e.g. width 200,
            // pivot 100 and sx 2 shift by -(100/200)*(400-200) = -100, bringing the scaled pivot
            // at 200 back to 100.
            matrix.postTranslate(-(px / w) * ((sx * w) - w), -(py / h) * ((sy * h) - h));
        }
        // Translation comes last, in pixels, after rotation and scale.
        matrix.postTranslate(transX, transY);
    }
}
