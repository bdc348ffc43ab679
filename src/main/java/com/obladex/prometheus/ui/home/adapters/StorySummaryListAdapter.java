/*
 * Base RecyclerView adapter for story summary lists: row 0 of the list section is a title card,
 * and each later row shows one data item. Header and footer views are supplied from outside and
 * handled through HeaderRecyclerViewAdapter. Subclasses implement bindData to fill data rows and
 * may override buildListItemView to change the row layout. ViewHolder looks up its child views
 * once, by type, so binding code only touches the fields for that row's type.
 */
package com.obladex.prometheus.ui.home.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.db.chart.Tools;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.HeaderRecyclerViewAdapter;
import com.obladex.prometheus.common.widget.SimpleCircleProgressView;
import com.obladex.prometheus.common.widget.TitleCardView;

import java.util.List;

public abstract class StorySummaryListAdapter<Data> extends HeaderRecyclerViewAdapter<StorySummaryListAdapter.ViewHolder> {

    /**
     * These two values serve both as RecyclerView view types and as the type ViewHolder uses to
     * decide which fields to look up.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_DATA = 1;

    private List<Data> mDataList;

    private String mSummaryTitle;

    private View mHeaderView;
    private View mFooterView;

    public StorySummaryListAdapter(Context context, List<Data> data, String summaryTitle,
                                   View headerView, View footerView) {
        super(context);
        mDataList = data;
        mSummaryTitle = summaryTitle;

        mHeaderView = headerView;
        mFooterView = footerView;
    }

    @Override
    public int getListItemCount() {
       // Adds one row for the title, e.g. 7 data items give 8 rows; a null list still gives the
       // single title row.
       return mDataList != null ? mDataList.size() + 1 : 1;
    }

    public Data getItem(int position) {
        // Shifts by one for the title row: position 3 returns mDataList.get(2), and position 0
        // returns null.
        return position == 0 ? null : mDataList.get(position - 1);
    }

    @Override
    public int getListItemViewType(int position) {
        return position == 0 ? TYPE_TITLE : TYPE_DATA;
    }

    @Override
    public ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Type 100 matches neither case in ViewHolder, so none of the holder's child fields are
        // set for the header.
        return new ViewHolder(mHeaderView, 100);
    }

    @Override
    public void onBindHeaderViewHolder(ViewHolder viewHolder) {
        // implement by subclass
    }

    @Override
    public void onHeaderViewRecycled(ViewHolder viewHolder) {
        super.onHeaderViewRecycled(viewHolder);
    }

    @Override
    public ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        // Type 101 likewise matches no case in ViewHolder, so the footer holder has no child
        // fields set.
        return new ViewHolder(mFooterView, 101);
    }

    @Override
    public void onBindFooterViewHolder(ViewHolder viewHolder) {
        // implement by subclass
    }

    @Override
    public ViewHolder onCreateListItemViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case TYPE_TITLE:
                view = new TitleCardView(mContext);
                ((TitleCardView)view).setButtonMarginStart((int)Tools.fromDpToPx(24));
                break;
            case TYPE_DATA:
                view = buildListItemView(parent);
                break;
        }
        return new ViewHolder(view, viewType);

    }

    @Override
    public void onBindListItemViewHolder(ViewHolder viewHolder, int position) {
        // The type is recomputed from the position; it comes from the same getListItemViewType
        // that chose the holder, so the two agree.
        int viewType = getListItemViewType(position);
        switch (viewType) {
            case TYPE_TITLE:
                viewHolder.titleView.setTitle(mSummaryTitle);
                break;
            case TYPE_DATA:
                Data data = getItem(position);
                bindData(viewHolder, data);
                break;
        }
    }

    protected View buildListItemView(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.misfitx_summary_list_item, parent, false);
    }

    /**
     * Called only for data rows, with the item already shifted past the title row.
     */
    protected abstract void bindData(ViewHolder viewHolder, Data data);

    static class ViewHolder extends RecyclerView.ViewHolder {
        TitleCardView titleView;

        SimpleCircleProgressView progressView;
        TextView dayNameTv;
        TextView dateTv;
        TextView pointsTv;
        TextView unitTv;

        ViewHolder(View itemView, int type) {
            super(itemView);
            // Only the fields for the given type are filled; all the others stay null.
            switch (type) {
                case TYPE_TITLE:
                    titleView = (TitleCardView)itemView;
                    break;
                case TYPE_DATA:
                    // These IDs must exist in the data row layout, so a subclass that overrides
                    // buildListItemView needs views with the same IDs for bindData to find them.
                    progressView = (SimpleCircleProgressView)itemView.findViewById(R.id
                            .remaining_card_item_progress);
                    dayNameTv = (TextView)itemView.findViewById(R.id
                            .remaining_card_item_day_name);
                    dateTv = (TextView)itemView.findViewById(R.id
                            .remaining_card_item_date);
                    pointsTv = (TextView)itemView.findViewById(R.id.remaining_card_item_number);
                    unitTv = (TextView)itemView.findViewById(R.id.remaining_card_item_unit);

            }
        }

    }
}
