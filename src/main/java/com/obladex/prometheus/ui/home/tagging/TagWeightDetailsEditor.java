/*
 * Edits a weight entry before tagging it. The date, time and weight are seeded from the
 * constructor. commitEdit registers this editor on the UI bus, builds a
 * TagWeightSessionUseCaseImpl from the fields, and lets onEditFinished unregister once the
 * TagWeightSessionEvent arrives.
 */
package com.obladex.prometheus.ui.home.tagging;

import android.content.Context;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.BusProvider;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.TimeUtils;
import com.obladex.prometheus.domain.UseCase;
import com.obladex.prometheus.domain.tagsession.TagWeightSessionEvent;
import com.obladex.prometheus.domain.tagsession.TagWeightSessionUseCaseImpl;
import com.obladex.prometheus.model.Weight;
import com.squareup.otto.Subscribe;

import java.util.Calendar;
import java.util.TimeZone;

public class TagWeightDetailsEditor extends BaseWeightDetailsEditor {
    private long mDate;
    private long mTime;
    private Weight mWeight;

    public TagWeightDetailsEditor(Context context, int TimeZoneOffset,
            long date, long time, Weight weight) {
        super(context, TimeZoneOffset);
        mDate = date;
        mTime = time;
        mWeight = weight;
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
    protected Weight getInitWeight() {
        return mWeight;
    }

    @Override
    public int getConfirmButtonTextResId() {
        return R.string.tag_weight;
    }

    @Override
    public void commitEdit(ResultListener listener) {
        // Registration must precede the commit so that the posted TagWeightSessionEvent reaches
        // onEditFinished.
        BusProvider.getUIBusInstance().register(this);

        super.commitEdit(listener);
    }

    @Override
    protected UseCase createCommitUseCase() {
        // The date field's seconds are formatted as a local day string in the editor's timezone
        // offset.
        TimeZone timeZone = TimeUtils.getTimeZoneByOffset(getTimezoneOffset());
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(mDateField.getValue().longValue() * 1000);
        String dateString = DateUtil.dateFormat(calendar);
        int time = mTimeField.getValue().intValue();
        // Always sent in pounds, whatever unit the weight is displayed in.
        double weight = mWeightField.getValue().weightInPounds;
        return new TagWeightSessionUseCaseImpl(BusProvider.getUIBusInstance(), dateString, time, weight);
    }

    @Override
    protected boolean isReadyToCommit() {
        // Compares at minute resolution, so a time inside the current minute is still accepted,
        // while any later minute blocks the commit.
        long timeInMinutes = mTimeField.getValue() / 60L;
        long currentTimeInMinutes = (System.currentTimeMillis() / 1000) / 60;
        return timeInMinutes <= currentTimeInMinutes;
    }

    @Subscribe
    public void onEditFinished(TagWeightSessionEvent event) {
        super.onEditFinished(event);

        // Ends the subscription opened in commitEdit.
        BusProvider.getUIBusInstance().unregister(this);
    }
}
