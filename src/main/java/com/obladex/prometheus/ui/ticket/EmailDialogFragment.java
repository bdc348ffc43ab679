package com.obladex.prometheus.ui.ticket;

import unnamed.ContactUsDialogFragment;

/**
 * Asks a user who has no email on record for one, then opens the support screen under it.
 */
public class EmailDialogFragment extends ContactUsDialogFragment {

    public static EmailDialogFragment newInstance() {
        return new EmailDialogFragment();
    }
}
