/*
 * Profile header card that inflates an avatar, a name line, a handle-and-join-date line, a badge
 * line and a container for one caller-supplied view. setValues fills these from a Profile and
 * picks which of the two lower lines is visible. Avatar clicks go through onClickedAvatar to
 * whatever listener setOnAvatarClickedListener last stored, so the listener can be set or replaced
 * after construction. The avatar shows the default drawable until a non-empty URL is given.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.imageloader.ImageLoader;
import com.obladex.prometheus.model.Profile;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import unnamed.DateUtil;
import unnamed.NetworkUtils;

public class UserInfoCardView extends LinearLayout{
    public BorderedAvatarView mAvatarNetIv;
    public TextView mNameTv;
    public TextView mHandleAndJoinedTv;
    public TextView mOriginalTv;
    public RelativeLayout mCustomViewContainer;

    public View.OnClickListener mListener;
    /**
     * Join-date pattern: full month name, two-digit day and four-digit year, built with the
     * default locale when the view is created.
     */
    public SimpleDateFormat mDateFormat;

    public UserInfoCardView(Context context) {
        super(context);
        init(context, null);
    }

    public UserInfoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(params);
        this.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the inflated children become children of this layout and the
        // lookups below search them.
        View view = inflater.inflate(R.layout.widget_user_info_card, this, true);

        mAvatarNetIv = (BorderedAvatarView)view.findViewById(R.id.action_avatar);
        mNameTv = (TextView)view.findViewById(R.id.tv_profile_name);
        mHandleAndJoinedTv = (TextView)view.findViewById(R.id.tv_handle_and_joined_date);
        mOriginalTv = (TextView)view.findViewById(R.id.tv_original_evlaria);
        mCustomViewContainer = (RelativeLayout)view.findViewById(R.id.container_custom) ;

        // The click is routed through a method rather than a stored listener, so a listener set
        // later still receives it. With no listener the click is dropped.
        mAvatarNetIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickedAvatar(view);
            }
        });

    mAvatarNetIv.displayPlaceholder(ContextCompat.getDrawable(getContext(), R.drawable.ic_avatar_default));
        mDateFormat = new SimpleDateFormat("MMMM dd, yyyy");
    }

    private void onClickedAvatar(View view) {
        if(mListener != null) {
            mListener.onClick(view);
        }
    }

    /**
     * A null or empty URL shows the default drawable. Otherwise the loader fetches the image at
     * the profile avatar dimension, with the same drawable as fallback.
     */
    public void setAvatar(String url){
        if (TextUtils.isEmpty(url)) {
            mAvatarNetIv.displayPlaceholder(ContextCompat.getDrawable(getContext(), R.drawable.ic_avatar_default));
        } else {
            ImageLoader.getInstance().displayAvatar(url, mAvatarNetIv, R.drawable.ic_avatar_default,
                    getResources().getDimensionPixelSize(R.dimen.profile_user_avatar_size) );
        }
    }

    /**
     * Clearing first keeps at most one custom view in the container, replacing any earlier one.
     */
    public void setCustomView(View view) {
        mCustomViewContainer.removeAllViews();
        mCustomViewContainer.addView(view);
    }

    public void setName(String name) {
        mNameTv.setText(name);
    }

    public void setOnAvatarClickedListener(View.OnClickListener listener) {
        mListener = listener;
    }

    /**
     * A null profile returns early and leaves whatever the card showed before.
     */
    public void setValues(Profile user) {
        if(user == null) return;

        setName(user.getName());
        setAvatar(user.getAvatar());

        // The two lower lines are exclusive. Early users see only the badge line, everyone else
        // only the handle-and-date line.
        if(user.isEarlyUser()) {
            mOriginalTv.setVisibility(View.VISIBLE);
            mHandleAndJoinedTv.setVisibility(View.GONE);
        } else {
            mOriginalTv.setVisibility(View.GONE);
            mHandleAndJoinedTv.setVisibility(View.VISIBLE);

            // Average users get a fixed resource string instead of a handle and date.
            if(user.isAverageUser()) {
                mHandleAndJoinedTv.setText(com.obladex.prometheus.R.string.evlaria_metrics);
            } else {
                // The offset of the device's default time zone at the current moment is passed to
                // DateUtil with the creation time, so the join date is formatted in local time.
                long displayTimeInMillis = Calendar.getInstance().getTimeInMillis();
                TimeZone timeZone = TimeZone.getDefault();
                int offsetSeconds = DateUtil.getOffsetSeconds(timeZone, displayTimeInMillis);
                String format = DateUtil.formatWithFormat(user.getCreatedAt(), offsetSeconds, mDateFormat);
                SpannableStringBuilder sb = new SpannableStringBuilder();
                String username = user.getHandle();
                // An empty or null handle falls back to the display name.
                if (TextUtils.isEmpty(username)) {
                    username = user.getName();
                }
                sb.append(username);
                // The middle-dot separator is appended bold between the name part and the joined
                // text.
                NetworkUtils.appendStyled(sb, " \u00B7 ", new StyleSpan(Typeface.BOLD));
                sb.append(getResources().getString(com.obladex.prometheus.R.string.user_joined_from, format));
                mHandleAndJoinedTv.setText(sb);
            }
        }
    }
}
