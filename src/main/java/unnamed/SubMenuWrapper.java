/*
 * Presents a MenuWrapped object as an Android SubMenu. Each header and icon call is forwarded to
 * the wrapped object and returns this wrapper, so chained calls stay on the wrapper. getItem
 * passes the wrapped item through the base class's wrapMenuItem.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public class SubMenuWrapper extends MenuWrapperBase implements SubMenu {
  /**
   * The same object given to super, kept with its own type for the submenu-specific calls.
   */
  public final MenuWrapped wrapped;

  public SubMenuWrapper(Context context, MenuWrapped menuWrapped) {
    super(context, menuWrapped);
    this.wrapped = menuWrapped;
  }

  @Override
  public void clearHeader() {
    wrapped.clearHeader();
  }

  @Override
  public MenuItem getItem() {
    // The item goes through wrapMenuItem instead of being returned directly.
    return wrapMenuItem(wrapped.getItem());
  }

  @Override
  public SubMenu setHeaderIcon(int iconRes) {
    wrapped.setHeaderIcon(iconRes);
    return this;
  }

  @Override
  public SubMenu setHeaderTitle(int titleRes) {
    wrapped.setHeaderTitle(titleRes);
    return this;
  }

  @Override
  public SubMenu setHeaderView(View view) {
    wrapped.setHeaderView(view);
    return this;
  }

  @Override
  public SubMenu setIcon(int iconRes) {
    wrapped.setIcon(iconRes);
    return this;
  }

  @Override
  public SubMenu setHeaderIcon(Drawable icon) {
    wrapped.setHeaderIcon(icon);
    return this;
  }

  @Override
  public SubMenu setHeaderTitle(CharSequence title) {
    wrapped.setHeaderTitle(title);
    return this;
  }

  @Override
  public SubMenu setIcon(Drawable icon) {
    wrapped.setIcon(icon);
    return this;
  }
}
