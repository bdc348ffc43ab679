/*
 * Resolves colors, color state lists and drawables through the given resolver first and uses the
 * context's own resources as a fallback. Colors and color state lists fall back when the resolver
 * throws PhenotypeException. Any other exception reaches the caller.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.elvishew.okskin.exception.DrawableNotFoundException;

public class ResourceHelper
{
    public static int resolveColor(Context context, ResourceResolver highResolver, int id)
    {
        int color;
        try
        {
            color = highResolver.getColor2(id);
        }
        catch (PhenotypeException pe)
        {
            // The fallback looks up the same id, so it must also exist in the app's own resources.
            color = context.getResources().getColor(id);
        }

        return color;
    }

    public static ColorStateList resolveColorStateList(Context context, ResourceResolver highResolver, int id)
    {
        ColorStateList list;
        try
        {
            list = highResolver.getColorStateList2(id);
        }
        catch (PhenotypeException pe)
        {
            // The fallback for color state lists works the same way as the one for single colors.
            list = context.getResources().getColorStateList(id);
        }

        return list;
    }

    /**
     * Here only DrawableNotFoundException triggers the fallback to the context's drawable.
     */
    public static Drawable resolveDrawable(Context context, ResourceResolver highResolver, int id)
    {
        Drawable drawable;
        try
        {
            drawable = highResolver.getDrawable2(id);
        }
        catch (DrawableNotFoundException pe)
        {
            drawable = context.getResources().getDrawable(id);
        }

        return drawable;
    }
}
