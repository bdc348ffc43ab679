/*
 * Builds a settings dialog that holds a vertical radio group and a single cancel button. The
 * nested Builder collects the title, radio titles, listener, tag and initial selection. build then
 * constructs the dialog builder, whose constructor adds the radio layout as custom content and
 * finds the group, and configures that group in a fixed order.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.obladex.prometheus.R;

public class ShineSettingDialogBuilder extends ShineDialogBuilder {

    public static class Builder {
        /**
         * Passed as selectedIndex to leave every radio unchecked, after which the group's
         * selectedIndex is -1.
         */
        public static final int DESELECT_ALL_RADIOS_INDEX = -1;

        public Context context;

        /**
         * Defaults to the first radio.
         */
        public int selectedIndex = 0;

        public int tag;

        public String title;

        public String[] radioTitles;

        public ShineSettingVerticalRadioGroup.OnChangedValueListener radioGroupDelegate;

        public Builder (Context context_) {
            this.context = context_;
        }

        public ShineSettingDialogBuilder build() {
            String[] buttonsTitles = new String[1];
            // The only button shows the platform's cancel text, so the click delegate always
            // receives index 0.
            buttonsTitles[0] = this.context.getString(android.R.string.cancel);
            ShineSettingDialogBuilder finalBuilder = new ShineSettingDialogBuilder(
                    this.context, LinearLayout.HORIZONTAL, buttonsTitles);
            finalBuilder.setTitle(this.title);
            finalBuilder.radioGroup.setOnChangedValueListener(this.radioGroupDelegate);
            finalBuilder.radioGroup.setTag(this.tag);
            // Must run before the selection below because it creates the radio buttons that
            // setSelectedIndex checks; it throws if radioTitles was never set or is empty.
            finalBuilder.radioGroup.initWithTitles(this.radioTitles);

            if (this.selectedIndex == DESELECT_ALL_RADIOS_INDEX) {
                finalBuilder.radioGroup.deselectAll();
            } else {
                // Sets the initial choice without notifying the listener; an out-of-range index
                // selects the first radio.
                finalBuilder.radioGroup.setSelectedIndex(this.selectedIndex, false);
            }

            return finalBuilder;
        }

        public Builder delegate(ShineSettingVerticalRadioGroup.OnChangedValueListener radioGroupDelegate_) {
            this.radioGroupDelegate = radioGroupDelegate_;
            return this;
        }

        public Builder radioTitles(String[] radioTitles_) {
            this.radioTitles = radioTitles_;

            return this;
        }

        public Builder selectedIndex(int selectedIndex_) {
            this.selectedIndex = selectedIndex_;
            return this;
        }

        public Builder tag(int tag_) {
            this.tag = tag_;

            return this;
        }

        public Builder title(String title_) {
            this.title = title_;

            return this;
        }

        public Builder title(int titleResid_) {
            this.title = this.context.getString(titleResid_);

            return this;
        }

    }

    public ShineSettingVerticalRadioGroup radioGroup;

    private ShineSettingDialogBuilder(Context context_, int buttonLayoutOrientation_, String[] buttonTitles_) {
        super(context_, buttonLayoutOrientation_, buttonTitles_);
        // The radio layout must be added before the next line, which searches the dialog view for
        // the group.
        setCustomView(R.layout.dialog_shine_setting, this.context);
        this.radioGroup = (ShineSettingVerticalRadioGroup)this.getDialogView().findViewById(R.id.dialog_shine_setting_radio_group);
    }
}
