/*
 * Adapts an ActionMode onto an ActionBarContextView. Title, subtitle, custom view and the
 * title-optional hint are forwarded to that view. The menu is a MenuBuilder created here with this
 * object as its callback, so item selection and menu mode changes are passed on to the wrapped
 * ActionMode.Callback. finish runs its accessibility event and callback at most once.
 */
package unnamed;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public class ActionModeWrapper extends ActionMode implements MenuBuilder.Callback {
  public ActionBarContextView actionBarView;
  public ActionMode.Callback callback;
  public MenuBuilder menu;
  public Context context;

  /**
   * Set by the first finish call, so later calls return at once without a second accessibility
   * event or callback.
   */
  public boolean finished;
  /**
   * Held weakly, so this mode does not keep the custom view alive by itself; once the view is
   * collected, getCustomView returns null.
   */
  public WeakReference<View> customViewRef;

  public ActionModeWrapper(Context context, ActionBarContextView view, ActionMode.Callback callback, boolean isFloating) {
    this.context = context;
    this.actionBarView = view;
    this.callback = callback;
    // The menu takes its context from the bar view, not from the constructor's context, which is
    // used only to resolve string ids in setTitle and setSubtitle.
    MenuBuilder menu = new MenuBuilder(view.getContext());
    menu.setDefaultShowAsAction(1);
    this.menu = menu;
    // Registering this object routes item selection and menu mode changes back through
    // onMenuItemSelected and onMenuModeChange.
    this.menu.setCallback(this);
  }

  @Override
  public void finish() {
    if (finished) return;

    finished = true;

    actionBarView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    callback.a(this);
  }

  @Override
  public View getCustomView() {
    return customViewRef != null ? customViewRef.get() : null;
  }

  @Override
  public Menu getMenu() {
    return menu;
  }

  @Override
  public MenuInflater getMenuInflater() {
    return new ActionModeMenuInflater(actionBarView.getContext());
  }

  @Override
  public CharSequence getSubtitle() {
    return actionBarView.getSubtitle();
  }

  @Override
  public CharSequence getTitle() {
    return actionBarView.getTitle();
  }

  @Override
  public void invalidate() {
    callback.a(this, menu);
  }

  @Override
  public boolean isTitleOptional() {
    return actionBarView.c();
  }

  @Override
  public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
    return callback.a(this, item);
  }

  @Override
  public void onMenuModeChange(MenuBuilder menu) {
    // The callback gets to update the menu first, and only then is e called on the bar view.
    invalidate();
    actionBarView.e();
  }

  @Override
  public void setCustomView(View view) {
    actionBarView.setCustomView(view);

    // A null view clears the reference, so getCustomView then returns null.
    this.customViewRef = (view != null ? new WeakReference<View>(view) : null);
  }

  @Override
  public void setSubtitle(CharSequence subtitle) {
    actionBarView.setSubtitle(subtitle);
  }

  @Override
  public void setSubtitle(int nameResId) {
    // The resource id is resolved through the constructor's context and the text is passed to the
    // CharSequence overload.
    setSubtitle(context.getString(nameResId));
  }

  @Override
  public void setTitle(CharSequence title) {
    actionBarView.setTitle(title);
  }

  @Override
  public void setTitle(int nameResId) {
    setTitle(context.getString(nameResId));
  }

  @Override
  public void setTitleOptionalHint(boolean titleOptional) {
    // The hint is kept in the base class as well as forwarded to the bar view.
    super.setTitleOptionalHint(titleOptional);
    actionBarView.setTitleOptional(titleOptional);
  }
}
