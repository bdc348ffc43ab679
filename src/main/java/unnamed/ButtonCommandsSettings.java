/*
 * Runs one settings card that sends the user to a companion app, or to a store listing when that
 * app cannot be launched. createCard builds a ButtonCommandsCard and routes its two callbacks to
 * activity launches. updateCard rewrites the card's wording from a single check: whether
 * StoreLinker.getLaunchIntent returns an intent. That check is repeated when the card is created,
 * on every pause, and when either launched activity returns a result, so the card always reflects
 * the latest answer.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ui.device.card.ButtonCommandsCard;
import com.obladex.prometheus.ui.device.card.SettingsCard;
import com.obladex.prometheus.ui.device.linkapp.LinkAppIntroductionActivity;

/**
 * Uses mContext and getCard from SettingsCardController. It keeps no other state, so everything it
 * shows is recomputed from StoreLinker on each refresh.
 */
public class ButtonCommandsSettings extends SettingsCardController {

    public ButtonCommandsSettings(Context context, CardHost cardHost) {
        super(context, cardHost);
    }

    @Override
    public boolean handleAction(CardAction action) {
        return false;
    }

    @Override
    public void bindCard() {
    }

    @Override
    public SettingsCard createCard() {
        // inflateCard is called before the callback is attached and before updateCard writes
        // summary text and visibility onto the card.
        ButtonCommandsCard card = new ButtonCommandsCard(mContext);
        card.inflateCard();
        card.setLinkCallback(new ButtonCommandsCard.LinkCallback() {
            @Override
            public void onOpenLinkApp() {
                openLinkApp();
            }

            @Override
            public void onTutorialRequested() {
                // The tutorial starts under LINK_APP_TUTORIAL, so its result comes back through
                // onActivityResult and refreshes the card.
                Intent intent = new Intent(mContext, LinkAppIntroductionActivity.class);
                startCardActivity(intent, LINK_APP_TUTORIAL);
            }
        });
        // The first refresh happens before the card is returned, so the card shows the correct
        // wording from the start.
        updateCard(card);
        return card;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The cast holds only while getCard returns the ButtonCommandsCard built in createCard.
        // Anything else throws ClassCastException.
        updateCard((ButtonCommandsCard) getCard());
    }

    /**
     * Tries up to three targets in order: the app's own launch intent, then a market intent, then
     * a web intent. Each attempt uses the same request code, so the card refreshes whichever one
     * ran.
     */
    private void openLinkApp() {
        Intent intent = StoreLinker.getLaunchIntent(mContext);
        if (intent != null) {
            startCardActivity(intent, LINK_APP_LAUNCH);
            return;
        }

        // The try covers both building the market intent and starting it. An
        // ActivityNotFoundException from either call falls through to the web intent. The web
        // launch sits outside any try, so a failure there propagates to the caller.
        try {
            intent = StoreLinker.createMarketIntent();
            startCardActivity(intent, LINK_APP_LAUNCH);
        } catch (ActivityNotFoundException e) {
            // No market was available. Use Intent to direct to Market Website
            intent = StoreLinker.createWebIntent();
            startCardActivity(intent, LINK_APP_LAUNCH);
        }
    }

    /**
     * The two request codes must differ from each other and from any other code this controller
     * uses. Only these two trigger a refresh in onActivityResult.
     */
    private static final int LINK_APP_LAUNCH = 1;
    private static final int LINK_APP_TUTORIAL = 2;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass sees every result first. Only the two link-app codes then refresh the
        // card.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == LINK_APP_LAUNCH || requestCode == LINK_APP_TUTORIAL) {
            updateCard((ButtonCommandsCard) getCard());
        }
    }

    /**
     * A non-null launch intent selects the edit wording and hides the what-is-this control. A null
     * intent selects get-the-app wording and shows that control. The intent itself is only tested,
     * never started here.
     */
    private void updateCard(ButtonCommandsCard card) {
        Intent intent = StoreLinker.getLaunchIntent(mContext);
        boolean interactive = intent != null;

        if (interactive) {
            card.setSummary(R.string.button_commands_summary_with_link_app);
            card.setJumpButtonText(R.string.button_commands_edit_in_link_app);
            card.setWhatIsThisVisible(false);
        } else {
            card.setSummary(R.string.button_commands_summary_without_link_app);
            card.setJumpButtonText(R.string.button_commands_get_the_app);
            card.setWhatIsThisVisible(true);
        }
    }

}
