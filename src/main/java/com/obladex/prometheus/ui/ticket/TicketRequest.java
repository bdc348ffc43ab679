package com.obladex.prometheus.ui.ticket;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.network.impl.ZendeskConfig;

/**
 * Sends a support ticket to the help desk under the user's email, and tells the listener once
 * the help desk has taken it. The issue type says what the ticket is about (3: a failed sync).
 */
public class TicketRequest extends AsyncTask<Void, Void, String> {

    public interface OnTicketSubmitListener {
        void onTicketSubmitted();
    }

    private final int issueType;
    private final String email;
    private final String title;
    private final String message;
    private final OnTicketSubmitListener listener;

    private TicketRequest(int issueType, String email, String title, String message, OnTicketSubmitListener listener) {
        this.issueType = issueType;
        this.email = email;
        this.title = title;
        this.message = message;
        this.listener = listener;
    }

    public static TicketRequest createTicketRequest(Activity activity, int issueType, String email, String title,
                                                    String message, OnTicketSubmitListener listener) {
        return new TicketRequest(issueType, email, title, message, listener);
    }

    public static TicketRequest createSyncTicketRequest(Activity activity, String email, int issueType) {
        return new TicketRequest(issueType, email, "", "", null);
    }

    public void sendRequest() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected String doInBackground(Void... params) {
        ZendeskConfig.INSTANCE.setIdentity(new AnonymousIdentity.Builder().withEmailIdentifier(email).build());
        String subject = TextUtils.isEmpty(title) ? "Issue type " + issueType : title;
        return ZendeskConfig.INSTANCE.submitRequest(subject, message);
    }

    @Override
    protected void onPostExecute(String ticketId) {
        if (ticketId != null && listener != null) {
            listener.onTicketSubmitted();
        }
    }
}
