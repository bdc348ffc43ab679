/*
 * World-feed page of the social tab, shown as a ListView with a header row. Initial items come
 * from the local query and the current time. Pull-to-refresh only posts PullToRefreshEvent, which
 * SocialDashboardFragment handles, and a StopAnimationEvent stops the indicator. Scrolling to the
 * bottom requests feed items older than the adapter's last timestamp and appends them. Tapping a
 * row opens that user's profile with a shared-element avatar transition, or posts
 * NaviToProfileEvent when the row is the signed-in user's own. refresh() reloads the local items
 * and clears the cached friend statuses.
 */
package com.obladex.prometheus.ui.social;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentManager;
import androidx.core.util.Pair;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.social.DownloadWorldFeedRequest;
import com.obladex.prometheus.common.event.NaviToProfileEvent;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.common.event.PullToRefreshEvent;
import com.obladex.prometheus.common.event.StopAnimationEvent;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.QueryManager;
import com.obladex.prometheus.common.utils.TransitionUtil;
import com.obladex.prometheus.database.DatabaseHelper;
import com.obladex.prometheus.model.Friend;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.model.WorldFeedItem;
import com.obladex.prometheus.ui.profile.UserProfileActivity;
import com.obladex.prometheus.ui.social.adapters.FeedListAdapter;
import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.List;

import org.apache.http.util.TextUtils;

public class SocialFeedFragment extends AbstractSocialFragment {

    public static final String FRIEND_NAME = "friend_name";
    public static final String USER_HANDLE = "user_handle";
    public static final String USER_ID = "user_id";
    public static final String FRIEND_STATUS = "friend_status";

    private SwipeRefreshLayout pullToRefreshLayout;
    private ListView listView;
    private View headerView;
    private boolean isLoadingMore = false;
    /**
     * First visible row from the latest scroll callback. After a page is appended the list is
     * reselected to it, so the view stays where the user was.
     */
    private int currentPosition;
    private FeedListAdapter adapter;

    /**
     * User ids already seen with friend status 1. Later taps on the same user return 1 without
     * querying. Cleared in refresh().
     */
    private HashSet<String> requestedUids = new HashSet<>();

    private ReadytoShowUserProfileDelegate readytoShowUserProfileDelegate;

    private static final String TAG = "SocialFeedFragmentX";

    public static AbstractSocialFragment newInstance(FragmentManager fragmentManager) {
        return new SocialFeedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View containerView = inflater.inflate(R.layout.fragment_social_feed, null, false);
        // Added as a list header, so it occupies list position 0 ahead of all adapter items.
        headerView = inflater.inflate(R.layout.widget_social_headerview, null);

        pullToRefreshLayout = (SwipeRefreshLayout) containerView.findViewById(R.id.ptr_layout);

        listView = (ListView) containerView.findViewById(R.id.social_feed_listview);
        listView.addHeaderView(headerView);
        listView.setOnScrollListener(onScrollListener);
        listView.setOnItemClickListener(itemClickListener);
        // initial() needs listView and pullToRefreshLayout, so it must run after they are looked
        // up.
        initial();

        UserEventManager.sharedInstance().logEvent("leaderboard_world");

        return containerView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PrometheusBus.main.register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PrometheusBus.main.unregister(this);
    }


    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: firstVisibleItem 10 and visibleItemCount 5 give lastItem 15. With
            // totalItemCount 15, which includes the header, the bottom has been reached.
            final int lastItem = firstVisibleItem + visibleItemCount;
            long referenceTime = 0;
            if (adapter != null) {
                referenceTime = adapter.getTimestampOfLastItem();
            }
            currentPosition = firstVisibleItem;

            // Swipe-to-refresh is enabled only when the top row is showing, so pulling down
            // mid-list scrolls instead of starting a refresh.
            if (firstVisibleItem == 0) {
                pullToRefreshLayout.setEnabled(true);
            } else {
                pullToRefreshLayout.setEnabled(false);
            }

            MLog.i(TAG, "firstVisibleItem =" + firstVisibleItem + " visibleItemCount=" + visibleItemCount +
                    " totalItemCount=" + totalItemCount);

