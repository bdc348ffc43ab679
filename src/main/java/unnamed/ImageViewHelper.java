/*
 * Applies image loading and tinting on behalf of an ImageView. loadFromAttributes reads the
 * srcCompat, tint and tintMode attributes once. The setters record tint choices in imageTint and
 * then call applySupportImageTint, which reapplies tint to the current drawable. That method first
 * tries the framework tint path through applyFrameworkTint. If that path is not taken or finds
 * nothing, it falls back to imageTint and then to backgroundTint. overlayTint is scratch state
 * reused by applyFrameworkTint on each call.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewHelper {

    public final ImageView imageView;

    public TintState overlayTint;
    public TintState backgroundTint;
    public TintState imageTint;

    public ImageViewHelper(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * The styled attributes are recycled in finally, so they are released even if loading or
     * parsing a value throws.
     */
    public void loadFromAttributes(AttributeSet attributeSet, int defaultStyle) {
        StyledAttributes attrs = StyledAttributes.obtain(this.imageView.getContext(), attributeSet,
                StyleableAttrs.AppCompatImageView, defaultStyle, 0);

        try {
            Drawable drawable = this.imageView.getDrawable();
            // srcCompat is consulted only when the view has no drawable yet, so a drawable already
            // set on the view wins. A missing attribute yields -1, and then nothing is loaded.
            if (drawable == null) {
                int backgroundResId = attrs.getResourceId(StyleableAttrs.AppCompatImageView_srcCompat, -1);
                if (backgroundResId != -1) {
                    drawable = ResourceCompat.getDrawable(imageView.getContext(), backgroundResId);
                    if (drawable != null) {
                        imageView.setImageDrawable(drawable);
                    }
                }
            }
            if (drawable != null) {
                DrawableFixes.fixDrawable(drawable);
            }

            if (attrs.hasValue(StyleableAttrs.AppCompatImageView_tint)) {
                ImageViewTint.setImageTintList(imageView,
                        attrs.getColorStateList(StyleableAttrs.AppCompatImageView_tint));
            }
            // getInt falls back to -1 when the attribute has no usable value, and parseTintMode
            // then receives null as its fallback mode.
            if (attrs.hasValue(StyleableAttrs.AppCompatImageView_tintMode)) {
                ImageViewTint.setImageTintMode(imageView,
                        DrawableFixes.parseTintMode(attrs.getInt(StyleableAttrs.AppCompatImageView_tintMode, -1),
                                null));
            }
        } finally {
            attrs.recycle();
        }
    }

    /**
     * A resId of 0 clears the image. In both cases the current tint is reapplied, so a new
     * drawable picks up the stored tint state.
     */
    public void setImageResourceWithTint(int resId) {
        if (resId != 0) {
            Drawable drawable = ResourceCompat.getDrawable(imageView.getContext(), resId);
            if (drawable != null) {
                DrawableFixes.fixDrawable(drawable);
            }
            imageView.setImageDrawable(drawable);
        } else {
            imageView.setImageDrawable(null);
        }
        applySupportImageTint();
    }

    /**
     * Creates imageTint on first use. Setting the list marks hasTintList even when the list is
     * null, which still makes imageTint non-null and so takes precedence over backgroundTint in
     * applySupportImageTint.
     */
    public void setSupportImageTintList(ColorStateList tint) {
        if (this.imageTint == null) {
            this.imageTint = new TintState();
        }
        TintState tintInfo = this.imageTint;
        tintInfo.tintList = tint;
        tintInfo.hasTintList = true;
        applySupportImageTint();
    }

    public ColorStateList getSupportImageTintList() {
        TintState tintInfo = this.imageTint;
        return tintInfo != null ? tintInfo.tintList : null;
    }

    /**
     * Does nothing without a drawable. Otherwise the precedence is: the framework path when it
     * applies and finds a tint, then imageTint, then backgroundTint.
     */
    public void applySupportImageTint() {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            DrawableFixes.fixDrawable(drawable);
        }

        if (drawable != null) {
            if (shouldApplyFrameworkTint() && applyFrameworkTint(drawable)) {
                return;
            }
            TintState tintInfo = this.imageTint;
            if (tintInfo != null) {
                DrawableTinter.tintDrawable(drawable, tintInfo, imageView.getDrawableState());
            } else {
                TintState backgroundTintInfo = this.backgroundTint;
                if (backgroundTintInfo != null) {
                    DrawableTinter.tintDrawable(drawable, backgroundTintInfo, imageView.getDrawableState());
                }
            }
        }
    }

    /**
     * Mirrors setSupportImageTintList: it creates imageTint if needed, marks the mode as set and
     * reapplies the tint.
     */
    public void setSupportImageTintMode(PorterDuff.Mode tintMode) {
        if (this.imageTint == null) {
            this.imageTint = new TintState();
        }
        TintState tintInfo = this.imageTint;
        tintInfo.tintMode = tintMode;
        tintInfo.hasTintMode = true;
        applySupportImageTint();
    }

    public PorterDuff.Mode getSupportImageTintMode() {
        TintState tintInfo = this.imageTint;
        return tintInfo != null ? tintInfo.tintMode : null;
    }

    /**
     * Returns false only on SDK 21 or later when the background is a RippleDrawable; every other
     * case reports overlapping rendering.
     */
    public boolean hasOverlappingRendering() {
        Drawable background = imageView.getBackground();
        return Build.VERSION.SDK_INT < 21 || !(background instanceof RippleDrawable);
    }

    /**
     * On SDK 22 and above the result depends on backgroundTint being set, on SDK 21 it is always
     * true, and below 21 it is always false. For example, on SDK 23 with backgroundTint null it
     * returns false.
     */
    public final boolean shouldApplyFrameworkTint() {
        int currentSdkVersion = Build.VERSION.SDK_INT;
        if (currentSdkVersion > 21) {
            return backgroundTint != null;
        } else {
            return currentSdkVersion == 21;
        }
    }

    /**
     * Reads the tint list and mode currently on the view into overlayTint. It tints with them and
     * returns true if either was found, and returns false otherwise so the caller falls back to
     * its own tint state.
     */
    public final boolean applyFrameworkTint(Drawable drawable) {
        if (this.overlayTint == null) {
            this.overlayTint = new TintState();
        }
        TintState tintInfo = this.overlayTint;
        // Clearing first drops the list and mode found on an earlier call, so only the view's
        // current values count.
        tintInfo.clear();
        ColorStateList tintList = ImageViewTint.getImageTintList(imageView);
        if (tintList != null) {
            tintInfo.hasTintList = true;
            tintInfo.tintList = tintList;
        }
        PorterDuff.Mode mode = ImageViewTint.getImageTintMode(imageView);
        if (mode != null) {
            tintInfo.hasTintMode = true;
            tintInfo.tintMode = mode;
        }
        if (!tintInfo.hasTintList && !tintInfo.hasTintMode) {
            return false;
        } else {
            DrawableTinter.tintDrawable(drawable, tintInfo, imageView.getDrawableState());
            return true;
        }
    }
}
