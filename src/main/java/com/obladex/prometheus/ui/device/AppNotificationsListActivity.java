/*
 * Shows the app notifications configured for one device and lets the user add, edit, delete, mute
 * and unmute them. The device is named by a serial number passed in the launch intent. onCreate
 * loads that device's NotificationConfig and wires the add button, which checks for a free color
 * and notification-listener access before opening the app picker. The picked package returns
 * through onActivityResult and goes on to an indicator editor or the simple add screen. onResume
 * rebuilds the rows from AppNotificationsManager and requests permissions on the first resume
 * only. onRequestPermissionsResult then builds a dialog naming the permissions still missing.
 */
package com.obladex.prometheus.ui.device;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.app.PrometheusNotificationListenerService;
import com.obladex.prometheus.app.PrometheusService;
import com.obladex.prometheus.common.imageloader.ImageLoader;
import com.obladex.prometheus.common.utils.ViewUtils;
import com.obladex.prometheus.common.widget.CircleView;
import com.obladex.prometheus.common.widget.LetterTileDrawable;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.device.config.appnotification.NotificationConfig;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.service.appnotifications.AppNotification;
import com.obladex.prometheus.service.appnotifications.AppNotificationsManager;
import com.obladex.prometheus.service.appnotifications.Contact;
import com.obladex.prometheus.ui.BaseActionBarActivity;
import com.obladex.prometheus.ui.device.appnotifications.AppNotificationDetailsActivity;
import com.obladex.prometheus.ui.device.appnotifications.SelectAppActivity;
import com.obladex.prometheus.ui.device.appnotifications.contact.SelectContactIndicatorActivity;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import unnamed.AnalyticsTracker;
import unnamed.BaseDialog;
import unnamed.DeviceModelChecks;
import unnamed.DialogHelper;
import unnamed.PermissionUtil;
import unnamed.RemoteLogger;
import unnamed.VideoSourceFactory;

public class AppNotificationsListActivity extends BaseActionBarActivity {

	/**
	 * Singleton set in onCreate; every read and write of the list, mute state and contacts goes
	 * through it.
	 */
	public AppNotificationsManager appNotificationManager;

	/**
	 * Read from the "device_serial_number" extra; onCreate throws when it is null or empty, so
	 * later methods can rely on a non-empty value.
	 */
	public String deviceSerialNumber;
	public View addButton;

	/**
	 * Created in onCreateOptionsMenu and matched by identity in onOptionsItemSelected; exactly one
	 * of the two is visible, mirroring the manager's muted flag.
	 */
	public MenuItem muteAllItem, unmuteItem;
	public NotificationConfig deviceSettings;
	/**
	 * Holds one inflated row per listed notification; only populateNotificationList fills it.
	 */
	public LinearLayout addedContainer;
	/**
	 * Instance flag, so the permission request in onResume runs once per activity instance and
	 * runs again after the activity is recreated.
	 */
	public boolean startupSyncDone = false;

    /**
     * The extra key here must match the one onCreate reads, or onCreate throws.
     */
    public static Intent createIntent(Context context, String deviceSerialNumber){
        Intent intent = new Intent(context, AppNotificationsListActivity.class);
        intent.putExtra("device_serial_number", deviceSerialNumber);
        return intent;
    }

