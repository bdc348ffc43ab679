/*
 * List row for an incoming friend request that shows a name, a handle and an avatar, and offers
 * confirm and not-now buttons. init inflates the row into itself and wires both buttons to
 * onClick, which dispatches by view id to onConfirm or onIgnore. Both actions check the network
 * first, show a loading dialog, and call FriendManager with the friend's uid and one shared
 * callback that closes the dialog when the request ends. setValue must run before any click, since
 * both actions read mFriend.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.common.imageloader.ImageLoader;
import com.obladex.prometheus.model.Friend;
import com.obladex.prometheus.service.FriendManager;

import unnamed.DialogHelper;
import unnamed.NetworkUtils;

public class FriendRequestView extends RelativeLayout implements View.OnClickListener {
    public ImageView mAvatarNetIv;
    public Friend mFriend;
    /**
     * Shared by accept and ignore: either outcome dismisses the loading dialog, and only a failure
     * also shows the operation-failed dialog.
     */
    public FriendManager.FriendOperationCallback mFriendOperationCallback = new FriendManager.FriendOperationCallback() {
        @Override
        public void onFailed(ShineRequestError error) {
        	DialogHelper.dismissLoading();
        	DialogHelper.showOperationFailed();
        }

        @Override
        public void onSucceed() {
        	DialogHelper.dismissLoading();
        }
    };
    public TextView mHandleTv;
    public TextView mNameTv;

    public FriendRequestView(Context context) {
        super(context);
        // Only the row built from code gets these parameters, filling the parent's width and
        // wrapping its content's height.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        init(context);
    }

    public FriendRequestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void initView(View rootView) {
        mNameTv = (TextView) rootView.findViewById(R.id.tv_name);
        mHandleTv = (TextView) rootView.findViewById(R.id.tv_handle);
        mAvatarNetIv = (ImageView) rootView.findViewById(R.id.iv_avatar);
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(this);
        rootView.findViewById(R.id.btn_not_now).setOnClickListener(this);
    }

    private void onConfirm() {
    	// Without a network the request is never sent and only the no-network dialog appears, so
    	// no loading dialog is left open.
    	if (NetworkUtils.isNetworkAvailable()) {
    		DialogHelper.showLoading(R.string.loading_message);
    		FriendManager.getInstance().acceptFriendRequest(mFriend.getUid(), mFriendOperationCallback);    		
    	} else {
    		DialogHelper.showNoNetworkDialog();
    	}
    }

    private void onIgnore() {
    	if (NetworkUtils.isNetworkAvailable()) {
    		DialogHelper.showLoading(R.string.loading_message);    		
    		FriendManager.getInstance().ignoreFriendRequest(mFriend.getUid(), mFriendOperationCallback);   		
    	} else {
    		DialogHelper.showNoNetworkDialog();
    	}        
    }

    public void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View mRootView = inflater.inflate(R.layout.item_friend_reqeust, this, true);
        initView(mRootView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            onConfirm();
        } else if (v.getId() == R.id.btn_not_now) {
            onIgnore();
        }
    }

    public void setValue(Friend friend) {
    	mFriend = friend;
    	mNameTv.setText(mFriend.getName());
    	mHandleTv.setText(mFriend.getHandle());
    	// The avatar is requested at the normal avatar size in pixels, with the default avatar
    	// drawable as placeholder.
    	ImageLoader.getInstance().displayAvatar(mFriend.getAvatar(), mAvatarNetIv, R.drawable.ic_avatar_default, getResources().getDimensionPixelSize(R.dimen.avatar_size_normal));
    }
}
