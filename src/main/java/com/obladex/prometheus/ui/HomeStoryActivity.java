/*
 * Hosts the four-page main screen: a ViewPager of home, social, device and profile fragments tied
 * to a custom tab strip and toolbar. Tab taps move the pager, and pager moves restyle the tabs and
 * log analytics. Page fragments are found again through getFragment, using the pager's tag scheme,
 * rather than kept in fields; homeFragment is the one exception. Toolbar back and sync, the system
 * back key, activity and permission results, and the bus profile event are each sent to the page
 * that should handle them. HomeFragment uses the FabPopper methods to place its button in the top
 * layer and to show a touch mask over the content.
 */
package com.obladex.prometheus.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.elvishew.okskin.Skin;
import com.obladex.prometheus.R;
import com.obladex.prometheus.app.PrometheusService;
import com.obladex.prometheus.ble.SyncUtils;
import com.obladex.prometheus.common.event.NaviToProfileEvent;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.widget.EvlariaTabLayout;
import com.obladex.prometheus.common.widget.EvlariaToolBar;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.communite.ble.BleAdapter;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.service.HomeDataLoader;
import com.obladex.prometheus.service.SyncDataUploader;
import com.obladex.prometheus.ui.device.DeviceTabFragment;
import com.obladex.prometheus.ui.home.HomeFragment;
import com.obladex.prometheus.ui.profile.ProfileDashboardFragment;
import com.obladex.prometheus.ui.social.SocialDashboardFragment;
import com.squareup.otto.Subscribe;

import java.util.Arrays;
import java.util.List;

import unnamed.AnalyticsTracker;
import unnamed.DialogHelper;
import unnamed.HomeTabFragment;
import unnamed.NetworkUtils;
import unnamed.PermissionUtil;
import unnamed.Preferences;
import unnamed.RemoteLogger;
import unnamed.StartupHelper;
import unnamed.SystemInfo;
import unnamed.TabFragmentPagerAdapter;
import unnamed.TransparentClickManager;

public class HomeStoryActivity extends BaseActionBarActivity implements HomeFragment.FabPopper {
    public HomePagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public EvlariaToolBar toolBar;
    public EvlariaTabLayout tabLayout;
    public View contentMaskLayer;
    /**
     * Set through setContentFragment. After a theme change, onSkinChanged shows it again, and it
     * reports an issue when the field is still null.
     */
    public HomeTabFragment contentFragment;
    public ViewGroup topLevelLayer;

    /**
     * The page to open first, read from the TAB intent extra. Values 0 to 3 match the four adapter
     * positions, and the device page is created knowing whether this value was 2.
     */
    public int tabIndex = 0;
    /**
     * HomeFragment registers this through setOnTouchOutsideListener. The content mask calls it on
     * every touch, and it may be null.
     */
    public HomeFragment.FabPopper.OnTouchOutsideListener callback;
    /**
     * Set when the adapter builds page 0, or looked up again by tag after recreation. The toolbar
     * graph button calls into it.
     */
    public HomeFragment homeFragment;
    public MainTabFragment currentTabFragment;
    /**
     * True between onResume and onPause.
     */
    public boolean isUIVisible;

    /**
     * The floating button is added to the activity's top-level layer instead of the fragment's own
     * views; detachFab must receive the same view to take it out again.
     */
    @Override
    public void attachFab(View fab) {
        topLevelLayer.addView(fab);
    }

    @Override
    public void detachFab(View fab) {
        topLevelLayer.removeView(fab);
    }

    /**
     * Otto calls this on the bus registered in onCreate. Tab 3 is the profile page in
     * HomePagerAdapter.getItem.
     */
    @Subscribe public void handleNaviToProfileEvent(NaviToProfileEvent event) {
        navigateToTab(3);
    }

