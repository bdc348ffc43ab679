/*
 * Shows a battery precaution notice with one confirm button. Back presses are ignored, so the
 * button, which sets RESULT_OK and finishes, is the way out offered on screen.
 */
package com.obladex.prometheus.ui.device;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.MaterialButton;
import com.obladex.prometheus.ui.BaseActionBarActivity;

public class BatteryPreCautionActivity extends BaseActionBarActivity {

    public MaterialButton precautionButton;

    /**
     * Must run after setContentView, since the button is looked up in the inflated layout.
     */
    public final void setupViews(){
        precautionButton = (MaterialButton) findViewById(R.id.battery_precaution_button);
        precautionButton.setOnClickListener(confirmClickListener);
    }

    /**
     * super is not called, so back does not finish the activity.
     */
    @Override
    public void onBackPressed(){
        //do nothing
    }

    public View.OnClickListener confirmClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            setResult(RESULT_OK);
            finish();
        }
    };

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested only below API level 26.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_battery_precaution);
        setupViews();
    }
}
