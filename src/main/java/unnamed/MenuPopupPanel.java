/*
 * Shows a MenuBuilder's items as a modal drop-down list in a ListPopupWindow anchored to a view.
 * The constructor builds the item adapter and registers with the menu. show goes through
 * showPopup, which measures the width once, attaches layout and detach listeners to the anchor and
 * shows the popup. Listeners then reposition or dismiss the popup. onDismiss removes them and sets
 * dismissed for good, so each instance can be shown only once. A chosen submenu opens a new
 * SubMenuPopup, which takes over the callback and dismiss listener.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class MenuPopupPanel extends MenuPresenterBase
        implements PopupWindow.OnDismissListener, AdapterView.OnItemClickListener, MenuPresenter, View.OnKeyListener {
    /**
     * Row layout that the adapter uses for every item of this popup.
     */
    public static final int popupItemLayout;

    static {
        popupItemLayout = LayoutResources.abc_popup_menu_item_layout;
    }

    public final Context context;
    public final MenuBuilder menu;
    public final boolean overflowOnly;
    public final MenuAdapter adapter;
    public final int popupStyleAttr;
    public final int popupStyleRes;
    /**
     * The larger of half the screen width and the preference-dialog width dimension. For example,
     * a 1080px-wide screen gives 540 unless the dimension is larger. It caps the measured content
     * width.
     */
    public final int maxWidth;
    public final ListPopupWindow popup;
    public final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    public final View.OnAttachStateChangeListener attachStateListener;
    public PopupWindow.OnDismissListener dismissListener;
    public MenuPresenter.Callback callback;
    public View anchorView;
    public View initialAnchor;
    public ViewTreeObserver treeObserver;
    /**
     * Set only in onDismiss and never cleared, so after one dismissal showPopup returns false and
     * show throws.
     */
    public boolean dismissed;
    /**
     * Caches measuredWidth across showPopup calls; onContentChanged clears it so the next show
     * measures again.
     */
    public boolean measured;
    public int measuredWidth;
    public int gravity;
    public boolean hasHeader;

    public MenuPopupPanel(Context context, MenuBuilder menu, View anchor, int popupStyleAttr, int popupStyleRes, boolean overflowOnly) {
        this.hasHeader = false;
        this.gravity = 0;
        // On each layout pass while showing and not being dragged, re-shows the popup so it
        // follows its anchor. It dismisses instead once the anchor is null or no longer shown.
        this.globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isShowing() && !popup.isDragging()) {
                    View anchor = anchorView;
                    if (anchor != null && anchor.isShown()) {
                        popup.show();
                    } else {
                        dismiss();
                    }
                }
            }
        };
        this.attachStateListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View anchor) {
            }

            @Override
            public void onViewDetachedFromWindow(View anchor) {
                // After detach the saved observer may be dead, so a live one is taken from the
                // anchor before the listener is removed. This listener then removes itself, so it
                // runs at most once per attach.
                ViewTreeObserver observer = treeObserver;
                if (observer != null) {
                    if (!observer.isAlive()) {
                        treeObserver = anchor.getViewTreeObserver();
                    }
                    treeObserver.removeGlobalOnLayoutListener(globalLayoutListener);
                }
                anchor.removeOnAttachStateChangeListener(this);
            }
        };
        this.context = context;
        this.menu = menu;
        this.overflowOnly = overflowOnly;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        this.adapter = new MenuAdapter(this.menu, inflater, this.overflowOnly, MenuPopupPanel.popupItemLayout);
        this.popupStyleAttr = popupStyleAttr;
        this.popupStyleRes = popupStyleRes;
        Resources res = context.getResources();
        this.maxWidth = Math.max(res.getDisplayMetrics().widthPixels / 2,
                res.getDimensionPixelSize(DimenResources.abc_config_prefDialogWidth));
        this.initialAnchor = anchor;
        this.popup = new ListPopupWindow(this.context, null, this.popupStyleAttr, this.popupStyleRes);
        menu.addMenuPresenter(this, context);
    }

    @Override
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public void setForceShowIcon(boolean forceShow) {
        this.adapter.setForceShowIcon(forceShow);
    }

    @Override
    public void show() {
        // showPopup returns false when there is no anchor or after a dismissal, and both cases end
        // up in this exception.
        if (!showPopup()) {
            throw new IllegalStateException("StandardMenuPopup cannot be used without an anchor");
        }
    }

    @Override
    public boolean isShowing() {
        return !dismissed && this.popup.isShowing();
    }

    @Override
    public void dismiss() {
        if (this.isShowing()) {
            this.popup.dismiss();
        }
    }

    @Override
    public ListView getListView() {
        return this.popup.getListView();
    }

    /**
     * Returns true if already showing. Returns false if dismissed or if no anchor was set.
     * Otherwise it sets up and shows the popup and returns true.
     */
    public final boolean showPopup() {
        if (isShowing()) {
            return true;
        } else if (dismissed) {
            return false;
        } else {
            View anchor = initialAnchor;
            if (anchor == null) {
                return false;
            }

            anchorView = anchor;
            popup.setOnDismissListener(this);
            popup.setOnItemClickListener(this);
            popup.setModal(true);
            View anchor2 = anchorView;
            // The global layout listener is added only when no observer is held, so repeated calls
            // do not register it twice. onDismiss clears treeObserver again.
            boolean addGlobalListener = (treeObserver == null);
            treeObserver = anchor2.getViewTreeObserver();
            if (addGlobalListener) {
                treeObserver.addOnGlobalLayoutListener(globalLayoutListener);
            }
            anchor2.addOnAttachStateChangeListener(attachStateListener);
            popup.setAnchorView(anchor2);
            popup.setDropDownGravity(gravity);
            if (!measured) {
                measuredWidth = MenuPresenterBase.measureContentWidth(adapter, null, context, maxWidth);
                measured = true;
            }
            this.popup.setContentWidth(measuredWidth);
            // Mode 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED, so the popup does not interact with
            // the soft keyboard.
            this.popup.setInputMethodMode(2);
            this.popup.setEpicenterBounds(getEpicenterBounds());
            this.popup.show();
            ListView dropDown = this.popup.getListView();
            dropDown.setOnKeyListener(this);
            // The header row appears only when setHasHeader(true) was called and the menu has a
            // title. It is disabled and added as not selectable. It is added before setAdapter
            // below, the order that ListView first required for headers.
            if (this.hasHeader && this.menu.getHeaderTitle() != null) {
                FrameLayout titleItemView = (FrameLayout) LayoutInflater.from(this.context)
                        .inflate(LayoutResources.abc_popup_menu_header_item_layout, dropDown, false);
                TextView titleView = (TextView) titleItemView.findViewById(android.R.id.title);
                if (titleView != null) {
                    titleView.setText(this.menu.getHeaderTitle());
                }
                titleItemView.setEnabled(false);
                dropDown.addHeaderView(titleItemView, null, false);
            }
            this.popup.setAdapter(this.adapter);
            this.popup.show();
            return true;
        }
    }

    @Override
    public void onDismiss() {
        // Assumes showPopup ran, since anchorView is read without a null check. The menu is closed
        // before listeners are removed, and the external dismiss listener is called last.
        dismissed = true;
        menu.close();
        if (treeObserver != null) {
            if (!treeObserver.isAlive()) {
                treeObserver = anchorView.getViewTreeObserver();
            }
            treeObserver.removeGlobalOnLayoutListener(globalLayoutListener);
            treeObserver = null;
        }
        anchorView.removeOnAttachStateChangeListener(attachStateListener);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    // Closes the popup when the menu key is released.
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == 1 && keyCode == 82) {
            this.dismiss();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onContentChanged(boolean b) {
        // Only clears the cached width. A popup that is already showing keeps its old width,
        // because showPopup returns early while showing.
        measured = false;
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setHorizontalOffset(int offset) {
        this.popup.setHorizontalOffset(offset);
    }

    @Override
    public void setVerticalOffset(int offset) {
        this.popup.setVerticalOffset(offset);
    }

    @Override
    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    @Override
    public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        // Returns false without opening anything when the submenu has no visible items or its
        // popup fails to show.
        if (subMenu.hasVisibleItems()) {
            SubMenuPopup subPopup = new SubMenuPopup(this.context, subMenu, this.anchorView, this.overflowOnly, this.popupStyleAttr, this.popupStyleRes);
            subPopup.setCallback(this.callback);
            subPopup.setForceShowIcon(MenuPresenterBase.shouldPreserveIconSpacing(subMenu));
            subPopup.setOnDismissListener(this.dismissListener);
            // The dismiss listener moves to the child popup and is cleared here, so it is called
            // by the child and not by this popup's own onDismiss.
            this.dismissListener = null;
            this.menu.close(false);
            int horizontalOffset = this.popup.getHorizontalOffset();
            int verticalOffset = this.popup.getVerticalOffset();
            // If the absolute horizontal gravity is right (masked value 5), the anchor width is
            // added to the horizontal offset. For example, offset 10 with a 200px anchor gives
            // 210; any other gravity keeps 10.
            boolean showed = subPopup.tryShow((Gravity.getAbsoluteGravity(this.gravity, ViewCompat.getLayoutDirection(
                    this.initialAnchor)) & 7) == 5 ? horizontalOffset + this.initialAnchor.getWidth() : horizontalOffset,
                    verticalOffset);
            if (showed) {
                if (this.callback != null) {
                    this.callback.onOpenSubMenu(subMenu);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onMenuClosed(MenuBuilder menu, boolean allMenusAreClosing) {
        // Close events for other menus, such as submenus, are ignored here.
        if (menu != this.menu) {
            return;
        }
        this.dismiss();
        if (this.callback != null) {
            this.callback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    @Override
    public void onMenuModeChanged(MenuBuilder menu) {
    }

    @Override
    public boolean isCollapsed() {
        return false;
    }

    @Override
    public void setAnchorView(View anchor) {
        this.initialAnchor = anchor;
    }

    @Override
    public void setCallback(MenuPresenter.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // No state is saved, so restoring does nothing.
        return null;
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
    }
}
