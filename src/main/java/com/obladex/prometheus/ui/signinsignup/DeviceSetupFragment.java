/*
 * Runs the device-link step of sign-up. The device type comes from the arguments Bundle. Tapping
 * the link text checks BLE and OS support (or a saved "sync anyway" choice), the network and the
 * communicator's session phase. It then either asks the system to enable Bluetooth or starts a
 * session on the LinkCommunicator owned by the host DeviceSetupActivity. Public methods let other
 * code update the title, the link text and the update progress, reset the screen for a retry, and
 * start or stop a message that a main-looper Handler changes every 4 seconds. Dialog clicks return
 * through onClick, keyed by builder tag.
 */
package com.obladex.prometheus.ui.signinsignup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ble.LinkCommunicator;
import com.obladex.prometheus.ble.dsn.DSNRandomMessageHelper;
import com.obladex.prometheus.common.enums.DeviceType;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.DialogUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.common.utils.TestConfigManager;
import com.obladex.prometheus.common.utils.ToastUtils;
import com.obladex.prometheus.common.widget.ShineDialogBuilder;
import com.obladex.prometheus.common.wrapper.AlertDialogWrapper;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.service.VersionCheckService;
import com.obladex.prometheus.ui.BaseFragmentActivity;

public class DeviceSetupFragment extends RegistrationFragment implements ShineDialogBuilder.OnClickOnShineDialog {
	public static final String TAG = "DeviceSetupFragment";
	public static final String EXTRA_DEVICE_TYPE = "com.obladex.prometheus.extra.deviceType";

	/**
	 * Builder tags that onClick uses to tell the incompatible dialog from the debug color dialog.
	 */
	private static final int INCOMPATIBLE_DIALOG = 1;
	private static final int DEBUG_SELECT_DEVICE_COLOR_DIALOG = 2;

	private TextView linkView;
	private ProgressBar progressBar;
	private TextView linkLogView;
	private View headerDividerView;
	private ProgressBar icsProgressBar;

	private TextView dsnMessageView;

	/**
	 * Passed to startSession on every link attempt.
	 */
	private boolean isEnableOTA = true;

	private TextView linkTitleTv;
	private AlertDialogWrapper alertDialog;
	private TextView linkMessageView;

	/**
	 * Request code matched in onActivityResult; it shares the value 1 with INCOMPATIBLE_DIALOG,
	 * but the two are compared in separate places.
	 */
	private static final int REQUEST_ENABLE_BT = 1;
	
