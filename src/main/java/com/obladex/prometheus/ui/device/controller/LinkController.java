/*
 * Drives a LinkCard that shows a button's mode and one row per gesture for the current device.
 * When the base class creates the card, the controller first draws it from the locally cached
 * Button and then calls loadButton to fetch the server copy. Whichever copy has the newer
 * updatedAt wins: a newer local copy is pushed to the server and to the device, and otherwise the
 * server copy is normalized, cached, drawn and pushed to the device. Card clicks open the mode
 * chooser or the action editor, and an OK result redraws the card from the cache. refresh sets
 * mMode, mButtonConfig and mCustomMappings, and buildGestureViews and getMappingData read them, so
 * refresh must run before either.
 */
package com.obladex.prometheus.ui.device.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.api.request.link.ButtonRequest;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.app.PrometheusBuild;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PermissionUtil;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.communite.Communicator;
import com.obladex.prometheus.communite.ble.BleAdapter;
import com.obladex.prometheus.device.DeviceIdentifyUtils;
import com.obladex.prometheus.device.DeviceSettings;
import com.obladex.prometheus.device.SettingsElement;
import com.obladex.prometheus.device.config.button.ButtonConfig;
import com.obladex.prometheus.link.enums.ButtonMode;
import com.obladex.prometheus.link.model.Button;
import com.obladex.prometheus.service.DeviceCacheManager;
import com.obladex.prometheus.ui.device.DeviceTabFragment;
import com.obladex.prometheus.ui.device.SettingsContext;
import com.obladex.prometheus.ui.device.card.LinkCard;
import com.obladex.prometheus.ui.device.card.SettingsCard;
import com.obladex.prometheus.ui.device.linkapp.AssignActionActivity;
import com.obladex.prometheus.ui.device.linkapp.ChooseModeActivity;

import java.util.ArrayList;
import java.util.List;

public class LinkController extends SettingsController {
    private static final String TAG = LinkController.class.getSimpleName();

    /**
     * Request codes that let onActivityResult tell the mode chooser result apart from the action
     * editor result.
     */
    private static final int REQUEST_CHANGE_MODE = 1;
    private static final int REQUEST_ASSIGN_ACTION = 2;

    private ButtonConfig mButtonConfig;
    /**
     * Mappings for custom mode (100) only; refresh makes this an empty list in any other mode, so
     * it is never null after refresh.
     */
    private List<Button.MappingData> mCustomMappings;
    private int mMode;
    private DeviceTabFragment mParent;

    /**
     * May be null, because null is the default for a missing preference; checkMac(mac) decides
     * whether the permission and location check can be skipped.
     */
    private String mac;

    public LinkController(Context context, SettingsContext settingsContext, DeviceTabFragment parent) {
        super(context, settingsContext);
        mParent = parent;
        // The preference key is "mac_address" followed by the device serial number, in the
        // "device_cache" store; getDevice() already works here because super stored the
        // SettingsContext.
        mac = SharedPreferencesUtils.sharedInstance().getInfo("device_cache", "mac_address" + getDevice().getSerialNumber(), null);
    }

    @Override
    protected void onSettingsCardCreated(SettingsCard card) {
        // getSettingsCard has already stored the card before it calls this hook, so
        // getSettingsCard() below returns that same card and does not recurse.
        super.onSettingsCardCreated(card);

        // Customize summary of the card
        final String summary = getDevice().getSettingsCardCustomSummary(mContext, SettingsElement.BUTTON);
        if (!TextUtils.isEmpty(summary)) card.setSummary(summary);

        // The card is drawn from the cache first so it shows data at once; loadButton is
        // asynchronous and may redraw it later.
        refresh((LinkCard) getSettingsCard());
        loadButton();
    }


