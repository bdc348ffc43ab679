/*
 * Takes a passcode, checks it with the server and, on success, opens VaporConfirmActivity for a
 * result. When that screen returns RESULT_OK, this one finishes with RESULT_OK as well. The
 * keyboard's done action and the submit button both hide the try-again hint and call
 * submitPasscode. A blank passcode only shows a toast. A failed check shows the hint again and
 * keeps the screen open. Back closes with RESULT_CANCELED.
 */
package com.obladex.prometheus.ui.signinsignup;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.request.auth.CheckPasscodeRequest;
import com.obladex.prometheus.common.widget.MaterialButton;
import com.obladex.prometheus.ui.BaseActionBarActivity;
import com.obladex.prometheus.ui.onboarding.ToolbarConfiguration;

import unnamed.DeviceSyncController;
import unnamed.ResponseListener;
import unnamed.SyncRequests;

public class VaporVerificationActivity extends BaseActionBarActivity {

	public EditText passcodeField;
	public MaterialButton submitButton;
	public ToolbarConfiguration theme;
	public TextView tryAgainText;
	/**
	 * Returning false leaves the action unconsumed, so the system's default handling for it still
	 * runs after the submit.
	 */
	public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				tryAgainText.setVisibility(View.GONE);
				submitPasscode();
			}
			return false;
		}
	};

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		// Hides any indicator left by a check that is still pending before the screen closes.
		DeviceSyncController.hideLoading(this);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vapor_verification);
		// bindViews also builds the toolbar, so it must follow setContentView.
		bindViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public final void bindViews() {
		passcodeField = (EditText) findViewById(R.id.edit_passcode_verification);
		submitButton = (MaterialButton) findViewById(R.id.btn_submit_passcode);
		tryAgainText = (TextView) findViewById(R.id.tv_verification_try_again);
		passcodeField.setOnEditorActionListener(editorActionListener);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryAgainText.setVisibility(View.GONE);
				submitPasscode();
			}
		});
		setupToolbar();
	}

	public ResponseListener<CheckPasscodeRequest> verifyListener = new ResponseListener<CheckPasscodeRequest>() {

		@Override
		public void onResponse(CheckPasscodeRequest response) {
			// A reply that arrives after the user has left is dropped, so no confirm screen opens
			// from a closing activity.
			if (VaporVerificationActivity.this.isFinishing()) {
				return;
			}
			DeviceSyncController.hideLoading(VaporVerificationActivity.this);
			Intent verifyVaporActivity = new Intent(VaporVerificationActivity.this, VaporConfirmActivity.class);
			// Request code 9 must match the value checked in onActivityResult.
			startActivityForResult(verifyVaporActivity, 9);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// The hint stays visible until the next submit hides it.
			tryAgainText.setVisibility(View.VISIBLE);
			DeviceSyncController.hideLoading(VaporVerificationActivity.this);
		}
	};

	public final void submitPasscode() {

		// The text is trimmed here, so input of only spaces counts as empty; the trimmed text is
		// also what gets sent.
		if ((passcodeField.getText().toString().trim()).length() == 0) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.fill_pass_code), Toast.LENGTH_LONG).show();
		} else {

			DeviceSyncController.showLoading(this, R.string.loading_message);
			SyncRequests.ResourceRequests.checkAccount(passcodeField.getText().toString().trim(), verifyListener);
		}

	}

	public final void setupToolbar() {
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
		final TextView nextBtn = (TextView) inflater.inflate(R.layout.view_toolbar_next_btn, null, false);
		// Hidden, because this screen submits through submitButton and the keyboard action
		// instead.
		nextBtn.setVisibility(View.GONE);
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
		toolbar.setTitle(theme.getTitle());

	}

	public final void initTheme() {
		// Navigation is always shown and the title is fixed; the colours come from
		// ToolbarConfiguration itself.
		theme = new ToolbarConfiguration(this) {

			@Override
			public boolean hasNavigation() {
				return true;
			}

			@Override
			public String getTitle() {
				return VaporVerificationActivity.this.getResources().getString(R.string.verification);
			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// VaporConfirmActivity returns RESULT_OK both on success and on back, so either way this
		// screen closes too. Any other result keeps it open.
		if (requestCode == 9 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
