/*
 * Shows the user's picked time zones in a RecyclerView. Each row has the city, a ticking clock for
 * that zone, the zone's display name and a check mark on the chosen entry. Each TimeZone carries
 * two flags: active, drawn in orange, and chosen, drawn with the check. The adapter mirrors the
 * chosen entry in mChosenTimZone and its index in mPreviousChecked, and keeps them in step as rows
 * are clicked, added, deleted or reset. After the last row is bound, it reports the active and
 * chosen zones to the listener.
 */
package com.obladex.prometheus.ui.device;

import android.content.Context;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.ConvertUtils;
import com.obladex.prometheus.common.utils.TimeUtils;
import com.obladex.prometheus.common.view.TimeTickView;
import com.obladex.prometheus.model.TimeZone;
import com.obladex.prometheus.model.User;
import unnamed.SwipeButtonCallback;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTimeZone;

public class PickedTimeZonesAdapter extends RecyclerView.Adapter {

    public static class PickedTimeZoneViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.picked_tv_city)
        TextView mTvCity;
        @Bind(R.id.picked_tv_time_of_chose_timezone)
        TimeTickView mTvTime;
        @Bind(R.id.img_picked_timezone)
        ImageView mImgCheck;
        @Bind(R.id.picked_tv_time_zone_info)
        TextView mTvTimeZoneInfo;

        public PickedTimeZoneViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Held by reference, so flag changes, insertions and removals made here act on the caller's
     * list.
     */
    private List<TimeZone> mPickedTimeZoneList;
    private TimeZone mInitialTimeZone;
    private TimeZone mChosenTimZone;
    /**
     * Index of the chosen entry in mPickedTimeZoneList, or -1 when none is chosen.
     */
    private int mPreviousChecked = -1;
    private ChangeActiveItemListener mChangeActiveItemListener;
    private SwipeButtonCallback mSwipeHelper;
    private Context mContext;

    public interface ChangeActiveItemListener {
        void onChangeActiveItem(TimeZone initialTimeZone, TimeZone currentTimeZone);
    }

    public PickedTimeZonesAdapter(Context context, List<TimeZone> pickedTimeZoneList,
                                  ChangeActiveItemListener changeActiveItemListener,
                                  SwipeButtonCallback swipeHelper) {
        mChangeActiveItemListener = changeActiveItemListener;
        mPickedTimeZoneList = pickedTimeZoneList;
        mSwipeHelper = swipeHelper;
        mContext = context;
        // Runs before any binding, so a list with an active entry but no chosen one starts with
        // the active one checked.
        findChosenTimeZone();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.picked_time_zone_item, parent, false);
        return new PickedTimeZoneViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final PickedTimeZoneViewHolder pickedTimeZoneViewHolder = (PickedTimeZoneViewHolder) holder;
        final TimeZone secondTimezone = mPickedTimeZoneList.get(position);
        pickedTimeZoneViewHolder.mTvCity.setText(secondTimezone.getCityName());
        // Binding also records state: the active entry becomes mInitialTimeZone, and the chosen
        // one sets mChosenTimZone and mPreviousChecked.
        if (secondTimezone.isActive()) {
            mInitialTimeZone = secondTimezone;
            pickedTimeZoneViewHolder.mTvCity.setTextColor(ContextCompat.getColor(mContext, R.color.shine_orange));
        } else {
            pickedTimeZoneViewHolder.mTvCity.setTextColor(ContextCompat.getColor(mContext, R.color.singn_field_text));
        }

        // Set status of item (Chosen or not).
        if (secondTimezone.isChosen()) {
            pickedTimeZoneViewHolder.mImgCheck.setVisibility(View.VISIBLE);
            mChosenTimZone = secondTimezone;
            mPreviousChecked = position;
        } else pickedTimeZoneViewHolder.mImgCheck.setVisibility(View.GONE);
        DateTimeZone dateTimeZone = TimeUtils.getDateTimeZone(secondTimezone.getTimeZoneId());
        pickedTimeZoneViewHolder.mTvTimeZoneInfo.setText(dateTimeZone.toTimeZone().getDisplayName());

        pickedTimeZoneViewHolder.mTvTime.setTimeZoneId(secondTimezone.getTimeZoneId());
        pickedTimeZoneViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the row that is already chosen does nothing. Otherwise the check moves
                // from the old index to this one, and the whole list is redrawn so the old row
                // loses its mark.
                if (!secondTimezone.isChosen()) {
                    if (mPreviousChecked > -1) {
                        mPickedTimeZoneList.get(mPreviousChecked).setIsChosen(false);
                    }
                    mPickedTimeZoneList.get(position).setIsChosen(true);
                    mPreviousChecked = position;
                    mChosenTimZone = secondTimezone;
                    notifyDataSetChanged();
                }
            }
        });
        // Report initial and chosen time zones once the last item is bound
        if (position == mPickedTimeZoneList.size() - 1) {
            mChangeActiveItemListener.onChangeActiveItem(mInitialTimeZone, mChosenTimZone);
        }
    }

    @Override
    public int getItemCount() {
        return mPickedTimeZoneList.size();
    }

    /**
     * The new zone goes to index 0 and becomes chosen, with a server id generated from the current
     * user id.
     */
    public void addItem(TimeZone secondTimezone) {
        secondTimezone.setIsChosen(true);
        secondTimezone.setServerId(ConvertUtils.genId(User.getCurrentUserID()));
        mChosenTimZone = secondTimezone;
        mPickedTimeZoneList.add(0, secondTimezone);
        // The insert shifted every old entry down by one, so the previously chosen entry now sits
        // at mPreviousChecked + 1. For example, a check at 2 is cleared at 3.
        if (mPreviousChecked > -1) {
            mPickedTimeZoneList.get(mPreviousChecked + 1).setIsChosen(false);
        }
        mPreviousChecked = 0;
        notifyDataSetChanged();
    }

    public List<TimeZone> getPickedTimeZoneList() {
        return mPickedTimeZoneList;
    }

    /**
     * The argument is compared with city name and zone id joined by an underscore; for example,
     * "Paris" and "Europe/Paris" give "Paris_Europe/Paris". The matching entry becomes both active
     * and chosen, with a fresh update time, and every other entry loses both flags.
     */
    public void reInitiateData(String timeZoneOffset) {
        for (int i = 0; i < mPickedTimeZoneList.size(); i++) {
            if (timeZoneOffset.equals(mPickedTimeZoneList.get(i).getCityName() + "_" + mPickedTimeZoneList.get(i).getTimeZoneId())) {
                mPreviousChecked = i;
                mPickedTimeZoneList.get(i).setIsActive(true);
                mPickedTimeZoneList.get(i).setIsChosen(true);
                mPickedTimeZoneList.get(i).setUpdateAt(new Date());
                mChosenTimZone = mPickedTimeZoneList.get(i);
                mInitialTimeZone = mPickedTimeZoneList.get(i);
            } else {
                mPickedTimeZoneList.get(i).setIsChosen(false);
                mPickedTimeZoneList.get(i).setIsActive(false);
            }
        }
        notifyDataSetChanged();
    }

    public void deleteTimeZone(int position) {
        // Deleting the chosen entry clears the selection first, so findChosenTimeZone can fall
        // back to the active entry.
        if (mPreviousChecked == position) {
            mPreviousChecked = -1;
            mChosenTimZone = null;
        }
        mPickedTimeZoneList.remove(position);
        findChosenTimeZone();
        notifyDataSetChanged();
    }

    // Check if not exist in picked list chosen time zone, and set it to initial
    private void findChosenTimeZone() {
        int initialPosition = -1;
        boolean hasChosenTimeZone = false;
        for (TimeZone timeZone : mPickedTimeZoneList) {
            if (timeZone.isActive()) {
                initialPosition = mPickedTimeZoneList.indexOf(timeZone);
            }
            if (timeZone.isChosen()) {
                hasChosenTimeZone = true;
            }
        }
        if (!hasChosenTimeZone && initialPosition > -1) {
            mPickedTimeZoneList.get(initialPosition).setIsChosen(true);
            mPreviousChecked = initialPosition;
            mChosenTimZone = mPickedTimeZoneList.get(initialPosition);
        }
    }
}
