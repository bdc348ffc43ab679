/*
 * Adapter base that wraps a subclass's list with one fixed header row before it and one footer row
 * after it. The final RecyclerView callbacks translate adapter positions and view types, then
 * route each call to the header, footer or list-item hook. List hooks receive positions shifted
 * down by one.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class HeaderRecyclerViewAdapter<VH extends RecyclerView.ViewHolder>
  extends RecyclerView.Adapter<VH>
{
  public static final int TYPE_FOOTER = 101;
  public static final int TYPE_HEADER = 100;
  public Context mContext;
  
  public HeaderRecyclerViewAdapter(Context context)
  {
    mContext = context;
  }
  
  public abstract int getListItemCount();
  
  public abstract int getListItemViewType(int position);
  
  @Override
  public final int getItemCount()
  {
    // The header and footer are always counted, so an empty list still yields two rows. Three list
    // items give five rows, with position 4 as the footer.
    return getListItemCount() + 2;
  }
  
  @Override
  public final long getItemId(int position)
  {
    return position;
  }
  
  @Override
  public final int getItemViewType(int position)
  {
    if (position == 0) {
      return 100;
    }
    if (position == getItemCount() - 1) {
      return 101;
    }
    // List view types share their range with 100 and 101, so if a subclass returns either, its
    // items are created and recycled through the header or footer hooks.
    return getListItemViewType(position - 1);
  }
  
  public abstract void onBindFooterViewHolder(VH holder);
  
  public abstract void onBindHeaderViewHolder(VH holder);
  
  public abstract void onBindListItemViewHolder(VH holder, int position);
  
  @Override
  public final void onBindViewHolder(VH holder, int position)
  {
    if (position == 0)
    {
      onBindHeaderViewHolder(holder);
      return;
    }
    if (position == getItemCount() - 1)
    {
      onBindFooterViewHolder(holder);
      return;
    }
    // Adapter position 1 becomes list position 0, undoing the header offset.
    onBindListItemViewHolder(holder, position - 1);
  }
  
  public abstract VH onCreateFooterViewHolder(ViewGroup parent);
  
  public abstract VH onCreateHeaderViewHolder(ViewGroup parent);
  
  public abstract VH onCreateListItemViewHolder(ViewGroup parent, int viewType);
  
  @Override
  public final VH onCreateViewHolder(ViewGroup parent, int viewType)
  {
    if (viewType == 100) {
      return onCreateHeaderViewHolder(parent);
    }
    if (viewType == 101) {
      return onCreateFooterViewHolder(parent);
    }
    return onCreateListItemViewHolder(parent, viewType);
  }
  
  public void onFooterViewRecycled(VH holder) {}
  
  public void onHeaderViewRecycled(VH holder) {}
  
  public void onListItemViewRecycled(VH holder, int viewType) {}
  
  @Override
  public final void onViewRecycled(VH holder)
  {
    super.onViewRecycled(holder);
    if (holder.getItemViewType() == 100)
    {
      onHeaderViewRecycled(holder);
      return;
    }
    if (holder.getItemViewType() == 101)
    {
      onFooterViewRecycled(holder);
      return;
    }
    onListItemViewRecycled(holder, holder.getItemViewType());
  }
}
