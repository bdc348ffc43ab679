/*
 * Holds two buttons, "show my device" and "remove device", and forwards their clicks to a
 * DeviceActionListener. bindViews attaches one shared click handler to both buttons, and that
 * handler tells them apart by view id. setSyncingState turns both buttons on or off together.
 */
package com.obladex.prometheus.ui.device.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.MaterialButton;

import unnamed.AnalyticsTracker;
import unnamed.ClickListenerBase;

public class DeviceActionCard extends SettingsCard {
    public MaterialButton showDeviceButton;
    public MaterialButton removeDeviceButton;

    public DeviceActionListener listener;

    /**
     * The switch uses view ids, so the handler serves both buttons. A click with no listener set
     * is ignored.
     */
    public OnClickListener clickListener = new ClickListenerBase() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.show_my_device:
                    if (listener != null) {
                        listener.onShowMyDevice();
                    }
                    break;
                case R.id.remove_device:
                    if (listener != null){
                        listener.onRemoveDevice();
                        // The removal event is recorded only when a listener exists, and only
                        // after the listener has been called.
                        AnalyticsTracker.getInstance().trackAction("device_remove");
                    }
                    break;
            }
        }
    };

    // view creation

    public DeviceActionCard(Context context) {
        super(context);
    }

    public DeviceActionCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    // logics

    public void setOnButtonsClickListener(DeviceActionListener listener) {
        this.listener = listener;
    }

    public void setShowDeviceDescription(String description) {
        showDeviceButton.setText(description);
    }

    public void setShowDeviceVisible(boolean visible) {
        // GONE takes the button out of the layout, so it leaves no blank space.
        showDeviceButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSyncingState(boolean isSyncing) {
        // While syncing, both actions are disabled together, so a device cannot be shown or
        // removed in the middle of a sync.
        boolean enabled = !isSyncing;
        showDeviceButton.setEnabled(enabled);
        removeDeviceButton.setEnabled(enabled);
    }


    // overridden

    @Override
    public View createContentView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.card_device_action, parent, false);
    }

    @Override
    public void bindViews() {
        // SettingsCard.bindViews has an empty body, so this call only keeps the chain consistent
        // for subclasses.
        super.bindViews();
        showDeviceButton = (MaterialButton)findViewById(R.id.show_my_device);
        showDeviceButton.setOnClickListener(clickListener);
        removeDeviceButton = (MaterialButton)findViewById(R.id.remove_device);
        removeDeviceButton.setOnClickListener(clickListener);
    }


    // interfaces

    public interface DeviceActionListener {
        void onShowMyDevice();
        void onRemoveDevice();
    }
}
