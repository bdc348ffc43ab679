/*
 * Lets the user pick a button mode for the current device, shows which action each gesture gets
 * under that mode, and writes the choice to the device. onCreate loads the device and a merged
 * button config built from the cached button, adds one view per supported mode, and after the
 * first layout selects and centers the current mode. Tapping a mode changes currentMode and
 * rebuilds the gesture list. Saving compares against the cached button and, if the mode differs,
 * sends a Button built from the config, caches it on success and posts it to the server. In mode
 * 100, tapping a gesture opens AssignActionActivity with request code 2, and an OK result reloads
 * the config and the gestures.
 */
package com.obladex.prometheus.ui.device.linkapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.ButtonGestureView;
import com.obladex.prometheus.common.widget.ButtonModeView;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.communite.Communicator;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.device.config.button.ButtonConfig;
import com.obladex.prometheus.device.config.button.MergedButtonConfig;
import com.obladex.prometheus.link.enums.ButtonAction;
import com.obladex.prometheus.link.enums.ButtonGesture;
import com.obladex.prometheus.link.enums.ButtonMode;
import com.obladex.prometheus.link.model.Button;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.ui.BaseActionBarActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ButtonCache;
import unnamed.ButtonMappingRequest;
import unnamed.DateUtil;
import unnamed.DeviceModelChecks;
import unnamed.DialogHelper;
import unnamed.GestureMapper;
import unnamed.LocaleConfig;
import unnamed.MetaMessageError;
import unnamed.NetworkUtils;
import unnamed.RemoteLogger;
import unnamed.ResponseListener;
import unnamed.SyncRequests;

public class ChooseModeActivity extends BaseActionBarActivity {
    public static final String LOG_TAG = ChooseModeActivity.class.getSimpleName();

    /**
     * Reset at the start of every loadGestures rebuild, then fed each new gesture view.
     */
    public GestureViewsHelper gestureViewHelper = new GestureViewsHelper();
    public Device device;
    /**
     * Mode currently selected and the one saveMode sends; 0 is refused on save, 100 takes custom
     * mappings, and 3 opens the preso intro after saving.
     */
    public int currentMode;
    /**
     * After loadConfig this is a MergedButtonConfig that wraps the device config together with
     * mappingList, and every mapping lookup in this class goes through it.
     */
    public ButtonConfig modeConfig;
    public int[] modes;
    /**
     * Custom gesture mappings read from the cached button; after loadConfig this is empty rather
     * than null when there are none.
     */
    public List<Button.MappingData> mappingList;

    public LinearLayout gesturesContainer;
    public HorizontalScrollView modesScrollView;
    public LinearLayout modesContainer;
    public TextView modeDescription;

    // Activity Life-cycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_mode);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        ImageView deviceImage = (ImageView) findViewById(R.id.device_image);
        gesturesContainer = (LinearLayout) findViewById(R.id.gestures);
        modesScrollView = (HorizontalScrollView) findViewById(R.id.modes_scroll_view);
        modesContainer = (LinearLayout) findViewById(R.id.modes);
        modeDescription = (TextView) findViewById(R.id.mode_description);

