/*
 * Container for the social tab of HomeStoryActivity. It swaps one child fragment into
 * social_fragment_container_back: either the onboarding screen or a leaderboard or world-feed
 * page. When the view is created, initViews reads the stored onboarding config to pick the first
 * child, and in the ready state it also wires the toolbar spinner and starts a data load. The
 * fragment is registered on both the main bus and the UI bus from onViewCreated to onDestroyView.
 * Finished data loads refresh the visible child, pull-to-refresh triggers a reload, and
 * FirstSetupEvent moves from onboarding to the leaderboard path. Spinner position 0, 1 or 2
 * selects today, yesterday or the world feed and sets the matching toolbar icon and title.
 */
package com.obladex.prometheus.ui.social;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.BusProvider;
import com.obladex.prometheus.common.event.FirstLoadingEvent;
import com.obladex.prometheus.common.event.FirstSetupEvent;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.common.event.PullToRefreshEvent;
import com.obladex.prometheus.common.event.SearchLocalEvent;
import com.obladex.prometheus.common.event.SocialDataLoadFinishedEvent;
import com.obladex.prometheus.common.event.StopAnimationEvent;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.DialogUtils;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.widget.EvlariaTabLayout;
import com.obladex.prometheus.common.widget.EvlariaToolBar;
import com.obladex.prometheus.database.SocialProfileService;
import com.obladex.prometheus.model.SocialProfile;
import com.obladex.prometheus.service.SocialDataLoader;
import com.obladex.prometheus.ui.HomeStoryActivity;
import com.obladex.prometheus.ui.MainTabFragment;
import com.squareup.otto.Subscribe;

public class SocialDashboardFragment extends MainTabFragment {

    public static final String TAG = "SocialDashboardFragment";

    /**
     * Set in onAttach. The cast means this fragment only works inside HomeStoryActivity.
     */
    private HomeStoryActivity context;

    private EvlariaToolBar actionBar;

    private EvlariaTabLayout tabLayout;

    /**
     * Last child passed to transmitFragment. handleSocialDataLoadedEvent uses it to decide what to
     * refresh.
     */
    private Fragment currentFragment;

    /**
     * Last spinner choice, starting at 0. onToolbarTabLayoutNeedRefresh uses it to restore the
     * matching toolbar icon and title.
     */
    private int mSpinnerPosition;

    public static SocialDashboardFragment newInstance() {
        return new SocialDashboardFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = (HomeStoryActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_x_social, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Registration comes after initViews because the handlers use actionBar and tabLayout,
        // which initViews assigns.
        PrometheusBus.main.register(this);
        BusProvider.getUIBusInstance().register(this);
    }

    private void initViews() {
        actionBar = context.getCustomActionBar();
        tabLayout = ((HomeStoryActivity) getActivity()).getTabLayout();

        // Any value other than 0, 1 or 2 takes the default branch and leaves the container empty.
        int isWhichWay = SocialProfileService.getDefault().getOnboardingConfig();

        // 0: ready, 1: onboarding not connected, 2: onboarding connected
        switch (isWhichWay) {
            case 0:
                displayTodayLeaderboard();
                // The spinner listener is attached only in the ready state and after
                // FirstSetupEvent. While onboarding is shown, spinner selections are not handled
                // here.
                observeSpinner();
                downloadInfo(false);
                break;
            case 1:
                displayOnboarding(false);
                break;
            case 2:
                displayOnboarding(true);
                break;
            default:
                break;
        }
    }

    private void observeSpinner() {
        // The spinner belongs to the activity's toolbar, not to this fragment's layout, so it is
        // looked up through actionBar.
        Spinner socialSpinner = (Spinner) actionBar.findViewById(R.id.action_choose_today_yesterday_spinner);
        socialSpinner.setOnItemSelectedListener(mOnSocialSpinnerItemSelectedListener);
    }

    private AdapterView.OnItemSelectedListener mOnSocialSpinnerItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Any position is stored, but only 0 to 2 change the page. Other values leave the
            // current child and title unchanged.
            mSpinnerPosition = position;
            switch (position) {
                case 0:
                    displayTodayLeaderboard();
                    actionBar.setSocialIconAndTitle(R.drawable.ic_menu_today, R.string.today);
                    UserEventManager.sharedInstance().logEvent("leaderboard_today");
                    break;
                case 1:
                    displayYesterdayLeaderboard();
                    actionBar.setSocialIconAndTitle(R.drawable.ic_menu_yesterday, R.string.yesterday);
                    UserEventManager.sharedInstance().logEvent("leaderboard_yesterday");
                    break;
                case 2:
                    displayWorldFeed();
                    actionBar.setSocialIconAndTitle(R.drawable.ic_menu_worldfeed, R.string.world);
                    UserEventManager.sharedInstance().logEvent("leaderboard_world");
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Builds a fresh child on every call, so each spinner selection or setup step replaces the
     * previous instance rather than reusing it.
     */
    private void displayOnboarding(final boolean isConnected) {
        currentFragment = EvlariaOnboardFragment.newInstance(isConnected);
        transmitFragment(currentFragment);
    }

    private void displayTodayLeaderboard() {
        currentFragment = SocialLeaderBoardFragment.newInstance(true);
        transmitFragment(currentFragment);
    }

    private void displayYesterdayLeaderboard() {
        currentFragment = SocialLeaderBoardFragment.newInstance(false);
        transmitFragment(currentFragment);
    }

    private void displayWorldFeed() {
        currentFragment = SocialFeedFragment.newInstance(getChildFragmentManager());
        transmitFragment(currentFragment);
    }

    private void transmitFragment(Fragment currentFragment) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.social_fragment_container_back, currentFragment);
        // commitAllowingStateLoss lets the swap happen even after the activity has saved its
        // state, for example from a bus event. A replace made that way is not kept if the state is
        // later restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onToolBarTabLayoutNeedSwitch() {
        super.onToolBarTabLayoutNeedSwitch();
        // Switches the shared toolbar to its social layout when this tab becomes current.
        getToolBar().showSocial();
    }

