/*
 * Drives an enterprise settings screen where the user links a company code to the account or
 * unlinks it. When the preference screen is built, it takes its widgets from the "code"
 * preference, wires the listeners, and then asks the server which company is linked. That answer
 * decides the layout: a locked field with Unlink, or an editable field with Link. Linking first
 * passes a confirmation dialog, while unlinking is sent straight away. mLatestCode holds the last
 * code known to be linked and is shared by the text watcher, the editor action listener and all
 * three request callbacks.
 */
package com.obladex.prometheus.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.enterprise.GetCompanyRequest;
import com.obladex.prometheus.api.request.enterprise.JoinCompanyRequest;
import com.obladex.prometheus.api.request.enterprise.UnlinkCompanyRequest;
import com.obladex.prometheus.app.DialogDisplayer;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.widget.MaterialButton;
import com.obladex.prometheus.communite.DialogUserInput;
import com.obladex.prometheus.communite.UserInput;
import com.obladex.prometheus.model.Company;
import com.obladex.prometheus.skin.preference.SkinnableEnterprisePreference;

import java.util.List;

public class EnterpriseSettingController extends AbstractSettingsController implements View.OnClickListener {

	private EditText mEditCode;
	/**
	 * The code last confirmed as linked, taken from the server or from a successful join, or the
	 * empty string when nothing is linked; the text watcher compares typed input against it.
	 */
	private String mLatestCode = "";

	private MaterialButton mBtnLink;
	private MaterialButton mBtnUnlink;
	private TextView mTvRetry;
	private TextView mTvIgnore;
	private RelativeLayout mLayoutDes;
	private TextView mTvDes;
	private Context mContext;

	public EnterpriseSettingController(Context context,
			OnSettingsChangedListener listener) {

		super(context, listener, context
				.getString(R.string.enterprise_setting), context
				.getString(R.string.enterprise_setting_des));
        mContext = context;
	}

	@Override
	protected List<Preference> getPreferences() {
		// No preferences are built in code; the screen comes from the XML resource returned by
		// getPreferencesXml.
		return null;
	}

	@Override
	protected int getPreferencesXml() {
		return R.xml.prefs_enterprise_setting;
	}

