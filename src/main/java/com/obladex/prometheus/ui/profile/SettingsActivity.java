/*
 * Runs the settings screen: toggles that open the profile, units and help screens, a Google Fit
 * export toggle, a theme swatch, a sleep survey entry with a one-time tutorial, a version label
 * that unlocks developer mode, and sign-out. onCreateWithSkin builds the screen in a fixed order:
 * initComponents loads the profile, setupViews reads it to show views, and setupEvents attaches
 * listeners to those views. Google Fit export is confirmed in dialogs and finished in a shared
 * connection callback that writes the flag to the profile. Sign-out may wait for an
 * EndSyncSessionEvent from the bus, with mSignOutPending linking the two steps.
 */
package com.obladex.prometheus.ui.profile;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.obladex.prometheus.R;
import com.obladex.prometheus.app.AppConfig;
import com.obladex.prometheus.app.PrometheusBuild;
import com.obladex.prometheus.ble.SyncCommunicator;
import com.obladex.prometheus.ble.longconnection.LongConnectionHelper;
import com.obladex.prometheus.common.event.EndSyncSessionEvent;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.common.pushnotification.PushNotificationService;
import com.obladex.prometheus.common.pushnotification.SubscribeNullChannelException;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.DialogUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.common.widget.ShineDialogBuilder;
import com.obladex.prometheus.common.widget.ShineSettingToggleView;
import com.obladex.prometheus.common.widget.SkinSettingView;
import com.obladex.prometheus.common.widget.TutorialView;
import com.obladex.prometheus.common.wrapper.AlertDialogWrapper;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.service.GlobalRequestManager;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.service.googlefit.GoogleFitManager;
import com.obladex.prometheus.skin.SkinManager;
import com.obladex.prometheus.ui.BaseActionBarActivity;
import com.obladex.prometheus.ui.sleepsurvey.SleepSurveyActivity;
import com.squareup.otto.Subscribe;

public class SettingsActivity extends BaseActionBarActivity implements ShineDialogBuilder.OnClickOnShineDialog, GlobalRequestManager.UserInfoRequestObserver{
    protected static final String TAG = "SettingsActivity";
    
    /**
     * Dialog tag checked in onClick; when a dialog carrying this tag is clicked, the activity
     * finishes with RESULT_CANCELED.
     */
    protected static final int NETWORK_ERROR_DIALOG_TAG = 3;
    /**
     * Tag set on the sign-out dialog; onClick signs out only when this tag arrives together with
     * button index 1.
     */
    protected static final int SHINE_OUT_DIALOG_TAG = 2;
    /**
     * Request code for the sleep survey screen, matched in onActivityResult to refresh the survey
     * row.
     */
    protected static final int REQ_IMPROVE_SLEEP_TRACKING = 1;
    /**
     * Starting value of mDevHitCountdown; with 7, the seventh tap on the version label brings the
     * count to 0 and enters developer mode.
     */
    private static final int TAPS_TO_BE_A_DEVELOPER = 7;
	private TextView versionTv;
	
	private Toolbar mToolbar;
    /**
     * Last sign-out dialog, kept so clickListener does not open a second one while it is showing,
     * and so onClick can dismiss it.
     */
    private AlertDialogWrapper alertDialog;
    private Activity context;
    private ShineSettingToggleView myInfoToggle;
    private ShineSettingToggleView unitToggle;
    private ShineSettingToggleView privacyToggle;
    private ShineSettingToggleView googleFitToggle;
    private TextView shineoutTextView;
    private SkinSettingView mSkinSetting;
    private TextView sleepSurveyTv;
    private TutorialView sleepSurveyTutorialView;
    private View sleepSurveyContainer;
    /**
     * Loaded in initComponents; the Google Fit toggle reads its export flag, and
     * enableExportingToGoogleFit writes the flag back.
     */
    private Profile mCurrentProfile;
    private GoogleFitManager mGoogleFitManager;
    /**
     * Created lazily by getOrCreateConnectionCallback, registered in initComponents and
     * unregistered in onDestroy.
     */
    private GoogleFitManager.ClientConnectionCallback mGoogleFitConnectionCallback;
    /**
     * Remaining taps before developer mode; -1 when already in developer mode, so the check in
     * onClickVersion ignores every tap.
     */
    private int mDevHitCountdown; 
    /**
     * Set only when sign-out waits for the sync session to end, so handleOnEndSessionEvent ignores
     * session ends that follow other syncs.
     */
    private boolean mSignOutPending;

