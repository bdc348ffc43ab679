/*
 * Shows friend search results, with an add button or a pending marker on each row depending on the
 * Friend's status, and runs the send-and-undo flow for friend requests. Tapping add sends a
 * request through FriendManager; on success that entry is replaced by a copy with status 1, and a
 * Snackbar offers an undo that cancels the request and sets status 0. The list given to the
 * constructor is the one updateFriendStatus changes and getFriends returns, so the caller and the
 * adapter share it. The context must be a SearchFriendsActivity, since the constructor casts it.
 */
package com.obladex.prometheus.ui.social.adapters;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.app.DialogDisplayer;
import com.obladex.prometheus.common.imageloader.ImageLoader;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.model.Friend;
import com.obladex.prometheus.service.FriendManager;
import com.obladex.prometheus.ui.social.SearchFriendsActivity;

import java.util.List;

public class SearchFriendListAdapter extends BaseAdapter {

    /**
     * The reference is final, but updateFriendStatus replaces its elements in place.
     */
    private final List<Friend> mSearchedFriends;
    private SearchFriendsActivity mContext;
    private String cancelFriendUid;

    public SearchFriendListAdapter(Context context, List<Friend> searchedFriends) {
        // Any other Context type throws ClassCastException here.
        this.mContext = (SearchFriendsActivity) context;
        this.mSearchedFriends = searchedFriends;
    }

    public List<Friend> getFriends() {
        return mSearchedFriends;
    }

    public int getCount() {
        return mSearchedFriends.size();
    }

    public Object getItem(int position) {
        return mSearchedFriends.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View v = convertView;
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.item_social_search_friends_list, null);

            viewHolder = new ViewHolder();
            viewHolder.avatarImg = (ImageView) v.findViewById(R.id.friends_list_item_avatar);
            viewHolder.fullNameTv = (TextView) v.findViewById(R.id.friends_list_item_fullname_tv);
            viewHolder.handleTv = (TextView) v.findViewById(R.id.friends_list_item_handle_tv);
            viewHolder.addBtn = (ImageView) v.findViewById(R.id.friend_list_item_add_btn);
            viewHolder.pendingBtn = (ImageView) v.findViewById(R.id.friend_list_item_pending_btn);
            // The listener is attached once, when the row is created; it reads the holder's friend
            // at click time, so a recycled row acts on the friend most recently bound to it.
            viewHolder.setButtonClickCallback();
            v.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        Friend friend = mSearchedFriends.get(position);
        if (friend != null) {
            ImageLoader.getInstance().displayAvatar(friend.getAvatar(),
                    viewHolder.avatarImg,
                    R.drawable.ic_avatar_default,
                    v.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal));
            viewHolder.fullNameTv.setText(friend.getName());
            viewHolder.handleTv.setText(friend.getHandle());

            // Names that Friend.isAverageUser accepts show neither button, whatever the status.
            if (!Friend.isAverageUser(friend.getName())) {
                // Status 0 or 4 shows add, 1 shows pending, and any other value hides both; status
                // 2, for example, hides both.
                if (friend.getStatus() == 0 || friend.getStatus() == 4) {
                    viewHolder.addBtn.setVisibility(View.VISIBLE);
                    viewHolder.pendingBtn.setVisibility(View.GONE);
                } else if (friend.getStatus() == 1) {
                    viewHolder.addBtn.setVisibility(View.GONE);
                    viewHolder.pendingBtn.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.addBtn.setVisibility(View.GONE);
                    viewHolder.pendingBtn.setVisibility(View.GONE);
                }
            } else {
                viewHolder.addBtn.setVisibility(View.GONE);
                viewHolder.pendingBtn.setVisibility(View.GONE);
            }

            // Stored on the holder so the click listener sends the request for this row's friend.
            viewHolder.friend = friend;
        }
        return v;
    }

    public class ViewHolder {
        ImageView avatarImg;
        TextView fullNameTv;
        TextView handleTv;
        ImageView addBtn;
        ImageView pendingBtn;
        Friend friend;

        public void setButtonClickCallback() {
            addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Network state is read before addFriend, which shows its own alert when
                    // offline; the Snackbar appears only when online at tap time, and right away
                    // without waiting for the request's result.
                    boolean online = PrometheusUtils.isNetworkAvailable();
                    addFriend(friend);
                    if (online) {
                        showCanceledFriendToast(friend);
                    }
                }
            });
        }
    }

    protected void showCanceledFriendToast(Friend friend) {
        // The undo action passes the same friend the Snackbar was shown for to cancelFriend.
        Snackbar.make(mContext.findViewById(android.R.id.content), R.string.friend_request_sent, Snackbar.LENGTH_LONG)
                .setAction(R.string.friend_request_undo, v -> cancelFriend(friend))
                .setActionTextColor(ContextCompat.getColor(mContext, R.color.friend_request_undo))
                .show();
    }

    protected void cancelFriend(Friend friend) {
        // When offline, a network error is shown and nothing is sent.
        if (PrometheusUtils.isNetworkAvailable()) {
            FriendManager.getInstance().cancelFriendRequest(friend.getUid(), new FriendManager.FriendOperationCallback() {
                @Override
                public void onSucceed() {
                    // After a successful cancel the entry returns to status 0, which makes the add
                    // button visible again.
                    updateFriendStatus(friend.getUid(), 0);
                }

                @Override
                public void onFailed(ShineRequestError error) {
                    DialogDisplayer.alertUnexpectedError();
                }
            });
        } else {
            DialogDisplayer.alertNetworkError();
        }
    }

    private void addFriend(Friend friend) {
        if (!PrometheusUtils.isNetworkAvailable()) {
            DialogDisplayer.alertNetworkError();
            return;
        }
        FriendManager.getInstance().sendFriendRequest(friend.getUid(), new FriendManager.FriendOperationCallback() {
            @Override
            public void onSucceed() {
                // After a successful send the entry moves to status 1, which makes the pending
                // marker visible.
                updateFriendStatus(friend.getUid(), 1);
            }

            @Override
            public void onFailed(ShineRequestError error) {
                DialogDisplayer.alertUnexpectedError();
            }
        });
    }

    public void updateFriendStatus(String uid, int status) {
        // Scans by uid and replaces only the first match with a new Friend that carries the new
        // status; when no uid matches, the list is unchanged but the redraw still runs.
        for (int i = 0; i < mSearchedFriends.size(); i++) {
            Friend origin = mSearchedFriends.get(i);
            if (origin.getUid().equals(uid)) {
                Friend friend = new Friend(origin.getUid(), origin.getName(), origin.getHandle(), origin.getAvatar(), status);
                mSearchedFriends.set(i, friend);
                break;
            }
        }
        notifyDataSetChanged();
    }

}