    /**
     * One handler serves both the toolbar's back button and its sync button; initListeners
     * installs it.
     */
    public EvlariaToolBar.OnToolBarDeviceClickListener deviceClickListener = new EvlariaToolBar.OnToolBarDeviceClickListener() {
        @Override
        public void onClickBack() {
            int currentPage = getCurrentPage();
            Fragment fragment = getFragment(currentPage);
            // On the device page (position 2, which getItem always fills with a
            // DeviceTabFragment), an open detail view first steps back to the list. Every other
            // case returns to the home page.
            if (currentPage == 2 && ((DeviceTabFragment)fragment).isDetail()) {
                ((DeviceTabFragment)fragment).onBackToListDevice();
            } else {
                navigateToTab(0);
            }
        }

        @Override
        public void onClickSync() {
            // The button is disabled before anything else. Each branch below must either re-enable
            // it or let refreshSync re-enable it when a sync fails to start.
            getToolBar().setEnableSync(false);
            Device device = DeviceManager.getInstance().getSyncDevice();
            // Only devices that are neither the isVaporDevice kind nor the isPebbleDevice kind go
            // through the cached-address check. With no sync device, or with one of those two
            // kinds, sync starts at once.
            if (device != null && !device.getPedometer().isVaporDevice() && !device.getPedometer().isPebbleDevice()) {
                // The cached address is stored per serial number in the device_cache store. For
                // example, serial S1 reads the key mac_addressS1, and the result is null if
                // nothing was ever cached.
                String bleDeviceAddress = Preferences.getInstance().getString("device_cache", "mac_address" + device.getSerialNumber(), null);
                // A valid cached address lets sync start directly. Without one, the
                // location-permission checks decide whether sync may start.
                if (BleAdapter.getInstance().checkMac(bleDeviceAddress)) {
                    refreshSync();
                } else if (PermissionUtil.shouldRequestLocation(getContext())) {
                    if (PermissionUtil.needsFineLocation(getContext())) {
                        DialogHelper.showDialog(getContext(), getString(R.string.location), "", getString(R.string.it));
                        // enable sync button again, otherwise it would stay disabled
                        getToolBar().setEnableSync(true);
                    } else {
                        refreshSync();
                    }
                } else {
                    // Location does not need to be requested here, yet without a usable address no
                    // sync is started; only the button is restored.
                    getToolBar().setEnableSync(true);
                }

            } else {
                refreshSync();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // no home data loaded yet: show the loading screen first
        if (CollectionUtils.isEmpty(HomeDataLoader.getInstance().getProgessDates())) {
            // super.onCreate must still run, with null so nothing saved is restored, before the
            // activity hands over to the loading screen and finishes. Registering here pairs with
            // the unregister that onDestroy always makes.
            super.onCreate(null);
            PrometheusBus.main.register(this);
            startActivity(MainActivity.createIntent(HomeStoryActivity.this));
            finish();
            return;
        }

        // Read before initViews, because getItem(2) and initListeners both use tabIndex.
        tabIndex = getIntent().getIntExtra("prometheus.intent.extra.TAB", 0);
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_story);
        // initListeners relies on the toolBar, tabLayout and viewPager that the two calls before
        // it create.
        initToolbar();
        initViews();
        initListeners();
        PrometheusBus.main.register(this);
        // BLE enabling and permission checks run only on devices that support BLE; the sync start
        // below runs either way.
        if (SystemInfo.isBleSupported(this)) {
            StartupHelper.enableBle(this);
            StartupHelper.checkPermissions(this);
        }
        StartupHelper.startSync(HomeStoryActivity.this);
        // After recreation, the fragment manager can restore page 0 without calling getItem, which
        // would leave homeFragment null. So the fragment is looked up by tag and linked to this
        // activity again.
        if (null != savedInstanceState) {
            homeFragment = (HomeFragment) getFragment(0);
            if (null != homeFragment) {
                homeFragment.setFabPopper(this);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every page fragment that implements ActivityEventConsumer receives the result.
        // getFragment returns null for a page that has not been created yet, and instanceof skips
        // it.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment fragment = getFragment(i);
            if (fragment instanceof ActivityEventConsumer) {
                ((ActivityEventConsumer) fragment).onParentActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PrometheusBus.main.unregister(this);
        TransparentClickManager.getInstance().clearForActivity(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> permissionsList = Arrays.asList(permissions);
        // permissions and grantResults are parallel arrays, so indexOf finds the grant slot that
        // belongs to READ_SMS. For example, permissions {CAMERA, READ_SMS} with grants {denied,
        // granted} sends the broadcast.
        if (permissionsList.contains(Manifest.permission.READ_SMS) && grantResults[permissionsList.indexOf(Manifest.permission.READ_SMS)] == PackageManager.PERMISSION_GRANTED) {
            RemoteLogger.logWarning("HomeStoryActivity", "start send local broadcast");
            // The action string comes from PrometheusService. Only receivers registered with
            // LocalBroadcastManager in this process receive it.
            LocalBroadcastManager.getInstance(HomeStoryActivity.this).sendBroadcast(new Intent(PrometheusService.smsRegisterAction));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isUIVisible = true;
        // Network state is refreshed first, so isNetworkAvailable reflects the current connection
        // before the uploads of pending data and sync logs start.
        NetworkUtils.refresh();
        if (NetworkUtils.isNetworkAvailable()) {
            SyncDataUploader.getInstance().startUploadAllData();
            SyncDataUploader.getInstance().startUploadSyncLogs();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isUIVisible = false;
    }

    public EvlariaToolBar getToolBar() {
        return toolBar;
    }

    public EvlariaTabLayout getTabLayout() {
        return tabLayout;
    }

    public final void initToolbar() {
        toolBar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolBar);
    }

    public final void initViews() {
        tabLayout = findViewById(R.id.tabLayout);
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        // With four pages, a limit of 3 keeps all of them alive at once, because from any position
        // the other three are within 3 pages. This lets getFragment find any page by tag.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager creates one tab per adapter page, titled by getPageTitle. The loop
        // then gives each tab the custom tab layout.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.widget_tab_view);
            tab.getCustomView();
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Fires for swipes and for tab-driven moves alike. trackPageSelected records
                // nothing for pages 0 and 1.
                RemoteLogger.logDebug("HomeStoryActivity", "onPageSelected " + position);
                trackPageSelected(position);
                getTabLayout().updateTabStyle(position);
            }
        });
        contentMaskLayer = findViewById(R.id.content_mask_layer);
        // The mask consumes every touch it receives by returning true. While it is visible, the
        // content below gets no touches and the FAB owner is told through callback.
        contentMaskLayer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (null != callback) {
                    callback.onTouchOutside();
                }
                return true;
            }
        });
        // Host layer for attachFab and detachFab; both need this field to be set first.
        topLevelLayer = findViewById(R.id.top_level_layer);

    }