    @Override
    protected void onCreateWithSkin(Bundle savedInstanceState) {
        super.onCreateWithSkin(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_settings_x);
        setActionBar();
        // Must run before setupViews, which reads mCurrentProfile to set the Google Fit toggle.
        initComponents();
        setupViews();
        setupEvents();
		// Lets handleOnEndSessionEvent receive EndSyncSessionEvent; onDestroy unregisters it.
		PrometheusBus.main.register(this);
    }
    
    private void setActionBar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.settings);
    }   
    
    @Override
    protected void onResume() {
    	super.onResume();
    	   	
    	// Reset on every resume, so a partial tap count is lost when the screen is left; once
    	// developer mode is on, the count stays at -1.
    	mDevHitCountdown = PrometheusBuild.isDeveloperMode() ? -1 : TAPS_TO_BE_A_DEVELOPER;
    }
    
    private void initComponents() {
    	mCurrentProfile = ProfileService.getInstance().getCurrentProfile();
    	mGoogleFitManager = GoogleFitManager.getInstance(getContext());
    	// Registers the single cached callback instance, so onDestroy can unregister the same
    	// object.
    	mGoogleFitManager.registerClientConnectionCallback(getOrCreateConnectionCallback());
	}
    
    private void setupViews() {
        sleepSurveyTutorialView = (TutorialView)findViewById(R.id.tutorial_sleep_survey);
        sleepSurveyContainer = findViewById(R.id.ll_sleep_survey);
        sleepSurveyTv = (TextView) findViewById(R.id.sleep_survey_btn);
        myInfoToggle = (ShineSettingToggleView) findViewById(R.id.shine_setting_my_info);
        unitToggle = (ShineSettingToggleView) findViewById(R.id.shine_setting_unit_measure);
        privacyToggle = (ShineSettingToggleView) findViewById(R.id.shine_setting_help_and_privacy);
        
        googleFitToggle = (ShineSettingToggleView) findViewById(R.id.export_to_google_fit);
        View googleFitToggleContainer = findViewById(R.id.export_to_google_fit_container);
        // The export row is made visible only for a non-standalone profile when Play services are
        // available; otherwise it keeps the visibility the layout gives it.
        if (!mCurrentProfile.isStandaloneMode() && GoogleFitManager.isGooglePlayServiceAvailable(getContext())) {
        	googleFitToggleContainer.setVisibility(View.VISIBLE);
        	googleFitToggle.setChecked(mCurrentProfile.isExportToGoogleFitEnabled());
        	googleFitToggle.setSummaryText(mCurrentProfile.isExportToGoogleFitEnabled() ? getString(R.string.export_to_google_fit_enabled) : getString(R.string.export_to_google_fit_disabled));
        }
        
        mSkinSetting = (SkinSettingView) findViewById(R.id.setting_theme);
        shineoutTextView = (TextView) findViewById(R.id.setting_shine_out_btn);
        versionTv = (TextView) findViewById(R.id.version_tv);
        versionTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickVersion();				
			}
		});
         
        updateVersion();
        updateSleepSurvey();
    }
    
    // Tapping the version label enough times switches on developer mode
    private void onClickVersion(){
		// Example: starting at 7, each tap decrements, and the seventh goes from 1 to 0, which
		// enters developer mode once; later taps see 0 and do nothing.
		if (mDevHitCountdown > 0){
	    	mDevHitCountdown--;
	    	if (mDevHitCountdown == 0){
	    		PrometheusBuild.enterDeveloperMode();	    		
	    		updateVersion();
	    	}
		}
    }
    
    private void updateVersion(){    	
		// Developer mode shows the version with its build number; otherwise only the plain
		// version.
		versionTv.setText(getString(R.string.version) + ": "+(PrometheusBuild.isDeveloperMode() ? PrometheusBuild.APP_VERSION_WITH_BUILD_NUMBER : PrometheusBuild.APP_VERSION));
    }
    
    private void updateSleepSurvey()
    {
        // Also called from onActivityResult, so the row and tutorial are hidden if survey entry
        // stops being allowed.
        if (AppConfig.canEnterSleepSurvey()) {
            sleepSurveyContainer.setVisibility(View.VISIBLE);
            // Defaults to true, so the tutorial appears on the first visit;
            // showSleepSurveyTutorial then stores false.
            boolean showTutorial = SharedPreferencesUtils.sharedInstance().getBoolean(
                    "tutorial_viewed", "pref_show_sleep_survey_tutorial_in_settings", true);
            if (showTutorial) {
                showSleepSurveyTutorial();
            }
        }
        else {
            sleepSurveyTutorialView.setVisibility(View.GONE);
            sleepSurveyContainer.setVisibility(View.GONE);
        }
    }
    
    private void showSleepSurveyTutorial() {
        // The flag is cleared before the delayed show, so later visits skip the tutorial even if
        // this one is left within the delay.
        SharedPreferencesUtils.sharedInstance().saveBoolean("tutorial_viewed",
                "pref_show_sleep_survey_tutorial_in_settings", false);
        sleepSurveyTutorialView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again when the task runs 2000 ms later, so nothing appears if survey
                // entry is no longer allowed by then.
                if (AppConfig.canEnterSleepSurvey()) {
                    sleepSurveyTutorialView.setTargetView(sleepSurveyTv);
                    sleepSurveyTutorialView.setVisibility(View.VISIBLE);
                    ObjectAnimator animator = ObjectAnimator
                            .ofFloat(sleepSurveyTutorialView, "alpha", 0, 1.0f);
                    animator.setDuration(100);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());                           
                    animator.start();
                }
            }
        }, 2000);
    }

    private void setupEvents() {
        myInfoToggle.setOnCheckedToggleViewChangeListener(toggleViewChangeListener);
        unitToggle.setOnCheckedToggleViewChangeListener(toggleViewChangeListener);
        privacyToggle.setOnCheckedToggleViewChangeListener(toggleViewChangeListener);
        googleFitToggle.setOnCheckedToggleViewChangeListener(toggleViewChangeListener);
        
        // A null array hides the whole theme row; otherwise the first two entries colour the
        // swatch, so the array needs at least two.
        int[]skinColors = SkinManager.getInstance(this).getSkinColors();
        if(skinColors != null)
        {
            mSkinSetting.setColors(skinColors[0], skinColors[1]);
            mSkinSetting.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    // Swaps the swatch colours on screen, then switches the app skin through
                    // SkinManager.
                    mSkinSetting.switchColors();
                    SkinManager.getInstance(SettingsActivity.this).switchSkin();
                    
                    UserEventManager.sharedInstance().logEvent("m_evlaria_event_change_theme");
                }
            });
        }
        else
        {
            findViewById(R.id.setting_theme_container).setVisibility(View.GONE);
        }
        shineoutTextView.setOnClickListener(clickListener);
        sleepSurveyTv.setOnClickListener(improveListener);
    }
    
    /**
     * One listener shared by the four toggles, picked by identity; the three navigation toggles
     * ignore isChecked and open their screen on any change.
     */
    ShineSettingToggleView.OnCheckedToggleViewChangeListener toggleViewChangeListener = new ShineSettingToggleView.OnCheckedToggleViewChangeListener() {
         public void onCheckedChange(ShineSettingToggleView toggleView, boolean isChecked) {
            if(toggleView == myInfoToggle)
            {
                showMyInfoActivity();
            }
            else if(toggleView == unitToggle)
            {
                showUnitActivity();
            }
            else if(toggleView == privacyToggle)
            {
                showPrivacyActivity();
            } else if (toggleView == googleFitToggle) {
            	toggleGoogleFitExportingAuth(isChecked);
            }
        }
    };
    
    /**
     * The toggle has already flipped when this runs; each dialog either confirms the change or
     * flips the toggle back. Index 1 is the second button label (Allow or Disable), and any other
     * index counts as cancel.
     */
    private void toggleGoogleFitExportingAuth(boolean isChecked) {
		if (isChecked) {
			DialogUtils.alert(
					this,
					getString(R.string.title_google_fit_permission),
					getString(R.string.message_google_fit_permission_enabling),
					new String[] { getString(android.R.string.cancel), getString(R.string.alert_allow) },
					false,
					new ShineDialogBuilder.OnClickOnShineDialog() {

						@Override
						public void onClick(TextView view, int viewIndex,
								int builderTag) {
							DialogUtils.dismissAlert();

							if (viewIndex == 1) {
								// If the export client is already connected the flag is saved now;
								// otherwise connectExportingClient starts a connection and the
								// callback's onConnected checks the toggle and saves.
								if (mGoogleFitManager.isExportingClientConnected()) {
									enableExportingToGoogleFit(true);
									googleFitToggle.setSummaryText(getString(R.string.export_to_google_fit_enabled));
								} else {
									mGoogleFitManager.connectExportingClient();
								}
							} else {
								// Cancel reverts the toggle the user just switched on.
								googleFitToggle.setChecked(false);
							}
						}
					});
		} else {
			DialogUtils.alert(
					this,
					getString(R.string.title_google_fit_permission),
					getString(R.string.message_google_fit_permission_disabling),
					new String[] { getString(android.R.string.cancel), getString(R.string.alert_disable) },
					false,
					new ShineDialogBuilder.OnClickOnShineDialog() {

						@Override
						public void onClick(TextView view, int viewIndex,
								int builderTag) {
							DialogUtils.dismissAlert();

							if (viewIndex == 1) {
								// Disconnects before saving false, so the summary and stored flag
								// both end up disabled.
								mGoogleFitManager.disconnectExportingClient();
								googleFitToggle.setSummaryText(getString(R.string.export_to_google_fit_disabled));
								enableExportingToGoogleFit(false);
							} else {
								// Cancel restores the toggle the user just switched off.
								googleFitToggle.setChecked(true);
							}
						}
					});
		}

    }
    
    /**
     * Writes the flag onto the shared profile object and persists it through ProfileService.
     */
    private void enableExportingToGoogleFit(boolean exportToGoogleFitState) {
    	mCurrentProfile.setEnableExportToGoogleFit(exportToGoogleFitState);
    	ProfileService.getInstance().saveOrUpdate(mCurrentProfile);
    }
    
    /**
     * Built once and cached, so the same instance is registered and later unregistered.
     */
    private GoogleFitManager.ClientConnectionCallback getOrCreateConnectionCallback() {
    	if (mGoogleFitConnectionCallback == null) {
    		mGoogleFitConnectionCallback = new GoogleFitManager.ClientConnectionCallback(GoogleFitManager.CLIENT_TYPE_EXPORT_TO_GOOGLE_FIT) {
    			@Override
    			public void onConnected() {
    				MLog.i(TAG, "onConnected");
    				googleFitToggle.setChecked(true);
    				googleFitToggle.setSummaryText(getString(R.string.export_to_google_fit_enabled));
    				enableExportingToGoogleFit(true);
    			}
    			
    			@Override
    			public void onConnectionSuspended(int cause) {
    				MLog.i(TAG, "onConnectionSuspended: "+cause);
    				// Only the toggle and summary are reset here; the stored export flag is left
    				// unchanged.
    				googleFitToggle.setChecked(false);
    				googleFitToggle.setSummaryText(getString(R.string.export_to_google_fit_disabled));
    			}
    			
    			@Override
    			public void onConnectionFailed(ConnectionResult result) {
    				MLog.i(TAG, "onConnectionFailed.....hasResolution?"+result.hasResolution());
    				googleFitToggle.setChecked(false);
    				googleFitToggle.setSummaryText(getString(R.string.export_to_google_fit_disabled));
    				// Resets the UI first, then passes the result to the base class.
    				super.onConnectionFailed(result);
    			}
    		};
    	}
    	
    	return mGoogleFitConnectionCallback;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes the survey row after the survey returns, whatever the resultCode.
        if(requestCode == REQ_IMPROVE_SLEEP_TRACKING)
        {
            updateSleepSurvey();
        }
    }

    protected void showPrivacyActivity()
    {
        Intent intent = new Intent(this,  HelpActivity.class); 
        startActivity(intent);
        // The help, units and profile screens all log the same "OpenMyProfile" event.
        UserEventManager.sharedInstance().logEvent("OpenMyProfile");
    }
    
    protected void showUnitActivity()
    {
        Intent intent = new Intent(this,  UnitChangeActivity.class); 
        startActivity(intent);
        UserEventManager.sharedInstance().logEvent("OpenMyProfile");
    }

    protected void showMyInfoActivity() {
        Intent intent = new Intent(this,  ProfileSettingsActivity.class); 
        startActivity(intent);
        UserEventManager.sharedInstance().logEvent("OpenMyProfile");
    }
    
    /**
     * RESULT_OK when the argument is true, RESULT_CANCELED otherwise; the only call shown passes
     * false.
     */
    private void goBack(boolean isChangedAndSuccess) {
        UserEventManager.sharedInstance().logEvent("SaveMyShineSetting");
        setResult(isChangedAndSuccess ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        finish();
    }

	private View.OnClickListener improveListener = new View.OnClickListener() {
        public void onClick(View arg0) {
            // Started for a result so onActivityResult can refresh the survey row on return.
            startActivityForResult(SleepSurveyActivity.getOpenIntent(
                    SettingsActivity.this, "setting"),
                    REQ_IMPROVE_SLEEP_TRACKING);
        }
    };

	private View.OnClickListener clickListener = new View.OnClickListener(){
		public void onClick(View arg0) {
			// The dialog opens only if DialogUtils allows it for this context and no earlier
			// sign-out dialog is showing, so repeated taps do not stack dialogs.
			if(DialogUtils.shouldShowAlert(context) && (alertDialog == null || !alertDialog.isShowing())){
				String[] titles = new String[]{getString(android.R.string.cancel), getString(R.string.alert_sign_out)};
				// Buttons are cancel at index 0 and sign out at index 1; the tag lets onClick tell
				// this dialog apart.
				alertDialog = new ShineDialogBuilder(context, titles)
						.setTitle(R.string.shine_out)
						.setMessage(R.string.alert_shine_out_confirm_msg)
						.setTag(SHINE_OUT_DIALOG_TAG).createWrapper();
	            alertDialog.show();
			}
		}
	};
	

    /**
     * Dialog callback: dismisses the stored alertDialog first, then acts on builderTag and the
     * clicked button index.
     */
    public void onClick(TextView view, int viewIndex, int builderTag) {
        alertDialog.dismiss();
        if(builderTag == NETWORK_ERROR_DIALOG_TAG)
        {
            goBack(false);
        }        
        else if(builderTag == SHINE_OUT_DIALOG_TAG && viewIndex == 1)
        {
            MLog.i("Prometheus", "SettingsActivity - sign out");
            UserEventManager.sharedInstance().logEvent("SignOut");
            try {
                // A SubscribeNullChannelException is only printed; sign-out goes on either way.
                PushNotificationService.sharedService().unsubscribeNotification(this);
            } catch (SubscribeNullChannelException e) {
                e.printStackTrace();
            }
            
            // With a running long connection, logout waits for the sync session to end
            if(LongConnectionHelper.isLongConnectionRunning()) {
                if(!PrometheusUtils.isNetworkAvailable()) {
                    // Without a network the user sees an error and sign-out stops here;
                    // mSignOutPending stays false.
                    DialogUtils.alertNetworkError(this);
                }
                else {
                    // Logout here is left to handleOnEndSessionEvent, which runs once
                    // stopLongConnection(true) has closed the sync session.
                    mSignOutPending = true;
                    // The progress dialog stays up while waiting for the end-of-session event.
                    DialogUtils.alertProgress(this, getString(R.string.loading_message));
                    SyncCommunicator.sharedCommunicator(getApplicationContext()).stopLongConnection(true);
                }
            }
            else {
                // No long connection is running, so logout happens at once.
                PrometheusUtils.logout(this);
            }
        }
    }
	
	@Subscribe
	public void handleOnEndSessionEvent(EndSyncSessionEvent evt){
		if (!mSignOutPending) {
			return;
		}
		// Cleared before logout, so a second end-of-session event does not log out twice.
		mSignOutPending = false;
		PrometheusUtils.logout(this);		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Mirrors the register call in onCreateWithSkin.
		PrometheusBus.main.unregister(this);
		if (mGoogleFitConnectionCallback != null) {
			// Removes the same callback instance that initComponents registered, then clears the
			// field.
			mGoogleFitManager.unregisterClientConnectionCallback(mGoogleFitConnectionCallback);
			mGoogleFitConnectionCallback = null;
		}
	}

	@Override
	public void onNotify(GlobalRequestManager.UserInfoLoadingEvent evt) {
		// Dismisses the progress dialog and removes this observer, so one loading event is handled
		// per registration.
		DialogUtils.dismissProgress(this);
		GlobalRequestManager.getDefault().removeUserInfoRequestObserver(this);

		// Reloads the profile only on success; on failure the profile already held is kept.
		if (evt.result) {
			mCurrentProfile = ProfileService.getInstance().getCurrentProfile();
		}
	}
}
