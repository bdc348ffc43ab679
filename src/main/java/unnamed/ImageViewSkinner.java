/*
 * Adds skin support to ImageView by reading two extra attributes from a view's AttributeSet and
 * registering one applier for each attribute present. Each applier holds a resource id. When apply
 * runs with a ResourceResolver, SrcApplier installs the drawable that SkinResources resolves.
 * TintApplier passes the current drawable and a resolved ColorStateList to
 * DrawableUtils.getTintDrawable and installs the result.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elvishew.okskin.skinaware.viewaware.DrawableUtils;

@SkinTarget(ImageView.class)
public class ImageViewSkinner extends SkinView<ImageView> {

    @Override
    public void applyAttributes(Context context, ImageView view, AttributeSet attrs) {
        super.applyAttributes(context, view, attrs);

        int srcResId = getAttrResourceId(context, attrs, AttrIds.okskin_src);
        // A zero id is treated as the attribute being absent, so no applier is added and the image
        // is left as the layout set it.
        if (srcResId != 0) {
            addApplier(new SrcApplier(srcResId));
        }

        int tintResId = getAttrResourceId(context, attrs, AttrIds.okskin_srcTint);
        if (tintResId != 0) {
            addApplier(new TintApplier(tintResId));
        }
    }

    public static class SrcApplier extends ViewConfigurator<ImageView> {
        public SrcApplier(int resId) {
            super(resId);
        }

        @Override
        public void apply(ImageView view, ResourceResolver resolver, int resId) {
            view.setImageDrawable(SkinResources.getDrawable(view.getContext(), resolver, resId));
        }
    }

    public static class TintApplier extends ViewConfigurator<ImageView> {
        public TintApplier(int resId) {
            super(resId);
        }

        @Override
        public void apply(ImageView view, ResourceResolver resolver, int colorStateListResId) {
            ColorStateList resolved = SkinResources.getColorStateList(view.getContext(), resolver, colorStateListResId);
            Drawable drawable = view.getDrawable();
            // With no current drawable there is nothing to tint, so the call changes nothing.
            if (drawable != null) {
                view.setImageDrawable(DrawableUtils.getTintDrawable(drawable, resolved));
            }
        }
    }
}
