/*
 * Shared renderer, reached through getDefault, that fills a DriveStoryCardView from DriveUIData as
 * a collapsible g-force card. renderWeightCard sets the header, lowercased time subtitle and
 * colors, and hides the top-right texts, footer and edit button. It shows the top and average
 * values with the unit from getDriveUnit appended. The card's event button toggles its collapsed
 * state.
 */
package com.obladex.prometheus.ui.home;

import android.content.Context;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.AbstractStoryCardView;
import com.obladex.prometheus.common.widget.DriveStoryCardView;
import com.obladex.prometheus.ui.home.uidata.DriveUIData;

import java.util.Locale;

public class DriveCardMarker {

	private static DriveCardMarker sDefaultInstance;

	/**
	 * Lazily creates the single instance; synchronized so two concurrent first calls cannot create
	 * two instances.
	 */
	public static synchronized DriveCardMarker getDefault() {
		if (sDefaultInstance == null) {
			sDefaultInstance = new DriveCardMarker();
		}
		return sDefaultInstance;
	}

	private DriveCardMarker() {
	}

	public void renderWeightCard(final Context mContext, final DriveStoryCardView cardView, DriveUIData driveUIData,
			boolean showHeader, boolean showEditButton, boolean isCollapsed) {

		cardView.setSessionIcon(R.drawable.ic_story_gforce, R.drawable.ic_story_gforce_collapse);

		cardView.refresh(R.color.story_drive_bg, driveUIData, true, showEditButton, false, showHeader, false, true);
		cardView.getTitleTv().setText(mContext.getString(R.string.g_force));
		cardView.getSubTitleTv().setText(driveUIData.getTimeString().toLowerCase(Locale.getDefault()));
		cardView.setCollapsed(isCollapsed, false, false);

		cardView.getTopRightMainTv().setVisibility(View.GONE);
		cardView.getTopRightSubTv().setVisibility(View.GONE);
		cardView.getTriangleIv().setColor(mContext.getResources().getColor(R.color.story_drive_bg));
		initialDriveCircleButton(cardView, mContext);
		cardView.getFooterView().setVisibility(View.GONE);
		cardView.getEditButton().setVisibility(View.GONE);
		cardView.getShadowLayout().setVisibility(View.VISIBLE);

		cardView.getNumberView().setUnits(getSummarySubTitles(mContext), null);
		cardView.getNumberView().setValues(getSummaryValuesWithUnits(driveUIData.getSummaryString(), mContext, driveUIData), false, 4);
		cardView.getNumberView().setPadding(0, mContext.getResources().getDimensionPixelSize(R.dimen.story_card_number_padding), 0, mContext.getResources().getDimensionPixelSize(R.dimen.story_card_number_padding));
		cardView.setTag(driveUIData);
	}

	/**
	 * Writes into the array it is given and returns that same array. An entry that already
	 * contains the unit text is left alone, so rendering again adds no second suffix: with a unit
	 * of g, "1.2" becomes "1.2g" and "1.2g" stays as it is.
	 */
	private String[] getSummaryValuesWithUnits(String[] summaryValues, final Context mContext, DriveUIData driveUIData) {
		String unit = getDriveUnit(mContext, driveUIData);
		for (int i = 0; i < summaryValues.length; i++) {
			if (!summaryValues[i].contains(unit)) {
				summaryValues[i] = summaryValues[i] + unit;
			}
		}
		return summaryValues;
	}

	private void initialDriveCircleButton(final AbstractStoryCardView cardView, final Context mContext) {

		cardView.getEventIv().setIsSetImageOffset(true);
		cardView.setOnEventClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Two-argument overload; each tap flips the current collapsed state.
				cardView.setCollapsed(!cardView.isCollapsed(), false);
			}
		});
	}

	private String[] getSummarySubTitles(final Context mContext) {
		// Labels for the top and average g-force values, in that order.
		return new String[] { mContext.getString(R.string.top_g_force), mContext.getString(R.string.avg_g_force), };
	}

	/**
	 * @return the unit label of the drive values
	 */
	public String getDriveUnit(Context context, DriveUIData uiData) {
		return context.getString(uiData.getDriveUnitResId());
	}
}
