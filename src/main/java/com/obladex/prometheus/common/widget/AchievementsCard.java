/*
 * Card that shows a total distance and compares it with three fixed reference lengths.
 * Construction inflates the layout into this LinearLayout, binds the text views and calls
 * setDistance(0), so the values start at zero. Callers then set the title from a profile and push
 * new distances.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.model.Profile;

import unnamed.NetworkUtils;
import unnamed.TimeUtils;

public class AchievementsCard extends LinearLayout {

    // constants used to show achievements
    public static final float MARATHON_IN_MILES = 26.2f;
    public static final float CALIFORNIA_COASTLINE_IN_MILES = 840.0f;
    public static final float MOON_CIRCUMFERENCE_IN_MILES = 6784.0f;
    public TextView mCardTitleTv;
    public TextView mDistanceTv;
    public TextView mMarathonTv;
    public TextView mCaliforniaTv;
    public TextView mMoonTv;

    public AchievementsCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AchievementsCard(Context context) {
        super(context);
        init(context);
    }

    private void initView(View view) {
        mDistanceTv = (TextView) view.findViewById(R.id.tv_distance_value);
        mMarathonTv = (TextView) view.findViewById(R.id.tv_marathon_text);
        mCaliforniaTv = (TextView) view.findViewById(R.id.tv_california_text);
        mMoonTv = (TextView) view.findViewById(R.id.tv_moon_text);

        mCardTitleTv = (TextView) view.findViewById(R.id.tv_card_title);
    }

    public void init(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);

        View v = LayoutInflater.from(context).inflate(R.layout.widget_achivement_card, this, true);
        initView(v);
        setDistance(0);
    }

    public void setCardTitleByProfile(Profile p) {
        // A null profile leaves the title as the layout set it.
        if (p == null) {
            return;
        }

        if (p.isCurrentUser()) {
            mCardTitleTv.setText(R.string.my_achievements);

        } else {
            mCardTitleTv.setText(getContext().getResources().getString(R.string.someones_achievements,
                    p.getHandle()));
        }
    }

    /**
     * Takes miles. The headline value is converted to the display unit and shown with one decimal
     * at 32dip, followed by the unit label at 13dip. The three ratios are percentages of the raw
     * miles: 13.1 miles gives 13.1*100/26.2 = 50 for the marathon, about 1.56 for the coastline
     * and about 0.19 for the moon, each passed as a format argument to its string.
     */
    public void setDistance(float miles) {
        SpannableStringBuilder distance = new SpannableStringBuilder();
        double distInUnit = TimeUtils.toDisplayDistance(miles);
        NetworkUtils.appendWithSpan(distance, String.format("%.1f ", distInUnit), new AbsoluteSizeSpan(32, true));
        NetworkUtils.appendWithSpan(distance, TimeUtils.getDistanceUnit(getContext()), new AbsoluteSizeSpan(13, true));
        mDistanceTv.setText(distance);
        Resources r = getResources();
        mMarathonTv.setText(r.getString(R.string.distance_marathon_ratio, miles * 100 / MARATHON_IN_MILES));
        mCaliforniaTv.setText(r.getString(R.string.distance_california_coastline_ratio, miles * 100 / CALIFORNIA_COASTLINE_IN_MILES));
        mMoonTv.setText(r.getString(R.string.distance_moon_circumference_ratio, miles * 100 / MOON_CIRCUMFERENCE_IN_MILES));
    }
}
