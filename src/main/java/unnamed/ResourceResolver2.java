/*
 * Implements ResourceResolver by reading colors, color state lists and drawables straight from the
 * held Context's Resources.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.elvishew.okskin.exception.ColorNotFoundException;
import com.elvishew.okskin.exception.DrawableNotFoundException;

public class ResourceResolver2 implements ResourceResolver {
    public Context context;

    public ResourceResolver2(Context context2) {
        this.context = context2;
    }

    @Override
    public ColorStateList getColorStateList2(int i) throws ColorNotFoundException {
        // These use the theme-less Resources overloads. Nothing here throws the declared
        // exceptions, so a missing id surfaces as the platform's Resources.NotFoundException.
        return this.context.getResources().getColorStateList(i);
    }

    @Override
    public Drawable getDrawable2(int i) throws DrawableNotFoundException {
        return this.context.getResources().getDrawable(i);
    }

    @Override
    public int getColor2(int i) throws ColorNotFoundException {
        return this.context.getResources().getColor(i);
    }
}
