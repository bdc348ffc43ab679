/*
 * Shared renderer, reached through getDefault, that fills a SleepStoryCardView from SleepUIData.
 * The subtitle holds the start and end times joined by a dash. A three-slot number row shows
 * awake, light and restful minutes, each with a colored dot, and the total goes in the top-right
 * corner. The caller sets the collapsed state on each render, and tapping the event icon toggles
 * it afterwards.
 */
package com.obladex.prometheus.ui.home;

import android.content.Context;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.widget.AbstractStoryCardView;
import com.obladex.prometheus.common.widget.SleepStoryCardView;
import com.obladex.prometheus.ui.home.uidata.SleepUIData;

public class SleepCardMaker {

    private static SleepCardMaker sDefaultInstance;

    public static synchronized SleepCardMaker getDefault() {
        if (sDefaultInstance == null) {
            sDefaultInstance = new SleepCardMaker();
        }
        return sDefaultInstance;
    }

    private SleepCardMaker() {
    }

    public void renderSleepCard(final Context mContext, final SleepStoryCardView cardView, SleepUIData uiData, boolean showHeader, boolean showEditButton, boolean isCollapsed) {
        MLog.d("SleepCardMaker", "renderSleepCard");
        cardView.setSessionIcon(R.drawable.ic_sleep_white, R.drawable.ic_story_sleep_black);
        cardView.refresh(R.color.misfitx_purple, uiData, true, showEditButton, false, showHeader, false, true);
        cardView.getShadowLayout().setVisibility(View.VISIBLE);
        cardView.getTitleTv().setText(mContext.getString(R.string.sleep));
        cardView.setCollapsed(isCollapsed, false, false);
        initialSleepButton(cardView, mContext);
        cardView.getSubTitleTv().setText(uiData.getStartTimeStr() + " - " + uiData.getEndTimeStr());

        // Units, dot icons and the values from wrapSleepCardNumberValues are parallel arrays in
        // the order awake, light, restful; reordering one means reordering all three.
        cardView.getNumberView().setUnits(getSleepCardUnits(mContext), new int[] { R.drawable.ic_sleep_awake_dot,
                R.drawable.ic_sleep_light_dot, R.drawable.ic_sleep_restful_dot });
        cardView.getNumberView().setValues(wrapSleepCardNumberValues(uiData), false, 1);
        cardView.getTopRightMainTv().setText(uiData.getTotalMinsStr());
        cardView.getTopRightSubTv().setText(mContext.getString(R.string.hours));
        cardView.getTriangleIv().setColor(mContext.getResources().getColor(R.color.misfitx_purple));
        cardView.setTag(uiData);
    }

    private void initialSleepButton(final AbstractStoryCardView cardView, final Context mContext) {
        cardView.getEventIv().setIsSetImageOffset(true);
        // Replaced on every render, so the listener toggles the view passed in the latest call.
        cardView.setOnEventClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                cardView.setCollapsed(!cardView.isCollapsed(), false);
            }
        });
    }

    private String[] wrapSleepCardNumberValues(SleepUIData uiData) {
        // Deep sleep minutes fill the slot labeled restful.
        return new String[] { uiData.getAwakeMinsStr(), uiData.getLightSleepMinsStr(), uiData.getDeepSleepMinsStr() };
    }

    private String[] getSleepCardUnits(final Context mContext) {
        return new String[] { mContext.getString(R.string.awake), mContext.getString(R.string.light),
                mContext.getString(R.string.restful) };
    }
}
