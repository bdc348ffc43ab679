/*
 * Compound card that inflates a layout showing either the remaining walking, running and swimming
 * minutes or a sleep tracking reminder with a button. While attached to a window it is registered
 * with DeviceManager, and on attach and on every device add, remove or switch it recomputes
 * whether the swimming row is shown, based on the current device. setType chooses which of the two
 * inner layouts is visible, and setHide collapses or restores the outer container's height.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.ui.sleep.SleepTrackingSetupActivity;

import unnamed.AnalyticsTracker;
import unnamed.DateUtil;

public class EvlariaActivityRemainingCard extends LinearLayout implements DeviceManager.OnDeviceChangeListener {
    /**
     * Any card type other than 0 is treated as the sleep card by setType.
     */
    public static final int REMAINING_CARD_TYPE_ACTIVITY = 0;
    public static final int REMAINING_CARD_TYPE_SLEEP    = 1;
    public TextView        walkingRemainingTv;
    public TextView        runningRemainingTv;
    public TextView        swimmingRemainningTv;
    public View            container;
    public MaterialButton  mSleepBtn;
    public View            activityRemainingLayout;
    public View            sleepTrackingLayout;
    public View            swimmingRemaining;

    public int             mCardType           = REMAINING_CARD_TYPE_ACTIVITY;
    /**
     * Set through setHitGoal and read back through isHitGoal; nothing in this class changes the
     * display based on it.
     */
    public boolean         mHitGoal            = false;
    
    public EvlariaActivityRemainingCard(Context context) {
        super(context);
        init();
    }

    public EvlariaActivityRemainingCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this card makes the inflated views its children, so the findViewById calls
        // below can find them.
        inflater.inflate(R.layout.misfitx_activity_remaining_view, this, true);

        container = findViewById(R.id.remaining_card_container);
        walkingRemainingTv = (TextView) findViewById(R.id.misfitx_activity_remaining_walking);
        runningRemainingTv = (TextView) findViewById(R.id.misfitx_activity_remaining_running);
        swimmingRemaining = findViewById(R.id.remaining_swimming);
        // The swimming text is looked up inside its row, so hiding the row also hides the text.
        swimmingRemainningTv = (TextView) swimmingRemaining.findViewById(R.id.misfitx_activity_remaining_swimming);
        
        activityRemainingLayout = findViewById(R.id.activity_remaining_layout);
        sleepTrackingLayout = findViewById(R.id.sleep_tracking_reminder);
        mSleepBtn = (MaterialButton) findViewById(R.id.btn_track_sleep);
        mSleepBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the sleep tracking setup screen first and then records the analytics
                // action.
                getContext().startActivity((SleepTrackingSetupActivity.createIntent(getContext())));
                AnalyticsTracker.getInstance().trackAction("sleep_today_ready_clicked");
            }
        });
    }
    
    private void updateSwimmingRemainingVisibility() {
        DeviceManager dm = DeviceManager.getInstance();
        Device connectedDevice = dm.getCurrentDevice();
        // The row is shown when no device is current or the current device is waterproof; it is
        // hidden only for a current device that is not waterproof.
        boolean visible = connectedDevice == null || connectedDevice.isWaterProof();
        if (visible) {
            swimmingRemaining.setVisibility(View.VISIBLE);
        } else {
            swimmingRemaining.setVisibility(View.GONE);
        }
    }

    public boolean isHitGoal() {
        return mHitGoal;
    }
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refreshed on attach because the listener is removed while detached, so device changes
        // made in that time were missed.
        updateSwimmingRemainingVisibility();
        
        DeviceManager dm = DeviceManager.getInstance();
        // Registration is paired with removal in onDetachedFromWindow, so the manager does not
        // keep notifying a detached card.
        dm.addOnDeviceChangeListener(this);
    }
    
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DeviceManager dm = DeviceManager.getInstance();
        dm.removeDeviceChangeListener(this);
    }

    @Override
    public void onDeviceAdded(Device device) {
        updateSwimmingRemainingVisibility();
    }

    @Override
    public void onDeviceRemoved(Device device) {
        updateSwimmingRemainingVisibility();
    }

    @Override
    public void onDeviceSwitched(Device activeDevice, Device inactiveDevice) {
        updateSwimmingRemainingVisibility();
    }
    
    public void setHide(boolean isHide) {
        if (isHide) {
            // Hiding edits the existing params in place, while showing replaces them with full
            // width and wrap-content height, which drops any other params the container had.
            container.getLayoutParams().height = 0;
        } else {
            container.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setHitGoal(boolean hitGoal) {
        mHitGoal = hitGoal;
    }

    public void setRemains(int walking, int running, int swimming) {
        // Each value is passed to DateUtil.formatMinutes as a number of minutes.
        walkingRemainingTv.setText(DateUtil.formatMinutes(walking));
        runningRemainingTv.setText(DateUtil.formatMinutes(running));
        swimmingRemainningTv.setText(DateUtil.formatMinutes(swimming));
    }

    public void setType(int cardType) {
        mCardType = cardType;
        if (mCardType == REMAINING_CARD_TYPE_ACTIVITY) {
            activityRemainingLayout.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE, so the hidden layout still takes up space and the card
            // keeps its size when the type changes.
            sleepTrackingLayout.setVisibility(View.INVISIBLE);
        } else {
            activityRemainingLayout.setVisibility(View.INVISIBLE);
            sleepTrackingLayout.setVisibility(View.VISIBLE);
        }
    }
}
