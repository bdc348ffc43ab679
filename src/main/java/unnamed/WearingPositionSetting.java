/*
 * Settings card controller for a wearing position string. The card reports each pick into
 * selectedPosition, handleAction copies a changed pick into the SettingsState, and bindCard makes
 * the current pick the new baseline. The comparison ignores case, so a pick that differs only in
 * letter case counts as unchanged.
 */
package unnamed;

import android.content.Context;

import com.obladex.prometheus.ui.device.card.SettingsCard;
import com.obladex.prometheus.ui.device.card.WearingPositionCard;

// Settings card for Wearing Position
public class WearingPositionSetting extends SettingsCardController {

    public String originalPosition;
    public String selectedPosition;

    public WearingPositionSetting(Context context, ActivityLauncher launcher, String position) {
        super(context, launcher);
        originalPosition = position;
        selectedPosition = originalPosition;
    }

    @Override
    public void bindCard() {
        originalPosition = selectedPosition;
    }

    @Override
    public SettingsCard createCard() {
        WearingPositionCard card = new WearingPositionCard(mContext);
        card.inflateCard();
        card.setWearingPosition(selectedPosition);

        card.setPositionSelectedListener(new WearingPositionCard.PositionSelectedListener() {
            @Override
            public void onPositionSelected(String position) {
                selectedPosition = position;
            }
        });

        return card;
    }

    @Override
    public boolean handleAction(SettingsState state) {
        // A null pick counts as no change, while a null original with a non-null pick counts as a
        // change, since equalsIgnoreCase returns false for null.
        boolean changed = (null != selectedPosition) && !selectedPosition.equalsIgnoreCase(originalPosition);
        if (changed) {
            state.wearingPosition = selectedPosition;
        }

        return changed;
    }
}
