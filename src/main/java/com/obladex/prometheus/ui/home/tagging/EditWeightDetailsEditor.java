/*
 * Edits an existing weight session. The constructor copies the day date, ids, timestamp and weight
 * of the given session into a separate editing session, and field changes are then written into
 * that copy. The commit use case receives both the original and the edited copy. Before the commit
 * starts, the editor registers itself on the UI bus so the save event reaches its subscriber,
 * which unregisters it and logs a user event. The date cannot be edited, so only time and weight
 * can change.
 */
package com.obladex.prometheus.ui.home.tagging;

import android.content.Context;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.BusProvider;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.TimeUtils;
import com.obladex.prometheus.domain.UseCase;
import com.obladex.prometheus.domain.savesession.SaveWeightSessionEvent;
import com.obladex.prometheus.domain.savesession.SaveWeightSessionUseCaseImpl;
import com.obladex.prometheus.model.Weight;
import com.obladex.prometheus.model.WeightDay;
import com.obladex.prometheus.model.WeightSession;
import com.obladex.prometheus.service.ProfileService;
import com.squareup.otto.Subscribe;

import java.util.TimeZone;

public class EditWeightDetailsEditor extends BaseWeightDetailsEditor {

    private WeightSession mWeightSession;
    private WeightSession mEditingSession;

    public EditWeightDetailsEditor(Context context, int timezoneOffset, WeightSession weightSession) {
        super(context, timezoneOffset);
        mWeightSession = weightSession;
        // A new WeightDay is built with only the date copied, so the editing session does not
        // share the original's day object.
        mEditingSession = new WeightSession();
        WeightDay weightDay = new WeightDay();
        weightDay.setDate(mWeightSession.getWeightDay().getDate());
        mEditingSession.setWeightDay(weightDay);
        mEditingSession.setLocalId(weightSession.getLocalId());
        mEditingSession.setServerId(weightSession.getServerId());
        mEditingSession.setTimestamp(weightSession.getTimestamp());
        mEditingSession.setWeight(weightSession.getWeight());
    }

    @Override
    protected long getInitDate() {
        TimeZone timeZone = TimeUtils.getTimeZoneByOffset(getTimezoneOffset());
        // Returns the start of the calendar day that holds the session timestamp, in the time zone
        // that matches the editor's offset.
        return DateUtil.getSpecificDayRange(mWeightSession.getTimestamp(), timeZone).startTime;
    }

    @Override
    protected long getInitTime() {
        return mWeightSession.getTimestamp();
    }

    @Override
    protected Weight getInitWeight() {
        // The stored weight is paired with the unit the current profile displays.
        return new Weight(mWeightSession.getWeight(), ProfileService.getInstance().getCurrentProfile().getDisplayedWeightUnit());
    }

    @Override
    public int getConfirmButtonTextResId() {
        return R.string.save_weight;
    }

    @Override
    protected boolean isDateEditable() {
        return false;
    }

    @Override
    public void commitEdit(ResultListener resultListener) {
        // Registration must come before super.commitEdit so that the SaveWeightSessionEvent posted
        // by the save reaches onEditFinished.
        BusProvider.getUIBusInstance().register(this);
        super.commitEdit(resultListener);
    }

    @Override
    protected UseCase createCommitUseCase() {
        return new SaveWeightSessionUseCaseImpl(BusProvider.getUIBusInstance(), mWeightSession, mEditingSession);
    }

    @Override
    protected void onDetailsChanged() {
        mEditingSession.setTimestamp(mTimeField.getValue().intValue());
        mEditingSession.setWeight(mWeightField.getValue().weightInPounds);
        super.onDetailsChanged();
    }

    @Override
    protected boolean isReadyToCommit() {
        // The timestamp is divided by 60 as seconds, and the clock goes from milliseconds to
        // minutes, so both sides compare whole minutes; e.g. a timestamp of 1,200,000,030 gives
        // minute 20,000,000.
        long endTimeinmins = mEditingSession.getTimestamp() / 60;
        long curtimeinmins = System.currentTimeMillis() / 1000L / 60L;

        // The edit is ready only when the edited time falls no later than the current minute and
        // either the time or the weight differs from the original, so an untouched edit cannot be
        // saved.
        return endTimeinmins <= curtimeinmins && (mWeightSession.getTimestamp() != mEditingSession.getTimestamp() ||
                mWeightSession.getWeight() != mEditingSession.getWeight());
    }

    @Subscribe
    public void onEditFinished(SaveWeightSessionEvent event) {
        super.onEditFinished(event);
        // This pairs with the registration in commitEdit, so the editor stops receiving bus events
        // once the save has been handled.
        BusProvider.getUIBusInstance().unregister(this);
        UserEventManager.sharedInstance().logEvent("weight_edit_saved");
    }
}
