/*
 * Lets the user edit activity, sleep and weight goals on three setting cards and saves them when
 * the back button is pressed. onCreate loads the stored goals into working fields and keeps a copy
 * as the original values. Activity goals are converted with CalorieCalculator, and weights are
 * converted between pounds and the displayed unit. A progress dialog stays up while
 * SettingGoalDataloader refreshes the global stats, and the cards are redrawn when the bus
 * delivers GlobalStatsLoadFinishEvent. On back, the card values are checked, and changed goals are
 * converted back, stored through SettingsManager and sent with saveGoalCallback, which posts a
 * SettingGoalChangeEvent before closing.
 */
package com.obladex.prometheus.ui.profile;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.common.SettingGoalDataloader;
import com.obladex.prometheus.common.UnitConverter;
import com.obladex.prometheus.common.event.GlobalStatsLoadFinishEvent;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.common.event.SettingGoalChangeEvent;
import com.obladex.prometheus.common.utils.GlobalStatsManager;
import com.obladex.prometheus.common.utils.MathUtils;
import com.obladex.prometheus.common.widget.ActivityGoalSettingCard;
import com.obladex.prometheus.common.widget.EvlariaActivityRemainingCard;
import com.obladex.prometheus.common.widget.SleepGoalSettingCard;
import com.obladex.prometheus.common.widget.WeightGoalSettingCard;
import com.obladex.prometheus.model.GlobalStats;
import com.obladex.prometheus.model.MetaMessage;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.ui.BaseActionBarActivity;
import com.squareup.otto.Subscribe;

import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.DeviceSyncController;
import unnamed.AnalyticsTracker;
import unnamed.NetworkUtils;
import unnamed.CalorieCalculator;
import unnamed.Logger;
import unnamed.ResponseListener;
import unnamed.SettingsManager;
import unnamed.SettingsResponse;
import unnamed.ToastUtils;
import unnamed.UnitMode;

