/*
 * Base RecyclerView adapter for a titled list, split into header, list and footer sections by
 * HeaderRecyclerViewAdapter. List position 0 is a TitleCardView showing title, and each later
 * position shows one element of items, which the subclass binds through bindItem. View type codes
 * 0 and 1 pick both the view that is created and the fields ViewHolder fills. The header and
 * footer views are supplied to the constructor and wrapped as they are, with codes 100 and 101,
 * and their bind hooks do nothing.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.HeaderRecyclerViewAdapter;
import com.obladex.prometheus.common.widget.SimpleCircleProgressView;
import com.obladex.prometheus.common.widget.TitleCardView;

import java.util.List;

public abstract class ViewHolderAdapter<Data> extends HeaderRecyclerViewAdapter<ViewHolderAdapter.ViewHolder> {
    public View footerView;
    public View headerView;
    public List<Data> items;
    public String title;

    /**
     * Which fields get filled depends on the code passed in: code 0 casts the whole view to
     * TitleCardView, code 1 looks up five child views, and any other code, such as 100 or 101 for
     * the header and footer, leaves every field null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public TextView dayNameText;
        public TitleCardView titleCard;
        public SimpleCircleProgressView progressView;
        public TextView numberText;
        public TextView unitText;

        public ViewHolder(View view, int i) {
            super(view);
            if (i == 0) {
                this.titleCard = (TitleCardView) view;
            } else if (i == 1) {
                // The lookups rely on the inflated layout containing these ids; any id that is
                // missing leaves its field null.
                this.progressView = (SimpleCircleProgressView) view.findViewById(R.id.remaining_card_item_progress);
                this.dayNameText = (TextView) view.findViewById(R.id.remaining_card_item_day_name);
                this.dateText = (TextView) view.findViewById(R.id.remaining_card_item_date);
                this.numberText = (TextView) view.findViewById(R.id.remaining_card_item_number);
                this.unitText = (TextView) view.findViewById(R.id.remaining_card_item_unit);
            }
        }
    }

    public ViewHolderAdapter(Context context, List<Data> list, String str, View view, View view2) {
        super(context);
        this.items = list;
        this.title = str;
        this.headerView = view;
        this.footerView = view2;
    }

    public abstract void bindItem(ViewHolder viewHolder, Data data);

    // Position 0 is the title card, so items are shifted by one.
    public Data getItem(int i) {
        // For example, position 3 returns items.get(2), and position 0 returns null.
        if (i == 0) {
            return null;
        }
        return this.items.get(i - 1);
    }

    @Override
    public int getListItemCount() {
        List<Data> list = this.items;
        // The extra 1 is the title card; with a null or empty list the count is 1, so the title
        // still shows.
        return (list != null ? list.size() : 0) + 1;
    }

    @Override
    public int getListItemViewType(int i) {
        // Only two list view types exist, so every position after the first is an item row.
        return i == 0 ? 0 : 1;
    }

    @Override
    public void onBindFooterViewHolder(ViewHolder viewHolder) {
    }

    @Override
    public void onBindHeaderViewHolder(ViewHolder viewHolder) {
    }

    @Override
    public void onBindListItemViewHolder(ViewHolder viewHolder, int i) {
        // Type 0 only sets the title text; type 1 hands the shifted item to the subclass.
        int listItemViewType = getListItemViewType(i);
        if (listItemViewType != 0) {
            if (listItemViewType == 1) {
                bindItem(viewHolder, getItem(i));
            }
        } else {
            viewHolder.titleCard.setTitle(this.title);
        }
    }

    @Override
    public ViewHolder onCreateFooterViewHolder(ViewGroup viewGroup) {
        // Code 101 makes ViewHolder leave every field null, so footer binding has nothing to
        // touch.
        return new ViewHolder(this.footerView, 101);
    }

    @Override
    public ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return new ViewHolder(this.headerView, 100);
    }

    @Override
    public ViewHolder onCreateListItemViewHolder(ViewGroup viewGroup, int i) {
        View view;
        if (i != 0) {
            // Codes other than 0 and 1 give a null view.
            view = i != 1 ? null : inflateListItem(viewGroup);
        } else {
            TitleCardView titleCardView = new TitleCardView(this.mContext);
            view = titleCardView;
            // The title card's button margin is 24 dp, converted to pixels for the current
            // density.
            titleCardView.setButtonMarginStart((int) DensityUtil.dpToPx(24.0f));
        }
        return new ViewHolder(view, i);
    }

    /**
     * Subclasses can override this to use another row layout, which needs the five ids ViewHolder
     * looks up for code 1.
     */
    public View inflateListItem(ViewGroup viewGroup) {
        return LayoutInflater.from(this.mContext).inflate(R.layout.misfitx_summary_list_item, viewGroup, false);
    }

    @Override
    public void onHeaderViewRecycled(ViewHolder viewHolder) {
        super.onHeaderViewRecycled(viewHolder);
    }
}
