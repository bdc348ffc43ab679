/*
 * Shows a phone-to-device sync as a phone icon, a spinner, an animated dot bar and a device icon,
 * and switches among three looks through setState. Syncing shows the branded phone with running
 * dots, all at full opacity. BLE resetting shows the plain phone with the spinner and dims the
 * dots and device. Idle stops the dots and dims all three parts.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obladex.prometheus.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SyncingDemoView extends FrameLayout {

    public static final int STATE_SYNCING = 0;
    public static final int STATE_BLE_RESETTING = 1;
    public static final int STATE_IDLE = 2;

    /**
     * Source-only retention, so the annotation serves tooling and is dropped from the compiled
     * class.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    public ImageView mPhone;
    public ProgressBar mRefreshing;
    public DotProgressBar mSyncingProgress;
    public ImageView mDevice;

    /**
     * Both shorter constructors chain to the three-argument one, so init runs exactly once per
     * instance.
     */
    public SyncingDemoView(Context context) {
        this(context, null);
    }

    public SyncingDemoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SyncingDemoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_syncing_demo, this, true);
        mPhone = (ImageView) findViewById(R.id.iv_phone);
        mRefreshing = (ProgressBar) findViewById(R.id.p_bar);
        mSyncingProgress = (DotProgressBar) findViewById(R.id.dot_progress);
        mDevice = (ImageView) findViewById(R.id.iv_tsg_device);
    }

    public void setState(@State int state) {
        // A value other than the three constants changes nothing.
        switch (state) {
            case STATE_SYNCING:
                switchToSyncingState();
                break;
            case STATE_BLE_RESETTING:
                switchToBleResettingState();
                break;
            // STATE_IDLE uses the trouble look, with every part at half opacity.
            case STATE_IDLE:
                switchToSyncingTroubleState();
                break;
        }
    }

    private void switchToSyncingState() {
        mPhone.setImageResource(R.drawable.ic_tsg_phone_with_logo);
        mRefreshing.setVisibility(GONE);
        // Each state sets the alpha of all three parts, so switching from any other state fully
        // resets the look.
        mSyncingProgress.startProgress();

        mPhone.setAlpha(1.0f);
        mSyncingProgress.setAlpha(1.0f);
        mDevice.setAlpha(1.0f);
    }

    private void switchToBleResettingState() {
        mPhone.setImageResource(R.drawable.ic_tsg_phone);
        mRefreshing.setVisibility(VISIBLE);
        // The dots are stopped here and in the idle look, so they run only in STATE_SYNCING.
        mSyncingProgress.stopProgress();

        mPhone.setAlpha(1.0f);
        mSyncingProgress.setAlpha(0.5f);
        mDevice.setAlpha(0.5f);
    }

    private void switchToSyncingTroubleState() {
        mPhone.setImageResource(R.drawable.ic_tsg_phone_with_logo);
        mRefreshing.setVisibility(GONE);
        mSyncingProgress.stopProgress();

        mPhone.setAlpha(0.5f);
        mSyncingProgress.setAlpha(0.5f);
        mDevice.setAlpha(0.5f);
    }
}
