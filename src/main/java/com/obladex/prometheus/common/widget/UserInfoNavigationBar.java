/*
 * Horizontal bar of three actions, friends, goal setting and apps gallery, inflated from a layout
 * at a fixed height. The bar registers itself as the click handler of all three and forwards each
 * click, with the clicked view, to the single listener from setOnNavigationClickedListener. That
 * listener tells the actions apart by view id. setFriendsCount rewrites the friends label.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;

public class UserInfoNavigationBar extends LinearLayout implements View.OnClickListener{

    public TextView mFriendsTv;

    public View.OnClickListener mListener;


    public UserInfoNavigationBar(Context context) {
        super(context);
        init(context, null);
    }

    public UserInfoNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.widget_user_info_navigation_bar, this, true);
        mFriendsTv = (TextView)view.findViewById(R.id.action_friends);

        view.findViewById(R.id.action_friends).setOnClickListener(this);
        view.findViewById(R.id.action_setting_goal).setOnClickListener(this);
        view.findViewById(R.id.action_apps_gallery).setOnClickListener(this);

        // The height dimension is truncated to whole pixels.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.user_info_navigation_bar_height));

        this.setLayoutParams(params);
        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * With no listener set, clicks are ignored.
     */
    private void onClickedNav(View view) {
        if(mListener != null) {
            mListener.onClick(view);
        }
    }

    public void setFriendsCount(int count) {
        // For example, a count of 3 gives "3 " followed by the friends string. The format uses the
        // default locale for the digits.
        mFriendsTv.setText(String.format("%d %s", count, getResources().getString(com.obladex.prometheus.R.string.friends)));
    }

    public void setOnNavigationClickedListener(View.OnClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Only the three ids registered in init reach this method, and any other id would fall
        // through without action.
        switch (view.getId()) {
            case R.id.action_friends:
            case R.id.action_setting_goal:
            case R.id.action_apps_gallery:
                onClickedNav(view);
                break;
        }
    }
}
