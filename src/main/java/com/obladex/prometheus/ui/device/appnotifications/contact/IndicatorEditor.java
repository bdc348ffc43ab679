/*
 * Base for indicator pickers: it keeps the one selected indicator, with -1 meaning none, and
 * passes every select call to an optional listener. Subclasses give a title string resource and a
 * setup that builds their view into a parent and calls select.
 */
package com.obladex.prometheus.ui.device.appnotifications.contact;

import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obladex.prometheus.service.appnotifications.Contact;

import java.util.List;

public abstract class IndicatorEditor {

    interface OnIndicatorSelectListener {
        void onIndicatorSelect(int indicator);
    }

    private OnIndicatorSelectListener mOnIndicatorSelectListener;
    /**
     * isIndicatorSelected relies on -1 as the empty mark, so a select(-1) reads as no selection.
     */
    private int mIndicator = -1;

    public IndicatorEditor() {
    }

    public void setOnIndicatorSelectListener(OnIndicatorSelectListener listener) {
        mOnIndicatorSelectListener = listener;
    }

    /**
     * The value is stored before notifying, so a listener reading getSelectedIndicator sees the
     * new value; selecting the same value again still notifies.
     */
    public void select(int indicator) {
        mIndicator = indicator;
        notifySelection(indicator);
    }

    public boolean isIndicatorSelected() {
        return mIndicator != -1;
    }

    public int getSelectedIndicator() {
        return mIndicator;
    }

    private void notifySelection(int indicator) {
        // With no listener set, selections are only stored.
        if (mOnIndicatorSelectListener != null) {
            mOnIndicatorSelectListener.onIndicatorSelect(indicator);
        }
    }

    @StringRes
    public abstract int getTitle();

    public abstract void setup(LayoutInflater inflater, ViewGroup parent, Contact currentContact, int notificationColor, List<Contact> contactAlreadyInUse);
}
