/*
 * Shows a profile line about when someone joined, choosing among a user label, a friend label, an
 * original-member badge and a metrics label. A styled integer attribute fixes which joined label
 * the layout uses. setValue then picks one of three cases. In the plain case it formats the join
 * timestamp with the device's current time-zone offset, fills the labels and then reapplies that
 * fixed choice.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import unnamed.DateUtil;
import unnamed.NetworkUtils;
import unnamed.StyleableAttrs;

public class SocialJoinedDateTextView extends FrameLayout {
    public TextView requestTv, joinedTv, userJoinedTv, originalEvlariaTv, evlariaMetricsTv;
    /**
     * 0 shows userJoinedTv, 1 shows joinedTv and 2 hides both; requestTv is hidden in all three.
     */
    public int joinedTvType;
    public int joinedColor;
    public SimpleDateFormat mDateFormat;

    public SocialJoinedDateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.JoinedTv);
        // Indices refer to StyleableAttrs.JoinedTv.
        joinedTvType = a.getInteger(0, 0);
        joinedColor = a.getColor(1, Color.WHITE);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.original_evlaria_text_view, this, true);
        requestTv = (TextView) findViewById(R.id.profile_requesst_tv);
        joinedTv = (TextView) findViewById(R.id.profile_joined_date_normal_tv);
        userJoinedTv = (TextView) findViewById(R.id.usercard_profile_joind_tv);
        originalEvlariaTv = (TextView) findViewById(R.id.profile_joined_date_original_evlaria_tv);
        evlariaMetricsTv = (TextView) findViewById(R.id.profile_evlaria_metrics_tv);
        // Reads the same attribute as joinedColor, but falls back to black instead of white when
        // it is unset.
        joinedTv.setTextColor(a.getColor(1, Color.BLACK));
        a.recycle();
        setJoinedTvVisibility(joinedTvType);
        userJoinedTv.setTextColor(joinedColor);
        // Full month name, two-digit day and four-digit year, in the default locale.
        mDateFormat = new SimpleDateFormat("MMMM dd, yyyy");
    }

    private void setJoinedTvVisibility(Integer joinedTvType) {
        // Values other than 0, 1 and 2 match no case and leave every visibility as it was.
        switch (joinedTvType) {
            case 0:
                userJoinedTv.setVisibility(VISIBLE);
                requestTv.setVisibility(GONE);
                joinedTv.setVisibility(GONE);
                break;
            case 1:
                userJoinedTv.setVisibility(GONE);
                requestTv.setVisibility(GONE);
                joinedTv.setVisibility(VISIBLE);
                break;
            case 2:
                userJoinedTv.setVisibility(GONE);
                requestTv.setVisibility(GONE);
                joinedTv.setVisibility(GONE);
                break;
        }
    }

    public void setValue(boolean hasUserMetrics, boolean isOriginalEvlaria,
                         boolean hasUserData, long joinedDate, String friendName) {
        // Metrics take precedence over the original flag; in both of these branches userJoinedTv
        // and requestTv keep their current visibility and text.
        if (hasUserMetrics) {
            joinedTv.setVisibility(GONE);
            originalEvlariaTv.setVisibility(GONE);
            evlariaMetricsTv.setVisibility(VISIBLE);
        } else if (isOriginalEvlaria) {
            joinedTv.setVisibility(GONE);
            originalEvlariaTv.setVisibility(VISIBLE);
            evlariaMetricsTv.setVisibility(GONE);
        } else {
            evlariaMetricsTv.setVisibility(GONE);
            originalEvlariaTv.setVisibility(GONE);
            // The offset is taken for the current instant, not for joinedDate.
            int timeZone = DateUtil.getOffsetSeconds(TimeZone.getDefault(), Calendar.getInstance().getTimeInMillis());
            String formatTime = DateUtil.formatWithFormat(joinedDate, timeZone, mDateFormat);
            if (hasUserData) {
                joinedTv.setText(NetworkUtils.formatWithArgs(getContext().getString(R.string.joined_from), new String[]{formatTime}, false, 0));
                userJoinedTv.setText(getResources().getString(R.string.user_joined_from, formatTime));
            } else {
                // Without user data the friend's name is put in front of the joined text, and the
                // friend-request label is filled as well.
                joinedTv.setText(friendName + " " + NetworkUtils.formatWithArgs(getContext().getString(R.string.joined_from), new String[]{formatTime}, false, 0));
                requestTv.setText(getResources().getString(R.string.friend_request_from, formatTime));
                userJoinedTv.setText(getResources().getString(R.string.user_joined_from, formatTime));
            }

            // Needed because the two branches above may have hidden joinedTv on an earlier call.
            setJoinedTvVisibility(joinedTvType);
        }
    }
}
