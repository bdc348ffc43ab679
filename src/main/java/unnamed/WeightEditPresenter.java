/*
 * Edits an existing weight entry: originalSession stays as loaded, while editedSession, a copy
 * with its own WeightDay, receives the picker values in applyEdits. hasChanges compares the two,
 * and createEditAction hands both to a WeightEditAction. The presenter registers on the event bus
 * in onAttach and unregisters once an EditFinishedEvent arrives.
 */
package unnamed;

import android.content.Context;

import com.obladex.prometheus.R;
import com.obladex.prometheus.model.Weight;
import com.obladex.prometheus.model.WeightDay;
import com.obladex.prometheus.model.WeightSession;
import com.squareup.otto.Subscribe;

import java.util.TimeZone;

public class WeightEditPresenter extends WeightEditorBase {

    public WeightSession originalSession;
    public WeightSession editedSession;

    public WeightEditPresenter(Context context, int source, WeightSession session) {
        super(context, source);
        this.originalSession = session;
        editedSession = new WeightSession();
        WeightDay weightDay = new WeightDay();
        //Copy the weightDay since editedSession's change shouldn't have effect on originalSession
        weightDay.setDate(originalSession.getWeightDay().getDate());
        editedSession.setWeightDay(weightDay);
        editedSession.setLocalId(originalSession.getLocalId());
        editedSession.setServerId(originalSession.getServerId());
        editedSession.setTimestamp(originalSession.getTimestamp());
        editedSession.setWeight(originalSession.getWeight());
    }

    @Override
    public Weight getWeight() {
        // Shows the original weight, not the edited one, in the profile's current display unit.
        return new Weight(originalSession.getWeight(), ProfileManager.getInstance().getProfile().getDisplayedWeightUnit());
    }

    @Override
    public void onAttach(StreamingCallback node) {
        EventBus.getInstance().register(this);
        super.onAttach(node);
    }

    @Subscribe
    public void onEditFinished(EditFinishedEvent event) {
        super.handleEditFinished(event);
        EventBus.getInstance().unregister(this);
        AnalyticsTracker.getInstance().trackAction("weight_edit_saved");
    }

    @Override
    public boolean hasChanges() {
        // Compares in whole minutes, treating timestamps as seconds: with a clock of 1,000,000,000
        // ms the current minute is 16,666, and an edited timestamp of 1,000,080 gives 16,668,
        // which is in the future and reports no changes.
        long timeNow = System.currentTimeMillis() / 1000 / 60;
        if (editedSession.getTimestamp() / 60 > timeNow) {
            return false;
        }
        // Otherwise any difference in timestamp or weight counts as a change.
        if (originalSession.getTimestamp() != editedSession.getTimestamp()
                || originalSession.getWeight() != editedSession.getWeight()) {
            return true;
        }
        return false;
    }

    @Override
    public void applyEdits() {
        // The picker value is truncated to an int and the weight is stored in pounds; both are set
        // before the base applyEdits runs.
        editedSession.setTimestamp(timePicker.getValue().intValue());
        editedSession.setWeight(((Weight) weightPicker.getValue()).weightInPounds);
        super.applyEdits();
    }

    @Override
    public long getStartTime() {
        TimeZone timeZone = TimeUtils.getTimeZoneForOffset(getTimezoneOffset());
        // Start of the calendar day holding the original timestamp, in the zone derived from the
        // current timezone offset.
        DateRange date = DateUtil.getDayRangeInZone(originalSession.getTimestamp(), timeZone);
        return date.startTime;
    }

    @Override
    public long getDefaultTime() {
        return originalSession.getTimestamp();
    }

    @Override
    public FoodRequestHandler createEditAction() {
        return new WeightEditAction(EventBus.getInstance(), originalSession, editedSession);
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public int getSaveButtonTextRes() {
        return R.string.save_weight;
    }
}
