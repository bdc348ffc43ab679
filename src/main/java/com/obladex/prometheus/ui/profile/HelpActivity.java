/*
 * Presents the help and privacy screen: rows open the Helpshift FAQ, a tagged Helpshift
 * conversation, a feedback email with a database attachment and device details, and the terms and
 * privacy pages through PrometheusUtils.redirectToLink. A toggle edits the profile privacy value
 * in memory only. That change is sent when back is pressed, and the screen closes once the server
 * accepts it, or at once when nothing changed. Helpshift is installed in onCreateWithSkin before
 * the views are wired. Its metadata callback reads the shared customTag array, which the tag
 * dialog fills just before the conversation opens.
 */
package com.obladex.prometheus.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.helpshift.Core;
import com.helpshift.support.HSCallable;
import com.helpshift.support.Support;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.app.PrometheusConfig;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.DialogUtils;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.ToastUtils;
import com.obladex.prometheus.common.widget.ProfileToggleView;
import com.obladex.prometheus.common.widget.ShineDialogBuilder;
import com.obladex.prometheus.common.widget.ShineSettingItem;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.service.FileLogService;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.ui.BaseActionBarActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class HelpActivity extends BaseActionBarActivity {
	
	private static final String REDIRECT_OUR_WEBSITE = "http://company.example";
	private static final String REDIRECT_LEGAL_PRIVACY = "http://company.example/legal/privacy_policy";
	private static final String REDIRECT_TERM_OF_USE = "http://company.example/legal/terms_of_use";
	private ShineSettingItem shineSettingMySupport;
	private ShineSettingItem shineSettingMyTerms;
	private ShineSettingItem shineSettingMyFeedback;
	private ShineSettingItem shineSettingPrivacy;
	private ShineSettingItem shineSettingMyContact;
	private ProfileToggleView privacyToggleView;
	/**
	 * Labels shown in the tag dialog, loaded from resources in installHelpshift; the picked
	 * position is mapped into hs_tags rather than sent as the label itself.
	 */
	private String[] ticketTags;
	
	private Toolbar mToolbar;
	/**
	 * One-element array shared with the Helpshift metadata callback, which puts this same array
	 * under "hs-tags" each time it runs; writing index 0 before showConversation therefore changes
	 * what the callback returns.
	 */
	private String[] customTag = new String[1];
	/**
	 * Tag values indexed by the position picked in the dialog, so picking position 1 sends "o&s";
	 * a position of 4 or more throws ArrayIndexOutOfBoundsException.
	 */
	private String[] hs_tags = new String[] {
			"technical", "o&s", "replacement", "general"
	};

	/**
	 * Single handler shared by all five rows, dispatched on view id; ids not listed do nothing.
	 */
	private View.OnClickListener onClickOnListener = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.shine_setting_my_support:
				showSupport();
				break;
			case R.id.shine_setting_my_feedback:
				sendFeedbackEmail();
				break;
			case R.id.shine_setting_contact_us:
				chooseTicketTag();
				break;
			case R.id.shine_setting_terms:
				showTermsOfUse();
				break;
			case R.id.shine_setting_privacy:
				showPolicy();
				break;
			}
		}
	};
	private Activity context;

	@Override
	protected void onCreateWithSkin(Bundle savedInstanceState) {
		super.onCreateWithSkin(savedInstanceState);
		setContentView(R.layout.activity_help_x);
		profileService = ProfileService.getInstance();
    	currentProfile = profileService.getCurrentProfile();
    	// installHelpshift loads ticketTags, and currentProfile is read first because initialViews
    	// takes the starting privacy value from it.
    	installHelpshift();
		setActionBar();
		initialViews();
		// Listeners are attached only after initialViews has found the views, since the fields are
		// null before that.
		setUpEvetns();
	}

	private void setActionBar(){
		mToolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle(R.string.help_and_privacy);
	}
	
	private void setUpEvetns() {
		shineSettingMySupport.setOnClickListener(onClickOnListener);
		shineSettingMyFeedback.setOnClickListener(onClickOnListener);
		shineSettingMyTerms.setOnClickListener(onClickOnListener);
		shineSettingMyContact.setOnClickListener(onClickOnListener);
		shineSettingPrivacy.setOnClickListener(onClickOnListener);
		privacyToggleView.setOnToggleViewChangeListener(enableSettingPrivacyListner);
	}

	private void initialViews() {
		shineSettingMySupport = (ShineSettingItem) findViewById(R.id.shine_setting_my_support);
		shineSettingMyFeedback = (ShineSettingItem) findViewById(R.id.shine_setting_my_feedback);
		shineSettingMyTerms = (ShineSettingItem) findViewById(R.id.shine_setting_terms);
		shineSettingMyContact = (ShineSettingItem) findViewById(R.id.shine_setting_contact_us);
		shineSettingPrivacy = (ShineSettingItem) findViewById(R.id.shine_setting_privacy);
		privacyToggleView = (ProfileToggleView) findViewById(R.id.enable_privacy_sharing);
		// Both values start equal, so isProfileChanged stays false until the toggle is moved.
		originPrivacySettingValue = editPrivacySettingValue = currentProfile.getPrivacy();
		privacyToggleView.setChecked(judgeFromLocal(originPrivacySettingValue));
		context = this;
	}
	
	/**
	 * Only PROFILE_VISABLE_VALUE (1) shows as checked; 0 and any other stored value show the
	 * toggle off.
	 */
	private boolean judgeFromLocal(int privacySettingValue){
		return PROFILE_VISABLE_VALUE == privacySettingValue ? true : false;
	}
	
	private void sendFeedbackEmail() {
		DialogUtils.alertProgress(this, R.string.loading_message);
		// executeOnExecutor with the thread pool lets this task run alongside other AsyncTasks
		// instead of queueing behind them on the default serial executor.
		new AsyncTask<Void, Void, Void>() {
			private File dbFile;
			private String debugInfo;
			
			@Override
			protected Void doInBackground(Void... params) {
				// A failure to create the database file is only printed, leaving dbFile null so
				// the email goes out without an attachment.
				try {
					dbFile = FileLogService.getInstance().createDbFile();
				} catch (Exception e) {
					e.printStackTrace();
				}
				debugInfo = PrometheusUtils.buildDetailInfo(DeviceManager.getInstance().getCurrentDevice());
				return null;
			}
			
			// Runs on the main thread, where the dialog is dismissed and the send activity
			// started; EXTRA_STREAM is always set, as an empty list when there is no file.
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				DialogUtils.dismissProgress(HelpActivity.this);
				Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
				emailIntent.setType("text/plain");
				emailIntent.setType("vnd.android.cursor.dir/email");
				String to[] = { "feedback@company.example" };
				emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
				ArrayList<Uri> uris= new ArrayList<Uri>();
				if (null != dbFile) {
					uris.add(Uri.fromFile(dbFile));
				}
				emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
				emailIntent.putExtra(Intent.EXTRA_TEXT, debugInfo);
				startActivity(emailIntent);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private void chooseTicketTag(){
		// The dialog lists ticketTags and reports the picked position to delegate as viewTag.
		DialogUtils.alertMultipleChoicesDialog(this, getResources().getString(R.string.alert_title_choose_tag) , ticketTags , delegate);
	}
	
	/**
	 * Stores the picked tag before opening the conversation, so the metadata callback returns it
	 * on its next call.
	 */
	ShineDialogBuilder.OnClickOnShineDialog delegate = new ShineDialogBuilder.OnClickOnShineDialog() {
		@Override
		public void onClick(TextView view, int viewTag, int builderTag) {
			DialogUtils.dismissAlert();
			customTag[0] = hs_tags[viewTag];
			showConversation();
		}
	};

    /**
     * Only updates editPrivacySettingValue; nothing is sent until back is pressed.
     */
    ProfileToggleView.OnProfileToggleViewChangeListener enableSettingPrivacyListner = new ProfileToggleView.OnProfileToggleViewChangeListener() {
		public void onCheckedChange(ProfileToggleView toggleView, boolean isChecked) {
			editPrivacySettingValue = getPrivacyFromChecked(isChecked);
		}
	};
	
	/**
	 * Inverse of judgeFromLocal: unchecked gives 0 and checked gives 1. A profile stored with 2
	 * that is toggled on and then off ends at 0, which differs from the original and is therefore
	 * sent.
	 */
	protected int getPrivacyFromChecked(boolean isChecked){
		return false == isChecked ? PROFILE_INVISABLE_VALUE : PROFILE_VISABLE_VALUE;
	};

	private void showConversation() {
        HashMap<String, Object> config = new HashMap<String, Object>();
 
        config.put("showSearchOnNewConversation", true);
 
        Support.showConversation(this, config);
	}
		
	private void showPolicy() {
		UserEventManager.sharedInstance().logEvent("OpenPrivacyPolicy");
		redirectToLink(this, REDIRECT_LEGAL_PRIVACY);
	}
	
	private void showTermsOfUse() {
		UserEventManager.sharedInstance().logEvent("OpenTermsAndConditions");
		redirectToLink(this, REDIRECT_TERM_OF_USE);
	}

	private static void redirectToLink(Activity context, String url){
		PrometheusUtils.redirectToLink(context, url);
	}

	private void showSupport() {
		// show support home screen.
		UserEventManager.sharedInstance().logEvent("SendFeedback");
        HashMap<String, Object> config = new HashMap<String, Object>();
 
        // Contact-us is hidden in the FAQ view, so conversations are reached only through the
        // contact row, which sets a tag first.
        config.put("enableContactUs", Support.EnableContactUs.NEVER);
 
        Support.showFAQs(this, config);
	}
	
	/**
	 * Back does not close the screen directly. It finishes at once when privacy is unchanged, and
	 * otherwise only after updateProfileListener gets a success code.
	 */
	@Override
	public void onBackPressed() {
    		pushChangedDataToServer();
	}

	private static final int PROFILE_INVISABLE_VALUE = 0;
	private static final int PROFILE_VISABLE_VALUE = 1;
	private Profile currentProfile;
	private int originPrivacySettingValue;
	private int editPrivacySettingValue;
	private ProfileService profileService;
	/**
	 * On error it alerts and rolls both the edited value and the toggle back to the original. On
	 * success it copies the server's profile fields into the local profile, saves it and finishes.
	 */
	private RequestListener<ProfileRequest> updateProfileListener = new RequestListener<ProfileRequest>() {
		public void onErrorResponse(VolleyError error) {
			DialogUtils.dismissProgress(context);
			// The error is expected to be a ShineRequestError; a meta code of 400 picks the
			// username-exists alert, and anything else picks the network alert.
			ShineRequestError shineRequestError = (ShineRequestError) error;
				if (null != shineRequestError.metaMessage
						&& shineRequestError.metaMessage.getCode() == 400) {
					DialogUtils.alert(context, R.string.alert_oops,
							R.string.alert_social_username_exist,
							R.string.try_again);
				}
				else {
					DialogUtils.alert(context, R.string.alert_network_error,
							R.string.alert_network_error_msg,
							android.R.string.ok);
				}
			// Rolling back makes isProfileChanged false again, so the next back press finishes
			// without another request.
			editPrivacySettingValue = originPrivacySettingValue;
			privacyToggleView.setChecked(judgeFromLocal(originPrivacySettingValue));
		}

		@Override
		public void onResponse(ProfileRequest response) {
				// Only codes 1000 and 1001 count as success. Any other code just dismisses the
				// progress dialog and leaves the screen open with the edited value kept, so the
				// next back press sends it again.
				if (response.metaMessage.getCode() == 1000
						|| response.metaMessage.getCode() == 1001) {
					Profile profile = ProfileService.getInstance().getCurrentProfile();
					profile.setServerId(response.profile
							.getServerId());
					profile.setHandle(response.profile.getHandle());
					profile.setLocalId(response.profile
							.getLocalId());
					profile.setUpdatedAt(response.profile
							.getUpdatedAt());
					profile.setAvatar(response.profile.getAvatar());
					profile.setCover(response.profile.getCover());
					profile.setName(response.profile.getName());
					profile.setPrivacy(response.profile
							.getPrivacy());
					ProfileService.getInstance().saveOrUpdate(profile);
					ToastUtils.showToast(getContext(), "updateProfile success");
					finish();
				}
			DialogUtils.dismissProgress(context);
		}
	};

	private void pushChangedDataToServer() {
		if (isProfileChanged()) {
			UserEventManager.sharedInstance().logEvent("ChangeProfile");
			Map<String, Object> changedValues = getChangedMapValues();
			APIClient.ProfileApi.updateUserProfile(changedValues,
					updateProfileListener);
		} else {
			finish();
		}
	}

	private boolean isProfileChanged() {
		return originPrivacySettingValue != editPrivacySettingValue;
	}

	/**
	 * Sends only the privacy value plus an updatedAt timestamp in seconds; LinkedHashMap keeps
	 * privacy first in iteration order.
	 */
	private Map<String, Object> getChangedMapValues() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("privacy", editPrivacySettingValue);
		map.put("updatedAt", DateUtil.getCurrentTimeInSeconds());
		return map;
	}
	
	/**
	 * Initialises and installs the Helpshift SDK with keys from PrometheusConfig, then sets the
	 * user's name and email and builds the metadata the callback returns.
	 */
	private void installHelpshift() {
        Core.init(Support.getInstance());
        Core.install(getApplication(), 
        			PrometheusConfig.helpshiftApiKey, 
        			PrometheusConfig.helpshiftDomain,
                	PrometheusConfig.helpshiftAppId);
        
		Profile userProfile = ProfileService.getInstance().getCurrentProfile();
		// Built once here and captured by the callback; with no current profile it holds only the
		// tag added on each call.
		final HashMap<String, Object> metadata = new HashMap<String, Object>();

		if (userProfile != null) {
			String userEmail = User.getCurrentUser().getEmail();
			String userName = userProfile.getName();
			Core.setNameAndEmail(userName, userEmail);
			if (!TextUtils.isEmpty(userEmail)) {
				metadata.put("email", userEmail);
			}
			if (!TextUtils.isEmpty(userName)) {
				metadata.put("userName", userName);
			}
		}
 
		Support.setMetadataCallback(new HSCallable() {
 
			@Override
			public HashMap<String, Object> call() {
 
				// Reads customTag at call time, so the latest dialog choice is sent; before any
				// choice the single slot is null.
				metadata.put("hs-tags", customTag);
                
				return metadata;
			}
		});
		
        // setUpEvetns runs after this method, so ticketTags is set before any row click can reach
        // chooseTicketTag.
        ticketTags = getResources().getStringArray(R.array.help_ticket_tags);
	}
	
}
