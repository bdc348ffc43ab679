/*
 * Shows and edits how one app's notifications behave on one device, identified by a serial number
 * and an AppNotification passed as intent extras. onCreate reads both and builds the views: a
 * header for calls and texts, a Remove button and LED colour/sequence row for other apps, a
 * contact list for calls and texts when the device supports contact filtering, and an enable
 * switch for all. Adding or changing a contact chains two pickers through onActivityResult, with
 * pendingKey carrying the edited contact's name across them. After a contact is saved,
 * needsReschedule makes onResume re-request permissions, and onRequestPermissionsResult lists
 * whatever is still missing in a dialog.
 */
package com.obladex.prometheus.ui.device.appnotifications;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.app.PrometheusService;
import com.obladex.prometheus.common.imageloader.ImageLoader;
import com.obladex.prometheus.common.preference.CustomWidgetPreference;
import com.obladex.prometheus.common.preference.PreferenceSnippet;
import com.obladex.prometheus.common.widget.CircleView;
import com.obladex.prometheus.common.widget.LetterTileDrawable;
import com.obladex.prometheus.device.config.appnotification.NotificationConfig;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.service.appnotifications.AppNotification;
import com.obladex.prometheus.service.appnotifications.AppNotificationsManager;
import com.obladex.prometheus.service.appnotifications.Contact;
import com.obladex.prometheus.skin.preference.SkinnableCheckBoxPreference;
import com.obladex.prometheus.ui.BaseActionBarActivity;
import com.obladex.prometheus.ui.device.EditAppNotificationActivity;
import com.obladex.prometheus.ui.device.appnotifications.contact.SelectContactIndicatorActivity;
import com.obladex.prometheus.ui.device.appnotifications.contacts.SelectContactActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import unnamed.AnalyticsTracker;
import unnamed.BaseDialog;
import unnamed.DialogHelper;
import unnamed.PermissionUtil;
import unnamed.RemoteLogger;
import unnamed.VideoSourceFactory;

public class AppNotificationDetailsActivity extends BaseActionBarActivity {

	private static final int REQUEST_EDIT_NOTIFICATION = 1;
	private static final int REQUEST_SELECT_CONTACT_FOR_INDICATOR = 2;
	private static final int REQUEST_SELECT_INDICATOR_FOR_CONTACT = 3;

