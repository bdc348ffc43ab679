/*
 * Builds the mini-style indicator picker. It inflates its own layout, picks an instruction from
 * the count of contacts in use, marks their ids as taken in a ClockNumberSelectorView, and routes
 * the default number and each tap through the inherited select. The one-left text formats the
 * contact's raw name. The general text formats the name returned by detectNameForIndicator.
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

public class MiniIndicatorEditor extends IndicatorEditor {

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

        // Inflated without attaching; parent.addView at the end attaches it once.
        View view = inflater.inflate(R.layout.indicator_editor_view_mini, parent, false);
        TextView instructionTv = (TextView) view.findViewById(R.id.instruction_tv);
        int maxContact = 12;
        String instruction;
        // Exact matches only: 12 in use gives the all-selected text, 11 the one-left text, and any
        // other count, such as 3, the general text.
        if (contactAlreadyInUse.size() == maxContact) {
            instruction = parent.getContext().getString(R.string.select_a_number_desc_all_selected);
        }
        else if (contactAlreadyInUse.size() == 11) {
            instruction = parent.getContext().getString(R.string.select_a_number_desc_only_one, currentContact.name);
        }
        else {
            String name = AppNotificationsManager.getInstance().detectNameForIndicator(currentContact.name);
            instruction = parent.getContext().getString(R.string.select_a_number_desc, name);
        }
        instructionTv.setText(instruction);

        ClockNumberSelectorView clockNumberSelectorView = (ClockNumberSelectorView) view.findViewById(R.id.clock_number_selector);
        // Each in-use contact contributes its contactId; the list keeps duplicates and order.
        List<Integer> numbersAlreadySelected = new ArrayList<>();
        for (Contact contact : contactAlreadyInUse) {
            numbersAlreadySelected.add(contact.contactId);
        }
        // Returns the number the selector preselects for the current contact, given the ids
        // already taken.
        int defaultSelectedNumber = clockNumberSelectorView.updateNumbersAndGetDefaultNumber(currentContact.contactId, numbersAlreadySelected);
        // Records the default right away, so the editor counts as selected before any tap and a
        // listener set earlier is told.
        select(defaultSelectedNumber);
        clockNumberSelectorView.setOnClockNumberSelectListener(new ClockNumberSelectorView.OnClockNumberSelectListener() {
            @Override
            public void onNumberSelected(int clockNumber) {
                // Each tap replaces the stored indicator and notifies again.
                select(clockNumber);
            }
        });

        parent.addView(view);
    }
}
