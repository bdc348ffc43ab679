/*
 * Keeps an in-memory list of friends and pending friend requests, mirrors it to a local database
 * through QueryManager, and keeps both in step with server calls made through APIClient.SocialApi.
 * loadFriendsOnce starts LoadFriends, which reads the local store, replaces the list, notifies
 * observers and then calls fetchFriends to pull the status 3 and status 2 lists from the server.
 * Each server result replaces the in-memory entries of that status, and SyncToLocalTask writes it
 * back to the store. Accept, ignore and remove calls change the list only after a successful
 * response, then notify registered FriendDataObserver instances and update the store on a
 * background task.
 */
package com.obladex.prometheus.service;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.api.request.social.SocialFriendToMeRequest;
import com.obladex.prometheus.api.request.social.SocialFriendsRequest;
import com.obladex.prometheus.api.request.social.SocialFriendshipRequest;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.QueryManager;
import com.obladex.prometheus.model.Friend;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Connect the client and server friend operation, manage the lifecycle of the friends add/remove/get etc.
 */
public class FriendManager {
    /**
     * Log tag taken from the class's simple name, used by every MLog call here.
     */
    private final String TAG = FriendManager.class.getSimpleName();
    private QueryManager mQueryManager;
    /**
     * Holds entries of all statuses together; getFriends and getFriendRequests return filtered
     * copies, so callers never receive this list itself.
     */
    private LinkedList<Friend> mFriends;
    private List<FriendDataObserver> mObservers;
    /**
     * Set by loadFriendsOnce right after the load task starts and cleared only by cleanUp, so
     * later calls skip loading until cleanUp runs.
     */
    private boolean mIsFriendLoaded;

    /**
     * Holder class idiom: the instance is created when getInstance first touches SingletonHolder,
     * and JVM class initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static FriendManager instance = new FriendManager();
    }

    /**
     * Callbacks fired synchronously by notifyFriendListDataObservers and
     * notifyFriendRequestHandled, on whatever thread calls those methods.
     */
    public interface FriendDataObserver {
        public void onFriendListChanged();

        void onFriendRequestHandled(String friendUid);
    }

    private FriendManager() {
        mQueryManager = QueryManager.getInstance();
        mFriends = new LinkedList<Friend>();
        mObservers = new ArrayList<FriendDataObserver>();
    }

    public static FriendManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Loads the friends from the local database once, then fetches them from the server.
     */
    public void loadFriendsOnce() {
        if (!mIsFriendLoaded) {
            MLog.d(TAG, "loadFriendsOnce");
            // The local load runs on the thread pool, and its onPostExecute fills mFriends and
            // then triggers the server fetch, so one call here covers both sources.
            new LoadFriends().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            mIsFriendLoaded = true;
        }
    }

    // get established friends list ,except the friends which is waiting for approval
    public List<Friend> getFriends() {
        // Returns a new list on each call, so callers may keep or change it without touching
        // mFriends; the capacity is the whole list size as an upper bound.
        List<Friend> friends = new ArrayList<>(mFriends.size());

        for (Friend friend : mFriends) {
            // Only status 3 entries pass; for example, statuses [3, 2, 3] give a list of two.
            if (friend.getStatus() == 3) {
                friends.add(friend);
            }
        }
        return friends;
    }

    // get friend list which is waiting for approval
    public List<Friend> getFriendRequests() {
        List<Friend> friends = new ArrayList<>();

        for (Friend friend : mFriends) {
            if (friend.getStatus() == 2) {
                friends.add(friend);
            }
        }
        return friends;
    }

