/*
 * Inflates a profile card that shows a handle or name, an avatar, a take-picture prompt and a
 * joined-date line, and fills it from a Profile through setValues. The card compares the profile's
 * handle with the current profile from ProfileService to choose the text size and which views are
 * visible. It then loads the avatar either from a supplied bitmap or from the profile's avatar URL
 * through the disk image cache. init must run before setValues, because setValues uses the child
 * views that init looks up.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.cache.EvlariaImageCacheManager;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.service.ProfileService;

public class ProfileCardView extends RelativeLayout {

    private TextView handleTv;
    private SocialJoinedDateTextView joinedDateTv;
    private TextView takePicTv;
    private TextView userHandleTv;
    private ShineNetWorkBackgroundImageView avatar;

    public ProfileCardView(Context context) {
        super(context);
        init(context, null);
    }

    public ProfileCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ProfileCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching the layout to this view lets the lookups below search the inflated children.
        View view = inflater.inflate(R.layout.widget_profile_card_x, this, true);
        handleTv = (TextView) view.findViewById(R.id.profile_handle_textview);
        joinedDateTv = (SocialJoinedDateTextView) view.findViewById(R.id.profile_joineddate_textview);
        takePicTv = (TextView) view.findViewById(R.id.profile_take_pic_textview);
        avatar = (ShineNetWorkBackgroundImageView) findViewById(R.id.profile_main_basic_info_box);
    }

    /**
     * Matches two fixed handles exactly and case-sensitively. Putting the literal first in equals
     * makes a null handle return false.
     */
    private static boolean isAverageUser(String handle) {
    	if ("missfit".equals(handle) || "misterfit".equals(handle))
    		return true;
    	else
    		return false;
    }

    /**
     * A null profile leaves the card unchanged. The handle must be non-null, because
     * setNameTvVisibility calls equals on it.
     */
    public void setValues(Profile socialProfile, Bitmap avatarBitmap) {
        if (socialProfile == null) {
            return;
        }
        String handle = socialProfile.getHandle();
        setNameTvVisibility(handle);
        boolean isCurrentUser = isCurrentUser(handle);
        // For the current user the handle text is set but hidden, the take-picture prompt is shown
        // and the joined date is hidden. The other branch does not change the visibility of
        // handleTv or joinedDateTv, so they keep their layout state or the state from an earlier
        // call.
        if (isCurrentUser) {
            handleTv.setText(socialProfile.getHandle());
            handleTv.setVisibility(View.GONE);
            takePicTv.setVisibility(View.VISIBLE);
            joinedDateTv.setVisibility(View.GONE);
        } else {
            handleTv.setText(socialProfile.getName());
            takePicTv.setVisibility(View.GONE);
        }
        // A supplied bitmap takes precedence over the profile's avatar URL.
        if (avatarBitmap != null) {
            avatar.setLocalImageBitmap(avatarBitmap);
        } else {
            avatar.setImageUrl(socialProfile.getAvatar(), EvlariaImageCacheManager.getInstance(EvlariaImageCacheManager.CacheType.DISK).getImageLoader());
        }
        isAverageUser(handle);
        boolean isEarlyUser = socialProfile.isEarlyUser();
        joinedDateTv.setValue(false, isEarlyUser, isCurrentUser, socialProfile.getCreatedAt(), handle);
    }


    private boolean isCurrentUser(String handle) {
        return ProfileService.getInstance().getCurrentProfile().getHandle().equals(handle);
    }

    /**
     * Picks the _5 dimension when the handle matches the current profile and the _4 dimension
     * otherwise. getDimension returns pixels, hence COMPLEX_UNIT_PX.
     */
    private void setNameTvVisibility(String handle){
        if (handle.equals(ProfileService.getInstance().getCurrentProfile().getHandle() )){
            handleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.profile_hightlight_textsize_5));
        }else{
            handleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.profile_hightlight_textsize_4));
        }
    }
}