    @Override
    public void onToolbarTabLayoutNeedRefresh() {
        super.onToolbarTabLayoutNeedRefresh();
        switch (mSpinnerPosition) {
            case 0:
                actionBar.setSocialIconAndTitle(R.drawable.ic_menu_today, R.string.today);
                break;
            case 1:
                actionBar.setSocialIconAndTitle(R.drawable.ic_menu_yesterday, R.string.yesterday);
                break;
            case 2:
                actionBar.setSocialIconAndTitle(R.drawable.ic_menu_worldfeed, R.string.world);
                break;
        }
    }

    /**
     * Pull-to-refresh passes true, which also resets the loader's load status first. The normal
     * status refresh happens in both cases. Offline, no request is made and StopAnimationEvent is
     * posted so the feed's refresh indicator stops spinning.
     */
    private void downloadInfo(boolean isReloadData) {
        if (isReloadData) {
            SocialDataLoader.getDefault(context).refreshLoadStatus();
        }
        SocialDataLoader.getDefault(context).refreshStatus();
        if (!PrometheusUtils.isNetworkAvailable()) {
            PrometheusBus.main.post(new StopAnimationEvent());
        } else {
            SocialDataLoader.getDefault(context).loadSocialData();
        }
    }

    @Subscribe
    public void handleSocialDataLoadedEvent(SocialDataLoadFinishedEvent event) {
        // Only a visible AbstractSocialFragment child is refreshed. The onboarding child is not
        // one, so loads that finish during onboarding change nothing on screen.
        if (currentFragment != null && currentFragment instanceof AbstractSocialFragment
                && currentFragment.isVisible()
                ) {
            ((AbstractSocialFragment) currentFragment).refresh();
        }
    }

    @Subscribe
    public void handleFirstSetupEvent(FirstSetupEvent event) {
        // FirstLoadingEvent(true) is posted first. The fragment then follows the same path as
        // onboarding config 0: today's leaderboard, the spinner listener, and a normal load.
        PrometheusBus.main.post(new FirstLoadingEvent(true));
        currentFragment = SocialLeaderBoardFragment.newInstance(false);
        displayTodayLeaderboard();
        observeSpinner();
        downloadInfo(false);
    }

    @Subscribe
    public void handleSearchLocalEvent(SearchLocalEvent event) {
        // The progress dialog is dismissed only when tab index 1 is the selected tab.
        if (tabLayout.getSelectedTabPosition() == 1) {
            DialogUtils.dismissProgress(getActivity());
        }
    }

    @Subscribe
    public void handlePullToRefreshEvent(PullToRefreshEvent event) {
        SocialProfileService socialProfileService = SocialProfileService.getDefault();
        SocialProfile currentSocialProfile = socialProfileService.currentSocialProfile();
        // A reload happens only when the current social profile has a non-empty handle.
        if (!TextUtils.isEmpty(currentSocialProfile.getHandle())) {
            downloadInfo(true);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the registration in onViewCreated, so events stop reaching
        // a fragment whose views are gone.
        super.onDestroyView();
        PrometheusBus.main.unregister(this);
        BusProvider.getUIBusInstance().unregister(this);
    }
}
