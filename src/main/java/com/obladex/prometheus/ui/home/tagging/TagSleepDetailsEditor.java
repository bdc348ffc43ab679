/*
 * Edits a new sleep session before tagging it. The date, start and end are seeded from the
 * constructor, and an overlap checker is built for that day. On commit, the chosen times go to a
 * TagSleepSessionUseCaseImpl on the UI bus. commitEdit registers this editor on the bus first, and
 * onEditFinished unregisters it once the TagSleepSessionEvent is handled, so the subscription
 * lasts for one commit. Changing the date replaces the checker, so overlaps are always tested
 * against the sleep sessions recorded for the currently chosen day.
 */
package com.obladex.prometheus.ui.home.tagging;

import android.content.Context;
import android.content.Intent;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.BusProvider;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.TimeUtils;
import com.obladex.prometheus.database.SleepDayQueryManager;
import com.obladex.prometheus.domain.UseCase;
import com.obladex.prometheus.domain.tagsession.TagSleepSessionEvent;
import com.obladex.prometheus.domain.tagsession.TagSleepSessionUseCaseImpl;
import com.obladex.prometheus.model.SleepDay;
import com.obladex.prometheus.model.SleepSession;
import com.squareup.otto.Subscribe;

import java.util.Calendar;
import java.util.TimeZone;

public class TagSleepDetailsEditor extends BaseSleepDetailsEditor {
    /**
     * Date in UTC seconds, which is the unit TimeOverlapChecker's date constructor expects.
     */
    private long mDateTime;
    private long mStartTime;
    private long mEndTime;

    public TagSleepDetailsEditor(Context context, int timeZoneOffset, long dateTime, long startTime, long endTime) {
        super(context, timeZoneOffset);
        mDateTime = dateTime;
        mStartTime = startTime;
        mEndTime = endTime;
    }

    @Override
    public void initialize() {
        super.initialize();
        // The checker is seeded from the constructor date, not from mDateField, so it covers the
        // day the editor opened on; onDateChanged replaces it later.
        setOverlapChecker(new TimeOverlapChecker(getInitDate()));
    }

    @Override
    protected long getInitDate() {
        return mDateTime;
    }

    @Override
    protected long getInitStartTime() {
        return mStartTime;
    }

    @Override
    protected long getInitEndTime() {
        return mEndTime;
    }

    @Override
    public int getConfirmButtonTextResId() {
        return R.string.tag_sleep;
    }

    @Override
    public int getJumpButtonTextResId() {
        return R.string.edit_sleep;
    }

    @Override
    public int getJumpMessageResId() {
        return R.string.tagging_sleep_edit_message;
    }

    @Override
    public Intent getEditOverlappedSessionIntent(Context context) {
        // The overlapped session only exists after checkOverlap has returned true; before that, a
        // null session is passed to the intent creator.
        return EditionIntentCreator.createEditSleepIntent(context, getTimezoneOffset(),
                (SleepSession) getOverlapChecker().getOverlappedSession());
    }

    @Override
    public void commitEdit(ResultListener listener) {
        // Registering before the commit lets onEditFinished receive the TagSleepSessionEvent that
        // the use case posts on this bus.
        BusProvider.getUIBusInstance().register(this);

        super.commitEdit(listener);
    }

    @Override
    protected UseCase createCommitUseCase() {
        // The date field holds seconds, so it is scaled to milliseconds and formatted in the
        // editor's offset; the same instant can therefore give different day strings under
        // different offsets.
        TimeZone timeZone = TimeUtils.getTimeZoneByOffset(getTimezoneOffset());
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(mDateField.getValue().longValue() * 1000);
        String dateString = DateUtil.dateFormat(calendar);
        // Start and end seconds are narrowed to int for the use case.
        int startTime = mStartTimeField.getValue().intValue();
        int endTime = mEndTimeField.getValue().intValue();
        return new TagSleepSessionUseCaseImpl(BusProvider.getUIBusInstance(), dateString, startTime, endTime);
    }

    @Override
    protected boolean isTimeValid() {
        // Integer division truncates both times to whole minutes. For example, start 3600 and end
        // 5400 become 60 and 90, a 30-minute span, which is valid when the least gap is at most 30
        // and the current minute is at least 90.
        long editingStartTimeInMinutes = mStartTimeField.getValue() / 60L;
        long editingEndTimeInMinutes = mEndTimeField.getValue() / 60L;
        long currentTimeInMinutes = (System.currentTimeMillis() / 1000) / 60;

        return editingEndTimeInMinutes <= currentTimeInMinutes &&
                (editingEndTimeInMinutes - editingStartTimeInMinutes) >= getLeastTimeGapInMinutes();
    }

