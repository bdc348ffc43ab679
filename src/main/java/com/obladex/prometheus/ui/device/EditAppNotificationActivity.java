/*
 * Runs a step-by-step editor for one app notification of a device. There is always a color step,
 * and a sequence step follows only when the device's notification config supports custom
 * sequences. The caller passes a device serial number, a parcelable notification and an add flag
 * as intent extras, and onCreate throws IllegalArgumentException if the serial or the notification
 * is missing. Grid selections write straight into the shared notification object and refresh the
 * overlay image and the toolbar button, which is shown only once the current step is complete.
 * Leaving the last step stores the notification through the manager and returns it as the result;
 * backing out of the first step cancels.
 */
package com.obladex.prometheus.ui.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.GridLayout;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.device.config.appnotification.NotificationConfig;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.service.appnotifications.AppNotification;
import com.obladex.prometheus.service.appnotifications.AppNotificationsManager;
import com.obladex.prometheus.ui.BaseActionBarActivity;
import com.obladex.prometheus.ui.device.appnotifications.editor.ColorGridController;
import com.obladex.prometheus.ui.device.appnotifications.editor.OnItemSelectedListener;
import com.obladex.prometheus.ui.device.appnotifications.editor.SequenceGridController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Activity for editing an app notification. The process is split into steps: color selection, followed by
 * sequence selection when the device supports it.
 */
public class EditAppNotificationActivity extends BaseActionBarActivity {
    /**
     * Looked up by serial in onCreate; its notification config supplies the colors, the overlay
     * images and whether the sequence step exists.
     */
    private Device device;
    /**
     * Read by updateDeviceImage and by the color grid's ARGB lookup, so it must be set before
     * setupViews runs and the first step is shown.
     */
    private NotificationConfig deviceAppearance;
    private AppNotification notification;
    /**
     * True only when launched through startAdd; on the last step it picks the create label over
     * the save label.
     */
    private boolean isAdd;
    /**
     * Used for the final add-or-update and to look up the app name shown in the color step's
     * description.
     */
    private AppNotificationsManager colorHelper;

    /**
     * Colors the device can assign; the color step preselects the current color only if it appears
     * here.
     */
    private List<Integer> colorOptions;
    /**
     * Set to 1 through 4 in onCreate; a sequence counts as chosen only when it is greater than
     * zero.
     */
    private List<Integer> sequenceOptions;

    private TextView nextButton;
    private ImageView deviceImage;
    private ImageView overlayImage;
    private TextView descriptionView;
    private TextView availableTitleView;
    private GridLayout availableGrid;
    /**
     * Both controllers draw into the same availableGrid, and each step's show() installs its own
     * items and listener on it.
     */
    private ColorGridController colorSelector;
    private SequenceGridController sequenceSelector;

    /**
     * Ordered steps. stepIndex stays within 0 to steps.size() - 1 because goNext finishes on the
     * last step instead of advancing, and goBack cancels on the first step instead of
     * decrementing.
     */
    private List<Step> steps;
    private int stepIndex;

    /**
     * Stores the picked color, then refreshes the overlay and the button, since a nonzero color is
     * what completes the color step.
     */
    private OnItemSelectedListener<Integer> colorListener = new OnItemSelectedListener<Integer>() {
        @Override
        public void onItemSelected(Integer value) {
            notification.color = value;
            updateDeviceImage();
            updateNextButton();
        }
    };

    /**
     * Only the button needs refreshing here, because the overlay image depends on the color alone.
     */
    private OnItemSelectedListener<Integer> sequenceListener = new OnItemSelectedListener<Integer>() {
        @Override
        public void onItemSelected(Integer value) {
            notification.sequence = value;
            updateNextButton();
        }
    };

    static final String EXTRA_DEVICE_SERIAL_NUMBER = "device_serial_number";
    static final String EXTRA_NOTIFICATION = "app_notification";
    static final String EXTRA_IS_ADD = "is_add";

