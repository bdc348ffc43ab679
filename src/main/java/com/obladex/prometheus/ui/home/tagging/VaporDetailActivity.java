/*
 * Shows the details of one recorded activity session passed in through the launching Intent: a
 * toolbar summary, a card of pace, calories, heart rate and distance, an optional route map and an
 * elevation chart. onCreate loads the session first, then binds views, sets up the map, fills the
 * summary and builds the chart, and each later step reads the session field set by the first. The
 * chart path runs loadElevationData, then updateMaxElevation, then drawElevationChart, which calls
 * configureElevationScale, so the axis scale always follows the largest elevation. Deleting a
 * session goes through a confirm dialog, an event bus and the onDeleteFinished callback, and the
 * deleting flag ties these steps together.
 */
package com.obladex.prometheus.ui.home.tagging;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ble.tagging.ActivityTypeInfo;
import com.obladex.prometheus.common.BusProvider;
import com.obladex.prometheus.common.map.VaporMapView;
import com.obladex.prometheus.common.utils.GmsUtils;
import com.obladex.prometheus.common.utils.MathUtils;
import com.obladex.prometheus.common.widget.MaterialButton;
import com.obladex.prometheus.common.widget.EvlariaVaporChart;
import com.obladex.prometheus.common.widget.EvlariaVaporStoryNumberCard;
import com.obladex.prometheus.common.widget.ShineDialogBuilder;
import com.obladex.prometheus.domain.deletesession.DeleteActivitySessionEvent;
import com.obladex.prometheus.domain.deletesession.DeleteActivitySessionUseCaseImpl;
import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.ElevationItem;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.ui.BaseActionBarActivity;
import com.obladex.prometheus.view.widget.EvlariaGroupButton;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.MapDataManager;
import unnamed.AnalyticsTracker;
import unnamed.NetworkUtils;
import unnamed.TimeUtils;
import unnamed.DateUtil;
import unnamed.SettingsManager;
import unnamed.DeviceSyncController;
import unnamed.ActivityResources;
import unnamed.CalorieCalculator;

/**
 * Serves as its own click listener for the back title and the left button, as the chart switch
 * listener, and as the map touch listener.
 */
