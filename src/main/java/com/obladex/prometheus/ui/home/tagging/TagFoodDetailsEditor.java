/*
 * Tags a new food item at a given date and time with an image URL. commitEdit registers this
 * editor on the UI bus. The use case receives the formatted day, the time field value and the
 * current URL, and the Subscribe method forwards the result and then unregisters.
 */
package com.obladex.prometheus.ui.home.tagging;

import android.content.Context;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.BusProvider;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.TimeUtils;
import com.obladex.prometheus.domain.UseCase;
import com.obladex.prometheus.domain.tagsession.TagFoodSessionEvent;
import com.obladex.prometheus.domain.tagsession.TagFoodSessionUseCaseImpl;
import com.squareup.otto.Subscribe;

import java.util.Calendar;
import java.util.TimeZone;

public class TagFoodDetailsEditor extends BaseFoodDetailsEditor {

    private long mDate;
    private long mTime;
    private String mUrl;

    public TagFoodDetailsEditor(Context context, int timezoneOffset, long date, long time, String bitmapUri) {
        super(context, timezoneOffset);
        mDate = date;
        mTime = time;
        mUrl = bitmapUri;
    }

    @Override
    protected long getInitDate() {
        return mDate;
    }

    @Override
    protected long getInitTime() {
        return mTime;
    }

    @Override
    protected String getFoodBitmapUrl() {
        return mUrl;
    }

    @Override
    protected void setFoodBitmapUrl(String foodBitmapUrl) {
        // The URL set here is the one sent on the next commit.
        mUrl = foodBitmapUrl;
    }

    @Override
    public int getConfirmButtonTextResId() {
        return R.string.tag_food;
    }

    @Override
    public void commitEdit(ResultListener listener) {
        // Registered before execute, so the completion event reaches onEditFinished.
        BusProvider.getUIBusInstance().register(this);
        super.commitEdit(listener);
    }

    @Override
    protected UseCase createCommitUseCase() {
        TimeZone timezone = TimeUtils.getTimeZoneByOffset(getTimezoneOffset());
        Calendar calendar = Calendar.getInstance(timezone);
        calendar.setTimeInMillis(mDateField.getValue() * 1000);     // to ms
        String date = DateUtil.dateFormat(calendar);
        long timeOfDay = mTimeField.getValue();
        return new TagFoodSessionUseCaseImpl(getContext(), BusProvider.getUIBusInstance(), date,
                (int) timeOfDay, mUrl);
    }

    @Override
    protected int getFoodSessionType() {
        return 0;
    }

    @Override
    protected boolean isReadyToCommit() {
        // Ready only when the chosen time is not after the current minute since the epoch; since
        // both sides are cut to whole minutes, a time later in the current minute still passes.
        long time = mTimeField.getValue() / 60;            // to minutes
        long nowInMinutes = System.currentTimeMillis() / 1000 / 60;
        return  (time <= nowInMinutes);
    }

    @Subscribe
    public void onEditFinished(TagFoodSessionEvent event) {
        // Unregisters after each result; the next commitEdit registers again.
        super.onEditFinished(event);
        BusProvider.getUIBusInstance().unregister(this);
    }
}