	@Override
	protected void onPreferencesCreated(PreferenceScreen preferenceScreen) {
		super.onPreferencesCreated(preferenceScreen);

		// The cast requires that the preference with key "code" in prefs_enterprise_setting is a
		// SkinnableEnterprisePreference, because every widget field below is read from it.
		SkinnableEnterprisePreference skinnablePreference = (SkinnableEnterprisePreference) preferenceScreen
				.findPreference("code");
		mEditCode = skinnablePreference.getEditCode();
		mBtnLink = skinnablePreference.getLinkButton();
		mBtnUnlink = skinnablePreference.getUnlinkButton();
        mLayoutDes = skinnablePreference.getDescriptionLayout();
        mTvDes = skinnablePreference.getDescriptionText();
		mTvRetry = skinnablePreference.getRetryText();
		mTvIgnore = skinnablePreference.getIgnoreText();

		mEditCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Input is trimmed and uppercased the same way as the code sent to the server, so
				// " ab1 " counts as equal to a linked "AB1" and leaves Link disabled; Link is
				// enabled only for a non-empty code that differs from mLatestCode.
				String newCode = s.toString().trim().toUpperCase();
				if (TextUtils.isEmpty(newCode)) {
					mBtnLink.setEnabled(false);
				} else {
					if (!newCode.equals(mLatestCode)) {
						mBtnLink.setEnabled(true);
					} else {
						mBtnLink.setEnabled(false);
					}
				}
			}
		});

		mEditCode.setOnEditorActionListener(mOnEditorActionListener);
		mBtnLink.setOnClickListener(this);

		mBtnUnlink.setOnClickListener(this);
		mTvRetry.setOnClickListener(this);
		mTvIgnore.setOnClickListener(this);
        // The fetch runs after every listener is attached because its callbacks change those
        // widgets; false keeps the error dialog from showing on this automatic first attempt.
        getLatestLinkingCode(false);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		// The link button does not join directly; onBtnLinkClick runs only from the dialog's
		// positive callback.
		case R.id.btn_link_enterprise:
			showDialogForConfirming();
			break;

		case R.id.btn_unlink_enterprise:
			onBtnUnlinkClick();
			break;

		case R.id.tv_retry:
			onTvRetryClick();
			break;
			
		case R.id.tv_ignore:
			onTvIgnoreClick();
			break;

		default:
			break;
		}
	}

	/**
	 * Sends whatever code is in the field, which the fetch and join callbacks lock to mLatestCode.
	 * The button shows its progress text and is disabled until a callback restores it.
	 */
	private void onBtnUnlinkClick() {
		hideKeyboard();

		mBtnUnlink.setText(R.string.enterprise_unlinking);
		mBtnUnlink.setEnabled(false);

		String code = mEditCode.getText().toString().trim().toUpperCase();
		APIClient.Enterprise.unlinkCompany(code,
				new RequestListener<UnlinkCompanyRequest>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						DialogDisplayer.alertUnexpectedError();
						mEditCode.clearFocus();
						mBtnUnlink.setEnabled(true);
						mBtnUnlink.setText(R.string.enterprise_unlink);
					}

					@Override
					public void onResponse(UnlinkCompanyRequest response) {
						Toast.makeText(getContext(),
								R.string.successfully_unlinked,
								Toast.LENGTH_LONG).show();

						mBtnLink.setVisibility(View.VISIBLE);
						mBtnUnlink.setVisibility(View.GONE);
						mBtnUnlink.setText(R.string.enterprise_unlink);
						// mLatestCode is cleared before the field is emptied, so the watcher sees
						// an empty string and keeps Link disabled until a new code is typed.
						mLatestCode = "";
						mEditCode.setEnabled(true);
						mEditCode.clearFocus();
						mEditCode.setText(mLatestCode);
                        mTvDes.setText(R.string.enterprise_no_code_set);
						mTvRetry.setVisibility(View.GONE);
						mTvIgnore.setVisibility(View.GONE);
                        mLayoutDes.setVisibility(View.VISIBLE);
						mListener.onUnlinkEnterpriseCompleted();
					}
				});
	}

	/**
	 * The field and button stay disabled while the request runs, and the description is hidden.
	 * code is final so that onResponse stores exactly the value that was sent.
	 */
	private void onBtnLinkClick() {
		hideKeyboard();

		final String code = mEditCode.getText().toString().trim().toUpperCase();

		mBtnLink.setText(R.string.enterprise_linking);
		mBtnLink.setEnabled(false);
        mLayoutDes.setVisibility(View.GONE);

		mEditCode.setEnabled(false);
		APIClient.Enterprise.joinCompany(code, new RequestListener<JoinCompanyRequest>() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DialogDisplayer.alertUnexpectedError();
				mEditCode.setEnabled(true);
				mEditCode.clearFocus();
				mBtnLink.setEnabled(true);
				mBtnLink.setText(R.string.enterprise_link);
			}

			@Override
			public void onResponse(JoinCompanyRequest response) {
				Toast.makeText(getContext(), R.string.successfully_linked,
						Toast.LENGTH_LONG).show();

				mBtnLink.setText(R.string.enterprise_link);
				mBtnLink.setVisibility(View.GONE);
				mBtnUnlink.setVisibility(View.VISIBLE);
				mBtnUnlink.setEnabled(true);
				// Setting mLatestCode before setText means the watcher finds the texts equal and
				// leaves Link disabled.
				mLatestCode = code;
				mEditCode.clearFocus();
				mEditCode.setText(mLatestCode);
				mEditCode.setEnabled(false);
			}
		});
	}

	/**
	 * The field and Link are disabled while the request is in flight. On error the field is
	 * enabled again and the retry and ignore links appear, but Link stays disabled until the text
	 * changes. On success only the first company in the list is used.
	 */
	public void getLatestLinkingCode(final boolean isRetry) {
		mEditCode.setEnabled(false);
		mBtnLink.setEnabled(false);

		APIClient.Enterprise.getListEnterprise(new RequestListener<GetCompanyRequest>() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mEditCode.setEnabled(true);
                mLayoutDes.setVisibility(View.VISIBLE);
				mTvIgnore.setVisibility(View.VISIBLE);
				mTvRetry.setVisibility(View.VISIBLE);
				if (isRetry) {
					DialogDisplayer.alertUnexpectedError();
				}
			}

			@Override
			public void onResponse(GetCompanyRequest response) {
				List<Company> company = response.mCompany;
				mEditCode.clearFocus();

				if (CollectionUtils.isNotEmpty(company)) {
					mLatestCode = company.get(0).getCompany();
					mEditCode.setText(mLatestCode);
					mEditCode.setEnabled(false);
					mBtnUnlink.setVisibility(View.VISIBLE);
					mBtnUnlink.setEnabled(true);
					mBtnLink.setVisibility(View.GONE);
					mLayoutDes.setVisibility(View.GONE);
				} else {
					// Emptying the field makes the watcher disable Link.
					mEditCode.setText("");
					mEditCode.setEnabled(true);
                    mTvDes.setText(R.string.enterprise_no_code_set);
					mTvRetry.setVisibility(View.GONE);
					mTvIgnore.setVisibility(View.GONE);
                    mLayoutDes.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * isRetry is true, so a second failure also shows the error alert.
	 */
	private void onTvRetryClick() {
		getLatestLinkingCode(true);
        mLayoutDes.setVisibility(View.VISIBLE);
	}
	
	private void onTvIgnoreClick() {
		mLayoutDes.setVisibility(View.GONE);
	}

	/**
	 * Casts the context to Activity. It sets the window's soft input mode to always hidden and
	 * then dismisses any open keyboard through the decor view's window token.
	 */
	public void hideKeyboard() {
		((Activity) getContext()).getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(((Activity) getContext()).getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	// Asks for confirmation when the "done" key is pressed with a code differing from the linked one
	private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if(actionId == EditorInfo.IME_ACTION_DONE){
				if(mEditCode.getText().toString().trim().equals(mLatestCode)){
					
				}else{
					showDialogForConfirming();
				}
			}
			// Returning false leaves the key to the default editor handling.
			return false;
		}
	};

	/**
	 * Each call builds a new dialog. The negative choice does nothing, so the field and buttons
	 * keep their current state.
	 */
	private void showDialogForConfirming() {
		DialogUserInput mUserInput = new DialogUserInput(mContext);
		mUserInput.confirm(
				mContext.getString(R.string.enterprise_setting),
				mContext.getString(R.string.confirming_for_collection_data),
				new UserInput.ConfirmCallback() {
					@Override
					public void onPositive() {
						onBtnLinkClick();
					}

					@Override
					public void onNegative() {

					}
				});
	}
}
