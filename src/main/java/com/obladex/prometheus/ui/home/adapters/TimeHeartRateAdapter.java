/*
 * Feeds a RecyclerView with one vertical progress bar per TimeHeartRate entry. Each row inflates a
 * layout whose root is used as a VerticalProgressView, and binding sets that view's label from the
 * entry's minute and its fill from the entry's progress. The adapter keeps the caller's list
 * itself rather than a copy, and addData appends to that same list.
 */
package com.obladex.prometheus.ui.home.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.db.chart.view.VerticalProgressView;
import com.obladex.prometheus.R;
import com.obladex.prometheus.model.TimeHeartRate;

import java.util.ArrayList;

public class TimeHeartRateAdapter extends RecyclerView.Adapter{

    private Context mContext;
    private ArrayList<TimeHeartRate> mTimeHeartRates;

    /**
     * Stores the given list by reference, so it must not be null and stays shared with the caller.
     */
    public TimeHeartRateAdapter(Context context, ArrayList<TimeHeartRate> timeHeartRates) {
        mContext = context;
        mTimeHeartRates = timeHeartRates;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater =(LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing false for attachToRoot lets the RecyclerView attach the row itself.
        View view = layoutInflater.inflate(R.layout.vapor_layout_item_progress, parent, false);
        TimeHeartRateViewHolder timeHeartRateViewHolder = new TimeHeartRateViewHolder(view);

        return timeHeartRateViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TimeHeartRateViewHolder viewHolder = (TimeHeartRateViewHolder) holder;
        // The cast below only works if the inflated layout's root is a VerticalProgressView; the
        // middle argument is always an empty string.
        TimeHeartRate timeHeartRate = mTimeHeartRates.get(position);
        ((VerticalProgressView)viewHolder.itemView).setData(timeHeartRate.getmMinute(), "", timeHeartRate.getmProgress());
    }

    @Override
    public int getItemCount() {
        return mTimeHeartRates.size();
    }

    /**
     * Appends without calling any notify method, so the caller has to notify the adapter before
     * the new rows show.
     */
    public void addData(ArrayList<TimeHeartRate> timeHeartRates) {
        mTimeHeartRates.addAll(timeHeartRates);
    }

    private class TimeHeartRateViewHolder extends RecyclerView.ViewHolder{

        public TimeHeartRateViewHolder(View itemView) {
            super(itemView);
        }
    }
}
