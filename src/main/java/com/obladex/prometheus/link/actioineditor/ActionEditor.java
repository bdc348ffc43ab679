/*
 * Base type for editors that link, edit or unlink a gesture action and report the outcome through
 * an EditionCallback. Each editor holds an action code fixed at construction, and its icon, name
 * and description are looked up from ButtonAction with that code. Subclasses supply the three
 * operations; the string they pass to onLinked or onEdited carries the action's extra settings and
 * may be null.
 */
package com.obladex.prometheus.link.actioineditor;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.obladex.prometheus.link.enums.ButtonAction;

public abstract class ActionEditor {

    public interface EditionCallback {
        void onLinked(String extraInfo);

        void onEdited(String extraInfo);

        void onUnlinked();

        void onFailed();
    }

    //empty implementation
    public static abstract class BaseEditionCallback implements EditionCallback {
        /**
         * onFailed is not implemented here, so every subclass must still supply it while
         * overriding only the other callbacks it needs.
         */
        @Override
        public void onLinked(String extraInfo) {
        }

        @Override
        public void onEdited(String extraInfo) {
        }

        @Override
        public void onUnlinked() {
        }
    }

    /**
     * Action code used as the key for every ButtonAction lookup below.
     */
    private int mAction;
    /**
     * Stays false until setSupported is called; nothing in this class sets it.
     */
    private boolean mSupported;
    public abstract void edit(Context context, String gestureJsonStr, EditionCallback callback);

    public abstract void link(Context context, EditionCallback callback);

    public abstract void unlink(Context context, EditionCallback callback);

    public ActionEditor(int action) {
        mAction = action;
    }

    public int getAction() {
        return mAction;
    }

    public void setSupported(boolean supported) {
        this.mSupported = supported;
    }

    public boolean isSupported() {
        return mSupported;
    }

    @DrawableRes
    public int getIcon() {
        return ButtonAction.getIcon(mAction);
    }

    @StringRes
    public int getName() {
        return ButtonAction.getEditionName(mAction);
    }

    public String getDescription(Context context) {
        return ButtonAction.getDescription(context, mAction);
    }

    /**
     * Defaults to false; the ring-my-phone editor overrides it to return true.
     */
    public boolean isModifiable() {
        return false;
    }

}