	/**
	 * Reads the AppNotification that populateNotificationList stored as the row tag; only unmuted
	 * rows get this listener, so the tag is set whenever it fires.
	 */
	public OnClickListener itemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			AppNotification noti = (AppNotification) v.getTag();
			onNotificationClicked(noti);
		}
	};

    /**
     * Because && binds tighter than ||, the details screen opens for every device that is neither
     * W0W1 nor M0W, and for "calls" or "texts" on any device. Example: a W0W1 device with package
     * "com.example.chat" gets the indicator menu, while the same device with "calls" opens
     * details.
     */
    public void onNotificationClicked(AppNotification noti) {
        String packageName = noti.packageName;
		if (!DeviceModelChecks.isW0W1(deviceSerialNumber) &&
				!DeviceModelChecks.isM0W(deviceSerialNumber) ||
                packageName.equals("calls")
		        || packageName.equals("texts")) {
            AppNotificationDetailsActivity.start(this, deviceSerialNumber, noti);
        } else {
			// The Contact stands in for the app: its name holds the package and its contactId
			// holds the notification's color value, which the indicator editor then edits.
			String simpleEditorClass = DeviceManager.getInstance().createDevice(deviceSerialNumber)
					.getNotificationConfig().getContactIndicatorEditor();
            Contact contact = new Contact();
            contact.name = packageName;
            contact.contactId = noti.color;
            showNotificationMenu(contact, simpleEditorClass, packageName);
        }
    }

    /**
     * True only for the calls or texts entries, and only when the device config supports contact
     * filtering; populateNotificationList uses this to pick the contact-photo layout.
     */
    public final boolean isContactNotification(AppNotification notification) {
        return AppNotificationsManager.isCallsOrTexts(notification.packageName) && deviceSettings.supportContactFilter();
    }

    /**
     * Builds a dialog with a change-indicator entry plus Cancel and Delete items.
     */
    public final void showNotificationMenu(final Contact contact, final String editorClass, final String packageName) {
        final BaseDialog dlg = new BaseDialog(getContext());
        dlg.setTitle(getString(R.string.app_filter, appNotificationManager.getAppName(this, packageName)));

        dlg.prepare();
        LayoutInflater inflater = getLayoutInflater();
        View menu = inflater.inflate(R.layout.contact_menu, null);
        // Only the indicator can be changed from this menu; the change-contact entry is hidden.
        menu.findViewById(R.id.change_contact).setVisibility(View.GONE);
        menu.findViewById(R.id.change_indicator).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // The dialog is dismissed before the editor starts; the editor is started with
                // REQUEST_CODE_CHANGE_CONTACT_INDICATOR.
                SelectContactIndicatorActivity.start(AppNotificationsListActivity.this, editorClass, contact,
                        deviceSerialNumber, packageName, REQUEST_CODE_CHANGE_CONTACT_INDICATOR);
            }
        });
        dlg.setView(menu);
        dlg.setItems(new String[]{getString(android.R.string.cancel), getString(R.string.delete)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 1 is Delete and index 0 is Cancel, which does nothing here. After
                        // removal the list is rebuilt at once so the deleted row disappears.
                        if (which == 1) {
                            AppNotificationsManager.getInstance().removeAppNotification(deviceSerialNumber, packageName);
                            populateNotificationList();
                        }
                    }
                });
        dlg.show();
    }

	/**
	 * Request codes tell apart the results of the screens this activity starts, so they must stay
	 * distinct; onActivityResult acts only on REQUEST_CODE_SELECT_APP.
	 */
	static final int REQUEST_CODE_CHANGE_CONTACT_INDICATOR = 0;

	private static final int REQUEST_CODE_SELECT_APP = 1;
    private static final int REQUEST_CODE_ADD_SIMPLE_NOTIFICATION = 2;
    private static final int REQUEST_CODE_ADD_CONTACT = 3;

	public final void launchSelectAppScreen() {
		SelectAppActivity.start(this, deviceSerialNumber, REQUEST_CODE_SELECT_APP);
	}

	/**
	 * Clears and rebuilds every row from the manager. It is called on each resume, after a delete
	 * and after a mute change. Each row's look depends on three things: contact notification or
	 * not, device model, and muted state.
	 */
	public final void populateNotificationList() {
		List<AppNotification> notifications = appNotificationManager.getAddedNotifications(deviceSerialNumber);
		boolean muted = appNotificationManager.isMuted(deviceSerialNumber);
		// Without clearing first, each rebuild would append duplicate rows.
		addedContainer.removeAllViews();
		LayoutInflater inflater = getLayoutInflater();
		for (AppNotification notification : notifications) {
			String appName = appNotificationManager.getAppName(this, notification.packageName);
			// An entry whose app name is empty is skipped. It is removed from the manager only
			// once hasLoadedApps() is true; before that it stays stored and may show on a later
			// rebuild.
			if (StringUtils.isEmpty(appName)) {
				if (appNotificationManager.hasLoadedApps()) {
					appNotificationManager.removeAppNotification(deviceSerialNumber, notification.packageName);
				}
				continue;
			}

			View item = inflater.inflate(R.layout.item_app_notification, addedContainer, false);
			View color = item.findViewById(R.id.color);
			TextView name = (TextView) item.findViewById(R.id.name);
			TextView state = (TextView) item.findViewById(R.id.state);

			name.setText(appName);
			// Calls and texts show their contacts. Three or fewer contacts appear as photos; more
			// appear as a count. Example: 2 contacts give two photo tiles, while 5 give the
			// "contacts" string formatted with 5.
			if (isContactNotification(notification)) {
                // call or text
                item.findViewById(R.id.contact_info_container).setVisibility(View.VISIBLE);
                List<Contact> contacts = appNotificationManager.getAddedContacts(deviceSerialNumber, notification.packageName);
                int count = contacts.size();
                if (count <= 3) {
                    LinearLayout container = (LinearLayout) item.findViewById(R.id.contact_photo_container);
                    container.setVisibility(View.VISIBLE);
                    for (Contact contact : contacts) {
                        View photoView = getLayoutInflater().inflate(R.layout.item_app_noti_contact_simple_photo, container, false);
                        ImageView photoImage = (ImageView) photoView.findViewById(R.id.contact_photo);
                        photoImage.setImageResource(R.drawable.ic_avatar_default);
                        // The avatar URI is built from the contact name, with a letter tile for
                        // that name as the drawable passed alongside. The indicator circle shows
                        // the contact's contactId.
                        ImageLoader.getInstance().displayAvatar(VideoSourceFactory.createUri(contact.name).toString(),
                                photoImage, new LetterTileDrawable(getContext(), contact.name),
                                getResources().getDimensionPixelSize(R.dimen.contact_photo_size_normal));
                        CircleView indicator = (CircleView) photoView.findViewById(R.id.contact_indicator);
                        indicator.setText(String.valueOf(contact.contactId));
                        container.addView(photoView);
                    }
                } else {
                    TextView countTxt = (TextView) item.findViewById(R.id.contact_count);
                    countTxt.setText(getString(R.string.contacts, count));
                    countTxt.setVisibility(View.VISIBLE);
                }
            } else if (DeviceModelChecks.isW0W1(deviceSerialNumber) ||
					DeviceModelChecks.isM0W(deviceSerialNumber)) {
		        // general notification for W0 W1
		        item.findViewById(R.id.contact_info_container).setVisibility(View.VISIBLE);
		        LinearLayout container = (LinearLayout) item.findViewById(R.id.contact_photo_container);
		        container.setVisibility(View.VISIBLE);

		        String displayName = AppNotificationsManager.getInstance().detectNameForIndicator(notification.packageName);

		        View photoView = getLayoutInflater().inflate(R.layout.item_app_noti_contact_simple_photo, container, false);
		        ImageView photoImage = (ImageView) photoView.findViewById(R.id.contact_photo);
		        photoImage.setImageResource(R.drawable.ic_avatar_default);
		        ImageLoader.getInstance().displayAvatar("command_app_notification_type",
			            photoImage, new LetterTileDrawable(getContext(), displayName),
			            getResources().getDimensionPixelSize(R.dimen.contact_photo_size_normal));
		        CircleView indicator = (CircleView) photoView.findViewById(R.id.contact_indicator);
		        indicator.setText(String.valueOf(notification.color));
		        container.addView(photoView);
	        }

			// Muted rows get the disabled color, the muted label and a disabled view, with no tag
			// or click listener. Unmuted rows get the normal color, an enabled or disabled label,
			// and the listener.
			if (muted) {
				color.setBackgroundColor(deviceSettings.getNotificationDisabledArgbColor(notification.color));
				state.setText(R.string.muted);
				ViewUtils.setEnabled(item, false);
			} else {
				color.setBackgroundColor(deviceSettings.getNotificationArgbColor(notification.color));
				state.setText(notification.enabled ? R.string.enabled : R.string.pool_length_disabled);
				item.setTag(notification);
				item.setOnClickListener(itemClickListener);
			}
			// On these models the color strip is hidden; the color is shown by the number in the
			// indicator circle instead.
			if (DeviceModelChecks.isW0W1(deviceSerialNumber) ||
					DeviceModelChecks.isM0W(deviceSerialNumber)) {
		        color.setVisibility(View.GONE);
	        }
			addedContainer.addView(item);
		}
	}
	
	public final boolean isAppNotificationsEnabled() {
	    return appNotificationManager.isAnyAppNotificationEnabled(deviceSerialNumber);
	}

	/**
	 * Reads the secure setting "enabled_notification_listeners", a colon-separated list of
	 * flattened component names. Access counts as granted if any entry's package equals this app's
	 * package. An empty or null setting gives false, and entries that fail to parse are skipped.
	 */
	public final boolean isNotificationAccessGranted() {
        String pkgName = getPackageName();
        final String flat = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (String name : names) {
                final ComponentName cn = ComponentName.unflattenFromString(name);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
	
	/**
	 * Prompts only when some notification is enabled for the device. Without listener access it
	 * shows the enable prompt. With access but no connected listener it shows the re-enable
	 * prompt. Both dialogs offer a button to the listener settings.
	 */
	public final void showPermissionPromptIfNeeded(){
        if (isAppNotificationsEnabled()) {
            if (!isNotificationAccessGranted()) {
                final String displayName = getString(R.string.app_notifications);
                final String appName = getString(R.string.app_notifications);
                final String title = getString(R.string.dialog_enable_app_notifications_title_format,
                        displayName);
                final String message = getString(R.string.dialog_remind_enable_app_notifications_message_format,
                        displayName, appName);
                DialogHelper.show(AppNotificationsListActivity.this, title, message,
                        getString(R.string.go_to_settings), getString(R.string.not_now), new DialogHelper.DialogCallback() {
                    @Override
                    public void onConfirmed() {
                        openNotificationListenerSettings();
                    }
                });
            } else {
                if (!isNotificationServiceRunning()) {
                    final String displayName = getString(R.string.app_notifications);
                    final String appName = getString(R.string.app_notifications);
                    final String title = getString(R.string.dialog_remind_reenable_app_notifications_title_format,
                            displayName);
                    final String message = getString(R.string.dialog_remind_reenable_app_notifications_message_format,
                            displayName, appName);
                    DialogHelper.show(AppNotificationsListActivity.this, title, message,
                            getString(R.string.go_to_settings), getString(R.string.not_now), new DialogHelper.DialogCallback() {
                        @Override
                        public void onConfirmed() {
                            openNotificationListenerSettings();
                        }
                    });
                }
            }
        }
    }

	/**
	 * Reflects the listener service's static connection state, not the access setting.
	 */
	public final boolean isNotificationServiceRunning() {      
        return PrometheusNotificationListenerService.isConnected();
    }
	
    public final void openNotificationListenerSettings() {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        startActivity(intent);
    }

	/**
	 * Handles only OK results from the app picker. The target device is DeviceManager's current
	 * device, not deviceSerialNumber. If that device's pedometer is a command or mini model, the
	 * indicator editor opens; otherwise, including when there is no current device,
	 * EditAppNotificationActivity opens for this screen's serial.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_SELECT_APP:
			if (resultCode == RESULT_OK) {
				String packageName = SelectAppActivity.getSelectedApp(data);
                Device connectedDeviceProfile = DeviceManager.getInstance().getCurrentDevice();
                String serialNumber = connectedDeviceProfile != null ? connectedDeviceProfile.getSerialNumber() : null;
                AppNotification notification = AppNotification.createForPackage(packageName);
                if (connectedDeviceProfile != null && (connectedDeviceProfile.getPedometer()
                        .isCommand() || connectedDeviceProfile.getPedometer().isMini())) {
					// The config comes from the current device's serial, and the Contact is named
					// by the package as in onNotificationClicked.
					NotificationConfig deviceSettings = DeviceManager.getInstance().createDevice(serialNumber)
							.getNotificationConfig();
                    Contact contact = new Contact();
                    contact.name = packageName;
					SelectContactIndicatorActivity.start(this, deviceSettings.getContactIndicatorEditor(), contact, serialNumber, notification.packageName, REQUEST_CODE_ADD_CONTACT);
				} else {
                    EditAppNotificationActivity.startAdd(this, deviceSerialNumber, notification, REQUEST_CODE_ADD_SIMPLE_NOTIFICATION);
                }
			}
			break;
		}

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: the serial is checked before any use, the config is loaded from it, and
		// views are looked up only after setContentView.
		super.onCreate(savedInstanceState);

		appNotificationManager = AppNotificationsManager.getInstance();

		deviceSerialNumber = getIntent().getStringExtra("device_serial_number");
		if (TextUtils.isEmpty(deviceSerialNumber)) {
			throw new IllegalArgumentException("Please specify the device serial number");
		}
		deviceSettings = DeviceManager.getInstance().createDevice(deviceSerialNumber).getNotificationConfig();
		// Captured once here for the add-button listener; an empty list means no color is left to
		// assign, and pressing add then shows the limit dialog.
		final List<Integer> colorIds = deviceSettings.getAllAppNotificationAssignableColors();
		setContentView(R.layout.activity_app_notifications_list);
		setupToolbar();

		addedContainer = (LinearLayout) findViewById(R.id.added_container);
		addButton = findViewById(R.id.add);
		addButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (colorIds.isEmpty()) {
					String displayName = getString(R.string.app_notifications);
					String title = getString(R.string.dialog_notification_limit_title);
					String message = getString(R.string.dialog_notification_limit_message_format, displayName);
					DialogHelper.show(AppNotificationsListActivity.this, title,
							message, getString(R.string.button_ok_thanks), null, null);
				} else {
                    //Check permission for each app can be filtered
                    if (!isNotificationAccessGranted()) {
                        final String displayName = getString(R.string.app_notifications);
                        final String appName = getString(R.string.app_notifications);
                        final String title = getString(R.string.dialog_enable_app_notifications_title_format,
                                displayName);
                        final String message = getString(R.string.dialog_enable_app_notifications_message_format,
                                appName);
                        DialogHelper.show(AppNotificationsListActivity.this, title, message,
                                getString(R.string.go_to_settings), getString(R.string.not_now), new DialogHelper.DialogCallback() {
                            @Override
                            public void onConfirmed() {
                                openNotificationListenerSettings();
                            }
                        });
                    } else {
                        // Access is granted, so the picker opens; its result returns to
                        // onActivityResult under REQUEST_CODE_SELECT_APP.
                        launchSelectAppScreen();
                    }
                }
			}
		});

		// Runs after the views are wired so the prompt appears on top of the built screen.
		showPermissionPromptIfNeeded();
	}
	
	/**
	 * Must run after setContentView because it looks up the toolbar in the inflated layout.
	 */
	public final void setupToolbar(){

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Initial visibility follows the muted flag at the moment the menu is created; later
		// changes are made directly in onOptionsItemSelected.
		boolean muted = appNotificationManager.isMuted(deviceSerialNumber);
		muteAllItem = menu.add(R.string.mute_all);
		muteAllItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		muteAllItem.setVisible(!muted);
		unmuteItem = menu.add(R.string.unmute);
		unmuteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		unmuteItem.setVisible(muted);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Muting stops the background service before saving the flag. The rebuild then shows every
		// row disabled and unclickable.
		if (item == muteAllItem) {
			PrometheusApplication.getInstance().stopPrometheusService();
			appNotificationManager.setMuted(deviceSerialNumber, true);
			muteAllItem.setVisible(false);
			unmuteItem.setVisible(true);
			populateNotificationList();
			AnalyticsTracker.getInstance().trackAction("appnotification_muteall");
			return true;
		} else if (item == unmuteItem) {
			appNotificationManager.setMuted(deviceSerialNumber, false);
			unmuteItem.setVisible(false);
			muteAllItem.setVisible(true);
			populateNotificationList();

            boolean enabledCallNoti = appNotificationManager.isAppNotificationEnabled(deviceSerialNumber, "calls");
            boolean enabledTextsNoti = appNotificationManager.isAppNotificationEnabled(deviceSerialNumber, "texts");
            // The service is restarted only when calls or texts notifications are enabled for this
            // device.
            if (enabledCallNoti || enabledTextsNoti) {
                PrometheusApplication.getInstance().startPrometheusService();
            }
			AnalyticsTracker.getInstance().trackAction("appnotification_unmute");

            // Requests permissions through the manager again; this is the same call onResume makes
            // on the first resume.
            AppNotificationsManager.getInstance().requestPermissions(deviceSerialNumber, this, true, true, true);
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

    @Override
    public void onRequestPermissionsResult(final int resultCode, final String permissions[], final int[] code) {
        super.onRequestPermissionsResult(resultCode, permissions, code);
        // indexOf returns -1 when a permission was not part of this request, and every later check
        // treats -1 as not asked now.
        int phoneStateIndex = Arrays.asList(permissions).indexOf(Manifest.permission.READ_PHONE_STATE);
        int smsIndex = Arrays.asList(permissions).indexOf(Manifest.permission.READ_SMS);
        // When READ_SMS was asked and granted, a local broadcast with
        // PrometheusService.smsRegisterAction is sent.
        if (smsIndex != -1) {
            if (code[smsIndex] ==PackageManager.PERMISSION_GRANTED ) {
                RemoteLogger.logWarning("AppNotificationsListActivity", "start send localbroadcast");
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(PrometheusService.smsRegisterAction));
            }
        }

        boolean callNotiEnabled = AppNotificationsManager.getInstance().isAppNotificationEnabled(deviceSerialNumber, "calls");
        boolean textNotiEnabled = AppNotificationsManager.getInstance().isAppNotificationEnabled(deviceSerialNumber, "texts");
        boolean canNotifyCall = AppNotificationsManager.getInstance().canNotifyFrom(deviceSerialNumber, "calls");
        boolean canNotifyText = AppNotificationsManager.getInstance().canNotifyFrom(deviceSerialNumber, "texts");

        int callLogIndex = Arrays.asList(permissions).indexOf(Manifest.permission.READ_CALL_LOG);
        int contactsIndex =  Arrays.asList(permissions).indexOf(Manifest.permission.READ_CONTACTS);
        // Each flag is true when a permission is still missing, the feature needing it is enabled,
        // and the permission was not asked in this request. Non-short-circuit & gives the same
        // result here.
        boolean phoneStateForCallRefuse = !PermissionUtil.hasPhoneStatePermission(this) & callNotiEnabled
                & (phoneStateIndex == -1);
        boolean phoneStateForTextRefuse = !PermissionUtil.hasSmsPermission(this) & textNotiEnabled
                & (smsIndex == -1);
        // Contacts count as refused when contacts are missing and were not asked, and calls or
        // texts can notify. Also, calls must be enabled with phone state held, not asked or just
        // granted, or texts likewise with SMS. Short-circuit || means code[index] is read only
        // when the index is not -1.
        boolean contactForRefuse = ((callNotiEnabled && (PermissionUtil.hasPhoneStatePermission(this)
                || phoneStateIndex == -1 || code[phoneStateIndex] == PackageManager.PERMISSION_GRANTED)) ||
                (textNotiEnabled && (PermissionUtil.hasSmsPermission(this) || smsIndex == -1
                        || code[smsIndex] == PackageManager.PERMISSION_GRANTED)))
                && (!PermissionUtil.hasContactsPermission(this)) && (canNotifyCall || canNotifyText)
                && (contactsIndex == -1);
        // Call log counts as refused when it is missing and not asked, calls are enabled, and both
        // phone state and contacts are held, not asked or just granted.
        boolean logForCallRefuse = !PermissionUtil.hasCallLogPermission(this) &&
                callLogIndex == -1 && callNotiEnabled
                && (PermissionUtil.hasPhoneStatePermission(this) || phoneStateIndex == -1
                || code[phoneStateIndex] == PackageManager.PERMISSION_GRANTED)
                && (PermissionUtil.hasContactsPermission(this) || contactsIndex == -1
                || code[contactsIndex] == PackageManager.PERMISSION_GRANTED);
        StringBuilder permissionsNames = new StringBuilder();
        String pronoun = getString(R.string.it);
        String noun = "";
        // The first name is appended without a separator; later names get a ", " prefix.
        if (phoneStateForCallRefuse) {
            permissionsNames.append(getString(R.string.phone));
        }

        if (phoneStateForTextRefuse) {
            permissionsNames.append(", ");
            permissionsNames.append(getString(R.string.sms));
        }
        if (contactForRefuse) {
            permissionsNames.append(", ");
            permissionsNames.append(getString(R.string.contact));
        }
        if (logForCallRefuse) {
            permissionsNames.append(", ");
            permissionsNames.append(getString(R.string.call_log));
        }
        String permissionMessage;
        // The leading ", " is dropped. Example: ", SMS, Contacts" becomes "SMS, Contacts".
        if (permissionsNames.toString().startsWith(",")) {
            permissionMessage = permissionsNames.replace(0, 2, "").toString();
        } else {
            permissionMessage = permissionsNames.toString();
        }
        // A comma means several names, so the pronoun becomes "them" and the noun suffix "s".
        // Example: "Phone, Contacts" gives "them" and "s", while "Contacts" keeps "it" and "".
        if (StringUtils.isNotEmpty(permissionMessage)) {
            if (permissionMessage.contains(",")) {
                pronoun = getString(R.string.them);
                noun = "s";
            }
            DialogHelper.show(this, permissionMessage, noun, pronoun);
        }
    }

    @Override
	public void onResume() {
		super.onResume();
		// The rows are rebuilt on every resume so changes made in the editor and detail screens
		// appear on return.
		populateNotificationList();

        //auto check permissions
		if (!startupSyncDone) {
			startupSyncDone = true;
            AppNotificationsManager.getInstance().requestPermissions(deviceSerialNumber, this, true, true, true);
		}
	}

}
