/*
 * Drives the calibration card in device settings. createCard builds the card, wires its button to
 * open CalibrationActivity, sets the button text for the device model and shows activity modes
 * only when isW0W1 matches. onSelectedChanged later reaches the card through getCard, so it relies
 * on createCard having built it first.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ui.device.card.CalibrationCard;
import com.obladex.prometheus.ui.device.card.SettingsCard;
import com.obladex.prometheus.ui.setting.CalibrationActivity;

public class CalibrationSettingsItem extends SettingsCardController {
	
	/**
	 * Device type passed to DeviceModelChecks, which decides both the button text and whether
	 * activity modes are shown.
	 */
	private String deviceType;

	public CalibrationSettingsItem(Context context, ActivityLauncher launcher, String deviceType) {
		super(context, launcher);
		this.deviceType = deviceType;
	}

	@Override
	public SettingsCard createCard() {
    	CalibrationCard card = new CalibrationCard(mContext);
    	card.inflateCard();
    	card.setCalibrationCallback(new CalibrationCard.CalibrationCallback() {
			
			@Override
			public void onCalibrate() {
				Intent intent = new Intent(mContext, CalibrationActivity.class);
				startCardActivity(intent, 1);
			}
		});
    	
    	applyJumpButtonText(card);
    	showCalibrationIfSupported(card);
    	
		return card;
	}

	@Override
	public void bindCard() {
	}

	@Override
	public boolean handleAction(SettingsState state) {
		return false;
	}
	
    public final void showCalibrationIfSupported(CalibrationCard card)
    {
    	if (DeviceModelChecks.isW0W1(deviceType)) {
        	card.showActivityModes();
    	}
    }
    
	@Override
    public void onSelectedChanged(boolean selected)
    {
        super.onSelectedChanged(selected);
        ((CalibrationCard)getCard()).setSyncingState(selected);

    }
	
	public final void applyJumpButtonText(CalibrationCard card)
	{
		card.setJumpButtonText(getJumpButtonTextRes());
	}

	/**
	 * The checks run in order, so a type that passes isW0W1 gets the command text even if isM0W
	 * would also pass. A type matching neither check gets the phase text.
	 */
	public int getJumpButtonTextRes()
    {
    	if (DeviceModelChecks.isW0W1(deviceType)) 
    	{
    		return R.string.command_navi_to_calibration;
        }
    	else if (DeviceModelChecks.isM0W(deviceType)) {
    		return R.string.mini_navi_to_calibration;
    	}
    	return R.string.phase_navi_to_calibration;
    }

}
