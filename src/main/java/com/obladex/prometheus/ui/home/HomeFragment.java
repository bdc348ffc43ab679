/*
 * Drives the home tab: a graph pager and a story pager that move together, showing daily, weekly
 * or monthly data for the activity, sleep or weight session type. Three integer modes (summary
 * type, graph type and session type) decide which adapter each pager shows; changeGraphType and
 * switchStory rebind the pagers whenever one of them changes, and a separate page position is kept
 * per summary type. Sync and OTA callbacks toggle a ripple, an OTA progress ring and
 * pull-to-refresh, and a floating action menu opens tagging screens whose times are computed from
 * the day on screen. Event-bus subscribers reload data in the shared loaders and notify the
 * matching adapters. onCreateView builds the views and adapters before onViewCreated registers the
 * listeners, and onDestroyView removes most of them again.
 */
package com.obladex.prometheus.ui.home;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.db.chart.Tools;
import com.obladex.prometheus.R;
import com.obladex.prometheus.app.AppConfig;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.ble.SyncUtils;
import com.obladex.prometheus.common.BusProvider;
import com.obladex.prometheus.common.event.AddNewDayEvent;
import com.obladex.prometheus.common.event.BuildAndSaveSleepDayEvent;
import com.obladex.prometheus.common.event.EnablePullToSyncEvent;
import com.obladex.prometheus.common.event.HighlightViewEvent;
import com.obladex.prometheus.common.event.MonthlySummaryLoadedEvent;
import com.obladex.prometheus.common.event.MoreDailyDataLoadFinishEvent;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.common.event.PullToRefreshEvent;
import com.obladex.prometheus.common.event.SettingGoalChangeEvent;
import com.obladex.prometheus.common.event.SummaryInitializedEvent;
import com.obladex.prometheus.common.event.SyncDataFinishedEvent;
import com.obladex.prometheus.common.event.UnitChangeEvent;
import com.obladex.prometheus.common.event.WeeklySummaryLoadedEvent;
import com.obladex.prometheus.common.fab.FloatingActionButton;
import com.obladex.prometheus.common.fab.FloatingActionsMenu;
import com.obladex.prometheus.common.social.ShareHelper;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.DialogUtils;
import com.obladex.prometheus.common.utils.ExternalFileUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PermissionEnum;
import com.obladex.prometheus.common.utils.PermissionUtil;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.common.utils.TimeUtils;
import com.obladex.prometheus.common.widget.HomeBackgroundView;
import com.obladex.prometheus.common.widget.HomeTabView;
import com.obladex.prometheus.common.widget.LinkedViewPager;
import com.obladex.prometheus.common.widget.EvlariaDetailNumberCard;
import com.obladex.prometheus.common.widget.EvlariaTabLayout;
import com.obladex.prometheus.common.widget.EvlariaToolBar;
import com.obladex.prometheus.common.widget.RevealColorView;
import com.obladex.prometheus.common.widget.RippleBackground;
import com.obladex.prometheus.common.widget.ShineDialogBuilder;
import com.obladex.prometheus.common.widget.SwipeableViewPager;
import com.obladex.prometheus.common.widget.tutorialview.ShowTutorialBuilder;
import com.obladex.prometheus.common.widget.tutorialview.TutorialView;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.communite.ble.BleAdapter;
import com.obladex.prometheus.database.ActivityDayQueryManager;
import com.obladex.prometheus.database.FoodDayQueryManager;
import com.obladex.prometheus.database.SleepDayQueryManager;
import com.obladex.prometheus.database.WeightDayQueryManager;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.domain.deletesession.DeleteActivitySessionEvent;
import com.obladex.prometheus.domain.deletesession.DeleteFoodSessionEvent;
import com.obladex.prometheus.domain.deletesession.DeleteHeartRateSessionEvent;
import com.obladex.prometheus.domain.deletesession.DeleteSleepSessionEvent;
import com.obladex.prometheus.domain.savesession.SaveActivitySessionEvent;
import com.obladex.prometheus.domain.savesession.SaveHeartRateSessionEvent;
import com.obladex.prometheus.domain.savesession.SaveSleepSessionEvent;
import com.obladex.prometheus.domain.savesession.SaveWeightSessionEvent;
import com.obladex.prometheus.domain.tagsession.TagActivitySessionEvent;
import com.obladex.prometheus.domain.tagsession.TagFoodSessionEvent;
import com.obladex.prometheus.domain.tagsession.TagSleepSessionEvent;
import com.obladex.prometheus.domain.tagsession.TagWeightSessionEvent;
import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.DriveDay;
import com.obladex.prometheus.model.FoodDay;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.SleepDay;
import com.obladex.prometheus.model.TimelineDay;
import com.obladex.prometheus.model.Weight;
import com.obladex.prometheus.model.WeightDay;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.service.DriveSessionManager;
import com.obladex.prometheus.service.GlobalStatusManager;
import com.obladex.prometheus.service.HomeDataLoader;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.service.SummaryService;
import com.obladex.prometheus.service.TimelineManager;
import com.obladex.prometheus.ui.ActivityEventConsumer;
import com.obladex.prometheus.ui.HomeScreenDimensionUtils;
import com.obladex.prometheus.ui.HomeStoryActivity;
import com.obladex.prometheus.ui.MainTabFragment;
import com.obladex.prometheus.ui.crop.CropHelper;
import com.obladex.prometheus.ui.home.adapters.ActivityBarGraphPagerAdapter;
import com.obladex.prometheus.ui.home.adapters.BaseStoryPagerAdapter;
import com.obladex.prometheus.ui.home.adapters.CurveGraphPagerAdapter;
import com.obladex.prometheus.ui.home.adapters.DailyStoryPagerAdapter;
import com.obladex.prometheus.ui.home.adapters.HomeProgressPagerAdapter;
import com.obladex.prometheus.ui.home.adapters.SleepBarGraphPagerAdapter;
import com.obladex.prometheus.ui.home.adapters.StorySummaryPagerAdapter;
import com.obladex.prometheus.ui.home.tagging.EditionIntentCreator;
import com.obladex.prometheus.ui.home.tagging.fingertiphr.HeartRateDetectionActivity;
import com.obladex.prometheus.ui.sleep.SleepCalculating;
import com.obladex.prometheus.ui.sleepsurvey.SleepSurveyActivity;
import com.obladex.prometheus.view.widget.AppRatingDialog;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.otto.Subscribe;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