public class SettingGoalActivity extends BaseActionBarActivity
        implements ActivityGoalSettingCard.OnProgressChangedListener {

    /**
     * Latest value reported by the activity card, used only to size the figures on the remaining
     * card.
     */
    public int sliderProgress;
    public int activityGoal;
    /**
     * The original goal fields hold the goals as loaded, in display units, and are the baseline
     * for hasChanges and buildUpdateRequest.
     */
    public int originalActivityGoal;
    public int originalSleepGoal;
    /**
     * Profile weight in the displayed unit, rounded like the goal. It is also the starting weight
     * goal when none is stored.
     */
    public double weight;
    public double weightGoal;
    public double originalWeightGoal;
    public int sleepGoal;
    public SettingsManager settingsManager;
    public Settings settings;
    public Profile profile;
    public ProfileService profileManager;
    public GlobalStats globalStats;

    public WeightGoalSettingCard weightGoalCard;
    public ActivityGoalSettingCard activityGoalCard;
    public SleepGoalSettingCard sleepGoalCard;
    public EvlariaActivityRemainingCard remainingCard;
    public LinearLayout cardLayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_goal);
        // Views must be bound before the cards are filled, and managers must exist before
        // loadSettings reads them. The bus registration in initManagers comes before
        // showLoadingAndSync so the finishing event can be received.
        bindViews();
        initToolbar();
        initManagers();
        loadSettings();
        showLoadingAndSync();
        // Cards are drawn at once from the stats cached in preferences and drawn again when the
        // loader finishes.
        initCards();
        AnalyticsTracker.getInstance().trackAction("goals");
    }

    public final void initCards() {
        Logger.logInfo("SettingGoalActivity", "initailCards");
        // initial card of activity goal
        activityGoalCard.initialGoal(originalActivityGoal);
        // Both range-bar values go through the same MET conversion as the goal, so they share the
        // card's scale.
        int maximum = CalorieCalculator.toMetUnits((float) globalStats.getRecommendedActivityGoal());
        int average = CalorieCalculator.toMetUnits((float) globalStats.getAvgAchievedPoints());
        activityGoalCard.initialRangeBar(maximum, average);
        String titleString = getResources().getString(R.string.activity_goal);
        activityGoalCard.initialTitle(activityPointColor(), titleString);
        // initial card of sleep goal
        sleepGoalCard.initialGoal(originalSleepGoal);
        sleepGoalCard.initialRangeBar(globalStats.getRecommendedSleepGoal(), globalStats.getAvgSleepDuration());
        titleString = getResources().getString(R.string.sleep_goal);
        sleepGoalCard.initialTitle(sleepHourColor(), titleString);
        // initial card of weight goal
        weightGoalCard.init(profile.getDisplayedWeightUnit(),
                    weight, originalWeightGoal);
        // sliderProgress equals the loaded goal on the first draw, so the remaining figures start
        // from it.
        updateRemainsDisplay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initManagers, so the bus stops delivering stats events to a
        // destroyed activity.
        PrometheusBus.main.unregister(this);
    }

    public final void initManagers() {
        settingsManager = SettingsManager.getInstance();
        profileManager = ProfileService.getInstance();
        PrometheusBus.main.register(this);
    }

    public final int activityPointColor() {
        return getResources().getColor(R.color.setting_activity_point);
    }

    public final int sleepHourColor() {
        return getResources().getColor(R.color.setting_sleep_hour);
    }

    public final void loadSettings() {
        settings = settingsManager.getCurrentSettings();

        // The stored activity goal is converted into the unit the card shows, and the slider
        // starts at the same value.
        activityGoal = CalorieCalculator.toMetUnits((float) settings.getActivityGoal());
        sliderProgress = activityGoal;
        originalActivityGoal = activityGoal;

        sleepGoal = settings.getSleepGoal();
        originalSleepGoal = sleepGoal;
        profile = profileManager.getCurrentProfile();
        // Stored weights are in pounds. Imperial users see whole pounds rounded half up, so 150.5
        // becomes 151. Metric users see kilograms to one decimal.
        if (profile.getDisplayedWeightUnit() == UnitMode.IMPERIAL) {
            weight = MathUtils.round(profile.getWeight(), 0, RoundingMode.HALF_UP);
            weightGoal = MathUtils.round(settings.getWeightGoal(), 0, RoundingMode.HALF_UP);
            originalWeightGoal = weightGoal;
        } else {
            weight = MathUtils.round(UnitConverter.convertPoundToKg(profile.getWeight()), 1, RoundingMode.HALF_UP);
            weightGoal = MathUtils.round(UnitConverter.convertPoundToKg(settings.getWeightGoal()), 1, RoundingMode.HALF_UP);
            originalWeightGoal = weightGoal;
        }
        // With no stored weight goal the card starts at the current weight. weightGoal stays 0
        // until the card is read, so hasChanges then compares the card against that weight.
        if (originalWeightGoal == 0) {
          originalWeightGoal = weight;
        }
        // The last saved stats are used until the loader's event triggers reloadGlobalStats.
        globalStats = GlobalStatsManager.readGlobalStatsFromPreferences();
    }

    public final void bindViews() {
        activityGoalCard = (ActivityGoalSettingCard) findViewById(R.id.goalSettingCard_activity);
        activityGoalCard.setOnProgressChangeListener(this);
        sleepGoalCard = (SleepGoalSettingCard) findViewById(R.id.goalSettingCard_sleep);
        weightGoalCard = (WeightGoalSettingCard) findViewById(R.id.goalSettingCard_weight);
        cardLayer = (LinearLayout) findViewById(R.id.goalSettingCard_layer);
        // The remaining card is built in code and appended after the cards from the layout.
        remainingCard = new EvlariaActivityRemainingCard(this);
        cardLayer.addView(remainingCard);
    }

    public final void updateRemainsDisplay() {
        int countOfRuns = 0;
        int distanceOfRuns = 0;
        int countOfStairsClimbed = 0;
        // Each figure is the progress divided by a fixed step, truncated to an integer: progress
        // 65 gives 6, 2 and 2. Zero or negative progress leaves all three at 0.
        if (sliderProgress > 0) {
            countOfRuns = sliderProgress / 10;
            distanceOfRuns = sliderProgress / 22;
            countOfStairsClimbed = sliderProgress / 30;
        }
        if (remainingCard != null) {
            remainingCard.setHitGoal(false);
            remainingCard.setRemains(countOfRuns, distanceOfRuns, countOfStairsClimbed);
        }
    }

    @Override
    public void onProgressChanged(int progress) {
        sliderProgress = progress;
        updateRemainsDisplay();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the screen closes only through finish in
        // saveOrExit or in the save callback, and an invalid goal keeps it open.
        if (readCardValues()) {
            saveOrExit();
        }
    }

    public final boolean readCardValues() {
        activityGoal = activityGoalCard.getCurrentGoal();
        sleepGoal = sleepGoalCard.getCurrentGoal();
        weightGoal = weightGoalCard.getCurrentWeightGoal();
        // A zero in any goal blocks saving and shows the invalid-goal alert. The fields already
        // hold the card values either way.
        if (activityGoal == 0 || sleepGoal == 0 || weightGoal == 0) {
            DeviceSyncController.showAlert(getContext(), getString(R.string.error), getString(R.string.invalid_goal_number_2), getString(android.R.string.ok));
            return false;
        }
        return true;
    }

    public final void saveOrExit() {
        // No change closes the screen without a request. A change while offline shows
        // DeviceSyncController's sign-in prompt instead of saving.
        if (hasChanges()) {
            if (NetworkUtils.isNetworkAvailable()) {
                saveGoals();
            } else {
                promptSignIn();
            }
        } else {
            finish();
        }
    }

    public final boolean hasChanges() {
        // Weight goals are doubles compared exactly, so a card value that differs only in its last
        // decimal still counts as a change.
        boolean changed = activityGoal != originalActivityGoal
                || sleepGoal != originalSleepGoal
                || weightGoal != originalWeightGoal;
        return changed;
    }

    public final void promptSignIn() {
        DeviceSyncController.showSignInPrompt(this);
    }

    public final void saveGoals() {
        // Goals are converted back to stored units before being written: the activity goal out of
        // MET units and, for metric users, the weight from kilograms to pounds.
        settings.setActivityGoal(CalorieCalculator.fromMetUnits(activityGoal));
        settings.setSleepGoal(sleepGoal);
        if (profile.getDisplayedWeightUnit() == UnitMode.METRIC) {
            settings.setWeightGoal(UnitConverter.convertKgToPound(weightGoal));
        } else {
            settings.setWeightGoal(weightGoal);
        }

        // Built after the setters above, so the map holds the converted stored values in insertion
        // order.
        Map<String, Object> values = currentGoalValues();
        // Settings are saved locally before fetchSettings is called, and the progress dialog shown
        // next is dismissed by saveGoalCallback.
        settingsManager.saveSettings(settings);
        DeviceSyncController.showProgress(this, R.string.loading_message);
        settingsManager.fetchSettings(saveGoalCallback, values);
    }

    public final Map<String, Object> currentGoalValues() {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("activity_goal", settings.getActivityGoal());
        map.put("sleep_goal", settings.getSleepGoal());
        map.put("weight_goal", settings.getWeightGoal());
        return map;
    }

    /**
     * Handles the reply to fetchSettings, and both paths dismiss the progress dialog first.
     */
    public ResponseListener<SettingsResponse> saveGoalCallback = new ResponseListener<SettingsResponse>() {

        @Override
        public void onResponse(SettingsResponse response) {
            DeviceSyncController.dismissProgress((SettingGoalActivity) getContext());
            MetaMessage message = response.metaMessage;
            // Meta code 1000 is taken as success: a toast, the change event for bus listeners,
            // then the screen closes. Any other code shows the generic error and leaves the screen
            // open.
            if (message.getCode() == 1000) {
                ToastUtils.showToast(getContext(), getResources().getString(R.string.update_goal_success));
                PrometheusBus.main.post(buildUpdateRequest());
                finish();
            } else {
                DeviceSyncController.showErrorMessage(getContext());
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Logger.logErrorMessage("SettingGoalActivity", error.toString());
            DeviceSyncController.dismissProgress((SettingGoalActivity) getContext());
            ShineRequestError apiError = (ShineRequestError) error;
            // A 1101 meta code gets the same invalid-goal alert as a zero goal. Any other failure,
            // including one without a meta message, gets the generic error.
            if (apiError != null && apiError.metaMessage != null) {
                if (apiError.metaMessage.getCode() == 1101) {
                    DeviceSyncController.showAlert(getContext(), getString(R.string.error),
                            getString(R.string.invalid_goal_number_2), getString(android.R.string.ok));
                    return;
                }
            }
            DeviceSyncController.showErrorMessage(getContext());
        }
    };

    @Subscribe
    public void handleLoadingGlobalStats(GlobalStatsLoadFinishEvent event) {
        // Delivered through the bus when the loader finishes. The cards are rebuilt from the newly
        // stored stats, and the dialog from showLoadingAndSync is closed.
        reloadGlobalStats();
        DeviceSyncController.dismissProgress(this);
    }

    public final void reloadGlobalStats() {
        globalStats = GlobalStatsManager.readGlobalStatsFromPreferences();
        initCards();
    }

    public final void showLoadingAndSync() {
        DeviceSyncController.showProgress(this, R.string.loading_message);
        SettingGoalDataloader.sharedInstance().loadGlobalStatsData();
    }

    public final SettingGoalChangeEvent buildUpdateRequest() {
        SettingGoalChangeEvent request = new SettingGoalChangeEvent();
        // Only changed goals are flagged and filled, each in stored units. The activity goal
        // leaves MET units, the weight is sent in pounds whatever the displayed unit, and sleep
        // needs no conversion.
        if (activityGoal != originalActivityGoal) {
            request.setChangedActivityGoal(CalorieCalculator.fromMetUnits(activityGoal));
            request.setIsActivityGoalChange(true);
        }
        if (weightGoal != originalWeightGoal) {
            if (profile.getDisplayedWeightUnit() == UnitMode.IMPERIAL) {
                request.setChangedWeightGoal(weightGoal);
            } else {
                request.setChangedWeightGoal(UnitConverter.convertKgToPound(weightGoal));
            }
            request.setIsWeightGoalChange(true);
        }
        if (sleepGoal != originalSleepGoal) {
            request.setIsSleepGoalChange(true);
            request.setChangedSleepGoal(sleepGoal);
        }
        return request;
    }

    public final void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        bar.setTitle(R.string.setting_goal);
    }
}