    /**
     * The two requests are independent and may answer in either order; each replaces only entries
     * of its own status, so the final list does not depend on the order.
     */
    public void fetchFriends() {
        APIClient.SocialApi.searchFriends(new RequestListener<SocialFriendsRequest>() {
            @Override
            public void onResponse(SocialFriendsRequest response) {
                MLog.d(TAG, "pull mFriends to me succeed");
                // The in-memory update comes first, so observers see the server list before the
                // database write finishes.
                batchUpdateFriends(response.friends, 3);
                // Persists the same list in the background, replacing all stored rows of status 3.
                new SyncToLocalTask(response.friends, 3).executeOnExecutor(AsyncTask
                        .THREAD_POOL_EXECUTOR);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                MLog.d(TAG, "pull friend to me request fail");
            }
        });

        APIClient.SocialApi.searchFriendsRequestToMe(new RequestListener<SocialFriendToMeRequest>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MLog.d(TAG, "search friend to me request fail");
            }

            @Override
            public void onResponse(SocialFriendToMeRequest response) {
                MLog.d(TAG, "search friend to me  success");
                // Same pattern for status 2, leaving status 3 entries untouched.
                batchUpdateFriends(response.friends, 2);
                new SyncToLocalTask(response.friends, 2).executeOnExecutor(AsyncTask
                        .THREAD_POOL_EXECUTOR);
            }
        });
    }

    /**
     * Update the friend list with a fixed status when loading mFriends from server. This method will remove the older
     * mFriends with that fixed status and add those newly loaded mFriends to mFriends list. Then update the UI.
     */
    private void batchUpdateFriends(List<Friend> friends, int status) {
        // The index advances only when nothing was removed, because a removal shifts the next
        // element into slot i. Trace with statuses [3, 3, 2] and status 3: removing at 0 gives [3,
        // 2], removing at 0 again gives [2], then i moves to 1 and the loop ends.
        for (int i = 0; i < mFriends.size();) {
            if (mFriends.get(i).getStatus() == status) {
                mFriends.remove(i);
                continue;
            }
            i++;
        }
        // New entries are appended after the kept ones, and observers are notified even when
        // nothing changed.
        mFriends.addAll(friends);
        notifyFriendListDataObservers();
    }

    /**
     * On success the callback runs first, then the in-memory change to status 3 with a list
     * notification, then the request-handled notification, then the background database update.
     */
    public void acceptFriendRequest(String friendUid, @NonNull final FriendOperationCallback friendOperationCallback) {
        APIClient.SocialApi.acceptFriend(friendUid, new RequestListener<SocialFriendshipRequest>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MLog.d(TAG, "accept friend request failed");
                if (friendOperationCallback != null) {
                    friendOperationCallback.onFailed((ShineRequestError) error);
                }
            }

            @Override
            public void onResponse(SocialFriendshipRequest response) {
                MLog.d(TAG, "accept friend request succeed");
                UserEventManager.sharedInstance().logEvent("friend_accepted");
                if (friendOperationCallback != null) {
                    friendOperationCallback.onSucceed();
                }
                // The uid used for every follow-up step comes from the response's customData, not
                // from the friendUid argument.
                String uid = response.customData;
                updateFriendStatus(uid, 3);
                notifyFriendRequestHandled(uid);
                new RefreshFriendStatusInLocal().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uid);
            }
        });
    }

    /**
     * Capturing the size once holds because the loop only replaces an element and then breaks.
     */
    private void updateFriendStatus(String uid, int newStatus) {
        for (int i = 0, size = mFriends.size(); i < size;) {
            if (!mFriends.get(i).getUid().equals(uid)) {
                i++;
                continue;
            }

            Friend originFriend = mFriends.get(i);
            // A new Friend, copied from the old one with the new status, is stored in the same
            // slot, so the original object is not mutated and the entry keeps its position.
            Friend destFriend = new Friend(originFriend, newStatus);
            mFriends.set(i, destFriend);
            // Observers are notified only when a matching uid is found; with no match there is no
            // notification.
            notifyFriendListDataObservers();
            break;
        }
    }

    /**
     * Background counterpart of updateFriendStatus(uid, 3); it expects the uid as the first
     * execute argument.
     */
    private class RefreshFriendStatusInLocal extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            String uid = params[0];
            mQueryManager.changeFriendsStatusByUid(uid, 3);
            return null;
        }
    }

    /**
     * Same flow as acceptFriendRequest, except the entry is removed from the list and deleted from
     * the store instead of being moved to status 3.
     */
    public void ignoreFriendRequest(String friendUid, final FriendOperationCallback friendOperationCallback) {
        APIClient.SocialApi.ignoreFriend(friendUid, new RequestListener<SocialFriendshipRequest>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MLog.d(TAG, "ignore friend request failed");
                if (friendOperationCallback != null) {
                    friendOperationCallback.onFailed((ShineRequestError) error);
                }
            }

            @Override
            public void onResponse(SocialFriendshipRequest response) {
                MLog.d(TAG, "ignore friend request succeed");
                UserEventManager.sharedInstance().logEvent("friend_ignored");
                if (friendOperationCallback != null) {
                    friendOperationCallback.onSucceed();
                }
                String uid = response.customData;
                removeFriend(uid);
                notifyFriendRequestHandled(uid);
                new DeleteFriendRequestInLocal().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uid);
            }
        });
    }

    private void removeFriend(String uid) {
        // Breaking right after the remove ends the for-each before its iterator advances again,
        // which avoids a ConcurrentModificationException; only the first matching entry is
        // removed.
        for (Friend friend : mFriends) {
            if (friend.getUid().equals(uid)) {
                mFriends.remove(friend);
                notifyFriendListDataObservers();
                break;
            }
        }
    }

    /**
     * Result callback for the friend operations; onFailed receives the Volley error cast to
     * ShineRequestError.
     */
    public interface FriendOperationCallback {
        void onFailed(ShineRequestError error);

        void onSucceed();
    }

    /**
     * Background deletion for an ignored request; it takes the uid as its first execute argument.
     */
    private class DeleteFriendRequestInLocal extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            String friendUid = params[0];
            mQueryManager.deleteFriendsByUid(friendUid);
            return null;
        }
    }

    /**
     * Unlike ignoreFriendRequest, a successful removal does not call notifyFriendRequestHandled;
     * observers get only onFriendListChanged through removeFriend(uid).
     */
    public void removeFriend(String friendUid, final FriendOperationCallback callback) {
        APIClient.SocialApi.removeFriend(friendUid, new RequestListener<SocialFriendshipRequest>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MLog.d(TAG, "delete friend failed");
                if (callback != null) {
                    callback.onFailed((ShineRequestError) error);
                }
            }

            @Override
            public void onResponse(SocialFriendshipRequest response) {
                MLog.d(TAG, "delete friend succeed");
                UserEventManager.sharedInstance().logEvent("friend_removed");
                if (callback != null) {
                    callback.onSucceed();
                }
                String uid = response.customData;
                removeFriend(uid);
                new RemoveFriendInLocal().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uid);
            }
        });
    }

    /**
     * Background deletion for a removed friend, using the same store call as
     * DeleteFriendRequestInLocal.
     */
    private class RemoveFriendInLocal extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            String uid = params[0];
            mQueryManager.deleteFriendsByUid(uid);
            return null;
        }
    }

    private class SyncToLocalTask extends AsyncTask<Void, Void, String> {
        /**
         * This field shadows the outer mFriends, so inside the task it refers to the server list
         * passed to the constructor, not to the manager's list.
         */
        private List<Friend> mFriends;
        private int mStatus;

        private SyncToLocalTask(List<Friend> friends, int status) {
            mFriends = friends;
            mStatus = status;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Delete-then-save makes the stored rows of mStatus match the server list, mirroring
            // batchUpdateFriends in memory.
            mQueryManager.deleteFriends(mStatus);
            mQueryManager.batchSaveFriends(mFriends);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Only logs; doInBackground always returns null.
            MLog.d(TAG, "friend of " + mStatus + "saved in local successfully");
        }
    }

    /**
     * Only the server is told; neither mFriends nor the local store changes here.
     */
    public void sendFriendRequest(String uid, final FriendOperationCallback callback) {
        APIClient.SocialApi.createFriendRequest(uid, new RequestListener<SocialFriendshipRequest>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MLog.d(TAG, "send friend request failed");
                if (callback != null) {
                    callback.onFailed((ShineRequestError) error);
                }
            }

            @Override
            public void onResponse(SocialFriendshipRequest response) {
                MLog.d(TAG, "send friend request succeed");
                if (callback != null) {
                    callback.onSucceed();
                }
                UserEventManager.sharedInstance().logEvent("friend_requested");
            }
        });
    }

    /**
     * Like sendFriendRequest, it reports only to the callback and leaves the list and store
     * untouched; no event is logged.
     */
    public void cancelFriendRequest(String uid, final FriendOperationCallback callback) {
        APIClient.SocialApi.deleteFriendRequest(uid, new RequestListener<SocialFriendshipRequest>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MLog.d(TAG, "cancel friend request failed");
                if (callback != null) {
                    callback.onFailed((ShineRequestError) error);
                }
            }

            @Override
            public void onResponse(SocialFriendshipRequest response) {
                MLog.d(TAG, "cancel friend request succeed");
                if (callback != null) {
                    callback.onSucceed();
                }
            }
        });
    }

    /**
     * The contains check keeps each observer registered once, so it is notified once per change.
     */
    public void registerObserver(FriendDataObserver friendDataObserver) {
        if (!mObservers.contains(friendDataObserver)) {
            mObservers.add(friendDataObserver);
        }
    }

    public void unregisterObserver(FriendDataObserver friendDataObserver) {
        if (mObservers.contains(friendDataObserver)) {
            mObservers.remove(friendDataObserver);
        }
    }

    /**
     * Observers are called in registration order.
     */
    private void notifyFriendListDataObservers() {
        for (FriendDataObserver observer : mObservers) {
            observer.onFriendListChanged();
        }
    }

    private void notifyFriendRequestHandled(String friendUid) {
        for (FriendDataObserver observer : mObservers) {
            observer.onFriendRequestHandled(friendUid);
        }
    }

    /**
     * Resets everything, including observers, so the next loadFriendsOnce reloads from the store
     * and observers must register again.
     */
    public void cleanUp() {
        mIsFriendLoaded = false;
        mFriends.clear();
        mObservers.clear();
    }

    /**
     * First half of loadFriendsOnce: reads all stored friends on a background thread.
     */
    private class LoadFriends extends AsyncTask<Void, Void, Void> {

        private List<Friend> friends;

        @Override
        protected Void doInBackground(Void... params) {
            friends = mQueryManager.findAllFriends();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after the read; clearing before adding makes the stored list
            // replace, not extend, what was in memory.
            mFriends.clear();
            mFriends.addAll(friends);
            notifyFriendListDataObservers();

            // The server fetch starts only after the local data is published, so its results then
            // overwrite the stored entries status by status.
            fetchFriends();
        }
    }
}
