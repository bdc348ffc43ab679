/*
 * Shows a dialog that asks for an email address before opening the support screen. Submitting,
 * through the submit button or the keyboard's Go action, validates the address. A valid address,
 * with a name built from the profile and user id, is set as an anonymous support identity. Custom
 * fields describing the app and the current device are set, and the support activity is opened on
 * the resumed activity. An invalid address leaves the dialog open with an error on the field.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.utils.DeviceUtils;
import com.obladex.prometheus.common.utils.ValidateHelper;
import com.obladex.prometheus.common.widget.ShineDialogBuilder;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.service.DeviceManager;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.request.CustomField;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.support.SupportActivity;

import java.util.ArrayList;
import java.util.List;

public class ContactUsDialogFragment extends DialogFragment {

    /**
     * Custom field ids sent to the support service, each paired with a value in buildCustomFields.
     */
    public static final Long FIELD_SERIAL_NUMBER = 23780847L;
    public static final Long FIELD_SERIAL_HASH = 23812666L;
    public static final Long FIELD_APP_VERSION = 24416029L;
    public static final Long FIELD_DEVICE_MODEL = 23777683L;

    static {
        Long.valueOf(23451689L);
    }

    public static final Long FIELD_PLATFORM = 24504683L;
    public static final Long FIELD_FIRMWARE_VERSION = 24506223L;

    public EditText emailInput;

    public static ContactUsDialogFragment newInstance() {
        return new ContactUsDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_contact_evlaria, null, false);

        TextView content = (TextView) rootView.findViewById(R.id.tv_sign_in_content);
        content.setText(R.string.force_user_provide_email_msg);

        emailInput = (EditText) rootView.findViewById(R.id.input_email_edit_text);
        emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Go action from the email field is consumed; unlike the submit button,
                // this path does not dismiss the dialog or record an analytics action.
                if (actionId == EditorInfo.IME_ACTION_GO &&
                        v.getId() == R.id.input_email_edit_text) {
                    handled = true;
                    submitEmail();
                }
                return handled;
            }
        });
        emailInput.requestFocus();

        String addBtnText = getString(R.string.submit);
        // Index order matters: the delegate treats which == 1 as submit and any other index as
        // cancel.
        String[] btns = new String[2];
        btns[0] = getString(android.R.string.cancel);
        btns[1] = addBtnText;

        Activity activity = getActivity();
        ShineDialogBuilder builder = new ShineDialogBuilder(activity, btns)
                .setCustomView(rootView);

        builder.setDelegate(new ShineDialogBuilder.OnClickOnShineDialog() {
            @Override
            public void onClick(TextView target, int which, int which1) {
                if (which == 1) {
                    // Dismisses and tracks only when the address was accepted; otherwise the
                    // dialog stays open with the field error shown.
                    if (submitEmail()) {
                        dismiss();
                        AnalyticsTracker.getInstance().trackAction
                                ("sync_fail_contact_us_tap_submit");
                    }
                } else {
                    dismiss();
                    AnalyticsTracker.getInstance().trackAction
                            ("sync_fail_contact_us_tap_cancel");
                }
            }
        });

        return builder.create();
    }

    public boolean submitEmail() {
        boolean result = true;
        String email = emailInput.getText().toString();
        if (ValidateHelper.isValidEmailAddress(email)) {
            User user = User.getCurrentUser();
            AnonymousIdentity.Builder builder = new AnonymousIdentity.Builder();

            final Profile userProfile = ProfileManager.getInstance().getProfile();
            // A missing user gives an empty id, so the name reads just "UserId: ".
            String userId = user != null ? user.getUserId() : "";
            builder.withEmailIdentifier(email);
            // No profile gives "UserId: 42" for id 42, and a profile name N gives "N_ UserId: 42".
            // A profile with an empty name sets no name identifier at all.
            if (userProfile == null) {
                builder.withNameIdentifier("UserId: " + userId);
            } else {
                String name = userProfile.getName();
                if (!TextUtils.isEmpty(name)) {
                    builder.withNameIdentifier(name + "_ UserId: " + userId);
                }
            }
            List<CustomField> customFields = buildCustomFields(DeviceManager.getInstance().getCurrentDevice());
            // Fields and identity are stored in the global config before the activity is shown, so
            // the support screen opens with them already set.
            ZendeskConfig.INSTANCE.setCustomFields(customFields);
            ZendeskConfig.INSTANCE.setIdentity(builder.build());
            new SupportActivity.Builder().show(PrometheusApplication.getResumedActivity());
        } else {
            result = false;
            emailInput.setError(getString(R.string.error_invalid_email));
            emailInput.requestFocus();
        }
        return result;
    }

    /**
     * Without a device, only the app version, OS release and platform fields are sent. With one,
     * serial number, firmware revision and the device type name derived from the serial come
     * first, six fields in all.
     */
    public final List<CustomField> buildCustomFields(Device deviceProfile) {
        List<CustomField> customFields = new ArrayList<>();
        if (deviceProfile != null) {
            customFields.add(new CustomField(FIELD_SERIAL_NUMBER, deviceProfile.getSerialNumber()));
            customFields.add(new CustomField(FIELD_FIRMWARE_VERSION, deviceProfile
                    .getFirmwareRevisionString()));
            customFields.add(new CustomField(FIELD_SERIAL_HASH, DeviceUtils
                    .getDeviceTypeName(deviceProfile.getSerialNumber())));
        }
        customFields.add(new CustomField(FIELD_APP_VERSION, SystemInfo.version));
        customFields.add(new CustomField(FIELD_DEVICE_MODEL, SystemInfo.osRelease));
        customFields.add(new CustomField(FIELD_PLATFORM, "android"));
        return customFields;
    }
}
