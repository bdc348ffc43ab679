/*
 * Lets the user set a display name, a handle and a privacy flag, sends them to the profile API and
 * stores the server's reply. Views are bound and listeners wired in onViewCreated, then the fields
 * are filled from the cached current profile. A shared text watcher keeps the create button
 * enabled only while both fields hold non-blank text. Submitting, by button or the keyboard's done
 * action, validates locally, shows a progress dialog and posts the request; the response listener
 * either shows an error or updates the cached profile and posts a setup event. Skin and layout
 * listeners tint the toolbar overflow icon.
 */
package com.obladex.prometheus.ui.profile;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.elvishew.okskin.OkSkin;
import com.elvishew.okskin.Skin;
import com.elvishew.okskin.skinaware.SkinAware;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.app.DialogDisplayer;
import com.obladex.prometheus.common.BusProvider;
import com.obladex.prometheus.common.event.FirstSetupEvent;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.ColorFilterUtils;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.DialogUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.ValidateHelper;
import com.obladex.prometheus.common.widget.ProfileToggleView;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.ui.HomeStoryActivity;
import com.obladex.prometheus.ui.setting.SettingsActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProfileSetupFragment extends Fragment {

    public static final String TAG = "ProfileSetupFragment";

    private EditText userNameEditText;
    private EditText nameEditText;
    private ProfileToggleView privacyToggleView;
    private Button createButton;

    /**
     * Privacy value sent with the update: 1 when the toggle is checked, 0 otherwise. It starts at
     * 0 and changes only through the toggle listener, not from the stored profile.
     */
    private int privacySettingValue = 0;

    public static ProfileSetupFragment newInstance() {
        return new ProfileSetupFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_setup, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before listeners attach, and listeners before refreshWidget: its
        // setText calls fire the text watcher, so a profile that already has a name and handle
        // re-enables the button that setUpEvent disabled.
        initViews(view);
        setUpEvent();
        refreshWidget();
        // Registered here and removed in onDestroyView, so skin changes reach this fragment only
        // while its views exist.
        OkSkin.addSkinAware(getActivity(), mSkinAware);
    }

    @Override
    public void onDestroyView() {
        OkSkin.removeSkinAware(getActivity(), mSkinAware);
        super.onDestroyView();
    }

    private void initViews(View rootView) {
        nameEditText = (EditText) rootView.findViewById(R.id.edit_profile_name_et);
        userNameEditText = (EditText) rootView.findViewById(R.id.edit_profile_username_et);
        privacyToggleView = (ProfileToggleView) rootView.findViewById(R.id.enable_privacy_sharing);
        createButton = (Button) rootView.findViewById(R.id.profile_create_bt);
    }

    private void setUpEvent() {
        PrometheusUtils.setTextCursorToTheEnd(userNameEditText);
        // Starts disabled; the text watcher sets the real state once the fields are filled.
        createButton.setEnabled(false);
        PrometheusUtils.setTextCursorToTheEnd(nameEditText);

        // add TextWatcher
        nameEditText.addTextChangedListener(textWatcher);
        userNameEditText.addTextChangedListener(textWatcher);
        userNameEditText.setOnEditorActionListener(editorActionListener);
        createButton.setOnClickListener(createProfileListener);
        privacyToggleView.setOnToggleViewChangeListener(enableSettingPrivacyListner);
    }

    private void refreshWidget() {
        // Reads the cached profile; the privacy toggle is checked only when the stored value is 1.
        Profile currentProfile = ProfileService.getInstance().getCurrentProfile();
        nameEditText.setText(currentProfile.getName());
        userNameEditText.setText(currentProfile.getHandle());
        privacyToggleView.setChecked(currentProfile.getPrivacy() == 1);
    }


    /**
     * Submits on the keyboard's done action; returning false leaves the event unconsumed so
     * default handling still runs.
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (nameEditText != null && userNameEditText != null) {
                    updateProfile();
                }
            }
            return false;
        }
    };

    /**
     * One watcher shared by both fields, so editing either one re-checks both.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable shouldEditable) {
            considerDisableCreatBtn();
        }

        private void considerDisableCreatBtn() {
            if (nameEditText != null && userNameEditText != null) {
                String fullNameString = trim(nameEditText.getText().toString());
                String userName = trim(userNameEditText.getText().toString());

                // Example: name "Ann" and handle "   " trims to an empty handle, so the button
                // stays disabled.
                createButton.setEnabled(!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(fullNameString));
            }
        }
    };


    View.OnClickListener createProfileListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            updateProfile();
        }
    };

    ProfileToggleView.OnProfileToggleViewChangeListener enableSettingPrivacyListner = new ProfileToggleView.OnProfileToggleViewChangeListener() {
        @Override
        public void onCheckedChange(ProfileToggleView toggleView, boolean isChecked) {
            privacySettingValue = getPrivacyFromChecked(isChecked);
        }
    };

    /**
     * Checks run in order name length, name format, username length, username format; the first
     * failure marks that field, focuses it and stops, so at most one error shows. Only when all
     * pass is a progress dialog shown and the request sent; the listener dismisses the dialog on
     * either outcome.
     */
    protected void updateProfile() {
        String name = trim(nameEditText.getText().toString());
        String username = trim(userNameEditText.getText().toString());
        if (!ValidateHelper.isValidNameLength(name)) {
            nameEditText.setError(getString(R.string.error_name_empty));
            nameEditText.requestFocus();
        } else if (!ValidateHelper.isValidName(name)) {
            nameEditText.setError(getString(R.string.error_name_invalid));
            nameEditText.requestFocus();
        } else if (!ValidateHelper.isValidUserNameLength(username)) {
            userNameEditText.setError(getString(R.string.error_username_length));
            userNameEditText.requestFocus();
        } else if (!ValidateHelper.isValidUserName(username)) {
            userNameEditText.setError(getString(R.string.username_invalid));
            userNameEditText.requestFocus();
        } else {
            Map<String, Object> changedValues = getChangedProfileValues();
            DialogDisplayer.alertProgress(getResources().getString(R.string.loading_message));
            APIClient.ProfileApi.updateUserProfile(changedValues, updateProfileListener);
        }
    }

    /**
     * Returns null for null input instead of throwing.
     */
    private String trim(String original) {
        return original == null ? null : original.trim();
    }

    protected int getPrivacyFromChecked(boolean isChecked) {
        return isChecked ? 1 : 0;
    }

    /**
     * Builds the request body; LinkedHashMap keeps keys in insertion order. All four values are
     * sent every time, the username under "handle" and updatedAt as the current time in seconds.
     */
    private Map<String, Object> getChangedProfileValues() {
        Map<String, Object> map = new LinkedHashMap<>();

        map.put("name", trim(nameEditText.getText().toString()));
        map.put("handle", trim(userNameEditText.getText().toString()));
        map.put("privacy", privacySettingValue);
        map.put("updatedAt", DateUtil.getCurrentTimeInSeconds());

        return map;
    }

    private RequestListener<ProfileRequest> updateProfileListener = new RequestListener<ProfileRequest>() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            DialogDisplayer.dismissProgress();
            ShineRequestError error = (ShineRequestError) volleyError;
            // Meta code 2400 is shown as the username-already-taken alert; any other error, or one
            // without a meta message, gets the generic network alert.
            if (error.metaMessage != null && error.metaMessage.getCode() == 2400) {
                DialogUtils.alert(getActivity(), R.string.alert_oops,
                        R.string.alert_social_username_exist,
                        R.string.try_again);
            } else {
                DialogUtils.alertNetworkError(getActivity());
            }
        }

        @Override
        public void onResponse(ProfileRequest profileRequest) {
            DialogDisplayer.dismissProgress();

            // Copies the server's profile field by field onto the cached object and persists it,
            // so ids, timestamps and images from the server replace the local values.
            Profile currentSocialProfile = ProfileService.getInstance().getCurrentProfile();
            currentSocialProfile.setServerId(profileRequest.profile.getServerId());
            currentSocialProfile.setHandle(profileRequest.profile.getHandle());
            currentSocialProfile.setLocalId(profileRequest.profile.getLocalId());
            currentSocialProfile.setUpdatedAt(profileRequest.profile.getUpdatedAt());
            currentSocialProfile.setAvatar(profileRequest.profile.getAvatar());
            currentSocialProfile.setCover(profileRequest.profile.getCover());
            currentSocialProfile.setName(profileRequest.profile.getName());
            currentSocialProfile.setPrivacy(profileRequest.profile.getPrivacy());
            ProfileService.getInstance().saveOrUpdate(currentSocialProfile);

            // Signals on the UI bus that first-time setup finished; subscribers decide what
            // happens next.
            BusProvider.getUIBusInstance().post(new FirstSetupEvent());
        }
    };

    private SkinAware mSkinAware = new SkinAware() {
        @Override
        public void onSkinChanged(Skin skin) {
            MLog.i(TAG, "onSkinChanged");
            // Skin changes can arrive while detached, and setOverflowButtonColor needs the
            // activity.
            if (getActivity() == null) {
                MLog.i(TAG, "Fragment not attached");
            } else {
                setOverflowButtonColor();
            }
        }
    };

    // Set the color filter to action menu item
    private void setOverflowButtonColor() {
        // The overflow button is found by matching its content description against the support
        // library's overflow description string. Only the first match is tinted, multiplying in
        // the skin's menuIcon color; if none is found nothing changes.
        final String overflowDescription = getActivity().getString(R.string.abc_action_menu_overflow_description);
        final ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
        final ArrayList<View> outViews = new ArrayList<View>();

        decorView.findViewsWithText(outViews, overflowDescription, ViewGroup.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        if (!outViews.isEmpty()) {
            ImageView overflow = (ImageView) outViews.get(0);
            int color = OkSkin.getColorOrFallback(getActivity(), R.color.menuIcon);
            overflow.setColorFilter(ColorFilterUtils.getColorFilter(color, PorterDuff.Mode.MULTIPLY));
        }
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // API levels below 16 only have the older method name.
        if (Build.VERSION.SDK_INT < 16) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MLog.d(TAG, "onCreateOptionsMenu");
        super.onCreateOptionsMenu(menu, inflater);
        // Casts the host to HomeStoryActivity, so this fragment must live in that activity; the
        // menu is added only when page index 3 is showing.
        if (getActivity() != null && ((HomeStoryActivity) getActivity()).getCurrentPageIndex() == 3) {
            inflater.inflate(R.menu.profile_not_setup, menu);

            final ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
            final ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
            // The overflow view exists only after the next layout pass, so tinting waits for it,
            // and the listener removes itself so it runs once.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    setOverflowButtonColor();
                    removeOnGlobalLayoutListener(decorView, this);
                }
            });
        } else {
            MLog.d(TAG, "not user visible");

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MLog.d(TAG, "onOptionsItemSelected");
        if (item.getItemId() == R.id.action_setting_item) {
            startActivity(new Intent(getActivity(), SettingsActivity.class));
            UserEventManager.sharedInstance().logEvent("OpenMyProfile");
        } else if (item.getItemId() == R.id.action_setting_goal_item) {
            startActivity(new Intent(getActivity(), SettingGoalActivity.class));
        } else if (item.getItemId() == R.id.action_app_galary) {
            startActivity(new Intent(getActivity(), AppGalleryActivity.class));
        }
        // Returns true for every item, including ones no branch matches.
        return true;
    }
}