	/**
	 * The type goes into arguments so that onCreate can read it back whenever the fragment is
	 * created.
	 */
	public static DeviceSetupFragment newInstance(int deviceType) {
		DeviceSetupFragment fragment = new DeviceSetupFragment();
		Bundle args = new Bundle();
		args.putInt(EXTRA_DEVICE_TYPE, deviceType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when absent, which makes buildRemindMessage use its default wording.
        currentType = getArguments().getInt(EXTRA_DEVICE_TYPE, 0);
        UserEventManager.sharedInstance().logEvent("m_evlaria_signup_link_device");
    }



	/**
	 * Delay in milliseconds between two random messages.
	 */
	protected final int UPDATE_DSN_TEXT_INTERVAL = 4000;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the self-posting runnable when the view is torn down.
		stopRandomizingDSNMessage();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View containerView = inflater.inflate(R.layout.fragment_device_setup,
				null, false);

		linkLogView = (TextView) containerView.findViewById(R.id.link_log);
		linkLogView.setMovementMethod(new ScrollingMovementMethod());

		linkView = (TextView) containerView.findViewById(R.id.tap_to_link_tv);
		progressBar = (ProgressBar) containerView
				.findViewById(R.id.sign_in_progress_bar);
		headerDividerView = containerView.findViewById(R.id.header_divider);
		linkTitleTv = (TextView) containerView
				.findViewById(R.id.device_setup_title_tv);
		icsProgressBar = (ProgressBar) containerView
				.findViewById(R.id.update_progress_bar);
		// The link progress bar starts at 0 out of 100.
		progressBar.setMax(100);
		progressBar.setProgress(0);
		linkMessageView = (TextView) containerView
				.findViewById(R.id.link_message_tv);
		// currentType is already set because onCreate runs before onCreateView.
		linkMessageView.setText(buildRemindMessage());

		dsnMessageView = (TextView) containerView
				.findViewById(R.id.dsn_message_tv);
		linkView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Linking goes ahead if the device and OS support BLE, or if the user once picked
				// "sync anyway" in the incompatible dialog, which saves this preference.
				if (VersionCheckService
						.hasBTLEAndOSSupport(getActivity())
						|| SharedPreferencesUtils.sharedInstance()
								.getBoolean(
										"shared_ref",
										"pref_sync_anyway",
										false)) {
					performLink();
				} else {
					showIncompatibleDialog();
				}
			}
		});

		// INVISIBLE hides the log but keeps its layout space.
		setUpDebugModeViews();

		return containerView;
	}

	public void performLink() {
		// Nothing happens unless the network check passes. After that, only the session phases 0,
		// 45, 46 and 49 allow a new attempt; any other phase shows the "connecting" toast.
		if (PrometheusUtils.networkCheckForSyncing(getActivity())) {
			int currentSessionPhase = getLinkShineCommunicator()
					.getActiveSessionPhase();
			MLog.d(TAG, "current session phase is " + currentSessionPhase);
			if (currentSessionPhase == 0 || currentSessionPhase == 45
					|| currentSessionPhase == 46 || currentSessionPhase == 49) {
				// When Bluetooth is off, the system enable prompt opens. Its result only shows a
				// toast in onActivityResult, so the user has to tap again to link.
				if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) { //蓝牙未开启
					Intent enableIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
				} else {
					// Locks the back button and the link text, and shows progress before the
					// session starts.
					enabledBackBtn(false);
					linkView.setText(R.string.linking);
					linkView.setEnabled(false);
					headerDividerView.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					/* If support OTA update */
					icsProgressBar.setProgress(0);
					icsProgressBar.setVisibility(View.GONE);

					// The device type is set on DeviceManager before the session starts; the local
					// copy shadows the field.
					DeviceManager.getInstance().setCurrentDeviceType(currentType);
					int currentType = this.currentType;
					// The required device type is set only if startSession reports success.
					if (getLinkShineCommunicator().startSession(isEnableOTA)) {
						getLinkShineCommunicator().getActiveSession()
								.setRequiredDeviceType(currentType);
					}
					// The random message stops and the screen stays on for the whole link.
					stopRandomizingDSNMessage();
					keepScreenOn();
				}
			} else {
				ToastUtils.showToast(getActivity(), R.string.toast_connecting_device);
			}
		}
	}

	protected void keepScreenOn() {
		BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
		activity.keepScreenOn();
	}
	
	protected void allowAutoLockWhileScreenOn() {
		BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
		activity.allowAutoLockWhileScreenOn();
	}
	
	private int currentType = 0;

	/**
	 * Bound to the main looper, so the runnable updates views on the UI thread.
	 */
	private Handler dsnHandler = new Handler(Looper.getMainLooper());

	private void setUpDebugModeViews() {
		linkLogView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the Bluetooth request is handled here; super gets every result.
		switch (requestCode) {
		case REQUEST_ENABLE_BT:
			if (resultCode == Activity.RESULT_OK) {
				ToastUtils.showToast(getActivity(), R.string.toast_bluetooth_has_turn_on);
			} else {
				// User did not enable Bluetooth or an error occurred
				ToastUtils.showToast(getActivity(), R.string.toast_problem_on_bt);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void setTextForTitleTv(String text) {
		linkTitleTv.setText(text);
	}

	public void setTextForLinkView(String text) {
		linkView.setText(text);
	}

	/**
	 * Puts the link text back in a tappable state for a retry and hides the link progress bar.
	 */
	public void refreshViewToLinkAgain() {
		linkView.setText(R.string.tap_to_try_again);
		linkView.setEnabled(true);
		headerDividerView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		stopRandomizingDSNMessage();
	}

	/**
	 * Reposts itself every UPDATE_DSN_TEXT_INTERVAL while the view exists, and removes pending
	 * posts once it is null.
	 */
	final Runnable randomizeDSNMessageRunnable = new Runnable() {
		public void run() {
			if (dsnMessageView != null) {
				dsnMessageView.setText(DSNRandomMessageHelper
						.getRandomMessage());
				dsnHandler.postDelayed(randomizeDSNMessageRunnable,
						UPDATE_DSN_TEXT_INTERVAL);
			} else {
				dsnHandler.removeCallbacks(randomizeDSNMessageRunnable);
			}
		}
	};

	/**
	 * The first message shows at once, the runnable first runs 100 ms later, and then runs every
	 * 4000 ms.
	 */
	public void startRandomizingDSNMessage() {
		dsnMessageView.setVisibility(View.VISIBLE);
		dsnMessageView.setText(DSNRandomMessageHelper.getRandomMessage());
		linkMessageView.setText(R.string.dsn_warning);
		dsnHandler.postDelayed(randomizeDSNMessageRunnable, 100);
	}

	/**
	 * removeCallbacks drops every pending post of the runnable and ends the loop; the reminder
	 * text comes back.
	 */
	public void stopRandomizingDSNMessage() {
		dsnMessageView.setVisibility(View.GONE);
		linkMessageView.setText(buildRemindMessage());
		dsnHandler.removeCallbacks(randomizeDSNMessageRunnable);
	}

	/**
	 * 
	 * @param progress
	 *            between 0 and 1
	 */
	public void setProgress(final float progress) {

		// Example: 0.37 shows the bar, sets the link text to "updating" and the bar to 37. 0 hides
		// the bar. 1.0 hides it, sets "linking" and the bar to 100. The cast truncates, so 0.999
		// gives 99.
		if (icsProgressBar != null) {
			if (progress == 0) {
				icsProgressBar.setVisibility(View.GONE);
			} else if (progress >= 1) {
				icsProgressBar.setVisibility(View.GONE);
				linkView.setText(R.string.linking);
			} else {
				icsProgressBar.setVisibility(View.VISIBLE);
				icsProgressBar.setEnabled(true);
				linkView.setText(R.string.updating);
			}
			icsProgressBar.setProgress((int) (progress * 100));
		}
	}

	private LinkCommunicator getLinkShineCommunicator() {
		// The cast requires a DeviceSetupActivity host.
		DeviceSetupActivity activity = (DeviceSetupActivity) getActivity();
		return activity.getLinkService();
	}

	public void setDebugLog(String log) {
		if (linkLogView != null) {
		}
	}
	
	@Override
	public void onClick(TextView view, int viewIndex, int builderTag) {
		// In the incompatible dialog, index 1 is "sync anyway" (titles: cancel, sync anyway).
		// Saving it makes later taps skip the dialog and link directly.
		alertDialog.dismiss();
		if (builderTag == INCOMPATIBLE_DIALOG) {
			if (viewIndex == 1) {
				SharedPreferencesUtils.sharedInstance().saveBoolean(
						"shared_ref",
						"pref_sync_anyway", true);
				performLink();
			}
		} else if (builderTag == DEBUG_SELECT_DEVICE_COLOR_DIALOG) {
			setColorCategory(viewIndex);
		}
	}

	private void showIncompatibleDialog() {
		// The shared alertDialog field allows one dialog at a time. Because the dialog cannot be
		// cancelled, the user has to press a button.
		if (alertDialog == null || !alertDialog.isShowing()) {
			if(DialogUtils.shouldShowAlert(getActivity())){
				String[] titles = { getString(R.string.alert_cancel),
						getString(R.string.sync_anyway), };
				String msg = DeviceType
						.getContentAccordingToSpecificDeviceType(getActivity()
								.getString(R.string.alert_uncompatible),
								DeviceManager.getInstance().getCurrentDeviceType());
				alertDialog = new ShineDialogBuilder(getActivity(), titles)
						.setTitle(R.string.alert_title_device_unspported)
						.setMessage(msg).setDelegate(this).setTag(INCOMPATIBLE_DIALOG)
						.createWrapper();
				alertDialog.setCancelable(false);
				alertDialog.show();
			}
		}
	}
	

	/**
	 * Type 1 and type 6 each get one device name in the placeholder; any other type gets the
	 * combined name.
	 */
	private Spannable buildRemindMessage() {
		String[] placehold;
		switch (currentType) {
		case 1:
			placehold = new String[] { "Shine" };
			break;
		case 6:
			placehold = new String[] { "Flash" };
			break;
		default:
			placehold = new String[] { "Shine/Flash" };
			break;
		}
		return PrometheusUtils.buildTextSpans(
				getString(R.string.sign_up_link_shine_remind),
				placehold, null);
	}

	/**
	 * The button order must match the index switch in setColorCategory; for types other than 1 and
	 * 6 the title array stays null.
	 */
	private void showSelectDeviceColorDialog() {
		if (alertDialog == null || !alertDialog.isShowing()) {
			if (DialogUtils.shouldShowAlert(getActivity())) {
				String[] buttonTitles = null;
				if (currentType == 6) {
					buttonTitles = new String[] { "Black", "Green",
							"LightBlue", "Pink", "Red", "Teal", "White",
							"Default", "Cancel", };
				} else if (currentType == 1) {
					buttonTitles = new String[] { "Gray", "Black", "Champagne",
							"Coral", "Red", "Seaglass", "Storm", "Topaz",
							"Wine", "Default", "Speedo", "Cancel" };
				}
				ShineDialogBuilder builder = new ShineDialogBuilder(
						getActivity(), 1, buttonTitles);
				builder.setTitle("Simulated Device")
						.setMessage("Which color you want to simulated")
						.setDelegate(this)
						.setTag(DEBUG_SELECT_DEVICE_COLOR_DIALOG);
				alertDialog = builder.createWrapper();
				alertDialog.show();
			}
		}
	}

	/**
	 * Maps the pressed button index to a test color category. The last button ("Cancel") falls to
	 * default and returns before any session starts. "Default" uses the same value as index 0
	 * (type 6: index 7; type 1: index 9). For any type other than 1 or 6, no category is set, but
	 * the test session still starts.
	 */
	private void setColorCategory(int viewIndex) {
		if (currentType == 6) {
			switch (viewIndex) {
			case 0:
				TestConfigManager
						.setDeviceColorCategory(65);
				break;
			case 1:
				TestConfigManager
						.setDeviceColorCategory(70);
				break;
			case 2:
				TestConfigManager
						.setDeviceColorCategory(71);
				break;
			case 3:
				TestConfigManager
						.setDeviceColorCategory(69);
				break;
			case 4:
				TestConfigManager
						.setDeviceColorCategory(67);
				break;
			case 5:
				TestConfigManager
						.setDeviceColorCategory(68);
				break;
			case 6:
				TestConfigManager
						.setDeviceColorCategory(66);
				break;
			case 7:
				TestConfigManager
						.setDeviceColorCategory(65);
				break;
			default:
				return;
			}
		} else if (currentType == 1) {
			switch (viewIndex) {
			case 0:
				TestConfigManager
						.setDeviceColorCategory(65);
				break;
			case 1:
				TestConfigManager
						.setDeviceColorCategory(66);
				break;
			case 2:
				TestConfigManager
						.setDeviceColorCategory(72);
				break;
			case 3:
				TestConfigManager
						.setDeviceColorCategory(75);
				break;
			case 4:
				TestConfigManager
						.setDeviceColorCategory(70);
				break;
			case 5:
				TestConfigManager
						.setDeviceColorCategory(76);
				break;
			case 6:
				TestConfigManager
						.setDeviceColorCategory(74);
				break;
			case 7:
				TestConfigManager
						.setDeviceColorCategory(71);
				break;
			case 8:
				TestConfigManager
						.setDeviceColorCategory(77);
				break;
			case 9:
				TestConfigManager
						.setDeviceColorCategory(65);
				break;
			case 10:
				TestConfigManager
						.setDeviceColorCategory(83);
				break;
			default:
				return;
			}
		}
		// Starts the test-mode session after the category has been set.
		getLinkShineCommunicator().startSessionInTestMode();
	}
}
