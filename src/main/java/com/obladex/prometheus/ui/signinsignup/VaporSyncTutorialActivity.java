/*
 * Shows the Vapor sync tutorial layout, whose cancel button closes the screen without setting a
 * result.
 */
package com.obladex.prometheus.ui.signinsignup;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ui.BaseFragmentActivity;

public class VaporSyncTutorialActivity extends BaseFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vapor_sync_tutorial);
		((Button)findViewById(R.id.cancel_bt)).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// No setResult call, so a caller that started this screen for a result receives
				// RESULT_CANCELED.
				finish();
			}
		});
	}

	
}
