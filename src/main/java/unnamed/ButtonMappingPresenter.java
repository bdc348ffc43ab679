/*
 * Drives a settings card that shows how a device's button gestures map to actions. When the card
 * is created, updateCard reads the cached Button for the session's serial number and the session's
 * button config, and populateCard adds one gesture row per configured gesture. loadButton then
 * fetches the server copy, reconciles it with the cache and pushes the newer side to the server or
 * the device. Click handlers open activities with request codes 1 and 2, and onActivityResult
 * redraws the card when either returns RESULT_OK. modeConfig, buttonMode and mappingDataList are
 * set only by updateCard, so getMappingData and populateCard depend on it having run first.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.link.model.Button;
import com.obladex.prometheus.ui.device.card.LinkCard;
import com.obladex.prometheus.ui.device.card.SettingsCard;
import com.obladex.prometheus.ui.device.linkapp.AssignActionActivity;
import com.obladex.prometheus.ui.device.linkapp.ChooseModeActivity;

import java.util.ArrayList;
import java.util.List;

public class ButtonMappingPresenter extends SettingsCardController {
	public static final String TAG = "fh2";
	/**
	 * Holds the cached button's mappings when its mode is 100 and it has mappings, otherwise an
	 * empty list, so it is not null after updateCard.
	 */
	public List<Button.MappingData> mappingDataList;

	public DeviceCardsFragment listener;
	public ButtonData modeConfig;
	public int buttonMode;
	/**
	 * Read once in the constructor from the device_cache preferences, under a key built from the
	 * serial number; the click handlers check it before deciding whether location permission
	 * gating applies.
	 */
	public String cachedMac;

	public ButtonMappingPresenter( Context context, CardHost host, DeviceCardsFragment listener) {
		super( context, host );
		this.listener = listener;
		cachedMac = SharedPrefs.getInstance().getString("device_cache","mac_address" + getSession().getSerialNumber(), null);
	}

	@Override
	public boolean handleAction( CardAction action ) {
		return false;
	}

	@Override
	public SettingsCard createCard() {
		LinkCard card = new LinkCard(mContext);
		card.setup();
		card.setLinkCallback(new LinkCard.LinkListener() {

			@Override
			public void onModeSettingsClick() {
				// A null intent for the current buttonMode ends in an IllegalArgumentException
				// instead of silently doing nothing.
				Intent intent = ButtonModeResolver.getModeSettingsIntent(mContext, buttonMode);
				if (intent == null) {
					throw new IllegalArgumentException("Should specify the intent of mode settings");
				}
				mContext.startActivity(intent);
			}

			@Override
			public void onChangeModeClick() {
				// With a valid cached address the mode chooser opens at once; otherwise it opens
				// only if shouldRequestLocation is true and needsFineLocation is false, an alert
				// is shown when both are true, and nothing happens when shouldRequestLocation is
				// false.
				if (ShineProfileManager.getInstance().isValidAddress(cachedMac)) {
					Intent intent = new Intent(mContext, ChooseModeActivity.class);
					// Request code 1 is the one onActivityResult matches to redraw the card.
					startCardActivity(intent, 1);
				} else {
					if (PermissionUtil.shouldRequestLocation(mContext)) {
						if (PermissionUtil.needsFineLocation(mContext)) {
							Dialogs.showAlert(mContext, mContext.getString(R.string.location), "", mContext.getString(R.string.it));
						} else {
							Intent intent = new Intent(mContext, ChooseModeActivity.class);
							startCardActivity(intent, 1);
						}
					}
				}
			}

			@Override
			public void onMappingSelected(Button.MappingData mappingData) {
				// Same gating as onChangeModeClick, but it opens the action assignment screen for
				// the tapped mapping with request code 2.
				if (ShineProfileManager.getInstance().isValidAddress(cachedMac)) {
					Intent intent = AssignActionActivity.newIntent(mContext, mappingData);
					startCardActivity(intent, 2);
				} else {
					if (PermissionUtil.shouldRequestLocation(mContext)) {
						if (PermissionUtil.needsFineLocation(mContext)) {
							Dialogs.showAlert(mContext, mContext.getString(R.string.location), "", mContext.getString(R.string.it));
						} else {
							Intent intent = AssignActionActivity.newIntent(mContext, mappingData);
							startCardActivity(intent, 2);
						}
					}
				}

			}

		});
		return card;
	}

	@Override
	public void bindCard() {

	}

	@Override
	public void onCardCreated( SettingsCard card ) {
		super.onCardCreated(card);
		// The summary replaces the card's text only when non-empty, so a blank summary leaves what
		// is already there.
		String summary = getSession().getFeatureSummary(mContext, DeviceFeature.BUTTON);
		if (!TextUtils.isEmpty(summary)) {
			card.setSummary(summary);
		}
		// The card is drawn from the cache first; loadButton may redraw it once the server
		// answers.
		updateCard((LinkCard) getCard());
		loadButton();
	}

	/**
	 * Gesture rows on the card are turned off while the card is selected and back on when it is
	 * not.
	 */
	@Override
	public void onSelectedChanged(boolean isSelect) {
		super.onSelectedChanged(isSelect);
		((LinkCard) getCard()).setGesturesEnabled(!isSelect);
	}

	public final void loadButton(){
		// Reconciles by updatedAt: when the server copy is older than the cached one, the cached
		// button is uploaded and sent to the device and the server copy is dropped. Example:
		// server 10 and local 20 take that branch; server 20 and local 10 go on to the merge.
		UserApi.linkRequests.getButton(getSession().getSerialNumber(),new ResponseListener<ButtonMappingRequest>(){
			@Override
			public void onResponse(ButtonMappingRequest response) {
				Logger.logInfo(TAG, "loadButton - onResponse : " + response);
				if(response.button != null) {
					Button localButton = ButtonCache.getInstance().getButton(getSession().getSerialNumber());
					if(response.button.getUpdatedAt() < localButton.getUpdatedAt()){
						updateRemote(localButton);
						syncButtonDataToDevice(localButton);
					}else {
						// For any mode other than 100, the server's mappings are replaced by the
						// ones modeConfig defines for that mode, so only mode 100 keeps the
						// mappings stored on the server.
						if (response.button.getMode() != 100) {
							Button.MappingContainer modeMapping = modeConfig.getMappingsForMode(response.button.getMode());
							response.button.setMappings(modeMapping);
						}
						// On C0W serial numbers, if no mapping has gesture 2, one with gesture 2
						// and action 401 is appended to the server copy before it can be saved.
						if (DeviceModelChecks.isC0W(getSession().getSerialNumber())) {
							boolean existSos = false;
							List<Button.MappingData> datas = response.button.getMappings().getData();
							for (Button.MappingData mappingData : datas) {
								if (mappingData.getGesture() == 2) {
									existSos = true;
									break;
								}
							}
							if (!existSos) {
								Button.MappingData mappingData = new Button.MappingData();
								mappingData.setGesture(2);
								mappingData.setAction(401);
								response.button.getMappings().getData().add(mappingData);
							}
						}
						// A cached updatedAt of 0 makes the server copy win unconditionally;
						// adopting it means saving it to the cache, redrawing the card, calling
						// listener.onResume and pushing it to the device.
						if (localButton.getUpdatedAt() == 0) {
							ButtonCache.getInstance().saveButton(getSession().getSerialNumber(), response.button);
							updateCard((LinkCard) getCard());
							listener.onResume();
							syncButtonDataToDevice(response.button);
						} else if (localButton.getMappings() == null || response.button.getMappings() == null || response.button.differsFrom(localButton)) {
							Logger.logWarning(TAG, "loadButton - local mapping  is : " + localButton.getMappings());
							ButtonCache.getInstance().saveButton(getSession().getSerialNumber(), response.button);
							updateCard((LinkCard) getCard());
							listener.onResume();
							syncButtonDataToDevice(response.button);
						}
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// Only a metaMessage with code 5 leads to uploading the cached button; any
				// exception on that path is logged and swallowed.
				ShineRequestError btError = (ShineRequestError) error;
				if (btError != null) {
					if (btError.metaMessage != null) {
						Logger.logDebug(TAG, "load button failed, msg: " + btError.metaMessage.getMessage());
						try {
							if (btError.metaMessage.getCode() == 5) {
								Logger.logWarning(TAG, "not found need to initialize");
								Button button = ButtonCache.getInstance().getButton(getSession().getSerialNumber());
								updateRemote(button);
							}
						} catch (Exception e) {
							Logger.logWarning(TAG, "load button_ onErrorResponse");
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	public final void updateRemote(Button button){
		// On success the button returned by the server overwrites the cache entry; a failure is
		// only logged.
		UserApi.linkRequests.updateButton(button,new ResponseListener<ButtonMappingRequest>(){
			@Override
			public void onResponse(ButtonMappingRequest response) {
				Logger.logDebug(TAG, "update remote succeed");
				ButtonCache.getInstance().saveButton(getSession().getSerialNumber(), response.button);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				ShineRequestError btError = (ShineRequestError) error;
				String msg = "";
				if (btError != null) {
					if (btError.metaMessage != null) {
						msg = btError.metaMessage.getMessage();
					}
				}

				Logger.logDebug(TAG, "update remote failed, msg: " + msg);
			}
		});
	}

	/**
	 * For modes other than 100 the action comes from modeConfig's action map for that mode; for
	 * mode 100 a new MappingData is built from the matching entry in mappingDataList, and a
	 * gesture with no match gets action 0.
	 */
	public final Button.MappingData getMappingData( int buttonMode, int gesture ) {
		if (buttonMode != 100) {
			int appAction = modeConfig.getActionMap(buttonMode).get(gesture);
			return new Button.MappingData(gesture, appAction, null);
		} else {
			for (Button.MappingData mappingData : mappingDataList) {
				if (gesture == mappingData.getGesture()) {
					return new Button.MappingData(mappingData);
				}
			}
		}

		return new Button.MappingData(gesture, 0, null);
	}

	public final void syncButtonDataToDevice( final Button button ) {
		Logger.logWarning(TAG, "syncButtonDataToDevice");
        // The button is sent only when AppInfo reports Bluetooth as available; otherwise the call
        // does nothing.
        if(AppInfo.isBluetoothAvailable(PrometheusApplication.getAppContext())) {
            DeviceLinker.getInstance().sendButtonEvent(getSession(), button, new SessionController.FinishCallback() {
                @Override
                public void onFinished(int status) {
                    // A status of 0 is logged as success and any other status as failure; the
                    // caller is not told either way.
                    if (status != 0) {
                        Logger.logDebug(TAG, "Apply mapping to device failed");
                    } else {
                        Logger.logDebug(TAG, "Apply mapping to device success");
                    }
                }
            });
        }
	}

	/**
	 * Example: a cached button in mode 100 with mappings keeps its list, while mode 100 without
	 * mappings, or any other mode, gets an empty list.
	 */
	public final void updateCard(LinkCard card) {
		Button button = ButtonCache.getInstance().getButton(getSession().getSerialNumber() );

		modeConfig = getSession().getButtonConfig();
		buttonMode = button.getMode();
		if (buttonMode == 100 && button.getMappings() != null) { // custom mode and has configure
			mappingDataList = button.getMappings().getData();
		} else {
			mappingDataList = null;
		}
		if (mappingDataList == null) {
			mappingDataList = new ArrayList<>(0);
		}
		card.updateMode(buttonMode, modeConfig.getModes());
		populateCard(card, buttonMode);
	}

	public final void populateCard(LinkCard card, int buttonMode) {
		// Rows are cleared first so that repeated updateCard calls don't stack duplicate gesture
		// buttons.
		card.clearGestures();
		for (int gesture : modeConfig.getGestures()) {
			boolean editable = false;

			// If is custom mode, let users assign their own mapping data to each gesture
			if (buttonMode == 100) {
				editable = true;
			}

			// These model checks override mode 100, so on S2, B0, C0W or SCorSE serial numbers no
			// gesture row is editable in any mode.
			if (DeviceModelChecks.isS2(getSession().getSerialNumber())
					|| DeviceModelChecks.isB0(getSession().getSerialNumber())
					|| DeviceModelChecks.isC0W(getSession().getSerialNumber())
					|| DeviceModelChecks.isSCorSE(getSession().getSerialNumber())) {
				editable = false;
			}

			Button.MappingData data = getMappingData(buttonMode, gesture);
			data.setEnabled(isMappingEnabled(buttonMode, gesture));
			Logger.logInfo(TAG, "button mode : " + buttonMode + " - assignable : " + editable + " - gesture : " + gesture + " - action : " + data.getAction());
			card.addGestureButton(data, getSession(), modeConfig.getAvailableActions(), editable);
		}
	}

	/**
	 * Treats the second argument as a gesture and returns the enabled flag of the matching entry
	 * in modeConfig's default button; outside mode 100, or with no default button, no data or no
	 * match, the result is false.
	 */
	public final boolean isMappingEnabled( int buttonMode, int action ) {
		if (buttonMode == 100 && modeConfig.getDefaultButton() != null) {
			if (modeConfig.getDefaultButton().getMappings().getData() != null) {
				for (Button.MappingData mappingData : modeConfig.getDefaultButton().getMappings().getData()) {
					if (action == mappingData.getGesture()) {
						return mappingData.isEnabled();
					}
				}
			}
		}

		return false;
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 1 and 2 are the ones the click handlers pass to startCardActivity; other codes get
		// only the parent's handling.
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				updateCard((LinkCard) getCard());
			}
			break;
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				updateCard((LinkCard) getCard());
			}
			break;
		}
	}
}