    /**
     * Otto delivers TagSleepSessionEvent here only while commitEdit's registration is active.
     */
    @Subscribe
    public void onEditFinished(TagSleepSessionEvent event) {
        super.onEditFinished(event);

        // Unregistering after the base handling ends this commit's subscription, so the next
        // commitEdit starts from an unregistered editor.
        BusProvider.getUIBusInstance().unregister(this);
    }

    @Override
    protected void onDateChanged(long newDate) {
        super.onDateChanged(newDate);

        // Rebuilt from the field's new date so that later overlap checks load that day's sessions,
        // using the offset current at this moment.
        setOverlapChecker(new TimeOverlapChecker(mDateField.getValue().longValue()));
    }

    @Override
    protected int getTimezoneOffsetOfDate(String date) {
        // An offset already stored with a recorded sleep day wins; the base lookup is used only
        // when no sleep day exists for the date.
        SleepDay sleepDay = SleepDayQueryManager.getInstance().findSleepDayByDate(date);
        if (sleepDay != null) {
            return sleepDay.getTimezoneOffset();
        }

        return super.getTimezoneOffsetOfDate(date);
    }

    /**
     * Finds the first non-deleted session of one sleep day that overlaps the editor's start and
     * end fields, and remembers it for getOverlappedSession.
     */
    private class TimeOverlapChecker implements OverlapChecker {
        private SleepDay mSleepDay;
        private SleepSession mOverlappedSession;

        /**
         * Construct time overlap checker with the date in UTC seconds
         *
         * @param date, in utc seconds
         */
        private TimeOverlapChecker(long date) {
            // Turns UTC seconds into the editor's local day string, which is the key for the
            // sleep-day lookup.
            Calendar calendar = Calendar.getInstance(TimeUtils.getTimeZoneByOffset(getTimezoneOffset()));
            calendar.setTimeInMillis(date * 1000);
            String dateString = DateUtil.dateFormat(calendar);
            mSleepDay = SleepDayQueryManager.getInstance().findSleepDayByDate(dateString);
            if (mSleepDay != null) {
                mSleepDay.buildObj();      // database returns sleep day w/o unmashall sessions
            }
        }

        private TimeOverlapChecker(SleepDay sleepDay) {
            mSleepDay = sleepDay;

            if (mSleepDay != null) {
                mSleepDay.buildObj();      // database returns sleep day w/o unmashall sessions
            }
        }

        @Override
        public boolean checkOverlap() {
            // Cleared first so that a session found by an earlier check is never reported after
            // the times change.
            mOverlappedSession = null;

            if (mSleepDay != null && mSleepDay.getSessions() != null) {
                long editingStartTime = mStartTimeField.getValue().longValue();
                long editingEndTime = mEndTimeField.getValue().longValue();

                for (SleepSession sleepSession : mSleepDay.getSessions()) {
                    // Deleted sessions are skipped, so a tag may reuse their time span.
                    if (sleepSession.isDeleted()) {
                        continue;
                    }

                    long sessionStartTime = sleepSession.getEditingStartTime();
                    long sessionEndTime = sleepSession.getEditingEndTime();

                    // Overlapping condition:
                    //   1. editingStartTime is inside the span of sleepSession
                    if ((editingStartTime >= sessionStartTime && editingStartTime < sessionEndTime) ||
                            //   2. editingEndTime is inside the span of sleepSession
                            (editingEndTime > sessionStartTime && editingEndTime <= sessionEndTime) ||
                            //   3. sleepSession lies inside the span of the editing time
                            (editingStartTime < sessionStartTime && editingEndTime > sessionEndTime)) {
                        mOverlappedSession = sleepSession;
                        // Stops at the first match in list order, so only one overlapped session
                        // is ever reported. Spans that only touch do not overlap: a session at
                        // 100–200 and an edit at 200–300 fail all three conditions.
                        break;
                    }
                }

                return mOverlappedSession != null;
            }

            // With no sleep day, or a day without sessions, nothing can overlap.
            return false;
        }

        @Override
        public SleepSession getOverlappedSession() {
            return mOverlappedSession;
        }
    }
}