    @Override
    protected SettingsCard createSettingsCard() {
        LinkCard card = new LinkCard(mContext);

        card.inflateCard();

        card.setLinkCallback(new LinkCard.LinkListener() {
            @Override public void onModeSettingsClick() {
                // A mode that offers a settings entry must provide an intent, otherwise the click
                // fails with an exception.
                Intent settingsIntent = ButtonMode.getSettingsIntent(mContext, mMode);
                if (settingsIntent == null) {
                    throw new IllegalArgumentException("Should specify the intent of mode settings");
                }
                mContext.startActivity(settingsIntent);
            }

            @Override public void onChangeModeClick() {
                // A device that passes checkMac opens the chooser directly; any other device must
                // first pass the permission and location checks.
                if(BleAdapter.getInstance().checkMac(mac)){
                    startActivityForResult(new Intent(mContext, ChooseModeActivity.class), REQUEST_CHANGE_MODE);
                }else{
                    // Both calls run on every click because & does not short-circuit; the chooser
                    // opens only when requestSyncPermission returns false and location is enabled,
                    // and otherwise the click does nothing here.
                    boolean hasPermission = !PermissionUtil.requestSyncPermission(mContext) & CommunicateManager.checkLocationEnabled();
                    if(hasPermission){
                        startActivityForResult(new Intent(mContext, ChooseModeActivity.class), REQUEST_CHANGE_MODE);
                    }
                }
            }

            // The current mapping is handed to the editor so it starts from the gesture's present
            // action.
            @Override public void onMappingSelected(@NonNull Button.MappingData oldMapping) {
                if(BleAdapter.getInstance().checkMac(mac)){
                Intent intent = AssignActionActivity.createIntent(mContext, oldMapping);
                startActivityForResult(intent, REQUEST_ASSIGN_ACTION);
              }else{
                    boolean hasPermission = !PermissionUtil.requestSyncPermission(mContext) & CommunicateManager.checkLocationEnabled();

                    if(hasPermission){
                        Intent intent = AssignActionActivity.createIntent(mContext, oldMapping);
                        startActivityForResult(intent, REQUEST_ASSIGN_ACTION);
                    }

                }
            }
        });
        return card;
    }

    /**
     * Link changes bypass DeviceSettings and go through the cache, the server and the device
     * instead, so this controller never reports changes to collect.
     */
    @Override public boolean collectChanges(DeviceSettings settings) {
        return false;
    }
    @Override public void onSettingsUpdated() {}
    @Override public void onSyncingStateChanged(boolean syncing) {
        super.onSyncingStateChanged(syncing);

        LinkCard card = (LinkCard) getSettingsCard();


        // Gesture rows are disabled for the whole sync and enabled again when it ends.
        card.setGesturesEnabled(!syncing);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both results call refresh, which rereads DeviceCacheManager, so the card shows whatever
        // was cached after the launched screen returned; a cancelled screen leaves the card as it
        // was.
        switch (requestCode) {
        case REQUEST_CHANGE_MODE:
            if (resultCode == Activity.RESULT_OK){
                refresh((LinkCard) getSettingsCard());
            }
            break;
        case REQUEST_ASSIGN_ACTION:
            if (resultCode == Activity.RESULT_OK){
                refresh((LinkCard) getSettingsCard());
            }
            break;
        }
    }

