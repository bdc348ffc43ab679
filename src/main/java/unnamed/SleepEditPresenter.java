/*
 * Edit presenter for a single sleep session. It keeps the original session and a working copy that
 * starts with the same ids and times. applyEditedTimes copies the selector values into the copy,
 * and the validation and change checks then compare times at minute precision. The delete and edit
 * tasks are built from these sessions. The presenter joins the event bus on start or resume and
 * leaves it once a finished event arrives, so each start or resume is followed by at most one
 * handled result.
 */
package unnamed;

import android.content.Context;

import com.obladex.prometheus.R;
import com.obladex.prometheus.model.SleepSession;
import com.squareup.otto.Subscribe;

import java.util.TimeZone;

public class SleepEditPresenter extends SessionEditPresenter
{
    public SleepSession originalSleep, editedSleep;

    public SleepEditPresenter(Context context, int actionType, SleepSession sleepSession)
    {
        super(context, actionType);
        this.originalSleep = sleepSession;
        // The copy carries only ids and editing times; all other fields keep SleepSession's
        // defaults.
        editedSleep = new SleepSession();
        editedSleep.setLocalId(sleepSession.getLocalId());
        editedSleep.setServerId(sleepSession.getServerId());
        editedSleep.setEditingStartTime(sleepSession.getEditingStartTime());
        editedSleep.setEditingEndTime(sleepSession.getEditingEndTime());
    }

    @Override
    public long getDayStartTime()
    {
        // The day is taken from the original end time in the presenter's time zone, so a night
        // that crosses midnight belongs to the day it ends.
        TimeZone timeZone = TimeUtils2.getTimeZoneForOffset(getTimezoneOffset());
        return DateUtil.getDayRangeInZone(originalSleep.getEditingEndTime(), timeZone).startTime;
    }

    @Override
    public long getEditingEndTime()
    {
        return originalSleep.getEditingEndTime();
    }

    @Override
    public long getEditingStartTime()
    {
        return originalSleep.getEditingStartTime();
    }

    @Override
    public boolean isDurationValid()
    {
        // Editing times are in seconds. Valid means the end minute is not after the current minute
        // and the span is at least the minimum, for example a start of 0 and an end of 3600 give
        // 60 minutes.
        long editedStartTimeInMinutes = editedSleep.getEditingStartTime() / 60;
        long editedEndTimeInMinutes = editedSleep.getEditingEndTime() / 60;
        return editedEndTimeInMinutes <= (System.currentTimeMillis() / 1000 / 60) && (editedEndTimeInMinutes - editedStartTimeInMinutes) >= getMinimumDuration();
    }

    @Override
    public StreamingRequestHandler createDeleteTask()
    {
        return new DeleteSleepSessionUseCase(EventBus.getInstance(), originalSleep);
    }

    @Override
    public StreamingRequestHandler createEditTask()
    {
        return new EditSleepSessionUseCase(EventBus.getInstance(), originalSleep, editedSleep);
    }

    @Override
    public int getDeleteWarningRes()
    {
        return R.string.editing_sleep_delete_warning_message;
    }

    @Override
    public int getSaveTextRes()
    {
        return R.string.save_sleep;
    }

   
    @Override
    public int getHintRes()
    {
        return 0;
    }

    @Override
    public boolean canDelete()
    {
        return false;
    }

    @Override
    public boolean isEditable()
    {
        return true;
    }

    @Override
    public int getIconRes()
    {
        return 0;
    }

    @Override
    public boolean hasChanges()
    {
        // A change needs the superclass to report one, a start or end that differs by whole
        // minutes (10:00:20 and 10:00:50 count as equal), and an edited span under 86400 seconds.
        return super.hasChanges() && (
                (originalSleep.getEditingStartTime() / 60 != editedSleep.getEditingStartTime() / 60 || originalSleep.getEditingEndTime() / 60 != editedSleep.getEditingEndTime() / 60)
                        && (editedSleep.getEditingEndTime() - editedSleep.getEditingStartTime() < 86400));
    }

    @Override
    public void applyEditedTimes()
    {
        // The selector values are narrowed with intValue before they are stored in the copy.
        editedSleep.setEditingStartTime(startSelector.getSelectedValue().intValue());
        editedSleep.setEditingEndTime(endSelector.getSelectedValue().intValue());
        super.applyEditedTimes();
    }

    @Subscribe
    public void onDeleteFinished(SleepDeleteFinishedEvent event)
    {
        super.onDeleteCompleted(event);
        // After each finished event the presenter leaves the bus, so later events are not received
        // until start or resume registers it again.
        EventBus.getInstance().unregister(this);
        if (event.isSuccess())
        {
            AnalyticsTracker.getInstance().trackAction("sleep_deleted");
        }
    }

    @Subscribe
    public void onEditFinished(SleepEditFinishedEvent event)
    {
        super.onEditCompleted(event);
        EventBus.getInstance().unregister(this);
        if (event.isSuccess())
        {
            AnalyticsTracker.getInstance().trackAction("sleep_edit_saved");
        }
    }

    @Override
    public void start(StreamingCallback callback)
    {
        // Registering lets the @Subscribe handlers receive the delete and edit finished events for
        // this run.
        EventBus.getInstance().register(this);
        super.start(callback);
    }

    @Override
    public void resume(StreamingCallback callback)
    {
        EventBus.getInstance().register(this);
        super.resume(callback);
    }


}
