/*
 * Lets the user pick an app to add notifications for on one device and returns its package name as
 * the activity result. onCreate reads the device serial number, fills the battery reminder text
 * and starts LoadAppsTask on the thread pool. The task refreshes the installed-app data, fetches
 * the apps not yet added for the device, and hands them to showApps on the main thread. Each row
 * carries its AppItem as a tag, which the shared click listener reads to finish with that app.
 */
package com.obladex.prometheus.ui.device.appnotifications;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.obladex.prometheus.R;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.service.appnotifications.AppNotificationsManager;
import com.obladex.prometheus.ui.BaseActionBarActivity;

import java.util.List;

public class SelectAppActivity extends BaseActionBarActivity {
	private String deviceSerialNumber;
	private LoadAppsTask loadTask;
	/**
	 * Set in onDestroy so a task that completes after the screen is gone does not touch its views.
	 */
	private boolean destroyed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_app);

		// toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		deviceSerialNumber = getIntent().getStringExtra("device_serial_number");
		if (TextUtils.isEmpty(deviceSerialNumber)) {
			throw new IllegalArgumentException(
					"Please specify a valid serial number of device  to select app for");
		}

		int remainPer = DeviceManager.getInstance().createDevice(deviceSerialNumber).getNotificationConfig().getAppNotificationBatteryReminder();
		TextView info = (TextView)findViewById(R.id.battery_reminder);
		// setText(int) takes a string resource ID, so the reminder value is used as one.
		info.setText(remainPer);

		// load task
		loadTask = new LoadAppsTask();
		loadTask.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
		// cancel(true) may interrupt the background work; the destroyed flag covers a result that
		// still arrives.
		loadTask.cancel(true);
	}

	private void showApps(List<AppNotificationsManager.AppItem> apps) {
		ViewGroup appsContainer = (ViewGroup) findViewById(R.id.apps_container);
		LayoutInflater inflater = getLayoutInflater();
		for (AppNotificationsManager.AppItem app : apps) {
			View item = inflater.inflate(R.layout.item_app, appsContainer, false);
			TextView name = (TextView) item.findViewById(R.id.name);
			ImageView icon = (ImageView) item.findViewById(R.id.icon);

			name.setText(app.appName);
			if (app.icon != null) {
				icon.setImageDrawable(app.icon);
			}

			appsContainer.addView(item);
			// Passing the container as root attaches the divider directly after each item.
			inflater.inflate(R.layout.line_divider, appsContainer);
			item.setTag(app);
			item.setOnClickListener(appClickListener);
		}
	}

	private void finishWithApp(AppNotificationsManager.AppItem app) {
		Intent data = new Intent();
		// Read back by callers through getSelectedApp, which returns null if the extra is absent.
		data.putExtra(EXTRA_SELECTED_APP, app.packageName);
		setResult(RESULT_OK, data);
		ActivityCompat.finishAfterTransition(this);
	}

	private View.OnClickListener appClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			AppNotificationsManager.AppItem app = (AppNotificationsManager.AppItem) view.getTag();
			finishWithApp(app);
		}
	};

	private class LoadAppsTask extends AsyncTask<Void, Void, List<AppNotificationsManager.AppItem>> {
		@Override
		protected List<AppNotificationsManager.AppItem> doInBackground(Void... params) {
			// A failure while refreshing installed apps is ignored, and the remaining apps are
			// still read from what the manager holds.
			try {
				AppNotificationsManager.getInstance().getInstalledAppExt(getApplicationContext());
			} catch (Exception e) {
			}
			return AppNotificationsManager.getInstance().getRemainingApps(deviceSerialNumber);
		}

		@Override
		protected void onPostExecute(List<AppNotificationsManager.AppItem> apps) {
			super.onPostExecute(apps);
			if (destroyed) {
				return;
			}
			showApps(apps);
		}
	}

	public static void start(Activity activity, String deviceSerialNumber, int requestCode) {
		Intent intent = new Intent(activity, SelectAppActivity.class);
		intent.putExtra("device_serial_number", deviceSerialNumber);
		activity.startActivityForResult(intent, requestCode);
	}

	public static String getSelectedApp(Intent data) {
		return data.getStringExtra(EXTRA_SELECTED_APP);
	}

	private final static String EXTRA_SELECTED_APP = "selected_app";
}
