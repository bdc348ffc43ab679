/*
 * Shared renderer, reached through getDefault, that turns an AbstractStoryCardView into the
 * placeholder card for a day without activity. It hides the toggle row, title, subtitle, number
 * row, top-right texts, triangle and half line. It shows the no-story text and the full line, and
 * gives the event button grey colors and a running icon.
 */
package com.obladex.prometheus.ui.home;

import android.content.Context;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.AbstractStoryCardView;
import com.obladex.prometheus.ui.home.uidata.ActivityUIData;

public class NoStoryCardMaker {

    private boolean isClicked;
    private static NoStoryCardMaker sDefaultInstance;

    public static synchronized NoStoryCardMaker getDefault() {
        if (sDefaultInstance == null) {
            sDefaultInstance = new NoStoryCardMaker();
        }
        return sDefaultInstance;
    }

    private NoStoryCardMaker() {
    }
    public void renderNoActivityCard(final Context mContext, final AbstractStoryCardView cardView, ActivityUIData uiData) {
        // Each element below is set explicitly, so the result does not depend on what the view
        // showed before this call.
        cardView.refresh(R.color.misfitx_red, true, true, false, true, false, true);
        cardView.getToggleLinearLayout().setVisibility(View.GONE);
        cardView.getTitleTv().setVisibility(View.GONE);
        cardView.getSubTitleTv().setVisibility(View.GONE);
        cardView.getNumberView().setVisibility(View.GONE);
        cardView.getNumberView().setVisibility(View.GONE);
        cardView.getTopRightMainTv().setVisibility(View.GONE);
        cardView.getTopRightSubTv().setVisibility(View.GONE);
        cardView.getTriangleIv().setVisibility(View.GONE);
        cardView.getNoStoryTv().setVisibility(View.VISIBLE);
        cardView.getHalfLine().setVisibility(View.GONE);
        cardView.getTotalLine().setVisibility(View.VISIBLE);
        cardView.getEventIv().setImageResource(R.drawable.ic_activity_running_white);
        // Normal and pressed colors are the same, so the button shows no color change when
        // pressed.
        cardView.getEventIv().setShadowColor(mContext.getResources().getColor(R.color.evlaria_background_grey));
        cardView.getEventIv().setButtonColor(mContext.getResources().getColor(R.color.light_grey));
        cardView.getEventIv().setButtonColorPressed(mContext.getResources().getColor(R.color.light_grey));

    }
}
