/*
 * Collects an email address for a support request, checks it on every edit, and then either
 * submits a ticket from this screen or passes the address on to the next screen. The arguments
 * read in onCreate pick the mode and supply the issue type and message. onViewCreated binds the
 * views and sets the header text and button label for that mode. The text watcher enables the next
 * button only while the address passes ValidateHelper. A successful ticket submission comes back
 * through onTicketSubmitted, which moves on to the result screen and logs an event.
 */
package com.obladex.prometheus.ui.troubleshooting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.DialogDisplayer;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.ValidateHelper;
import com.obladex.prometheus.common.widget.MaterialButton;
import com.obladex.prometheus.ui.ticket.TicketRequest;

public class SupportEmailFragment extends TroubleShootingFragment implements TextWatcher, TicketRequest
        .OnTicketSubmitListener {

    /**
     * Keys read back in onCreate, so a caller must put these values in the fragment's arguments
     * bundle before it is created.
     */
    public static final String ARGUMENT_ISSUE_TYPE = "issue_type";
    public static final String ARGUMENT_ISSUE_MESSAGE = "issue_message";
    public static final String ARGUMENT_CONTACT_CS_DIRECTLY = "contact_cs_directly";

    private EditText mEmailAddress;
    private ImageView mEmailVerifyStatues;
    private TextView mEmailVerifyErrorMsg;
    private MaterialButton mNextButton;

    /**
     * True means this screen submits the ticket itself and blocks going back; false means it
     * forwards the address to SupportContentFragment. It stays false when there are no arguments.
     */
    private boolean mContactCsDirectly = false;

    private int mIssueType;
    private String mIssueMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, mIssueType stays 0 and mIssueMessage stays null, and both go into the
        // ticket as they are.
        if (args != null) {
            mContactCsDirectly = args.getBoolean(ARGUMENT_CONTACT_CS_DIRECTLY, false);
            mIssueType = args.getInt(ARGUMENT_ISSUE_TYPE);
            mIssueMessage = args.getString(ARGUMENT_ISSUE_MESSAGE);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_tsg_support_email, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmailAddress = (EditText) view.findViewById(R.id.et_tsg_email_address);
        // onTextChanged updates the error text, icon and button, so those three views must be
        // bound before the user can type.
        mEmailAddress.addTextChangedListener(this);
        mEmailVerifyStatues = (ImageView) view.findViewById(R.id.iv_email_verify);
        mEmailVerifyErrorMsg = (TextView) view.findViewById(R.id.tv_tsg_email_error_msg);
        mNextButton = (MaterialButton) view.findViewById(R.id.tsg_next_button);
        mNextButton.setOnClickListener(mNextButtonOnClickListener);

        setTitle(R.string.tsg_email_address_title);
        // In direct mode the button keeps the label from its layout, and in the forwarding mode it
        // is relabelled with the send string.
        if (mContactCsDirectly) {
            setSummary(R.string.tsg_email_contact_cs_directly_summary);
        } else {
            setSummary(R.string.tsg_email_summary);
            mNextButton.setText(R.string.send);
        }
    }

    /**
     * Created with the fragment instance and assigned to the button in onViewCreated, so it can
     * read mContactCsDirectly set earlier in onCreate.
     */
    private View.OnClickListener mNextButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mContactCsDirectly) {
                submitTicket();
            } else {
                ((TroubleShootingActivity) getActivity()).navigateTo(SupportContentFragment.newInstance(mEmailAddress
                        .getText().toString()), true);
            }
        }
    };

    private void submitTicket() {
        // When offline, an alert is shown and nothing is sent, so onTicketSubmitted is not
        // reached.
        if (PrometheusUtils.isNetworkAvailable()) {
            // Passing this as the listener is how a successful send gets back to
            // onTicketSubmitted.
            TicketRequest request = TicketRequest.createTicketRequest(getActivity(),
                    mIssueType, mEmailAddress.getText().toString(), "", mIssueMessage, this);
            request.sendRequest();
        } else {
            DialogDisplayer.alertNetworkError();
        }
    }

    @Override
    public void onTicketSubmitted() {
        ((TroubleShootingActivity) getActivity()).navigateTo(ResultFragment.newInstance(2), true);
        // The event is logged only after navigation is requested, and only for the
        // direct-submission flow.
        UserEventManager.sharedInstance().logEvent("tsg_contact_CS");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field's full text instead of the changed range, so each keystroke validates
        // the whole address.
        if (!ValidateHelper.isValidEmailAddress(mEmailAddress.getText().toString())) {
            mEmailVerifyErrorMsg.setVisibility(View.VISIBLE);
            mEmailVerifyStatues.setImageResource(R.drawable.ic_tsg_email_error);
            mEmailVerifyStatues.setVisibility(View.VISIBLE);
            mNextButton.setEnabled(false);
        } else {
            // INVISIBLE rather than GONE keeps the error line's space, so the layout does not jump
            // while the user types.
            mEmailVerifyErrorMsg.setVisibility(View.INVISIBLE);
            mEmailVerifyStatues.setImageResource(R.drawable.ic_tsg_email_correct);
            mEmailVerifyStatues.setVisibility(View.VISIBLE);
            mNextButton.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected boolean canGoPrevious() {
        // Going back is allowed only in the forwarding flow.
        return !mContactCsDirectly;
    }
}
