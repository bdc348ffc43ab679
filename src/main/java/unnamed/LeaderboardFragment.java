/*
 * Shows a leaderboard list of today's or yesterday's users, chosen by the isToday argument, with
 * swipe-to-refresh and taps that open a user's profile. Pull-to-refresh and both outcomes of a
 * friend update post SyncRequestEvent on the social bus; a StopSyncAnimationEvent clears the
 * spinner, and refreshItems reloads the rows from SocialDataManager. Registration on both event
 * buses and the FriendManager listener happens in onViewCreated and setupViews and is undone in
 * onDestroyView, so those steps must stay paired.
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

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.EvlariaToolBar;
import com.obladex.prometheus.model.LeaderBoardInfo;
import com.obladex.prometheus.model.LeaderboardItem;
import com.obladex.prometheus.ui.HomeStoryActivity;
import com.obladex.prometheus.ui.profile.UserProfileActivity;
import com.squareup.otto.Subscribe;

import java.util.List;

public class LeaderboardFragment extends SocialListFragment {
    public SwipeRefreshLayout refreshLayout;
    public ListView listView;
    public EvlariaToolBar toolbar;
    public LeaderboardAdapter adapter;
    public boolean isToday = false;
    /**
     * Posts a sync request whether the friend update succeeds or fails, so a sync is requested in
     * both cases.
     */
    public FriendManager.FriendCountListener syncListener = new FriendManager.FriendCountListener() {
        @Override
        public void onError(String message) {
            SocialEventBus.BUS.post(new SyncRequestEvent());
        }

        @Override
        public void onSuccess() {
            SocialEventBus.BUS.post(new SyncRequestEvent());
        }
    };
    /**
     * Resolves the tapped row through the adapter by position, then lets onItemSelected choose
     * between the own-profile event and opening another user's profile.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LeaderboardFragment.this.onItemSelected(LeaderboardFragment.this.adapter.getItem(position), view);
        }
    };
    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    public LeaderboardFragment() {
    }

    /**
     * The flag travels in the arguments bundle, which Android restores when the fragment is
     * re-created; onCreate reads it back under the same "isToday" key.
     */
    public static SocialListFragment newInstance(boolean isToday) {
        LeaderboardFragment fragment = new LeaderboardFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isToday", isToday);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void refreshItems() {
        this.adapter.setItems(this.loadItems());
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false, the yesterday list, if the key is missing; getArguments() must be
        // non-null, which holds for fragments made by newInstance.
        this.isToday = this.getArguments().getBoolean("isToday", false);
    }

    public final List<LeaderboardItem> loadItems() {
        LeaderBoardInfo info = SocialDataManager.getInstance(this.getActivity()).getLeaderBoardInfo();
        // The same flag picks the list both at setup and on every refreshItems call.
        return this.isToday ? info.getTodayUsers() : info.getYesterdayUsers();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and attachToRoot false, so the fragment manager attaches the
        // returned view itself.
        View contentView = inflater.inflate(R.layout.fragment_social_leaderboard, (ViewGroup)null, false);
        this.refreshLayout = (SwipeRefreshLayout)contentView.findViewById(R.id.ptr_layout);
        this.listView = (ListView)contentView.findViewById(R.id.social_leaderboard_listview);
        // setupViews uses both views found above, so it must run after these lookups.
        this.setupViews();
        return contentView;
    }

    public final void setupViews() {
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                SocialEventBus.BUS.post(new SyncRequestEvent());
            }
        });
        // The adapter starts with the current stored list; later changes arrive through
        // refreshItems.
        this.adapter = new LeaderboardAdapter(this.loadItems());
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this.itemClickListener);
        this.listView.setOnScrollListener(this.scrollListener);
        // Assumes the host is HomeStoryActivity; any other host throws ClassCastException.
        this.toolbar = ((HomeStoryActivity)this.getActivity()).getToolBar();
        this.toolbar.onDidSocialSetup();
        // The listener is added before requestUpdate so the outcome of this update reaches
        // syncListener; onDestroyView removes it again.
        FriendManager.getInstance().addListener(this.syncListener);
        FriendManager.getInstance().requestUpdate();
    }

    @Subscribe
    public void handleStopSyncAnimationEvent(StopSyncAnimationEvent event) {
        this.refreshLayout.setRefreshing(false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SocialEventBus.BUS.register(this);
        AppEventBus.getInstance().register(this);
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here mirrors onViewCreated, so a destroyed view no longer receives bus
        // events or friend-update callbacks.
        SocialEventBus.BUS.unregister(this);
        AppEventBus.getInstance().unregister(this);
        FriendManager.getInstance().removeListener(this.syncListener);
    }

    public void onItemSelected(LeaderboardItem item, View view) {
        String handle = item.getHandle();
        // Compares the tapped row's handle with the current profile's handle; equals is called on
        // the profile's handle, so that handle must be non-null.
        if (ProfileManager.getInstance().getProfile().getHandle().equals(handle)) {
            SocialEventBus.BUS.post(new SelfProfileClickEvent());
        } else {
            // The value 3 is passed through unchanged as the origin source argument of
            // UserProfileActivity.createIntent.
            this.openProfile(view, item, 3);
        }

    }

    public final void openProfile(View view, LeaderboardItem item, int originSource) {
        Intent intent = UserProfileActivity.createIntent(this.getActivity(), item.getUserId(), item.getName(), item.getAvatar(), originSource);
        // The row's avatar view and the transition_user_profile_avatar name are paired through
        // TransitionHelper.createParticipants before the profile activity starts.
        x5.a(this.getActivity(), TransitionHelper.createParticipants(this.getActivity(), new b8(view.findViewById(R.id.leaderboard_item_avatar_img), this.getString(R.string.transition_user_profile_avatar))));
        this.getActivity().startActivity(intent);
    }

}
