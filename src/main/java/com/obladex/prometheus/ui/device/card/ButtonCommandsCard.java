/*
 * A settings card with a button to open the linked app and a "what is this" entry. One click
 * listener forwards both clicks to LinkCallback and records an analytics action only when a
 * callback is set. The action for the open button depends on whether the "what is this" view is
 * showing.
 */
package com.obladex.prometheus.ui.device.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.MaterialButton;

import unnamed.AnalyticsTracker;

/**
 * Displays button gestures configurations.
 */
public class ButtonCommandsCard extends SettingsCard {

    public MaterialButton openLinkAppButton;
    public View whatIsThisView;
    public LinkCallback linkCallback;

    public ButtonCommandsCard(Context context) {
        super(context);
    }

    public ButtonCommandsCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setJumpButtonText(int res) {
        openLinkAppButton.setText(res);
    }

    public void setLinkCallback(LinkCallback linkCallback) {
        this.linkCallback = linkCallback;
    }

    public void setWhatIsThisVisible(boolean visible) {
        // Hidden views use GONE, so they take no space.
        whatIsThisView.setVisibility(visible ? View.VISIBLE : GONE);
    }

    @Override
    public View createContentView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.card_button_commands, parent, false);
    }

    @Override
    public void bindViews() {
        // bindViews here does not call super.bindViews, unlike the preference cards.
        setTitle(R.string.button_commands_title_normal);
        openLinkAppButton = (MaterialButton) findViewById(R.id.open_link_app);
        openLinkAppButton.setOnClickListener(clickListener);
        whatIsThisView = findViewById(R.id.what_is_this);
        whatIsThisView.setOnClickListener(clickListener);
    }

    /**
     * Shared by both views and told apart by identity, so views that match neither are ignored.
     */
    public OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if(v == openLinkAppButton) {
                if(linkCallback != null) {
                    linkCallback.onOpenLinkApp();
                    // A visible "what is this" view records the click as assigning a button,
                    // otherwise as editing one.
                    if(whatIsThisView.getVisibility() == View.VISIBLE){
                        AnalyticsTracker.getInstance().trackAction("button_assign");
                    }else{
                        AnalyticsTracker.getInstance().trackAction("button_edit");
                    }
                }
            } else if(v == whatIsThisView) {
                if(linkCallback != null) {
                    linkCallback.onTutorialRequested();
                    AnalyticsTracker.getInstance().trackAction("button_tutorial");
                }
            }
        }
    };

    public static interface LinkCallback {
        void onOpenLinkApp();
        void onTutorialRequested();
    }

}
