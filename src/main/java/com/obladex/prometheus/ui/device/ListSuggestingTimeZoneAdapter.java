/*
 * Backs a suggestion list of time zones shown by city name. It keeps a full list and a shown list,
 * and an Android Filter narrows the shown list by case-insensitive city-name prefix. Both fields
 * start as the same list object, and filtering with a null or empty constraint puts that full list
 * back. A non-empty constraint replaces the shown list with a new one. getView reads the shown
 * list, and removeTimeZone keeps the two lists in step.
 */
package com.obladex.prometheus.ui.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.model.TimeZone;

import java.util.ArrayList;
import java.util.List;

public class ListSuggestingTimeZoneAdapter extends BaseAdapter implements Filterable {

    private List<TimeZone> mTimeZoneResults;
    private List<TimeZone> mAllTimeZones;
    private ValueFilter mValueFilter;
    private Context mContext;

    /**
     * Both fields hold the caller's list itself, so removals made here also change the caller's
     * list.
     */
    public ListSuggestingTimeZoneAdapter(List<TimeZone> secondTimezones, Context context) {
        mTimeZoneResults = secondTimezones;
        mContext = context;
        mAllTimeZones = secondTimezones;
    }

    public int getCount() {
        return mTimeZoneResults.size();
    }

    public Object getItem(int position) {
        return mTimeZoneResults.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_suggesting_time_zone_item, null);

            holder = new ViewHolder();
            holder.mTvCityName = (TextView) convertView.findViewById(R.id.list_suggesting_city_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTvCityName.setText(mTimeZoneResults.get(position).getCityName());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Created on first use and then reused, so repeated getFilter calls share one filter.
        if (mValueFilter == null) {
            mValueFilter = new ValueFilter();
        }
        return mValueFilter;
    }

    public List<TimeZone> getTimeZoneResults() {
        return mTimeZoneResults;
    }

    public List<TimeZone> getAllTimeZones() {
        return mAllTimeZones;
    }

    /**
     * The position indexes the shown list; the item is removed from both the shown list and the
     * full list.
     */
    public void removeTimeZone(int position) {
        TimeZone timeZone = mTimeZoneResults.get(position);
        mAllTimeZones.remove(timeZone);
        // When both fields point to one list, the remove above has already dropped the item, and
        // removing by position again would drop a second entry.
        if (mTimeZoneResults != mAllTimeZones) {
            mTimeZoneResults.remove(position);
        }
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        public TextView mTvCityName;
    }

    public class ValueFilter extends Filter {

        //Invoke on a background thread
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                List<TimeZone> filterList = new ArrayList<>();
                for (int i = 0; i < mAllTimeZones.size(); i++) {
                    // Example: constraint "par" matches "Paris" because both sides are upper-cased
                    // before startsWith. A match in the middle of a name is not found.
                    if ((mAllTimeZones.get(i).getCityName().toUpperCase()).startsWith(constraint.toString().toUpperCase())) {
                        filterList.add(mAllTimeZones.get(i));
                    }
                }
                filterResults.count = filterList.size();
                filterResults.values = filterList;
            } else {
                filterResults.count = mAllTimeZones.size();
                filterResults.values = mAllTimeZones;
            }
            return filterResults;
        }

        //Invoke on the UI thread
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swaps in the list built by performFiltering, which is the full list itself when the
            // constraint was empty.
            mTimeZoneResults = (List<TimeZone>) results.values;
            notifyDataSetChanged();
        }
    }
}