            // Load older feeds once the end of the list is reached
            if (lastItem == totalItemCount) {
                // A referenceTime of 0 (no adapter, or no timestamp from it) never triggers a
                // load, and isLoadingMore stops repeated scroll callbacks from starting a second
                // request.
                if (!isLoadingMore() && referenceTime != 0) {
                    downloadMoreWorldFeeds(referenceTime);
                }
            }
        }
    };

    private boolean isLoadingMore() {
        return isLoadingMore;
    }

    /**
     * Saves each item through the database helper. A null list saves nothing.
     */
    protected void saveWorldFeeds(List<WorldFeedItem> result) {
        if (result != null) {
            for (WorldFeedItem feed : result) {
                DatabaseHelper.getHelper().save(feed);
            }
        }
    }

    private void downloadMoreWorldFeeds(long referenceTime) {
        // Set before the request so further scroll callbacks do not fire duplicate page loads. It
        // is cleared in onResponse and onErrorResponse.
        isLoadingMore = true;
        APIClient.SocialApi.downloadWorldFeed(referenceTime, new RequestListener<DownloadWorldFeedRequest>() {
            @Override
            public void onResponse(DownloadWorldFeedRequest response) {
                // Older items are appended at the end. Selecting currentPosition afterwards keeps
                // the user's first visible row in place.
                adapter.addWorldFeeds(response.events);
                listView.setSelection(currentPosition);
                isLoadingMore = false;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                isLoadingMore = false;
            }
        });
    }

    /**
     * Returns 4 for a null or empty uid, since this TextUtils.isEmpty treats null as empty.
     * Returns 1 for a cached uid. Otherwise it returns the stored Friend's status, or 0 when no
     * Friend record exists, and caches the uid when that status is 1.
     */
    private int getFriendStatus(WorldFeedItem data) {
        int status = 0;
        String uid = data.getUserId();
        if (TextUtils.isEmpty(uid)) {
            return 4;
        } else {
            if (requestedUids.contains(uid)) {
                status = 1;
            } else {
                Friend friends = QueryManager.getInstance().findFriendsWithId(uid);
                if (friends != null) {
                    status = friends.getStatus();
                    if (1 == status) {
                        requestedUids.add(uid);
                    }
                }
            }
        }
        return status;
    }

    protected void showProfile(WorldFeedItem data, View view) {
        int status = getFriendStatus(data);
        String uid = data.getUserId();
        // The user's own rows go to the profile page through the bus instead of opening
        // UserProfileActivity.
        if (uid != null && uid.equals(User.getCurrentUserID())) {
            PrometheusBus.main.post(new NaviToProfileEvent());
        } else {
            naviToProfilePage(view, data, status);
        }
    }

    private void naviToProfilePage(View view, WorldFeedItem data, int status) {
        Intent intent = UserProfileActivity.createIntent(getActivity(), data.getUserId(), data.getName(), data.getAvatar(), status);
        // The clicked row's avatar image is the shared element, so the profile screen can animate
        // it in under the avatar transition name.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation
                (getActivity(), TransitionUtil.getSharedElementsWithNaviBar(getActivity(),
                        new Pair<View, String>(view.findViewById(R.id.feed_item_avatar_img), getString(R.string.transition_user_profile_avatar))));
        ActivityCompat.startActivity(getActivity(), intent, options.toBundle());
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Subtract one for the header row. The header itself is position 0 and is ignored.
            if (position == 0) {
                return;
            }
            // Example: a tap at list position 3 shows adapter item 2.
            showProfile(adapter.getItem(position - 1), view);
        }
    };

    @Override
    public void refresh() {
        requestedUids.clear();
        // Clearing the cache first makes statuses be read from the database again after new data
        // arrives.
        adapter.refresh(searchLocalFeedItem(), DateUtil.getCurrentTimeInSeconds());
    }

    private void initial() {
        final long referenceTime = DateUtil.getCurrentTimeInSeconds();
        List<WorldFeedItem> items = searchLocalFeedItem();
        adapter = new FeedListAdapter(getActivity(), items, referenceTime);
        listView.setAdapter(adapter);

        pullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The fragment does not reload itself here. The posted event reaches
                // SocialDashboardFragment, and the indicator stops when StopAnimationEvent
                // arrives.
                PrometheusBus.main.post(new PullToRefreshEvent());
            }
        });
    }

    @Subscribe
    public void handleStopSyncAnimationEvent(StopAnimationEvent sae) {
        pullToRefreshLayout.setRefreshing(false);
    }

    private List<WorldFeedItem> searchLocalFeedItem() {
        return QueryManager.getInstance().queryWorldFeedItem();
    }

    public void setDelegate(ReadytoShowUserProfileDelegate readytoShowUserProfileDelegate) {
        this.readytoShowUserProfileDelegate = readytoShowUserProfileDelegate;
    }

    /**
     * Callback type for setDelegate.
     */
    public interface ReadytoShowUserProfileDelegate {
        void isReadyToShow();
    }
}
