/*
 * Builds the phase-style indicator picker. It inflates the phase layout, chooses an instruction by
 * how many contacts are in use, and gives a ClockNumberSelectorView the ids already taken. The
 * default number and every later tap go through the inherited select. Unlike the other two
 * editors, it formats the contact's raw name into both the one-left and the general text.
 */
package com.obladex.prometheus.ui.device.appnotifications.contact;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.ClockNumberSelectorView;
import com.obladex.prometheus.service.appnotifications.Contact;

import java.util.ArrayList;
import java.util.List;

public class PhaseIndicatorEditor extends IndicatorEditor {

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

        // Not attached here; the final addView attaches it exactly once.
        View view = inflater.inflate(R.layout.indicator_editor_view_phase, parent, false);
        TextView instructionTv = (TextView) view.findViewById(R.id.instruction_tv);
        int maxContact = 12;
        String instruction;
        // Compared by equality: 12 picks the all-selected text, 11 the one-left text, and anything
        // else, such as 0, the general text.
        if (contactAlreadyInUse.size() == maxContact) {
            instruction = parent.getContext().getString(R.string.select_a_number_desc_all_selected);
        }
        else if (contactAlreadyInUse.size() == 11) {
            instruction = parent.getContext().getString(R.string.select_a_number_desc_only_one, currentContact.name);
        }
        else {
            instruction = parent.getContext().getString(R.string.select_a_number_desc, currentContact.name);
        }
        instructionTv.setText(instruction);

        ClockNumberSelectorView clockNumberSelectorView = (ClockNumberSelectorView) view.findViewById(R.id.clock_number_selector);
        // Gathers every in-use contactId so the selector can mark those numbers as taken.
        List<Integer> numbersAlreadySelected = new ArrayList<>();
        for (Contact contact : contactAlreadyInUse) {
            numbersAlreadySelected.add(contact.contactId);
        }
        // The selector weighs the current contact's id against the taken ids and returns the
        // number to preselect.
        int defaultSelectedNumber = clockNumberSelectorView.updateNumbersAndGetDefaultNumber(currentContact.contactId, numbersAlreadySelected);
        // Storing the default now means getSelectedIndicator is filled without a tap, and an
        // earlier-set listener hears it.
        select(defaultSelectedNumber);
        clockNumberSelectorView.setOnClockNumberSelectListener(new ClockNumberSelectorView.OnClockNumberSelectListener() {
            @Override
            public void onNumberSelected(int clockNumber) {
                select(clockNumber);
            }
        });

        parent.addView(view);
    }
}
