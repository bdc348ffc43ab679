/*
 * Produces tinted drawables. Three convenience overloads either load the drawable by resource id
 * or turn a single color into a ColorStateList, and all of them funnel into the last overload,
 * which unwraps, wraps, mutates and tints.
 */
package com.elvishew.okskin.skinaware.viewaware;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.graphics.drawable.WrappedDrawable;

public class DrawableUtils {

    public static Drawable getTintDrawable(Context context, @DrawableRes int drawableResId, @ColorInt int tintColor) {
        // A single color becomes a ColorStateList that yields that color in every state.
        return getTintDrawable(ContextCompat.getDrawable(context, drawableResId), ColorStateList.valueOf(tintColor));
    }

    public static Drawable getTintDrawable(Context context, @DrawableRes int drawableResId, ColorStateList tint) {
        return getTintDrawable(ContextCompat.getDrawable(context, drawableResId), tint);
    }

    public static Drawable getTintDrawable(Drawable drawable, @ColorInt int tint) {
        return getTintDrawable(drawable, ColorStateList.valueOf(tint));
    }

    /**
     * 获取着色后的Drawable
     *
     * @param drawable 原始Drawable
     * @param tint     着色颜色
     * @return Drawable
     */
    public static Drawable getTintDrawable(Drawable drawable, ColorStateList tint) {
        // 拆掉包装层，取出最里面的原始Drawable
        while (drawable instanceof WrappedDrawable) {
            // Unwrapping first makes each repeated tint start from the innermost drawable, not
            // from a wrapper left by an earlier tint.
            drawable = ((WrappedDrawable) drawable).getWrappedDrawable();
        }

        // DrawableCompat.wrap returns a drawable on which DrawableCompat tint calls also take
        // effect on older API levels.
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        // mutate一下就是为了避免更改内存上相同的Drawable资源
        wrappedDrawable = wrappedDrawable.mutate();
        // The tint list replaces any tint the wrapper had before. The wrapped, mutated drawable is
        // returned, so the caller must set it on the view, not the drawable it passed in.
        DrawableCompat.setTintList(wrappedDrawable, tint);
        return wrappedDrawable;
    }
}
