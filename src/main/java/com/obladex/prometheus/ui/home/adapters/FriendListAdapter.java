package com.obladex.prometheus.ui.home.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.imageloader.ImageLoader;
import com.obladex.prometheus.model.Friend;
import com.obladex.prometheus.model.FriendWrapper;

import java.util.List;

/**
 * Rows of friends (avatar, name and handle) for the profile's friend lists. With clickable false
 * the rows take no clicks.
 */
public class FriendListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<FriendWrapper> mFriends;
    private final boolean mClickable;

    public FriendListAdapter(Context context, List<FriendWrapper> friends, boolean clickable) {
        mContext = context;
        mFriends = friends;
        mClickable = clickable;
    }

    @Override
    public int getCount() {
        return mFriends.size();
    }

    @Override
    public Object getItem(int position) {
        return mFriends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mClickable;
    }

    @Override
    public boolean isEnabled(int position) {
        return mClickable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_friend_list, parent, false);
        }
        Friend friend = mFriends.get(position).getFriend();
        ImageView avatar = (ImageView) view.findViewById(R.id.friends_list_item_avatar);
        ImageLoader.getInstance().displayAvatar(friend.getAvatar(), avatar, R.drawable.ic_avatar_default,
                view.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal));
        ((TextView) view.findViewById(R.id.friends_list_item_fullname_tv)).setText(friend.getName());
        ((TextView) view.findViewById(R.id.friends_list_item_handle_tv)).setText(friend.getHandle());
        return view;
    }
}