    @Override
    public void onBackPressed() {
        // Back moves to the previous step instead of closing at once; see goBack.
        goBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Verify the required parameters
        Intent i = getIntent();
        String deviceSerialNumber = i.getStringExtra(EXTRA_DEVICE_SERIAL_NUMBER);
        // isEmpty rejects both a null and an empty serial.
        if (TextUtils.isEmpty(deviceSerialNumber)) {
            throw new IllegalArgumentException(
                    "Please specify the serial number of device of which the app notification belong to");
        }
        device = DeviceManager.getInstance().getDevice(deviceSerialNumber);
        deviceAppearance = device.getNotificationConfig();

        colorOptions = deviceAppearance.getAllAppNotificationAssignableColors();

        // This object is edited in place by the listeners and is the one handed back in the result
        // intent.
        notification = i.getParcelableExtra(EXTRA_NOTIFICATION);
        if (notification == null) {
            throw new IllegalArgumentException("Please specify a app notification to view");
        }

        isAdd = i.getBooleanExtra(EXTRA_IS_ADD, false);

        colorHelper = AppNotificationsManager.getInstance();

        // steps
        sequenceOptions = Arrays.asList(1, 2, 3, 4);
        steps = new ArrayList<Step>();
        steps.add(new ColorStep());
        NotificationConfig deviceAppearance = device.getNotificationConfig();
        // Without custom sequences the sequence is forced to -1 and the list has a single step, so
        // the color step is also the last and its button reads save or create.
        if (deviceAppearance.supportAppNotificationCustomSequence()) {
            steps.add(new SequenceStep());
        } else {
            notification.sequence = -1;
        }

        // The layout must be inflated before the toolbar, views and first step look up their
        // views.
        setContentView(R.layout.activity_edit_app_notification);

        setupToolbar();
        setupViews(deviceAppearance);

        stepIndex = 0;
        showCurrentStep();
        // Run after setupViews so the overlay reflects any color the notification already carries.
        updateDeviceImage();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);