        // Must run first: the device image, loadConfig and loadGestures all read device, and this
        // throws if there is no valid current device.
        loadDevice();
        deviceImage.setImageResource(device.getBigImage());
        loadConfig();
        addModeViews();
        // Child positions are only known after layout, so selecting and centering the current mode
        // waits for the first global layout; the listener removes itself so later layouts do not
        // scroll again.
        modesScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                modesScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ButtonModeView selectedView = null;
                final int childCount = modesContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    ButtonModeView child = (ButtonModeView) modesContainer.getChildAt(i);
                    final int mode = (Integer) child.getTag();
                    if (mode == currentMode) {
                        selectedView = child;
                        child.setSelected(true);

                        break;
                    }
                }

                if (selectedView != null) {
                    // Centers the view on screen: with left 600, width 200 and screen width 1080,
                    // scrollX is 600 - 540 + 100 = 160.
                    final int scrollX = selectedView.getLeft() - LocaleConfig.screenWidth / 2 + selectedView.getWidth() / 2;
                    modesScrollView.scrollTo(scrollX, 0);
                }
            }
        });

        loadGestures(currentMode);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem itemB) {
        final int id = itemB.getItemId();
        if (id == R.id.menu_save) {
            saveMode();

            return true;
        }

        return super.onOptionsItemSelected(itemB);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 2 is the request loadGestures uses for AssignActionActivity; an OK result means
        // mappings may have changed, so the config and the gesture views are rebuilt and OK is
        // passed up to this activity's caller.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            loadConfig();
            loadGestures(currentMode);

            setResult(RESULT_OK);
        }
    }

    public final void loadConfig() {
        modeConfig = device.getButtonConfig();
        modes = modeConfig.getSupportedModes();

        final Button button = ButtonCache.getInstance().getButton(device.getSerialNumber());
        // currentMode is reset from the cached button, so a reload drops any mode the user
        // selected but did not save.
        currentMode = button.getMode();
        // 100 is the customized mode
        if (button.getMode() == 100 && button.getMappings() != null) {
            mappingList = button.getMappings().getData();
        } else {
            mappingList = null;
        }
        if (mappingList == null) {
            mappingList = new ArrayList<>(0);
        }
        modeConfig = new MergedButtonConfig(modeConfig, mappingList);
    }

    public final void loadDevice() {
        device = DeviceManager.getInstance().getCurrentDevice();
        if (device == null || !device.isValid()) {
            throw new IllegalStateException("Current no valid device");
        }
    }

    public final void saveMode() {
        RemoteLogger.logDebug(LOG_TAG, "saveMode: " + currentMode);
        // Mode 0 is never written; the activity closes without setting a result.
        if (currentMode == 0) {
            RemoteLogger.logWarning(LOG_TAG, "Can not save NONE mode");

            ActivityCompat.finishAfterTransition(this);

            return;
        }

        DialogHelper.showProgress(R.string.saving);
        // check current mode in device; if unchanged, skip syncing
        final Button deviceButton = ButtonCache.getInstance().getButton(device.getSerialNumber());
        if (deviceButton.getMode() == currentMode) {
            DialogHelper.dismissProgress();
            RemoteLogger.logDebug(LOG_TAG, "Save mode to device success");
            setResult(RESULT_OK);
            ActivityCompat.finishAfterTransition(this);

            // start preso introduce page
            openPresoIntroduceIfNeeded();
        } else {
            final Button button = buildButton();
            if (RemoteLogger.debugEnabled) {
                RemoteLogger.logInfo(LOG_TAG, "Candidate button: " + NetworkUtils.jsonMapper.toJson(button));
            }

            // A false return is treated as an immediate failure, so the progress dialog is
            // dismissed and the failure shown here instead of in the callback.
            if (!CommunicateManager.getInstance().setLinkButtonMode(device, button, new Communicator.CommunicationResultCallback() {
                @Override
                public void onResult(int ret) {
                    DialogHelper.dismissProgress();
                    // A result of 0 is success. The button is stamped with the current time and
                    // replaces the cached one, so the next saveMode compares against the new mode.
                    // The server update comes last, after the activity has started finishing.
                    if (ret == 0) {
                        RemoteLogger.logDebug(LOG_TAG, "Save mode to device success");

                        button.setUpdatedAt(DateUtil.getNowSeconds());
                        ButtonCache.getInstance().saveButton(device.getSerialNumber(), button);

                        setResult(RESULT_OK);

                        ActivityCompat.finishAfterTransition(ChooseModeActivity.this);

                        // start preso introduce page
                        openPresoIntroduceIfNeeded();

                        // update remote server
                        sendButtonToRemote(button);
                    } else {
                        RemoteLogger.logDebug(LOG_TAG, "Save mode to device failed");

                        DialogHelper.showFailure();
                    }
                }
            })) {
                DialogHelper.dismissProgress();
                DialogHelper.showFailure();
            }
        }
    }

    /**
     * Posts the saved button to the server. Neither outcome touches the UI or the cache; both are
     * only logged.
     */
    public final void sendButtonToRemote(final Button button) {
        final ResponseListener<ButtonMappingRequest> listener = new ResponseListener<ButtonMappingRequest>() {
            @Override
            public void onResponse(ButtonMappingRequest response) {
                RemoteLogger.logDebug(LOG_TAG, "update remote succeed");
            }

            @Override
            public void onErrorResponse(VolleyError exception) {
                // The error is cast to MetaMessageError, and its meta message text is logged; an
                // empty string is logged when the error or its message is null.
                MetaMessageError error = (MetaMessageError) exception;
                String string = "";
                if (error != null && error.metaMessage != null) {
                    string = error.metaMessage.getMessage();
                }

                RemoteLogger.logDebug(LOG_TAG, "update remote failed, msg: " + string);
            }
        };

        SyncRequests.LinkRequests.postButtonMappings(button, listener);
    }

    public final void openPresoIntroduceIfNeeded() {
        // 3 is the preso mode
        if (currentMode == 3) {
            startActivity(new Intent(this, PresoIntroduceActivity.class));
        }
    }

    /**
     * Label is the serial number and mode is currentMode. Mappings hold one entry for each
     * supported gesture whose action is nonzero, so three gestures mapped to actions 5, 0 and 7
     * yield two entries.
     */
    public final Button buildButton() {
        Button button = new Button();

        button.setLabel(device.getSerialNumber());
        button.setMode(currentMode);

        List<Button.MappingData> list = new ArrayList<>();
        for (int gesture : modeConfig.getSupportedGestures()) {
            final int action = getMappingValue(currentMode, gesture);
            if (action != 0) {
                Button.MappingData data = new Button.MappingData();
                data.setGesture(gesture);
                data.setAction(action);

                list.add(data);
            }
        }
        Button.MappingContainer container = new Button.MappingContainer();
        container.setData(list);
        button.setMappings(container);

        return button;
    }

    /**
     * The mode number is stored as each view's tag, and the click handler, onCreate's layout
     * listener and updateModeSelection all read it back as an Integer.
     */
    public final void addModeViews() {
        for (int mode : modes) {
            ButtonModeView modeView = new ButtonModeView(this);

            modeView.setModeIcon(ButtonMode.getIcon(mode));
            modeView.setModeName(ButtonMode.getName(mode));
            modeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int tag = (Integer) view.getTag();
                    onModeSelected(view, tag);
                }
            });

            modeView.setTag(mode);

            modesContainer.addView(modeView);
        }
    }

    /**
     * Called on first load, after each mode change and after an assignment result; it clears the
     * old views first so gestures are never duplicated.
     */
    public final void loadGestures(int mode) {
        // remove and clear
        gesturesContainer.removeAllViews();
        gestureViewHelper.reset();

        for (int gesture: modeConfig.getSupportedGestures()) {
            ButtonGestureView button = new ButtonGestureView(this);

            int iconres = ButtonGesture.getIcon(gesture, device);
            // Mode 100 (custom) is both the "none" case for icons and the starting lock state for
            // every gesture.
            final boolean isNone = mode == 100;
            boolean isGestureLocked = isNone;
            final boolean isGestureEnabled = isGestureEnabled(mode, gesture);
            final int mappingValue = getMappingValue(mode, gesture);

            String title = null;
            // A mapped gesture gets its action's assigned name as title only when the resource id
            // is positive. An unmapped gesture keeps a null title and, in mode 100, shows the
            // empty-gesture icon.
            if (mappingValue != 0) {
                final int textRes = ButtonAction.getAssignedName(mappingValue);
                if (textRes > 0) {
                    title = getString(textRes);
                }
            } else {
                if (isNone) {
                    iconres = R.drawable.ic_button_gesture_empty;
                } else {
                    iconres = ButtonGesture.getIcon(gesture, device);
                }
            }
            String subTitle = getString(GestureMapper.getActionTextResId(gesture, modeConfig.useTapInsteadOfPress()));

            // For these device models, a gesture in mode 100 is locked only while it is not
            // enabled in the default mapping button. On other models every gesture in mode 100
            // stays locked, and this flag is passed to setupGestureView.
            if (DeviceModelChecks.isS2(device.getSerialNumber()) || DeviceModelChecks.isB0(device.getSerialNumber()) || 
            		DeviceModelChecks.isC0W(device.getSerialNumber()) || DeviceModelChecks.isSCorSE(device.getSerialNumber())) {
            	isGestureLocked = !isGestureEnabled && isGestureLocked;
            }

            // In both cases the tap handler is added only in mode 100 and only for gestures that
            // are not enabled. Its mappingData is taken at build time, so it reflects mappingList
            // as of this rebuild.
            if (isGestureLocked && !isGestureEnabled) {
                final Button.MappingData mappingData = getMappingData(mode, gesture);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = AssignActionActivity.createIntent(ChooseModeActivity.this, mappingData);
                        startActivityForResult(intent, 2);
                    }
                });
            }
            gestureViewHelper.setupGestureView(button, gesture, iconres, device.isButtonGestureIconSupportAnim(),
                    title, subTitle, isGestureLocked);
            
            gesturesContainer.addView(button);
        }
    }

    /**
     * For a preset mode, the action comes from the config's defaults for that mode. For mode 100,
     * it returns a copy of the first custom entry for the gesture, or action 0 when there is none.
     */
    public final Button.MappingData getMappingData(int mode, int gesture) {
        if (mode != 100) {
            final int action = modeConfig.getDefaultMappingsForMode(mode).get(gesture);
            return new Button.MappingData(gesture, action, null);
        }

        for (Button.MappingData data : mappingList) {
            if (gesture == data.getGesture()) {
                return new Button.MappingData(data);
            }
        }

        return new Button.MappingData(gesture, 0, null);
    }

    /**
     * Tapping the mode already selected does nothing. Otherwise the description, the selection and
     * the gesture list are updated, and the tapped view is smoothly centered using the same
     * formula as onCreate.
     */
    public void onModeSelected(View view, int mode) {
        if (currentMode == mode) {
            return;
        }

        RemoteLogger.logDebug(LOG_TAG, "Mode changed: " + mode);

        currentMode = mode;
        modeDescription.setText(ButtonMode.getDescription(mode));

        updateModeSelection();

        final int scrollX = view.getLeft() - LocaleConfig.screenWidth / 2 + view.getWidth() / 2;
        modesScrollView.smoothScrollTo(scrollX, 0);

        loadGestures(mode);
    }

    /**
     * Selects only the child whose tag equals currentMode and deselects all others.
     */
    public final void updateModeSelection() {
        final int childCount = modesContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ButtonModeView child = (ButtonModeView) modesContainer.getChildAt(i);
            final int mode = (Integer) child.getTag();

            child.setSelected(mode == currentMode);
        }
    }

    /**
     * Only mode 100 can report a gesture as enabled. The flag comes from the first entry for the
     * gesture in the default mapping button's list; the result is false when the button, its list
     * or a matching entry is missing.
     */
    public final boolean isGestureEnabled(int mode, int gesture) {
        if (mode != 100 || modeConfig.getDefaultMappingButton() == null ||
                modeConfig.getDefaultMappingButton().getMappings().getData() == null) {
            return false;
        }

        for (Button.MappingData data : modeConfig.getDefaultMappingButton().getMappings().getData()) {
            if (gesture == data.getGesture()) {
                return data.isEnabled();
            }
        }

        return false;
    }

    /**
     * Callers treat a result of 0 as "no action": buildButton skips the gesture, and loadGestures
     * shows no title for it.
     */
    public final int getMappingValue(int mode, int gesture) {
        return modeConfig.getDefaultMappingsForMode(mode).get(gesture);
    }
}
