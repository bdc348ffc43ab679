/*
 * Builds a social profile card whose layout switches between two modes depending on the profile's
 * handle. setValues first sizes the handle text by whether the profile belongs to the signed-in
 * user. For the two fixed handles accepted by isAverageUser, it then shows a description, name and
 * title trio and hides the handle and joined-date views. Any other handle gets the plain handle
 * and joined-date views instead. The avatar comes from a supplied bitmap, or else from the
 * profile's URL through the disk image cache. Views are looked up once in init, so setValues may
 * be called repeatedly to rebind the card.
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

public class UserProfileCardXView extends RelativeLayout {

	private ShineNetworkImageView avatar;
	private TextView handleTv;
	private SocialJoinedDateTextView joinedDateTv;
	private AutofitTextView evlariaDescripTv;
	private TextView evlariaNameTv;
	private TextView evlariaHandleTv;

	public UserProfileCardXView(Context context) {
		super(context);
		init(context, null);
	}

	public UserProfileCardXView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public UserProfileCardXView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot set to true, inflate returns this view as rootView, so the rootView
		// lookups and the this lookups below search the same tree.
		View rootView = inflater.inflate(R.layout.widget_user_social_card, this,
				true);
		this.handleTv = (TextView) rootView.findViewById(R.id.profile_handle_textview);
		this.joinedDateTv = (SocialJoinedDateTextView) rootView
				.findViewById(R.id.profile_joineddate_textview);
		this.avatar = (ShineNetworkImageView) this
				.findViewById(R.id.friends_list_item_avatar);
		// Registers the fallback drawable on the avatar view before any image is bound.
		this.avatar.setDefaultImageResId(R.drawable.ic_avatar_default);
		this.evlariaDescripTv = (AutofitTextView) this.findViewById(R.id.user_evlaria_descriptiontv);
		this.evlariaNameTv = (TextView) this.findViewById(R.id.profile_evlaria_name_textview);
		this.evlariaHandleTv = (TextView) this.findViewById(R.id.profile_evlaria_handle_textview);
	}


	private static boolean isAverageUser(String handle) {
		return "missfit".equals(handle) || "misterfit".equals(handle);
	}

	/**
	 * Does nothing for a null profile. Both branches set the visibility of every mode-specific
	 * view, so rebinding a card from one mode to the other leaves no views from the previous mode
	 * showing.
	 */
	public void setValues(Profile socialProfile, Bitmap mAvatarBitmap) {
		if (socialProfile != null) {
			String handle = socialProfile.getHandle();
			setNameTvVisibility(handle);

			boolean isAvgUser = isAverageUser(handle);
			if (isAvgUser) {
				evlariaDescripTv.setVisibility(View.VISIBLE);
				evlariaNameTv.setVisibility(View.VISIBLE);
				evlariaHandleTv.setVisibility(View.VISIBLE);
				handleTv.setVisibility(View.GONE);
				// isAverageUser accepts only these two handles, so exactly one of the two branches
				// below runs in this block.
				if (handle.equals("misterfit")) {
					evlariaDescripTv.setText(getResources().getString(R.string.misterfit_beating_message));
					evlariaDescripTv.setMaxLines(3);
					// The trailing " - " joins the name to the title text in evlariaHandleTv, e.g.
					// "Name - Mr Average Evlaria".
					evlariaNameTv.setText(socialProfile.getName() + " - ");
					evlariaHandleTv.setText("Mr Average Evlaria");
				} else if (handle.equals("missfit")) {
					evlariaDescripTv.setText(getResources().getString(R.string.missfit_beating_message));
					evlariaNameTv.setText(socialProfile.getName() + " - ");
					evlariaDescripTv.setMaxLines(3);
					evlariaHandleTv.setText("Mrs Average Evlaria");
				}
				// Special profiles show no joined date; the date view is still filled further
				// down, and it only appears once the card is rebound to an ordinary profile.
				joinedDateTv.setVisibility(View.GONE);
			} else {
				evlariaDescripTv.setVisibility(View.GONE);
				evlariaNameTv.setVisibility(View.GONE);
				evlariaHandleTv.setVisibility(View.GONE);
				handleTv.setVisibility(View.VISIBLE);
				joinedDateTv.setVisibility(View.VISIBLE);
			}

			// Runs in both modes, but handleTv is only visible for ordinary handles, where it
			// shows the display name rather than the handle itself.
			this.handleTv.setText(socialProfile.getName());

			if (mAvatarBitmap != null) {
				this.avatar.setLocalImageBitmap(mAvatarBitmap);
			} else {
				this.avatar.setImageUrl(socialProfile.getAvatar(),
                        EvlariaImageCacheManager.getInstance(EvlariaImageCacheManager.CacheType.DISK).getImageLoader());
			}

			boolean isEU = socialProfile.isEarlyUser();

			// The current-user flag is passed as false here whoever the profile belongs to; the
			// early-user flag, the creation time and the handle are passed through.
			this.joinedDateTv
					.setValue(false, isEU, false, socialProfile.getCreatedAt(), handle);


		}
	}




	/**
	 * The current user's handle is shown in a larger text size than other users' handles.
	 */
	private void setNameTvVisibility(String handle) {
		// getDimension returns pixels, so applying the value with COMPLEX_UNIT_PX avoids scaling
		// it for density a second time. A null handle throws here, before any other view is bound.
		if (handle.equals(ProfileService.getInstance().getCurrentProfile()
				.getHandle())) {
			handleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.profile_hightlight_textsize_5));
		} else {
			handleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.profile_hightlight_textsize_4));
		}
	}

}