    public final void initListeners() {
        // homeFragment must be set before the graph button is used. getItem(0), or the lookup in
        // onCreate after recreation, sets it.
        toolBar.setOnToolBarItemClickListener(new EvlariaToolBar.OnToolBarItemClickListener() {
            @Override
            public void onGraphClick() {
                homeFragment.switchDailyGraphType();
                AnalyticsTracker.getInstance().trackAction("home_data_graph_changed");
            }
        });
        toolBar.setOnToolBarDeviceClickListener(deviceClickListener);
        // Tab selection is what moves the pager. navigateToTab works by selecting a tab, so its
        // page change also comes through here and is logged as a tab click.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tabPosition = tab.getPosition();
                RemoteLogger.logInfo("HomeStoryActivity", "onTabSelected " + tabPosition);
                viewPager.setCurrentItem(tabPosition);
                trackTabClick(tabPosition);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // tabIndex must be 0 to 3, because getTabAt returns null outside the four tabs. The custom
        // view is marked selected directly after the tab is selected.
        navigateToTab(tabIndex);
        tabLayout.getTabAt(tabIndex).getCustomView().setSelected(true);
    }

    @Override
    public void onBackPressed() {
        int currentPage = getCurrentPage();
        Fragment fragment = getFragment(currentPage);
        // A page fragment that consumes back handles it completely, and nothing else happens.
        if(fragment instanceof ActivityEventConsumer && ((ActivityEventConsumer) fragment).onBack()){
            return;
        }
        // Back from home closes the activity. On the device page, an open detail view returns to
        // the list only when hasOneActiveDevice is false. Every other case goes to home; for
        // example, device page with detail open and one active device goes to page 0.
        if (currentPage == 0) {
            finish();
        } else if (currentPage == 2 && ((DeviceTabFragment)fragment).isDetail() && !((DeviceTabFragment)fragment).hasOneActiveDevice()) {
            ((DeviceTabFragment)fragment).onBackToListDevice();
        } else {
            navigateToTab(0);
        }
    }

    public EvlariaToolBar getToolBarView() {
        return toolBar;
    }

    /**
     * Both progress methods only write a log line, and showLoadingProgress and hideLoadingProgress
     * delegate to them.
     */
    public void hideProgress() {
        RemoteLogger.logInfo("HomeStoryActivity", "hide progress");
    }

    public void showProgress() {
        RemoteLogger.logInfo("HomeStoryActivity", "show progress");
    }

    public final void refreshSync() {
        // startManualSync returns false when no sync starts. In that case the button that
        // onClickSync disabled is re-enabled and the sync-all flag is cleared; when a sync does
        // start, the button stays disabled here.
        if (!CommunicateManager.getInstance().startManualSync(true)) {
            toolBar.setEnableSync(true);
            SyncUtils.getInstance().setIsSyncAll(false);
        }
    }