	/**
	 * Required extra; onCreate throws if it is empty, so every later call can use it.
	 */
	private String deviceSerialNumber;
	private AppNotification notification;
	/**
	 * Device notification settings, used to turn colour indexes into ARGB values and to supply the
	 * contact indicator editor.
	 */
	private NotificationConfig deviceSettings;
	private CheckBoxPreference enablePreference;
	private CustomWidgetPreference colorPreference;
	private ViewGroup prefsContainer;
	private ViewGroup contactList;
	/**
	 * Name of the contact being changed, used as the key for addOrUpdateContact; null when a new
	 * contact is being added.
	 */
	private String pendingKey;
	private AppNotificationsManager settings;
	/**
	 * Set after a contact is saved so that onResume, which runs after onActivityResult on return,
	 * asks for permissions again.
	 */
	private boolean needsReschedule = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_notification_details);

		settings = AppNotificationsManager.getInstance();

		// Read from the intents extras
		Intent intent = getIntent();
		deviceSerialNumber = intent.getStringExtra("device_serial_number");
		if (TextUtils.isEmpty(deviceSerialNumber)) {
			throw new IllegalArgumentException(
					"Please specify the serial number of device of which the app notification belong to");
		}
		// Also needed by canAddContacts and supportsColorSequence during setupViews, so it must be
		// set before that call.
		deviceSettings = DeviceManager.getInstance().createDevice(
				deviceSerialNumber).getNotificationConfig();

		notification = intent.getParcelableExtra(EXTRA_APP_NOTIFICATION);
		if (notification == null) {
			throw new IllegalArgumentException(
					"Please specify a app notification to view");
		}

		setupViews();
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// set title
		String title = settings.getAppName(this, notification.packageName);
		// Done here rather than in onCreate because the toolbar becomes the action bar inside
		// setupViews.
		getSupportActionBar().setTitle(title);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_EDIT_NOTIFICATION:
			if (resultCode == RESULT_OK) {
				// The edited copy replaces the field, and setValue rebinds the colour row so the
				// new colour and sequence show.
				notification = EditAppNotificationActivity
						.getNotificationFromIntent(data);
				colorPreference.setValue(notification);
			}
			break;

		case REQUEST_SELECT_CONTACT_FOR_INDICATOR:
			if (resultCode == RESULT_OK) {
				Contact contact = SelectContactActivity.getContactFromIntent(data);
				// Second step of the add/change flow: the picked contact goes straight on to the
				// indicator picker, keeping pendingKey as set.
				launchIndicatorPicker(contact);
			} else {
				// Cancelling the first picker abandons the flow, so the stored key must not leak
				// into a later add.
				pendingKey = null;
			}
			break;

		case REQUEST_SELECT_INDICATOR_FOR_CONTACT: {
			if (resultCode == RESULT_OK) {
				Contact contact = SelectContactIndicatorActivity.getContactFromIntent(data);
				// With pendingKey null this adds a new contact; otherwise it updates the one
				// stored under the old name.
				settings.addOrUpdateContact(deviceSerialNumber, notification.packageName, pendingKey, contact);
				populateContacts();
				needsReschedule = true;
			}
			// Cleared whatever the result, ending the two-step flow.
			pendingKey = null;
			break;
		}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// indexOf gives -1 for a permission not in this request, which the checks below read as
		// "not asked this time".
		List<String> permissionsList = Arrays.asList(permissions);
		int phonePermIndex = permissionsList.indexOf(Manifest.permission.READ_PHONE_STATE);
		int smsPermIndex = permissionsList.indexOf(Manifest.permission.READ_SMS);
		int callLogPermIndex = permissionsList.indexOf(Manifest.permission.READ_CALL_LOG);
		int contactPermIndex = permissionsList.indexOf(Manifest.permission.READ_CONTACTS);

		// A fresh SMS grant is broadcast so the service can register for incoming texts.
		if (smsPermIndex != -1 && grantResults[smsPermIndex] == PackageManager.PERMISSION_GRANTED) {
			RemoteLogger.logWarning("AppNotificationsListActivity", "start send localbroadcast");
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(PrometheusService.smsRegisterAction));
		}

		boolean callAppEnabled = AppNotificationsManager.getInstance().isAppNotificationEnabled(deviceSerialNumber, "calls");
		boolean smsAppEnabled = AppNotificationsManager.getInstance().isAppNotificationEnabled(deviceSerialNumber, "texts");
		boolean callAppCanNotify = AppNotificationsManager.getInstance().canNotifyFrom(deviceSerialNumber, "calls");
		boolean smsAppCanNotify = AppNotificationsManager.getInstance().canNotifyFrom(deviceSerialNumber, "texts");

		// Each "denied" flag means the permission is needed, not held and not part of this
		// request, i.e. it was not offered again. These use non-short-circuit &, so all operands
		// are evaluated.
		boolean phonePermissionDenied = callAppEnabled & !PermissionUtil.hasPhoneStatePermission(this) & phonePermIndex == -1;
		boolean smsPermissionDenied = smsAppEnabled & !PermissionUtil.hasSmsPermission(this) & smsPermIndex == -1;
		// Contacts count as missing only when calls or texts are enabled and their base permission
		// is held, was not requested, or was just granted, contacts are not held nor requested,
		// and at least one of the two may notify.
		boolean contactPermissionDenied = (callAppEnabled && (PermissionUtil.hasPhoneStatePermission(this) || phonePermIndex == -1 || grantResults[phonePermIndex] == PackageManager.PERMISSION_GRANTED) ||
				smsAppEnabled && (PermissionUtil.hasSmsPermission(this) || smsPermIndex == -1 || grantResults[smsPermIndex] == PackageManager.PERMISSION_GRANTED)) &&
				!PermissionUtil.hasContactsPermission(this) &&
				(callAppCanNotify || smsAppCanNotify) &&
				contactPermIndex == -1;

		// Call log is reported only for a calls entry whose phone and contacts permissions are
		// held, were not requested, or were just granted.
		boolean callLogPermissionDenied = notification.packageName.contains("calls") && !PermissionUtil.hasCallLogPermission(this) &&
				callLogPermIndex == -1 &&
				callAppEnabled &&
				(PermissionUtil.hasPhoneStatePermission(this) || phonePermIndex == -1 || grantResults[phonePermIndex] == PackageManager.PERMISSION_GRANTED) &&
				(PermissionUtil.hasContactsPermission(this) || contactPermIndex == -1 || grantResults[contactPermIndex] == PackageManager.PERMISSION_GRANTED);

		// Each entry after the first is prefixed with ", ", so a list that omits the phone entry
		// starts with a comma. Example: only SMS and contacts missing gives ", SMS, Contact"; the
		// leading two characters are cut, and the remaining comma switches the wording to the
		// plural pronoun and "s" suffix.
		StringBuilder deniedPermissions = new StringBuilder();
		String pronoun = getString(R.string.it);
		String pluralSuffix = "";
		if (phonePermissionDenied && notification.packageName.contains("calls")) {
			deniedPermissions.append(getString(R.string.phone));
		}
		if (smsPermissionDenied && notification.packageName.contains("texts")) {
			deniedPermissions.append(", ").append(getString(R.string.sms));
		}
		if (contactPermissionDenied) {
			deniedPermissions.append(", ").append(getString(R.string.contact));
		}
		if (callLogPermissionDenied) {
			deniedPermissions.append(", ").append(getString(R.string.call_log));
		}
		boolean startsWithComma = deniedPermissions.toString().startsWith(",");
		String permissionsStr = startsWithComma ? deniedPermissions.replace(0, 2, "").toString() : deniedPermissions.toString();
		if (permissionsStr.contains(",")) {
			pronoun = getString(R.string.them);
			pluralSuffix = "s";
		}
		// No dialog appears when nothing is missing.
		if (StringUtils.isNotEmpty(permissionsStr)) {
			DialogHelper.showPermissionDeniedDialog(this, permissionsStr, pluralSuffix, pronoun);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reset first so the request is made once per saved contact, not on every resume.
		if (needsReschedule) {
			needsReschedule = false;
			AppNotificationsManager.getInstance().requestPermissions(deviceSerialNumber, this, true,  notification.packageName.contains("calls"), notification.packageName.contains("texts"));
		}
	}

	private void setupViews() {
		// toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// header
		View headerView = findViewById(R.id.header);
		// Shown only for calls and texts; the header resource getters return 0 otherwise and are
		// not reached then.
		if (isHeaderVisible()) {
			headerView.setVisibility(View.VISIBLE);
			ImageView imageView = (ImageView) headerView
					.findViewById(R.id.header_background);
			ImageView icon = (ImageView) headerView.findViewById(R.id.header_icon);
			TextView description = (TextView) headerView
					.findViewById(R.id.header_description);
			imageView.setImageResource(getHeaderBackgroundRes());
			icon.setImageResource(getHeaderIconRes());
			description.setText(getHeaderDescriptionRes());
		}

		// action buttons
		if (supportsActionButtons()) {
			// The action bar container is made visible by either branch below; only the matching
			// button is shown.
			findViewById(R.id.action_buttons).setVisibility(View.VISIBLE);

			// "Remove" button
			Button removeButton = (Button) findViewById(R.id.remove);
			removeButton.setVisibility(View.VISIBLE);
			removeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Removes the app's entry for this device and closes the screen without
					// returning a result.
					settings.removeAppNotification(deviceSerialNumber,
							notification.packageName);
					AnalyticsTracker.getInstance().trackAction("appnotification_remove");
					ActivityCompat.finishAfterTransition(AppNotificationDetailsActivity.this);
				}
			});
		}

		if (canAddContacts()) {
			findViewById(R.id.action_buttons).setVisibility(View.VISIBLE);

			// "Add Contact" button
			Button addContactButton = (Button) findViewById(R.id.add_contact);
			addContactButton.setVisibility(View.VISIBLE);
			addContactButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A blank contact starts the add flow; pendingKey stays null, so the result is
					// stored as a new entry.
					launchContactPicker(new Contact());
				}
			});

			// contact list
			contactList = (ViewGroup) findViewById(R.id.contact_list);
			// contactList is assigned only in this branch, so populateContacts relies on
			// canAddContacts having been true.
			populateContacts();
		}

		// preferences
		prefsContainer = (ViewGroup) findViewById(R.id.prefs_container);
		setupPreferences(prefsContainer);
	}

	private void populateContacts() {
		final List<Contact> contacts = settings.getAddedContacts(deviceSerialNumber,
				notification.packageName);
		// An empty list hides the whole section instead of showing an empty container.
		if (contacts.size() > 0) {
			contactList.setVisibility(View.VISIBLE);
			LinearLayout contactContainer = (LinearLayout) findViewById(R.id.contact_container);
			// Rows are rebuilt from scratch each time the stored contacts change.
			contactContainer.removeAllViews();

			final LayoutInflater inflater = getLayoutInflater();
			for (final Contact contact : contacts) {
				View row = inflater.inflate(
						R.layout.item_app_noti_contact_with_phone_and_indicator,
						contactContainer, false);

				TextView tvName = (TextView) row.findViewById(R.id.name);
				tvName.setText(contact.name);

				ImageView contactPhoto = (ImageView) row.findViewById(R.id.contact_photo);
				// Default avatar shows until the image loader supplies the photo, or the letter
				// tile built from the name as fallback.
				contactPhoto.setImageResource(R.drawable.ic_avatar_default);
				ImageLoader.getInstance().displayAvatar(VideoSourceFactory.createUri(contact.name)
								.toString(), contactPhoto,
						new LetterTileDrawable(getContext(), contact.name),
						getResources().getDimensionPixelSize(R.dimen.contact_photo_size_normal)
				);

				CircleView indicator = (CircleView) row
						.findViewById(R.id.contact_indicator);
				// The indicator circle shows the contact's contactId as text.
				indicator.setText(String.valueOf(contact.contactId));

				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						showContactMenu(contact);
					}
				});

				contactContainer.addView(row);
				// A divider follows each row, including the last.
				contactContainer.addView(inflater.inflate(R.layout.line_divider,
						contactContainer, false));
			}
		} else {
			contactList.setVisibility(View.GONE);
		}
	}

	private void setupPreferences(ViewGroup parent) {
		List<Preference> preferences = new ArrayList<Preference>();

		// enabled
		enablePreference = new SkinnableCheckBoxPreference(this);
		enablePreference.setWidgetLayoutResource(R.layout.preference_switch_widget);
		enablePreference.setTitle(R.string.enable_notifications);
		// Each toggle is saved at once through settings; returning true lets the switch keep its
		// new state.
		enablePreference.setChecked(notification.enabled);
		enablePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference,
											  Object newValue) {
				notification.enabled = (Boolean) newValue;
				settings.setAppNotificationEnabled(deviceSerialNumber,
						notification.packageName, notification.enabled);
				if (notification.enabled) {
					// Calls and texts need the background service and runtime permissions; other
					// apps only save the flag.
					if (notification.packageName.contains("calls") || notification.packageName.contains("texts")){
						PrometheusApplication.getInstance().startPrometheusService();
						AppNotificationsManager.getInstance().requestPermissions(deviceSerialNumber, AppNotificationDetailsActivity.this, true, notification.packageName.contains("calls"), notification.packageName.contains("texts"));
					}
				} else {
					if (notification.packageName.contains("calls") || notification.packageName.contains("texts")) {
						boolean callAppEnabled = settings.isAppNotificationEnabled(deviceSerialNumber, "calls");
						boolean smsAppEnabled = settings.isAppNotificationEnabled(deviceSerialNumber, "texts");
						// The service is stopped only when neither calls nor texts stays enabled,
						// since either one may still need it.
						if (!callAppEnabled && !smsAppEnabled) {
							PrometheusApplication.getInstance().stopPrometheusService();
						}
					}
				}
				return true;
			}
		});
		preferences.add(enablePreference);

		// color
		if (supportsColorSequence()) {
			// Present only for non-call/text apps, so colorPreference stays null otherwise; only
			// this preference's click leads to REQUEST_EDIT_NOTIFICATION, which is the one result
			// that uses it.
			colorPreference = new CustomWidgetPreference(this,
					R.layout.preference_widget_color_sequence) {
				@Override
				public void bindWidget(View view) {
					AppNotification noti = (AppNotification) getValue();

					// color
					CircleView color = (CircleView) view.findViewById(R.id.color);
					color.setCircleColor(deviceSettings.getNotificationArgbColor(noti.color));

					// sequence
					CircleView sequence = (CircleView) view
							.findViewById(R.id.sequence);
					// A sequence of -1 means no sequence: the numbered circle is hidden, and the
					// title says colour only.
					if (noti.sequence == -1) {
						sequence.setVisibility(View.GONE);
					} else {
						sequence.setVisibility(View.VISIBLE);
						sequence.setCircleColor(0xFF000000);
						sequence.setText(Integer.toString(noti.sequence));
						sequence.setTextColor(0xFFFFFFFF);
						sequence.setTextSize(AppNotificationDetailsActivity.this.getResources()
								.getDimensionPixelSize(R.dimen.sequence_text_size));
					}
				}
			};
			colorPreference
					.setTitle(notification.sequence == -1 ? R.string.color
							: R.string.alert_led_and_vibe);
			colorPreference.setValue(notification);
			colorPreference
					.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						@Override
						public boolean onPreferenceClick(Preference preference) {
							// The result comes back in onActivityResult under
							// REQUEST_EDIT_NOTIFICATION.
							EditAppNotificationActivity.startEdit(AppNotificationDetailsActivity.this, deviceSerialNumber, notification, REQUEST_EDIT_NOTIFICATION);
							return true;
						}
					});
			preferences.add(colorPreference);
		}

		// bind to UI
		PreferenceSnippet conv = new PreferenceSnippet(this, parent);
		conv.bindPreferences(preferences);
	}

	private void showContactMenu(final Contact contact) {
		final BaseDialog dialog = new BaseDialog(getContext());
		// The menu offers changing the contact, changing its indicator, or deleting it.
		dialog.setTitle(getString(R.string.s_call_filter, contact.name));
		dialog.showTitle();

		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.contact_menu, null);
		view.findViewById(R.id.change_contact).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						// Both change paths record the current name first so the update replaces
						// this entry rather than adding a new one.
						pendingKey = contact.name;
						launchContactPicker(contact);
					}
				});
		view.findViewById(R.id.change_indicator).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						pendingKey = contact.name;
						launchIndicatorPicker(contact);
					}
				});
		dialog.setCustomView(view);

		String[] items = new String[]{getString(android.R.string.cancel),
				getString(R.string.delete)};
		dialog.setButtons(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,
										int selectedIndex) {
						// Index 1 is the delete label in items; index 0 (cancel) does nothing
						// beyond closing.
						if (selectedIndex == 1) {
							settings.removeContact(deviceSerialNumber, notification.packageName, contact.name);
							populateContacts();
						}
					}
				});
		dialog.show();
	}

	private void launchIndicatorPicker(Contact contact) {
		// Returns under REQUEST_SELECT_INDICATOR_FOR_CONTACT, the final step that saves the
		// contact.
		SelectContactIndicatorActivity.start(this, deviceSettings.getContactIndicatorEditor(),
				contact, deviceSerialNumber, notification.packageName, REQUEST_SELECT_INDICATOR_FOR_CONTACT);
	}

	private void launchContactPicker(Contact contact) {
		// Returns under REQUEST_SELECT_CONTACT_FOR_INDICATOR, which then opens the indicator
		// picker.
		SelectContactActivity.start(this, deviceSerialNumber, notification.packageName, contact, REQUEST_SELECT_CONTACT_FOR_INDICATOR);
	}

	private boolean isHeaderVisible() {
		if (AppNotificationsManager.isCallsOrTexts(notification.packageName)) {
			return true;
		} else {
			return false;
		}
	}

	private int getHeaderBackgroundRes() {
		if (AppNotificationsManager.isCalls(notification.packageName)) {
			return R.drawable.app_notification_calls_header_bg;
		} else if (AppNotificationsManager.isTexts(notification.packageName)) {
			return R.drawable.app_notification_texts_header_bg;
		} else {
			return 0;
		}
	}

	private int getHeaderIconRes() {
		if (AppNotificationsManager.isCalls(notification.packageName)) {
			return R.drawable.ic_app_noti_icon_calls;
		} else if (AppNotificationsManager.isTexts(notification.packageName)) {
			return R.drawable.ic_app_noti_icon_texts;
		} else {
			return 0;
		}
	}

	private int getHeaderDescriptionRes() {
		if (AppNotificationsManager.isCalls(notification.packageName)) {
			return R.string.calls_notification_description;
		} else if (AppNotificationsManager.isTexts(notification.packageName)) {
			return R.string.texts_notification_description;
		} else {
			return 0;
		}
	}

	private boolean supportsColorSequence() {
		return !AppNotificationsManager.isCallsOrTexts(notification.packageName);
	}

	private boolean supportsActionButtons() {
		return !AppNotificationsManager.isCallsOrTexts(notification.packageName);
	}

	/**
	 * Contacts need both a calls/texts entry and device support for contact filtering.
	 */
	private boolean canAddContacts() {
		return AppNotificationsManager.isCallsOrTexts(notification.packageName)
				&& deviceSettings.supportContactFilter();
	}

	/**
	 * Builds the extras that onCreate requires; both must be supplied or the activity throws.
	 */
	public static void start(Context context, String deviceSerialNumber,
							 AppNotification notification) {
		Intent intent = new Intent(context, AppNotificationDetailsActivity.class);
		intent.putExtra("device_serial_number", deviceSerialNumber);
		intent.putExtra(EXTRA_APP_NOTIFICATION, notification);
		context.startActivity(intent);
	}

	public final static String EXTRA_APP_NOTIFICATION = "app_notification";
}
