/*
 * Base class for controllers of one settings card. The card is created lazily on the first getCard
 * call, and onCardCreated runs once, right after creation. Activity launches go through the host
 * ActivityLauncher, which receives this controller together with the intent and request code. The
 * lifecycle and result hooks do nothing unless overridden.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.obladex.prometheus.ui.device.card.SettingsCard;

public abstract class SettingsCardController {
    public int mCardPosition;
    public SettingsCard mCard;
    public Context mContext;
    public ActivityLauncher mHost;

    public abstract void bindCard();

    public abstract boolean handleAction(SettingsState state);

    public SettingsCardController(Context context, ActivityLauncher host) {
        this.mContext = context;
        this.mHost = host;
    }

    public void setCardPosition(int position) {
        this.mCardPosition = position;
    }

    public DeviceProfile getSession() {
        // Delegates to the host on each call; no result is kept here.
        return this.mHost.resultStream();
    }

    public SettingsCard getCard() {
        // The card is created lazily on first access
        if (this.mCard == null) {
            this.mCard = this.createCard();
            // Runs only on first creation, so setup placed here happens once per controller.
            this.onCardCreated(this.mCard);
        }

        return this.mCard;
    }

    public abstract SettingsCard createCard();

    public void onCardCreated(SettingsCard card) {
    }

    public final int getCardPosition() {
        return this.mCardPosition;
    }

    public void onResume2() {
    }

    public void onPause() {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onSelectedChanged(boolean isSelected) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void startCardActivity(Intent intent, int requestCode) {
        // The host gets this controller along with the intent and request code.
        this.mHost.launch(this, intent, requestCode);
    }
}
