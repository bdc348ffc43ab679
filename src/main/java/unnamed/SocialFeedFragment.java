/*
 * Shows a world feed list with a header row, swipe-to-refresh, paging on scroll and taps that open
 * a user profile. The adapter starts from SocialDataManager's cached feed; a swipe posts a
 * StartSyncEvent on the bus and a StopSyncAnimationEvent ends the spinner, while reaching the list
 * end requests items older than the last item's time and appends them. The loading flag keeps at
 * most one page request in flight, and friendIds caches ids seen with friend status 1 until
 * refreshFeed clears it. Bus registration follows the view: registered in onViewCreated,
 * unregistered in onDestroyView.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.model.Friend;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.model.WorldFeedItem;
import com.obladex.prometheus.ui.profile.UserProfileActivity;
import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.List;

import org.apache.http.util.TextUtils;

public class SocialFeedFragment extends BaseFeedFragment {
    public SocialFeedAdapter adapter;
    /**
     * Set by loadFeed and cleared by either response callback; the scroll listener skips paging
     * while it is true.
     */
    public boolean loading = false;
    public ListView listView;
    /**
     * Ids already seen with status 1, so getFriendStatus skips the SocialDataManager lookup for
     * them.
     */
    public HashSet<String> friendIds = new HashSet<>();
    public View headerView;
    /**
     * First visible position, restored after a page is appended so the list keeps its place.
     */
    public int scrollPosition;
    public SwipeRefreshLayout refreshLayout;
    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // With first 10, 5 visible and total 15, lastPosition is 15 and matches the total, so
            // the end of the list is in view.
            int lastPosition = firstVisibleItem + visibleItemCount;
            long lastItemTime = 0;
            if (SocialFeedFragment.this.adapter != null) {
                // lastItemTime stays 0 without an adapter, and a 0 time blocks paging below.
                lastItemTime = SocialFeedFragment.this.adapter.getLastItemTime();
            }
            SocialFeedFragment.this.scrollPosition = firstVisibleItem;
            // Pull-to-refresh is enabled only at the top, so a downward drag in the middle of the
            // list scrolls instead of refreshing.
            if (firstVisibleItem == 0) {
                SocialFeedFragment.this.refreshLayout.setEnabled(true);
            } else {
                SocialFeedFragment.this.refreshLayout.setEnabled(false);
            }
            RemoteLogger.logDebug("SocialFeedFragmentX", "firstVisibleItem =" + firstVisibleItem + " visibleItemCount=" + visibleItemCount + " totalItemCount=" + totalItemCount);
            // Load the next page once the end of the list is visible
            if (lastPosition == totalItemCount && !SocialFeedFragment.this.isLoading() && lastItemTime != 0) {
                SocialFeedFragment.this.loadFeed(lastItemTime);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    };
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Position 0 is the header added in onCreateView, so taps on it are ignored and feed
            // items sit at their position minus one.
            if (position < 1) {
                return;
            }
            SocialFeedFragment.this.onItemClicked((WorldFeedItem) SocialFeedFragment.this.adapter.getItem(position - 1), view);
        }
    };

    @Override
    public void refreshFeed() {
        // Clears cached friend ids so statuses are read again for the new items.
        this.friendIds.clear();
        // Replaces the items with the current cached feed and uses now, in seconds, as the sync
        // time.
        this.adapter.setItems(getFeedItems(), DateUtil.getNowSeconds());
    }

    public final boolean isLoading() {
        return this.loading;
    }

    public final List<WorldFeedItem> getFeedItems() {
        return SocialDataManager.getInstance().getWorldFeed();
    }

    @Subscribe
    public void handleStopSyncAnimationEvent(StopSyncAnimationEvent event) {
        this.refreshLayout.setRefreshing(false);
    }

    public static BaseFeedFragment newInstance(FragmentManager fm) {
        return new SocialFeedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_social_feed, null, false);
        this.headerView = inflater.inflate(R.layout.widget_social_headerview, null);
        this.refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.ptr_layout);
        this.listView = (ListView) rootView.findViewById(R.id.social_feed_listview);
        // The header occupies position 0 and shifts every feed row by one, which the click
        // listener undoes.
        this.listView.addHeaderView(this.headerView);
        this.listView.setOnScrollListener(this.scrollListener);
        this.listView.setOnItemClickListener(this.itemClickListener);
        setUpAdapter();
        AnalyticsTracker.getInstance().trackAction("leaderboard_world");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated so events stop arriving once the view is
        // gone, since handleStopSyncAnimationEvent touches refreshLayout.
        PrometheusBus.main.unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PrometheusBus.main.register(this);
    }

    public final void setUpAdapter() {
        long lastSyncTime = DateUtil.getNowSeconds();
        List<WorldFeedItem> list = getFeedItems();
        this.adapter = new SocialFeedAdapter(getActivity(), list, lastSyncTime);
        this.listView.setAdapter(this.adapter);
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner keeps running until a StopSyncAnimationEvent arrives on the bus.
                PrometheusBus.main.post(new StartSyncEvent());
            }
        });
    }

    /**
     * Requests the page before lastSyncTime. The loading flag is cleared when the request ends.
     */
    public final void loadFeed(long lastSyncTime) {
        this.loading = true;
        SyncRequests.SocialRequests.getWorldFeed(Long.valueOf(lastSyncTime), new ResponseListener<ActionFeedResponse>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure nothing is added; clearing the flag lets the next scroll to the end
                // retry the same time.
                SocialFeedFragment.this.loading = false;
            }

            @Override
            public void onResponse(ActionFeedResponse actionfeedResponseResult) {
                SocialFeedFragment.this.adapter.addItems(actionfeedResponseResult.items);
                // Restores the first visible row recorded by the scroll listener after the new
                // rows are appended.
                SocialFeedFragment.this.listView.setSelection(SocialFeedFragment.this.scrollPosition);
                SocialFeedFragment.this.loading = false;
            }
        });
    }

    /**
     * Returns 4 for an empty or null id, 1 for cached friends, 0 when SocialDataManager has no
     * Friend for the id, and otherwise the Friend's own status.
     */
    public final int getFriendStatus(WorldFeedItem feedItem) {
        String id = feedItem.getUserId();
        if (TextUtils.isEmpty(id)) {
            return 4;
        }
        if (this.friendIds.contains(id)) {
            return 1;
        }
        Friend friend = SocialDataManager.getInstance().getFriend(id);
        if (friend == null) {
            return 0;
        }
        int status = friend.getStatus();
        // Only status 1 is cached; other statuses are looked up again on each call.
        if (status == 1) {
            this.friendIds.add(id);
        }
        return status;
    }

    public void onItemClicked(WorldFeedItem feedItem, View view) {
        int status = getFriendStatus(feedItem);
        String id = feedItem.getUserId();
        // A tap on the current user's own item posts ShowMyProfileEvent instead of opening the
        // profile screen; the status is still computed first.
        if (id != null && id.equals(User.getCurrentUserID())) {
            PrometheusBus.main.post(new ShowMyProfileEvent());
        } else {
            openUserProfile(view, feedItem, status);
        }
    }

    public final void openUserProfile(View view, WorldFeedItem feedItem, int status) {
        Intent intent = UserProfileActivity.createIntent(getActivity(), feedItem.getUserId(), feedItem.getName(), feedItem.getAvatar(), status);
        // The tapped row's avatar view is shared with the profile screen through the named
        // transition, so the row layout must contain feed_item_avatar_img.
        ContextCompat.startActivity(getActivity(), intent, TransitionOptions.makeSceneTransition(getActivity(), TransitionHelper.createSharedElements(getActivity(), new SharedElement(view.findViewById(R.id.feed_item_avatar_img), getString(R.string.transition_user_profile_avatar)))).toBundle());
    }
}
