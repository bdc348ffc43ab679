/*
 * Supplies string rows for a spinner. The closed-row layout is picked by spinner type, while all
 * three types share one dropdown layout. Both kinds of view fill the text1 TextView with the item
 * at the given position. The context is cast to Activity because layouts are inflated through its
 * LayoutInflater.
 */
package com.obladex.prometheus.ui.home.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obladex.prometheus.R;

import java.util.ArrayList;

public class HomeSpinnerAdapter extends BaseAdapter {

    /**
     * The spinner type selects the closed-row layout in getView: home and detail share one layout,
     * and social has its own.
     */
    public static final int HOME_TYPE_SPINNER = 0;
    public static final int HOME_DETAIL_TYPE = 1;
    public static final int SOCIAL_TYPE_SPINNER = 2;

    private ArrayList<String> mItems = new ArrayList<>();
    private int spinnerType;
    private Context context;

    /**
     * The given list is kept by reference, so clear() empties the caller's list and the caller's
     * later changes show up here.
     */
    public HomeSpinnerAdapter(Context context1,int type, ArrayList<String> items) {
        context= context1;
        this.spinnerType =type;
        mItems = items;
    }

    /**
     * Empties the held list in place, which is the same list object that was passed to the
     * constructor or to setmItems.
     */
    public void clear() {
        mItems.clear();
    }

    public int getCount() {
        return mItems.size();
    }

    public Object getItem(int position) {
        return mItems.get(position);
    }

    /**
     * The row id is the position itself.
     */
    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        // A recycled convertView is reused as it is; only a new row is inflated according to the
        // spinner type.
        if (convertView == null) {
            switch (spinnerType) {
                case HOME_TYPE_SPINNER:
                case HOME_DETAIL_TYPE:
                    convertView = ((Activity) context).getLayoutInflater()
                            .inflate(R.layout.home_spinner_item_actionbar, parent, false);
                     break;
                case SOCIAL_TYPE_SPINNER:
                    convertView = ((Activity) context).getLayoutInflater()
                            .inflate(R.layout.social_spinner_item_actionbar, parent, false);
                    break;
            }
        }
        view = convertView;
        TextView titleTxt = (TextView) view.findViewById(android.R.id.text1);
        // getTag and getTitle both return the string at the position, so closed and dropdown rows
        // show the same text.
        titleTxt.setText(getTag(position));
        return view;
    }

    private String getTitle(int position) {
        String title = mItems.get(position);

        if (position < 0 || position >= mItems.size()) {
            title = "";
        }

        return title;
    }

    private String getTag(int position) {
        String title = mItems.get(position);

        if (position < 0 || position >= mItems.size()) {
            title = "";
        }

        return title;
    }

    /**
     * Home, detail and social drop-down rows share one layout.
     */
    public View getDropDownView(int position, View view, ViewGroup parent) {
        if (view == null) {
            switch (spinnerType) {
                case HOME_TYPE_SPINNER:
                case HOME_DETAIL_TYPE:
                case SOCIAL_TYPE_SPINNER:
                view = ((Activity) context).getLayoutInflater().inflate(R.layout.home_spinner_item_dropdown, parent, false);
            break;
        }
        }
            TextView mHeaderText = (TextView)view.findViewById(android.R.id.text1);

        // The null check lets the dropdown layout lack a text1 view without failing.
        if (mHeaderText != null) {
            mHeaderText.setText(getTitle(position));
        }

        return view;
    }

    /**
     * Replaces the list reference without notifying observers; getCount reflects the new size the
     * next time it is queried.
     */
    public void setmItems(ArrayList<String> mItems) {
        this.mItems = mItems;
    }
}
