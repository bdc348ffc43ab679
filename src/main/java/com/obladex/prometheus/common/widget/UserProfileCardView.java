/*
 * Inflates a profile card layout into this RelativeLayout and fills it from a Profile with a name,
 * a handle-or-name line, an avatar and a joined-date line. The constructors inflate the layout and
 * look up the child views once, so setValues can be called repeatedly to rebind the card.
 * setValues does nothing when given a null profile. Current-user checks read the profile held by
 * ProfileService, so that service must hold a current profile with a handle before setValues runs.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.cache.EvlariaImageCacheManager;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.service.ProfileService;

public class UserProfileCardView extends RelativeLayout {

	private ShineNetworkImageView smallAvatar;
	private ShineNetworkImageView avatar;
	private TextView nameTv;
	private TextView handleTv;
	private SocialJoinedDateTextView joinedDateTv;
	private ImageView mProfileBackground;

	public UserProfileCardView(Context context) {
		super(context);
		init(context, null);
	}

	public UserProfileCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Passing true attaches the inflated views as children of this card, which is what lets
		// the findViewById lookups on this in assignViews find them.
		View rootView = inflater.inflate(R.layout.widget_user_profile_card_x, this,
				true);
		assignViews(rootView);
	}



	private void assignViews(View rootView) {
		this.mProfileBackground = (ImageView) this.findViewById(R.id.iv_profile_bg);
		this.avatar = (ShineNetworkImageView) this
				.findViewById(R.id.friends_list_item_avatar);
		this.joinedDateTv = (SocialJoinedDateTextView) this
				.findViewById(R.id.profile_joineddate_textview);
		this.handleTv = (TextView) this.findViewById(R.id.profile_handle_textview);
		this.nameTv = (TextView) this.findViewById(R.id.profile_username_tv);
		nameTv.setVisibility(View.GONE);
	}

	private static boolean isAverageUser(String handle) {
		return "missfit".equals(handle) || "misterfit".equals(handle);
	}

	/**
	 * A non-null mAvatarBitmap takes precedence; otherwise the profile's avatar URL is loaded
	 * through the image loader of the disk-backed cache.
	 */
	public void setValues(Profile socialProfile, Bitmap mAvatarBitmap) {
		if (socialProfile != null) {
			String handle = socialProfile.getHandle();
			setNameTvVisibility(handle);
			this.nameTv.setText(socialProfile.getName());

			// The handle line shows the raw handle only for the signed-in user; for anyone else it
			// repeats the display name.
			boolean isCurrUser = isCurrentUser(handle);
			if (isCurrUser) {
				this.handleTv.setText(socialProfile.getHandle());
			}else {
				this.handleTv.setText(socialProfile.getName());
			}
			if (mAvatarBitmap != null) {
				this.avatar.setLocalImageBitmap(mAvatarBitmap);
			} else {
				this.avatar.setImageUrl(socialProfile.getAvatar(),
                        EvlariaImageCacheManager.getInstance(EvlariaImageCacheManager.CacheType.DISK).getImageLoader());
			}

			isAverageUser(handle);
			boolean isEU = socialProfile.isEarlyUser();

			// The first argument is fixed at false, while the early-user flag, the current-user
			// flag, the creation time and the handle are passed to the joined-date view.
			this.joinedDateTv
					.setValue(false, isEU, isCurrUser, socialProfile.getCreatedAt(), handle);
		}
	}



	/**
	 * Calls equals on the current profile's handle, so a null handle argument gives false rather
	 * than throwing.
	 */
	private boolean isCurrentUser(String handle) {
		boolean isCurrUser = ProfileService.getInstance().getCurrentProfile()
				.getHandle().equals(handle);
		return isCurrUser;
	}

	private void setNameTvVisibility(String handle) {
		if (handle.equals(ProfileService.getInstance().getCurrentProfile()
				.getHandle())) {

			this.nameTv.setVisibility(View.INVISIBLE);
		} else {
			this.nameTv.setVisibility(View.INVISIBLE);
		}
	}


	/**
	 * Exposes the name view so callers can adjust it after setValues has run.
	 */
	public TextView getNameTv() {
		return nameTv;
	}

}
