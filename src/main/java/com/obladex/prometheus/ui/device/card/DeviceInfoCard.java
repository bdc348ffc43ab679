/*
 * Shows a device's icon, battery, editable name, last sync time and main action button, and routes
 * taps to a DeviceInfoListener. isDetail picks the layout in createContentView and changes wiring
 * in bindViews and labeling in setBattery. For the layout to match, setIsDetail must be called
 * before inflateCard. Taps are sorted into two calls: the main action button calls
 * onMainActionClick, and every other info element calls onInfoClick.
 */
package com.obladex.prometheus.ui.device.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvishew.okskin.OkSkin;
import com.elvishew.okskin.skinaware.viewaware.DrawableUtils;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.MaterialButton;

import unnamed.BatteryIndicator;
import unnamed.ClickListenerBase;
import unnamed.Logger;

public class DeviceInfoCard extends SettingsCard {

    public static final String TAG = DeviceInfoCard.class.getSimpleName();
    public ImageView iconView;
    public TextView batteryView;
    public EditText nameField;
    public TextView lastSyncTimeView;
    public MaterialButton mainActionButton;
    public RelativeLayout rootLayout;

    public DeviceInfoListener actionListener;

    public OnClickListener clickListener = new ClickListenerBase() {
        @Override
        public void onViewClick(View v) {
            // With no listener set, every tap is dropped before the switch is reached.
            if(actionListener == null) {
                return;
            }
            switch(v.getId()) {
                case R.id.main_action:
                    actionListener.onMainActionClick();
                    break;
                // The name, battery, icon, sync time and (in non-detail layouts) the whole card
                // all fall through to the same onInfoClick.
                case R.id.name:
                case R.id.battery:
                case R.id.icon:
                case R.id.last_sync_time:
                case R.id.rl_device_info_card:
                    actionListener.onInfoClick();
                    break;
            }
        }
    };
    /**
     * Read during inflation and by setBattery. It has no effect on the chosen layout if it changes
     * after inflateCard.
     */
    public boolean isDetail;

    public void triggerMainAction() {
        Logger.logInfo(TAG, "callActionSync");
        // Calls the listener attached to the main action button, so a programmatic trigger goes
        // through the same onMainActionClick path as a tap.
        mainActionButton.callOnClick();
    }

    // view creation

    public DeviceInfoCard(Context context) {
        super(context);
    }

    public DeviceInfoCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    // logics

    public String getEditingName() {
        return nameField.getText().toString();
    }

    public void setActionButtonClickable(boolean clickable) {
        mainActionButton.setClickable(clickable);
    }

    public void setActionButtonEnable(boolean enabled) {
        mainActionButton.setEnabled(enabled);
    }

    public void setActionButtonText(int labelResId) {
        mainActionButton.setText(labelResId);
    }

    public void setBattery(BatteryIndicator indicator) {
        if(indicator != null) {
            // The icon goes on the left of the text. The three zeros mean no top, right or bottom
            // drawable.
            batteryView.setCompoundDrawablesWithIntrinsicBounds(indicator.iconResId, 0, 0, 0);
            batteryView.setTextColor(getResources().getColor(indicator.colorResId));
            // The text label is shown only in the detail layout. In the compact layout only the
            // icon and color change.
            if(this.isDetail) {
                batteryView.setText(indicator.labelResId);
            }
            batteryView.setVisibility(VISIBLE);
        } else {
            // INVISIBLE, not GONE, so the battery slot still takes its space and the other views
            // do not shift.
            batteryView.setVisibility(INVISIBLE);
        }
    }

    public void setDrawableEnableTracking(boolean sourceChecked) {
        if(sourceChecked) {
            Drawable drawable = OkSkin.getDrawableOrFallback(getContext(), R.drawable.ic_act_tracking_enable);
            // This and setInterruptIndicatorVisibility both replace all four compound drawables.
            // Whichever runs last wins, so a tracking icon is removed by the interrupt indicator
            // and the reverse.
            mainActionButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            mainActionButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setInterruptIndicatorVisibility(boolean visible) {
        if (visible) {
            // The interrupt icon is tinted with the theme's inverse accent color and placed on the
            // right side of the button.
            int color = OkSkin.getColorOrFallback(getContext(), R.color.colorAccentInverse);
            Drawable d = DrawableUtils.getTintDrawable(OkSkin.getDrawableOrFallback(getContext(), R.drawable.ic_interrupt_syncing), color);
            mainActionButton.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
        } else {
            mainActionButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    public void setIsDetail(boolean isDetail) {
        this.isDetail = isDetail;
    }

    public void setLastSyncTime(String syncTime) {
        // An empty or null time hides the view with GONE, so no empty line remains.
        if (TextUtils.isEmpty(syncTime)) {
            lastSyncTimeView.setVisibility(View.GONE);
        } else {
            lastSyncTimeView.setVisibility(View.VISIBLE);
            lastSyncTimeView.setText(syncTime);
        }
    }

    public void setName(String name) {
        // name must be non-null because toUpperCase is called on it. "Watch" is shown as "WATCH".
        this.nameField.setText(name.toUpperCase());
    }

    public void setNameEditMode(boolean editMode) {
        if (editMode) {
            // Focus on the field starts editing. clearFocus ends it, and that fires any listener
            // set through setNameFocusChangeListener.
            nameField.requestFocus();
        } else {
            nameField.clearFocus();
        }
    }

    public void setNameEditable(boolean editable) {
        nameField.setEnabled(editable);
    }

    public void setNameFocusChangeListener(View.OnFocusChangeListener listener) {
        nameField.setOnFocusChangeListener(listener);
    }

    public void setOnActionClickListener(DeviceInfoListener actionListener) {
        this.actionListener = actionListener;
    }


    // overridden

    @Override
    public View createContentView(ViewGroup parent) {
        // The detail layout is card_device_info_activated, and the compact layout is
        // card_device_info_inactivated.
        return LayoutInflater.from(getContext()).inflate(
                this.isDetail ? R.layout.card_device_info_activated :  R.layout.card_device_info_inactivated,
                        parent, false);
    }

    @Override
    public void bindViews() {
        iconView = (ImageView)findViewById(R.id.icon);
        batteryView = (TextView)findViewById(R.id.battery);
        nameField = (EditText)findViewById(R.id.name);
        lastSyncTimeView = (TextView)findViewById(R.id.last_sync_time);
        mainActionButton = (MaterialButton)findViewById(R.id.main_action);

        // rl_device_info_card is looked up and made clickable only in the compact layout, so the
        // whole card acts as an info tap there.
        if (!this.isDetail) {
            rootLayout = (RelativeLayout) findViewById(R.id.rl_device_info_card);
            rootLayout.setOnClickListener(clickListener);
        }

        mainActionButton.setOnClickListener(clickListener);
        iconView.setOnClickListener(clickListener);
        nameField.setOnClickListener(clickListener);
        batteryView.setOnClickListener(clickListener);
        lastSyncTimeView.setOnClickListener(clickListener);
    }

    public static interface DeviceInfoListener {
        void onMainActionClick();
        void onInfoClick();
    }
}
