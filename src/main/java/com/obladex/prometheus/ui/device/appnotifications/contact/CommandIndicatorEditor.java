/*
 * Builds the command-style indicator picker. It inflates its layout and shows an instruction
 * chosen by how many contacts are already in use. It fills a ClockNumberSelectorView with the
 * contact ids those contacts hold. Both the view's default number and each later tap go through
 * the inherited select, so the base class's listener sees every change. In the one-left and
 * general texts, the contact name passes through AppNotificationsManager.detectNameForIndicator
 * before it is formatted in.
 */
package com.obladex.prometheus.ui.device.appnotifications.contact;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.ClockNumberSelectorView;
import com.obladex.prometheus.service.appnotifications.AppNotificationsManager;
import com.obladex.prometheus.service.appnotifications.Contact;

import java.util.ArrayList;
import java.util.List;

public class CommandIndicatorEditor extends IndicatorEditor {

    @Override
    public int getTitle() {
        return R.string.select_phase_contact_indicator;
    }

    @Override
    public void setup(LayoutInflater inflater,
            final ViewGroup parent,
            Contact currentContact,
            int notificationColor,
            List<Contact> contactAlreadyInUse) {

        // Passing parent with attachToRoot false gives the view layout params from parent without
        // adding it; the explicit addView at the end does the adding, so it is not attached twice.
        View view = inflater.inflate(R.layout.indicator_editor_view_command, parent, false);
        TextView instructionTv = (TextView) view.findViewById(R.id.instruction_tv);
        // Sizes are matched by equality only, so any count other than 12 or 11 gets the general
        // text; for example, 5 contacts in use give select_a_number_desc formatted with the
        // detected name.
        int maxContact = 12;
        String instruction;
        // Twelve contacts in use shows the all-selected text; eleven shows the one-left text.
        if (contactAlreadyInUse.size() == maxContact) {
            instruction = parent.getContext().getString(R.string.select_a_number_desc_all_selected);
        }
        else if (contactAlreadyInUse.size() == 11) {
            instruction = parent.getContext().getString(R.string.select_a_number_desc_only_one,
                    AppNotificationsManager.getInstance().detectNameForIndicator(currentContact.name));
        }
        else {
            String name = AppNotificationsManager.getInstance().detectNameForIndicator(currentContact.name);
            instruction = parent.getContext().getString(R.string.select_a_number_desc, name);
        }
        instructionTv.setText(instruction);

        ClockNumberSelectorView clockNumberSelectorView = (ClockNumberSelectorView) view.findViewById(R.id.clock_number_selector);
        // Collects the contactId of every contact in use, duplicates included, as the numbers the
        // selector must treat as taken.
        List<Integer> numbersAlreadySelected = new ArrayList<>();
        for (Contact contact : contactAlreadyInUse) {
            numbersAlreadySelected.add(contact.contactId);
        }
        // The selector gets the current contact's id plus the taken ids and returns the number to
        // preselect.
        int defaultSelectedNumber = clockNumberSelectorView.updateNumbersAndGetDefaultNumber(currentContact.contactId, numbersAlreadySelected);
        // Selecting now makes getSelectedIndicator hold the default even if the user never taps,
        // and notifies a listener that was set before setup.
        select(defaultSelectedNumber);
        clockNumberSelectorView.setOnClockNumberSelectListener(new ClockNumberSelectorView.OnClockNumberSelectListener() {
            @Override
            public void onNumberSelected(int clockNumber) {
                select(clockNumber);
            }
        });

        // Added only after the text, numbers and tap listener are wired.
        parent.addView(view);
    }
}
