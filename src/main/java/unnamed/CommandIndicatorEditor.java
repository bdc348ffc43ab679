/*
 * Builds the editor page where a clock number is chosen for a contact. It inflates the layout and
 * sets instruction text by how many contacts are given: 12, 11, or any other count. It seeds a
 * number picker with the numbers those contacts already hold. It forwards the picker's default and
 * each later pick to selectNumber, then attaches the view to the given parent.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.ClockNumberSelectorView;
import com.obladex.prometheus.service.appnotifications.Contact;

import java.util.ArrayList;
import java.util.List;

public class CommandIndicatorEditor extends EditorBase {

    @Override
    public int getTitleResId() {
        return R.string.select_phase_contact_indicator;
    }

    @Override
    public void inflateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Contact contactForCommand, int slotIndex, List<Contact> contacts) {
        // Inflated without attaching so it can be filled in first; it is added to viewGroup at the
        // end.
        View view = layoutInflater.inflate(R.layout.indicator_editor_view_command, viewGroup, false);
        // Set up text label
        TextView instructionText = (TextView) view.findViewById(R.id.instruction_tv);
        // The text depends on how many contacts already hold a number: 12, 11 or fewer. Only the
        // 11 and fewer branches resolve the name through getAppName.
        if (contacts.size() == 12) {
            instructionText.setText(viewGroup.getContext().getString(R.string.select_a_number_desc_all_selected));
        } else if(contacts.size()==11) {
            instructionText.setText(viewGroup.getContext().getString(R.string.select_a_number_desc_only_one, AppNotificationManager.getInstance().getAppName(contactForCommand.name)));
        } else {
            String contactName = AppNotificationManager.getInstance().getAppName(contactForCommand.name);
            instructionText.setText(viewGroup.getContext().getString(R.string.select_a_number_desc, contactName));
        }

        // Set up clock number picker
        final ClockNumberSelectorView pickerView = (ClockNumberSelectorView) view.findViewById(R.id.clock_number_selector);


        // Each contact's contactId counts as a taken number; the picker combines these with the
        // edited contact's own id to pick the default.
        List<Integer> selectedNumbers = new ArrayList<>();
        for (Contact contact : contacts) {
            selectedNumbers.add(contact.contactId);
        }
        int defaultNumber = pickerView.updateNumbersAndGetDefaultNumber(contactForCommand.contactId, selectedNumbers);
        // The default is applied at once, so a selection exists before the user touches the
        // picker.
        selectNumber(defaultNumber);

        pickerView.setOnClockNumberSelectListener(new ClockNumberSelectorView.OnClockNumberSelectListener() {
            @Override
            public void onNumberSelected(int clockNumber) {
                selectNumber(clockNumber);
            }
        });

        viewGroup.addView(view);
    }

}
