/*
 * Shows a calibration card: a button that reports taps to a callback, and an optional panel of
 * activity-mode gesture views. SettingsCard.inflateCard inflates card_calibration through
 * createContentView and then calls bindViews, which finds the button and the panel. After that,
 * callers can call setCalibrationCallback, setJumpButtonText, setSyncingState and
 * showActivityModes.
 */
package com.obladex.prometheus.ui.device.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.ButtonGestureView;
import com.obladex.prometheus.common.widget.MaterialButton;

public class CalibrationCard extends SettingsCard{

    /**
     * May be null, so the click handler checks it before calling onCalibrate.
     */
    public CalibrationCallback calibrationCallback;

    public MaterialButton calibrationButton;
    public LinearLayout modesContainer;

    /**
     * The handler compares the clicked view with calibrationButton by identity, so any other view
     * given this listener does nothing.
     */
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == calibrationButton && calibrationCallback != null) {
                calibrationCallback.onCalibrate();
            }
        }
    };

    // view creation

    public CalibrationCard(Context context) {
        super(context);
    }

    public CalibrationCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    // logics

    public void showActivityModes() {
        // This needs inflateCard to have run first, because modesContainer is only assigned in
        // bindViews. The five gesture views are looked up in the card's own view tree, and each
        // gets a fixed label and an icon set without animation.
        modesContainer.setVisibility(View.VISIBLE);
        ButtonGestureView topButtonGestureView = (ButtonGestureView)findViewById(R.id.btn_ges_top_button);
        ButtonGestureView dayDateBgestureView = (ButtonGestureView)findViewById(R.id.btn_ges_day_date);
        ButtonGestureView alarmGestureView = (ButtonGestureView)findViewById(R.id.btn_ges_alarm);
        ButtonGestureView secondTimeZoneGestureView = (ButtonGestureView)findViewById(R.id.btn_ges_second_tz);
        ButtonGestureView lastAlertGestureView = (ButtonGestureView)findViewById(R.id.btn_ges_last_alert);
        topButtonGestureView.setGestureName(R.string.activity_modes_switch);
        topButtonGestureView.setGestureIconWithoutAnim(R.drawable.ic_activity_modes_switch_modes);
        dayDateBgestureView.setGestureName(R.string.activity_modes_day_date);
        dayDateBgestureView.setGestureIconWithoutAnim(R.drawable.ic_activity_modes_daydate);
        alarmGestureView.setGestureName(R.string.activity_modes_alarm);
        alarmGestureView.setGestureIconWithoutAnim(R.drawable.ic_activity_modes_alarm);
        secondTimeZoneGestureView.setGestureName(R.string.activity_modes_timezone);
        secondTimeZoneGestureView.setGestureIconWithoutAnim(R.drawable.ic_activity_modes_second_timezone);
        lastAlertGestureView.setGestureName(R.string.activity_modes_last_alert);
        lastAlertGestureView.setGestureIconWithoutAnim(R.drawable.ic_activity_modes_last_alert);
    }

    public void setCalibrationCallback(CalibrationCallback calibrationCallback) {
        this.calibrationCallback = calibrationCallback;
    }

    public void setJumpButtonText(int labelResId) {
        calibrationButton.setText(labelResId);
    }

    public void setSyncingState(boolean isSyncing) {
        // The button is disabled while a sync runs, so calibration cannot start during a sync.
        calibrationButton.setEnabled(!isSyncing);
    }


    // overridden

    @Override
    public View createContentView(ViewGroup parent) {
        // attachToRoot is false because SettingsCard.inflateCard adds the returned view to
        // customContainer itself.
        return LayoutInflater.from(getContext()).inflate(R.layout.card_calibration, parent, false);
    }

    @Override
    public void bindViews() {
        // The title is set here because base views such as titleView are bound before bindViews is
        // called.
        setTitle(R.string.phase_calibration);

        calibrationButton = (MaterialButton)findViewById(R.id.calibration_bt);
        modesContainer = (LinearLayout)findViewById(R.id.layout_activity_modes);

        calibrationButton.setOnClickListener(clickListener);
    }

    /**
     * Implemented by the card's owner, which is told when the calibration button is tapped.
     */
    public static interface CalibrationCallback {
        void onCalibrate();
    }
}
