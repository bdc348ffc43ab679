/*
 * Picks one of three profile fragments from the current profile and an optional bundle, then shows
 * it in the activity's container. checkProfileState decides which screen to use. With no handle it
 * gives the setup screen. A handle with no avatar and no crop URI gives the first-setup detail
 * screen, and a handle with an avatar or a crop URI gives the detail screen. showProfileScreen
 * builds that fragment, replaces the container with it on the back stack and keeps it as
 * currentFragment.
 */
package com.obladex.prometheus.ui.profile;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;

import com.obladex.prometheus.R;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.ui.BaseActionBarActivity;
import com.obladex.prometheus.ui.HomeStoryActivity;

public class ProfileFragmentFlowController {

	public final static String CROP_URI = "CropUri";
	public final static String IS_CHANGE_OVERFLOW = "IsChangeOverflow";
	public final static String SCROLL_VIEW_POSITION = "ScrollViewPosition";

	private final BaseActionBarActivity activity;
	private final int containerId;
	
	private Fragment currentFragment;
	
	private boolean isChangeOverflow;
	private String croppUri;
	/**
	 * Kept between calls: croppUri is overwritten only when a bundle is passed, and clearState
	 * empties it after the detail screen is built.
	 */
	private int[] scrollViewPosition;

	public ProfileFragmentFlowController(BaseActionBarActivity activity,
			int containerId) {
		this.activity = activity;
		this.containerId = containerId;
	}

	public void showProfileScreen(Activity context, Bundle bundle) {
		int profileState = checkProfileState(bundle);
		switch (profileState) {
		case 0:
			// State 0 reads the overflow flag from the bundle, defaulting to false when there is none.
			isChangeOverflow = bundle != null && bundle.getBoolean(IS_CHANGE_OVERFLOW);
			currentFragment = ProfileSetupFragment.newInstance(isChangeOverflow);
			break;
		case 1:
			// Case 1 casts the host to HomeStoryActivity to make its navigation bar transparent,
			// so this state needs that host type.
			currentFragment = FirstSetupProfileDetailFragment
					.newInstance("");
			((HomeStoryActivity) activity).getNavigationBar()
					.setBackgroundColor(
							activity.getResources().getColor(
									R.color.transparent));
			break;
		case 2:
			croppUri = bundle != null ? bundle.getString(CROP_URI) : null;
			scrollViewPosition = bundle != null ? (int[]) bundle
					.getSerializable(SCROLL_VIEW_POSITION) : null;
			currentFragment = ProfileDetailFragment.newInstance(croppUri,
					scrollViewPosition);
			clearState();
			break;
		default:
			break;
		}
		FragmentManager fragmentManager = ((BaseActionBarActivity) context)
				.getSupportFragmentManager();
		// commitAllowingStateLoss lets the transaction commit even after the activity has saved
		// its state, and the change is lost if that state is restored.
		fragmentManager.beginTransaction().addToBackStack(null)
				.replace(containerId, currentFragment).commitAllowingStateLoss();
	}

	private void clearState() {
		this.croppUri = "";
	}

	/**
	 * Examples: a handle with an empty avatar and a bundle holding a non-empty CropUri gives 2.
	 * The same profile with no bundle and an empty stored croppUri gives 1. An empty handle gives
	 * 0 whatever the crop URI.
	 */
	public int checkProfileState(Bundle bundle) {
		int state = 0;
		Profile currentProfile = ProfileService.getInstance()
				.getCurrentProfile();
		if (bundle != null) {
			croppUri = bundle.getString(CROP_URI);
		}
		if (!TextUtils.isEmpty(currentProfile.getHandle())) {
			if ((!TextUtils.isEmpty(currentProfile.getAvatar()) && !TextUtils
					.isEmpty(currentProfile.getHandle()))
					|| !TextUtils.isEmpty(croppUri)) {
				state = 2;
			} else if (TextUtils.isEmpty(currentProfile.getAvatar())
					&& !TextUtils.isEmpty(currentProfile.getHandle())
					&& TextUtils.isEmpty(croppUri)) {
				state = 1;
			}
		}
		return state;
	}

	public Fragment getCurrentFragment() {
		return currentFragment;
	}

}
