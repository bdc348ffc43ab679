/*
 * Shows the user's friends and pending friend requests, lets them search users by name, and links
 * social accounts or phone contacts to find more friends. On creation it sends three friend
 * requests; each callback adds results to a uid-keyed map and bumps a shared counter, and only the
 * last expected response rebuilds the list. Tapping a third-party button starts authorization.
 * Contacts matches go straight into the list, while other services are linked on the server, then
 * the profile is reloaded and contact friends are fetched again. Search results replace the shown
 * list until the search view collapses.
 */
package com.obladex.prometheus.ui.social;

import android.Manifest;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.core.view.MenuItemCompat;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.common.social.AbsSocialSdkInterface;
import com.obladex.prometheus.common.social.ContactsMatch;
import com.obladex.prometheus.common.social.SocialSdkManager;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.database.SocialProfileService;
import com.obladex.prometheus.common.widget.GridLayout;
import com.obladex.prometheus.common.widget.ShineDialogBuilder;
import com.obladex.prometheus.model.Friend;
import com.obladex.prometheus.model.ThirdParty;
import com.obladex.prometheus.ui.BaseActionBarActivity;
import com.obladex.prometheus.api.request.social.SocialFriendFromMeRequest;
import com.obladex.prometheus.api.request.social.SocialFriendToMeRequest;
import com.obladex.prometheus.api.request.social.SocialSearchFriendOnShineRequest;
import com.obladex.prometheus.api.request.social.SocialSearchUsersRequest;
import com.obladex.prometheus.common.utils.TransitionUtil;
import com.obladex.prometheus.ui.profile.UserProfileActivity;
import com.obladex.prometheus.ui.social.adapters.SearchFriendListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.AnalyticsTracker;
import unnamed.DeviceSyncController;
import unnamed.DialogHelper;
import unnamed.NetworkUtils;
import unnamed.PermissionUtil;
import unnamed.RemoteLogger;
import unnamed.ResponseListener;
import unnamed.SyncRequests;
import unnamed.ToastUtils;
import unnamed.UserInfoRequest;

public class SearchFriendsActivity extends BaseActionBarActivity implements AbsSocialSdkInterface.AuthCallback {

    private static final String TAG = SearchFriendsActivity.class.getSimpleName();
    /**
     * Built over displayedFriends, so that list is only ever cleared and refilled, never
     * reassigned, and each change ends with notifyDataSetChanged.
     */
    private SearchFriendListAdapter friendsAdapter;
    /**
     * Holds one button per locale-supported third party, each tagged with its
     * AbsSocialSdkInterface.
     */
    private GridLayout thirdPartiesGrid;
    /**
     * Counts friend-list responses since the last reset; mergeFriendResults compares it against
     * requestCount to know when all responses are in.
     */
    private AtomicInteger responseCounter;
    /**
     * Merged results from every friend source, keyed by uid, so a friend returned by more than one
     * request appears once, with the last response winning.
     */
    private Map<String, Friend> friendsByUid = new HashMap<>();
    /**
     * The rows the adapter shows: either the merged friend list or the latest search results.
     */
    private List<Friend> displayedFriends = new ArrayList<>();
    /**
     * Snapshot of the last merged friend list, used to restore the list when a search is closed
     * without a result.
     */
    private List<Friend> allFriends = new ArrayList<>();
    /**
     * True only after a search returned at least one user; it decides what collapsing the search
     * view does.
     */
    private boolean hasSearchResult;
    private SearchView searchView;
    private TextView emptyFriendView;
    private ListView friendsListView;
    /**
     * The service whose authorization is in progress; onActivityResult forwards non-profile
     * results to it.
     */
    private AbsSocialSdkInterface currentThirdParty;
    private SocialSdkManager thirdPartyManager;
    private List<AbsSocialSdkInterface> thirdPartyList;
    /**
     * Holds the response's errorServices, the services whose friend lookup failed; an empty list
     * means all succeeded.
     */
    protected List<String> thirdPartyAccountIds;
    /**
     * How many responses mergeFriendResults waits for: 3 after loadAllFriends, 1 after a profile
     * reload.
     */
    private int requestCount = 3;

