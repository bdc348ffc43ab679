/*
 * Shows either the sign-in or the sign-up fragment, chosen by a flag read from the shared
 * ActivityFlowController before the fragment is created; the flag defaults to sign-in. Next and
 * back presses are forwarded to the current fragment.
 */
package com.obladex.prometheus.ui.signinsignup;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.ui.ActivityFlowController;
import com.obladex.prometheus.ui.BaseNoActionBarActivity;

public class RegistrationActivity extends BaseNoActionBarActivity {
	public static final String TAG = "RegistrationActivity";
	public static final String IS_SIGN_IN_STEP_KEY = "is_sign_in_step";
	private ActivityFlowController flowController;
	private RegistrationFragment currentFragment;
	private boolean isSignIn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		flowController = ActivityFlowController.sharedController();
		restoreActivityInfo();
		setupRegistrationFragment();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PrometheusUtils.resetTheCurrentDayValues();
	}

	@Override
	public void saveActivityInfo() {
		flowController.saveInfo(IS_SIGN_IN_STEP_KEY, String.valueOf(isSignIn));
	}

	@Override
	public void restoreActivityInfo() {
		// Stored as a string; a missing key reads as "true", and any text other than "true"
		// (ignoring case) parses to false.
		String haveSign = flowController.getInfo(IS_SIGN_IN_STEP_KEY, "true");
		isSignIn = Boolean.parseBoolean(haveSign);
	}

	private void setupRegistrationFragment() {
		if (isSignIn) {
			currentFragment = SignInFragment.newInstance();
		} else {
			currentFragment = SignupFragment.newInstance();
		}
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Replace swaps out whatever fragment occupies the container; the tag becomes
		// "Fragment-true" or "Fragment-false".
		ft.replace(R.id.fragment_content, currentFragment, "Fragment-"
				+ String.valueOf(isSignIn));
		ft.commit();
	}

	@Override
	public void performPressNextBtn() {
		currentFragment.checkAndPostEvent();
	}

	@Override
	public void performPressBackBtn() {
		// The fragment is cleaned before the flow controller shows screen 0.
		currentFragment.cleanFragment();
		flowController.showScreen(this, 0, false, null);
	}

}
