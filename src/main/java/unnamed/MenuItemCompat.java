/*
 * Applies menu item properties across platform versions. Each setter first checks for a
 * SupportMenuItem and calls its own method, which needs no API level check. Otherwise it calls the
 * framework MenuItem method only on API 26 and above, and on older platforms the call does
 * nothing. setActionProvider has no framework fallback and only logs a warning, while
 * setOnActionExpandListener adapts a listener interface to the framework callback.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

public final class MenuItemCompat {
    @Deprecated
    public static View getActionView(MenuItem menuItem) {
        return menuItem.getActionView();
    }

    public static void setTooltipText(MenuItem menuItem, CharSequence tooltipText) {
        // Below API 26 a plain MenuItem has no tooltip setter, so the text is dropped without any
        // error.
        if (menuItem instanceof SupportMenuItem) {
            ((SupportMenuItem) menuItem).setTooltipText(tooltipText);
        } else if (Build.VERSION.SDK_INT >= 26) {
            menuItem.setTooltipText(tooltipText);
        }
    }

    /**
     * Returns whatever the support provider call returns, or the same item unchanged when it is
     * not a SupportMenuItem.
     */
    public static MenuItem setActionProvider(MenuItem menuItem, ActionProvider actionProvider) {
        if (menuItem instanceof SupportMenuItem) {
            return ((SupportMenuItem) menuItem).setSupportActionProvider(actionProvider);
        }
        Log.w("MenuItemCompat", "setActionProvider: item does not implement SupportMenuItem; ignoring");
        return menuItem;
    }

    @Deprecated
    public static MenuItem setOnActionExpandListener(MenuItem menuItem, final MenuItemActionExpandListener listener) {
        return menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return listener.onMenuItemActionExpand(item);
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return listener.onMenuItemActionCollapse(item);
            }
        });
    }

    /**
     * The modifiers value is a KeyEvent meta-state mask, passed as is to whichever setter is
     * chosen.
     */
    public static void setNumericShortcut(MenuItem menuItem, char numericChar, int numericModifiers) {
        if (menuItem instanceof SupportMenuItem) {
            ((SupportMenuItem) menuItem).setNumericShortcut(numericChar, numericModifiers);
        } else if (Build.VERSION.SDK_INT >= 26) {
            menuItem.setNumericShortcut(numericChar, numericModifiers);
        }
    }

    public static void setContentDescription(MenuItem menuItem, CharSequence contentDescription) {
        if (menuItem instanceof SupportMenuItem) {
            ((SupportMenuItem) menuItem).setContentDescription(contentDescription);
        } else if (Build.VERSION.SDK_INT >= 26) {
            menuItem.setContentDescription(contentDescription);
        }
    }

    public static void setAlphabeticShortcut(MenuItem menuItem, char alphaChar, int alphaModifiers) {
        if (menuItem instanceof SupportMenuItem) {
            ((SupportMenuItem) menuItem).setAlphabeticShortcut(alphaChar, alphaModifiers);
        } else if (Build.VERSION.SDK_INT >= 26) {
            menuItem.setAlphabeticShortcut(alphaChar, alphaModifiers);
        }
    }

    public static void setIconTintList(MenuItem menuItem, ColorStateList tintList) {
        if (menuItem instanceof SupportMenuItem) {
            ((SupportMenuItem) menuItem).setIconTintList(tintList);
        } else if (Build.VERSION.SDK_INT >= 26) {
            menuItem.setIconTintList(tintList);
        }
    }

    public static void setIconTintMode(MenuItem menuItem, PorterDuff.Mode tintMode) {
        if (menuItem instanceof SupportMenuItem) {
            ((SupportMenuItem) menuItem).setIconTintMode(tintMode);
        } else if (Build.VERSION.SDK_INT >= 26) {
            menuItem.setIconTintMode(tintMode);
        }
    }

    @Deprecated
    public interface MenuItemActionExpandListener {
        boolean onMenuItemActionCollapse(MenuItem menuItem);

        boolean onMenuItemActionExpand(MenuItem menuItem);
    }
}
