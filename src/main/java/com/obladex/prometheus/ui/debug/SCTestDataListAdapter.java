/*
 * A RecyclerView adapter that lists test data file names, one custom item view per row. Every item
 * view shares a single click listener. A tap shows a progress dialog named after the file, then
 * starts a task that processes that file on the thread pool.
 */
package com.obladex.prometheus.ui.debug;

import android.app.Activity;
import android.os.AsyncTask;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obladex.prometheus.common.debug.ProcessOneUserDataTask;
import com.obladex.prometheus.common.utils.DialogUtils;

import java.util.List;

public class SCTestDataListAdapter extends RecyclerView.Adapter {
    private Activity mContext;
    /**
     * The list is stored as given, not copied, so later changes to it need an adapter notify to
     * show.
     */
    private List<String> mSCTestDataListString;

    public SCTestDataListAdapter(List<String> dataListString, Activity context) {
        mContext = context;
        mSCTestDataListString = dataListString;
    }

    /**
     * A single listener is shared by every row; it receives the tapped row's file name.
     */
    private SCTestDataListItemView.ListItemClickListener onSCTestDataListItemClickListener = new SCTestDataListItemView.ListItemClickListener() {
        @Override
        public void onItemClick(String testDataFileName) {
            DialogUtils.alertProgress(mContext, "Processing " + testDataFileName);

            ProcessOneUserDataTask processOneUserDataTask = new ProcessOneUserDataTask(testDataFileName, mContext);
            // On the thread pool, taps on several files can have their tasks run at the same time.
            processOneUserDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast relies on onCreateViewHolder always making an SCTestDataListItemView.
        SCTestDataListItemView scTestDataListItem = (SCTestDataListItemView)holder.itemView;
        scTestDataListItem.setTitle(mSCTestDataListString.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SCTestDataListItemView scTestDataListItem = new SCTestDataListItemView(mContext);
        scTestDataListItem.setListItemClickListener(onSCTestDataListItemClickListener);
        return new SCTestDataListAdapterViewHolder(scTestDataListItem);
    }

    @Override
    public int getItemCount() {
        // One row per file name in the list; an empty list shows no rows.
        return mSCTestDataListString.size();
    }

    private class SCTestDataListAdapterViewHolder extends RecyclerView.ViewHolder {
        public SCTestDataListAdapterViewHolder(View itemView) {
            super(itemView);
        }
    }

}
