/*
 * Shows a leaderboard list for either today or yesterday, chosen by a boolean that newInstance
 * stores in the arguments and onCreate reads back. Rows come from leaderboard info stored in
 * preferences through SocialDataLoader, and refresh() re-reads that store and hands the matching
 * list to the adapter. A pull gesture and friend-list changes do not load data here; they post a
 * PullToRefreshEvent on the main bus, and a StopAnimationEvent ends the spinner. Bus subscriptions
 * and the friend observer are set up while the view is created and removed in onDestroyView.
 * Tapping a row opens either the user's own profile through an event or another user's profile
 * activity with a shared avatar transition.
 */
package com.obladex.prometheus.ui.social;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.BusProvider;
import com.obladex.prometheus.common.event.NaviToProfileEvent;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.common.event.PullToRefreshEvent;
import com.obladex.prometheus.common.event.StopAnimationEvent;
import com.obladex.prometheus.common.utils.TransitionUtil;
import com.obladex.prometheus.common.widget.EvlariaToolBar;
import com.obladex.prometheus.model.LeaderBoardInfo;
import com.obladex.prometheus.model.LeaderboardItem;
import com.obladex.prometheus.service.FriendManager;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.service.SocialDataLoader;
import com.obladex.prometheus.ui.HomeStoryActivity;
import com.obladex.prometheus.ui.profile.UserProfileActivity;
import com.obladex.prometheus.ui.social.adapters.LeaderboardListAdapter;
import com.squareup.otto.Subscribe;

import java.util.List;

public class SocialLeaderBoardFragment extends AbstractSocialFragment {
    /**
     * Bundle key under which newInstance stores the today flag and onCreate reads it back.
     */
    private static final String LEADERBOARD_ARGS_ISTODAY = "isToday";

    private LeaderboardListAdapter adapter;
    private ListView mListView;
    /**
     * True selects today's users and false yesterday's; onCreate falls back to false when the
     * argument is missing.
     */
    private boolean isToday = false;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private EvlariaToolBar evlariaToolBar;

    /**
     * A changed friend list and a handled request both post the same event a pull gesture posts,
     * so all three paths end in one place.
     */
    private FriendManager.FriendDataObserver mFriendDataObserver = new FriendManager.FriendDataObserver() {
        @Override
        public void onFriendListChanged() {
            PrometheusBus.main.post(new PullToRefreshEvent());
        }

        @Override
        public void onFriendRequestHandled(String uid) {
            PrometheusBus.main.post(new PullToRefreshEvent());
        }
    };

    /**
     * Keeping the flag in the arguments rather than only in a field lets a fragment that the
     * framework recreates read it again in onCreate.
     */
    public static AbstractSocialFragment newInstance(boolean isToday) {
        AbstractSocialFragment fragment = new SocialLeaderBoardFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(LEADERBOARD_ARGS_ISTODAY, isToday);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so isToday is already set when initial() builds the
        // adapter from getCurrentLeaderInfo.
        isToday = getArguments().getBoolean(LEADERBOARD_ARGS_ISTODAY, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not resolved against a
        // container.
        View contentView = inflater.inflate(R.layout.fragment_social_leaderboard, null, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout)contentView.findViewById(R.id.ptr_layout);
        mListView = (ListView) contentView.findViewById(R.id.social_leaderboard_listview);

        initial();
        return contentView;
    }

    private void initial() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                PrometheusBus.main.post(new PullToRefreshEvent());
            }
        });
        // The adapter starts with whatever the preferences hold when the view is created; later
        // data arrives only through refresh().
        adapter = new LeaderboardListAdapter(getCurrentLeaderInfo());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(mOnFriendItemClickListener);
        mListView.setOnScrollListener(checkLastListener);

        // The host is cast to HomeStoryActivity, so attaching this fragment to any other activity
        // throws ClassCastException here.
        evlariaToolBar = ((HomeStoryActivity)getActivity()).getCustomActionBar();
        evlariaToolBar.onDidSocialSetup();

        // The observer is registered before loadFriendsOnce, so a change notification from that
        // load is not missed; onDestroyView unregisters it.
        FriendManager.getInstance().registerObserver(mFriendDataObserver);
        FriendManager.getInstance().loadFriendsOnce();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These registrations pair with the unregister calls in onDestroyView, tying event
        // delivery to the lifetime of the view.
        PrometheusBus.main.register(this);
        BusProvider.getUIBusInstance().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PrometheusBus.main.unregister(this);
        BusProvider.getUIBusInstance().unregister(this);
        FriendManager.getInstance().unregisterObserver(mFriendDataObserver);
    }

    public boolean isToday() {
        return isToday;
    }

    /**
     * Reads the whole stored LeaderBoardInfo on each call, then returns the today or the yesterday
     * list according to isToday.
     */
    private List<LeaderboardItem> getCurrentLeaderInfo() {
        LeaderBoardInfo leaderBoardInfo = SocialDataLoader.getDefault(getActivity()).readLeardInfoFromPreferences();
        if (isToday) {
            return leaderBoardInfo.getTodayUsers();
        } else {
            return leaderBoardInfo.getYesterdayUsers();
        }
    }

    @Subscribe
    public void handleStopSyncAnimationEvent(StopAnimationEvent event) {
        // Ends the spinner that the swipe gesture started.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void refresh() {
        // Takes no data from the caller but re-reads preferences, so the stored info must be
        // updated before refresh() is called.
        adapter.setLeaderboardItems(getCurrentLeaderInfo());
    }

    private AdapterView.OnItemClickListener mOnFriendItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Looks the row up in the adapter by position and passes the row view along so its
            // avatar can become the shared transition element.
            LeaderboardItem item = adapter.getItem(position);
            showProfile(item, view);
        }
    };

    protected void showProfile(LeaderboardItem item, View view) {
        String handle = item.getHandle();
        // Matching is by handle: a row with the signed-in profile's handle posts
        // NaviToProfileEvent instead of starting UserProfileActivity.
        if (ProfileService.getInstance().getCurrentProfile().getHandle().equals(handle)) {
            PrometheusBus.main.post(new NaviToProfileEvent());
        } else {
            // The type value is passed unchanged into UserProfileActivity.createIntent.
            int type = 3;
            naviToProfilePage(view, item, type);
        }
    }

    private void naviToProfilePage(View view, LeaderboardItem item, int type) {
        Intent intent = UserProfileActivity.createIntent(getActivity(),
                item.getUserId(), item.getName(), item.getAvatar(), type);
        // The avatar view inside the tapped row is paired with the transition-name string and
        // passed through TransitionUtil.getSharedElementsWithNaviBar before the options are built.
        ActivityOptionsCompat compat = ActivityOptionsCompat
                .makeSceneTransitionAnimation(
                        getActivity(),
                        TransitionUtil.getSharedElementsWithNaviBar(getActivity(),
                                Pair.create(view.findViewById(R.id.leaderboard_item_avatar_img),
                                        getString(R.string.transition_user_profile_avatar))));
        ActivityCompat.startActivity(getActivity(), intent, compat.toBundle());
    }

    private AbsListView.OnScrollListener checkLastListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }

    };
}
