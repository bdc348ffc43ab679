/*
 * Pairs a Friend with an integer friendship status from the FRIEND_STATUS constants, and wraps
 * whole friend lists with one shared status.
 */
package com.obladex.prometheus.model;

import java.util.LinkedList;
import java.util.List;

public class FriendWrapper {
    /**
     * Status codes run from 0 to 6; the constructors and setter take any int, so nothing limits a
     * status to these values.
     */
    public static final int FRIEND_STATUS_NOT_REQUESTED = 0;
    public static final int FRIEND_STATUS_REQUESTED_FROM_ME = 1;
    public static final int FRIEND_STATUS_REQUESTED_TO_ME = 2;
    public static final int FRIEND_STATUS_APPROVED = 3;
    public static final int FRIEND_STATUS_IGNORED = 4;
    public static final int FRIEND_STATUS_REJECTED = 5;
    public static final int FRIEND_STATUS_EDITABLE = 6;

    private Friend mFriend;
    private int mStatus;

    public FriendWrapper(Friend f, int s) {
        mFriend = f;
        mStatus = s;
    }

    /**
     * Without an explicit status the friend counts as approved.
     */
    public FriendWrapper(Friend f) {
        mFriend = f;
        mStatus = FRIEND_STATUS_APPROVED;
    }

    public Friend getFriend() {
        return mFriend;
    }

    public void setFriend(Friend friend) {
        mFriend = friend;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public static LinkedList<FriendWrapper> wrappList(List<Friend> friends) {
        return wrappList(friends, FRIEND_STATUS_APPROVED);
    }

    /**
     * Every friend gets the same status, and order is kept. A null list yields an empty list
     * rather than null. For example, three friends with status 2 give three wrappers, each with
     * status 2.
     */
    public static LinkedList<FriendWrapper> wrappList(List<Friend> friends, int status) {
        LinkedList<FriendWrapper> wrappers = new LinkedList<FriendWrapper>();
        if (friends != null) {
            for (Friend friend : friends) {
                FriendWrapper f = new FriendWrapper(friend, status);
                wrappers.add(f);
            }
        }
        return wrappers;
    }
}
