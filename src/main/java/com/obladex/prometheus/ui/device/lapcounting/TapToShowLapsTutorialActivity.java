/*
 * Explains the tap-to-show-laps gesture for a specific device. The launch method puts the device
 * name's string resource id into the intent, and onCreate reads it back to fill the title and the
 * second step's description. It fails fast when no resource id was passed.
 */
package com.obladex.prometheus.ui.device.lapcounting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ui.BaseActionBarActivity;

import java.security.InvalidParameterException;

public class TapToShowLapsTutorialActivity extends BaseActionBarActivity {
    private static final String EXTRA_DEVICE_TEXT = "EXTRA_DEVICE_TEXT";

    public static void launch(Context context, int deviceNameRes) {
        Intent intent = new Intent(context, TapToShowLapsTutorialActivity.class);
        intent.putExtra(EXTRA_DEVICE_TEXT, deviceNameRes);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tap_to_show_laps);
        int deviceNameRes = getIntent().getIntExtra(EXTRA_DEVICE_TEXT, 0);
        // 0 is the default when the extra is missing and is never a valid resource id, so the
        // screen throws instead of showing text without a device name.
        if (deviceNameRes == 0) {
            throw new InvalidParameterException("Please specify the device text!");
        }
        String device = getString(deviceNameRes);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView titleText = (TextView) findViewById(R.id.title);
        TextView descriptionText = (TextView) findViewById(R.id.step2_description);
        titleText.setText(getString(R.string.tap_to_show_laps_title, device));
        descriptionText.setText(getString(R.string.tap_to_show_laps_step2_desc, device));
    }
}
