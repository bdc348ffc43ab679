/*
 * Binds a list of WorldFeedItem to rows showing an avatar, a message and an elapsed-time label
 * measured from a reference timestamp that the adapter holds. refresh replaces the list and the
 * timestamp together, while addWorldFeeds appends more items to the end. getTimestampOfLastItem
 * reports the timestamp of the last row, or 0 when there are none. Rows are recycled through a
 * ViewHolder kept in each view's tag.
 */
package com.obladex.prometheus.ui.social.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.imageloader.ImageLoader;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.model.WorldFeedItem;

import java.util.ArrayList;
import java.util.List;

public class FeedListAdapter extends BaseAdapter {

    private List<WorldFeedItem> worldFeedItems;
    /**
     * Reference time that each item's timestamp is subtracted from; it changes only through
     * refresh, so labels do not advance between refreshes.
     */
    private long currentTimestamp;
    private Context context;

    public FeedListAdapter(Context context, List<WorldFeedItem> worldFeedItems, long currentTimestamp) {
        this.context = context;
        this.worldFeedItems = worldFeedItems;
        this.currentTimestamp = currentTimestamp;
    }

    /**
     * Keeps the caller's list reference, so the caller's later changes to it appear after the next
     * notify.
     */
    public void refresh(List<WorldFeedItem> worldFeedItems, long currentTimestamp) {
        this.worldFeedItems = worldFeedItems;
        this.currentTimestamp = currentTimestamp;
        notifyDataSetChanged();
    }

    public void addWorldFeeds(List<WorldFeedItem> newItems) {
        // A null list becomes an empty one even when nothing is then added, so later appends have
        // a list to go into.
        if (worldFeedItems == null) {
            worldFeedItems = new ArrayList<>();
        }
        // A null or empty batch adds nothing and skips the redraw.
        if (newItems == null || newItems.isEmpty()) {
            return;
        }
        // Appends into the list reference held; when that list came from a caller, the caller's
        // list grows too.
        worldFeedItems.addAll(newItems);
        notifyDataSetChanged();
    }

    public int getCount() {
        // A null list counts as zero rows.
        return (worldFeedItems != null ? worldFeedItems.size() : 0);
    }

    public WorldFeedItem getItem(int position) {
        return worldFeedItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view = convertView;
        // Inflates only when no recycled view is offered; the cached holder spares recycled rows
        // the findViewById lookups.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewHolder = new ViewHolder();
            // Passing the parent with attachToRoot false applies its layout parameters while
            // leaving the attaching to the ListView.
            view = inflater.inflate(R.layout.social_feed_item, parent, false);

            viewHolder.avatarImg = (ImageView) view.findViewById(R.id.feed_item_avatar_img);
            viewHolder.messageTv = (TextView) view.findViewById(R.id.feed_item_message_tv);
            viewHolder.timeTv = (TextView) view.findViewById(R.id.feed_item_time_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        WorldFeedItem worldFeedItem = worldFeedItems.get(position);
        if (worldFeedItem != null) {
            viewHolder.messageTv.setText(worldFeedItem.getMessage(context));
            // The label shows the difference between the two timestamps: a reference of 10000 and
            // an item at 4000 pass 6000 to the converter.
            viewHolder.timeTv.setText(PrometheusUtils.convertElapsedTimeToNonLocalizedString(currentTimestamp - worldFeedItem.getTimestamp()));
            ImageLoader.getInstance().displayAvatar(worldFeedItem.getAvatar(),
                    viewHolder.avatarImg,
                    R.drawable.ic_avatar_default,
                    view.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal));
        }
        return view;
    }

    public long getTimestampOfLastItem() {
        // getCount is the size, so the last row sits at size minus one: with five items index 4 is
        // read, and an empty list returns 0.
        int lastItemIndex = getCount();
        if (lastItemIndex > 0) {
            WorldFeedItem worldFeedItem = worldFeedItems.get(lastItemIndex - 1);
            return worldFeedItem.getTimestamp();
        }
        return 0;
    }


    public class ViewHolder {
        ImageView avatarImg;
        TextView messageTv;
        TextView timeTv;
    }

}
