/*
 * Lets the user choose which action a device button gesture triggers. The activity reads the
 * current device and the mapping passed in, shows a horizontal strip of mode buttons, and lists
 * the actions of the selected mode, filtered against the button config's exclusions. Tapping a
 * mode reloads the list through loadModeCommands. Tapping a row's link, unlink or edit button runs
 * the matching ActionEditor step asynchronously; its callback builds a copy of the mapping and
 * hands it to applyMappingToDevice. That method writes the button to the device, and only after
 * the device reports success does it update the cache, mappingData and the server, then finish
 * with RESULT_OK.
 */
package com.obladex.prometheus.ui.device.linkapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.ButtonModeView;
import com.obladex.prometheus.common.widget.MaterialButton;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.communite.Communicator;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.device.FlashDevice;
import com.obladex.prometheus.device.config.button.ButtonConfig;
import com.obladex.prometheus.link.actioineditor.ActionEditor;
import com.obladex.prometheus.link.enums.ButtonAction;
import com.obladex.prometheus.link.enums.ButtonMode;
import com.obladex.prometheus.link.model.Button;
import com.obladex.prometheus.model.MetaMessage;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.ui.BaseActionBarActivity;
import org.apache.commons.lang3.text.WordUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnalyticsTracker;
import unnamed.ButtonMappingRequest;
import unnamed.DateUtil;
import unnamed.DeviceModelChecks;
import unnamed.DialogHelper;
import unnamed.GestureMapper;
import unnamed.LocaleConfig;
import unnamed.MetaMessageError;
import unnamed.RemoteLogger;
import unnamed.ResponseListener;
import unnamed.SyncRequests;
import unnamed.ToastUtils;
import unnamed.ButtonCache;

/**
 * Used to show all available options and allow user to change the mapping one steps button.
 */
public class AssignActionActivity extends BaseActionBarActivity {

    /**
     * Used as the log tag for every RemoteLogger call in this activity.
     */
    public static final String TAG = AssignActionActivity.class.getSimpleName();
    public HorizontalScrollView modes;
    public LinearLayout modesContainer;
    public ListView commandList;
    public TextView modeDescription;

    /**
     * Mode ids from the button config in display order; an entry of 100 is skipped when building
     * buttons and when searching for the current mode.
     */
    public int[] modesArray;
    /**
     * Holds a mode id, not a position: 0 stands for the service group, and any other value is an
     * id from modesArray, matched against each mode view's tag.
     */
    public int selectedMode;
    /**
     * Starts as the device's button config and may be replaced in onCreate for flash devices; it
     * supplies the supported modes, the excluded actions and the real-mode flag.
     */
    public ButtonConfig deviceModes;
    public CommandAdapter commandAdapter;
    public Device device;
    /**
     * The mapping being edited, read from the intent; it is changed in place only after the device
     * accepts a new mapping.
     */
    public Button.MappingData mappingData;
    private static final String EXTRA_MAPPING = "current_mapping";