    /**
     * Moves by selecting a tab rather than setting the pager directly, so the tab listener does
     * the paging and the logging.
     */
    public final void navigateToTab(int tab) {
        RemoteLogger.logInfo("HomeStoryActivity", "navigate to tab: " + tab);
        tabLayout.selectTab(tab);
    }

    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    public int getCurrentPageIndex() {
        return getCurrentPage();
    }

    public EvlariaToolBar getCustomActionBar() {
        return toolBar;
    }

    public void showLoadingProgress() {
        showProgress();
    }

    public void hideLoadingProgress() {
        hideProgress();
    }

    /**
     * The tab whose fragment the user sees now.
     */
    public void setCurrentTabFragment(MainTabFragment fragment) {
        currentTabFragment = fragment;
    }

    /**
     * Positions 0 and 1, and any other value besides 2 and 3, record nothing.
     */
    public final void trackPageSelected(int position) {
        switch (position) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                AnalyticsTracker.getInstance().trackAction("devices");
                break;
            case 3:
                AnalyticsTracker.getInstance().trackAction("me");
                break;
        }
    }

    /**
     * Called from onTabSelected. Each of the four tabs logs its own action, and unknown positions
     * are ignored.
     */
    public final void trackTabClick(int position) {
        switch (position) {
            case 0:
                AnalyticsTracker.getInstance().trackAction("tab_home_clicked");
                break;
            case 1:
                AnalyticsTracker.getInstance().trackAction("tab_social_clicked");
                break;
            case 2:
                AnalyticsTracker.getInstance().trackAction("tab_devices_clicked");
                break;
            case 3:
                AnalyticsTracker.getInstance().trackAction("tab_me_clicked");
                break;
        }
    }

    @Override
    public void onSkinChanged(Skin skin) {
        super.onSkinChanged(skin);
        // If no content fragment was ever set, the lifecycle flags are reported to analytics in
        // place of re-showing it.
        if (contentFragment != null) {
            contentFragment.onTabShown();
        } else {
            AnalyticsTracker.getInstance().reportIssue("onSkinChanged", "home activity isFinishing: " + isFinishing() + ", isUIVisible" + isUIVisible + ", isDestroyed" + isDestroyed());
        }
    }

    // same tag the pager adapter gives its fragments
    public final String getSwitcherTag(int tab) {
        // For example, tab 2 gives android:switcher:, then the pager's id, a colon and
        // getItemId(2). The format must match the adapter's tags exactly, or findFragmentByTag
        // finds nothing.
        return "android:switcher:" + R.id.pager + ":" + pagerAdapter.getItemId(tab);
    }

    public void setContentFragment(HomeTabFragment fragment) {
        this.contentFragment = fragment;
    }

    @Override
    public void setOnTouchOutsideListener(HomeFragment.FabPopper.OnTouchOutsideListener callback) {
        this.callback = callback;
    }

    /**
     * HomeFragment calls this. The mask passes touches to callback only while it is visible.
     */
    @Override
    public void setContentVisible(boolean isVisible) {
        // While the FAB menu covers the content, the mask takes the touches outside it.
        contentMaskLayer.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Returns null for a page the pager has not created yet. Callers that cast the result expect
     * it to be present.
     */
    public final Fragment getFragment(int tab) {
        String tag = getSwitcherTag(tab);
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Adapter for four fixed pages. Positions 0 to 3 here match the tab titles, both analytics
     * switches and the page numbers hard-coded in the activity: 2 is devices, 3 is profile.
     */
    public class HomePagerAdapter extends TabFragmentPagerAdapter {

        public HomePagerAdapter(FragmentManager fm) {
            super(fm, 1);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.home);
                case 1:
                    return getString(R.string.social);
                case 2:
                    return getString(R.string.device_tab);
                case 3:
                    return getString(R.string.profile);
                default:
                    return super.getPageTitle(position);
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment on each call. Position 0 also stores it in homeFragment and
            // sets this activity as its FabPopper.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    homeFragment = new HomeFragment();
                    homeFragment.setFabPopper(HomeStoryActivity.this);
                    fragment = homeFragment;
                    break;
                case 1:
                    fragment = SocialDashboardFragment.newInstance();
                    break;
                case 2:
                    // The device page is told whether the activity was opened on it, meaning
                    // tabIndex is 2.
                    fragment = DeviceTabFragment.create(tabIndex == 2);
                    break;
                case 3:
                    fragment = ProfileDashboardFragment.newInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at 4, which the offscreen limit of 3 relies on to keep every page alive.
            return 4;
        }
    }
}
