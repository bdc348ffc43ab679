/*
 * Shows a button-link card: the current button mode, a mode settings button, a change-mode button
 * and a list of gesture views built from button mappings. addGestureButton builds one
 * ButtonGestureView per mapping, tags it with its MappingData and lays it out through
 * GestureViewsHelper. updateMode stores a tag on the change-mode button that the click handler
 * later reads. A tap on change-mode either passes the first disabled mapping or asks for a mode
 * change, depending on that tag.
 */
package com.obladex.prometheus.ui.device.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.ButtonGestureView;
import com.obladex.prometheus.common.widget.MaterialButton;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.link.enums.ButtonAction;
import com.obladex.prometheus.link.enums.ButtonGesture;
import com.obladex.prometheus.link.enums.ButtonMode;
import com.obladex.prometheus.link.model.Button;
import com.obladex.prometheus.ui.device.linkapp.GestureViewsHelper;

import unnamed.GestureMapper;

public class LinkCard extends SettingsCard {

    public TextView currentModeView;
    public MaterialButton modeSettingsButton;
    public MaterialButton changeModeButton;
    public ViewGroup gesturesContainer;

    public LinkListener linkCallback;
    /**
     * Holds per-view state for the gesture views, so clearGestures resets it together with
     * removing the views.
     */
    public GestureViewsHelper gestureBinder = new GestureViewsHelper();

    // view creation

    public LinkCard(Context context) {
        super(context);
    }

    public LinkCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    // logics

    public void clearGestures() {
        gesturesContainer.removeAllViews();
        gestureBinder.reset();
    }

    public void addGestureButton(Button.MappingData mappingData, Device device, boolean isSleeping, boolean isStopwatchMode) {
        ButtonGestureView gestureView = new ButtonGestureView(getContext());

        // process icons and names
        int gesture = mappingData.getGesture();
        // Starts as -1, but both branches below always assign it from ButtonGesture.getIcon.
        int iconRes = -1;
        String modeName = null;
        int action = mappingData.getAction();
        boolean isReleaseNeeded = false;
        // When action is 0, the stopwatch flag is cleared and no mode name is set. For a non-zero
        // action, the assigned name is uppercased, and the release flag follows isStopwatchMode.
        if(action == 0) {
            isStopwatchMode = false;
            iconRes = ButtonGesture.getIcon(gesture, device);
        } else {
            int modeNameRes = ButtonAction.getAssignedName(action);
            // A resource id of 0 or less means no name, so modeName stays null.
            if(modeNameRes > 0) {
                modeName = getContext().getString(modeNameRes).toUpperCase();
            }
            iconRes = ButtonGesture.getIcon(gesture, device);
            isReleaseNeeded = isStopwatchMode;
        }
        // The action text depends on both the gesture and whether the device is sleeping.
        String actionName = getContext().getString(GestureMapper.getActionTextResId(gesture, isSleeping));

        // The mapping is stored as the view's tag, so the change-mode handler can find unlinked
        // mappings without other bookkeeping.
        gestureView.setTag(mappingData);
        gestureBinder.setupGestureView(gestureView, gesture, iconRes, device.isButtonGestureIconSupportAnim(), modeName, actionName, isReleaseNeeded);
        gesturesContainer.addView(gestureView);
    }

    public void setLinkCallback(LinkListener linkCallback) {
        this.linkCallback = linkCallback;
    }

    // tag 109: change to link, 110: change to default; mode 0 disables the mode views
    public void updateMode(int mode, boolean hasTags) {
        changeModeButton.setTag(hasTags ? 109 : 110);

        // With mode 0, both the settings button and the current-mode text are hidden. The
        // change-mode tag is still updated above.
        if (mode == 0) {
            modeSettingsButton.setVisibility(View.GONE);
            currentModeView.setVisibility(View.GONE);
        } else {
            int settingsResId = ButtonMode.getSettingsName(mode);
            if (settingsResId > 0) {
                modeSettingsButton.setVisibility(View.VISIBLE);
                modeSettingsButton.setText(settingsResId);
            } else {
                modeSettingsButton.setVisibility(View.GONE);
            }
            currentModeView.setVisibility(View.VISIBLE);
            int modeNameResId = ButtonMode.getName(mode);
            // Line breaks in the mode name become spaces, so it fits on one line inside the format
            // string.
            String modeName = getResources().getString(modeNameResId).replace('\n', ' ');
            currentModeView.setText(getResources().getString(R.string.button_current_mode_format, modeName));
        }
    }

    public void setGesturesEnabled(boolean enabled) {
        // enable or disable gestures
        if(gesturesContainer != null) {
            int childCount = gesturesContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
               gesturesContainer.getChildAt(i).setEnabled(enabled);
            }
        }
        changeModeButton.setEnabled(enabled);
    }


    // overridden

    @Override
    public View createContentView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.card_link, parent, false);
    }

    @Override
    public void bindViews() {
        setTitle(R.string.app_link);
        setSummary(R.string.settings_card_summary_link);
        gesturesContainer = (ViewGroup)findViewById(R.id.gestures);
        currentModeView = (TextView)findViewById(R.id.current_mode);
        modeSettingsButton = (MaterialButton)findViewById(R.id.mode_settings);
        modeSettingsButton.setOnClickListener(clickListener);
        changeModeButton = (MaterialButton)findViewById(R.id.change_mode);
        changeModeButton.setOnClickListener(clickListener);

        LinearLayout container = (LinearLayout)findViewById(R.id.gestures_mode_container);
    }


    // event handling

    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == changeModeButton) {
                if(linkCallback != null) {
                    // The tag is unboxed without a check, so updateMode must have run before the
                    // button can be tapped. With tag 109, the first child whose mapping is not
                    // enabled is passed on. If no such child exists, the tap does nothing.
                    if(((Integer)v.getTag()).intValue() == 109 && gesturesContainer != null) {
                        for(int i=0; i<gesturesContainer.getChildCount(); i++) {
                            View child = gesturesContainer.getChildAt(i);
                            Object tag = child.getTag();
                            if(tag instanceof Button.MappingData) {
                                Button.MappingData mappingData = (Button.MappingData)tag;
                                if(!mappingData.isEnabled()) {
                                    linkCallback.onMappingSelected(mappingData);
                                    return;
                                }
                            }
                        }
                    } else if(((Integer)v.getTag()).intValue() == 110) {
                        // Tag 110 asks the owner to change the mode.
                        linkCallback.onChangeModeClick();
                    }
                }
            } else if(v == modeSettingsButton && linkCallback != null) {
                linkCallback.onModeSettingsClick();
            }
        }
    };


    // interfaces

    public static interface LinkListener {
        void onMappingSelected(Button.MappingData mappingData);
        void onChangeModeClick();
        void onModeSettingsClick();
    }


}
