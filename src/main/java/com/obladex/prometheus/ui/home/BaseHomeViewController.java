package com.obladex.prometheus.ui.home;

import android.content.Context;

import com.obladex.prometheus.common.view.ViewController;

/**
 * A home pager page: a view controller bound to one date (a DateUtil date string).
 */
public abstract class BaseHomeViewController extends ViewController {

    private String mDate;

    public BaseHomeViewController(Context context) {
        super(context);
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    /**
     * Fills the view from the data of getDate().
     */
    public abstract void bindView();

    public void unbindView() {
    }
}
