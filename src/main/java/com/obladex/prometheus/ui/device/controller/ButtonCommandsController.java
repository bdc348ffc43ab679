/*
 * Shows the button-commands card and sends the user to a companion app. If StoreLinker gives a
 * launch intent, that app opens; otherwise the store or a web page opens. renderCard picks the
 * card's summary, button label and "what is this" link from whether the app can be launched. It
 * runs on creation, on resume and when either started screen returns, so the card follows an
 * install made meanwhile. No device settings are changed here.
 */
package com.obladex.prometheus.ui.device.controller;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.obladex.prometheus.R;
import com.obladex.prometheus.device.DeviceSettings;
import com.obladex.prometheus.ui.device.SettingsContext;
import com.obladex.prometheus.ui.device.card.ButtonCommandsCard;
import com.obladex.prometheus.ui.device.card.SettingsCard;
import unnamed.StoreLinker;
import com.obladex.prometheus.ui.device.linkapp.LinkAppIntroductionActivity;

public class ButtonCommandsController extends SettingsController {
    private static final int REQUEST_LINK_APP = 1;
    private static final int REQUEST_WHAT_IS_THIS = 2;

    public ButtonCommandsController(Context context, SettingsContext settingsContext) {
        super(context, settingsContext);
    }

    @Override
    public void onSettingsUpdated() {

    }

    @Override
    protected SettingsCard createSettingsCard() {
        ButtonCommandsCard card = new ButtonCommandsCard(mContext);
        card.inflateCard();
        card.setLinkCallback(new ButtonCommandsCard.LinkCallback() {
            @Override
            public void onOpenLinkApp() {
                goToLinkApps();
            }

            @Override
            public void onTutorialRequested() {
                Intent intent = new Intent(mContext, LinkAppIntroductionActivity.class);
                startActivityForResult(intent, REQUEST_WHAT_IS_THIS);
            }
        });
        renderCard(card);
        return card;
    }

    /**
     * Tries three targets in order: the app's launch intent, then a market intent, then a web
     * intent. The web intent is used when starting the market intent throws
     * ActivityNotFoundException because nothing handles it. All three use REQUEST_LINK_APP, so the
     * card is re-rendered on return.
     */
    private void goToLinkApps() {
      Intent intent = StoreLinker.getLaunchIntent(mContext);
      if (intent != null) {
          //open link app
          startActivityForResult(intent, REQUEST_LINK_APP);
      } else {
          try {
              // Open Play Store when link app is not installed
              intent = StoreLinker.createMarketIntent();
              startActivityForResult(intent, REQUEST_LINK_APP);
          } catch (ActivityNotFoundException e) {
              // Open web page when no Play Store
              intent = StoreLinker.createWebIntent();
              startActivityForResult(intent, REQUEST_LINK_APP);
          }
      }
    }

    @Override
    public boolean collectChanges(DeviceSettings settingsChanges) {
        // The card edits nothing on the device, so there is never a change to report.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        renderCard((ButtonCommandsCard) getSettingsCard());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LINK_APP || requestCode == REQUEST_WHAT_IS_THIS) {
            renderCard((ButtonCommandsCard)getSettingsCard());
        }
    }


    private void renderCard(ButtonCommandsCard card) {
        // When the app can be launched, the card offers editing there and hides the explanation
        // link. Otherwise it offers to get the app and shows the link.
        if ( StoreLinker.getLaunchIntent(mContext) != null ) {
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
