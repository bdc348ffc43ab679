/*
 * Fills a story card view with one activity session's header, points, numbers, icon, footer, map
 * and edit controls. renderActivityCard is the entry point: it sets the header, then calls
 * refreshThirdCardView, refreshUIByActivityType and, for device-recorded sessions,
 * setUnuseWidgetsVisibility, and finally hides the edit layer for read-only sessions.
 * refreshThirdCardView has to run first because it sets the isThirdParty field that the later
 * steps read to choose footer, units and edit visibility. The wrap and units helpers build
 * parallel string arrays whose positions line up, one value per unit label. getDefault hands out
 * one shared instance, so isThirdParty carries over between cards until the next render rewrites
 * it.
 */
package com.obladex.prometheus.ui.home;

import android.content.Context;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ble.tagging.ActivityTypeInfo;
import com.obladex.prometheus.common.UnitConverter;
import com.obladex.prometheus.common.enums.ActivityType;
import com.obladex.prometheus.common.enums.PoolLengthUnit;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.GmsUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.MathUtils;
import com.obladex.prometheus.common.widget.AbstractStoryCardView;
import com.obladex.prometheus.device.DeviceIdentifyUtils;
import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.ExtraInfo;
import com.obladex.prometheus.model.GPSData;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.service.AlgorithmUtil;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.service.SettingsService;
import com.obladex.prometheus.ui.home.uidata.ActivityUIData;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ActivityCardMaker {

	public static final String TAG = "ActivityCardMaker";
	private static ActivityCardMaker sDefaultInstance = null;
	/**
	 * Set by refreshThirdCardView for the card being rendered, then read by
	 * setUnuseWidgetsVisibility, toShowFooterView and the units and values helpers. Because the
	 * instance is shared, it holds the previous card's value until refreshThirdCardView runs
	 * again.
	 */
	private boolean isThirdParty;
	private boolean isVapor = false;

	/**
	 * Lazily creates the single shared instance; synchronized so two threads calling at once
	 * cannot both see null and create two instances. Only creation is guarded: renderActivityCard
	 * is not synchronized and writes the shared isThirdParty field.
	 */
	public static synchronized ActivityCardMaker getDefault() {
		if (sDefaultInstance == null) {
			sDefaultInstance = new ActivityCardMaker();
		}
		return sDefaultInstance;
	}

	private ActivityCardMaker() {
	}

    /**
     * Renders one card in a fixed order: header, third-party footer (which sets isThirdParty),
     * type name and icon, number layout, and then edit-layer hiding last, so that step overrides
     * any edit button visibility set before it.
     */
    public void renderActivityCard(final Context mContext,
                                   final AbstractStoryCardView cardView,
                                   final ActivityUIData activityUIData, boolean collapse) {
        MLog.d(TAG, "renderActivityCard() entered");

        boolean isGps;
        // Tracking method 2 is the case treated as GPS here. GPS sessions and types 8 and 9 share
        // one path below: no points box, a visible edit spacer, an Edit label and no map.
        if(activityUIData.getActivitySession().getTrackingMethod() == 2) {
            isGps = true;
        } else {
            isGps = false;
        }
        String serialNUmber = activityUIData.getSerialNumber();
        boolean isAddedByUser = false;
        int type = activityUIData.getActivitySession().getActivityType();
        if(type == 8 || type == 9)
            isAddedByUser = true;

        // The two refresh calls differ only in their second flag; the colour and every other flag
        // are the same.
        if (isGps || isAddedByUser){
            cardView.refresh(R.color.misfitx_red, false, true, false, true, false, true);
        } else {
            cardView.refresh(R.color.misfitx_red, true, true, false, true, false, true);
        }
        // Subtitle is the start time, then " for ", then the duration. For example, a session
        // starting at 7:05 and lasting 1800 seconds gives 7:05 for, followed by DateUtil's
        // rendering of 1800 seconds.
        cardView.getSubTitleTv().setText(DateUtil.convertTimestampToHourAndMinuteFormat(activityUIData.getStartTime(),activityUIData.getTimezoneOffset()) +
                " for " +DateUtil.convertSecondsToTimeDisplayFormatWithSec(activityUIData.getDuration()));
        if (isGps || isAddedByUser) {
            cardView.getRightTopView().setVisibility(View.GONE);
        }else {
            // Points are cast to int before conversion, so 12.9 becomes 12 and only then goes
            // through AlgorithmUtil.convertRealPointToDisplayPoint.
            cardView.getTopRightMainTv().setText(String.valueOf
                    (AlgorithmUtil.convertRealPointToDisplayPoint((int) activityUIData.getPoints())));
            cardView.getTopRightSubTv().setText(mContext.getString(R.string.points));
        }
        cardView.getTriangleIv().setColor(mContext.getResources().getColor(R.color.misfitx_red));

        // Stores the UI data on the view, where it can be read back with getTag.
        cardView.setTag(activityUIData);

        // Must run before refreshUIByActivityType and setUnuseWidgetsVisibility, which both read
        // the isThirdParty value it sets for this card.
        refreshThirdCardView(mContext, activityUIData, cardView);
        refreshUIByActivityType(mContext, activityUIData, activityUIData.getPoints(), cardView, collapse);

        // Vapor numbers start hidden; only the vapor branch of setUnuseWidgetsVisibility makes
        // that view visible again.
        cardView.hideVaporNumber();
        if (isGps || isAddedByUser) {
            cardView.getEditButtonTopSpacer().setVisibility(View.VISIBLE);
            cardView.getVaporNumberView().setVisibility(View.GONE);
            cardView.getEditButton().setText(mContext.getText(R.string.edit));
            cardView.hideMap();
        }else {
            cardView.getEditButtonTopSpacer().setVisibility(View.GONE);
            // Device-recorded sessions get their number layout, map and edit button from the
            // activity type and serial number.
            setUnuseWidgetsVisibility(mContext, cardView, activityUIData);

        }

        // Source 0 is the app's own data; every other source is read-only
        int dataSource = activityUIData.getActivitySession().getSource();
        // Runs after everything else so it can undo edit button visibility set by
        // setUnuseWidgetsVisibility. App-owned device sessions are also locked when the current
        // profile has editing disabled, while GPS and user-added sessions stay editable.
        if (dataSource != 0) {
            hideEditButtonLayer(cardView);
        } else if (!isGps && !isAddedByUser
                && ProfileService.getInstance().getCurrentProfile().isDisableEdit()) {
            hideEditButtonLayer(cardView);
        }
    }

	/**
	 * Chooses one of three layouts: swimming (type 3), vapor when the serial number is identified
	 * as such, or the standard distance, calories and steps layout. Each branch sets both number
	 * views, so exactly one of them is visible.
	 */
	private void setUnuseWidgetsVisibility(Context mContext,
			final AbstractStoryCardView cardView,
			final ActivityUIData activityUIData) {
		// The points box and its label are hidden for third-party cards; this relies on
		// refreshThirdCardView having already set isThirdParty for this card.
		cardView.getRightTopView().setVisibility(isThirdParty ? View.GONE: View.VISIBLE);
		cardView.getTopRightSubTv().setVisibility(isThirdParty ? View.GONE: View.VISIBLE);
		if (activityUIData.getActivityType() == 3) { // swimming
            cardView.hideMap();
            cardView.getEditButton().setText(mContext.getText(R.string.edit));
            cardView.getNumberView().setVisibility(View.VISIBLE);
            cardView.getVaporNumberView().setVisibility(View.GONE);
            // Units and values both branch on isLapCounting, so both arrays have three entries
            // when lap counting and one otherwise.
            cardView.getNumberView().setUnits(getSwimmingActivityCardUnits(mContext, activityUIData), null);
            cardView.getNumberView().setValues(wrapSwimmingActivityCardNumberValues(activityUIData), false, 0);
		} else {
            String serialNumber = activityUIData.getSerialNumber();
            // A null serial number skips the vapor check and falls through to the standard layout.
            if (serialNumber != null
                    && DeviceIdentifyUtils.isVapor(serialNumber)) {
                ExtraInfo extraInfo = activityUIData.getExtraInfo();
                ActivitySession activitySession = activityUIData
                        .getActivitySession();
                // Without extra info, both the edit button and the map are hidden, but the vapor
                // numbers below are still filled in.
                if (extraInfo == null) {
                    cardView.getEditButton().setVisibility(View.GONE);
                    cardView.hideMap();
                }else {
                    // The map needs at least one GPS point and Google Play services available;
                    // otherwise it is hidden.
                    if (activityUIData.getActivitySession().getGPSData()
                            .size() == 0 || !GmsUtils.isGooglePlayServiceAvailable(mContext)) {
                        cardView.hideMap();
                    } else {
                        cardView.showMap(
                                activityUIData.getActivitySession()
                                        .getServerId(), getMapData(activityUIData));
                    }
                    // Edit button rules, first match wins. No GPS and no elevation hides it. Any
                    // elevation shows it with the see_more label. GPS alone shows it only when
                    // Play services are available. Example: 0 GPS points and 12 elevation items
                    // give a visible button while the map stays hidden.
                    if ((activitySession.getGPSData().size() == 0)
                            && (activitySession.getElevationItems().size() == 0)) {
                        cardView.getEditButton().setVisibility(View.GONE);
                    } else if (activitySession.getElevationItems().size() != 0) {
                        cardView.getEditButton().setVisibility(View.VISIBLE);
                        cardView.getEditButton().setText(mContext.getText(R.string.see_more));
                    } else if (activitySession.getGPSData().size() == 0
                            || !GmsUtils.isGooglePlayServiceAvailable(mContext)) {
                        cardView.getEditButton().setVisibility(View.GONE);
                    } else {
                        cardView.getEditButton().setVisibility(View.VISIBLE);
                        cardView.getEditButton().setText(mContext.getText(R.string.see_more));
                    }
                }
                cardView.getNumberView().setVisibility(View.GONE);
                cardView.getVaporNumberView().setVisibility(View.VISIBLE);
                // Labels and values are built from the same calories figure, so the calories unit
                // (kcal or calories) matches how the value is formatted.
                cardView.getVaporNumberView().setUnits(
                        getVaporCardUnits(mContext, activityUIData.getCalories()));
                // Average heart rate is truncated to int, and a result of 0 is shown with the
                // na_heart_rate string.
                cardView.getVaporNumberView().setValues(
                        wrapVaporCardNumberValues(mContext,
                                activityUIData.getCalories(),
                                (int) activityUIData.getAverageHeartRate(),
                                activityUIData.getDistance(),
                                activityUIData.getDuration()));
            } else {
                cardView.hideMap();
                cardView.getNumberView().setVisibility(View.VISIBLE);
                cardView.getVaporNumberView().setVisibility(View.GONE);
                // Third-party standard cards get no edit button. Their units and values arrays
                // also drop steps, so both have two entries.
                if (isThirdParty) {
                    cardView.getEditButton().setVisibility(View.GONE);
                } else {
                    cardView.getEditButton().setVisibility(View.VISIBLE);
                    cardView.getEditButton().setText(mContext.getText(R.string.edit));
                }
                cardView.getNumberView().setUnits(getActivityCardUnits(mContext, isThirdParty), null);
                cardView.getNumberView().setValues(
                        wrapActivityCardNumberValues(activityUIData.getDistance(),
                                activityUIData.getCalories(), activityUIData.getSteps(), isThirdParty), false, 0);
            }
		}
	}
	
	/**
	 * Sets the footer and isThirdParty from the session source. Third-party sessions also lose the
	 * edit button and its shadow right away.
	 */
	private void refreshThirdCardView(Context mContext, ActivityUIData activityUIData, AbstractStoryCardView cardView){
		ActivitySession activitySession = activityUIData.getActivitySession();
		// Source 0 hides the footer. Sources 1000, 1001 and 1003 show a partner footer and mark
		// the card third-party. Any other source hides the footer and is not marked third-party.
		switch (activitySession.getSource()) {
		case 0:
		    cardView.getFooterView().setVisibility(View.GONE);
		    isThirdParty = false;
		    break;
		case 1000:
			cardView.refreshMisfitxFooter(true, R.drawable.ic_activities_myfitnesspal, R.string.myfitnesspal);
			isThirdParty = true;
			break;
		case 1003:
			cardView.refreshMisfitxFooter(true, R.drawable.ic_activities_mapmyfitness,R.string.map_my_fitness);
			isThirdParty = true;
			break;
		case 1001:
			cardView.refreshMisfitxFooter(true, R.drawable.ic_activities_runkeeper, R.string.run_keeper);
			isThirdParty = true;
			break;
		default:
			cardView.getFooterView().setVisibility(View.GONE);
			isThirdParty = false;
			break;
		}
		if (isThirdParty) {
			hideEditButtonLayer(cardView);
		}
	}
	
	/**
	 * Hides both the edit button and its shadow layout. It is used for third-party sources, any
	 * non-zero source and profiles with editing disabled.
	 */
	private void hideEditButtonLayer(AbstractStoryCardView cardView){
		cardView.getEditButton().setVisibility(View.GONE);
		cardView.getShadowLayout().setVisibility(View.GONE);
	}
	
	/**
	 * Returns distance, calories and steps, or only distance and calories for third-party cards,
	 * matching getActivityCardUnits. Distance goes through UnitConverter.getDistanceByUnit and is
	 * formatted with one decimal in Locale.US, so a converted 3.456 gives 3.5 with a dot separator
	 * in any locale.
	 */
	private String[] wrapActivityCardNumberValues(double distance, double calories, int steps, boolean isThirdParty) {
		String roundStr = String.format(Locale.US, "%.1f",
				UnitConverter.getDistanceByUnit(distance));
		return !isThirdParty ? new String[] { roundStr,
				MathUtils.roundStr(calories, 0, RoundingMode.DOWN),
				Integer.toString(steps) } : new String[] { roundStr,
				MathUtils.roundStr(calories, 0, RoundingMode.DOWN) };
	}

    /**
     * With lap counting, returns distance as laps times pool length, then calories, then laps; for
     * example, 20 laps in a pool of length 25 give 500. Otherwise only calories are returned.
     * Calories use zero places with RoundingMode.DOWN.
     */
    private String[] wrapSwimmingActivityCardNumberValues(ActivityUIData uiActivity) {
        return uiActivity.isLapCounting() ? new String[]{
                Integer.toString(uiActivity.getLaps() * uiActivity.getPoolLength()),
                MathUtils.roundStr(uiActivity.getCalories(), 0, RoundingMode.DOWN),
                Integer.toString(uiActivity.getLaps())} : new String[]{
                MathUtils.roundStr(uiActivity.getCalories(), 0, RoundingMode.DOWN)};
    }

    /**
     * Builds values in the order pace, calories, heart rate, distance, matching the labels from
     * getVaporCardUnits.
     */
    private String[] wrapVaporCardNumberValues(Context context, double calories, int heartRate, double distance, int time) {
        double roundDistance = UnitConverter.getDistanceByUnit(distance);
        String roundDistanceStr = String.format(Locale.US, "%.1f",
                roundDistance);
        String heartRateString;
        if (heartRate == 0) {
            heartRateString = context.getResources().getString(R.string.na_heart_rate);
        } else {
            heartRateString = Integer.toString(heartRate);
        }
        String pace;
        // Pace uses the converted distance. A converted distance of exactly 0 shows the
        // na_heart_rate string instead, so UnitConverter.getPace is never called with zero
        // distance.
        if (roundDistance == 0) {
            pace = context.getResources().getString(R.string.na_heart_rate);
        } else {
            pace = UnitConverter.getPace(roundDistance, time);
        }
        // At 1000 calories or more, the value is shown in thousands with one decimal, so 1500
        // gives 1.5. Below that, the raw figure is used: 850.7 is passed to MathUtils.roundStr
        // with zero places and RoundingMode.DOWN.
        double cal = calories/1000;
        String cal_str;
        if (cal >= 1) {
            cal_str = String.format(Locale.US, "%.1f", cal);
        } else {
            cal_str = MathUtils.roundStr(calories, 0, RoundingMode.DOWN);
        }
        return new String[]{pace,cal_str ,heartRateString, roundDistanceStr};
    }

	/**
	 * Unit labels for the standard layout. Their count follows isThirdParty the same way as in
	 * wrapActivityCardNumberValues: two entries for third-party cards, three otherwise.
	 */
	private String[] getActivityCardUnits(Context mContext, boolean isThirdParty) {
		String distanceUnit = UnitConverter.getDistanceUnitStringByProfile(mContext);
		String caloriesUnit = mContext.getResources().getString(R.string.calories);
		return isThirdParty ? new String[] { distanceUnit, caloriesUnit } :
			new String[] { distanceUnit, caloriesUnit, mContext.getResources().getString(R.string.steps) };
	}

    /**
     * Uses the same 1000-calorie threshold as wrapVaporCardNumberValues: 1500 gets the kcal label
     * and 850 the calories label. The four labels are in the order pace, calories, average heart
     * rate, distance.
     */
    private String[] getVaporCardUnits(Context context, double calories) {
        String distanceUnit = UnitConverter.getDistanceUnitStringByProfile(context);
        String pace = UnitConverter.getPaceUnitStringByProfile(context);
        double cal = calories/1000;
        String cal_str;
        if (cal >= 1) {
            cal_str = context.getResources().getString(R.string.kcal);
        } else {
            cal_str = context.getResources().getString(R.string.calories);
        }
        return new String[]{pace, cal_str, context.getResources().getString(R.string.avg_heart_rate), distanceUnit};
    }

	/**
	 * Lap-counting cards label distance in yards or meters from the session's pool length unit,
	 * then calories, then laps. Other swim cards have only calories.
	 */
	private String[] getSwimmingActivityCardUnits(Context mContext, ActivityUIData uiActivity) {
		// pool length unit 2 means yards
		return uiActivity.isLapCounting() ? new String[] {
				mContext.getResources().getString(uiActivity.getPoolLengthUnit() == PoolLengthUnit.YARD ? R.string.pool_length_unit_yds : R.string.pool_length_unit_meters),
				mContext.getResources().getString(R.string.calories),
				mContext.getResources().getString(R.string.pool_length_laps_lower)	} : new String[] {
				mContext.getResources().getString(R.string.calories)	};
	}

    /**
     * Picks the title string and a white and a black icon from the activity type, then sets the
     * collapse state, the title and the tap-to-toggle listener. The -1 starting values mean not
     * chosen. When the name or the icon is still -1, as in the 2000 case, which sets no name, the
     * trailing listener call is skipped.
     */
    private void refreshUIByActivityType(final Context mContext, ActivityUIData activityUIData, double points,
                                         final AbstractStoryCardView cardView, boolean collapse) {
        int activityNameId = -1;
        int activityImgId = -1;
        int alterActivityImgid = -1;
        boolean isLapCounting = false;
        int activityType = activityUIData.getActivityType();
        switch (activityType) {
		case 1:
            activityNameId = R.string.running;
            activityImgId = R.drawable.ic_activity_running_white;
            alterActivityImgid = R.drawable.ic_story_running_black;
            break;
		case 4:
            activityNameId = R.string.walking;
            activityImgId = R.drawable.ic_activity_walking_white;
            alterActivityImgid = R.drawable.ic_story_walk_black;
            break;
		case 3:
			activityNameId = R.string.swimming;
			activityImgId = R.drawable.ic_activity_swimming_white;
			alterActivityImgid = R.drawable.ic_story_swim_black;
			// Tracking method 5 on a swim means lap counting. This runs after
			// refreshThirdCardView, so the lap-counting footer replaces the footer set there, and
			// toShowFooterView applies the same test to keep it shown.
			isLapCounting = activityUIData.getTrackingMethod() == 5;
            if (isLapCounting) {
                setFooterViewForSpeedo(cardView);
            }
			break;
		case 2:
            activityNameId = R.string.cycling;
            activityImgId = R.drawable.ic_activity_cycling_white;
            alterActivityImgid = R.drawable.ic_story_cycle_black;
            break;
		case 6:
            activityNameId = R.string.basketball;
            activityImgId = R.drawable.ic_activity_basketball_white;
            alterActivityImgid = R.drawable.ic_story_baskeball_black;
            break;
		case 7:
            activityNameId = R.string.soccer;
            activityImgId = R.drawable.ic_activity_soccer_white;
            alterActivityImgid = R.drawable.ic_story_soccer_black;
            break;
		case 0:
			// untagged activity: name and icon follow the intensity level
			Settings latestSettingsChange = SettingsService.getInstance().getLastSettings();
			int intensityLevel = ActivityTypeInfo
					.getIntensityLevelForActivitySession((float) points,
							latestSettingsChange.getActivityGoal());
			// Levels 1 and 2 map to mild, 3 to moderate, and 4 or any other value to active.
			switch (intensityLevel) {
			case 1:
			case 2:
				activityNameId = R.string.intentity_mild;
                activityImgId = R.drawable.ic_activity_walking_white;
                alterActivityImgid = R.drawable.ic_story_walk_black;
				break;
			case 3:
				activityNameId = R.string.intentity_moderate;
                activityImgId = R.drawable.ic_activity_moderate_white;
                alterActivityImgid = R.drawable.ic_story_moderate_black;
				break;
			case 4:
				activityNameId = R.string.intentity_active;
                activityImgId = R.drawable.ic_activity_running_white;
                alterActivityImgid = R.drawable.ic_story_running_black;
				break;
			default:
				activityNameId = R.string.intentity_active;
                activityImgId = R.drawable.ic_activity_running_white;
                alterActivityImgid = R.drawable.ic_story_running_black;
				break;
			}
            break;

		case 8:
            // Types 8, 9 and 12 to 17 take their name resource from ActivityType.getString rather
            // than from a fixed R.string.
            activityNameId = ActivityType.getString(8);
            activityImgId = R.drawable.ic_activity_yoga_white;
            alterActivityImgid = R.drawable.ic_story_yoga_black;
			break;

		case 9:
            activityNameId = ActivityType.getString(9);
            activityImgId = R.drawable.ic_activity_dancing_white;
            alterActivityImgid = R.drawable.ic_story_dancing_black;
			break;

		case 5:
            activityNameId = R.string.tennis;
            activityImgId = R.drawable.ic_activity_tennis_white;
            alterActivityImgid = R.drawable.ic_story_tennis_black;
			break;

            // Types 13 to 16 share the general icon pair; only their names differ.
            case 12:
                activityNameId = ActivityType.getString(12);
                activityImgId = R.drawable.ic_activity_hiking;
                alterActivityImgid = R.drawable.ic_activity_hiking_black;
                break;
            case 13:
                activityNameId = ActivityType.getString(13);
                activityImgId = R.drawable.ic_story_general;
                alterActivityImgid = R.drawable.ic_story_general_black;
                break;
            case 14:
                activityNameId = ActivityType.getString(14);
                activityImgId = R.drawable.ic_story_general;
                alterActivityImgid = R.drawable.ic_story_general_black;
                break;
            case 15:
                activityNameId = ActivityType.getString(15);
                activityImgId = R.drawable.ic_story_general;
                alterActivityImgid = R.drawable.ic_story_general_black;
                break;
            case 16:
                activityNameId = ActivityType.getString(16);
                activityImgId = R.drawable.ic_story_general;
                alterActivityImgid = R.drawable.ic_story_general_black;
                break;
            case 17:
                activityNameId = ActivityType.getString(17);
                activityImgId = R.drawable.ic_tagging_treadmill;
                alterActivityImgid = R.drawable.ic_tagging_treadmill_disabled;
                break;
        case 2000:
            // custom third-party activity: icon is derived from its name
            String activityName = activityUIData.getActivitySession().getActivityName();
            if (activityName != null) {
                // Both lookups get the same session name, and each returns its general icon when
                // no rule matches.
                activityImgId = checkWhiteIconByThirdPartActivityName(activityName, mContext);
                alterActivityImgid = checkBlackIconByThirdPartActivityName(activityUIData.getActivitySession().getActivityName(), mContext);
            } else {
                activityImgId = R.drawable.ic_story_general;
                alterActivityImgid = R.drawable.ic_story_general_black;
            }
            break;
		// Any type not listed above falls back to the soccer name and icons.
		default:
            activityNameId = R.string.soccer;
            activityImgId = R.drawable.ic_activity_soccer_white;
            alterActivityImgid = R.drawable.ic_story_soccer_black;
			break;
			}

        // The footer shows for third-party sessions or lap-counting swims; the click listener
        // reuses the same flag.
        boolean toShowFooter = toShowFooterView(activityUIData);
        cardView.setSessionIcon(activityImgId, alterActivityImgid);
        cardView.setCollapsed(collapse, toShowFooter, false);
        // OTHER uses the session's own activity name as the title instead of a string resource.
        if (activityType == ActivityType.OTHER)
        {
            cardView.getTitleTv().setText(activityUIData.getActivitySession().getActivityName());
            setUpEventImageViewEvent(cardView, toShowFooter);
        } else {
            cardView.getTitleTv().setText( activityNameId);
        }

        if (activityNameId == -1 || activityImgId == -1)
            return;
        else
            setUpEventImageViewEvent(cardView, toShowFooter);
    }

    /**
     * Toggles collapse on each tap, reusing the footer flag computed at render time instead of
     * recomputing it on click.
     */
    private void setUpEventImageViewEvent(final AbstractStoryCardView cardView, final boolean toShowFooter) {
        final boolean finalToShowFooter = toShowFooter;
        cardView.setOnEventClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardView.setCollapsed(!cardView.isCollapsed(), finalToShowFooter);
            }
        });
    }

    /**
     * Checks run in the order walking, running, basketball, soccer, cycling, swimming, and the
     * first match wins; anything else gets the general icon. Walking matches when the name
     * contains the walking string; the other sports compare with equals, and the run and bike
     * categories also match by contains.
     */
    private int checkWhiteIconByThirdPartActivityName(String thirdPartActivityName,
            Context mContext) {
        if(thirdPartActivityName.contains(mContext.getResources().getString(R.string.walking)) 
                || thirdPartActivityName.contains(mContext.getResources().getString(R.string.thirdpart_walk_category)))
            return R.drawable.ic_activity_walking_white;
        else if(thirdPartActivityName.equals(mContext.getResources().getString(R.string.running))
                || thirdPartActivityName.contains(mContext.getResources().getString(R.string.thirdpart_run_category)))
            return R.drawable.ic_activity_running_white;
        else if(thirdPartActivityName.equals(mContext.getResources().getString(R.string.basketball)))
            return R.drawable.ic_activity_basketball_white;
        else if(thirdPartActivityName.equals(mContext.getResources().getString(R.string.soccer)))
            return R.drawable.ic_activity_soccer_white;
        else if(thirdPartActivityName.equals(mContext.getResources().getString(R.string.cycling))
                || thirdPartActivityName.contains(mContext.getResources().getString(R.string.thirdpart_riding_bike_category)))
            return R.drawable.ic_activity_cycling_white;
        else if(thirdPartActivityName.equals(mContext.getResources().getString(R.string.swimming)))
            return R.drawable.ic_activity_swimming_white;
        else
            return R.drawable.ic_story_general;
    }
    
    /**
     * Checks run in the order walking, running, cycling, basketball, soccer, swimming and return
     * the black variants. Walking is compared with equals, or the walk category with contains, and
     * unmatched names get the general black icon.
     */
    private int checkBlackIconByThirdPartActivityName(String thirdPartActivityName,
            Context mContext) {
        if(thirdPartActivityName.equals(mContext.getResources().getString(R.string.walking))
                || thirdPartActivityName.contains(mContext.getResources().getString(R.string.thirdpart_walk_category)))
            return R.drawable.ic_story_walk_black;
        else if(thirdPartActivityName.equals(mContext.getResources().getString(R.string.running))
                || thirdPartActivityName.contains(mContext.getResources().getString(R.string.thirdpart_run_category)))
            return R.drawable.ic_story_running_black;
        else if(thirdPartActivityName.equals(mContext.getResources().getString(R.string.cycling))
                || thirdPartActivityName.contains(mContext.getResources().getString(R.string.thirdpart_riding_bike_category)))
            return R.drawable.ic_story_cycle_black;
        else if(thirdPartActivityName.equals(mContext.getResources().getString(R.string.basketball)))
           return R.drawable.ic_story_baskeball_black;
        else if(thirdPartActivityName.equals(mContext.getResources().getString(R.string.soccer)))
            return R.drawable.ic_story_soccer_black;
        else if(thirdPartActivityName.equals(mContext.getResources().getString(R.string.swimming)))
            return R.drawable.ic_story_swim_black;
        else
            return R.drawable.ic_story_general_black;
      
    }

    /**
     * Recomputes lap counting from tracking method 5 and type 3 instead of using the local flag in
     * refreshUIByActivityType. It also reads isThirdParty, so refreshThirdCardView must run first.
     */
    private boolean toShowFooterView(ActivityUIData activityUIData) {
        boolean isLapCounting = activityUIData.getTrackingMethod() == 5 &&
                                    activityUIData.getActivityType() == 3;
        return (isThirdParty || isLapCounting);
    }

    /**
     * Shows the footer with the lap-counting label and pool-length strings; in this class, it is
     * called only for lap-counting swims.
     */
    private void setFooterViewForSpeedo(AbstractStoryCardView cardView) {
        cardView.refreshMisfitxFooter(true, R.drawable.ic_trench_activity_card_label,
                R.string.lap_counting_powered_by, R.string.pool_length_speedo);
    }

    /**
     * Turns each GPS sample into a map with the keys lat and lng, keeping the sample order. An
     * empty GPS list gives an empty list, though showMap is only reached when there is at least
     * one point.
     */
    private List<Map<String, Double>> getMapData(ActivityUIData activityUIData) {
        List<Map<String, Double>> data = new ArrayList<>();
        for (GPSData gpsD : activityUIData.getActivitySession().getGPSData()) {
            Map<String, Double> point = new HashMap<>();
            point.put("lat", gpsD.getGPSValue().getLat());
            point.put("lng", gpsD.getGPSValue().getLng());
            data.add(point);
        }
        return data;
    }
}
