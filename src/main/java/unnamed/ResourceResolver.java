/*
 * Resolves resource ids to a color int, a ColorStateList or a Drawable; each lookup may throw its
 * declared checked exception instead of returning.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.elvishew.okskin.exception.DrawableNotFoundException;

public interface ResourceResolver {
    int getColor2(int resId) throws PhenotypeException;

    ColorStateList getColorStateList2(int resId) throws PhenotypeException;

    Drawable getDrawable2(int resId) throws DrawableNotFoundException;
}