    private View.OnClickListener thirdPartyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is set in addThirdPartyButtons, so this is the service the button stands
            // for.
            AbsSocialSdkInterface thirdParty = (AbsSocialSdkInterface) view.getTag();
            if (thirdParty != null) {
                if (thirdParty instanceof ContactsMatch) {
                    // For contacts, the click stops here whenever the phone/SMS permission helper
                    // returns true, and also when contacts read access is missing, in which case a
                    // permission dialog is shown.
                    if (PermissionUtil.requestPhoneSmsPermissions(SearchFriendsActivity.this)) return;
                    if (!PermissionUtil.hasPermission(getPermissionContext(SearchFriendsActivity.this), Manifest.permission.READ_CONTACTS)) {
                        DialogHelper.showPermissionDialog(getPromptContext(SearchFriendsActivity.this), getString(R.string.contact), "", getString(R.string.it));
                        return;
                    }
                }
                // Stored before authorization starts so later activity results reach the right
                // service; the outcome comes back through the AuthCallback methods below.
                currentThirdParty = thirdParty;
                showLoading();
                thirdParty.startAuthorize(getTagContext(SearchFriendsActivity.this), SearchFriendsActivity.this);
            }
        }
    };

    private SocialSdkManager.LinkCallback linkCallback = new SocialSdkManager.LinkCallback() {
        @Override
        public void onLinkSucceed() {
            // A successful link changes the server-side profile, so the profile is reloaded;
            // userInfoCallback then refreshes the buttons and the contact friends.
            fetchUserInfo();
        }

        @Override
        public void onLinkFailed(boolean alreadyBoundByOtherUser,
                             final AbsSocialSdkInterface thirdParty, final String key) {
            hideLoading();

            // Only an account already bound to another user gets a dialog; any other failure just
            // ends the loading display.
            if (alreadyBoundByOtherUser) {
                String socialName = "social";
                if (currentThirdParty != null) {
                    socialName = getString(currentThirdParty.getThirdPartNameResId());
                }
                DeviceSyncController.showOptionsDialog(SearchFriendsActivity.this,
                        getString(R.string.sorry),
                        getString(R.string.already_link_to_another_user_unlink_or_not, socialName),
                        new String[]{getString(android.R.string.cancel),
                                getString(android.R.string.ok)}, new ShineDialogBuilder.OnClickOnShineDialog() {
                            @Override
                            public void onClick(TextView button, int buttonId, int dialogId) {
                                DeviceSyncController.dismissDialog();
                                // Button ids follow the array order, so id 1 is OK and id 0 is
                                // Cancel; only OK retries with the same key through
                                // switchOrLinkThirdParty, which reports to switchCallback.
                                if (buttonId == 1) {
                                    showLoading();
                                    thirdPartyManager.switchOrLinkThirdParty(thirdParty.getServiceName(),
                                            key, thirdParty.getRequestTimeout(), switchCallback);
                                }
                            }
                        });
            }
        }
    };

    private SocialSdkManager.SwitchOrLinkCallback switchCallback = new SocialSdkManager.SwitchOrLinkCallback() {
        @Override
        public void onSwitchOrLinkSucceed() {
            // Same follow-up as a plain link success: reload the profile, then the buttons and
            // contact friends.
            fetchUserInfo();
        }

        @Override
        public void onSwitchOrLinkError(boolean success) {
            hideLoading();

            if (success) {
                DeviceSyncController.showSuccess(SearchFriendsActivity.this);
            } else {
                DeviceSyncController.showError(SearchFriendsActivity.this);
            }
        }

        @Override
        public void onSwitchOrLinkFailed(boolean success) {
            hideLoading();

            if (success) {
                DeviceSyncController.showAlertFromResources(SearchFriendsActivity.this,
                        R.string.alert_oops,
                        R.string.third_party_switch_failed_already_evlaria_user,
                        android.R.string.ok);
            } else {
                DeviceSyncController.showError(SearchFriendsActivity.this);
            }
        }
    };

    private ResponseListener<SocialSearchFriendOnShineRequest> contactFriendsCallback = new ResponseListener<SocialSearchFriendOnShineRequest>() {
        @Override
        public void onResponse(SocialSearchFriendOnShineRequest response) {
            if (response.requestIsOK()) {
                // A non-empty list means some linked services failed to return friends; their
                // friends are not merged, and the link states are rebuilt from these ids and the
                // stored third parties so the buttons show which ones need linking again.
                thirdPartyAccountIds = response.errorServices;

                if (CollectionUtils.isEmpty(thirdPartyAccountIds)) {
                    for (Friend friend : response.friends) {
                        friendsByUid.put(friend.getUid(), friend);
                    }

                    RemoteLogger.info(getLogTag(), "search third party friends success, size = " + response.friends.size());
                    // Every branch, including failures, counts one response; otherwise the counter
                    // would never reach requestCount and the loading display would stay up.
                    onResponseReceived(SearchFriendsActivity.this);
                } else {
                    List<ThirdParty> userThirdPartyList = SocialSdkManager.resetListUserLinkedThirdParties(thirdPartyAccountIds,
                            SocialProfileService.getDefault().getThirdParties());
                    SocialSdkManager.updateThirdPartyLinkState(thirdPartyList, userThirdPartyList);
                    updateThirdPartyButtons(SearchFriendsActivity.this);
                    onResponseReceived(SearchFriendsActivity.this);
                }
            } else {
                onResponseReceived(SearchFriendsActivity.this);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            RemoteLogger.info(getLogTag(), "search third party friends fail");
            // The response is counted before the error is examined, so the list still merges
            // whatever the other requests returned.
            onResponseReceived(SearchFriendsActivity.this);

            ShineRequestError metaError = (ShineRequestError) error;
            if (metaError != null && metaError.metaMessage != null) {
                // Codes 2208 and 2209 both rebuild the buttons from the stored third parties;
                // other codes change nothing here.
                if (metaError.metaMessage.getCode() == 2208) {
                    rebindThirdPartyAccounts(SearchFriendsActivity.this);
                } else if (metaError.metaMessage.getCode() == 2209) {
                    rebindThirdPartyAccounts(SearchFriendsActivity.this);
                } else if (metaError.metaMessage.getCode() != 2210) {
                    metaError.metaMessage.getCode();
                }
            }
        }
    };

    private ResponseListener<SocialFriendFromMeRequest> friendsFromMeCallback = new ResponseListener<SocialFriendFromMeRequest>() {
        @Override
        public void onResponse(SocialFriendFromMeRequest response) {
            if (response.requestIsOK()) {
                // Friends from every source share the uid map; merging waits until all expected
                // responses are counted.
                for (Friend friend : response.friends) {
                    friendsByUid.put(friend.getUid(), friend);
                }

                RemoteLogger.info(getLogTag(), "search friend request from me success, size = " + response.friends.size());
            }
            onResponseReceived(SearchFriendsActivity.this);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            RemoteLogger.info(getLogTag(), "search friend request from me fail");
            onResponseReceived(SearchFriendsActivity.this);
        }
    };

    private ResponseListener<SocialFriendToMeRequest> friendsToMeCallback = new ResponseListener<SocialFriendToMeRequest>() {
        @Override
        public void onResponse(SocialFriendToMeRequest response) {
            if (response.requestIsOK()) {
                for (Friend friend : response.friends) {
                    friendsByUid.put(friend.getUid(), friend);
                }

                RemoteLogger.info(getLogTag(), "search friend request to me success, size = " + response.friends.size());
            }
            onResponseReceived(SearchFriendsActivity.this);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            RemoteLogger.info(getLogTag(), "search friend request to me request fail");
            onResponseReceived(SearchFriendsActivity.this);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Friend friend = (Friend) friendsAdapter.getItem(position);
            openUserProfile(view, friend);
        }
    };

    private ResponseListener<SocialSearchUsersRequest> searchResultCallback = new ResponseListener<SocialSearchUsersRequest>() {
        @Override
        public void onResponse(SocialSearchUsersRequest searchResult) {
            DeviceSyncController.dismissLoading(SearchFriendsActivity.this);
            // Search results replace the shown rows but leave friendsByUid and allFriends
            // untouched, so the earlier list can be restored.
            displayedFriends.clear();
            if (searchResult.friends.size() == 0) {
                hasSearchResult = false;
                emptyFriendView.setVisibility(View.VISIBLE);
            } else {
                displayedFriends.addAll(searchResult.friends);
                hasSearchResult = true;
                emptyFriendView.setVisibility(View.GONE);
            }
            friendsAdapter.notifyDataSetChanged();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // On a failed search the old rows stay on screen, and a later collapse restores
            // allFriends instead of reloading.
            hasSearchResult = false;
            DeviceSyncController.dismissLoading(SearchFriendsActivity.this);
        }
    };


    private ResponseListener<UserInfoRequest> userInfoCallback = new ResponseListener<UserInfoRequest>() {
        @Override
        public void onResponse(UserInfoRequest response) {
            // Saves the fresh third-party list before rebinding, since bindThirdPartyAccounts
            // reads the stored profile.
            SocialProfileService.getDefault().saveThirdParties(response.thirdParties);
            rebindThirdPartyAccounts(SearchFriendsActivity.this);

            // Only the contact-friends request is repeated, so the counter restarts and one
            // response is enough to merge. friendsByUid is not cleared, so earlier entries stay
            // and new ones replace those with the same uid.
            responseCounter.set(0);
            requestCount = 1;
            requestContactFriends();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Closes the loading display opened when the button was tapped; it stays open until
            // here or until the merge dismisses it.
            hideLoading();
            DeviceSyncController.showError(getContext());
        }
    };

    public static String getLogTag() {
        return TAG;
    }

    /**
     * These static helpers only forward to the activity, so callbacks can reach instance methods
     * through an explicit reference.
     */
    private static Context getPermissionContext(SearchFriendsActivity searchFriendsActivity) {
        return searchFriendsActivity.getContext();
    }

    private static Context getPromptContext(SearchFriendsActivity searchFriendsActivity) {
        return searchFriendsActivity.getContext();
    }

    private static void onResponseReceived(SearchFriendsActivity searchFriendsActivity) {
        searchFriendsActivity.mergeFriendResults();
    }

    private static void updateThirdPartyButtons(SearchFriendsActivity searchFriendsActivity) {
        searchFriendsActivity.refreshThirdPartyButtons();
    }

    private static void rebindThirdPartyAccounts(SearchFriendsActivity searchFriendsActivity) {
        searchFriendsActivity.bindThirdPartyAccounts();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: initState creates the counter and third-party list, initViews finds
        // the grid, bindThirdPartyAccounts needs both to build the buttons, and loadAllFriends
        // needs the counter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friends);
        initState();
        initViews();
        bindThirdPartyAccounts();
        loadAllFriends();
        AnalyticsTracker.getInstance().logEvent("find_friends");
    }

    /**
     * Load all friends accounts from social API server.
     */
    private void loadAllFriends() {
        // With no network nothing is requested and no loading display is shown, so the list stays
        // empty until a search or reload.
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }
        DeviceSyncController.showLoading(this, R.string.loading_message);
        // The counter is reset before any request is sent, so that every callback, even one that
        // arrives quickly, counts against the new total of 3.
        responseCounter.set(0);
        requestCount = 3;
        requestContactFriends();
        requestFriendsFromMe();
        requestFriendsToMe();
    }

    private static Context getTagContext(SearchFriendsActivity searchFriendsActivity) {
        return searchFriendsActivity.getContext();
    }

    private static void reloadAllFriends(SearchFriendsActivity searchFriendsActivity) {
        searchFriendsActivity.loadAllFriends();
    }

    private void requestContactFriends() {
        SyncRequests.socialRequests.getThirdPartyFriends(contactFriendsCallback);
    }

    /**
     * get friend request the user has sent out
     */
    private void requestFriendsFromMe() {
        SyncRequests.socialRequests.getFriendRequestsFromMe(friendsFromMeCallback);
    }

    /**
     * get friend request from other users to the user
     */
    private void requestFriendsToMe() {
        SyncRequests.socialRequests.getFriendRequestsToMe(friendsToMeCallback);
    }

    private void initState() {
        responseCounter = new AtomicInteger();
        thirdPartyManager = SocialSdkManager.sharedInstance();
        thirdPartyList = thirdPartyManager.getSupportFriendListSearchThirdParties();
        // The list holds the services that support friend search; it backs both the buttons and
        // the link-state updates.
        thirdPartyManager.cleanLoginInfo(thirdPartyList);
    }

    private void initViews() {
        initToolbar();
        friendsListView = (ListView) findViewById(R.id.search_friends_lv);
        friendsAdapter = new SearchFriendListAdapter(this, displayedFriends);
        friendsListView.setAdapter(friendsAdapter);
        emptyFriendView = (TextView) findViewById(R.id.empty_friend_tv);
        // Hidden at first; the list view shows it when the adapter is empty, and search results
        // toggle it directly.
        emptyFriendView.setVisibility(View.GONE);
        friendsListView.setEmptyView(emptyFriendView);
        friendsListView.setOnItemClickListener(itemClickListener);
        thirdPartiesGrid = (GridLayout) findViewById(R.id.third_parties_grid);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    private void refreshThirdPartyButtons() {
        // The first call builds the buttons; later calls only refresh the check marks on them. If
        // no service is supported in the current locale the grid stays empty, so every refresh
        // tries to build it again.
        if (thirdPartiesGrid.getChildCount() != 0) {
            updateLinkedChecks();
        } else {
            addThirdPartyButtons();
        }
    }

    private void addThirdPartyButtons() {
        for (AbsSocialSdkInterface thirdParty : thirdPartyList) {
            // Unsupported services get no button, so the grid can have fewer children than
            // thirdPartyList.
            if (thirdParty.isSupportInCurrentLocale()) {
                final View buttonContainer = LayoutInflater.from(this)
                        .inflate(R.layout.item_social_link_button, thirdPartiesGrid, false);
                ImageView socialButton = (ImageView) buttonContainer
                        .findViewById(R.id.third_party_link_button_iv);
                final ImageView linkedCheck = (ImageView) buttonContainer
                        .findViewById(R.id.iv_linked_check);
                socialButton.setImageResource(thirdParty.getLinkButtonIconResId());
                // The tag is read back by thirdPartyClickListener and updateLinkedChecks, so each
                // button must carry its service.
                buttonContainer.setTag(thirdParty);
                buttonContainer.setOnClickListener(thirdPartyClickListener);

                // The contacts button always starts unlinked when built. It becomes linked only
                // after a match in onAuthSuccess.
                if (thirdParty instanceof ContactsMatch) {
                    thirdParty.setLinkState(false);
                }

                setLinkedState(buttonContainer, linkedCheck, thirdParty.isLinked());

                thirdPartiesGrid.addView(buttonContainer);
            }
        }
    }

    private void setLinkedState(View buttonContainer, View linkedCheck, boolean linked) {
        // A linked service is disabled, so it cannot be tapped again, and shows its check mark; an
        // unlinked one is enabled with the mark hidden.
        if (linked) {
            buttonContainer.setEnabled(false);
            linkedCheck.setVisibility(View.VISIBLE);
        } else {
            buttonContainer.setEnabled(true);
            linkedCheck.setVisibility(View.GONE);
        }
    }

    private void updateLinkedChecks() {
        View buttonContainer;
        ImageView linkedCheck;
        AbsSocialSdkInterface thirdParty;
        for (int i = 0; i < thirdPartiesGrid.getChildCount(); i++) {
            buttonContainer = thirdPartiesGrid.getChildAt(i);
            linkedCheck = (ImageView) buttonContainer.findViewById(R.id.iv_linked_check);
            // Reads link state from each button's tagged service instead of from thirdPartyList,
            // so hidden services are skipped.
            thirdParty = (AbsSocialSdkInterface) (buttonContainer.getTag());
            setLinkedState(buttonContainer, linkedCheck, thirdParty.isLinked());
        }
    }

    private void mergeFriendResults() {
        // Each response bumps the counter, and only the one matching requestCount goes on. With
        // requestCount 3, the first two responses reach 1 and 2 and return; the third reaches 3
        // and rebuilds the list.
        if (responseCounter.incrementAndGet() != requestCount) {
            return;
        }
        DeviceSyncController.dismissLoading(this);
        displayedFriends.clear();
        allFriends.clear();

        List<Friend> friendsList = new ArrayList<>();
        List<Friend> requestsList = new ArrayList<>();
        // Friends with status 1 come first and every other status follows. Order within each group
        // follows HashMap iteration, not arrival order.
        for (String uid : friendsByUid.keySet()) {
            Friend friend = friendsByUid.get(uid);
            if (friend.getStatus() == 1) {
                friendsList.add(friend);
            } else {
                requestsList.add(friend);
            }
        }

        displayedFriends.addAll(friendsList);
        displayedFriends.addAll(requestsList);
        // Kept as the fallback shown when a search is closed without a successful result.
        allFriends.addAll(displayedFriends);
        friendsAdapter.notifyDataSetChanged();
    }

    private void bindThirdPartyAccounts() {
        // Link states come from the third parties stored in the profile, then the button grid is
        // built or refreshed to match.
        SocialSdkManager.updateThirdPartyLinkState(thirdPartyList, SocialProfileService.getDefault().getThirdParties());
        refreshThirdPartyButtons();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_friend, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                RemoteLogger.debug(getLogTag(), "onMenuItemActionExpand");
                // A new search session starts with no result, so collapsing right away just
                // restores the cached list.
                hasSearchResult = false;

                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                RemoteLogger.debug(getLogTag(), "onMenuItemActionCollapse");

                // The search replaced the friends on screen, so the full list is fetched again
                // from the server; otherwise the cached allFriends is enough.
                if (hasSearchResult) { //last search result was successful
                    reloadAllFriends(SearchFriendsActivity.this);
                } else { //show last get all friends result
                    //previous search failed and get all users successfully then quit search
                    displayedFriends.clear();
                    displayedFriends.addAll(allFriends);
                    friendsAdapter.notifyDataSetChanged();
                }

                return true;
            }
        });

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint(getResources().getString(R.string.search_for_friends));
        // Only submission searches; text changes are consumed without sending a request.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                String text = query.trim();
                runSearch(SearchFriendsActivity.this, text);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return true;
            }
        });

        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);


        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            final String query = intent.getStringExtra(SearchManager.QUERY);
            // The query is shown without submitting it, which would trigger onQueryTextSubmit and
            // search twice; searchView must already exist from onCreateOptionsMenu.
            searchView.setQuery(query, false);
            searchFriends(query);
        }
    }

    private static void runSearch(SearchFriendsActivity searchFriendsActivity, String searchKey) {
        searchFriendsActivity.searchFriends(searchKey);
    }

    private void searchFriends(String searchKey) {
        // A query needs at least three characters: "ab" only shows a toast, "abc" sends a search.
        // Submitted text is trimmed first, but a query from an ACTION_SEARCH intent is used as it
        // arrives.
        if (searchKey.length() >= 3) {
            DeviceSyncController.showLoading(this, R.string.loading_message);
            // Clearing focus closes the keyboard while the search request runs.
            searchView.clearFocus();
            SyncRequests.socialRequests.searchFriends(searchKey, searchResultCallback);
        } else {
            Toast.makeText(this, R.string.at_least_three_words, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 999 is the request code used by openUserProfile; the profile screen returns the user id
        // and the friend status, which defaults to 0 when missing, and the adapter updates that
        // row.
        if (requestCode == 999) {
            if (resultCode == RESULT_OK) {
                String userId = data.getStringExtra("prometheus.intent.extra.user_id");
                int friendStatus = data.getIntExtra("prometheus.intent.extra.friend_status", 0);
                friendsAdapter.updateFriendStatus(userId, friendStatus);
                friendsAdapter.notifyDataSetChanged();
            }
        } else {
            // Any other result belongs to the authorization that is in progress, so it goes to the
            // service that started it.
            if (currentThirdParty != null) {
                currentThirdParty.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onAuthSuccess(final AbsSocialSdkInterface thirdParty, final String accessToken) {
        // Contacts matching yields friends directly and is not linked on the server; other
        // services send the access token to be linked, and the loading display stays up until the
        // link callbacks finish.
        if (thirdParty instanceof ContactsMatch) {
            hideLoading();
            List<Friend> phoneSms = ((ContactsMatch) thirdParty).friendList;
            // With no matches the button stays unlinked and an alert is shown, so the user can try
            // again.
            if (CollectionUtils.isEmpty(phoneSms)) {
                DeviceSyncController.showAlert(getContext(), "", getString(R.string.can_not_find_any_friends_by_matching_contacts), getString(android.R.string.ok));
            } else {
                thirdParty.setLinkState(true);
                bindThirdPartyAccounts();
                applyFriendResults(phoneSms);
            }
        } else {
            thirdPartyManager.linkWithThirdParty(thirdParty, accessToken, linkCallback);
        }

        // Logged for every service that authorized successfully, not only contacts.
        AnalyticsTracker.getInstance().logEventWithCategory("contacts_uploaded", "social", thirdParty.getServiceName());
    }

    @Override
    public void onAuthFailed(AbsSocialSdkInterface thirdParty) {
        hideLoading();

        // Contacts failures show a generic error, others a message naming the service; a service
        // whose name resource is 0 shows nothing and is only logged.
        if (thirdParty instanceof ContactsMatch) {
            DeviceSyncController.showError(getContext());
        } else if (thirdParty.getThirdPartNameResId() != 0) {
            DeviceSyncController.showMessage(this, getString(R.string.third_party_auth_failed, getString(thirdParty.getThirdPartNameResId())));
        }

        RemoteLogger.debug(TAG, "Third party auth failed, name = " + thirdParty.getServiceName()
                + ", class info = " + thirdParty.toString());
    }

    @Override
    public void onAuthCancel(AbsSocialSdkInterface thirdParty) {
        hideLoading();

        RemoteLogger.debug(TAG, "Third party auth canceled, name = " + thirdParty.getServiceName()
                + ", class info = " + thirdParty.toString());
    }

    @Override
    public void onAuthAppNotInstalled(AbsSocialSdkInterface thirdParty) {
        hideLoading();
        ToastUtils.showToast(getContext(), getString(R.string.app_not_installed,
                getString(thirdParty.getThirdPartNameResId())));
        RemoteLogger.debug(TAG, "Third party app not installed, name = " + thirdParty.getServiceName());
    }

    private void applyFriendResults(List<Friend> friends) {
        // Contacts matches are merged right away without the response counter, since they come
        // from the device and not from a pending request.
        for (Friend friend : friends) {
            friendsByUid.put(friend.getUid(), friend);
        }
        displayedFriends.clear();
        allFriends.clear();

        List<Friend> friendsList = new ArrayList<>();
        List<Friend> requestsList = new ArrayList<>();
        for (String uid : friendsByUid.keySet()) {
            Friend friend = friendsByUid.get(uid);
            // Unlike mergeFriendResults, entries with status 3 are left out here; any other status
            // besides 1 goes after the friends.
            if (friend.getStatus() == 1) {
                friendsList.add(friend);
            } else if (friend.getStatus() != 3) {
                requestsList.add(friend);
            }
        }

        displayedFriends.addAll(friendsList);
        displayedFriends.addAll(requestsList);
        allFriends.addAll(displayedFriends);
        friendsAdapter.notifyDataSetChanged();
    }

    public void fetchUserInfo() {
        // Called after a link or switch succeeds; the response reloads the buttons and contact
        // friends through userInfoCallback.
        SyncRequests.profileRequests.getUserInfo(userInfoCallback);
        RemoteLogger.debug(TAG, "startGettingUserInfo");
    }

    private void openUserProfile(final View view, Friend friend) {
        final Intent intent = UserProfileActivity.createIntent(this,
                friend.getUid(),
                friend.getName(),
                friend.getAvatar(),
                friend.getStatus());

        // The avatar and name of the tapped row are shared with the profile screen for the
        // transition; both must exist in the row layout.
        Pair<View, String> sharedElement1 = new Pair<View, String>(view.findViewById(R.id.friends_list_item_avatar),
                getString(R.string.transition_user_profile_avatar));

        Pair<View, String> sharedElement2 = new Pair<View, String>(view.findViewById(R.id.friends_list_item_fullname_tv),
                getString(R.string.transition_user_profile_name));

        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                SearchFriendsActivity.this, TransitionUtil.getSharedElementsWithNaviBar(this, sharedElement1, sharedElement2));
        // Started for result with 999 so onActivityResult can apply any friend-status change made
        // on the profile screen.
        ActivityCompat.startActivityForResult(this, intent,
                999, options.toBundle());
    }

    public void showLoading() {
        // Hides the keyboard before the loading display opens so it doesn't cover it.
        NetworkUtils.hideKeyboard(this, null);
        DeviceSyncController.showLoadingMessage(this, getResources().getString(R.string.loading_message));
    }

    public void hideLoading() {
        DeviceSyncController.dismissLoading(this);
    }
}
