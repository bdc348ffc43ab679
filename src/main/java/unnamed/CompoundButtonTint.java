/*
 * Reads a CompoundButton's button drawable and sets its button tint list and tint mode across
 * platform levels. Newer levels call the platform methods directly. Older levels read the drawable
 * by reflection on a private field and send tinting to buttons that implement
 * TintableCompoundButton. The reflected Field and the lookup flag are static, so every call shares
 * them.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.widget.CompoundButton;

import java.lang.reflect.Field;

public final class CompoundButtonTint
{
    /**
     * Cached reflective handle to mButtonDrawable; null when the lookup failed or a later read
     * threw IllegalAccessException.
     */
    public static Field buttonDrawableField;
    /**
     * Set after the first lookup attempt, whether it succeeded or not.
     */
    public static boolean fieldLookedUp;

    public static Drawable getButtonDrawable(final CompoundButton compoundButton) {
        if (Build.VERSION.SDK_INT >= 23) {
            return compoundButton.getButtonDrawable();
        }
        // Older platforms only expose the drawable through the private field; look it up once.
        if (!CompoundButtonTint.fieldLookedUp) {
            try {
                CompoundButtonTint.buttonDrawableField = CompoundButton.class.getDeclaredField("mButtonDrawable");
                CompoundButtonTint.buttonDrawableField.setAccessible(true);
            }
            catch (NoSuchFieldException ex) {
                Log.i("CompoundButtonCompat", "Failed to retrieve mButtonDrawable field", ex);
            }
            // The lookup counts as done even after NoSuchFieldException, so later calls never
            // search again and fall through to return null.
            CompoundButtonTint.fieldLookedUp = true;
        }
        final Field field = CompoundButtonTint.buttonDrawableField;
        if (field != null) {
            try {
                return (Drawable)field.get(compoundButton);
            }
            catch (IllegalAccessException ex) {
                Log.i("CompoundButtonCompat", "Failed to get button drawable via reflection", ex);
                // Clearing the field makes every later call skip reflection and return null,
                // because fieldLookedUp stays true.
                CompoundButtonTint.buttonDrawableField = null;
                return null;
            }
        }
        return null;
    }

    public static void setButtonTintList(final CompoundButton compoundButton, final ColorStateList list) {
        if (Build.VERSION.SDK_INT >= 21) {
            compoundButton.setButtonTintList(list);
            return;
        }
        // Below level 21, tinting reaches only buttons implementing TintableCompoundButton; any
        // other button is left unchanged.
        if (compoundButton instanceof TintableCompoundButton) {
            ((TintableCompoundButton)compoundButton).setSupportButtonTintList(list);
        }
    }

    public static void setButtonTintMode(final CompoundButton compoundButton, final PorterDuff.Mode supportButtonTintMode) {
        if (Build.VERSION.SDK_INT >= 21) {
            compoundButton.setButtonTintMode(supportButtonTintMode);
            return;
        }
        if (compoundButton instanceof TintableCompoundButton) {
            ((TintableCompoundButton)compoundButton).setSupportButtonTintMode(supportButtonTintMode);
        }
    }
}