public class VaporDetailActivity extends BaseActionBarActivity implements View.OnClickListener,
        EvlariaGroupButton.OnGroupButtonClickListener, VaporMapView.MapTouchListener {
    public ActivitySession session;
    public int maxHeartRate;
    public int maxElevation;
    public MaterialButton leftButton;
    public MaterialButton rightButton;
    public EvlariaVaporChart elevationChart;
    /**
     * Replaced by the session's list in loadElevationData; the initial empty list is only a
     * placeholder.
     */
    public List<ElevationItem> elevationItems = new ArrayList<>();
    /**
     * Converted elevation values, one per elevation item. updateMaxElevation sorts this list in
     * place, so its order can differ from chartSets.
     */
    public List<Float> elevationValues = new ArrayList<>();
    public EvlariaVaporStoryNumberCard storyNumberCard;
    public TextView activityTypeTitle;
    public TextView durationTitle;
    public TextView pointsTitle;
    public TextView currentChartValue;
    public EvlariaGroupButton chartSwitch;
    public TextView backTitle;
    public VaporMapView tracingMap;
    public ViewGroup toolbarView;
    public ScrollView scrollView;
    public String[] indexLabels;
    /**
     * Top value of the elevation axis, chosen by configureElevationScale together with
     * indexLabels.
     */
    public int maxIndex;
    public EvlariaVaporChart heartRateChart;
    /**
     * Points for the elevation chart, each a timestamp paired with its converted elevation.
     */
    public List<EvlariaVaporChart.VaporChartSet> chartSets = new ArrayList<>();
    /**
     * X-axis labels: a time-index heading followed by four formatted times built in
     * loadElevationData.
     */
    public List<String> columnLabels = new ArrayList<>();

    /**
     * flag to indicate whether map is shown
     */
    public boolean mapShown;
    /**
     * True from the moment a delete request is sent until its result event arrives or the activity
     * is destroyed. It blocks a second request and tells onDestroy whether the bus still holds
     * this activity.
     */
    public boolean deleting;

    /**
     * Switches the visible chart to heart rate and shows the heart-rate maximum in the shared
     * value label.
     */
    @Override
    public void onHeartRateSelected() {
        heartRateChart.setVisibility(View.VISIBLE);
        elevationChart.setVisibility(View.GONE);
        currentChartValue.setText(String.format(getString(R.string.max_heart_rate), maxHeartRate));
    }

    /**
     * Shows the elevation chart instead of the heart-rate chart and restores the elevation maximum
     * in the value label.
     */
    @Override
    public void onElevationSelected() {
        elevationChart.setVisibility(View.VISIBLE);
        heartRateChart.setVisibility(View.GONE);
        currentChartValue.setText(String.format(getString(R.string.max_elevation), maxElevation));
    }

    @Override
    public void onHeartRateSummarySelected() {
        elevationChart.setVisibility(View.INVISIBLE);
        heartRateChart.setVisibility(View.GONE);
        currentChartValue.setText(String.format(getString(R.string.max_heart_rate), maxHeartRate));
    }

    /**
     * configureElevationScale must run before setIndex and setMaxIndex, because it fills
     * indexLabels and maxIndex from maxElevation. maxElevation must therefore already be set,
     * which loadElevationData does by calling updateMaxElevation first.
     */
    public final void drawElevationChart() {
        elevationChart.setChartType(EvlariaVaporChart.ChartType.ELEVATION);
        elevationChart.setVaporChartSets(chartSets);
        elevationChart.setColumns(columnLabels);
        configureElevationScale();
        elevationChart.setIndex(indexLabels);
        elevationChart.setMaxIndex(maxIndex);
        elevationChart.draw();
    }

    /**
     * Sorts ascending and takes the last entry as the peak, rounded to an int. For example, values
     * 120.4, 95.6 and 130.5 give 131. With no values, maxElevation keeps its previous value, which
     * starts at 0.
     */
    public final void updateMaxElevation() {
        if (elevationValues.size() > 0) {
            Collections.sort(elevationValues);
            maxElevation = Math.round(elevationValues.get(elevationValues.size() - 1));
        }

        currentChartValue.setText(String.format(getString(R.string.max_elevation), maxElevation));
    }

    /**
     * toolbarView must be inflated before this runs, because the three title views are looked up
     * inside it rather than in the content layout.
     */
    public final void bindViews() {
        leftButton = (MaterialButton) findViewById(R.id.btn_left);
        rightButton = (MaterialButton) findViewById(R.id.btn_right);
        storyNumberCard = (EvlariaVaporStoryNumberCard) findViewById(R.id.story_number_card_vapor_activity);
        activityTypeTitle = (TextView) toolbarView.findViewById(R.id.tv_title_activity_type);
        durationTitle = (TextView) toolbarView.findViewById(R.id.tv_title_activity_duration);
        pointsTitle = (TextView) toolbarView.findViewById(R.id.tv_title_activity_points);
        currentChartValue = (TextView) findViewById(R.id.tv_value_of_current_chart);
        backTitle = (TextView) findViewById(R.id.tv_title_back);
        chartSwitch = (EvlariaGroupButton) findViewById(R.id.evlaria_group_button);
        elevationChart = (EvlariaVaporChart) findViewById(R.id.elevation_chart);
        heartRateChart = (EvlariaVaporChart) findViewById(R.id.heart_rate_chart);
        tracingMap = (VaporMapView) findViewById(R.id.mv_tracing_activity);
        scrollView = (ScrollView) findViewById(R.id.scroll);
    }


    @Override
    public void onClick(View v) {
        // The left button starts a delete after confirmation. It is hidden by bindSessionSummary
        // and gets no listener in this class.
        if (v == leftButton) {
            DeviceSyncController.showConfirmDialog(this, getString(R.string.delete),
                    getString(R.string.editing_activity_delete_warning_message),
                    new String[]{getString(R.string.alert_yes), getString(R.string.alert_no)}, new ShineDialogBuilder.OnClickOnShineDialog() {
                        @Override
                        public void onClick(TextView twTaget, int buttonIndex, int clickedButton) {
                            DeviceSyncController.dismissDialog();
                            // Index 0 is the first label passed to the dialog, the "yes" text; any
                            // other index does nothing.
                            final int YES = 0;
                            switch (buttonIndex) {
                                case YES:
                                    // Ignores a second confirmation while an earlier delete
                                    // request is still pending.
                                    if (deleting) {
                                        return;
                                    }
                                    if (NetworkUtils.isNetworkAvailable()) {
                                        deleting = true;
                                        DeviceSyncController.showProgressDialog(VaporDetailActivity.this, R.string.deleting, false);
                                        Bus bus = BusProvider.getUIBusInstance();
                                        // Registers before execute so the result event can reach
                                        // onDeleteFinished.
                                        bus.register(VaporDetailActivity.this);
                                        DeleteActivitySessionUseCaseImpl deleter = new DeleteActivitySessionUseCaseImpl(bus, session);
                                        deleter.execute();
                                    } else {
                                        DeviceSyncController.showNoNetworkDialog(VaporDetailActivity.this);
                                    }

                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        } else if (v == backTitle) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_see_more);

        // The custom toolbar content is inflated without a parent and then added to the Toolbar
        // from the content layout, so setContentView must come first.
        toolbarView = (ViewGroup) getLayoutInflater().inflate(R.layout.toolbar_skinnable_inverse_see_more, null);
        Toolbar toolBar = (Toolbar) findViewById(R.id.vapor_tool_bar);
        toolBar.addView(toolbarView);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Order matters here: the session must be loaded before setupMap, bindSessionSummary and
        // loadElevationData, which all read it. bindViews must run before any of them touch the
        // view fields.
        loadSessionFromIntent(getIntent());
        bindViews();
        setupMap(savedInstanceState);
        bindSessionSummary();
        loadElevationData();
    }

    /**
     * Called on the UI bus once the delete use case reports back. It unregisters first so this
     * activity gets only one result per request. On success the progress dialog is dismissed and
     * the screen closes. On failure only an error message is shown and the screen stays open.
     */
    @Subscribe
    public void onDeleteFinished(DeleteActivitySessionEvent activityResult) {
        BusProvider.getUIBusInstance().unregister(this);
        deleting = false;
        if (activityResult.isSuccess()) {
            AnalyticsTracker.getInstance().trackAction("activity_deleted");
            DeviceSyncController.dismissDialog();
            finish();
        } else {
            DeviceSyncController.showErrorMessage(getApplicationContext(), getString(R.string.error));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A request still pending means the activity is registered on the bus. Unregistering here
        // drops that registration so no later event reaches a destroyed activity.
        if (deleting) {
            BusProvider.getUIBusInstance().unregister(this);
            deleting = false;
        }
        // The map only needs lifecycle forwarding when setupMap actually created it.
        if (mapShown) {
            tracingMap.destroyMap();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are forwarded only when setupMap created the map, the same rule as in
        // onDestroy.
        if (mapShown) {
            tracingMap.pauseMap();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapShown) {
            tracingMap.resumeMap();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Maps the numeric activity type to a display string. Each case sets resourceId, and a
     * resource is looked up only when it is no longer -1. Case 2000 is the only branch that leaves
     * it at -1, so that type returns the session's own activity name as it is.
     */
    public final String getActivityTypeLabel() {
        String result = "";
        int resourceId = -1;
        switch (session.getActivityType()) {
            case 6:
                resourceId = R.string.basketball;
                break;
            case 5:
                resourceId = R.string.tennis;
                break;
            case 7:
                resourceId = R.string.soccer;
                break;
            case 3:
                resourceId = R.string.swimming;
                break;
            case 1:
                resourceId = R.string.running;
                break;
            case 2:
                resourceId = R.string.cycling;
                break;
            case 4:
                resourceId = R.string.walking;
                break;

            // Type 0 has no fixed name. Its label comes from an intensity level computed from the
            // session's points and the user's activity goal: levels 1 and 2 map to mild, 3 to
            // moderate, and anything else to active.
            case 0:
                Settings settings = SettingsManager.getInstance().getCurrentSettings();
                int activityIntensity =
                        ActivityTypeInfo.getIntensityLevelForActivitySession(session.getPoints(), settings.getActivityGoal());
                switch (activityIntensity) {
                    case 1:
                    case 2:
                        resourceId = R.string.intentity_mild;
                        break;
                    case 3:
                        resourceId = R.string.intentity_moderate;
                        break;
                    default:
                        resourceId = R.string.intentity_active;
                        break;
                }
                break;

            case 8:
                resourceId = ActivityResources.getActivityNameResId(8);
                break;
            case 9:
                resourceId = ActivityResources.getActivityNameResId(9);
                break;
            case 2000:
                result = session.getActivityName();
                break;
            case 12:
                resourceId = ActivityResources.getActivityNameResId(12);
                break;
            case 13:
                resourceId = ActivityResources.getActivityNameResId(13);
                break;
            case 14:
                resourceId = ActivityResources.getActivityNameResId(14);
                break;
            case 15:
                resourceId = ActivityResources.getActivityNameResId(15);
                break;
            case 16:
                resourceId = ActivityResources.getActivityNameResId(16);
                break;
            case 17:
                resourceId = ActivityResources.getActivityNameResId(17);
                break;
            default:
                // any other type is shown as soccer
                resourceId = R.string.soccer;
                break;
        }
        if (resourceId != -1) {
            result = getString(resourceId);
        } else if (result == null || result.equals("")) {
        }
        return result;
    }

    /**
     * Integer division by 800 picks the axis bucket, and the four labels mark the top and the
     * three lower quarter steps. For example, a peak of 1750 gives index 2, so the axis tops out
     * at 2400 with labels 2400, 1800, 1200 and 600. A peak of 5600 or more gives the 8000 scale.
     */
    public final void configureElevationScale() {
        int index = maxElevation / 800;
        switch (index) {
            case 0:
                maxIndex = 800;
                indexLabels = new String[]{"800FT", "600FT", "400FT", "200FT"};
                break;
            case 1:
                maxIndex = 1600;
                indexLabels = new String[]{"1600FT", "1200FT", "800FT", "400FT"};
                break;
            case 2:
                maxIndex = 2400;
                indexLabels = new String[]{"2400FT", "1800FT", "1200FT", "600FT"};
                break;
            case 3:
                maxIndex = 3200;
                indexLabels = new String[]{"3200FT", "2400FT", "1600FT", "800FT"};
                break;
            case 4:
                maxIndex = 4000;
                indexLabels = new String[]{"4000FT", "3000FT", "2000FT", "1000FT"};
                break;
            case 5:
                maxIndex = 4800;
                indexLabels = new String[]{"4800FT", "3600FT", "2400FT", "1200FT"};
                break;
            case 6:
                maxIndex = 5600;
                indexLabels = new String[]{"5600FT", "4200FT", "2800FT", "1400FT"};
                break;
            default:
                maxIndex = 8000;
                indexLabels = new String[]{"8000FT", "6000FT", "4000FT", "2000FT"};
        }

    }

    /**
     * Fills the toolbar titles and the number card, and wires the back title. The duration title
     * reads as the start date, adjusted by the session's timezone offset, followed by " for " and
     * the formatted duration. Units and values are built in the same pace, calories, heart rate,
     * distance order so each value lines up with its unit.
     */
    public final void bindSessionSummary() {
        activityTypeTitle.setText(getActivityTypeLabel());
        durationTitle.setText(DateUtil.formatDateWithOffset(session.getStartTime(), session.getTimezoneOffset()) + " for "
                + DateUtil.formatDurationHours((long) session.getDuration()));
        pointsTitle.setText(String.valueOf(CalorieCalculator.toMetUnits((float) session.getPoints())));

        // Both action buttons are hidden on this screen.
        rightButton.setVisibility(View.GONE);
        leftButton.setVisibility(View.GONE);

        storyNumberCard.setUnitColor(getResources().getColor(R.color.white));
        storyNumberCard.setTitleColor(getResources().getColor(R.color.white));
        storyNumberCard.setUnits(buildCalorieUnits(session.getCalories()));
        storyNumberCard.setValues(buildSummaryValues(session.getCalories(), (int) session
                .getAverageHeartRate(), session.getDistance(), session.getDuration()));
        backTitle.setOnClickListener(this);
    }

    /**
     * Builds chart points and axis labels from the session's elevation items. With no items, the
     * chart, the chart switch and the value label are all hidden, and no scale or drawing happens.
     */
    public final void loadElevationData() {
        session.getHeartRateSeries();

        elevationItems = session.getElevationItems();
        if (elevationItems.size() > 0) {
            // Parse the data
            for (ElevationItem item : elevationItems) {
                elevationValues.add((float) TimeUtils.convertElevation(item.getValue()));
                chartSets.add(new EvlariaVaporChart.VaporChartSet(item.getTimestamp(),
                        (float) TimeUtils.convertElevation(item.getValue())));
            }

            // The span from first to last timestamp is split into sixths, and labels are made for
            // the first four steps after the start. For example, timestamps 0 to 600 give an
            // interval of 100 and labels at 100, 200, 300 and 400.
            long startTime = elevationItems.get(0).getTimestamp();
            long interval = (elevationItems.get(elevationItems.size() - 1).getTimestamp() -
                    elevationItems.get(0).getTimestamp()) / 6;
            long point = startTime;
            columnLabels.add(getResources().getString(R.string.time_index));
            for (int i = 1; i < 5; i++) {
                point += interval;
                String timeStr =
                        DateUtil.formatDateWithOffset(point, session.getTimezoneOffset());
                columnLabels.add(timeStr);
            }
            // The peak must be computed before drawing, because drawElevationChart sizes its axis
            // from maxElevation.
            updateMaxElevation();
            drawElevationChart();
        } else {
            elevationChart.setVisibility(View.GONE);
            chartSwitch.setVisibility(View.GONE);
            currentChartValue.setVisibility(View.GONE);
        }
    }

    /**
     * Passing false lets the scroll view intercept touch events again after the map has handled a
     * touch.
     */
    @Override
    public void onMapTouched() {
        scrollView.requestDisallowInterceptTouchEvent(false);
    }

    /**
     * The session is set only when EDIT_TYPE is 1 and the SESSION extra holds an ActivitySession.
     * A wrong or missing session extra with that type throws. Any other edit type leaves session
     * unset, yet the later onCreate steps read it.
     */
    public final void loadSessionFromIntent(Intent intent) {
        int editType = intent.getIntExtra("prometheus.intent.extra.EDIT_TYPE", 0);
        if (editType == 1) {
            Serializable serializable = intent.getSerializableExtra("prometheus.intent.extra.SESSION");
            if (serializable != null && serializable instanceof ActivitySession) {
                session = (ActivitySession) serializable;
            } else {
                throw new IllegalArgumentException("Please pass the activity session using PrometheusIntent.EXTRA_SESSION" +
                        " if you are editing a exist session.");
            }
        }
    }

    public final void setupMap(Bundle savedInstanceState) {
        // The map is shown only when Play services are available and map data exists for the
        // session's server id. In every other case it stays hidden and mapShown stays false.
        boolean playServiceAvailable = GmsUtils.isGooglePlayServiceAvailable(getApplicationContext());
        if (!playServiceAvailable) {
            tracingMap.setVisibility(View.GONE);
        } else {
            List<Map<String, Double>> mapData =
                    MapDataManager.getInstance().getMapData(session.getServerId());
            if (mapData == null || mapData.size() == 0) {
                tracingMap.setVisibility(View.GONE);
            } else {
                tracingMap.setVisibility(View.VISIBLE);
                tracingMap.setMapData(mapData);
                // createMap gets the saved state so the map view can restore itself, and mapShown
                // is set only after the map is created.
                tracingMap.createMap(savedInstanceState);
                mapShown = true;
                tracingMap.setViewParent(scrollView);
                tracingMap.setListener(this);
            }
        }
    }

    /**
     * build the unit labels of the story number card based on calories
     *
     * @return unit labels of the story number card
     */
    public final String[] buildCalorieUnits(double calories) {
        // The calories label switches to the kcal string once calories reach 1000, matching the
        // value formatting in buildSummaryValues. The returned order must stay pace, calories,
        // heart rate, distance.
        final String DISTANCE_UNIT = TimeUtils.getDistanceUnit(getApplicationContext());

        String calorieStr = (calories / 1000.0) >= 1 ? getResources().getString(R.string.kcal) :
                getResources().getString(R.string.calories);
        final String PACE_UNIT = TimeUtils.getPaceUnit(getApplicationContext());
        return new String[]{PACE_UNIT, calorieStr,
                getResources().getString(R.string.avg_heart_rate), DISTANCE_UNIT};
    }

    /**
     * build the values of the story number card
     *
     * @param calories    the total calories burned
     * @param heartRate   the average heart rate during this session
     * @param distance    the total distance of this session
     * @param durationSec duration of the session
     * @return values of the story number card
     */
    public final String[] buildSummaryValues(double calories, int heartRate,
                                             double distance, int durationSec) {
        // convert distance to the display unit
        distance = TimeUtils.convertDistance(distance);
        // Locale.US keeps a dot as the decimal separator whatever the device locale is. The
        // distance is formatted after conversion to the display unit, for example 3.26 giving
        // "3.3".
        final String DISTANCE_STRING = String.format(Locale.US, "%.1f", distance);
        // A heart rate of 0 shows the not-available string instead of a number.
        final String HEART_RATE_STRING = (0 == heartRate) ? getResources().getString(R.string.na_heart_rate) : Integer.toString(heartRate);
        // Pace is computed from the converted distance and the duration. A zero distance skips
        // formatPace and shows the not-available string.
        final String PACE_STRING = (distance == 0) ? getResources().getString(R.string.na_heart_rate) : TimeUtils.formatPace(distance, durationSec);

        double c = calories / 1000.0;
        // At 1000 or more, calories are shown in thousands with one decimal, for example 1530
        // giving "1.5". Below that, the raw value is rounded down to a whole number, for example
        // 850.7 giving "850".
        String CALORIES_STRING = c >= 1 ? String.format(Locale.US, "%.1f", c) : MathUtils.roundStr(calories, 0, RoundingMode.DOWN);

        return new String[]{PACE_STRING, CALORIES_STRING, HEART_RATE_STRING,
                DISTANCE_STRING};
    }
}
