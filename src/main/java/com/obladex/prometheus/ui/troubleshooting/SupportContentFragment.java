/*
 * Collects a subject and a message for a support ticket sent under an address fixed at creation. A
 * change to either text field re-runs validate, which enables the send button only while both
 * fields are non-empty. When the network is up, pressing send builds a TicketRequest with this
 * fragment as listener; otherwise it shows a network error alert. When the request reports
 * success, the ticket-sent result screen is shown and a user event is logged.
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

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.DialogDisplayer;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.widget.MaterialButton;
import com.obladex.prometheus.ui.ticket.TicketRequest;

public class SupportContentFragment extends TroubleShootingFragment implements TicketRequest.OnTicketSubmitListener{
    private static final String EXTRA_EMAIL_ADDRESS = "extra_email_address";

    private String mEmailAddr;
    private EditText mFormTitle;
    private EditText mFormContent;
    private MaterialButton mSendButton;

    /**
     * BaseEntryFragment.goToSupport calls this only with a non-empty address.
     */
    public static SupportContentFragment newInstance(String userEmail) {
        Bundle args = new Bundle();
        args.putString(EXTRA_EMAIL_ADDRESS, userEmail);

        SupportContentFragment fragment = new SupportContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_tsg_support_content, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.tsg_email_form_title);
        setSummary(R.string.tsg_email_summary);
        mEmailAddr = getArguments().getString(EXTRA_EMAIL_ADDRESS);

        mFormTitle = (EditText) view.findViewById(R.id.et_tsg_email_title);
        // Focus starts in the subject field, the first one the user fills in.
        mFormTitle.requestFocus();
        mFormTitle.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit of the subject, including deletions, so the button's state
                // tracks the current text.
                validate();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mFormContent = (EditText) view.findViewById(R.id.et_tsg_email_content);
        mFormContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validate();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mSendButton = (MaterialButton) view.findViewById(R.id.tsg_send_button);
        mSendButton.setOnClickListener(mSendButtonOnClickListener);
    }

    @Override
    protected boolean canGoPrevious() {
        return true;
    }

    private void validate() {
        // Only an exact empty string blocks sending; a field holding one space counts as filled,
        // so " " and "x" together enable the button.
        if ("".equals(mFormTitle.getText().toString()) ||
                "".equals(mFormContent.getText().toString())) {
            mSendButton.setEnabled(false);
        } else {
            mSendButton.setEnabled(true);
        }
    }

    private View.OnClickListener mSendButtonOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            submitTicket();
        }
    };

    private void submitTicket() {
        // Without a network no request is built and the form keeps its text, so the user can press
        // send again.
        if (PrometheusUtils.isNetworkAvailable()) {
            // The fragment is passed as the submit listener, so onTicketSubmitted below runs when
            // the request reports the ticket submitted.
            TicketRequest request =
                    TicketRequest.createTicketRequest(getActivity(), 5, mEmailAddr, mFormTitle.getText().toString(),
                            mFormContent.getText().toString(), this);
            request.sendRequest();
        } else {
            DialogDisplayer.alertNetworkError();
        }
    }

    @Override
    public void onTicketSubmitted() {
        TroubleShootingActivity activity = (TroubleShootingActivity)getActivity();
        // Shows the ticket-sent result, whose button finishes the troubleshooting activity.
        activity.navigateTo(ResultFragment.newInstance(ResultFragment.TYPE_TICKET_SENT_SUCCESS), true);

        UserEventManager.sharedInstance().logEvent("tsg_contact_CS");
    }
}
