package com.obladex.prometheus.ui.ticket;

import android.os.Bundle;

import unnamed.ContactUsDialog;

/**
 * The contact-us dialog of a failed sync: it asks for the user's email and hands it to the
 * delegate, which submits the ticket.
 */
public class TicketDialogFragment extends ContactUsDialog {

    public interface SubmitTicketDelegate {
        void submitTicket(String email, int ticketId, boolean hasInvalidSN, String serialNumber);
    }

    public static TicketDialogFragment newInstance(int ticketId, boolean hasInvalidSN, String serialNumber,
                                                   final SubmitTicketDelegate delegate) {
        TicketDialogFragment dialog = new TicketDialogFragment();
        dialog.messageId = ticketId;
        dialog.allowRetry = hasInvalidSN;
        dialog.subject = serialNumber;
        dialog.listener = delegate::submitTicket;
        dialog.setArguments(new Bundle());
        return dialog;
    }
}
