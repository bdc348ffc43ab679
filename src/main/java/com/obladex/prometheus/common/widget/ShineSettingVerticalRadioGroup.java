/*
 * Shows a vertical list of titled rows, each with a radio button, in which at most one is checked.
 * initWithTitles rebuilds the rows, keeping radioTvs and radioBtns as parallel lists in row order
 * and storing each row's index as its view tag. A click on a row reads that tag and calls
 * setSelectedIndex. setSelectedIndex checks only that button and tells the listener the new index,
 * the previous one and the group's tag before recording the new index.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.NetworkUtils;

public class ShineSettingVerticalRadioGroup extends LinearLayout {
    public interface OnChangedValueListener {
        /**
         * oldIndex is the index held before the change: -1 after deselectAll, or 0 if nothing has
         * been selected yet.
         */
        void onChangedValue(int selectedIndex, int oldIndex, int tag);
    }

    public LinearLayout layoutHolder;
    public List<TextView> radioTvs;
    public List<RadioButton> radioBtns;
    public OnChangedValueListener listener;
    public int selectedIndex;
    /**
     * Passed unchanged to the listener so one listener can tell groups apart; it is set through
     * the int overload of setTag, not the view's object tag.
     */
    public int tag;

    public ShineSettingVerticalRadioGroup(Context context) {
        super(context);
        radioBtns = new ArrayList<RadioButton>();
        radioTvs = new ArrayList<TextView>();
        tag = 0;
        this.setupLayout(context);
    }

    public ShineSettingVerticalRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        radioBtns = new ArrayList<RadioButton>();
        radioTvs = new ArrayList<TextView>();
        tag = 0;
        this.setupLayout(context);
    }

    public ShineSettingVerticalRadioGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        radioBtns = new ArrayList<RadioButton>();
        radioTvs = new ArrayList<TextView>();
        tag = 0;
        this.setupLayout(context);
    }

    private void addBottomBorder(){
        // Add border line below a radio element
        View borderLine = NetworkUtils.createBorderView(this.getContext());
        layoutHolder.addView(borderLine);
    }

    /**
     * Inflates one row, appends its label and button to the parallel lists and tags the row with
     * index for the click handler; callers pass indexes in order so list position and tag agree.
     */
    private void addRadioElementWithTitle(float height, String radioTitleText, boolean addBottomBorder, int index){
        RelativeLayout radioElementView = (RelativeLayout)View.inflate(this.getContext(), R.layout.setting_radio_button_layout, null);

        TextView radioTitleLabel = (TextView)radioElementView.findViewById(R.id.setting_radio_button_tv);
        RadioButton radioBtn = (RadioButton)radioElementView.findViewById(R.id.setting_radio_button);
        RelativeLayout.LayoutParams radioElementViewParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) height);

        radioTitleLabel.setText(radioTitleText);
        radioTvs.add(radioTitleLabel);
        radioBtns.add(radioBtn);

        radioElementView.setLayoutParams(radioElementViewParam);
        radioElementView.setTag(index);
        radioElementView.setOnClickListener(this.onClickOnRadioBtnListener);

        layoutHolder.addView(radioElementView);

        // Borders go only between rows and never after the last one.
        if(addBottomBorder){
            this.addBottomBorder();
        }
    }

    /**
     * Empties the lists as well as the views so indexes restart at 0 on the next initWithTitles.
     */
    private void clear(){
        radioTvs.clear();
        radioBtns.clear();
        layoutHolder.removeAllViews();
    }

    private void setupLayout(Context context){
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.setting_vertical_group_layout, this, true);
        layoutHolder = (LinearLayout)findViewById(R.id.setting_vertical_group_linear_layout);
    }

    public View.OnClickListener onClickOnRadioBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object index = v.getTag();
            // Rows are tagged with an Integer index; any other tag is ignored.
            if(index != null && index instanceof Integer){
                int clickedIndex = ((Integer) index).intValue();
                setSelectedIndex(clickedIndex, true);
            }
        }
    };

    public void deselectAll() {
        int radioBtnsSize = radioBtns.size();
        for(int i = 0; i < radioBtnsSize; ++i){
            radioBtns.get(i).setChecked(false);
        }
        // -1 marks that nothing is selected; the listener is not notified.
        this.selectedIndex = -1;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void initWithTitles(String[] titles) {
        this.clear();

        int numberOfTitles = 0;
        if(titles != null)
            numberOfTitles = titles.length;

        // A null or empty array is rejected with an exception after the old rows have already been
        // removed.
        if(numberOfTitles == 0){
            throw new IllegalArgumentException("Can't initialize vertical radio with titles.length = 0");
        } else {
            float radioElementHeight = getResources().getDimension(R.dimen.card_component_medium_height);

            // Every row except the last gets a bottom border, so three titles give rows 0 and 1
            // with borders and row 2 without.
            int lastIndex = titles.length - 1;
            for (int i = 0; i < lastIndex; ++i) {
                String currentTitle = titles[i];
                addRadioElementWithTitle(radioElementHeight, currentTitle, true, i);
            }
            String lastTitle = titles[lastIndex];
            addRadioElementWithTitle(radioElementHeight, lastTitle, false, lastIndex);
        }
    }

    public void setOnChangedValueListener(OnChangedValueListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int index, boolean enableFireDelegateEvent) {
        int radioBtnsNumber = radioBtns.size();
        // Out-of-range indexes fall back to 0, so 5 with three rows checks the first row and
        // reports 0; with no rows it only records 0.
        if(index < 0 || index >= radioBtnsNumber){
            index = 0;
        }
        for(int i = 0; i < radioBtnsNumber; ++i){
            radioBtns.get(i).setChecked(i == index);
        }
        if (this.listener != null && enableFireDelegateEvent) {
            // Called before the field is updated, so the previous index can still be passed.
            this.listener.onChangedValue(index, this.selectedIndex, tag);
        }
        this.selectedIndex = index;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setTextRadioBtn(String text, int index){
        int radioBtnsNumber = radioBtns.size();
        // Out-of-range indexes are ignored.
        if(index >= 0 && index < radioBtnsNumber) {
            radioTvs.get(index).setText(text);
        }
    }
}
