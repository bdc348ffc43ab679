/*
 * Shows one contact row with a name and a check box, and tracks whether the user's taps have moved
 * the check state away from the baseline last set by setOriginChecked. Each tap flips the live
 * state, updates the box and reports the change to the listener.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;

public class YoContactsListItem extends RelativeLayout implements View.OnClickListener {

    private TextView contactName;
    private CheckBox checkBox;
    /**
     * Baseline state; editChecked is the live state that taps flip.
     */
    private boolean originChecked = false;
    private boolean editChecked = false;

    public YoContactsListItem(Context context) {
        super(context);
        init(context);
    }

    public YoContactsListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public YoContactsListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.yo_contact_list_item, this);
        contactName = (TextView) v.findViewById(R.id.contact_name);
        checkBox = (CheckBox) v.findViewById(R.id.checkBox);
        // The box ignores its own taps, so the row's click handler is the one place the state
        // flips, keeping the box and editChecked in step.
        checkBox.setClickable(false);
        this.setOnClickListener(this);
    }

    /**
     * Resets the baseline and the live state together, so the row counts as unchanged until it is
     * tapped again.
     */
    public void setOriginChecked(boolean check) {
        originChecked = check;
        editChecked = check;
        checkBox.setChecked(originChecked);
    }

    public void setContactName(String name) {
        contactName.setText(name);
    }

    public String getContactName() {
        return contactName.getText().toString();
    }

    @Override
    public boolean isSelected() {
        return editChecked;
    }

    @Override
    public void onClick(View v) {
        checkBox.setChecked(!editChecked);
        editChecked = !editChecked;
        // Example: with baseline true, a first tap makes the state false and reports changed; a
        // second tap returns it to true and reports unchanged.
        if (originChecked != editChecked) {
            listener.OnYoContactChange(true, getContactName(), editChecked);
        } else {
            listener.OnYoContactChange(false, getContactName(), editChecked);
        }
    }

    public void setOnYoContactChangeListener(YoContactChangeListener l) {
        listener = l;
    }

    private YoContactChangeListener listener;

    public interface YoContactChangeListener {
        public void OnYoContactChange(boolean isChanged, String name, boolean isChecked);
    }

}
