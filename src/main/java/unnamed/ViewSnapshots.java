package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ViewSnapshots {
    public static final boolean kitKatOrLater = Build.VERSION.SDK_INT >= 19;
    public static final boolean jellyBeanMr2OrLater = Build.VERSION.SDK_INT >= 18;
    public static final boolean pieOrLater = Build.VERSION.SDK_INT >= 28;

    public static View snapshotView(ViewGroup sceneRoot, View view, View containingScene) {
        Matrix matrix = new Matrix();
        // Starting from containingScene's negative scroll, the matrix maps view-local points to
        // global coordinates and then into sceneRoot's local space.
        matrix.setTranslate((float)(-containingScene.getScrollX()), (float)(-containingScene.getScrollY()));
        ViewMatrixUtils.transformMatrixToGlobal(view, matrix);
        ViewMatrixUtils.transformMatrixToLocal(sceneRoot, matrix);
        RectF bounds = new RectF(0.0F, 0.0F, (float)view.getWidth(), (float)view.getHeight());
        matrix.mapRect(bounds);
        int left = Math.round(bounds.left);
        int top = Math.round(bounds.top);
        int right = Math.round(bounds.right);
        int bottom = Math.round(bounds.bottom);
        ImageView snapshot = new ImageView(view.getContext());
        snapshot.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Bitmap bitmap = drawViewToBitmap(view, matrix, bounds, sceneRoot);
        if (bitmap != null) {
            snapshot.setImageBitmap(bitmap);
        }

        // 1073741824 is MeasureSpec.EXACTLY, so the ImageView takes the rounded bounds size even
        // when no bitmap was drawn.
        snapshot.measure(View.MeasureSpec.makeMeasureSpec(right - left, 1073741824), View.MeasureSpec.makeMeasureSpec(bottom - top, 1073741824));
        snapshot.layout(left, top, right, bottom);
        return snapshot;
    }

    public static Bitmap drawViewToBitmap(View view, Matrix matrix, RectF bounds, ViewGroup sceneRoot) {
        boolean usingRtlPlatformSupport = false;
        boolean addToOverlay = false;
        // Only a view that is not attached to a window goes through the overlay; if sceneRoot is
        // not attached either, the method returns null below without drawing.
        if (kitKatOrLater) {
            boolean viewIsDetached = !view.isAttachedToWindow();
            usingRtlPlatformSupport = sceneRoot != null ? sceneRoot.isAttachedToWindow() : false;
            addToOverlay = viewIsDetached;
        }

        ViewGroup parent = null;
        int indexInParent = 0;
        if (jellyBeanMr2OrLater && addToOverlay) {
            if (!usingRtlPlatformSupport) {
                return null;
            }

            // Adding the view to the overlay removes it from its parent, so the parent and index
            // are kept here to restore it after drawing.
            parent = (ViewGroup)view.getParent();
            indexInParent = parent.indexOfChild(view);
            sceneRoot.getOverlay().add(view);
        }

        int width = Math.round(bounds.width());
        int height = Math.round(bounds.height());
        Bitmap bitmap = null;
        if (width > 0 && height > 0) {
            // Limit the bitmap to about one megapixel.
            float scale = Math.min(1.0F, 1048576.0F / (float)(width * height));
            width = Math.round((float)width * scale);
            height = Math.round((float)height * scale);
            // Moving the captured area's top-left corner to the origin before scaling makes the
            // drawing fill the bitmap from (0, 0).
            matrix.postTranslate(-bounds.left, -bounds.top);
            matrix.postScale(scale, scale);
            // On API 28 and later the view is recorded into a Picture and the bitmap is made from
            // that; older versions draw straight onto an ARGB_8888 bitmap.
            if (pieOrLater) {
                Picture picture = new Picture();
                Canvas canvas = picture.beginRecording(width, height);
                canvas.concat(matrix);
                view.draw(canvas);
                picture.endRecording();
                bitmap = Bitmap.createBitmap(picture);
            } else {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.concat(matrix);
                view.draw(canvas);
            }
        }

        if (jellyBeanMr2OrLater && addToOverlay) {
            sceneRoot.getOverlay().remove(view);
            parent.addView(view, indexInParent);
        }

        return bitmap;
    }

    public static Animator mergeAnimators(Animator animator1, Animator animator2) {
        // A null argument returns the other one unchanged, so two nulls give null; only two
        // non-null animators are combined into a set that plays them together.
        if (animator1 == null) {
            return animator2;
        } else if (animator2 == null) {
            return animator1;
        } else {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(new Animator[]{animator1, animator2});
            return animatorSet;
        }
    }
}
