/*
 * Feeds a RecyclerView from a list of strings. Each holder wraps a new SCTestDataListItemView, and
 * binding sets that view's title from the item at the position. The list is kept as the same
 * reference passed in, and every created view gets the same click listener, whose handler is
 * empty.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obladex.prometheus.ui.debug.SCTestDataListItemView;

import java.util.List;

public class ItemListAdapter extends RecyclerView.Adapter {
    public List<String> items;
    public Activity activity;

    public SCTestDataListItemView.ListItemClickListener itemClickListener = new SCTestDataListItemView.ListItemClickListener() {
        @Override
        public void onItemClick(String title) {
        }
    };

    public ItemListAdapter(List<String> items, Activity activity) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds every holder around an
        // SCTestDataListItemView.
        SCTestDataListItemView itemView = (SCTestDataListItemView) holder.itemView;
        itemView.setTitle(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder itemViewHolder;
        SCTestDataListItemView itemView = new SCTestDataListItemView(activity);
        // The listener is attached once when the view is created, not on each bind, because views
        // are reused across positions.
        itemView.setListItemClickListener(itemClickListener);
        itemViewHolder = new ItemViewHolder(itemView);
        return itemViewHolder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);

        }
    }
}
