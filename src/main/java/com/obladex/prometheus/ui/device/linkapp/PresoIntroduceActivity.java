/*
 * Full-screen introduction to the preso mode, which ChooseModeActivity starts after mode 3 is
 * saved; it can only be left through its continue button, which sets RESULT_OK and finishes.
 */
package com.obladex.prometheus.ui.device.linkapp;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.MaterialButton;
import com.obladex.prometheus.ui.BaseActionBarActivity;

public class PresoIntroduceActivity extends BaseActionBarActivity {
    public MaterialButton continueButton;
    public View.OnClickListener finishListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setResult(RESULT_OK);
            finish();
        }
    };

    // Activity life-cycle

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is locked only below Android O (API 26); the lint warning about locked
        // orientation is suppressed for this call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_preso_introduce);
        // Must follow setContentView, since findViewById needs the inflated layout before the
        // listener can be attached.
        bindViews();
    }

    @Override
    public void onBackPressed() {
        // do nothing, the button has to be pressed to finish this activity
    }

    public final void bindViews() {
        continueButton = (MaterialButton) findViewById(R.id.preso_intro_button);
        continueButton.setOnClickListener(finishListener);
    }
}
