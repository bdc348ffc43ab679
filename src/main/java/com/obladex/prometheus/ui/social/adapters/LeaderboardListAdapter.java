/*
 * Binds leaderboard entries to rows showing rank, avatar, handle, points and a bar scaled against
 * the first entry's points. The fragment supplies the list at construction and replaces it through
 * setLeaderboardItems, which triggers a redraw. Rank comes from list position, so the order of the
 * list is the order shown.
 */
package com.obladex.prometheus.ui.social.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.imageloader.ImageLoader;
import com.obladex.prometheus.common.widget.LeaderBoardProgressBar;
import com.obladex.prometheus.model.LeaderboardItem;

import java.util.List;

public class LeaderboardListAdapter extends BaseAdapter {

    private static final String TAG = LeaderboardListAdapter.class.getSimpleName();
    private List<LeaderboardItem> leaderboardItems;

    public LeaderboardListAdapter(List<LeaderboardItem> currentLeaderInfo) {
        leaderboardItems = currentLeaderInfo;
    }

    /**
     * Stores the given reference, then redraws every visible row.
     */
    public void setLeaderboardItems(List<LeaderboardItem> leaderboardItems) {
        this.leaderboardItems = leaderboardItems;
        notifyDataSetChanged();
    }

    public int getCount() {
        return leaderboardItems.size();
    }

    public LeaderboardItem getItem(int position) {
        return leaderboardItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.social_leaderboard_item, null);
            // The row's fields are looked up inside the bar container rather than from the row
            // root.
            FrameLayout statisticLayout = (FrameLayout) view.findViewById(R.id.leaderinfo_bar_container);
            viewHolder = new ViewHolder();
            viewHolder.positionTv = (TextView) statisticLayout.findViewById(R.id.leaderboard_item_position_tv);
            viewHolder.avatarImg = (ImageView) statisticLayout.findViewById(R.id.leaderboard_item_avatar_img);
            viewHolder.handleTv = (TextView) statisticLayout.findViewById(R.id.leaderboard_item_handle_tv);
            viewHolder.pointTv = (TextView) statisticLayout.findViewById(R.id.leaderboard_item_point_tv);
            viewHolder.backBar = (LeaderBoardProgressBar) statisticLayout.findViewById(R.id.leaderinfo_bar);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        LeaderboardItem leaderboardItem = leaderboardItems.get(position);
        // Every bar's maximum comes from the first entry: with the top at 200 points, a row with
        // 50 gets range 0 to 200 and current value 50.
        LeaderboardItem firstItem = leaderboardItems.get(0);
        if (leaderboardItem != null && firstItem != null) {
            viewHolder.handleTv.setText(leaderboardItem.getHandle());
            // Concatenating with an empty string turns the points value into text for setText.
            viewHolder.pointTv.setText(leaderboardItem.getDisplayedPoints() + "");
            ImageLoader.getInstance().displayAvatar(leaderboardItem.getAvatar(),
                    viewHolder.avatarImg,
                    R.drawable.ic_avatar_default,
                    view.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal));
            // Positions are zero-based, so the first row shows rank 1.
            viewHolder.positionTv.setText(String.valueOf(position + 1));
            viewHolder.backBar.setRangeValues(0, firstItem.getDisplayedPoints());
            viewHolder.backBar.setAbsoluteCurrentValue(leaderboardItem.getDisplayedPoints());
        }
        return view;
    }

    public class ViewHolder {
        TextView positionTv;
        ImageView avatarImg;
        TextView handleTv;
        TextView pointTv;
        LeaderBoardProgressBar backBar;
    }

}
