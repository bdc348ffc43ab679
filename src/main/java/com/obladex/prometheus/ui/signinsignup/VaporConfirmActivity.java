/*
 * A verification screen whose toolbar done button asks the server for the account's pedometers,
 * decides whether a new Vapor device appeared by comparing that list with the one already in
 * PedometerRepository, then hands the fetched list to the repository. A new device finishes the
 * screen with RESULT_OK; otherwise a failure toast shows and the screen stays open for another
 * try. A loading indicator is shown before the request and hidden on the success, failure and
 * error paths alike. Back also finishes with RESULT_OK.
 */
package com.obladex.prometheus.ui.signinsignup;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.ui.BaseActionBarActivity;
import com.obladex.prometheus.ui.onboarding.ToolbarConfiguration;

import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceSyncController;
import unnamed.PedometerRepository;
import unnamed.Logger;
import unnamed.PedometerListResponse;
import unnamed.ResponseListener;
import unnamed.SyncRequests;

public class VaporConfirmActivity extends BaseActionBarActivity {

	public static final String TAG = VaporConfirmActivity.class.getSimpleName();

	public ToolbarConfiguration theme;


	@Override
	public void onBackPressed() {
		Logger.logInfo(TAG, "onBackpressed");
		// Back returns the same result as a successful check, so a caller waiting for RESULT_OK
		// closes either way.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vapor_confirm);
		setupToolbar();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public final void setupToolbar() {
		// Must run first: theme is read further down and would still be null otherwise.
		initTheme();
		Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.verification));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		setSupportActionBar(toolbar);
		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayShowCustomEnabled(true);

		// set next button
		LayoutInflater inflater = getLayoutInflater();
		// Inflated with no parent because the action bar takes it as its custom view below.
		final TextView nextBtn = (TextView) inflater.inflate(R.layout.view_toolbar_next_btn, null, false);
		nextBtn.setText(getResources().getString(R.string.crop__done));
		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fetchAllDevices();
			}
		});
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
		actionbar.setCustomView(nextBtn, layoutParams);

		toolbar.setBackgroundColor(theme.getBackgroundColor());
		Drawable homeIcon = null;
		if (theme.hasNavigation()) {
			homeIcon = ContextCompat.getDrawable(this, R.drawable.ic_navigation);
			homeIcon.setColorFilter(theme.getNavigationColor(), PorterDuff.Mode.SRC_ATOP);
		}
		toolbar.setNavigationIcon(homeIcon);
		toolbar.setTitleTextColor(theme.getTitleColor());
		// Replaces the title set above; both read R.string.verification.
		toolbar.setTitle(theme.getTitle());

		nextBtn.setTextColor(theme.getNextColor());

	}

	public final void initTheme() {
		theme = new ToolbarConfiguration(this) {

			@Override
			public boolean hasNavigation() {
				return true;
			}

			@Override
			public String getTitle() {
				return VaporConfirmActivity.this.getResources().getString(R.string.verification);
			}
		};
	}

	public final void fetchAllDevices() {

		// Each listener path hides this indicator again.
		DeviceSyncController.showLoading(this, R.string.loading_message);

		SyncRequests.DeviceRequests.listPedometers(devicesListener);
	}

	public ResponseListener<PedometerListResponse> devicesListener = new ResponseListener<PedometerListResponse>() {
		@Override
		public void onResponse(PedometerListResponse response) {
			Logger.logInfo(TAG, "all devices request success");
			// The check must run before syncPedometers, because isNewVaporDevice compares against
			// the repository's list as it stood before the fetched one is handed over.
			boolean isSuc = isNewVaporDevice(response.pedometers);
			PedometerRepository.getInstance().syncPedometers(response.pedometers);
			if (isSuc) {
				finishVerification();
			} else {
				showVerifyFailure();
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Only the indicator is hidden: no message appears and the screen stays open.
			Logger.logErrorMessage(TAG, error.toString());
			DeviceSyncController.hideLoading(VaporConfirmActivity.this);
		}
	};

	public final void finishVerification() {
		setResult(RESULT_OK);
		DeviceSyncController.hideLoading(this);
		finish();
	}

	public final void showVerifyFailure() {
		DeviceSyncController.hideLoading(VaporConfirmActivity.this);
		Toast.makeText(getApplicationContext(), getResources().getString(R.string.fail_verify_vapor), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns false for a null or empty fetched list and true when nothing is stored or more
	 * devices were fetched than stored. Fewer fetched than stored gives false. With equal counts,
	 * the most recently updated fetched device decides. Example: stored Vapor serial S at
	 * updatedAt 150, newest fetched S at 200, gives true; at 150 it gives false.
	 */
	public final boolean isNewVaporDevice(List<Pedometer> pedometers) {
		List<Pedometer> allPedometers = PedometerRepository.getInstance().getAllPedometers();
		if (pedometers == null || pedometers.size() == 0) {
			return false;
		}
		if (allPedometers == null || allPedometers.size() == 0) {
			return true;
		}
		if (pedometers.size() > allPedometers.size()) {
			return true;
		}
		if (pedometers.size() == allPedometers.size()) {
			// The first element seeds the search, and the strict comparison means a tie keeps the
			// earlier element.
			Pedometer latestPedometer = pedometers.get(0);

			boolean isVaporDevice = false;
			boolean isTheNewestOne = false;
			List<Pedometer> vaporDevices = new ArrayList<>();
			for (Pedometer pedometer : pedometers) {
				if (pedometer.getUpdatedAt() > latestPedometer.getUpdatedAt()) {
					latestPedometer = pedometer;
				}
			}

			isVaporDevice = latestPedometer.isVaporDevice();
			if (isVaporDevice) {
				for (Pedometer pedometer : allPedometers) {
					if (pedometer.isVaporDevice()) {
						vaporDevices.add(pedometer);
					}
				}

				// No Vapor device was stored before, so a fetched Vapor device counts as new.
				if (vaporDevices.size() == 0) {
					isTheNewestOne = true;
					return isTheNewestOne;
				}
				// The first stored Vapor device with the same serial decides the result. A device
				// with a different serial only sets true and the loop goes on, so the result is
				// true when no serial matches.
				for (Pedometer pedometer : vaporDevices) {
					if (pedometer.getSerialNumberString().equals(latestPedometer.getSerialNumberString())) {
						// True only for a strictly later update time; an equal time means the
						// stored record is unchanged.
						isTheNewestOne = latestPedometer.getUpdatedAt() > pedometer.getUpdatedAt();
						return isTheNewestOne;
					} else {
						isTheNewestOne = true;
					}
				}
			}
			return isTheNewestOne;
		}
		return false;
	}

}