    /**
     * Builds the launch intent; onCreate throws if the mapping extra is absent, so callers must
     * use this or set the same extra.
     */
    public static Intent createIntent(Context context, Button.MappingData mappingData) {
        Intent intent = new Intent(context, AssignActionActivity.class);
        intent.putExtra(EXTRA_MAPPING, mappingData);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both checks run before setContentView, so a missing device or mapping ends in an
        // exception rather than an empty screen.
        device = DeviceManager.getInstance().getCurrentDevice();
        if (device == null || !device.isValid()) {
            throw new IllegalStateException("Current no valid device");
        }
        mappingData = getIntent().getParcelableExtra(EXTRA_MAPPING);
        if (mappingData == null) {
            throw new IllegalArgumentException("Please specify the current mapping");
        }
        setContentView(R.layout.activity_assign_action);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        modes = (HorizontalScrollView) findViewById(R.id.modes_scroll_view);
        modesContainer = (LinearLayout) findViewById(R.id.modes);
        modeDescription = (TextView) findViewById(R.id.mode_description);

        deviceModes = device.getButtonConfig();
        // For a flash device, every gesture other than 4 uses the config variant without activity;
        // gesture 4 keeps the full config.
        if (device.getPedometer().isFlashDevice() && mappingData.getGesture() != 4) {
            deviceModes = ((FlashDevice) device).getButtonConfigWithoutActivity();
        }

        modesArray = deviceModes.getSupportedModes();

        // Newlines in the gesture title are replaced with spaces so the same string works as a
        // one-line title and inside the mode description.
        String gestureName = getString(GestureMapper.getGestureTitleResId(mappingData.getGesture
                (), deviceModes.useTapInsteadOfPress())).replace('\n', ' ');
        setTitle(WordUtils.capitalizeFully(gestureName));
        modeDescription.setText(getResources().getString(R.string
                        .activity_change_command_text_view_mode_mode_description,
                gestureName.toLowerCase()));

        // When nothing matches, including when the mapping has no action, the screen falls back to
        // 0, the service group.
        selectedMode = findCurrentModeIndex();
        if (selectedMode == -1) {
            selectedMode = 0;
        }
        addModeButtons();
        // Selection and scrolling wait for the first layout pass because child positions and
        // widths are not known before it; the listener removes itself so later layouts do not
        // scroll the strip back.
        modes.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                modes.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ButtonModeView selectedModeView = null;
                for (int i = 0; i < modesContainer.getChildCount(); ++i) {
                    ButtonModeView view = (ButtonModeView) modesContainer.getChildAt(i);
                    // Each tag holds the mode id set in addModeButtons; if the service view was
                    // not added and selectedMode is 0, no view matches and the strip stays
                    // unscrolled.
                    if (((Integer) view.getTag()) == selectedMode) {
                        view.setSelected(true);
                        selectedModeView = view;
                        break;
                    }
                }
                if (selectedModeView != null) {
                    // Centers the selected view on screen: with left 600, width 200 and screen
                    // width 1080, the scroll is 600 - 540 + 100 = 160.
                    int left = selectedModeView.getLeft() - LocaleConfig.screenWidth / 2
                            + selectedModeView.getWidth() / 2;
                    modes.scrollTo(left, 0);
                }
            }
        });
        commandList = (ListView) findViewById(R.id.activity_change_command_list_view);
        commandAdapter = new CommandAdapter();
        commandList.setAdapter(commandAdapter);
        // The initial list is loaded only after the adapter is attached, since loadModeCommands
        // fills commandAdapter.
        loadModeCommands(selectedMode);
    }

    /**
     * Builds one ButtonModeView per offered mode, tagged with its mode id; onModeSelected,
     * updateModeSelection and the layout listener all read these tags back.
     */
    public final void addModeButtons() {
        ButtonModeView modeView = new ButtonModeView(this);
        // The service view is tagged 0 and placed first; it is not added at all for serial numbers
        // that pass isSCorSE.
        if (!DeviceModelChecks.isSCorSE(device.getSerialNumber())) {
            modeView.setModeName(R.string.activity_choose_mode_service_text_view);
            modeView.setModeIcon(R.drawable.ic_button_mode_service);
            modeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onModeSelected(v, (Integer) v.getTag());
                }
            });
            modeView.setTag(0);
            modesContainer.addView(modeView);
        }

        for (int modeId : modesArray) {
            // Mode 100 gets no button on this page.
            if (modeId == 100) {
                continue;
            }
            modeView = new ButtonModeView(this);
            modeView.setModeIcon(ButtonMode.getIcon(modeId));
            modeView.setModeName(ButtonMode.getName(modeId));
            modeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onModeSelected(v, (Integer) v.getTag());
                }
            });
            modeView.setTag(modeId);
            modesContainer.addView(modeView);
        }
    }

    /**
     * Returns a mode id whose action list holds the mapping's action, not a child position. It
     * returns 0 when the service list holds it, otherwise the first matching id in modesArray
     * order, and -1 when the action is 0 or no list holds it. For example, action 7 found only in
     * mode 3's list returns 3.
     */
    public final int findCurrentModeIndex() {
        int action = mappingData.getAction();
        if (action == 0) {
            return -1;
        }

        boolean found = false;
        // The service list is checked first, so an action found both there and in a mode list
        // resolves to 0.
        for (int command : device.getServicesCategorisedActions(mappingData.getGesture())) {
            if (action == command) {
                found = true;
                break;
            }
        }
        if (found) {
            return 0;
        }
        int candidateMode = -1;
        for (int modeId : modesArray) {
            // Mode 100 is not offered on this page.
            if (modeId == 100) {
                continue;
            }
            int[] actions = device.getCategorisedActions(modeId, mappingData.getGesture());
            for (int command : actions) {
                if (action == command) {
                    candidateMode = modeId;
                    break;
                }
            }
            // Returning on the first match makes the earliest mode in modesArray win when several
            // lists hold the action.
            if (candidateMode != -1) {
                return candidateMode;
            }
        }
        return candidateMode;
    }

    /**
     * The parameter shadows the field; 0 loads the service actions and any other id loads that
     * mode's actions, both for the current gesture.
     */
    public final void loadModeCommands(int selectedMode) {
        if (selectedMode == 0) {
            commandAdapter.setButtons(device.getServicesCategorisedActions(mappingData.getGesture()));
        } else {
            commandAdapter.setButtons(device.getCategorisedActions(selectedMode, mappingData.getGesture()));
        }
    }

    /**
     * Confirming the dialog calls onBackPressed, so the screen closes without RESULT_OK.
     */
    public final void showErrorDialog() {
        DialogHelper.showDialog(null, getString(R.string.unknown_error), new DialogHelper
                .DialogCallback() {
            @Override
            public void onConfirmed() {
                onBackPressed();
            }
        });
    }

    public void onModeSelected(View buttonMode, int modeId) {
        // A tap on the mode already selected, or any tap while the device is syncing, does
        // nothing.
        if (selectedMode != modeId && !isBusy()) {
            RemoteLogger.logDebug(TAG, "Category changed: " + modeId);

            selectedMode = modeId;
            updateModeSelection();

            // Uses the same centering formula as the first layout pass, but scrolls with
            // animation.
            int left = buttonMode.getLeft() - LocaleConfig.screenWidth / 2
                    + buttonMode.getWidth() / 2;
            modes.smoothScrollTo(left, 0);

            loadModeCommands(modeId);
        }
    }

    /**
     * Reads the current device from DeviceManager on each call instead of the device field; it is
     * false when there is no current device.
     */
    public final boolean isBusy() {
        return DeviceManager.getInstance().getCurrentDevice() != null
                && CommunicateManager.getInstance().isSyncing(DeviceManager
                .getInstance().getCurrentDevice());
    }

    /**
     * Selects every view whose tag equals selectedMode and clears all the others.
     */
    public final void updateModeSelection() {
        ButtonModeView view;
        for (int i = 0, N = modesContainer.getChildCount(); i < N; i++) {
            view = (ButtonModeView) modesContainer.getChildAt(i);
            view.setSelected((Integer) view.getTag() == selectedMode);
        }
    }

    /**
     * Shows the ActionEditor for each supported action id of the loaded mode; a row offers link,
     * or unlink and edit, depending on whether it matches mappingData's action.
     */
    public class CommandAdapter extends BaseAdapter {
        /**
         * Null until setButtons first runs; getCount treats null as an empty list.
         */
        public List<ActionEditor> commands;

        public void setButtons(int[] buttons) {
            // Each call builds a fresh list, so switching mode drops the previous rows entirely.
            commands = new ArrayList<ActionEditor>(buttons.length);
            for (int buttonId : buttons) {
                if (isSupported(buttonId)) {
                    commands.add(ButtonAction.getActionEditor(buttonId));
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Always checks the exclusions of mode 0, whatever mode is shown.
         */
        public final boolean isSupported(int buttonId) {
            return isSupportedInMode(buttonId, 0);
        }

        /**
         * An id is kept only when it does not appear in deviceModes.getExcludedActions(mode);
         * finding it returns false.
         */
        public final boolean isSupportedInMode(int buttonId, int mode) {
            for (int commandId : deviceModes.getExcludedActions(mode)) {
                if (commandId == buttonId) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int getCount() {
            return commands == null ? 0 : commands.size();
        }

        @Override
        public ActionEditor getItem(int position) {
            return commands.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so an id changes whenever the list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through convertView; the ViewHolder kept in the tag saves repeated
            // findViewById calls.
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater();
                convertView = inflater.inflate(R.layout.item_button_action, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ActionEditor authorizer = getItem(position);
            int iconResId = authorizer.getIcon();
            // A resource id of 0 or less hides the icon; visibility is set in both branches, so a
            // recycled row never keeps the old state.
            if (iconResId > 0) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(iconResId);
            } else {
                holder.icon.setVisibility(View.GONE);
            }
            holder.title.setText(WordUtils.capitalizeFully(getString(authorizer.getName())));
            // The row whose mode equals the current action offers unlinking: with edit and unlink
            // buttons when isModifiable, otherwise the single button relabelled to unlink. Every
            // branch resets visibility and listeners, so a recycled row keeps nothing from its
            // previous item.
            if (mappingData.getAction() == authorizer.getAction()) {
                if (authorizer.isModifiable()) {
                    holder.linkButton.setVisibility(View.GONE);
                    holder.unlinkGroup.setVisibility(View.VISIBLE);
                    holder.editButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            editCommand(authorizer);
                        }
                    });
                    holder.unlinkButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            unlinkCommand(authorizer);
                        }
                    });
                } else {
                    holder.linkButton.setVisibility(View.VISIBLE);
                    holder.linkButton.setText(R.string
                            .activity_change_command_button_unlink_content);
                    holder.unlinkGroup.setVisibility(View.GONE);
                    holder.linkButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            unlinkCommand(authorizer);
                        }
                    });
                }
            } else {
                holder.linkButton.setVisibility(View.VISIBLE);
                holder.linkButton.setText(R.string.activity_change_command_button_link_content);
                holder.unlinkGroup.setVisibility(View.GONE);
                holder.linkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        linkCommand(authorizer);
                    }
                });
            }
            return convertView;
        }

        /**
         * Holds the row's views; the link button also serves as the unlink button when the editor
         * is not modifiable.
         */
        public class ViewHolder {
            public ImageView icon;
            public TextView title;
            public MaterialButton linkButton;
            public MaterialButton unlinkButton;
            public MaterialButton editButton;
            public RelativeLayout unlinkGroup;

            public ViewHolder(View view) {
                icon = (ImageView) view.findViewById(R.id.item_change_command_image_view_icon);
                title = (TextView) view.findViewById(R.id.item_change_command_title);
                TextView content = (TextView) view.findViewById(R.id.item_change_command_content);
                linkButton = (MaterialButton) view.findViewById(R.id
                        .item_change_command_relative_layout_button_link);
                unlinkButton = (MaterialButton) view.findViewById(R.id
                        .item_change_command_relative_layout_button_unlink);
                editButton = (MaterialButton) view.findViewById(R.id
                        .item_change_command_relative_layout_button_edit);
                unlinkGroup = (RelativeLayout) view.findViewById(R.id
                        .item_change_command_relative_layout_group_button_unlink);
            }
        }
    }

    /**
     * Linking replaces whatever the gesture held: any previous action's editor is asked to unlink
     * first, but only the outcome is logged, and linking goes on without waiting for it.
     */
    public void linkCommand(final ActionEditor authorizer) {
        if (isBusy()) return;

        AnalyticsTracker.getInstance().trackAction("button_assign");
        final int originAction = mappingData.getAction();
        if (originAction != 0) {
            final ActionEditor originAuthorizer = ButtonAction.getActionEditor
                    (originAction);
            // A name resource of 0 is logged as an empty string rather than looked up.
            RemoteLogger.logDebug(TAG, "unlink " + (originAuthorizer.getName() == 0 ? "" :
                    getString(originAuthorizer.getName())));
            originAuthorizer.unlink(this, new ActionEditor.BaseEditionCallback() {
                @Override
                public void onUnlinked() {
                    RemoteLogger.logDebug(TAG, "unlink success");
                }

                @Override
                public void onFailed() {
                }
            });
        }
        RemoteLogger.logDebug(TAG, "link " + getString(authorizer.getName()));
        // The progress dialog stays up until onFailed or applyMappingToDevice dismisses it.
        DialogHelper.showProgress(R.string.saving);
        authorizer.link(this, new ActionEditor.BaseEditionCallback() {
            @Override
            public void onLinked(String token) {
                RemoteLogger.logDebug(TAG, "link success");
                // Works on a copy so that mappingData keeps the old action until the device
                // confirms the write.
                Button.MappingData mapping = new Button.MappingData(mappingData);
                mapping.setAction(authorizer.getAction());
                mapping.setExtraInfo(token);
                applyMappingToDevice(mapping);
            }

            @Override
            public void onFailed() {
                RemoteLogger.logDebug(TAG, "link failed");
                DialogHelper.dismiss();
            }
        });
    }

    public void unlinkCommand(final ActionEditor authorizer) {
        // Ignored while the device is syncing, like the other editor actions.
        if (isBusy()) return;
        RemoteLogger.logDebug(TAG, "unlink " + getString(authorizer.getName()));
        DialogHelper.showProgress(R.string.saving);
        authorizer.unlink(this, new ActionEditor.BaseEditionCallback() {
            @Override
            public void onUnlinked() {
                RemoteLogger.logDebug(TAG, "unlink success");
                Button.MappingData mapping = new Button.MappingData(mappingData);
                // Action 0 means no action on this page: findCurrentModeIndex returns -1 for it,
                // and applyMappingToDevice shows no success toast.
                mapping.setAction(0);
                mapping.setExtraInfo((String) null);
                applyMappingToDevice(mapping);
            }

            @Override
            public void onFailed() {
                RemoteLogger.logDebug(TAG, "unlink failed");
                DialogHelper.dismiss();
            }
        });
    }

    public void editCommand(final ActionEditor authorizer) {
        // Like linking, it keeps the progress dialog up until the callback dismisses it or
        // applyMappingToDevice takes over.
        if (isBusy()) return;
        AnalyticsTracker.getInstance().trackAction("button_edit");
        RemoteLogger.logDebug(TAG, "edit " + getString(authorizer.getName()));
        DialogHelper.showProgress(R.string.saving);
        // The stored extra info is passed back in; the string delivered to onEdited becomes the new
        // extra info of the mapping.
        authorizer.edit(this, mappingData.getExtraInfo(), new ActionEditor
                .BaseEditionCallback() {
            @Override
            public void onEdited(String reauthMsg) {
                RemoteLogger.logDebug(TAG, "edit success");
                // The copy keeps mappingData unchanged until the device accepts the edited
                // mapping.
                Button.MappingData mapping = new Button.MappingData(mappingData);
                mapping.setAction(authorizer.getAction());
                mapping.setExtraInfo(reauthMsg);
                applyMappingToDevice(mapping);
            }

            @Override
            public void onFailed() {
                RemoteLogger.logDebug(TAG, "edit failed");
                DialogHelper.dismiss();
            }
        });
    }

    /**
     * Puts the mapping into the cached button for this serial number and sends the whole button to
     * the device; the cache, mappingData and server are updated only in the success callback.
     */
    public final void applyMappingToDevice(final Button.MappingData mapping) {
        final Button button = ButtonCache.getInstance().getButton(device.getSerialNumber());

        // When the cached button is not in mode 100 and the config is not a real mode, the button
        // is switched to mode 100 with an empty mapping list before updateMapping runs, so the
        // mappings it held are discarded.
        if (button.getMode() != 100
                && !deviceModes.isRealMode()) {
            Button.MappingContainer mappingContainer = new Button.MappingContainer();
            mappingContainer.setData(new ArrayList<Button.MappingData>());
            button.setMode(100);
            button.setMappings(mappingContainer);
        }
        button.updateMapping(mapping);
        // The return value tells whether the request was started; onResult comes later, with 0
        // meaning success.
        boolean success = CommunicateManager.getInstance().setLinkButtonMode(device, button, new Communicator.CommunicationResultCallback() {
            @Override
            public void onResult(int errCode) {
                DialogHelper.dismiss();
                if (errCode == 0) {
                    RemoteLogger.logDebug(TAG, "Apply mapping to device success");
                    button.setUpdatedAt(DateUtil.getNowSeconds());
                    ButtonCache.getInstance().saveButton(device.getSerialNumber(), button);
                    // mappingData is updated before notifyDataSetChanged so the rows redraw
                    // against the new action.
                    mappingData.setAction(mapping.getAction());
                    mappingData.setExtraInfo(mapping.getExtraInfo());
                    commandAdapter.notifyDataSetChanged();
                    if (mapping.getAction() != 0) {
                        ToastUtils.showCustomToast(AssignActionActivity.this, R.layout
                                .toast_successully_linked, Toast.LENGTH_SHORT, true);
                    }
                    // The server post is started without waiting for it; its result is only
                    // logged.
                    updateRemote(button);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    RemoteLogger.logDebug(TAG, "Apply mapping to device failed");
                    showErrorDialog();
                }
            }
        });
        // If the request was not started, the progress dialog is dismissed, and the error dialog
        // appears only when the device is null or reported busy; otherwise the screen stays open
        // with no message.
        if (!success) {
            RemoteLogger.logDebug(TAG, "Apply mapping failed immediately");
            DialogHelper.dismiss();
            if (device == null ||
                    CommunicateManager.getInstance().isDeviceBusy(device.getSerialNumber())) {
                showErrorDialog();
            }
        }
    }

    /**
     * Posts the button's mappings to the server; success and failure are only logged.
     */
    public final void updateRemote(final Button button) {
        SyncRequests.LinkRequests.postButtonMappings(button, new ResponseListener<ButtonMappingRequest>() {
            @Override
            public void onResponse(ButtonMappingRequest success) {
                RemoteLogger.logDebug(TAG, "update remote succeed");
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                MetaMessageError metaError = (MetaMessageError) error;
                // The failure log uses the message from the error's MetaMessage, or an empty
                // string when the error or its MetaMessage is null.
                MetaMessage metaMessage = metaError != null ? metaError.metaMessage : null;
                String msg = metaMessage != null ? metaMessage.getMessage() : "";
                RemoteLogger.logDebug(TAG, "update remote failed, msg: " + msg);
            }
        });
    }
}
