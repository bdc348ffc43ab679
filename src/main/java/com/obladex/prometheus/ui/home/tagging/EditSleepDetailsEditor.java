/*
 * Edits an existing sleep session through a copy that holds only ids and editing times, and
 * compares the copy with the original before allowing a save. Field changes flow through
 * onDetailsChanged into the copy, and the base class then revalidates with isTimeValid and
 * isReadyToCommit. A save needs a change at minute precision and a span under one day. Commit and
 * delete register this object on the UI bus; the subscribers unregister when the result event
 * arrives and log on success.
 */
package com.obladex.prometheus.ui.home.tagging;

import android.content.Context;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.BusProvider;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.TimeUtils;
import com.obladex.prometheus.domain.UseCase;
import com.obladex.prometheus.domain.deletesession.DeleteSleepSessionEvent;
import com.obladex.prometheus.domain.deletesession.DeleteSleepSessionUseCaseImpl;
import com.obladex.prometheus.domain.savesession.SaveSleepSessionEvent;
import com.obladex.prometheus.domain.savesession.SaveSleepSessionUseCaseImpl;
import com.obladex.prometheus.model.SleepSession;
import com.squareup.otto.Subscribe;

import java.util.TimeZone;

public class EditSleepDetailsEditor extends BaseSleepDetailsEditor {

    private final int SECONDS_IN_MINUTE = 60;
    /**
     * SECONDS_IN_DAY is 60 * 60 * 24 = 86400, the exclusive upper bound on the length of an edited
     * session.
     */
    private final int SECONDS_IN_DAY = (SECONDS_IN_MINUTE * 60 * 24);

    private SleepSession mSleepSession;
    /**
     * Copy holding the original's ids and editing times; edits land here, and the save use case
     * receives it together with the original.
     */
    private SleepSession mEditingSession;

    public EditSleepDetailsEditor(Context context, int timezoneOffset, SleepSession sleepSession) {
        super(context, timezoneOffset);
        mSleepSession = sleepSession;
        mEditingSession = new SleepSession();
        mEditingSession.setLocalId(sleepSession.getLocalId());
        mEditingSession.setServerId(sleepSession.getServerId());
        mEditingSession.setEditingStartTime(sleepSession.getEditingStartTime());
        mEditingSession.setEditingEndTime(sleepSession.getEditingEndTime());
    }

    @Override
    protected long getInitDate() {
        TimeZone timeZone = TimeUtils.getTimeZoneByOffset(getTimezoneOffset());
        // Start of the day, in the offset's zone, that contains the original editing end time.
        return DateUtil.getSpecificDayRange(mSleepSession.getEditingEndTime(), timeZone).startTime;
    }

    @Override
    protected long getInitStartTime() {
        return mSleepSession.getEditingStartTime();
    }

    @Override
    protected long getInitEndTime() {
        return mSleepSession.getEditingEndTime();
    }

    @Override
    public int getConfirmButtonTextResId() {
        return R.string.save_sleep;
    }

    @Override
    public int getJumpButtonTextResId() {
        return 0;
    }

    @Override
    public int getJumpMessageResId() {
        return 0;
    }

    @Override
    protected boolean isDateEditable() {
        return false;
    }

    @Override
    public void commitEdit(ResultListener resultListener) {
        // Registers before delegating so the SaveSleepSessionEvent reaches onEditFinished, which
        // unregisters again.
        BusProvider.getUIBusInstance().register(this);
        super.commitEdit(resultListener);
    }

    @Override
    protected UseCase createCommitUseCase() {
        return new SaveSleepSessionUseCaseImpl(BusProvider.getUIBusInstance(), mSleepSession, mEditingSession);
    }

    @Override
    protected void onDetailsChanged() {
        // Mirrors the second values into the copy before super revalidates, so the checks read the
        // current times.
        mEditingSession.setEditingStartTime(mStartTimeField.getValue().intValue());
        mEditingSession.setEditingEndTime(mEndTimeField.getValue().intValue());
        super.onDetailsChanged();
    }

    @Override
    protected boolean isTimeValid() {
        // Minute precision: for example, start 3600 and end 5400 seconds give a 30 minute gap,
        // which must reach getLeastTimeGapInMinutes, and the end must not be after the current
        // minute.
        int startTime = mEditingSession.getEditingStartTime() / 60;
        int endTime = mEditingSession.getEditingEndTime() / 60;
        long now = System.currentTimeMillis() / 1000 / 60;
        return endTime <= now && endTime - startTime >= getLeastTimeGapInMinutes();
    }

    @Override
    protected boolean isReadyToCommit() {
        // Example: moving 22:00–06:00 to 22:30–06:00 changes the start minute, and the span of
        // 27000 seconds is under 86400, so the save passes if super agrees. A shift within the
        // same minute does not count as a change.
        return super.isReadyToCommit() &&
                (mSleepSession.getEditingStartTime() / 60 != mEditingSession.getEditingStartTime() / 60 ||
                mSleepSession.getEditingEndTime() / 60 != mEditingSession.getEditingEndTime() / 60) &&
                (mEditingSession.getEditingEndTime() - mEditingSession.getEditingStartTime() < SECONDS_IN_DAY);
    }

    @Override
    public boolean isDeletable() {
        return true;
    }

    @Override
    public int getDeleteWarningMessageResId() {
        return R.string.editing_sleep_delete_warning_message;
    }

    @Override
    protected UseCase createDeleteUseCase() {
        return new DeleteSleepSessionUseCaseImpl(BusProvider.getUIBusInstance(), mSleepSession);
    }

    @Override
    public void delete(ResultListener resultListener) {
        BusProvider.getUIBusInstance().register(this);
        super.delete(resultListener);
    }

    @Subscribe
    public void onEditFinished(SaveSleepSessionEvent event) {
        // Unregisters after the base handler, whatever the outcome; the event is logged only on
        // success.
        super.onEditFinished(event);
        BusProvider.getUIBusInstance().unregister(this);
        if (event.isSuccess()) {
            UserEventManager.sharedInstance().logEvent("sleep_edit_saved");
        }
    }

    @Subscribe
    public void onDeleteFinished(DeleteSleepSessionEvent event) {
        // Same pattern for delete: always unregister, and log only on success.
        super.onDeleteFinished(event);
        BusProvider.getUIBusInstance().unregister(this);
        if (event.isSuccess()) {
            UserEventManager.sharedInstance().logEvent("sleep_deleted");
        }
    }
}