public class HomeFragment extends MainTabFragment implements TransparentClickHelper.OnViewClickListener,
        ActivityEventConsumer, DriveSessionManager.OnDriveDataSavedListener,
        ShareHelper.OnShareButtonClickListener, ShineDialogBuilder.OnClickOnShineDialog,
        GlobalStatusManager.StatusObserver {
    /**
     * Log tag for the MLog calls in this class.
     */
    private static final String TAG = "HomeFragment";

    /**
     * True until the story list has been scrolled the full background height;
     * expandOrCollapseRippleIfNeeded flips it, and the toolbar icon, spinner colour and the
     * auto-scroll direction all read it.
     */
    private boolean isRippleCollapsed = true;

    private LinkedViewPager mGraphPager;
    private SwipeableViewPager mStoryPager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mGlobalStatusView;
    private EvlariaToolBar evlariaToolBar;

    private Spinner mViewTypeSpinner;

    /**
     * Current page of the daily pagers; it indexes progressDates and is shared by the progress,
     * activity bar and sleep bar listeners, so switching graph type keeps the same day.
     */
    private int mCurrentPosition = 0;
    /**
     * Current page of the weekly pagers, an index into weeklyStartDates; reset to the newest week
     * when the summary type changes.
     */
    private int mCurrentWeekPosition = 0;
    /**
     * Current page of the monthly pagers, an index into monthlyStartDates; reset to the newest
     * month when the summary type changes.
     */
    private int mCurrentMonthPosition = 0;

    /**
     * Daily graph mode: 0 binds the activity or sleep bar graph adapter, 1 binds the progress
     * adapter (the default). Only mode 1 with summary type 0 shows the sync ripple, the OTA ring
     * and pull-to-refresh.
     */
    private int currentGraphViewType;
    /**
     * Summary type chosen in the toolbar spinner: 0 is daily (progressDates), 1 is weekly
     * (weeklyStartDates) and 2 is monthly (monthlyStartDates).
     */
    private int currentSummaryViewType;
    /**
     * Session type picked from the home tabs: 0 activity, 1 sleep, 2 weight. changeGraphType turns
     * 2 back into 0 in the daily view, so weight appears only weekly or monthly.
     */
    private int mCurrentActivityType;
    private ImageView logoIv;

    private HomeTabView weightTab;
    private HomeTabView sleepTab;
    private HomeTabView activityTab;
    private View activityTabView;
    private View weightTabView;
    private View sleepTabView;
    private View activityTriangle;
    private View sleepTriangle;
    private View weightTriangle;
    /**
     * Holds the stored flag read in showTutorialIfFirstRun; false means the tutorial has not been
     * shown yet.
     */
    private boolean isTutorialView = false;

    private HomeDataLoader homeDataLoader;
    private SummaryService summaryService;

    /**
     * Date keys of the daily pages, oldest first; the last entry is the newest day, and each pager
     * position is an index into this list.
     */
    private List<String> progressDates;
    /**
     * Start dates of the weekly pages, oldest first; the last entry is the current week.
     */
    private List<String> weeklyStartDates;
    /**
     * Start dates of the monthly pages, oldest first; the last entry is the current month.
     */
    private List<String> monthlyStartDates;

    private HomeProgressPagerAdapter homeProgressPagerAdapter;
    private ActivityBarGraphPagerAdapter activityBarGraphPagerAdapter;
    private CurveGraphPagerAdapter weeklyCurveAdapter;
    private CurveGraphPagerAdapter monthlyCurveAdapter;
    /**
     * Adapter currently bound to mGraphPager; changeGraphType replaces it together with the
     * matching page-change listener.
     */
    private PagerAdapter mCurrentGraphPagerAdapter;
    private SleepBarGraphPagerAdapter sleepBarGraphPagerAdater;
    private DailyStoryPagerAdapter dailyStoryAdapter;
    private StorySummaryPagerAdapter weeklyActivityStoryAdapter;
    private StorySummaryPagerAdapter weeklySleepStoryAdapter;
    private StorySummaryPagerAdapter weeklyWeightStoryAdapter;
    private StorySummaryPagerAdapter monthlyActivityStoryAdapter;
    private StorySummaryPagerAdapter monthlySleepStoryAdapter;
    private StorySummaryPagerAdapter monthlyWeightStoryAdapter;
    /**
     * Story adapter bound to mStoryPager. It starts as dailyStoryAdapter, which stays null when
     * the loader had no story data at initialisation.
     */
    private BaseStoryPagerAdapter<?> currentStoryPagerAdapter;
    private LinkedViewPager.OnPageChangeListener mOnProgressGraphPageChangeListener;
    private LinkedViewPager.OnPageChangeListener mOnActivityBarGraphPageChangeListener;
    private LinkedViewPager.OnPageChangeListener mOnSleepGraphPageChangeListener;
    /**
     * Largest story scroll, in pixels, that still moves the background layers; computed in
     * onCreate and used as the scroll target that fully expands the story.
     */
    private int mStoryBackgroundLayerHeight;
    /**
     * Distance unit from the profile, replaced by UnitChangeEvent and passed to the number card.
     */
    private int displayedDistanceUnit;
    /**
     * Weight unit from the profile, replaced by UnitChangeEvent and passed to the number card, the
     * curve adapters and the weight and daily story adapters.
     */
    private int displayedWeightUnit;

    private EvlariaDetailNumberCard numberCard;
    private RevealColorView revealColorView;

    private HomeBackgroundView homeBgIv;
    private View homeBackContainer;

    private RippleBackground rippleBackground;

    private ViewGroup mSessionPhotoContainer;
    private PopupWindow mPopupWindow;

    private FloatingActionsMenu mFabMenu;
    private View mFabFrame;
    private FrameLayout mRootFrame;
    private FabPopper mFabPopper;

    private EvlariaTabLayout tabLayout;
    /**
     * Set when a BuildAndSaveSleepDayEvent arrives; consumed the next time the floating menu
     * finishes animating into view, where it may trigger the one-time heart-rate tutorial.
     */
    private boolean mHasNewSleepSession = false;

    /**
     * Preference group name for the tutorial flag; it holds the same text as TUTORIAL_JSON_KEY,
     * which is used as the key inside that group.
     */
    public static final String TAG_AND_REF = "tutorial_viewed";

    public static final String TUTORIAL_JSON_KEY = "tutorial_viewed";
    /**
     * Set between onOtaStart and onOtaEnd; atomic because sync callbacks write it while UI code
     * reads it for the ripple, the OTA ring and pull-to-refresh.
     */
    private AtomicBoolean isOtaRunning = new AtomicBoolean(false);
    /**
     * Set between onSyncStart and onSyncEnd; while true the ripple may show, pull-to-refresh is
     * disabled and share clicks are ignored.
     */
    private AtomicBoolean isSyncing = new AtomicBoolean(false);
    /**
     * Story scroll, in pixels, below which the floating menu is hidden in the daily view: 60 dp
     * scaled by screen density, for example 120 px at density 2.0.
     */
    private static final float SHOW_FAB_THRESHOLD = 60 * PrometheusApplication.density;
    /**
     * Sync and OTA callbacks, registered in onViewCreated and removed in onDestroyView. Each one
     * updates its flag before calling handleRipple, setOtaProgressVisibility or
     * updatePullToRefreshEnabledState, because those methods read the flags.
     */
    private CommunicateManager.SyncFlowListener mSyncFlowListener = new CommunicateManager.SyncFlowListener() {
        @Override
        public void onSyncStart(String macAddress) {
            isSyncing.set(true);
            // The ripple takes the activity colour when session type is 0 and the sleep colour for
            // any other type; selectActivityTypeTab sets the matching colour when tabs change
            // later.
            rippleBackground.setRippleColor(getResources().getColor(
                    mCurrentActivityType == 0 ?
                            R.color.misfitx_red : R.color.misfitx_sleep_card_awake));
            handleRipple(View.VISIBLE);
            updatePullToRefreshEnabledState();
        }

        @Override
        public void onSyncEnd(String macAddress, int ret) {
            isSyncing.set(false);
            handleRipple(View.GONE);
            updatePullToRefreshEnabledState();
        }

        @Override
        public void onOtaStart(String macAddress) {
            isOtaRunning.set(true);
            handleRipple(View.GONE);
            setOtaProgressVisibility(View.VISIBLE);
            updatePullToRefreshEnabledState();
        }

        @Override
        public void onOtaProgressUpdate(String macAddress, float progress) {
            // Progress arrives as a fraction and is stored as a truncated percent, so 0.456
            // becomes 45.
            int p = (int) (100 * progress);
            homeProgressPagerAdapter.setOtaProgress(p);
        }

        @Override
        public void onOtaEnd(String macAddress) {
            // The ring is hidden and reset to 0 before the ripple is asked to come back;
            // handleRipple only shows it if a sync is still running and the daily progress graph
            // is on screen.
            setOtaProgressVisibility(View.GONE);
            homeProgressPagerAdapter.setOtaProgress(0);
            handleRipple(View.VISIBLE);
            isOtaRunning.set(false);
            updatePullToRefreshEnabledState();
        }
    };

    /**
     * A GONE request always hides the OTA ring. A VISIBLE request shows it only while an OTA is
     * running and the daily progress graph (summary 0, graph 1) is on screen; otherwise it changes
     * nothing.
     */
    private void setOtaProgressVisibility(int visibility) {
        if (visibility == View.GONE) {
            homeProgressPagerAdapter.setOtaProgressVisible(false);
        } else if (isOtaRunning.get()) {
            if (currentSummaryViewType == 0
                    && currentGraphViewType == 1) {
                homeProgressPagerAdapter.setOtaProgressVisible(true);
            }
        }
    }

    /**
     * Mirrors setOtaProgressVisibility for the sync ripple: GONE always hides it and stops the
     * animation, while VISIBLE starts it only during a sync and only on the daily progress graph.
     */
    private void handleRipple(int syncVisibility) {
        if (syncVisibility == View.GONE) {
            rippleBackground.setVisibility(View.GONE);
            rippleBackground.stopRippleAnimation();
        } else if (isSyncing.get()) {
            if (currentSummaryViewType == 0
                    && currentGraphViewType == 1) {
                rippleBackground.setVisibility(View.VISIBLE);
                rippleBackground.startRippleAnimation();
            }
        }
    }

    /**
     * Pull-to-refresh handler. During an OTA it starts no sync and only resets the toolbar sync
     * state and the sync-all flag; otherwise it starts a manual sync once the needed permissions
     * and location are in place.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (isOtaRunning.get()) {
                getToolBar().setEnableSync(true);
                SyncUtils.getInstance().setIsSyncAll(false);
            } else {
                Device pedometerDevice = DeviceManager.getInstance().getSyncDevice();
                boolean allPermissionEnabled = true;
                // With no sync device, or with either of the two pedometer kinds checked here, no
                // Bluetooth permission check is made and sync starts directly.
                if (pedometerDevice == null
                        || pedometerDevice.getPedometer().isVaporDevice()
                        || pedometerDevice.getPedometer().isPebbleDevice()) {
                    allPermissionEnabled = true;
                } else {
                    // The cached MAC address is stored under the key "mac_address" plus the device
                    // serial number. When BleAdapter accepts it, sync starts without a permission
                    // check; otherwise a permission request that had to be launched blocks this
                    // sync, and location services must also be on.
                    String mac = SharedPreferencesUtils
                            .sharedInstance()
                            .getInfo("device_cache",
                                    "mac_address"
                                            + pedometerDevice
                                            .getSerialNumber(), null);
                    if (BleAdapter.getInstance().checkMac(mac)) {
                        allPermissionEnabled = true;
                    } else {
                        allPermissionEnabled = !PermissionUtil.requestSyncPermission(getContext());

                        allPermissionEnabled &= CommunicateManager.checkLocationEnabled();
                    }
                }

                if (allPermissionEnabled) {
                    startManualSyncAfterRefreshing();
                }
            }
            // The spinner is dropped at once in every branch; sync progress is shown by the ripple
            // instead.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    };

    /**
     * startManualSync reports whether a sync was started, and only a started sync is logged as an
     * attempt.
     */
    private void startManualSyncAfterRefreshing() {
        if (CommunicateManager.getInstance().startManualSync(true)) {
            UserEventManager.sharedInstance().logEvent("sync_try", "origin", "home_manual");
        }
    }

    /**
     * Calendar reused by getCurrentTimeOfSomeDay and created on first use; it is not shared across
     * threads here because only click handlers call that method.
     */
    private Calendar mTempCalendar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For example, a 600 px background layer under a 150 px top bar gives a scroll range of
        // 450 px.
        int storyBackgroundHeight = getContext().getResources().getDimensionPixelSize(R.dimen.home_story_background_layer_bg_height);
        mStoryBackgroundLayerHeight = storyBackgroundHeight - HomeScreenDimensionUtils.getTopBarHeight(getContext());

        // Keeps this fragment's options menu hidden.
        setMenuVisibility(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initFab runs here, after onCreateView, because it adds the menu to mRootFrame, which
        // findViews sets. The bus, drive, sync, share and status registrations are undone in
        // onDestroyView; the timeline callback and the share listener are removed in onDestroy.
        super.onViewCreated(view, savedInstanceState);

        initFab();

        PrometheusBus.main.register(this);
        BusProvider.getUIBusInstance().register(this);

        DriveSessionManager.getInstance(getActivity()).addOnDriveDataSavedListener(this);
        CommunicateManager.getInstance().addSyncFlowListener(mSyncFlowListener);
        //Register share button click listener
        ShareHelper.getInstance().setOnShareButtonClickListener(this);

        GlobalStatusManager.getInstance().addStatusObserver(this);
        TimelineManager.getInstance().registerCallback(mTimelineEventCallback);
        TimelineManager.getInstance().startDetectTimeline();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Try to recover the timezone update if needed
        int timezone = SharedPreferencesUtils.sharedInstance()
                .getInt("shared_ref", "need_to_update_timezone", -1);
        MLog.d(TAG, "timezone need to be updated : " + timezone);
        if (timezone != -1) {
            TimelineManager.getInstance().retryUpdateTimeZone(timezone);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TimelineManager.getInstance().unregisterCallback(mTimelineEventCallback);
        ShareHelper.getInstance().unregisterListener();
    }

    /**
     * Builds the floating tagging menu. Without a FabPopper from setFabPopper, the host activity
     * must implement the interface or a ClassCastException is thrown. The menu frame sits in
     * mRootFrame while collapsed and moves into the popper's overlay while expanded.
     */
    private void initFab() {
        if (mFabPopper == null) {
            MLog.w(TAG, "Fab popper is not set well, we cast the activity to a popper.");
            try {
                mFabPopper = (FabPopper) getActivity();
            } catch (ClassCastException e) {
                throw new ClassCastException("Activity which is attached should be a fab popper");
            }
        }

        // set up fab menu
        mFabFrame = View.inflate(getActivity(), R.layout.tagging_float_menu, null);
        mFabMenu = (FloatingActionsMenu) mFabFrame.findViewById(R.id.fab_menu);
        mFabMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                // A view can have only one parent, so the frame leaves mRootFrame before the
                // popper attaches it, and is detached again before being re-added on collapse.
                mRootFrame.removeView(mFabFrame);

                ensureFabPopper();
                mFabPopper.setContentVisible(false);
                mFabPopper.attachFab(mFabFrame);
                UserEventManager.sharedInstance().logEvent("tab_add_button_clicked");
            }

            @Override
            public void onMenuCollapsed() {
                ensureFabPopper();
                mFabPopper.detachFab(mFabFrame);
                mFabPopper.setContentVisible(true);

                mRootFrame.addView(mFabFrame);
            }
        });

        // heart rate
        FloatingActionButton tagHeartRate = (FloatingActionButton) mFabMenu.findViewById(R.id.tag_heart_rate);
        // The heart-rate button needs both a camera and a flash on the device and must be enabled
        // in AppConfig; otherwise it stays hidden.
        if (isCameraAndFlashSupported() && AppConfig.isHeartRateSupported()) {
            tagHeartRate.setVisibility(View.VISIBLE);
            // When the menu finishes animating into view after a new sleep session, the heart-rate
            // tutorial bubble is shown, but only while the stored flag (default true) is still
            // set; it is then stored as false so the bubble appears once.
            mFabMenu.setAnimateListener(new FloatingActionsMenu.OnFloatingActionMenuAnimateListener() {
                @Override
                public void onEnd(boolean visible) {
                    if (visible && mHasNewSleepSession) {
                        mHasNewSleepSession = false;
                        boolean showHeartRate = SharedPreferencesUtils.sharedInstance()
                                .getBoolean("tutorial_viewed",
                                        "show_heart_rate_tutorial",
                                        true);
                        if (showHeartRate) {
                            openHeartRateTutorial();
                            SharedPreferencesUtils.sharedInstance().saveBoolean("tutorial_viewed",
                                    "show_heart_rate_tutorial", false);
                            mHasNewSleepSession = false;
                        }
                    }
                }
            });
            tagHeartRate.setOnClickListener(new OnTaggingActionClickListener() {
                @Override
                protected void onAction() {
                    // An empty list means camera access is already granted. Otherwise the pending
                    // action is recorded in type so onRequestPermissionsResult can open the
                    // heart-rate screen once access is granted.
                    List<String> permissionsNeedRequest = PermissionUtil.checkCameraPermission(getContext());
                    if (permissionsNeedRequest.size() == 0) {
                        startActivity(HeartRateDetectionActivity.createInfoIntent(getActivity(), true));
                        UserEventManager.sharedInstance().logEvent("add_heart_rate");
                    } else {
                        type = PermissionEnum.HEART;
                        requestPermissions(permissionsNeedRequest.toArray(new String[0]), PermissionUtil.REQUEST_CODE_CAMERA);
                    }
                }
            });
        } else {
            tagHeartRate.setVisibility(View.GONE);
        }
        // activity
        FloatingActionButton tagActivity = (FloatingActionButton) mFabMenu.findViewById(R.id.tag_activity);
        tagActivity.setOnClickListener(new OnTaggingActionClickListener() {
            @Override
            protected void onAction() {
                // Tagging an activity always targets today. The zone comes from today's stored
                // ActivityDay offset if a record exists, and from the device default otherwise;
                // someDayStartTime is the start of the day in epoch seconds.
                long now = System.currentTimeMillis();
                TimeZone someDayTimeZone;
                long someDayStartTime;
                final String todayDay = PrometheusUtils.TODAY.day;
                ActivityDay day = ActivityDayQueryManager.getInstance().findActivityDayByDay(todayDay);
                int someDayOffset;
                if (day != null) {
                    someDayOffset = day.getTimezoneOffset();
                    someDayTimeZone = TimeUtils.getTimeZoneByOffset(someDayOffset);
                    someDayStartTime = DateUtil.toDate(todayDay, someDayTimeZone).getTime() / 1000;
                } else {
                    someDayTimeZone = TimeZone.getDefault();
                    someDayStartTime = DateUtil.toDate(todayDay, someDayTimeZone).getTime() / 1000;
                    // getOffset takes milliseconds and returns milliseconds, so the seconds start
                    // time is scaled up and the result is scaled down. Example: UTC+08:00 gives
                    // 28800000 ms, which becomes 28800 s.
                    someDayOffset = someDayTimeZone.getOffset(someDayStartTime * 1000) / 1000;
                }

                // The session is the five minutes ending at the current clock time on that day:
                // for 14:30 it runs from 14:25 to 14:30.
                long startTime = getCurrentTimeOfSomeDay(someDayTimeZone, someDayStartTime, now / 1000);
                startTime -= 300;
                long endTime = startTime + 300;
                Intent intent = EditionIntentCreator.createTagActivityIntent(getActivity(),
                        someDayOffset, someDayStartTime, startTime, endTime);
                startActivity(intent);
            }
        });
        // sleep
        FloatingActionButton tagSleep = (FloatingActionButton) mFabMenu.findViewById(R.id.tag_sleep);
        tagSleep.setOnClickListener(new OnTaggingActionClickListener() {
            @Override
            protected void onAction() {
                // Tagging sleep targets the day shown in the story pager, not today, using that
                // day's SleepDay offset when one exists.
                long now = System.currentTimeMillis();
                TimeZone someDayTimeZone;
                long someDayStartTime;
                int someDayOffset;
                // This requires dailyStoryAdapter to have been created in initStoryAdapters.
                String date = dailyStoryAdapter.getCurrentStoryViewController().getDate();
                SleepDay day = SleepDayQueryManager.getInstance().findSleepDayByDate(date);
                if (day != null) {
                    someDayOffset = day.getTimezoneOffset();
                    someDayTimeZone = TimeUtils.getTimeZoneByOffset(someDayOffset);
                    someDayStartTime = DateUtil.toDate(date, someDayTimeZone).getTime() / 1000;
                } else {
                    someDayTimeZone = TimeZone.getDefault();
                    someDayStartTime = DateUtil.toDate(date, someDayTimeZone).getTime() / 1000;
                    someDayOffset = someDayTimeZone.getOffset(someDayStartTime * 1000) / 1000;
                }

                // A 30-minute window ending at the current clock time on the selected day: at
                // 07:10 the session covers 06:40 to 07:10.
                long startTime = getCurrentTimeOfSomeDay(someDayTimeZone, someDayStartTime, now / 1000);
                startTime -= 1800;
                long endTime = startTime + 1800;
                Intent intent = EditionIntentCreator.createTagSleepIntent(getActivity(),
                        someDayOffset, someDayStartTime, startTime, endTime);
                startActivity(intent);
            }
        });
        // weight
        FloatingActionButton tagWeight = (FloatingActionButton) mFabMenu.findViewById(R.id.tag_weight);
        tagWeight.setOnClickListener(new OnTaggingActionClickListener() {
            @Override
            protected void onAction() {
                // Weight is tagged at a single moment on the story pager's day, using the stored
                // WeightDay offset when a record exists.
                long now = System.currentTimeMillis();
                TimeZone someDayTimeZone;
                long someDayStartTime;
                int someDayOffset;
                // Like the sleep tag, this needs dailyStoryAdapter, which initStoryAdapters
                // creates only when story data exists.
                String date = dailyStoryAdapter.getCurrentStoryViewController().getDate();
                WeightDay day = WeightDayQueryManager.getInstance().findWeightDayByDate(date);
                if (day != null) {
                    // The WeightDay offset is cast to int before the zone lookup, matching the int
                    // offsets of the other day types.
                    someDayOffset = (int)day.getTimezoneOffset();
                    someDayTimeZone = TimeUtils.getTimeZoneByOffset(someDayOffset);
                    someDayStartTime = DateUtil.toDate(date, someDayTimeZone).getTime() / 1000;
                } else {
                    someDayTimeZone = TimeZone.getDefault();
                    someDayStartTime = DateUtil.toDate(date, someDayTimeZone).getTime() / 1000;
                    someDayOffset = someDayTimeZone.getOffset(someDayStartTime * 1000) / 1000;
                }

                long startTime = getCurrentTimeOfSomeDay(someDayTimeZone, someDayStartTime, now / 1000);
                // the profile's weight is the initial value
                Profile userProfile = ProfileService.getInstance().getCurrentProfile();
                // The new entry starts from the profile weight in the profile's display unit.
                Weight lastWeight = new Weight(userProfile.getWeight(), userProfile.getDisplayedWeightUnit());
                Intent intent = EditionIntentCreator.createTagWeightIntent(getActivity(),
                        someDayOffset, someDayStartTime, startTime, lastWeight);
                startActivity(intent);
            }
        });
        // food pic
        FloatingActionButton tagFoodDay = (FloatingActionButton) mFabMenu.findViewById(R.id.tag_food_day);
        tagFoodDay.setOnClickListener(new OnTaggingActionClickListener() {
            @Override
            protected void onAction() {
                showImagePickUpDialog();
            }
        });

        // A touch outside the expanded menu collapses it, which moves the frame back into
        // mRootFrame through the collapse listener.
        ensureFabPopper();
        mFabPopper.setOnTouchOutsideListener(new FabPopper.OnTouchOutsideListener() {
            @Override
            public void onTouchOutside() {
                if (mFabMenu.isExpanded()) {
                    mFabMenu.collapse();
                }
            }
        });

        // The menu starts hidden without animation; updateFabVisibility shows it once the daily
        // story has scrolled past SHOW_FAB_THRESHOLD.
        mRootFrame.addView(mFabFrame);
        mFabMenu.hide(false);
    }

    /**
     * The fragment itself is the dialog's click listener, so button choices arrive in
     * onClick(TextView, int, int).
     */
    private void showImagePickUpDialog() {
        String[] buttonsName = new String[]{getString(R.string.take_photo), getString(R.string.choose_from_library)};
        DialogUtils.alert(getActivity(), getString(R.string.set_food_pic), "", buttonsName, this);
    }

    /**
     * Button 0 takes a photo and needs camera and file access; button 1 picks from the library and
     * needs file access only. Both paths use the same request code, and the type field tells
     * onRequestPermissionsResult which pick to resume. The dialog is dismissed whichever button
     * was used.
     */
    @Override
    public void onClick(TextView buttonView, int index, int alertIdx) {
        switch (index) {
            case 0: {
                List<String> permissionsNeedRequest = PermissionUtil.checkCameraPermission(getContext());
                permissionsNeedRequest.addAll(PermissionUtil.checkFilePermission(getContext()));
                if (permissionsNeedRequest.size() == 0) {
                    pickImageFromCamera();
                } else {
                    type = PermissionEnum.FOOD_CAMERA;
                    requestPermissions(permissionsNeedRequest.toArray(new String[0]),
                            PermissionUtil.REQUEST_CODE_TAKE_PICTURE);
                }
            }
            break;
            case 1: {
                List<String> permissionsNeedRequest = PermissionUtil.checkFilePermission(getContext());
                if (permissionsNeedRequest.size() == 0) {
                    pickImageFromGallery();
                } else {
                    type = PermissionEnum.FOOD_LIBRARY;
                    requestPermissions(permissionsNeedRequest.toArray(new String[0]),
                            PermissionUtil.REQUEST_CODE_TAKE_PICTURE);
                }
            }
            break;
        }

        DialogUtils.dismissAlert();
    }

    private void pickImageFromCamera() {
        // The camera writes the image to the shared temp URI, and onActivityResult reads the
        // result back from that same URI rather than from the returned intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, ExternalFileUtils.getTempImageUri(getContext()));

        // Without an app able to handle the intent, the user gets a short error toast instead of a
        // crash.
        try {
            startActivityForResult(intent, REQUEST_PHOTOHRAPH);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(getActivity(), R.string.crop__pick_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens any app that can supply an image; the returned URI arrives in onActivityResult under
     * REQUEST_PICK.
     */
    private void pickImageFromGallery() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(getActivity(), R.string.crop__pick_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the food tagging screen for the cropped picture, timed at the current clock time on
     * the story pager's day. It uses the same zone choice as the tag buttons: the FoodDay offset
     * if a record exists, else the device zone.
     */
    private void handleTagFoodDayClick(String importPicturePath) {
        long now = System.currentTimeMillis();
        TimeZone someDayTimeZone;
        long someDayStartTime;
        int someDayOffset;
        String date = dailyStoryAdapter.getCurrentStoryViewController().getDate();
        FoodDay day = FoodDayQueryManager.getInstance().findFoodDayByDate(date);
        if (day != null) {
            someDayOffset = day.getTimezoneOffset();
            someDayTimeZone = TimeUtils.getTimeZoneByOffset(someDayOffset);
            someDayStartTime = DateUtil.toDate(date, someDayTimeZone).getTime() / 1000;
        } else {
            someDayTimeZone = TimeZone.getDefault();
            someDayStartTime = DateUtil.toDate(date, someDayTimeZone).getTime() / 1000;
            someDayOffset = someDayTimeZone.getOffset(someDayStartTime * 1000) / 1000;
        }

        long startTime = getCurrentTimeOfSomeDay(someDayTimeZone, someDayStartTime, now / 1000);

        Intent intent = EditionIntentCreator.createTagFoodIntent(getActivity(),
                someDayOffset, someDayStartTime, startTime, importPicturePath);
        startActivity(intent);
    }

    /**
     * Both camera and flash are required, since the heart-rate button is offered only when both
     * exist.
     */
    private boolean isCameraAndFlashSupported() {
        PackageManager packageManager = getActivity().getPackageManager();
        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA) &&
                packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Shows the heart-rate tutorial bubble to the left of the plus button. A bubble that is
     * already showing is dismissed first. The content is measured at the exact popup width with an
     * unbounded height so its height is known before placing it.
     */
    private void openHeartRateTutorial() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mPopupWindow = new PopupWindow(getActivity());
        mPopupWindow.setBackgroundDrawable(getActivity().getResources()
                .getDrawable(R.drawable.bg_heart_rate_tutorial));
        float width = getActivity().getResources()
                .getDimension(R.dimen.tutorial_heart_rate_width);
        View contentView = getActivity().getLayoutInflater()
                .inflate(R.layout.tutorial_bubble_heart_rate, null);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setWidth((int) width);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
        int[] positionOfPlusButton = new int[2];
        contentView.measure(View.MeasureSpec.makeMeasureSpec(mPopupWindow.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mFabMenu.getPlusButton().getLocationOnScreen(positionOfPlusButton);
        // Centres the bubble on the button using integer division: a button at y = 1000 that is
        // 100 px tall with a 60 px bubble gives y = 1000 + (100 - 60) / 2 = 1020.
        float yPos = positionOfPlusButton[1] + (mFabMenu.getPlusButton().getHeight() - contentView.getMeasuredHeight()) / 2;
        mPopupWindow.showAtLocation(mFabFrame, Gravity.TOP | Gravity.LEFT,
                (int) (positionOfPlusButton[0] - width), (int) yPos);
    }

    /**
     * Moves the current clock time onto another day. It reads hour and minute of now in the device
     * zone, then sets them on the day start in the day's own zone. For a 14:30 device clock, the
     * result is 14:30 on the selected day in that day's zone, as epoch seconds.
     */
    private long getCurrentTimeOfSomeDay(TimeZone someDayTimeZone, long startTime, long now) {
        if (mTempCalendar == null) {
            mTempCalendar = Calendar.getInstance();
        }
        mTempCalendar.setTimeZone(TimeZone.getDefault());
        mTempCalendar.setTimeInMillis(now * 1000);
        int hourOfNow = mTempCalendar.get(Calendar.HOUR_OF_DAY);
        int minuteOfNow = mTempCalendar.get(Calendar.MINUTE);
        mTempCalendar.setTimeZone(someDayTimeZone);
        // Seconds are not reset, so they stay as they were at the day start; the inputs are whole
        // seconds, so milliseconds are zero.
        mTempCalendar.setTimeInMillis(startTime * 1000);
        mTempCalendar.set(Calendar.HOUR_OF_DAY, hourOfNow);
        mTempCalendar.set(Calendar.MINUTE, minuteOfNow);
        return mTempCalendar.getTimeInMillis() / 1000;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The layout is not attached here; the framework attaches the returned root. findViews
        // must run before initialize, which uses the views it stores.
        View root = inflater.inflate(R.layout.fragment_xx_home, container, false);

        findViews(root, inflater);

        initialize();

        return root;
    }

    /**
     * Reads the date lists from the loader singletons, sets the default modes (daily, progress
     * graph, activity), then builds units, adapters and pagers in that order: adapters need the
     * weight unit, and the pagers need the adapters.
     */
    private void initialize() {
        homeDataLoader = HomeDataLoader.getInstance();
        summaryService = SummaryService.getInstance();

        progressDates = homeDataLoader.getProgessDates();
        weeklyStartDates = summaryService.getWeeklySummaryStartDates();
        monthlyStartDates = summaryService.getMonthlySummaryStartDates();

        // by default
        currentGraphViewType = 1;
        currentSummaryViewType = 0;
        mCurrentActivityType = 0;

        mViewTypeSpinner.setOnItemSelectedListener(mOnViewTypeSelectedListener);

        // Tab taps are caught by TransparentClickHelper and delivered to onClick(View, int, int);
        // they are unregistered in onDestroyView.
        TransparentClickHelper.getInstance().registerClickObserverView(activityTabView, this);
        TransparentClickHelper.getInstance().registerClickObserverView(sleepTabView, this);
        TransparentClickHelper.getInstance().registerClickObserverView(weightTabView, this);

        refreshHomeTabs(0);

        initUnits();
        initGraphAdapters();
        initStoryAdapters();
        initPagers();
        mSwipeRefreshLayout.setOnRefreshListener(refreshListener);
        showTutorialIfFirstRun();
    }

    private void refreshHomeTabs(int sessionType) {
        activityTab.setSelectedTabType(sessionType);
        sleepTab.setSelectedTabType(sessionType);
        weightTab.setSelectedTabType(sessionType);
    }

    /**
     * All three daily adapters share progressDates. The progress listener also recomputes
     * pull-to-refresh, because that depends on the newest page being shown. The curve adapters
     * take summary type 1 or 2 as their third argument.
     */
    private void initGraphAdapters() {
        // Daily
        homeProgressPagerAdapter = new HomeProgressPagerAdapter(getActivity(), progressDates, 0);
        activityBarGraphPagerAdapter = new ActivityBarGraphPagerAdapter(getActivity(), progressDates);
        sleepBarGraphPagerAdater = new SleepBarGraphPagerAdapter(getActivity(), progressDates);
        mOnProgressGraphPageChangeListener = new OnDailyGraphPageChangeListener(homeProgressPagerAdapter) {
            @Override
            void updatePosition(int position) {
                super.updatePosition(position);
                updatePullToRefreshEnabledState();
            }
        };
        mOnActivityBarGraphPageChangeListener = new OnDailyGraphPageChangeListener(activityBarGraphPagerAdapter);
        mOnSleepGraphPageChangeListener = new OnDailyGraphPageChangeListener(sleepBarGraphPagerAdater);

        //Weekly graph
        weeklyCurveAdapter = new CurveGraphPagerAdapter(getActivity(), weeklyStartDates, 1);
        weeklyCurveAdapter.setWeightUnit(displayedWeightUnit);

        //Monthly graph
        monthlyCurveAdapter = new CurveGraphPagerAdapter(getActivity(), monthlyStartDates, 2);
        monthlyCurveAdapter.setWeightUnit(displayedWeightUnit);
    }

    /**
     * Story adapters are created only when the loader already holds story data; otherwise every
     * story adapter field stays null. For the summary adapters, the third argument is the summary
     * type (1 weekly, 2 monthly) and the fourth is the session type (0 activity, 1 sleep, 2
     * weight).
     */
    private void initStoryAdapters() {
        // set up story
        if (homeDataLoader.getStoryDataHashMap().size() > 0) {
            dailyStoryAdapter = new DailyStoryPagerAdapter(getActivity(), progressDates);
            dailyStoryAdapter.getStoryScrollManager().addOnScrollListener(mOnStoryListScrollListener);
            dailyStoryAdapter.setWeightUnit(displayedWeightUnit);
            dailyStoryAdapter.setSessionType(mCurrentActivityType);

            weeklyActivityStoryAdapter = new StorySummaryPagerAdapter(getActivity(),
                    weeklyStartDates, 1, 0);
            weeklyActivityStoryAdapter.getStoryScrollManager().addOnScrollListener(mOnStoryListScrollListener);
            weeklySleepStoryAdapter = new StorySummaryPagerAdapter(getActivity(),
                    weeklyStartDates, 1, 1);
            weeklySleepStoryAdapter.getStoryScrollManager().addOnScrollListener(mOnStoryListScrollListener);
            weeklyWeightStoryAdapter = new StorySummaryPagerAdapter(getActivity(),
                    weeklyStartDates, 1, 2);
            weeklyWeightStoryAdapter.setWeightUnit(displayedWeightUnit);
            weeklyWeightStoryAdapter.getStoryScrollManager().addOnScrollListener(mOnStoryListScrollListener);

            monthlyActivityStoryAdapter = new StorySummaryPagerAdapter(getActivity(),
                    monthlyStartDates, 2, 0);
            monthlyActivityStoryAdapter.getStoryScrollManager().addOnScrollListener(mOnStoryListScrollListener);
            monthlySleepStoryAdapter = new StorySummaryPagerAdapter(getActivity(),
                    monthlyStartDates, 2, 1);
            monthlySleepStoryAdapter.getStoryScrollManager().addOnScrollListener(mOnStoryListScrollListener);
            monthlyWeightStoryAdapter = new StorySummaryPagerAdapter(getActivity(),
                    monthlyStartDates, 2, 2);
            monthlyWeightStoryAdapter.setWeightUnit(displayedWeightUnit);
            monthlyWeightStoryAdapter.getStoryScrollManager().addOnScrollListener(mOnStoryListScrollListener);
        }
    }

    /**
     * Starts every pager on its last page, the newest day, week or month. The negative margin of
     * 100 dp lets neighbouring progress pages overlap the current one; the other graph modes use
     * margin 0.
     */
    private void initPagers() {
        // init pager position
        mCurrentPosition = homeProgressPagerAdapter.getCount() - 1;
        mCurrentWeekPosition = weeklyCurveAdapter.getCount() - 1;
        mCurrentMonthPosition = monthlyCurveAdapter.getCount() - 1;

        // set up graph pager
        mCurrentGraphPagerAdapter = homeProgressPagerAdapter;
        mGraphPager.setAdapter(mCurrentGraphPagerAdapter);
        mGraphPager.setOffscreenPageLimit(2);
        mGraphPager.setPageMargin((int) -Tools.fromDpToPx(100));
        mGraphPager.setCurrentItem(mCurrentPosition);
        mGraphPager.setOnPageChangeListener(mOnProgressGraphPageChangeListener);
        // register view
        setGraphPagerClickEnabled(true);

        // set up story pager
        currentStoryPagerAdapter = dailyStoryAdapter;
        mStoryPager.setAdapter(currentStoryPagerAdapter);
        mStoryPager.setOffscreenPageLimit(1);
        // The story listener hands each selected page to the story adapter's select call, after
        // posting it so the page views exist.
        OnStoryPageChangeListener storyPageChangeListener = new OnStoryPageChangeListener(mStoryPager);
        mStoryPager.setOnPageChangeListener(storyPageChangeListener);
        mStoryPager.setCurrentItem(mCurrentPosition);
        // when viewpager init, this will not trigger page changed listener
        if (mCurrentPosition == 0 && currentStoryPagerAdapter != null) {
            storyPageChangeListener.onPageSelected(mCurrentPosition);
        }
        // let these two viewpager move together
        mStoryPager.setFollowViewPager(mGraphPager);

        // Guarded because an empty list leaves mCurrentPosition at -1, and get(-1) would throw.
        if (!CollectionUtils.isEmpty(progressDates)) {
            numberCard.setDisplayedDistanceUnit(displayedDistanceUnit);
            numberCard.setDisplayedWeightUnit(displayedWeightUnit);
            numberCard.setData(homeDataLoader.getNumberCardDataHashMap().get(progressDates.get(mCurrentPosition)));
        }
    }

    /**
     * Units are read once here; later changes come through handleUnitChangeEvent.
     */
    private void initUnits() {
        Profile profile = ProfileService.getInstance().getCurrentProfile();
        displayedDistanceUnit = profile.getDisplayedDistanceUnit();
        displayedWeightUnit = profile.getDisplayedWeightUnit();
    }

    /**
     * Registers or unregisters the graph pager as a transparent click observer.
     *
     * @param isClickEnabled whether to enable click
     */
    private void setGraphPagerClickEnabled(boolean isClickEnabled) {
        if (isClickEnabled) {
            TransparentClickHelper.getInstance().registerClickObserverView(mGraphPager, mOnPagerClickListener);
        } else {
            TransparentClickHelper.getInstance().unregisterClickObserverView(mGraphPager);
        }
    }

    /**
     * Stores the view references. The tab layout and toolbar belong to the parent screen, and the
     * info container and refresh layout get a top margin equal to the top bar height so they start
     * below the bar.
     */
    private void findViews(View root, LayoutInflater inflater) {
        tabLayout = getTabLayout();
        evlariaToolBar = getToolBar();
        logoIv = evlariaToolBar.getHomeIconView();
        mRootFrame = (FrameLayout) root.findViewById(R.id.home_story_fragment_container);

        mSessionPhotoContainer = (ViewGroup) root.findViewById(R.id.session_photo_container);
        homeBackContainer = root.findViewById(R.id.home_detail_info_container);

        homeBgIv = (HomeBackgroundView) root.findViewById(R.id.home_background_iw);
        rippleBackground = (RippleBackground) root.findViewById(R.id.home_ripple_background);
        mSwipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);

        mGraphPager = (LinkedViewPager) root.findViewById(R.id.home_graph_vp);
        mStoryPager = (SwipeableViewPager) root.findViewById(R.id.home_story_vp);
        mGlobalStatusView = (TextView) root.findViewById(R.id.global_status);

        activityTabView = root.findViewById(R.id.activity_tab);
        weightTabView = root.findViewById(R.id.weight_tab);
        sleepTabView = root.findViewById(R.id.sleep_tab);

        sleepTriangle = root.findViewById(R.id.sleep_tab_triangle);
        activityTriangle = root.findViewById(R.id.activity_tab_triangle);
        weightTriangle = root.findViewById(R.id.weight_tab_triangle);

        activityTab = (HomeTabView) root.findViewById(R.id.home_tab_activity);
        sleepTab = (HomeTabView) root.findViewById(R.id.home_tab_sleep);
        weightTab = (HomeTabView) root.findViewById(R.id.home_tab_weight);

        numberCard = (EvlariaDetailNumberCard) root.findViewById(R.id.misfitx_number_card);
        mViewTypeSpinner = (Spinner) evlariaToolBar.findViewById(R.id.action_choose_graph_type_spinner);
        revealColorView = (RevealColorView) root.findViewById(R.id.mifsitx_home_revealview);
        revealColorView.setBackgroundColor(Color.TRANSPARENT);
        View homeBackContainer = root.findViewById(R.id.home_detail_info_container);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) homeBackContainer.getLayoutParams();
        layoutParams.topMargin = HomeScreenDimensionUtils.getTopBarHeight(getActivity());
        homeBackContainer.setLayoutParams(layoutParams);
        ViewGroup.MarginLayoutParams refreshLayoutParam =
                (ViewGroup.MarginLayoutParams) mSwipeRefreshLayout.getLayoutParams();
        refreshLayoutParam.topMargin = HomeScreenDimensionUtils.getTopBarHeight(getActivity());
        mSwipeRefreshLayout.setLayoutParams(refreshLayoutParam);
    }

    /**
     * Shows the tab and toolbar walkthrough once. The stored flag defaults to false; after the
     * walkthrough opens, the negation of false, true, is saved, so later launches skip it.
     */
    private void showTutorialIfFirstRun() {
        // tutorial
        isTutorialView = SharedPreferencesUtils.sharedInstance()
                .getBoolean(TAG_AND_REF, TUTORIAL_JSON_KEY, false);
        if (!isTutorialView) {
            TutorialView tutorialView = new ShowTutorialBuilder(getActivity())
                    .setTarget(activityTab.getTabIconView())
                    .setSecondTargetView(activityTab.getTabNameView())
                    .setThirdTargetView(logoIv)
                    .setFourthTargetView(evlariaToolBar.getGraphTypeIv())
                    .setFifthTargetView(evlariaToolBar.getHomeTitleView())
                    .setTitle(getResources().getString(R.string.tutotial_activity_tips))
                    .setSecondTitle(getResources().getString(R.string.tutorial_right_icon_tips))
                    .setDelay(100)
                    .setStep(1)
                    .setBackgroundColor(getResources().getColor(R.color.device_black_opacity_50))
                    .setTargetType(0).build();
            tutorialView.show(getActivity());
            SharedPreferencesUtils.sharedInstance()
                    .saveBoolean(TAG_AND_REF, TUTORIAL_JSON_KEY, !isTutorialView);
            UserEventManager.sharedInstance().logEvent("signup_tutorial_gotit");
        }
    }

    /**
     * The shared image is built from the home background, the progress views and the number card.
     */
    @Override
    public void onShareButtonClick(boolean isHitGoal, View circleProgressView, View circleValueView) {
        // disable share while syncing.
        if (isSyncing.get()) {
            return;
        }
        ShareHelper.getInstance().shareProgress(getActivity(), isHitGoal, homeBgIv, circleProgressView, circleValueView, numberCard);
        UserEventManager.sharedInstance().logEvent("share_attempt", "content", "activity_progress");
    }

    @Override
    protected void onToolBarTabLayoutNeedSwitch() {
        super.onToolBarTabLayoutNeedSwitch();
        // The toolbar layout depends on the summary type, so it is passed on every switch.
        getToolBar().showHome(currentSummaryViewType);
    }

    /**
     * The home icon and spinner take their expanded-state look when the ripple is not collapsed,
     * matching what expandOrCollapseRippleIfNeeded sets while scrolling.
     */
    @Override
    public void onToolbarTabLayoutNeedRefresh() {
        super.onToolbarTabLayoutNeedRefresh();
        getToolBar().changeHomeIcon(currentSummaryViewType, !isRippleCollapsed);
        getToolBar().changeHomeSpinnerColor(!isRippleCollapsed);
        getTabLayout().updateTabStyle(0);
    }

    /**
     * Undoes the registrations made in onViewCreated and initialize, and closes any open tutorial
     * bubble so it does not outlive the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }

        GlobalStatusManager.getInstance().removeStatusObserver(this);
        // unregister OnViewClickListener
        TransparentClickHelper.getInstance().unregisterClickObserverView(activityTabView);
        TransparentClickHelper.getInstance().unregisterClickObserverView(sleepTabView);
        TransparentClickHelper.getInstance().unregisterClickObserverView(weightTabView);
        setGraphPagerClickEnabled(false);

        PrometheusBus.main.unregister(this);
        BusProvider.getUIBusInstance().unregister(this);
        DriveSessionManager.getInstance(getActivity()).removeOnDriveDataSavedListener(this);
        CommunicateManager.getInstance().removeSyncFlowListener(mSyncFlowListener);
    }

    /**
     * Parallax for the story list. The scroll is capped at the background height; the photo layer
     * moves up at 0.6 of the scroll speed and the background down at 0.3. With a 450 px range and
     * 225 px scroll, factor = 0.5, the photo moves -135 px, the background 67.5 px and the info
     * alpha is 0.5; at 450 px factor 1 expands the ripple.
     */
    private StoryScrollManager.OnScrollListener mOnStoryListScrollListener = new StoryScrollManager.OnScrollListener() {
        @Override
        public void onScrollY(int scrollY) {
            // let background related views move at different speeds
            scrollY = Math.min(scrollY, mStoryBackgroundLayerHeight);

            mSessionPhotoContainer.setTranslationY(-scrollY * 0.6f);
            homeBgIv.setTranslationY(scrollY * 0.3f);
            float factor = scrollY / (float) mStoryBackgroundLayerHeight;
            factor = HomeFragment.clamp(factor, 0f, 1.0f);
            expandOrCollapseRippleIfNeeded(factor);
            updateFabVisibility(scrollY, factor);
            ViewHelper.setAlpha(homeBackContainer, 1.0f - factor);
        }
    };

    private void onRippleStateChanged(boolean isRippleCollapsed) {
    }

    /**
     * When the first tab is selected, a tap scrolls the story: while collapsed it jumps to the
     * first real item and then scrolls every list to the full background height, and while
     * expanded it scrolls back to 0. On any other tab it only restyles the tab bar.
     */
    private View.OnClickListener autoScrollListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (tabLayout.getSelectedTabPosition() == 0) {
                if (isRippleCollapsed) {
                    BaseStoryViewController controller = currentStoryPagerAdapter.getCurrentStoryViewController();
                    if (controller != null) {
                        controller.scrollToFirstRealItem();
                        // make scrolling after its layout, otherwise you need to pre-know its item height
                        tabLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                currentStoryPagerAdapter.getStoryScrollManager().scrollAllScrollableTogether(mStoryBackgroundLayerHeight);
                            }
                        });
                    } else {
                        currentStoryPagerAdapter.getStoryScrollManager().scrollAllScrollableTogether(mStoryBackgroundLayerHeight);
                    }
                } else {
                    currentStoryPagerAdapter.getStoryScrollManager().scrollAllScrollableTogether(0);
                }
            } else {
                tabLayout.updateTabStyle(0);
            }
        }
    };

    /**
     * Re-evaluates the sync indicators after the spinner changes the summary type. The daily view
     * asks for the ripple and the OTA ring, which still appear only if a sync or OTA is running on
     * the progress graph; weekly and monthly hide both.
     */
    private void updateRefreshable() {
        switch (currentSummaryViewType) {
            case 0:
                handleRipple(View.VISIBLE);
                setOtaProgressVisibility(View.VISIBLE);
                dailyStoryAdapter.setSessionType(mCurrentActivityType);

                break;
            case 1:
                handleRipple(View.GONE);
                setOtaProgressVisibility(View.GONE);
                break;
            case 2:
                handleRipple(View.GONE);
                setOtaProgressVisibility(View.GONE);
                break;
        }
        updatePullToRefreshEnabledState();
    }

    /**
     * Loads older days when the user reaches the first daily page: the loader grows its range,
     * both pagers get the new expansion count, and each daily adapter receives the loader's
     * current date list.
     */
    private void expandDailyViewPager() {
        homeDataLoader.expandViewPager();
        mGraphPager.setExpandCounts(homeDataLoader.getExpandCounts());
        mStoryPager.setExpandCounts(homeDataLoader.getExpandCounts());
        homeProgressPagerAdapter.setProgressDates(homeDataLoader.getProgessDates());
        activityBarGraphPagerAdapter.setActivityGraphDates(homeDataLoader.getProgessDates());
        sleepBarGraphPagerAdater.setSleepGraphDates(homeDataLoader.getProgessDates());
        dailyStoryAdapter.setStartDates(homeDataLoader.getProgessDates());
    }

    /**
     * Loads older weeks. The weekly adapters are only notified, while the monthly version hands
     * new start-date lists to its adapters.
     */
    private void expandWeeklyViewPager() {
        summaryService.expandWeeklyViewPager();
        mGraphPager.setExpandCounts(summaryService.getExpandWeekCounts());
        weeklyCurveAdapter.notifyDataSetChanged();
        mStoryPager.setExpandCounts(summaryService.getExpandWeekCounts());
        weeklyActivityStoryAdapter.notifyDataSetChanged();
        weeklySleepStoryAdapter.notifyDataSetChanged();
        weeklyWeightStoryAdapter.notifyDataSetChanged();
    }

    private void expandMonthlyViewPager() {
        summaryService.expandMonthlyViewPager();
        mGraphPager.setExpandCounts(summaryService.getExpandMonthCounts());
        monthlyCurveAdapter.setStartGraphDates(summaryService.getMonthlySummaryStartDates());
        mStoryPager.setExpandCounts(summaryService.getExpandMonthCounts());
        monthlyActivityStoryAdapter.setStartDates(summaryService.getMonthlySummaryStartDates());
        monthlySleepStoryAdapter.setStartDates(summaryService.getMonthlySummaryStartDates());
        monthlyWeightStoryAdapter.setStartDates(summaryService.getMonthlySummaryStartDates());
    }

    /**
     * Toggles between bar graph (0) and progress graph (1) without changing the summary type, so
     * changeGraphType keeps the current day.
     */
    public void switchDailyGraphType() {
        if (currentGraphViewType == 0) {
            currentGraphViewType = 1;
        } else {
            currentGraphViewType = 0;
        }
        changeGraphType(false);
        getToolBar().changeRightImage(currentGraphViewType);
    }

    /**
     * The changed flag tells changeGraphType to reset the position of the new summary type to its
     * newest page.
     */
    private void switchViewType(int viewType) {
        int lastSummaryViewType = currentSummaryViewType;
        currentSummaryViewType = viewType;
        changeGraphType(currentSummaryViewType != lastSummaryViewType);
    }

    /**
     * Rebinds the graph pager for the current summary, graph and session types, updates the number
     * card, title, pull-to-refresh and status line, then switches the story pager to match.
     */
    private void changeGraphType(boolean viewTypeChanged) {
        switch (currentSummaryViewType) {
            case 0: {
                // Weight has no daily view, so opening the daily view with weight selected falls
                // back to activity and brings the background, toolbar and tabs in line.
                if (mCurrentActivityType == 2) {
                    mCurrentActivityType = 0;
                    homeBgIv.setMode(101);
                    evlariaToolBar.setHomeSessioinType(mCurrentActivityType);
                    evlariaToolBar.changeHomeIcon(currentSummaryViewType, !isRippleCollapsed);
                    evlariaToolBar.changeHomeSpinnerColor(!isRippleCollapsed);
                    tabLayout.setHomeSessionType(mCurrentActivityType);
                    tabLayout.updateTabStyle(0);
                    selectActivityTypeTab(mCurrentActivityType);
                }
                // Bar mode picks the activity or sleep bar adapter; only one page is kept
                // offscreen and the ripple and OTA ring are hidden because they live on the
                // progress graph.
                switch (currentGraphViewType) {
                    case 0:
                        switch (mCurrentActivityType) {
                            case 0:
                                mCurrentGraphPagerAdapter = activityBarGraphPagerAdapter;
                                mGraphPager.setPageMargin(0);
                                mGraphPager.setOffscreenPageLimit(1);
                                mGraphPager.setAdapter(mCurrentGraphPagerAdapter);
                                mGraphPager.setOnPageChangeListener(mOnActivityBarGraphPageChangeListener);
                                // log daily intensity display
                                UserEventManager.sharedInstance().logEvent("home_activity_day_intensity");
                                UserEventManager.sharedInstance().logEvent("home_activity_center_clicked");
                                break;
                            case 1:
                                mCurrentGraphPagerAdapter = sleepBarGraphPagerAdater;
                                mGraphPager.setPageMargin(0);
                                mGraphPager.setOffscreenPageLimit(1);
                                mGraphPager.setAdapter(mCurrentGraphPagerAdapter);
                                mGraphPager.setOnPageChangeListener(mOnSleepGraphPageChangeListener);
                                // log daily intensity display
                                UserEventManager.sharedInstance().logEvent("home_sleep_day_intensity");
                                UserEventManager.sharedInstance().logEvent("home_sleep_center_clicked");
                                break;
                        }
                        handleRipple(View.GONE);
                        setOtaProgressVisibility(View.GONE);
                        break;
                    case 1:
                        // The progress type is set before setAdapter so the rebuilt pages draw the
                        // selected session type.
                        mCurrentGraphPagerAdapter = homeProgressPagerAdapter;
                        mGraphPager.setPageMargin((int) -Tools.fromDpToPx(100));
                        mGraphPager.setOffscreenPageLimit(2);
                        homeProgressPagerAdapter.setProgressType(mCurrentActivityType);
                        mGraphPager.setAdapter(mCurrentGraphPagerAdapter);
                        mGraphPager.setOnPageChangeListener(mOnProgressGraphPageChangeListener);
                        handleRipple(View.VISIBLE);
                        setOtaProgressVisibility(View.VISIBLE);
                        break;
                }
                numberCard.setSummaryType(0);
                // number card visibility logic inside
                numberCard.refresh(mCurrentActivityType, currentGraphViewType);
                // Only a summary-type change jumps to the newest day; switching session or graph
                // type keeps the day on screen.
                if (viewTypeChanged) {
                    mCurrentPosition = progressDates.size() - 1;
                }
                numberCard.setData(homeDataLoader.getNumberCardDataHashMap().get(progressDates.get(mCurrentPosition)));
                mGraphPager.setCurrentItem(mCurrentPosition);
                // Tapping the graph toggles bar and progress mode only in the daily view; weekly
                // and monthly unregister that click.
                setGraphPagerClickEnabled(true);
                // The weight tab is hidden in the daily view and shown in the weekly and monthly
                // views.
                weightTabView.setVisibility(View.GONE);
                dailyStoryAdapter.setSessionType(mCurrentActivityType);
                break;
            }
            case 1: {
                // Weekly view: the curve adapter is told the session type before it is bound, and
                // the number card shows the selected week's totals.
                mCurrentGraphPagerAdapter = weeklyCurveAdapter;
                mGraphPager.setPageMargin(0);
                mGraphPager.setOffscreenPageLimit(1);
                weeklyCurveAdapter.setActivityType(mCurrentActivityType);
                mGraphPager.setAdapter(weeklyCurveAdapter);
                mGraphPager.setOnPageChangeListener(mOnWeeklyGraphPageChangeListener);
                if (viewTypeChanged) {
                    mCurrentWeekPosition = weeklyStartDates.size() - 1;
                }
                numberCard.setSummaryType(1);
                numberCard.setData(summaryService.getWeeklyNumberCardDataHashMap()
                        .get(weeklyStartDates.get(mCurrentWeekPosition)));
                mGraphPager.setCurrentItem(mCurrentWeekPosition);
                setGraphPagerClickEnabled(false);
                weightTabView.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                // Monthly view, built like the weekly case from monthlyStartDates and
                // mCurrentMonthPosition.
                mCurrentGraphPagerAdapter = monthlyCurveAdapter;
                mGraphPager.setPageMargin(0);
                mGraphPager.setOffscreenPageLimit(1);
                monthlyCurveAdapter.setActivityType(mCurrentActivityType);
                mGraphPager.setAdapter(monthlyCurveAdapter);
                mGraphPager.setOnPageChangeListener(mOnMonthlyGraphPageChangeListener);
                if (viewTypeChanged) {
                    mCurrentMonthPosition = monthlyStartDates.size() - 1;
                }
                numberCard.setSummaryType(2);
                numberCard.setData(summaryService.getMonthlyNumberCardDataHashMap()
                        .get(monthlyStartDates.get(mCurrentMonthPosition)));
                mGraphPager.setCurrentItem(mCurrentMonthPosition);
                setGraphPagerClickEnabled(false);
                weightTabView.setVisibility(View.VISIBLE);
                break;
            }
        }
        ((HomeStoryActivity)getActivity()).getCustomActionBar().getGraphTypeIv().setVisibility(
                currentSummaryViewType == 0
                        ? View.VISIBLE : View.INVISIBLE);
        mGlobalStatusView.setVisibility(currentSummaryViewType == 0
                ? View.VISIBLE : View.INVISIBLE);
        updateActionBarDateText();
        updatePullToRefreshEnabledState();
        numberCard.refresh(mCurrentActivityType, currentGraphViewType);
        // The story pager switches after the graph has been rebound, so both use the position just
        // chosen.
        switchStory();
        // reset the scroll state when the view type changes
        if (viewTypeChanged) {
            currentStoryPagerAdapter.getStoryScrollManager().scrollAllScrollableTogether(0);
        }
    }

    /**
     * Selects the story adapter by session and summary type. Activity and sleep share
     * dailyStoryAdapter in the daily view, with the session type set on it elsewhere. Weight has
     * no daily branch, since changeGraphType has already turned that case into activity.
     */
    private void switchStory() {
        if (mCurrentActivityType == 0) {
            if (currentSummaryViewType == 0) {
                mStoryPager.setAdapter(dailyStoryAdapter);
                currentStoryPagerAdapter = dailyStoryAdapter;
                mStoryPager.setCurrentItem(mCurrentPosition);
            } else if (currentSummaryViewType == 1) {
                mStoryPager.setAdapter(weeklyActivityStoryAdapter);
                currentStoryPagerAdapter = weeklyActivityStoryAdapter;
                mStoryPager.setCurrentItem(mCurrentWeekPosition);
                UserEventManager.sharedInstance().logEvent("home_activity_week");
            } else if (currentSummaryViewType == 2) {
                mStoryPager.setAdapter(monthlyActivityStoryAdapter);
                currentStoryPagerAdapter = monthlyActivityStoryAdapter;
                mStoryPager.setCurrentItem(mCurrentMonthPosition);
                UserEventManager.sharedInstance().logEvent("home_activity_month");
            }
        } else if (mCurrentActivityType == 1) {
            if (currentSummaryViewType == 0) {
                mStoryPager.setAdapter(dailyStoryAdapter);
                currentStoryPagerAdapter = dailyStoryAdapter;
                mStoryPager.setCurrentItem(mCurrentPosition);
            } else if (currentSummaryViewType == 1) {
                mStoryPager.setAdapter(weeklySleepStoryAdapter);
                currentStoryPagerAdapter = weeklySleepStoryAdapter;
                mStoryPager.setCurrentItem(mCurrentWeekPosition);
                UserEventManager.sharedInstance().logEvent("home_sleep_week");
            } else if (currentSummaryViewType == 2) {
                mStoryPager.setAdapter(monthlySleepStoryAdapter);
                currentStoryPagerAdapter = monthlySleepStoryAdapter;
                mStoryPager.setCurrentItem(mCurrentMonthPosition);
                UserEventManager.sharedInstance().logEvent("home_sleep_month");
            }
        } else if (mCurrentActivityType == 2) {
            if (currentSummaryViewType == 1) {
                mStoryPager.setAdapter(weeklyWeightStoryAdapter);
                currentStoryPagerAdapter = weeklyWeightStoryAdapter;
                mStoryPager.setCurrentItem(mCurrentWeekPosition);
                UserEventManager.sharedInstance().logEvent("home_weight_week");
            } else if (currentSummaryViewType == 2) {
                mStoryPager.setAdapter(monthlyWeightStoryAdapter);
                currentStoryPagerAdapter = monthlyWeightStoryAdapter;
                mStoryPager.setCurrentItem(mCurrentMonthPosition);
                UserEventManager.sharedInstance().logEvent("home_weight_month");
            }
        }
    }

    /**
     * In the daily view the menu shows only after SHOW_FAB_THRESHOLD of scroll; below it the menu
     * is hidden, collapsed and made unclickable so hidden buttons cannot be hit. With density 3.0
     * the threshold is 180 px. Weekly and monthly always hide it.
     */
    private void updateFabVisibility(int scrollY, float scrollFactor) {
        switch (currentSummaryViewType) {
            case 0:
                if (scrollY < SHOW_FAB_THRESHOLD) {
                    mFabMenu.hide();
                    mFabMenu.collapse();
                    setClickableFloatingButton(false);
                } else {
                    mFabMenu.show();
                    setClickableFloatingButton(true);
                }
                break;
            case 1:
            case 2:
                mFabMenu.hide();
                break;
        }
    }

    /**
     * Acts only on state changes: factor 1 while collapsed expands the reveal, and any factor from
     * 0 up to but not including 1 while expanded collapses it. Repeated scroll events in the same
     * state do nothing. The fixed point and animation values are passed on unchanged.
     */
    private void expandOrCollapseRippleIfNeeded(float scrollingDegree) {
        boolean shouldChangeStatus = false;
        boolean shouldExpand = false;
        if (scrollingDegree == 1.0f) {
            if (isRippleCollapsed) {
                shouldExpand = true;
                shouldChangeStatus = true;
            }
        } else if (0.0f <= scrollingDegree && scrollingDegree < 1.0f) {
            if (!isRippleCollapsed) {
                shouldExpand = false;
                shouldChangeStatus = true;
            }
        }

        if (shouldChangeStatus) {
            Point relativePoint = new Point(135, 271);
            if (shouldExpand) {
                revealColorView.reveal(relativePoint.x, relativePoint.y,
                        67,
                        300, null);
            } else {
                revealColorView.hide(relativePoint.x, relativePoint.y,
                        0, 300, null);
            }
            tabLayout.setHomeZoomReaveled(shouldExpand);
            evlariaToolBar.markIsHomeZoomed(shouldExpand);
            evlariaToolBar.changeHomeIcon(currentSummaryViewType, shouldExpand);
            evlariaToolBar.changeHomeSpinnerColor(shouldExpand);
            // The stored state is updated before the tab bar is restyled and the hook is called.
            isRippleCollapsed = !shouldExpand;
            tabLayout.updateTabStyle(0);
            onRippleStateChanged(isRippleCollapsed);
        }
    }

    /**
     * Guards code that uses the popper; initFab fills it from the activity when setFabPopper was
     * not called.
     */
    private void ensureFabPopper() {
        if (mFabPopper == null) {
            throw new IllegalStateException("Do you forget to call setFabPopper()?");
        }
    }

    /**
     * Base for the tagging buttons: the final onClick always collapses the menu before running the
     * action, so the frame is back in mRootFrame before another screen opens.
     */
    private abstract class OnTaggingActionClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            mFabMenu.collapse();

            onAction();
        }

        protected abstract void onAction();
    }

    /**
     * Back is consumed only to collapse an expanded floating menu; in every other state it returns
     * false.
     */
    @Override
    public boolean onBack() {
        boolean consumeBack = false;
        if (mFabMenu != null && mFabMenu.isExpanded()) {
            mFabMenu.collapse();
            consumeBack = true;
        }
        return consumeBack;
    }


    /**
     * Food photo flow: a camera shot or a library pick goes to cropping, and a successful crop
     * opens the food tag screen. The camera result is read from the temp URI; a pick needs a
     * returned intent. beginCrop ignores results that are not RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        switch (requestCode) {
            case REQUEST_PHOTOHRAPH:
                beginCrop(resultCode, ExternalFileUtils.getTempImageUri(getContext()));
                break;
            case REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    if (result != null) {
                        // The cropped image's URI string is passed as the picture path.
                        String path = result.getData().toString();
                        handleTagFoodDayClick(path);
                    }
                }
                break;
            case REQUEST_PICK:
                if (result != null) {
                    beginCrop(resultCode, result.getData());
                }
                break;
        }
    }

    @Override
    public void onParentActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Starts cropping the picked image if picking succeeded.
     */
    private void beginCrop(int resultCode, Uri source) {
        // The crop is sized from the food image width and height resources, and its result returns
        // under REQUEST_CROP.
        if (resultCode == Activity.RESULT_OK) {
            CropHelper.startCrop(this, source, getResources().getInteger(R.integer
                            .food_image_width),
                    getResources().getInteger(R.integer
                            .food_image_height), REQUEST_CROP);
        }
    }

    // Clamp a number v to the range [a,b]
    public static float clamp(float v, float a, float b) {
        return Math.max(Math.min(v, b), a);
    }

    /**
     * Host contract for the floating menu: it supplies an overlay that holds the expanded menu,
     * can hide the main content while the menu is open, and reports touches outside the menu.
     */
    public interface FabPopper {
        void attachFab(View fabLayout);

        void detachFab(View fabLayout);

        void setContentVisible(boolean isVisible);

        interface OnTouchOutsideListener {
            void onTouchOutside();
        }

        void setOnTouchOutsideListener(OnTouchOutsideListener listener);
    }

    /**
     * Forwards story page selection to the bound story adapter; the cast assumes every adapter set
     * on this pager is a BaseStoryPagerAdapter.
     */
    class OnStoryPageChangeListener implements LinkedViewPager.OnPageChangeListener {
        LinkedViewPager viewPager;

        OnStoryPageChangeListener(LinkedViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Defer the selection so that the adapter's views have been created.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    ((BaseStoryPagerAdapter) viewPager.getAdapter()).select(position);
                }
            });
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

    /**
     * Shared page logic for the graph pager. Each selection stores the position; on the first
     * page, when older data can still be loaded, the pager is expanded and the title and number
     * card update is skipped; any other selection updates both.
     */
    abstract class OnGraphPageChangeListener implements LinkedViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            updatePosition(position);
            // Position 0 is the oldest page, so reaching it is the trigger to load earlier dates.
            if (position == 0 && isPagerCanLoadMore()) {
                expandPager();
            } else {
                // update number card
                updateActionBarDateText();
                updateNumberCard(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        abstract int getPageCount();

        abstract boolean isPagerCanLoadMore();

        abstract void expandPager();

        abstract void updatePosition(int position);

        abstract void updateNumberCard(int position);
    }

    /**
     * Daily listener for the progress, activity bar and sleep bar adapters; all three write
     * mCurrentPosition and read the loader's number card data, and the adapter is only used for
     * the page count.
     */
    class OnDailyGraphPageChangeListener extends OnGraphPageChangeListener {
        PagerAdapter pagerAdapter;

        OnDailyGraphPageChangeListener(PagerAdapter pagerAdapter) {
            this.pagerAdapter = pagerAdapter;
        }

        @Override
        int getPageCount() {
            return pagerAdapter.getCount();
        }

        @Override
        boolean isPagerCanLoadMore() {
            return homeDataLoader.isCanLoadMore();
        }

        @Override
        void expandPager() {
            expandDailyViewPager();
        }

        @Override
        void updatePosition(int position) {
            MLog.d(TAG, "update position " + position);
            mCurrentPosition = position;
        }

        @Override
        void updateNumberCard(int position) {
            numberCard.setData(homeDataLoader.getNumberCardDataHashMap().get(progressDates.get(position)));
        }
    }

    /**
     * Weekly listener: stores mCurrentWeekPosition, loads older weeks on reaching the first page,
     * and fills the number card from the weekly summary map.
     */
    private LinkedViewPager.OnPageChangeListener mOnWeeklyGraphPageChangeListener = new OnGraphPageChangeListener() {

        @Override
        int getPageCount() {
            return weeklyCurveAdapter.getCount();
        }

        @Override
        boolean isPagerCanLoadMore() {
            return summaryService.isCanLoadMoreWeek();
        }

        @Override
        void expandPager() {
            expandWeeklyViewPager();
        }

        @Override
        void updatePosition(int position) {
            MLog.d(TAG, "week graph position " + position);
            mCurrentWeekPosition = position;
        }

        @Override
        void updateNumberCard(int position) {
            numberCard.setData(summaryService.getWeeklyNumberCardDataHashMap().get(weeklyStartDates.get(position)));
        }
    };

    /**
     * Monthly listener, the counterpart of the weekly one, working on mCurrentMonthPosition and
     * the monthly summary map.
     */
    private LinkedViewPager.OnPageChangeListener mOnMonthlyGraphPageChangeListener = new OnGraphPageChangeListener() {
        @Override
        int getPageCount() {
            return monthlyCurveAdapter.getCount();
        }

        @Override
        boolean isPagerCanLoadMore() {
            return summaryService.isCanLoadMoreMonth();
        }

        @Override
        void expandPager() {
            expandMonthlyViewPager();
        }

        @Override
        void updatePosition(int position) {
            MLog.d(TAG, "month graph position " + position);
            mCurrentMonthPosition = position;
        }

        @Override
        void updateNumberCard(int position) {
            numberCard.setData(summaryService.getMonthlyNumberCardDataHashMap().get(monthlyStartDates.get(position)));
        }
    };

    /**
     * Spinner handler. Picking the current type only refreshes the title, and only when daily
     * dates exist. Picking another type switches views only when daily dates exist, but
     * updateRefreshable runs in both cases.
     */
    private AdapterView.OnItemSelectedListener mOnViewTypeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            int newSummaryType = getSummaryType(position);
            if (newSummaryType == currentSummaryViewType) {
                if (CollectionUtils.isNotEmpty(progressDates)) {
                    updateActionBarDateText();
                } else {
                    /*
                     * If first init failed, we can not get any thing from it and the result is
                     * that switching summary type can not be supported
                     */
                    MLog.w(TAG, "progress size is 0");
                }
            } else {
                if (CollectionUtils.isNotEmpty(progressDates)) {
                    switchViewType(newSummaryType);
                }
                updateRefreshable();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

        // Spinner positions 0, 1 and 2 map directly to summary types 0, 1 and 2; any other
        // position throws IllegalArgumentException.
        private int getSummaryType(int position) {
            int summaryType;
            switch (position) {
                case 0:
                    summaryType = 0;
                    break;
                case 1:
                    summaryType = 1;
                    break;
                case 2:
                    summaryType = 2;
                    break;
                default:
                    throw new IllegalArgumentException("Invalid position for summary type: " + position);
            }
            return summaryType;
        }
    };

    /**
     * when click anywhere on viewpager, switch between bar and curve graph
     */
    private TransparentClickHelper.OnViewClickListener mOnPagerClickListener = new TransparentClickHelper.OnViewClickListener() {
        @Override
        public void onClick(View view, int absoluteX, int absoluteY) {
            switchDailyGraphType();
            getToolBar().changeRightImage(currentGraphViewType);
        }
    };

    /**
     * Refreshes the number card for the page shown in the current summary type; an empty date list
     * leaves the card unchanged.
     */
    private void updateNumberCard() {
        switch (currentSummaryViewType) {
            case 0:
                if (CollectionUtils.isNotEmpty(progressDates)) {
                    numberCard.setData(homeDataLoader.getNumberCardDataHashMap().get(progressDates.get(mCurrentPosition)));
                }
                break;
            case 1:
                if (CollectionUtils.isNotEmpty(weeklyStartDates)) {
                    numberCard.setData(summaryService.getWeeklyNumberCardDataHashMap().get(weeklyStartDates.get(mCurrentWeekPosition)));
                }
                break;
            case 2:
                if (CollectionUtils.isNotEmpty(monthlyStartDates)) {
                    numberCard.setData(summaryService.getMonthlyNumberCardDataHashMap().get(monthlyStartDates.get(mCurrentMonthPosition)));
                }
                break;
        }
    }

    /**
     * Titles the toolbar by distance from the newest page: 0 gives today, this week or this month,
     * 1 gives yesterday, last week or last month, and anything further gives a formatted date.
     * With 30 days and position 27, the distance is 2 and the day's date is shown.
     */
    private void updateActionBarDateText() {
        Context context = getActivity();
        String headerStoryTitle;
        switch (currentSummaryViewType) {
            case 0:
                int index = progressDates.size() - 1 - mCurrentPosition;
                String dateValue = progressDates.get(mCurrentPosition);
                if (index == 0) {
                    evlariaToolBar.getHomeTitleView().setText(context.getString(R.string.today));
                } else if (index == 1) {
                    headerStoryTitle = context.getString(R.string.yesterday);
                    evlariaToolBar.getHomeTitleView().setText(headerStoryTitle);
                } else {
                    headerStoryTitle = String.format("%s", DateUtil.getSpecificMonthWeekDay(dateValue, 0));
                    evlariaToolBar.getHomeTitleView().setText(headerStoryTitle);
                }
                break;
            case 1:
                index = weeklyStartDates.size() - 1 - mCurrentWeekPosition;
                if (index == 0) {
                    headerStoryTitle = context.getString(R.string.this_week);
                    evlariaToolBar.getHomeTitleView().setText(headerStoryTitle);
                } else if (index == 1) {
                    headerStoryTitle = context.getString(R.string.last_week);
                    evlariaToolBar.getHomeTitleView().setText(headerStoryTitle);
                } else {
                    // Older weeks are found by stepping back from the current week: a distance of
                    // 3 moves the calendar three weeks back, and the title shows that week's first
                    // day.
                    Calendar specificCalendar = Calendar.getInstance();
                    specificCalendar.add(Calendar.WEEK_OF_YEAR, -index);
                    String[] dateList = DateUtil.getSpecificWeekStartAndEndDay(specificCalendar);
                    headerStoryTitle = String.format("Week of %s", DateUtil.getSpecificMonthWeekDay(dateList[0], 1));
                    MLog.d(TAG, "story title " + headerStoryTitle);
                    evlariaToolBar.getHomeTitleView().setText(headerStoryTitle);
                }
                break;
            case 2:
                index = monthlyStartDates.size() - 1 - mCurrentMonthPosition;
                if (index == 0) {
                    headerStoryTitle = context.getString(R.string.this_month);
                    evlariaToolBar.getHomeTitleView().setText(headerStoryTitle);
                } else if (index == 1) {
                    headerStoryTitle = context.getString(R.string.last_month);
                    evlariaToolBar.getHomeTitleView().setText(headerStoryTitle);
                } else {
                    // Older months step back the same way by calendar month, and the title shows
                    // the formatted first day of that month.
                    Calendar specificCalendar = Calendar.getInstance();
                    specificCalendar.add(Calendar.MONTH, -index);
                    String[] dateList = DateUtil.getSpecificMonthStartAndEndDay(specificCalendar);
                    headerStoryTitle = String.format("%s", DateUtil.getSpecificMonthWeekDay
                            (dateList[0], 2));
                    evlariaToolBar.getHomeTitleView().setText(headerStoryTitle);
                }
                break;
        }
    }


    /**
     * Must be called before onViewCreated for the given popper to be used; otherwise initFab takes
     * the host activity.
     */
    public void setFabPopper(FabPopper fabPopper) {
        mFabPopper = fabPopper;
    }

    /**
     * Older daily data has arrived for the range in the event. For activity or sleep, only the
     * graph adapter of the current mode is notified; with weight selected no daily graph is
     * refreshed. The story and number card are updated in every case.
     */
    @Subscribe
    public void handleMoreDailyDataLoadFinishEvent(MoreDailyDataLoadFinishEvent event) {
        MLog.d(TAG, "handleMoreDailyDataLoadFinishEvent");
        if(mCurrentActivityType == 0){
            if (currentGraphViewType == 0) {
                activityBarGraphPagerAdapter.notifyDataSetChanged(event.startDay, event.endDay);
            } else {
                homeProgressPagerAdapter.notifyDataSetChanged(event.startDay, event.endDay);
            }
        }else if(mCurrentActivityType == 1){
            if (currentGraphViewType == 0) {
                sleepBarGraphPagerAdater.notifyDataSetChanged(event.startDay, event.endDay);
            } else {
                homeProgressPagerAdapter.notifyDataSetChanged(event.startDay, event.endDay);
            }
        }

        dailyStoryAdapter.notifyDataSetChanged(event.startDay, event.endDay);
        updateNumberCard();
    }

    @Subscribe
    public void handleEnablePullToSync(EnablePullToSyncEvent event) {
        updatePullToRefreshEnabledState();
    }

    /**
     * Only the summary type on screen is notified; in the daily view nothing is refreshed.
     */
    @Subscribe
    public void handleSummaryInitializedEvent(SummaryInitializedEvent event) {
        if (currentSummaryViewType == 1) {
            weeklyCurveAdapter.notifyDataSetChanged();
            weeklyActivityStoryAdapter.notifyDataSetChanged();
            weeklySleepStoryAdapter.notifyDataSetChanged();
            weeklyWeightStoryAdapter.notifyDataSetChanged();
        } else if (currentSummaryViewType == 2) {
            monthlyCurveAdapter.notifyDataSetChanged();
            monthlyActivityStoryAdapter.notifyDataSetChanged();
            monthlySleepStoryAdapter.notifyDataSetChanged();
            monthlyWeightStoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * In the weekly view the adapters redraw only the loaded week; in the daily view the daily
     * story receives the new week's start and end for its summary content.
     */
    @Subscribe
    public void handleWeeklySummaryLoadedEvent(WeeklySummaryLoadedEvent event) {
        if (currentSummaryViewType == 1) {
            String updateStartDate = event.getStart();
            weeklyCurveAdapter.notifyDataSetChanged(updateStartDate);
            weeklyActivityStoryAdapter.notifyDataSetChanged(updateStartDate);
            weeklySleepStoryAdapter.notifyDataSetChanged(updateStartDate);
            weeklyWeightStoryAdapter.notifyDataSetChanged(updateStartDate);
        } else if (currentSummaryViewType == 0) {
            dailyStoryAdapter.notifySummaryDataChange(event.getStart(), event.getEnd());
        }
    }

    @Subscribe
    public void handleMonthlySummaryLoadedEvent(MonthlySummaryLoadedEvent event) {
        if (currentSummaryViewType == 2) {
            String updateStartDate = event.getStart();
            monthlyCurveAdapter.notifyDataSetChanged(updateStartDate);
            monthlyActivityStoryAdapter.notifyDataSetChanged(updateStartDate);
            monthlySleepStoryAdapter.notifyDataSetChanged(updateStartDate);
            monthlyWeightStoryAdapter.notifyDataSetChanged(updateStartDate);
        }
    }

    /**
     * After a sync every graph, story and number card is refreshed and a PullToRefreshEvent is
     * posted. For syncs from the device, the rating dialog opens when today's points have reached
     * the goal.
     */
    @Subscribe
    public void handleSyncDataFinishedEvent(SyncDataFinishedEvent event) {
        MLog.d(TAG, "handleSyncDataFinishedEvent");
        homeProgressPagerAdapter.notifyDataSetChanged();
        activityBarGraphPagerAdapter.notifyDataSetChanged();
        sleepBarGraphPagerAdater.notifyDataSetChanged();
        weeklyCurveAdapter.notifyDataSetChanged();
        monthlyCurveAdapter.notifyDataSetChanged();
        updateNumberCard();
        dailyStoryAdapter.notifyDataSetChanged();
        PrometheusBus.main.post(new PullToRefreshEvent());
        MLog.d(TAG, "handleSyncDataFinishedEvent Finished");

        if (event != null && event.IsSyncFromDevice()) {
            ActivityDay day = ActivityDayQueryManager.getInstance()
                    .findActivityDayByDay(PrometheusUtils.TODAY.day);
            if (day != null && day.getGoal() <= day.getPoints()) {
                AppRatingDialog.show(getContext());
            }
        }
    }

    /**
     * Shows a blocking progress dialog while sleep is being calculated and dismisses it once the
     * calculation reports it has finished.
     */
    @Subscribe
    public void handleOnSleepCalculating(SleepCalculating event) {
        if (event.ismIsCalculating()) {
            DialogUtils.alertProgress(getActivity(), R.string.calculating_sleep);
        } else {
            DialogUtils.dismissProgress(getActivity());
        }
    }

    /**
     * Pull-to-refresh is allowed only on the newest daily activity progress page while no sync or
     * OTA runs. With 30 pages, viewing position 28 disables it.
     */
    private void updatePullToRefreshEnabledState() {
        if (mCurrentActivityType == 0
                && currentSummaryViewType == 0
                && currentGraphViewType == 1
                && mCurrentPosition == homeProgressPagerAdapter.getCount() - 1
                && !isOtaRunning.get()
                && !isSyncing.get()) {
            mSwipeRefreshLayout.setEnabled(true);
            MLog.i(TAG, "mSwipeRefreshLayout - swipe refresh enable");
        } else {
            mSwipeRefreshLayout.setEnabled(false);
            MLog.i(TAG, "mSwipeRefreshLayout - swipe refresh disable");
        }
    }

    /**
     * Today is the last entry of progressDates, so only that day's story is refreshed, while the
     * weekly curve redraws only the week on screen. Like a device sync, an activity goal change
     * can open the rating dialog once today's goal is met.
     */
    @Subscribe
    public void handleSettingGoalChangedEvent(SettingGoalChangeEvent event) {
        MLog.i(TAG, "handle setting goal event");

        homeDataLoader.refreshTodayDataAfterGoalSettingChange(event);
        summaryService.refreshGoalByCurrentSettings();
        String dateValue = progressDates.get(progressDates.size() - 1);

        homeProgressPagerAdapter.notifyDataSetChanged();
        activityBarGraphPagerAdapter.notifyDataSetChanged();
        dailyStoryAdapter.notifyDataSetChanged(dateValue);

        weeklyCurveAdapter.notifyDataSetChanged(weeklyStartDates.get(mCurrentWeekPosition));
        monthlyCurveAdapter.notifyDataSetChanged();
        if (event.isActivityGoalChange()) {
            ActivityDay day = ActivityDayQueryManager.getInstance()
                    .findActivityDayByDay(PrometheusUtils.TODAY.day);
            if (day != null && day.getGoal() <= day.getPoints()) {
                AppRatingDialog.show(getContext());
            }
        }
    }

    /**
     * Tutorial step 0 resets the home tabs to the activity selection; other steps are ignored
     * here.
     */
    @Subscribe
    public void handleShowTutorialEvent(HighlightViewEvent event) {
        switch (event.getStep()) {
            case 0:
                refreshHomeTabs(0);
                break;
            default:
                break;
        }
    }

    /**
     * New units are stored first because handleWeightUnitChange and the number card refresh read
     * them.
     */
    @Subscribe
    public void handleUnitChangeEvent(UnitChangeEvent event) {
        displayedDistanceUnit = event.getChangedDistanceUnit();
        displayedWeightUnit = event.getChangedWeightUnit();
        numberCard.refresh(event);
        handleWeightUnitChange(event);
        dailyStoryAdapter.notifyDataSetChanged();
    }

    /**
     * Every weight-aware adapter receives the new unit, but only the weight view on screen (weekly
     * or monthly) is redrawn right away.
     */
    private void handleWeightUnitChange(UnitChangeEvent event) {
        weeklyCurveAdapter.setWeightUnit(displayedWeightUnit);
        monthlyCurveAdapter.setWeightUnit(displayedWeightUnit);
        weeklyWeightStoryAdapter.setWeightUnit(displayedWeightUnit);
        monthlyWeightStoryAdapter.setWeightUnit(displayedWeightUnit);
        if (currentSummaryViewType != 0) {
            if (mCurrentActivityType == 2) {
                if (currentSummaryViewType == 1) {
                    weeklyCurveAdapter.notifyDataSetChanged();
                    weeklyWeightStoryAdapter.notifyDataSetChanged();
                } else {
                    monthlyCurveAdapter.notifyDataSetChanged();
                    monthlyWeightStoryAdapter.notifyDataSetChanged();
                }
            }
        }
        dailyStoryAdapter.setWeightUnit(displayedWeightUnit);
    }

    /**
     * At midnight an empty record for the new day is built, the daily range is reloaded, and both
     * pagers jump to the new last page, which is today.
     */
    @Subscribe
    public void handleMidnightEvent(AddNewDayEvent evt) {
        MLog.d(TAG, "handleMidnightEvent:receive event");
        // Create a new instance of today if it does not exists
        homeDataLoader.buildCurrentEmptyDay();

        reloadUI();

        mGraphPager.setCurrentItem(progressDates.size() - 1);

        mStoryPager.setCurrentItem(progressDates.size() - 1);

        PrometheusBus.main.post(new PullToRefreshEvent());
    }

    /**
     * Rebuilds the daily range counted back from today, passes the new dates to every daily
     * adapter, hides the ripple, turns pull-to-refresh on directly without the usual checks, and
     * rebuilds the weekly and monthly summaries.
     */
    private void reloadUI() {
        String[] queryRange = homeDataLoader.getQueryRangeFromToday();
        homeDataLoader.initViewPager(queryRange);

        homeProgressPagerAdapter.setProgressDates(homeDataLoader.getProgessDates());
        activityBarGraphPagerAdapter.setActivityGraphDates(homeDataLoader.getProgessDates());
        dailyStoryAdapter.setStartDates(homeDataLoader.getProgessDates());
        sleepBarGraphPagerAdater.setSleepGraphDates(homeDataLoader.getProgessDates());

        updateNumberCard();

        handleRipple(View.GONE);
        mSwipeRefreshLayout.setEnabled(true);

        // reset weekly and monthly data
        summaryService.rebuildSummaries();
    }

    /**
     * A saved heart-rate session reloads that day's data and redraws only the story page for its
     * date; graphs are not touched.
     */
    @Subscribe
    public void handleSaveHeartRateSessionEvent(SaveHeartRateSessionEvent event) {
        MLog.d(TAG, "handleSaveHeartRateSessionEvent");
        if (event.isSuccess() && event.mHeartRateDay != null) {
            homeDataLoader.reloadDataAfterHeartRateSessionChanged(event.mHeartRateDay);
            dailyStoryAdapter.notifyDataSetChanged(event.mHeartRateDay.getDate());
        }
    }

    /**
     * A deleted heart-rate session is handled exactly like a saved one: reload the day, then
     * redraw its story page.
     */
    @Subscribe
    public void handleDeleteHeartRateSessionEvent(DeleteHeartRateSessionEvent event) {
        MLog.d(TAG, "handleDeleteHeartRateSessionEvent");
        if (event.isSuccess() && event.mHeartRateDay != null) {
            homeDataLoader.reloadDataAfterHeartRateSessionChanged(event.mHeartRateDay);
            dailyStoryAdapter.notifyDataSetChanged(event.mHeartRateDay.getDate());
        }
    }

    /**
     * A tagged activity refreshes the loader's data for that day, then redraws the progress graph
     * and story for that date; the bar graph and number card are left unchanged.
     */
    @Subscribe
    public void handleTagActivitySessionEvent(TagActivitySessionEvent event) {
        if (event.isSuccess()) {
            MLog.d(TAG, "handleTagActivitySessionEvent");
            ActivityDay activityDay = event.activityDay;
            if (activityDay != null) {
                homeDataLoader.reloadDataAfterTagActivitySession(activityDay);
                final String changedDateValue = activityDay.getDate();
                homeProgressPagerAdapter.notifyDataSetChanged(changedDateValue);
                dailyStoryAdapter.notifyDataSetChanged(changedDateValue);
            }
        }
    }

    /**
     * A tagged food session refreshes the loader and the story pages that are already built;
     * graphs and summaries are not touched.
     */
    @Subscribe
    public void handleTagFoodSessionEvent(TagFoodSessionEvent event) {
        if (event.isSuccess()) {
            MLog.d(TAG, "handleTagFoodSessionEvent");
            FoodDay foodDay = event.foodDay;
            if (foodDay != null) {
                foodDay.getDate();
                homeDataLoader.reloadDataAfterTagFoodSession(foodDay);
                dailyStoryAdapter.notifyDataSetChangedToAvailablePage();
            }
        }
    }

    @Subscribe
    public void handleDeleteFoodSessionEvent(DeleteFoodSessionEvent event) {
        if (event.isSuccess()) {
            MLog.d(TAG, "handleDeleteFoodSessionEvent");
            FoodDay foodDay = event.foodDay;
            if (foodDay != null) {
                foodDay.getDate();
                homeDataLoader.reloadDataAfterTagFoodSession(foodDay);
                dailyStoryAdapter.notifyDataSetChangedToAvailablePage();
            }
        }
    }

    /**
     * Weight also feeds the weekly and monthly summaries, so SummaryService reloads that date too
     * before the built story pages are redrawn.
     */
    @Subscribe
    public void handleTagWeightSessionEvent(TagWeightSessionEvent event) {
        if (event.isSuccess()) {
            MLog.d(TAG, "handleTagWeightSessionEvent");
            WeightDay weightDay = event.weightDay;
            if (weightDay != null) {
                final String changedDateValue = weightDay.getDate();
                homeDataLoader.reloadDataAfterTagWeightSession(weightDay);
                summaryService.reloadDataAfterDayDataChanged(changedDateValue);
                dailyStoryAdapter.notifyDataSetChangedToAvailablePage();
            }
        }
    }

    @Subscribe
    public void handleSaveWeightSessionEvent(SaveWeightSessionEvent event) {
        if (event.isSuccess()) {
            MLog.d(TAG, "handleSaveWeightSessionEvent");
            WeightDay weightDay = event.weightDay;
            if (weightDay != null) {
                final String changedDateValue = weightDay.getDate();
                homeDataLoader.reloadDataAfterTagWeightSession(weightDay);
                summaryService.reloadDataAfterDayDataChanged(changedDateValue);
                dailyStoryAdapter.notifyDataSetChangedToAvailablePage();
            }
        }
    }

    /**
     * A saved activity session reloads the day with its timeline, redraws both daily activity
     * graphs and the story for that date, and puts that date's data in the number card.
     */
    @Subscribe
    public void handleSaveActivitySessionEvent(SaveActivitySessionEvent event) {
        if (event.isSuccess()) {
            MLog.d(TAG, "handleSaveActivitySessionEvent");
            ActivityDay activityDay = event.activityDay;
            TimelineDay timelineDay = event.timelineDay;
            if (activityDay != null) {
                homeDataLoader.reloadDataAfterEditActivitySession(activityDay, timelineDay);
                final String changedDateValue = activityDay.getDate();
                homeProgressPagerAdapter.notifyDataSetChanged(changedDateValue);
                activityBarGraphPagerAdapter.notifyDataSetChanged(changedDateValue);
                dailyStoryAdapter.notifyDataSetChanged(changedDateValue);
                numberCard.setData(homeDataLoader.getNumberCardDataHashMap().get(changedDateValue));
            }
        }
    }

    @Subscribe
    public void handleDeleteActivitySessionEvent(DeleteActivitySessionEvent event) {
        MLog.d(TAG, "handleDeleteActivitySessionEvent");
        if (event.isSuccess()) {
            ActivityDay activityDay = event.activityDay;
            if (activityDay != null) {
                TimelineDay timelineDay = event.timelineDay;
                homeDataLoader.reloadDataAfterEditActivitySession(activityDay, timelineDay);
                final String changedDateValue = activityDay.getDate();
                homeProgressPagerAdapter.notifyDataSetChanged(changedDateValue);
                activityBarGraphPagerAdapter.notifyDataSetChanged(changedDateValue);
                dailyStoryAdapter.notifyDataSetChanged(changedDateValue);
                numberCard.setData(homeDataLoader.getNumberCardDataHashMap().get(changedDateValue));
            }
        }
    }

    /**
     * A tagged sleep session reloads the day, redraws the progress and sleep bar graphs and the
     * story for that date, and shows that date's data in the number card.
     */
    @Subscribe
    public void handleTagSleepSessionEvent(TagSleepSessionEvent event) {
        if (event.isSuccess()) {
            MLog.d(TAG, "handleTagSleepSessionEvent");
            SleepDay sleepDay = event.sleepDay;
            if (sleepDay != null) {
                homeDataLoader.reloadDataAfterEditSleepSession(sleepDay);
                final String changedDateValue = sleepDay.getDate();
                homeProgressPagerAdapter.notifyDataSetChanged(changedDateValue);
                sleepBarGraphPagerAdater.notifyDataSetChanged(changedDateValue);
                dailyStoryAdapter.notifyDataSetChanged(changedDateValue);
                numberCard.setData(homeDataLoader.getNumberCardDataHashMap().get(changedDateValue));
            }
        }
    }

    @Subscribe
    public void handleBuildAndSaveSleepDayEvent(BuildAndSaveSleepDayEvent event) {
        // Only records that a new sleep day exists; the floating menu's animation listener uses it
        // to decide on the heart-rate tutorial.
        mHasNewSleepSession = true;
    }

    /**
     * After a saved sleep session the same refresh as tagging runs, then the sleep survey opens
     * when AppConfig allows it.
     */
    @Subscribe
    public void handleSaveSleepSessionEvent(SaveSleepSessionEvent event) {
        MLog.d(TAG, "handleSaveSleepSessionEvent");
        if (event.isSuccess()) {
            SleepDay sleepDay = event.sleepDay;
            homeDataLoader.reloadDataAfterEditSleepSession(sleepDay);
            final String changedDateValue = sleepDay.getDate();
            homeProgressPagerAdapter.notifyDataSetChanged(changedDateValue);
            sleepBarGraphPagerAdater.notifyDataSetChanged(changedDateValue);
            dailyStoryAdapter.notifyDataSetChanged(changedDateValue);
            numberCard.setData(homeDataLoader.getNumberCardDataHashMap().get(changedDateValue));
            if (AppConfig.canEnterSleepSurvey()) {
                startActivity(SleepSurveyActivity.createIntent(getActivity(), "edit_sleep"));
            }
        }
    }

    @Subscribe
    public void handleDeleteSleepSessionEvent(DeleteSleepSessionEvent event) {
        if (event.isSuccess()) {
            MLog.d(TAG, "handleDeleteSleepSessionEvent");
            SleepDay sleepDay = event.sleepDay;
            homeDataLoader.reloadDataAfterEditSleepSession(sleepDay);
            final String changedDateValue = sleepDay.getDate();
            homeProgressPagerAdapter.notifyDataSetChanged(changedDateValue);
            sleepBarGraphPagerAdater.notifyDataSetChanged(changedDateValue);
            dailyStoryAdapter.notifyDataSetChanged(changedDateValue);
            numberCard.setData(homeDataLoader.getNumberCardDataHashMap().get(changedDateValue));
        }
    }

    /**
     * Redraws today's graphs, story and number card; TimelineManager calls it through
     * mTimelineEventCallback.
     */
    public void refreshStoryUI() {
        final String changedDateValue = PrometheusUtils.TODAY.day;
        homeProgressPagerAdapter.notifyDataSetChanged(changedDateValue);
        activityBarGraphPagerAdapter.notifyDataSetChanged(changedDateValue);
        sleepBarGraphPagerAdater.notifyDataSetChanged(changedDateValue);
        dailyStoryAdapter.notifyDataSetChanged(changedDateValue);
        numberCard.setData(homeDataLoader.getNumberCardDataHashMap().get(changedDateValue));
    }

    private TimelineManager.TimelineEventCallback mTimelineEventCallback = new TimelineManager
            .TimelineEventCallback() {
        @Override
        public void onTimelineUpdated() {
            refreshStoryUI();
        }
    };

    /**
     * Updates the tab highlight, the pointer triangle under the chosen tab, and the OTA ring and
     * ripple colours for session type 0, 1 or 2; other values change nothing.
     */
    private void selectActivityTypeTab(int SessionType) {
        switch (SessionType) {
            case 0:
                refreshHomeTabs(0);
                activityTriangle.setVisibility(View.VISIBLE);
                sleepTriangle.setVisibility(View.INVISIBLE);
                weightTriangle.setVisibility(View.INVISIBLE);
                homeProgressPagerAdapter.setOtaProgressColor(getResources().getColor(R.color.misfitx_red));
                rippleBackground.setRippleColor(getResources().getColor(R.color.misfitx_red));
                break;
            case 1:
                refreshHomeTabs(1);
                activityTriangle.setVisibility(View.INVISIBLE);
                sleepTriangle.setVisibility(View.VISIBLE);
                weightTriangle.setVisibility(View.INVISIBLE);
                homeProgressPagerAdapter.setOtaProgressColor(getResources().getColor(R.color.misfitx_sleep_card_awake));
                rippleBackground.setRippleColor(getResources().getColor(R.color.misfitx_sleep_card_awake));
                break;
            case 2:
                refreshHomeTabs(2);
                activityTriangle.setVisibility(View.INVISIBLE);
                sleepTriangle.setVisibility(View.INVISIBLE);
                weightTriangle.setVisibility(View.VISIBLE);
                homeProgressPagerAdapter.setOtaProgressColor(getResources().getColor(R.color.weight_700));
                rippleBackground.setRippleColor(getResources().getColor(R.color.weight_700));
                break;
        }
    }

    /**
     * Tab taps set the session type and background mode, then rebind the graph and story through
     * changeGraphType(false), which keeps the current page. Picking weight in the daily view is
     * turned back into activity there.
     */
    @Override
    public void onClick(View clickedView, int absoluteX, int absoluteY) {
        switch (clickedView.getId()) {
            case R.id.activity_tab:
                homeBgIv.setMode(101);
                mCurrentActivityType = 0;
                selectActivityTypeTab(mCurrentActivityType);
                break;
            case R.id.sleep_tab:
                homeBgIv.setMode(102);
                mCurrentActivityType = 1;
                selectActivityTypeTab(mCurrentActivityType);
                break;
            case R.id.weight_tab:
                homeBgIv.setMode(103);
                mCurrentActivityType = 2;
                selectActivityTypeTab(mCurrentActivityType);
                break;
        }
        dailyStoryAdapter.setSessionType(mCurrentActivityType);
        changeGraphType(false);
        evlariaToolBar.setHomeSessioinType(mCurrentActivityType);
        evlariaToolBar.changeHomeIcon(currentSummaryViewType, !isRippleCollapsed);
        evlariaToolBar.changeHomeSpinnerColor(!isRippleCollapsed);

        tabLayout.setHomeSessionType(mCurrentActivityType);
        tabLayout.updateTabStyle(0);
    }

    /**
     * A saved drive day reloads the loader and the summaries for its date and redraws the story
     * pages that are already built.
     */
    @Override
    public void onDriveDataSaved(boolean isSuccess, DriveDay savedDriveDay) {
        if (isSuccess) {
            MLog.d(TAG, "onDriveDataSaved");
            if (savedDriveDay != null) {
                final String changedDateValue = savedDriveDay.getDate();
                homeDataLoader.reloadDataAfterTagDriveSession(savedDriveDay);
                summaryService.reloadDataAfterDayDataChanged(changedDateValue);
                dailyStoryAdapter.notifyDataSetChangedToAvailablePage();
            }
        }
    }

    @Override
    public void onStatusChanged(String status) {
        // Shows the latest status text from GlobalStatusManager; the line is visible only in the
        // daily view.
        mGlobalStatusView.setText(status);
    }

    /**
     * set clickable for fab and selected each sessions
     *
     * @param clickable true is clickable , false is not.
     */
    private void setClickableFloatingButton(boolean clickable) {
        mFabMenu.getAddButton().setClickable(clickable);
        ((FloatingActionButton) mFabMenu.findViewById(R.id.tag_activity)).setClickable(clickable);
        ((FloatingActionButton) mFabMenu.findViewById(R.id.tag_sleep)).setClickable(clickable);
        ((FloatingActionButton) mFabMenu.findViewById(R.id.tag_weight)).setClickable(clickable);
        ((FloatingActionButton) mFabMenu.findViewById(R.id.tag_food_day)).setClickable(clickable);
        ((FloatingActionButton) mFabMenu.findViewById(R.id.tag_heart_rate)).setClickable(clickable);
    }

    /**
     * Request codes for the camera shot, the crop and the library pick, told apart in
     * onActivityResult.
     */
    private final static int REQUEST_PHOTOHRAPH = 1;
    private final static int REQUEST_CROP = 2;
    private final static int REQUEST_PICK = 3;

    /**
     * Action waiting on a permission prompt; onRequestPermissionsResult runs it once and clears
     * it.
     */
    private PermissionEnum type;

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result, or any denied permission, returns without running the action; type
        // stays set until the next request replaces it.
        if (grantResults.length == 0) {
            return;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        if (type != null) {
            switch (type) {
                case HEART:
                    startActivity(HeartRateDetectionActivity.createInfoIntent(getActivity(), true));
                    UserEventManager.sharedInstance().logEvent("add_heart_rate");
                    break;
                case FOOD_CAMERA:
                    pickImageFromCamera();
                    break;
                case FOOD_LIBRARY:
                    pickImageFromGallery();
                    break;
            }

            type = null;
        }
    }
}
