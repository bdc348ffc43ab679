/*
 * Shows a static introduction layout under the shared action-bar base activity, with no logic
 * beyond setting its content.
 */
package com.obladex.prometheus.ui;

import android.os.Bundle;

import com.obladex.prometheus.R;

public class RayIntroActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_app_introduction);
    }
}