    private void loadButton() {

        String deviceId = getDevice().getSerialNumber();
        // The server button is keyed by the device serial number, the same key used for the local
        // cache.
        APIClient.LinkApi.loadButton(deviceId, new RequestListener<ButtonRequest>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShineRequestError shineRequestError = (ShineRequestError) error;
                if(shineRequestError != null && shineRequestError.metaMessage != null) {
                    MLog.i(TAG, "load button failed, msg: " + shineRequestError.metaMessage.getMessage());

                    // code 5: button data not found on the server, push the local one
                    try {
                        // Any other error code is only logged, and a failure inside this branch is
                        // caught and logged so it stays out of the request callback.
                        if(shineRequestError.metaMessage.getCode() == 5) {
                            MLog.e(TAG, "not found need to initialize");
                            Button button = DeviceCacheManager.getInstance().getButton(getDevice().getSerialNumber());
                            updateRemote(button);
                        }
                    } catch (Exception e) {
                        MLog.e(TAG, "load button_ onErrorResponse");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onResponse(ButtonRequest response) {
                MLog.d(TAG, "loadButton - onResponse : " + response);
                // A response without a button changes nothing.
                if (response.button != null) {

                    Button button = DeviceCacheManager.getInstance().getButton(getDevice().getSerialNumber());
                    // For example, remote updatedAt 100 and local 200 pushes the local copy; the
                    // cache is rewritten only when updateRemote succeeds. Equal timestamps take
                    // the else branch.
                    if (response.button.getUpdatedAt() < button.getUpdatedAt()) {
                        // Local data is newer than remote: push it to the server and the device
                        updateRemote(button);
                        syncButtonDataToDevice(button);
                    } else {
                        // Outside custom mode (100), the server's mappings are replaced by the
                        // config defaults for that mode, so only custom mode keeps mappings from
                        // the server.
                        if (response.button.getMode() != 100) {
                            Button.MappingContainer mappings= mButtonConfig.getDefaultButtonMappingsForMode(response.button.getMode());
                            response.button.setMappings(mappings);
                        }

                        //serverMappingData默认是没有double tap，需要把手动加上
                        if (DeviceIdentifyUtils.isFlare(getDevice().getSerialNumber())) {
                            // This runs before the comparison below, so differsFrom already sees
                            // the added gesture-2 entry.
                            List<Button.MappingData> serverMappingDatas = response.button.getMappings().getData();
                            boolean doubleTabFound = false;
                            for (Button.MappingData mappingData : serverMappingDatas) {
                                if (mappingData.getGesture() == 2) {
                                    doubleTabFound = true;
                                    break;
                                }
                            }
                            if (!doubleTabFound) {
                                Button.MappingData mappingData_double = new Button.MappingData();
                                mappingData_double.setGesture(2);
                                mappingData_double.setAction(401);
                                response.button.getMappings().getData().add(mappingData_double);
                            }
                        }


                        // Local button was never updated, take the remote one
                        if (button.getUpdatedAt() == 0) {
                            DeviceCacheManager.getInstance().saveButton(getDevice().getSerialNumber(), response.button);
                            refresh((LinkCard) getSettingsCard());
                            // The parent fragment is resumed so the rest of the screen rereads the
                            // newly cached button.
                            mParent.onResume();
                            syncButtonDataToDevice(response.button);
                        } else if (button.getMappings() == null || response.button.getMappings() == null || response.button.differsFrom(button)) {
                            MLog.e(TAG, "loadButton - local mapping  is : " + button.getMappings());

                            DeviceCacheManager.getInstance().saveButton(getDevice().getSerialNumber(), response.button);
                            refresh((LinkCard) getSettingsCard());
                            mParent.onResume();
                            syncButtonDataToDevice(response.button);
                        }
                    }

                }
            }
        });

    }

    private void syncButtonDataToDevice(Button buttonData) {
        MLog.e(TAG, "syncButtonDataToDevice");
        // When BLE is unsupported or off, the push is skipped with no retry, so the device keeps
        // its old mapping until a later sync.
        if (PrometheusBuild.isBleSupportedAndOn(PrometheusApplication.getContext())) {

            CommunicateManager.getInstance().setLinkButtonMode(getDevice(), buttonData, new Communicator.CommunicationResultCallback() {
                @Override public void onResult(int resultCode) {
                    // A result code of 0 means the device accepted the mapping; any other code is
                    // only logged.
                    if (resultCode == 0) {
                        MLog.i(TAG, "Apply mapping to device success");
                    } else {
                      MLog.i(TAG, "Apply mapping to device failed");
                    }
                }
            });
        }
    }

    private void updateRemote(Button buttonData) {
        APIClient.LinkApi.updateButton(buttonData, new RequestListener<ButtonRequest>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String msg = "";
                ShineRequestError shineRequestError = (ShineRequestError) error;
                if(null != shineRequestError && null != shineRequestError.metaMessage) {
                    msg = shineRequestError.metaMessage.getMessage();
                }
                MLog.i(TAG, "update remote failed, msg: " + msg);
            }

            @Override
            public void onResponse(ButtonRequest response) {
                MLog.i(TAG, "update remote succeed");
                // The cache takes the button the server returns, not the one that was sent; on
                // failure the local cache keeps its data.
                DeviceCacheManager.getInstance().saveButton(getDevice().getSerialNumber(), response.button);
            }
        });
    }
    private void refresh(LinkCard card) {
        // Always reads the cache rather than the server copy, so every redraw reflects the last
        // saved button.
        Button button = DeviceCacheManager.getInstance().getButton(getDevice().getSerialNumber());

        mButtonConfig = getDevice().getButtonConfig();

        mMode = button.getMode();

        //Especially for custom mode:
        // Only store the custom mapping when in custom mode
        // So we need the following check
        mCustomMappings = mMode == 100 && button.getMappings() != null
                ? button.getMappings().getData() : null;
        // An empty list keeps the loop in getMappingData working outside custom mode.
        if (mCustomMappings == null) {
            mCustomMappings = new ArrayList<Button.MappingData>(0);
        }

        // The config decides whether the card lets the user change the mode at all.
        card.updateMode(mMode, mButtonConfig.isModeChangeless());

        buildGestureViews(card, mMode);
    }

    /**
     * Adds one gesture view per gesture supported by the button config.
     * Gestures are assignable only in custom mode and never on Shine2, Ray, Flare
     * or Swarovski Shine devices.
     *
     * @param card the card
     */
    private void buildGestureViews(LinkCard card, int mode) {

        // Existing rows are removed first so that repeated refreshes do not stack duplicate rows.
        card.clearGestures();


        int[] gestures = mButtonConfig.getSupportedGestures();


        for (int gesture : gestures) {

            // The log below calls this flag "assignable": only custom mode (100) allows
            // assignment.
            boolean withBottomDivider = mode == 100;

            if(DeviceIdentifyUtils.isShine2(getDevice().getSerialNumber()) || DeviceIdentifyUtils.isRay(getDevice().getSerialNumber()) || DeviceIdentifyUtils.isFlare(getDevice().getSerialNumber()) || DeviceIdentifyUtils.isSwarovskiShine(getDevice().getSerialNumber())){
               withBottomDivider = false;
            }

            // getMappingData returns a fresh object, so setChangeless does not touch the entries
            // in mCustomMappings.
            Button.MappingData mappingData = getMappingData(mode, gesture);
            mappingData.setChangeless(getIsChangeless(mode,gesture));
            MLog.d(TAG, "button mode : " + mode + " - assignable : " + withBottomDivider + " - gesture : " + gesture+" - action : "+mappingData.getAction());
            card.addGestureButton(mappingData, getDevice(), mButtonConfig.useTapInsteadOfPress(), withBottomDivider);
        }
    }

    /**
     * In custom mode the first custom entry for the gesture is copied; if none matches, a stub is
     * returned, so gesture 3 without an entry gives (3, 0, null). In other modes the action comes
     * from the config defaults for that mode.
     */
    @NonNull private Button.MappingData getMappingData(int mode, int gesture) {
        if (mode == 100) {
            for (Button.MappingData m : mCustomMappings) {
                if (gesture == m.getGesture()) {
                    return new Button.MappingData(m);
                }
            }

            // Not found, an stub action
            return new Button.MappingData(gesture, 0, null);
        } else {
            int action = mButtonConfig.getDefaultMappingsForMode(mode).get(gesture);
            return new Button.MappingData(gesture, action, null);
        }
    }

    /**
     * Only custom mode (100) can be changeless; the flag comes from the first entry for this
     * gesture in the config's default mapping button, and false is returned when there is no such
     * entry or no default data.
     */
    private boolean getIsChangeless(int mode, int gesture) {
       if(mode == 100 &&mButtonConfig.getDefaultMappingButton()!=null&&mButtonConfig.getDefaultMappingButton().getMappings().getData()!=null){
           for (Button.MappingData m : mButtonConfig.getDefaultMappingButton().getMappings().getData()) {
               if (gesture == m.getGesture()) {
                   return m.getChangeless();
               }
           }
       }
        return false;
    }

}
