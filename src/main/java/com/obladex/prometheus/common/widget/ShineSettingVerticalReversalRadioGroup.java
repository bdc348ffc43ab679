/*
 * A two-option vertical radio group built from an inflated layout. Tapping either row selects its
 * button, clears the other and tells a listener the new and previous index. Labels and the
 * starting selection come from ShineRadioGroup XML attributes, and setTextRadioBtn and
 * setSelectedIndex can change them later. selectedIndex holds the last accepted index and is the
 * only state shared between taps, calls from code and getSelectedIndex.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;

public class ShineSettingVerticalReversalRadioGroup extends LinearLayout {

    protected RadioButton radioBtn1;
    protected RadioButton radioBtn2;
    /**
     * Starts at 0 before init runs.
     */
    int selectedIndex;
    private OnChangedValueListener listener;
    private TextView radioTv1;
    private TextView radioTv2;

    public ShineSettingVerticalReversalRadioGroup(Context context) {
        super(context);
        init(context, null);
        setupEvents();
    }
    
    public ShineSettingVerticalReversalRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        setupEvents();
    }
    
    public ShineSettingVerticalReversalRadioGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
        setupEvents();
    }

    public interface OnChangedValueListener {
    	/**
    	 * call back of changed radio button.
    	 * @param index current index to selected
    	 * @param oldIndex last time index to selected
    	 * @param radioGroup the radio group whose selection changed
    	 */
        public void onChangedValue(int index, int oldIndex, View radioGroup);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShineRadioGroup);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.setting_vertical_reversal_radio_group_layout, this, true);

        radioBtn1 = (RadioButton) findViewById(R.id.setting_radio_button_1);
        radioBtn2 = (RadioButton) findViewById(R.id.setting_radio_button_2);
        radioTv1 = (TextView)findViewById(R.id.setting_radio_button_1_tv);
        radioTv2 = (TextView)findViewById(R.id.setting_radio_button_2_tv);

        // Indices 1 to 3 are positions in the ShineRadioGroup styleable array. The local
        // selectedIndex shadows the field, which is set only inside setSelectedIndex. A missing
        // index attribute gives -1, which setSelectedIndex ignores, so no button is checked and
        // the field stays 0.
        String textRadio1 = a.getString(2);
        String textRadio2 = a.getString(3);
        int selectedIndex = a.getInt(1, -1);

        radioTv1.setText(textRadio1);
        radioTv2.setText(textRadio2);

        // No listener can be registered yet, so the initial selection never notifies.
        setSelectedIndex(selectedIndex);

        a.recycle();
    }

    private void setupEvents() {
        RelativeLayout radioRalativeLayout1 = (RelativeLayout) findViewById(R.id.radio_vertical_relative_layout_1);
        RelativeLayout radioRalativeLayout2 = (RelativeLayout) findViewById(R.id.radio_vertical_relative_layout_2);
        radioRalativeLayout1.setOnClickListener(onClickOnRadioBtnListener);
        radioRalativeLayout2.setOnClickListener(onClickOnRadioBtnListener);
    }

    private OnClickListener onClickOnRadioBtnListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Any other view id falls back to index 0. Only the two row layouts have this
            // listener.
            int index = 0;
            if (v.getId() == R.id.radio_vertical_relative_layout_1) {
                index = 0;
            } else if (v.getId() == R.id.radio_vertical_relative_layout_2) {
                index = 1;
            }
            setSelectedIndex(index);
        }
    };

    /**
     * set the radiobutton seleted.
     * @param index the index of radio button which will be selected  
     */
    public void setSelectedIndex(int index) {
        // Accepts 0 to 2. Index 2 leaves both buttons unchanged but is still reported and stored.
        // The listener fires even when the index equals the old one, and it runs before the field
        // changes, so getSelectedIndex inside the callback returns the old value. With 1 selected,
        // a tap on the first row checks button 1, unchecks button 2, calls onChangedValue(0, 1,
        // this) and stores 0.
        if (index >= 0 && index <=2) {
            switch (index) {
                case 0:
                    radioBtn1.setChecked(true);
                    radioBtn2.setChecked(false);
                    break;
                case 1:
                    radioBtn1.setChecked(false);
                    radioBtn2.setChecked(true);
                    break;
                default:
                    break;
            }

            if (listener != null) {
                listener.onChangedValue(index, selectedIndex, this);
            }
            selectedIndex = index;
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setOnChangedValueListener(OnChangedValueListener listener) {
        this.listener = listener;
    }
    /**
     * set the label text of the radio button at the given index.
     * @param text the label text
     * @param radioIndex 0 for the first radio button, 1 for the second
     */
	public void setTextRadioBtn(String text, int radioIndex) {
		// Indices other than 0 and 1 are ignored.
		if (radioIndex == 0) {
			radioTv1.setText(text);
		} else if (radioIndex == 1) {
			radioTv2.setText(text);
		}
	}

}
