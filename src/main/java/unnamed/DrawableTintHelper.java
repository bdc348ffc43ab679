package unnamed;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableTintHelper
{
  /**
   * Tints the provided drawable with the supplied color.
   *
   * @param srcDrawable the drawable to tint
   * @param colorStateList the tint to apply
   *
   * @return the tinted drawable.
   */
  public static Drawable tintDrawable(Drawable srcDrawable, ColorStateList colorStateList) {
    // mutate() gives this drawable its own state, so the tint does not spread to drawables sharing
    // the same resource. Callers must use the returned drawable.
    final Drawable tintedDrawable = DrawableCompat.wrap(srcDrawable).mutate();
    DrawableCompat.setTintList(tintedDrawable, colorStateList);
    return tintedDrawable;
  }
}