        // The next button becomes the action bar's custom view, aligned to the end edge and
        // centred vertically.
        nextButton = (TextView) getLayoutInflater().inflate(R.layout.view_toolbar_next_btn_skinnable, toolbar, false);

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goNext();
            }
        });
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        actionBar.setCustomView(nextButton, layoutParams);
    }

    private void updateNextButton() {
        // Example with two steps: at stepIndex 0 a complete step shows "next"; at stepIndex 1 it
        // shows create when adding and save when editing. An incomplete step hides the button.
        if (steps.get(stepIndex).isComplete()) {
            nextButton.setVisibility(View.VISIBLE);

            if (stepIndex == steps.size() - 1) {
                nextButton.setText(isAdd ? R.string.profile_create : R.string.save);
            } else {
                nextButton.setText(R.string.next);
            }
        } else {
            nextButton.setVisibility(View.GONE);
        }
    }

    private void updateDeviceImage() {
        // The config maps the color value to a drawable resource for the overlay.
        int resId = deviceAppearance.getAppNotificationEditorOverlayColor(notification.color);
        overlayImage.setImageResource(resId);
    }

    /**
     * Starts this activity to add an app notification.
     */
    public static void startAdd(Activity activity, String deviceSerialNumber, AppNotification notification,
            int requestCode) {
        Intent intent = new Intent(activity, EditAppNotificationActivity.class);
        // Parameters
        intent.putExtra(EXTRA_DEVICE_SERIAL_NUMBER, deviceSerialNumber);
        intent.putExtra(EXTRA_NOTIFICATION, notification);
        intent.putExtra(EXTRA_IS_ADD, true);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts this activity to edit an existing app notification.
     */
    public static void startEdit(Activity activity, String deviceSerialNumber, AppNotification notification,
            int requestCode) {
        // No add flag is put here, so getBooleanExtra falls back to false.
        Intent intent = new Intent(activity, EditAppNotificationActivity.class);
        // Parameters
        intent.putExtra(EXTRA_DEVICE_SERIAL_NUMBER, deviceSerialNumber);
        intent.putExtra(EXTRA_NOTIFICATION, notification);

        activity.startActivityForResult(intent, requestCode);
    }

    void goBack() {
        if (stepIndex == 0) {
            setResult(RESULT_CANCELED);
            ActivityCompat.finishAfterTransition(this);
        } else {
            stepIndex--;
            showCurrentStep();
        }
    }

    void goNext() {
        // On the last step the notification is persisted through the manager, then put into the
        // result under the same extra key the caller reads back with getNotificationFromIntent.
        if (stepIndex == steps.size() - 1) {
            // last step, save, set result and finish
            colorHelper.addOrUpdateAppNotification(device.getSerialNumber(), notification);

            Intent i = new Intent();
            i.putExtra(EXTRA_NOTIFICATION, notification);
            setResult(RESULT_OK, i);

            ActivityCompat.finishAfterTransition(this);
        } else {
            stepIndex++;
            showCurrentStep();
        }
    }

    private void showCurrentStep() {
        // show() reloads the grid for the step, and the button is re-evaluated afterwards for the
        // new step's completeness.
        steps.get(stepIndex).show();
        updateNextButton();
    }

    public static AppNotification getNotificationFromIntent(Intent i) {
        return i.getParcelableExtra(EXTRA_NOTIFICATION);

    }

    private void setupViews(NotificationConfig deviceAppearance) {
        deviceImage = (ImageView) findViewById(R.id.device_image);
        int dauthedRes = deviceAppearance.getAppNotificationEditorHeaderIcon();
        // A zero resource id means the config has no header icon, so the device's own image is
        // used.
        if (dauthedRes == 0) {
            dauthedRes = device.getImage();
        }
        deviceImage.setImageResource(dauthedRes);

        overlayImage = (ImageView) findViewById(R.id.overlay_color);
        descriptionView = (TextView) findViewById(R.id.description);
        availableTitleView = (TextView) findViewById(R.id.available_title);
        availableGrid = (GridLayout) findViewById(R.id.available_grid);

        // The color grid converts each color value to ARGB through the device config so it can
        // draw it.
        colorSelector = new ColorGridController(availableGrid) {
            @Override
            protected int getArgbColor(int value) {
                return EditAppNotificationActivity.this.deviceAppearance.getNotificationArgbColor(value);
            }
        };
        colorSelector.setSelectable(true);
        sequenceSelector = new SequenceGridController(availableGrid);
        sequenceSelector.setSelectable(true);
    }

    abstract static class Step {
        public abstract boolean isComplete();

        public abstract void show();
    }

    private class ColorStep extends Step {
        @Override
        public boolean isComplete() {
            // A color of zero means nothing has been picked yet.
            return notification.color != 0;
        }

        @Override
        public void show() {
            EditAppNotificationActivity.this.getSupportActionBar().setTitle(R.string.edit_notification_select_color_title);

            descriptionView.setText(getString(R.string.edit_notification_select_color_desc_format, colorHelper
                    .getAppName(EditAppNotificationActivity.this, notification.packageName)));

            availableTitleView.setText(R.string.edit_notification_available_color);
            // Three columns for colors, while the sequence step uses four.
            availableGrid.setNumColumns(3);

            colorSelector.setItems(colorOptions);
            colorSelector.setOnItemSelectedListener(colorListener);
            // A nonzero color that is not in the options is left unselected in the grid, while
            // isComplete still counts it as chosen.
            if (colorOptions.contains(notification.color)) {
                colorSelector.select(notification.color);
            }
        }
    }

    private class SequenceStep extends Step {
        @Override
        public boolean isComplete() {
            // Both the -1 set in onCreate and 0 count as not chosen.
            return notification.sequence > 0;
        }

        @Override
        public void show() {
            EditAppNotificationActivity.this.getSupportActionBar()
                    .setTitle(R.string.edit_notification_select_sequence_title);

            descriptionView.setText(getString(R.string.edit_notification_select_sequence_desc_format,
                    getString(device.getDeviceText())));

            availableTitleView.setText(R.string.edit_notification_available_sequence);
            availableGrid.setNumColumns(4);

            sequenceSelector.setItems(sequenceOptions);
            sequenceSelector.setOnItemSelectedListener(sequenceListener);
            if (notification.sequence > 0) {
                sequenceSelector.select(notification.sequence);
            }
        }
    }
}
