/*
 * Resolves colors, color state lists and drawables for one named skin. A resource id is turned
 * into its entry name, the SkinNameProvider maps skin name plus entry name to a skin-specific
 * name, and that name is looked up by type in the app's own package. A zero identifier means the
 * skin lacks the resource and raises an exception; there is no fallback to the original resource.
 * The find methods do the lookup, and the getColorId and getDrawableId wrappers replace any
 * ResourceNotFoundException with a message that omits the skin name.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.elvishew.okskin.exception.DrawableNotFoundException;
import com.elvishew.okskin.exception.ResourceNotFoundException;

/**
 * 查找指定名称的资源时，在当前皮肤中查找，找不到则抛出异常
 */
public class SkinResources2 implements ResourceResolver {
    public Context context;
    public String skinName;
    public SkinNameProvider nameProvider;

    public static interface SkinNameProvider {
        public String buildSkinResourceName(String skinName, String originName);
    }

    public SkinResources2(Context context, String skinName, SkinNameProvider nameProvider) {
        this.context = context;
        this.skinName = skinName;
        this.nameProvider = nameProvider;
    }

    @Override
    public ColorStateList getColorStateList2(int resourceId) throws PhenotypeException {
        // getResourceEntryName drops the package and type, so an id for R.color.title yields
        // "title", which is the name passed on to the provider.
        return resolveColorStateList(context.getResources().getResourceEntryName(resourceId));
    }

    @Override
    public Drawable getDrawable2(int resourceId) throws DrawableNotFoundException {
        return resolveDrawable(context.getResources().getResourceEntryName(resourceId));
    }

    @Override
    public int getColor2(int resourceId) throws PhenotypeException {
        return getColor3(context.getResources().getResourceEntryName(resourceId));
    }


    public ColorStateList resolveColorStateList(String resName) throws PhenotypeException {
        int colorId = getColorId(resName);
        return context.getResources().getColorStateList(colorId);
    }

    public Drawable resolveDrawable(String resName) throws DrawableNotFoundException {
        int drawableId = getDrawableId(resName);
        return context.getResources().getDrawable(drawableId);
    }

    public final int findDrawableId(String resName) throws PhenotypeException {
        Resources res = context.getResources();

        // The lookup uses this context's package name, so skin variants must be compiled into the
        // same app package.
        String realResName = nameProvider.buildSkinResourceName(skinName, resName);
        int drawableId = res.getIdentifier(realResName, "drawable", context.getPackageName());
        // Resources.getIdentifier returns 0 when no resource of that name and type exists.
        if (drawableId == 0) {
            throw new DrawableNotFoundException("Drawable(" + resName + ") not found in skin " + skinName);
        }
        return drawableId;
    }
    public final int getDrawableId(String resName) {
        try {
            return findDrawableId(resName);
        } catch (ResourceNotFoundException e) {
            throw new DrawableNotFoundException("Drawable(" + resName + ") not found.");
        }
    }

    public int getColor3(String resName) throws PhenotypeException {
        int colorId = getColorId(resName);
        return context.getResources().getColor(colorId);
    }

    public final int findColorId(String resName) throws PhenotypeException {
        Resources res = context.getResources();

        // The name mapping is the same one used for drawables, only the resource type differs.
        String realResName = nameProvider.buildSkinResourceName(skinName, resName);
        int colorId = res.getIdentifier(realResName, "color", context.getPackageName());
        // A missing color raises PhenotypeException rather than a color-specific type.
        if (colorId == 0) {
            throw new PhenotypeException("Color(" + resName + ") not found in skin " + skinName);
        }
        return colorId;
    }

    public final int getColorId(String resName) {
        try {
            return findColorId(resName);
        } catch (ResourceNotFoundException e) {
            // The caught exception is dropped, and the new one carries only the requested name.
            throw new PhenotypeException("Color(" + resName + ") not found.");
        }

    }

}
