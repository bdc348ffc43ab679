/*
 * Lets the user pick an indicator for one contact, or for an app's notifications, using an
 * IndicatorEditor whose class is named in the starting intent and created by reflection. onCreate
 * reads the extras and gathers what has already been added for the device: stored contacts when
 * the package is "calls" or "texts", otherwise the added notifications converted to contacts. It
 * gives these to the editor along with the current contact and preselects the contact's stored id.
 * A toolbar Next button is enabled only while the editor reports a selection. Pressing it either
 * returns the contact as the activity result or saves an enabled AppNotification through
 * AppNotificationsManager, then closes the screen.
 */
package com.obladex.prometheus.ui.device.appnotifications.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.service.appnotifications.AppNotification;
import com.obladex.prometheus.service.appnotifications.AppNotificationsManager;
import com.obladex.prometheus.service.appnotifications.Contact;
import com.obladex.prometheus.ui.BaseActionBarActivity;

import java.util.ArrayList;
import java.util.List;


public class SelectContactIndicatorActivity extends BaseActionBarActivity {
    private String deviceSerialNumber;
    /**
     * The values "calls" and "texts" put both onCreate and saveSelection into contact mode; any
     * other value is handled as an app package whose notification colour is edited.
     */
    private String appPackageName;

    private IndicatorEditor indicatorEditor;
    /**
     * Read from the EXTRA_CONTACT parcelable; in contact mode its contactId field is overwritten
     * with the chosen indicator and this same object is sent back.
     */
    private Contact contact;

    private View nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent startIntent = getIntent();
        // The editor is created by reflection from this class name, so it must name an IndicatorEditor
        // subclass with an accessible no-argument constructor.
        String indicatorEditorClassName = startIntent.getStringExtra(INDICATOR_EDITOR_CLASS_NAME);
        if (indicatorEditorClassName == null) {
            throw new IllegalArgumentException("Please specify indicator editor class");
        }

        try {
            indicatorEditor = (IndicatorEditor) getClassLoader().loadClass(indicatorEditorClassName).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_select_contact_indicator);

        contact = getContactFromIntent(startIntent);
        if (contact == null) {
            throw new IllegalArgumentException("Please specify the contact to select indicator for");
        }

        deviceSerialNumber = startIntent.getStringExtra(EXTRA_DEVICE_SERIAL_NUMBER);
        appPackageName = startIntent.getStringExtra("app_package_name");
        if (TextUtils.isEmpty(deviceSerialNumber) && TextUtils.isEmpty(appPackageName)) {
            throw new IllegalArgumentException("Please specify the device serial number and app package name!");
        }

        // Starts empty so the editor still receives a list when no notifications have been added.
        List<Contact> contacts = new ArrayList<>();
        if (appPackageName.equals("calls") || appPackageName.equals("texts")) {
            contacts = AppNotificationsManager.getInstance().getAddedContacts(deviceSerialNumber, appPackageName);
        } else {
            List<AppNotification> notifications = AppNotificationsManager.getInstance().getAddedNotifications(deviceSerialNumber);
            if (CollectionUtils.isNotEmpty(notifications)) {
                contacts.addAll(AppNotificationsManager.getInstance().convertToListContact(notifications));
            }
        }
        final ViewGroup editorFrame = (ViewGroup) findViewById(R.id.indicator_editor_frame);
        // The editor builds its views inside indicator_editor_frame from the contact being edited
        // and the list gathered above.
        indicatorEditor.setup(getLayoutInflater(), editorFrame, contact, 0, contacts);

        int contactId = contact.contactId;
        // contactId doubles as the indicator id, because saveSelection writes the selection into
        // it; any value other than -1 is preselected in the editor.
        if (contactId != -1) {
            indicatorEditor.select(contactId);
        }

        // Every selection change re-evaluates whether Next may be enabled.
        IndicatorEditor.OnIndicatorSelectListener onChangeListener = new IndicatorEditor.OnIndicatorSelectListener() {
            @Override
            public void onIndicatorSelect(int id) {
                updateNextButton();
            }
        };

        indicatorEditor.setOnIndicatorSelectListener(onChangeListener);

        setTitle(indicatorEditor.getTitle());

        // setupToolbar creates nextButton, so it has to run before the first updateNextButton
        // call, which sets the initial enabled state for a preselected or empty editor.
        setupToolbar();
        updateNextButton();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);

        // Inflated without attaching, because the action bar attaches it as its custom view below.
        nextButton = (TextView) getLayoutInflater().inflate(R.layout.view_toolbar_next_btn_skinnable, toolbar, false);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSelection();
            }
        });

        // The button wraps its width and fills the bar's height, pinned to the end edge and
        // centred vertically.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        actionBar.setCustomView(nextButton, layoutParams);
    }

    private void updateNextButton() {
        nextButton.setEnabled(indicatorEditor.isIndicatorSelected());
    }

    private void saveSelection() {
        // Contact mode hands the selection back to the caller instead of storing it here.
        if (appPackageName.equals("calls") || appPackageName.equals("texts")) {
            Intent data = new Intent();

            // The selected indicator id goes into contactId, the same field onCreate reads to
            // preselect.
            contact.contactId = indicatorEditor.getSelectedIndicator();
            data.putExtra(EXTRA_CONTACT, contact);

            setResult(Activity.RESULT_OK, data);
        } else {
            // Other packages are saved directly: a new notification for the package gets the
            // selected indicator as its colour, is enabled, and is added or replaced for this
            // device; no result intent is set in this branch.
            AppNotification notification = AppNotification.createForPackage(appPackageName);
            notification.color = indicatorEditor.getSelectedIndicator();
            notification.enabled = true;

            AppNotificationsManager.getInstance().addOrUpdateAppNotification(deviceSerialNumber, notification);
        }

        ActivityCompat.finishAfterTransition(this);
    }

    //region static

    public static final String EXTRA_CONTACT = "contact";
    public static final String EXTRA_DEVICE_SERIAL_NUMBER = "device_serial_number";
    private static final String INDICATOR_EDITOR_CLASS_NAME = "indicator_editor_class_name";

    /**
     * Launches the screen for a result under requestCode; in contact mode the caller gets the
     * updated contact in EXTRA_CONTACT with RESULT_OK.
     */
    public static void start(
            Activity activity,
            String indicatorEditorClassName,
            Contact contact,
            String deviceSerialNumber,
            String appNotificationPackageName,
            int requestCode) {
        Intent intent = new Intent(activity, SelectContactIndicatorActivity.class);

        intent.putExtra(INDICATOR_EDITOR_CLASS_NAME, indicatorEditorClassName);
        intent.putExtra(EXTRA_CONTACT, contact);
        intent.putExtra(EXTRA_DEVICE_SERIAL_NUMBER, deviceSerialNumber);
        intent.putExtra("app_package_name", appNotificationPackageName);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Null when the extra is absent, which onCreate turns into an IllegalArgumentException.
     */
    public static Contact getContactFromIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_CONTACT);
    }

    //endregion
}
