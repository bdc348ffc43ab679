/*
 * Carries a food item with its timezone offset, a uri string and a date string for display. All
 * four are stored as given and can be replaced through setters.
 */
package com.obladex.prometheus.ui.home.uidata;

import com.obladex.prometheus.model.FoodItem;

/**
 * FoodUIData, used to render UI.
 */
public class FoodUIData {
    private FoodItem mFoodItem;
    private int mTimezoneOffset;
    private String mUri;
    private String mDate;

    public FoodUIData(FoodItem mFoodItem, int mTimezoneOffset, String uri, String date) {
        this.mFoodItem = mFoodItem;
        this.mTimezoneOffset = mTimezoneOffset;
        mUri = uri;
        mDate = date;
    }

    /**
     * The accessors for the item and offset keep the m prefix in their names, unlike those for uri
     * and date.
     */
    public FoodItem getmFoodItem() {
        return mFoodItem;
    }

    public void setmFoodItem(FoodItem mFoodItem) {
        this.mFoodItem = mFoodItem;
    }

    public int getmTimezoneOffset() {
        return mTimezoneOffset;
    }

    public void setmTimezoneOffset(int mTimezoneOffset) {
        this.mTimezoneOffset = mTimezoneOffset;
    }

    public String getUri() {
        return mUri;
    }

    public void setUri(String mUri) {
        this.mUri = mUri;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String mDate) {
        this.mDate = mDate;
    }
}
