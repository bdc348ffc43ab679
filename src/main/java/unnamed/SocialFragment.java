/*
 * Fragment that hosts a social leaderboard area inside HomeStoryActivity and swaps child fragments
 * into one container. When its view is created it takes the activity's tool bar and tab layout,
 * picks a first child from the social connection status, and registers on two event buses until
 * the view is destroyed. After that, the tool bar spinner, the tab callbacks and bus events switch
 * the child, update the title or refresh data. currentFragment tracks the child that was put in
 * last.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.common.widget.EvlariaTabLayout;
import com.obladex.prometheus.common.widget.EvlariaToolBar;
import com.obladex.prometheus.ui.HomeStoryActivity;
import com.squareup.otto.Subscribe;

/**
 * show the leaderboard page of social fragment
 */
public class SocialFragment extends HomeTabFragment {

    public EvlariaTabLayout tabLayout;
    public EvlariaToolBar toolBar;
    public HomeStoryActivity homeActivity;
    /**
     * Last spinner position, 0 to 2; onTabShown uses it to restore the matching title, starting
     * from 0.
     */
    public int selectedPeriod;
    public Fragment currentFragment;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a HomeStoryActivity, or this cast throws at attach time.
        homeActivity = (HomeStoryActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_x_social, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the two registrations made in onViewCreated, so events are no longer handled once
        // the view is gone.
        PrometheusBus.main.unregister(this);
        EventBus.getBus().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before registering because the handlers use toolBar and tabLayout, which
        // restoreState sets.
        restoreState();
        PrometheusBus.main.register(this);
        EventBus.getBus().register(this);
    }

    public final void restoreState() {
        toolBar = homeActivity.getToolBar();
        tabLayout = ((HomeStoryActivity) getActivity()).getTabLayout();
        // Status 0 shows LeaderboardFragment with true, binds the spinner and loads data. Statuses
        // 1 and 2 show LeaderboardPeriodFragment without and with the world flag. Any other value
        // leaves the container as it was.
        switch (SocialProfileManager.getInstance().getConnectionStatus()) {
            case 0:
                showFriendsFragment();
                bindPeriodSpinner();
                refreshSocialData(false);
                break;
            case 1:
                showLeaderboardFragment(false);
                break;
            case 2:
                showLeaderboardFragment(true);
                break;
            default:
                break;
        }
    }

    public final void refreshSocialData(boolean manual) {
        if (manual) {
            // A manual refresh starts the refresh indicator first. Loading is shown in every case,
            // then content only when the network is connected; otherwise a NetworkUnavailableEvent
            // is posted.
            SocialViewHelper.of(homeActivity).startRefresh();
        }
        SocialViewHelper.of(homeActivity).showLoading();
        if (NetworkUtils.isConnected()) {
            SocialViewHelper.of(homeActivity).showContent();
        } else {
            PrometheusBus.main.post(new NetworkUnavailableEvent());
        }
    }


    public final void bindPeriodSpinner() {
        // The spinner must exist in the tool bar layout, or findViewById returns null and setting
        // the listener throws.
        Spinner spinner = (Spinner) toolBar
                .findViewById(R.id.action_choose_today_yesterday_spinner);
        spinner.setOnItemSelectedListener(periodSpinnerListener);
    }

    public final void showTodayFragment() {
        // Spinner position 1 reaches this with LeaderboardFragment.newInstance(false), while
        // position 0 goes to showFriendsFragment with true.
        currentFragment = LeaderboardFragment.newInstance(false);
        replaceFragment(currentFragment);
    }

    public final void showFriendsFragment() {
        currentFragment = LeaderboardFragment.newInstance(true);
        replaceFragment(currentFragment);
    }

    public final void showWorldFragment() {
        currentFragment = WorldFeedFragment.newInstance(getChildFragmentManager());
        replaceFragment(currentFragment);
    }

    public final void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction
                = getChildFragmentManager().beginTransaction();
        // Uses the child fragment manager. commit() applies the replace later on the main thread
        // and throws IllegalStateException if called after the state was saved.
        fragmentTransaction.replace(R.id.social_fragment_container_back, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onTabShown() {
        super.onTabShown();
        // Relies on toolBar set by restoreState; a value outside 0 to 2 leaves the title
        // unchanged.
        switch (selectedPeriod) {
            case 0:
                toolBar.setSocialIconAndTitle(R.drawable.ic_menu_today, R.string.today);
                break;
            case 1:
                toolBar.setSocialIconAndTitle(R.drawable.ic_menu_yesterday, R.string.yesterday);
                break;
            case 2:
                toolBar.setSocialIconAndTitle(R.drawable.ic_menu_worldfeed, R.string.world);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTabResumed() {
        super.onTabResumed();
        // Goes through the inherited getToolBar() rather than the toolBar field.
        getToolBar().showSocial();
    }

    public AdapterView.OnItemSelectedListener periodSpinnerListener
            = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Stored before switching so that onTabShown can later restore the same title.
            selectedPeriod = position;
            switch (selectedPeriod) {
                //today
                case 0:
                    showFriendsFragment();
                    toolBar.setSocialIconAndTitle(
                            R.drawable.ic_menu_today, R.string.today);
                    AnalyticsTracker.getInstance().trackAction("leaderboard_today");
                    break;
                //yesterday
                case 1:
                    showTodayFragment();
                    toolBar.setSocialIconAndTitle(
                            R.drawable.ic_menu_yesterday, R.string.yesterday);
                    AnalyticsTracker.getInstance().trackAction("leaderboard_yesterday");
                    break;
                //world
                case 2:
                    showWorldFragment();
                    toolBar.setSocialIconAndTitle(
                            R.drawable.ic_menu_worldfeed, R.string.world);
                    AnalyticsTracker.getInstance().trackAction("leaderboard_world");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    public final void showLeaderboardFragment(boolean isWorld) {
        currentFragment = LeaderboardPeriodFragment.newInstance(isWorld);
        replaceFragment(currentFragment);
    }


    @Subscribe
    public void handleSearchLocalEvent(SearchLocalEvent event) {
        // Opens search only while tab position 1 is selected; on other tabs the event is ignored.
        if (tabLayout.getSelectedTabPosition() == 1) {
            DeviceSyncController.openSearch(getActivity());
        }
    }

    @Subscribe
    public void handleFirstSetupEvent(FirstSetupEvent event) {
        // Mirrors the status 0 path of restoreState, but posts FirstLoadingEvent(true) first.
        PrometheusBus.main.post(new FirstLoadingEvent(true));
        currentFragment = LeaderboardFragment.newInstance(false);
        showFriendsFragment();

        bindPeriodSpinner();
        refreshSocialData(false);
    }

    @Subscribe
    public void handlePullToRefreshEvent(PullToRefreshEvent event) {
        // Skips the refresh when the profile handle is null or empty, since TextUtils.isEmpty
        // treats both as empty.
        if (!TextUtils.isEmpty(SocialProfileManager.getInstance().getSocialProfile().getHandle())) {
            refreshSocialData(true);
        }
    }

    @Subscribe
    public void handleSocialDataLoadedEvent(SocialDataLoadedEvent event) {
        // Only a visible child that is a RefreshableFragment is refreshed; other children are left
        // alone.
        if (currentFragment != null) {
            if (currentFragment instanceof RefreshableFragment) {
                if (currentFragment.isVisible()) {
                    ((RefreshableFragment) currentFragment).refresh();
                }
            }
        }
    }


}
