/*
 * Menu builder that caps the menu at five items and allows no submenus; each added item gets
 * c(true), with the base add wrapped in the s() and r() calls.
 */
package unnamed;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

public final class BottomNavigationMenu extends MenuBuilder {
    @Override
    public MenuItem a(int groupId, int itemId, int order, CharSequence title) {
        // With four items present the fifth add passes (4 + 1 = 5), while the sixth throws before
        // anything is added.
        if (this.size()+1 > 5) {
            throw new IllegalArgumentException("Maximum number of items supported by BottomNavigationView is 5. Limit can be checked with BottomNavigationView#getMaxItemCount()");
        } else {
            s();
            MenuItem item = super.a(groupId, itemId, order, title);
            if (item instanceof MenuItemImpl) {
                ((MenuItemImpl) item).c(true);
            }

            r();
            return item;
        }
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        throw new UnsupportedOperationException("BottomNavigationView does not support submenus");
    }

    public BottomNavigationMenu(Context context) {
        super(context);
    }
}
