/*
 * Builds the help-and-privacy group of settings preferences and wires each entry to its action:
 * theme switching, the world-feed sharing switch, the support screen, the legal pages, a feedback
 * email, the sleep survey and account removal. The constructor creates every preference and its
 * listener once, and getPreferences chooses which of them appear and in what order. The sharing
 * switch is driven by the profile inherited from the base class: updatePreferences sets it, and a
 * change is sent to the profile API, then written back into both that profile and the
 * ProfileService copy on success. A sleep survey launched from here reports back through
 * handleOnActivityResult, matched by REQUEST_SLEEP_SURVEY.
 */
package com.obladex.prometheus.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.app.AppConfig;
import com.obladex.prometheus.app.DialogDisplayer;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.app.PrometheusBuild;
import com.obladex.prometheus.common.preference.CustomWidgetPreference;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.DeviceUtils;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.widget.CircleView;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.skin.SkinManager;
import com.obladex.prometheus.skin.preference.SkinnableCheckBoxPreference;
import com.obladex.prometheus.skin.preference.SkinnablePreference;
import com.obladex.prometheus.ui.profile.AccountRemovalActivity;
import com.obladex.prometheus.ui.sleepsurvey.SleepSurveyActivity;
import com.obladex.prometheus.ui.ticket.EmailDialogFragment;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.request.CustomField;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.support.SupportActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HelpAndPrivacySettingsController extends AbstractSettingsController{
    private static final String TAG = HelpAndPrivacySettingsController.class.getSimpleName();

    private static final String REDIRECT_LEGAL_PRIVACY = "https://vendor.example/legal/app_privacy_policy";
    private static final String REDIRECT_TERM_OF_USE = "http://vendor.example/legal/terms_of_use";

    /**
     * Values of the profile privacy field; only a privacy equal to PRIVACY_ENABLE shows the switch
     * checked, so any other stored value reads as not shared.
     */
    private static final int PRIVACY_DISABLE = 0;
    private static final int PRIVACY_ENABLE = 1;

    /**
     * Request code for the sleep survey activity, checked again in handleOnActivityResult to tell
     * its result apart from others reaching this controller.
     */
    private static final int REQUEST_SLEEP_SURVEY = 101;
    /**
     * Ids of custom ticket fields for the support SDK; buildCustomFieldsList pairs each id with
     * its value.
     */
    private static final Long CUSTOM_FIELD_SERIAL_NUMBER = (long) 23780847;
    private static final Long CUSTOM_FIELD_DEVICE_TYPE = (long) 23812666;
    private static final Long CUSTOM_FIELD_APP_VERSION = (long) 24416029;
    private static final Long CUSTOM_FIELD_OS_VERSION = (long) 23777683;
    private static final Long CUSTOM_FIELD_EVLARIA_ACCOUNT = (long) 23451689;
    private static final Long CUSTOM_FIELD_OS = (long) 24504683;
    private static final Long CUSTOM_FIELD_FW = (long) 24506223;

    private SkinManager mSkinManager;
    private CustomWidgetPreference mSkinPref;

    private Preference mContactUsPref;
    private CheckBoxPreference mPrivacySharingPref;

    private Preference mSupportPref;
    private Preference mTermsPref;
    private Preference mPrivacyPref;
    private Preference mFeedbackPref;

    private SleepSurveyPreferenceHelper mSleepSurveyHelper;
    private Preference mAccountPref;

    private String[] customTag = new String[1];
    private String[] hs_tags = {"technical","o&s","replacement","general"};

    /**
     * Needed for the fragment manager in showSupport and for startActivityForResult in the sleep
     * survey helper; set to null in onDestroy.
     */
    private Activity mActivity;
    /**
     * Read once at construction and used only for the list of switchable skins; showSupport and
     * sendFeedbackEmail ask DeviceManager for the current device again at call time.
     */
    private Device mDevice;

    public HelpAndPrivacySettingsController(Activity activity, OnSettingsChangedListener listener) {
        super(activity, listener, activity.getString(R.string.help_and_privacy_new), activity.getString(R.string.help_and_privacy_summary));
        mActivity = activity;
        mSkinManager = SkinManager.getInstance(mActivity);
        mDevice = DeviceManager.getInstance().getCurrentDevice();

        // The theme preference exists only when more than one skin can be chosen; with zero or
        // one, mSkinPref stays null and getPreferences leaves it out.
        int[] switchableSkins = getSwitchableSkins();
        if (switchableSkins.length > 1) {
            mSkinPref = createSkinPref(activity);
            // The preference value is the array of skin ids that bindWidget reads back to draw one
            // circle per skin.
            mSkinPref.setValue(switchableSkins);
            mSkinPref.setTitle(R.string.theme);
        }

        mPrivacySharingPref = new SkinnableCheckBoxPreference(activity);
        mPrivacySharingPref.setTitle(R.string.show_me_on_the_world_feed);
        mPrivacySharingPref.setWidgetLayoutResource(R.layout.preference_switch_widget);
        mPrivacySharingPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Returning false tells the framework to keep the old checked state, which happens
                // when there is no network, after the alert is shown.
                boolean changeAccepted = false;
                if (!PrometheusUtils.isNetworkAvailable()) {
                    DialogDisplayer.alertNetworkError();
                } else {
                    UserEventManager.sharedInstance().logEvent("ChangeProfile");
                    DialogDisplayer.alertProgress(R.string.saving);
                    boolean enable = (Boolean) newValue;
                    final int newPrivacy = enable ? PRIVACY_ENABLE : PRIVACY_DISABLE;
                    // A LinkedHashMap keeps the two entries in insertion order, privacy first,
                    // then updatedAt.
                    Map<String, Object> changedValues = new LinkedHashMap<String, Object>();
                    changedValues.put("privacy", newPrivacy);
                    // The inherited profile's updatedAt is sent with the change; on success the
                    // response's updatedAt replaces it in both profile copies, so the next change
                    // sends the newer value.
                    changedValues.put("updatedAt", mProfile.getUpdatedAt());
                    APIClient.ProfileApi.updateUserProfile(changedValues, new RequestListener<ProfileRequest>() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            DialogDisplayer.dismissProgress();
                            DialogDisplayer.alertUnexpectedError();
                            // The inherited profile still holds the old privacy here, because only
                            // onResponse updates it, so this puts the switch back to its state
                            // before the change.
                            mPrivacySharingPref.setChecked(mProfile.getPrivacy() == PRIVACY_ENABLE);
                        }

                        @Override
                        public void onResponse(ProfileRequest request) {
                            DialogDisplayer.dismissProgress();
                            // Both the stored profile from ProfileService and the inherited
                            // profile are updated; only the stored one is persisted through
                            // saveOrUpdate.
                            Profile localProfile = ProfileService.getInstance().getCurrentProfile();
                            localProfile.setPrivacy(newPrivacy);
                            localProfile.setUpdatedAt(request.profile.getUpdatedAt());
                            ProfileService.getInstance().saveOrUpdate(localProfile);
                            mProfile.setPrivacy(newPrivacy);
                            mProfile.setUpdatedAt(request.profile.getUpdatedAt());

                        }
                    });
                    // The new state is kept once the request is sent; an error response reverts it.
                    changeAccepted = true;
                }
                return changeAccepted;
            }
        });

        // Each click listener below returns true to mark the click as handled.
        mSupportPref = createSkinnablePreference(activity, R.string.support);
        mSupportPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showSupport();
                return true;
            }
        });

        mTermsPref = createSkinnablePreference(activity, R.string.terms_and_conditions);
        mTermsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showTermsOfUse();
                return true;
            }
        });
        mPrivacyPref = createSkinnablePreference(activity, R.string.privacy_policy);
        mPrivacyPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showPolicy();
                return true;
            }
        });

        mFeedbackPref = createSkinnablePreference(activity, R.string.send_feedback);
        mFeedbackPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                sendFeedbackEmail();
                return true;
            }
        });

        mSleepSurveyHelper = new SleepSurveyPreferenceHelper(activity);

        mAccountPref = createSkinnablePreference(activity, R.string.account);
        mAccountPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showAccountRemoval(activity);
                return true;
            }
        });
    }

    private int[] getSwitchableSkins() {
        return mSkinManager.getSwitchableSkins(mDevice);
    }

    /**
     * Anonymous preference whose widget draws one circle per skin id in its value: the current
     * skin is filled with its accent colour, and the others are hollow, bordered and clickable.
     */
    private CustomWidgetPreference createSkinPref(Activity activity) {
        return new CustomWidgetPreference(activity, R.layout.preference_widget_skin_setting) {

            // Set when the preference is created and changed only by a click below, so it tracks
            // the skin applied from this widget.
            private int mCurrentSkin = mSkinManager.getCurrentSkin();

            @Override
            public void bindWidget(View view) {
                int[] allSkins = (int[]) getValue();
                if (allSkins != null) {
                    LinearLayout skinsContainer = (LinearLayout) view.findViewById(R.id.skins_container);
                    for (int skin : allSkins) {
                        addSkinView(skinsContainer, skin);
                    }
                }
            }

            private void addSkinView(LinearLayout container, final int skin) {
                int margin = container.getResources().getDimensionPixelSize(R.dimen.preference_circle_views_gap);
                int viewSize = container.getResources().getDimensionPixelSize(R.dimen.preference_circle_view_size);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(viewSize, viewSize);
                lp.setMarginStart(margin);

                CircleView view = new CircleView(container.getContext());
                // For example, with skins {A, B} and A current, A gets a filled accent circle with
                // no listener, and B gets a transparent circle with B's indicator border and a
                // click listener.
                if (skin == mCurrentSkin) {
                    view.setCircleColor(mSkinManager.getSkinAccentColor(skin));
                } else {
                    // Colour 0 is fully transparent in Android's ARGB format, so only the border
                    // is visible.
                    view.setCircleColor(0);
                    view.setBorderSize(getContext().getResources().getDimensionPixelSize(R.dimen.preference_circle_view_border_size));
                    view.setBorderColor(mSkinManager.getSkinCircleIndicatorColor(skin));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Applies the chosen skin, records it as current, then re-reads the
                            // switchable skins and stores them as the new value for the next bind.
                            mSkinManager.applySkin(skin);
                            mCurrentSkin = skin;
                            int[] skins = getSwitchableSkins();
                            setValue(skins);
                        }
                    });
                }

                container.addView(view, lp);
            }
        };
    }

    @Override
    protected List<Preference> getPreferences() {
        // Order shown: theme if present, sharing, support, terms, privacy policy, feedback, sleep
        // survey when AppConfig allows it, then account.
        List<Preference> preferences = new ArrayList<Preference>();
        if (mSkinPref != null)
            preferences.add(mSkinPref);
        preferences.add(mPrivacySharingPref);
        preferences.add(mSupportPref);
        preferences.add(mTermsPref);
        preferences.add(mPrivacyPref);
        preferences.add(mFeedbackPref);
        if (AppConfig.canEnterSleepSurvey()) {
            preferences.add(mSleepSurveyHelper.getPreference());
        }
        preferences.add(mAccountPref);
        return preferences;
    }

    private SkinnablePreference createSkinnablePreference(Context context, @StringRes int title) {
        SkinnablePreference preference = new SkinnablePreference(context);
        preference.setTitle(title);
        return preference;
    }

    @Override
    public void updatePreferences(Profile profile) {
        super.updatePreferences(profile);
        // Only an exact PRIVACY_ENABLE checks the switch; PRIVACY_DISABLE or any other value
        // leaves it unchecked.
        boolean isShared = profile.getPrivacy() == PRIVACY_ENABLE;
        mPrivacySharingPref.setChecked(isShared);
    }
    private static final String EMAIL_DIALOG_FRAGMENT_TAG = "email_dialog_fragment";

    /**
     * Without a usable email (no current user, a null email or an empty one), shows the email
     * dialog instead of support; the tag lookup stops repeated clicks from stacking a second
     * dialog.
     */
    private void showSupport(){
        User currentUser = User.getCurrentUser();
        if (currentUser == null|| currentUser.getEmail()==null || currentUser.getEmail().equals("")) {
            EmailDialogFragment emailDialogFragment = (EmailDialogFragment)mActivity.getFragmentManager()
                    .findFragmentByTag(EMAIL_DIALOG_FRAGMENT_TAG);
            if (emailDialogFragment == null) {
                emailDialogFragment = EmailDialogFragment.newInstance();
                emailDialogFragment.show(mActivity.getFragmentManager(), EMAIL_DIALOG_FRAGMENT_TAG);
            }
        }else{
            AnonymousIdentity.Builder builder = new AnonymousIdentity.Builder();
            Profile localProfile = ProfileService.getInstance().getCurrentProfile();
            // Name identifier cases: with no local profile it is "UserId : " plus the id; with a
            // profile and non-empty name "abc" and id 42 it is "abc_UserId: 42"; with a profile
            // but an empty name none is set.
            if (localProfile == null) {
                builder.withNameIdentifier("UserId : " + currentUser.getUserId());
            }else{
                String nickName = localProfile.getName();
                if (!TextUtils.isEmpty(nickName)) {
                    builder.withNameIdentifier(nickName + "_UserId: " + currentUser.getUserId());
                }
            }
            String currentUserMail = currentUser.getEmail();
            builder.withEmailIdentifier(currentUserMail);
            List<CustomField> customFieldList = buildCustomFieldsList(currentUser, DeviceManager.getInstance().getCurrentDevice());
            // Custom fields and identity are placed on the SDK's shared config before the support
            // screen is shown.
            ZendeskConfig.INSTANCE.setCustomFields(customFieldList);
            ZendeskConfig.INSTANCE.setIdentity(builder.build());
            // Launched from the application's active activity rather than from mActivity.
            new SupportActivity.Builder().show(PrometheusApplication.getActiveActivity());
        }
    }

    /**
     * Shows a progress dialog, builds the debug text on a pool thread, then on the main thread
     * dismisses the progress and starts a send-multiple intent with that text as the body.
     */
    private void sendFeedbackEmail() {
        DialogDisplayer.alertProgress(R.string.loading_message);
        new AsyncTask<Void, Void, Void>() {
            private String debugInfo;
            private File dbFile;

            @Override
            protected Void doInBackground(Void... params) {
                // buildDetailInfo runs off the main thread; onPostExecute reads debugInfo only
                // after doInBackground has returned.
                debugInfo = PrometheusUtils.buildDetailInfo(DeviceManager.getInstance().getCurrentDevice());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                DialogDisplayer.dismissProgress();
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                emailIntent.setType("text/plain");
                emailIntent.setType("vnd.android.cursor.dir/email");
                String[] to = {"help@vendor.example"};
                emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
                ArrayList<Uri> uris = new ArrayList<>();
                if (dbFile != null) {
                    uris.add(Uri.fromFile(dbFile));
                }
                emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                emailIntent.putExtra(Intent.EXTRA_TEXT, debugInfo);
                getContext().startActivity(emailIntent);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showTermsOfUse() {
        // Each legal link logs its own user event first, then opens the page through
        // redirectToLink.
        UserEventManager.sharedInstance().logEvent("OpenTermsAndConditions");
        PrometheusUtils.redirectToLink(getContext(), REDIRECT_TERM_OF_USE);
    }
    private void showPolicy() {
        UserEventManager.sharedInstance().logEvent("OpenPrivacyPolicy");
        PrometheusUtils.redirectToLink(getContext(), REDIRECT_LEGAL_PRIVACY);
    }

    private void showAccountRemoval(Activity activity){
        // Opens the account removal screen without waiting for a result.
        activity.startActivity(new Intent(activity, AccountRemovalActivity.class));
    }

    @Override
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleOnActivityResult(requestCode, resultCode, data);
        // Only a sleep survey finished with RESULT_OK asks the host to refresh preferences; a
        // cancelled survey or any other request code goes only to the base class.
        if (requestCode == REQUEST_SLEEP_SURVEY) {
            if (resultCode == Activity.RESULT_OK) {
                notifyPreferencesChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base class tears down, so the controller stops holding the activity.
        mActivity = null;
    }

    /**
     * Owns the sleep survey preference; a click starts SleepSurveyActivity with the source
     * "setting" through the outer mActivity, using REQUEST_SLEEP_SURVEY.
     */
    private class SleepSurveyPreferenceHelper {
        private Preference mPreference;
        public SleepSurveyPreferenceHelper(Context context) {
            mPreference = new SkinnablePreference(context);
            mPreference.setTitle(R.string.improve_sleep_tracking);
            mPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = SleepSurveyActivity.createIntent(preference.getContext(), "setting");
                    mActivity.startActivityForResult(intent, REQUEST_SLEEP_SURVEY);
                    return true;
                }
            });
        }

        public Preference getPreference() {
            return mPreference;
        }
    }
    /**
     * Fields always present: app version, Android version and the OS name "android". The email
     * field needs a user with a non-empty email; serial, firmware and device type need a device.
     * With a user but no device that gives 4 fields; with both null, 3.
     */
    private List<CustomField> buildCustomFieldsList(@Nullable User user, @Nullable Device device){
        List<CustomField> customFieldList = new ArrayList<>();
        if (user != null && !TextUtils.isEmpty(user.getEmail())) {
            customFieldList.add(new CustomField(CUSTOM_FIELD_EVLARIA_ACCOUNT, user.getEmail()));
        }
        if (device != null) {
            customFieldList.add(new CustomField(CUSTOM_FIELD_SERIAL_NUMBER, device.getSerialNumber()));
            customFieldList.add(new CustomField(CUSTOM_FIELD_FW, device.getFirmwareRevisionString()));
            // The device type name comes from the serial number through DeviceUtils, not from a
            // separate device property.
            customFieldList.add(new CustomField(CUSTOM_FIELD_DEVICE_TYPE, DeviceUtils.getDeviceTypeName(device.getSerialNumber())));
        }
        customFieldList.add(new CustomField(CUSTOM_FIELD_APP_VERSION, PrometheusBuild.APP_VERSION));
        customFieldList.add(new CustomField(CUSTOM_FIELD_OS_VERSION, PrometheusBuild.ANDROID_VERSION));
        customFieldList.add(new CustomField(CUSTOM_FIELD_OS, "android"));
        return customFieldList;
    }
}
