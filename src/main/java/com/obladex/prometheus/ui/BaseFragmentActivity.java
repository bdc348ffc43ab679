package com.obladex.prometheus.ui;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.obladex.prometheus.common.wrapper.FragmentActivityWrapper;

/**
 * Base of the full-screen flow activities: an event lock against double taps, the soft keyboard,
 * the screen-on flag, and hooks to keep a flow step while the user leaves the screen.
 */
public class BaseFragmentActivity extends FragmentActivityWrapper {

    private boolean eventLocked;

    public Context getContext() {
        return this;
    }

    /**
     * Takes the event lock; false when an earlier event still holds it.
     */
    public boolean trylockEvent() {
        if (eventLocked) {
            return false;
        }
        eventLocked = true;
        return true;
    }

    public void unlockEvent() {
        eventLocked = false;
    }

    public void showKeyboard() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void allowAutoLockWhileScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Stores the step this screen is on; called when the screen is left.
     */
    public void saveActivityInfo() {
    }

    /**
     * Reads back what saveActivityInfo stored; called each time the screen comes to the front.
     */
    public void restoreActivityInfo() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        restoreActivityInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveActivityInfo();
    }
}
