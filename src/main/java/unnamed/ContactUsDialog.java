/*
 * Shows a dialog that asks for an email address and hands it to an EmailSubmitListener, together
 * with the message id, retry flag and subject given at creation. newInstance stores those values
 * in both fields and the arguments Bundle, and onCreate reloads them from the Bundle.
 * onCreateDialog inflates the layout, wires the keyboard Go action and builds a two-button
 * ShineDialogBuilder. Both the Go action and the Submit button go through submitIfValid, which
 * validates the text and calls notifyListener. Cancel and a valid Submit dismiss the dialog and
 * record an analytics action.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.ValidateHelper;
import com.obladex.prometheus.common.widget.ShineDialogBuilder;

public class ContactUsDialog extends DialogFragment {

    public interface EmailSubmitListener {
        void onEmailSubmitted(String email, int messageId, boolean allowRetry, String subject);
    }

    public int messageId;
    public boolean allowRetry;
    public String subject;
    public String defaultEmail;
    public EmailSubmitListener listener;

    /**
     * Set only in onCreateDialog, so submitIfValid and notifyListener depend on the dialog having
     * been created first.
     */
    public EditText emailInput;

    private static final String ARG_MESSAGE_ID = "message_id";
    private static final String ARG_ALLOW_RETRY = "allow_retry";
    private static final String ARG_SUBJECT = "subject";
    private static final String ARG_EMAIL = "email";

    /**
     * Values are kept in fields and also in the arguments Bundle, so they survive recreation. The
     * listener is kept only in a field.
     */
    public static ContactUsDialog newInstance(final int messageId, boolean allowRetry, final String subject,
                                              final EmailSubmitListener listener, final String email) {
        final ContactUsDialog dialog = new ContactUsDialog();
        dialog.messageId = messageId;
        dialog.allowRetry = allowRetry;
        dialog.subject = subject;
        dialog.defaultEmail = email;
        dialog.listener = listener;
        final Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE_ID, messageId);
        args.putBoolean(ARG_ALLOW_RETRY, allowRetry);
        args.putString(ARG_SUBJECT, subject);
        args.putString(ARG_EMAIL, email);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Restores the values from the arguments; an instance recreated by the framework has default
     * field values until this runs.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        // Arguments from newInstance always contain ARG_MESSAGE_ID, so this check only skips
        // instances built without newInstance, whose fields keep their defaults.
        if (args != null && args.containsKey(ARG_MESSAGE_ID)) {
            messageId = args.getInt(ARG_MESSAGE_ID);
            allowRetry = args.getBoolean(ARG_ALLOW_RETRY);
            subject = args.getString(ARG_SUBJECT);
            defaultEmail = args.getString(ARG_EMAIL);
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Inflated with a null root and without attaching, because the view is handed to the
        // dialog builder as its custom view.
        final View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_contact_evlaria, null, false);

        emailInput = (EditText) dialogLayout.findViewById(R.id.input_email_edit_text);
        emailInput.setText(defaultEmail);
        emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Only the Go action from this input submits; returning true consumes it, and any
                // other action returns false so default handling runs. A valid Go submission does
                // not dismiss the dialog or record an analytics action, unlike the Submit button.
                if (actionId == EditorInfo.IME_ACTION_GO && v.getId() == R.id.input_email_edit_text) {
                    submitIfValid();
                    return true;
                }
                return false;
            }
        });
        // Focus starts in the email field when the dialog opens.
        emailInput.requestFocus();

        // Array order fixes the indices seen by the click delegate: index 0 is Cancel and index 1
        // is Submit.
        final String[] buttons = new String[] { getString(android.R.string.cancel), getString(R.string.submit) };
        final Activity activity = getActivity();
        ShineDialogBuilder builder = new ShineDialogBuilder(activity, buttons);
        builder = builder.setCustomView(dialogLayout);
        builder.setDelegate(new ShineDialogBuilder.OnClickOnShineDialog() {
            @Override
            public void onClick(final TextView textView, final int index, final int layoutMode) {
                // An invalid email leaves the dialog open with the error set by submitIfValid;
                // every index other than 1 is handled as Cancel.
                if (index == 1) {
                    if (submitIfValid()) {
                        dismiss();
                        AnalyticsTracker.getInstance().trackAction("sync_fail_contact_us_tap_submit");
                    }
                } else {
                    dismiss();
                    AnalyticsTracker.getInstance().trackAction("sync_fail_contact_us_tap_cancel");
                }
            }
        });

        return builder.create();
    }

    /**
     * Returns whether the current text passes ValidateHelper.isValidEmailAddress. On success the
     * listener is notified before returning; otherwise nothing is sent, the field shows an error
     * and takes focus again.
     */
    public boolean submitIfValid() {
        final String inputEmail = emailInput.getText().toString();
        final boolean emailIsValid = ValidateHelper.isValidEmailAddress(inputEmail);
        if (emailIsValid) {
            notifyListener(inputEmail);
        } else {
            // set an error if email is invalid
            emailInput.setError(getString(R.string.error_invalid_email));
            emailInput.requestFocus();
        }
        return emailIsValid;
    }

    public void notifyListener(final String email) {
        // The listener receives the values given to newInstance. After recreation the activity is
        // used when it implements the listener interface.
        if (listener == null && getActivity() instanceof EmailSubmitListener) {
            listener = (EmailSubmitListener) getActivity();
        }
        // With neither a field listener nor an activity that implements the interface, the email
        // is not delivered, and submitIfValid still returns true.
        if (listener == null) {
            return;
        }
        listener.onEmailSubmitted(email, messageId, allowRetry, subject);
    }
}
