/*
 * Static helpers that read a styled attribute from a TypedArray, first resolving its resource ID
 * through n0 or i81 and otherwise using the TypedArray's own value.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

public class TypedArrayResolver {

    /**
     * n0.c is tried only for a nonzero resource ID; a missing attribute, ID 0 or a null result
     * from n0.c all fall through to getDrawable.
     */
    public static Drawable resolveDrawable(Context context, TypedArray themedArray, int index) {
        if (themedArray.hasValue(index)) {
            int resourceId = themedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                final Drawable drawable = n0.c(context, resourceId);
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        return themedArray.getDrawable(index);
    }

    /**
     * Same order as resolveDrawable, with n0.b tried first and getColorStateList as the fallback.
     */
    public static ColorStateList resolveColorStateList(Context context, TypedArray themedArray, int index) {
        if (themedArray.hasValue(index)) {
            int resourceId = themedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                final ColorStateList colorStateList = n0.b(context, resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        return themedArray.getColorStateList(index);
    }

    /**
     * Returns null rather than a fallback when the attribute is absent or its resource ID is 0.
     */
    public static i81 resolveThemedResource(Context context, TypedArray typed, int index) {
        if (typed.hasValue(index)) {
            int resourceId = typed.getResourceId(index, 0);
            if (resourceId != 0) {
                return new i81(context, resourceId);
            }
        }
        return null;
    }
    
    /**
     * Example: if index 4 has a value it returns 4; otherwise it returns defaultIndex without
     * checking whether that index has a value.
     */
    public static int selectDefinedIndex(TypedArray typedArray, int index, int defaultIndex) {
        if( typedArray.hasValue(index) ) {
            return index;
        }
        return defaultIndex;
    }
}
