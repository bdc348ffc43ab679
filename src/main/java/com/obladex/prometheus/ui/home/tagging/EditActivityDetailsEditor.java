/*
 * Edits an existing activity session by working on a copy, keeping the original as the baseline
 * for checks and as the input to the save call. The base editor builds the fields and calls back
 * into onDetailsChanged, isTimeValid and isReadyToCommit. This class mirrors field values into the
 * copy and allows a commit only when something differs from the original. For type 3 sessions that
 * qualify, it adds a lap counting toggle, a laps field and a pool length field, and holds their
 * edited values separately until commit. Commit and delete register this object on the UI bus, and
 * the matching subscriber unregisters it when the result event arrives and logs a user event on
 * success.
 */
package com.obladex.prometheus.ui.home.tagging;

import android.app.FragmentManager;
import android.content.Context;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.BusProvider;
import com.obladex.prometheus.common.enums.IntensityLevel;
import com.obladex.prometheus.common.enums.PoolLengthUnit;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.TimeUtils;
import com.obladex.prometheus.common.widget.EditableValueView;
import com.obladex.prometheus.common.widget.ToggleView;
import com.obladex.prometheus.domain.UseCase;
import com.obladex.prometheus.domain.deletesession.DeleteActivitySessionEvent;
import com.obladex.prometheus.domain.deletesession.DeleteActivitySessionUseCaseImpl;
import com.obladex.prometheus.domain.savesession.SaveActivitySessionEvent;
import com.obladex.prometheus.domain.savesession.SaveActivitySessionUseCaseImpl;
import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.PoolLengthMeasurement;
import com.obladex.prometheus.service.PedometerService;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.TimeZone;

public class EditActivityDetailsEditor extends BaseActivityDetailsEditor {
    private static final String TAG = "EditActivityDetailsEdit";

    /**
     * Working copy that receives all edits; compared against mActivitySession to decide whether
     * saving is allowed.
     */
    private ActivitySession mEditingSession;
    /**
     * Session as passed in; this class only reads it, as the source of initial values and the
     * baseline for change checks.
     */
    private ActivitySession mActivitySession;

    /**
     * Toggle state for lap counting; false until initLapCountingFieldValues copies the original
     * flag, and it controls whether the laps and pool length views are visible.
     */
    private boolean mLapCountingEnabled;

    private BooleanField mLapCountingField;
    private IntField mLapsField;

    private LengthMeasurementField mPoolLengthField;

    /**
     * Pending lap and pool length values; they reach the copy only in createCommitUseCase, and
     * only while lap counting is enabled.
     */
    private int mLapsAfterEdit = 0;
    private int mPoolLengthAfterEdit = 1;
    private int mPoolLengthUnitAfterEdit = PoolLengthUnit.METER;
    /**
     * Read once from the service's current device; together with a positive lap count it decides
     * whether the lap fields are offered.
     */
    private boolean mIsSpeedoShine;

    public EditActivityDetailsEditor(Context context, int timezoneOffset, ActivitySession activitySession, int activityType) {
        super(context, timezoneOffset);

        mLapCountingEnabled = false;
        mIsSpeedoShine = PedometerService.getInstance().getCurrentDevice().isSpeedoShine();

        mActivitySession = activitySession;
        // Besides updateFrom, the ids and editing times are set explicitly, and the activity type
        // is overridden with the passed-in one, so a type change counts as an edit in
        // isReadyToCommit.
        mEditingSession = new ActivitySession();
        mEditingSession.setLocalId(activitySession.getLocalId());
        mEditingSession.setServerId(activitySession.getServerId());
        mEditingSession.updateFrom(activitySession);
        mEditingSession.setActivityType(activityType);
        mEditingSession.setEditingStartTime(mActivitySession.getEditingStartTime());
        mEditingSession.setEditingEndTime(mActivitySession.getEditingEndTime());
    }

    @Override
    public List<ValueField<?>> getEditableValueFields() {
        // Clamps an invalid intensity in the copy before super builds the fields, so the intensity
        // field never starts from an invalid level.
        if (isHasIntensityField() && !IntensityLevel.isValidIntensity(mEditingSession.getIntensityLevel())) {
            mEditingSession.setIntensityLevel(IntensityLevel.getSmallestValidIntensity());
        }
        List<ValueField<?>> fields = super.getEditableValueFields();
        boolean isShowLapCounting = false;
        // Lap fields are offered when the device flag is set or the session already has laps; for
        // example, a session with 12 laps shows them whatever the device.
        if ((mIsSpeedoShine || mEditingSession.getLaps() > 0)) {
            isShowLapCounting = true;
        }
        // Swimming sessions not tracked by interval get lap counting fields
        if (mEditingSession.getActivityType() == 3 &&
                isShowLapCounting && mEditingSession.getTrackingMethod() != 2) {
            // The context must be an AppCompatActivity, or this cast throws.
            FragmentManager fragmentManager = ((AppCompatActivity) getContext()).getFragmentManager();
            // Seeds the pending values from the original before the fields are created, so that
            // the pending values start equal to the stored ones.
            initLapCountingFieldValues();
            // Tracking method 5 only selects the toggle's label; the toggle behaves the same with
            // either label.
            boolean isAutoLapCounting = mEditingSession.getTrackingMethod() == 5;
            mLapCountingField = new BooleanField(isAutoLapCounting ? R.string.lap_counting_toggle_title :
                    R.string.pool_length_manual_lap_counting, mEditingSession.isLapCounting(), 2);
            mLapCountingField.setThisViewIsEditableValueView(false);
            fields.add(mLapCountingField);

            mLapsField = new IntField(getLapsEditLabelResId(), mEditingSession.getLaps(), 0,
                    new IntEditor(fragmentManager, R.string.pool_length_laps_upper));
            // Laps are limited to the range 1 to 1000.
            mLapsField.setValueRangeProvider(new StaticValueRangeProvider<>(1, 1000));
            mLapsField.addOnValueChangedListener(new ValueField.OnValueChangedListener<Integer>() {
                @Override
                public void onValueChanged(Integer value) {
                    // Each change stores the pending value first and then revalidates through
                    // onDetailsChanged, so the commit check sees the new value.
                    onLapsValueChanged(value);
                    onDetailsChanged();
                }
            });
            fields.add(mLapsField);

            // The pool length travels as a single string built by PoolLengthMeasurement.toString
            // from value and unit; onPoolLengthChanged parses it back.
            mPoolLengthField = new LengthMeasurementField(getPoolLengthLabelResId(),
                    new PoolLengthMeasurement(mEditingSession.getPoolLength(), mEditingSession.getPoolLengthUnit()).toString(), 0,
                    new LengthMeasurementEditor(fragmentManager, R.string.pool_length_content_capital));
            // The bounds 1 to 100 are passed as strings to match the field's String value type.
            mPoolLengthField.setValueRangeProvider(new StaticValueRangeProvider<>(Integer.toString(1),
                    Integer.toString(100)));
            mPoolLengthField.addOnValueChangedListener(new ValueField.OnValueChangedListener<String>() {
                @Override
                public void onValueChanged(String value) {
                    onPoolLengthChanged(value);
                    onDetailsChanged();
                }
            });
            fields.add(mPoolLengthField);
            // The listener is attached after both dependent fields exist, so
            // setDependentVisibility can reach them; each toggle shows or hides their views and
            // then revalidates.
            mLapCountingField.setToggleViewChangeListener(new ToggleView.OnToggleViewChangeListener() {
                @Override
                public void onCheckedChange(ToggleView view, boolean isChecked) {
                    mLapCountingEnabled = isChecked;
                    setDependentVisibility(isChecked);
                    onDetailsChanged();
                }
            });
        }
        return fields;
    }

    @Override
    protected int getActivityType() {
        return mEditingSession.getActivityType();
    }

    @Override
    public int getInitIntensity() {
        // The initial intensity comes from the copy, which holds the corrected level once
        // getEditableValueFields has run.
        return isHasIntensityField() ? mEditingSession.getIntensityLevel() : super.getInitIntensity();
    }

    @Override
    public void setIntensity(int intensity) {
        if (isHasIntensityField()) {
            // Stores the level only when an intensity field exists; otherwise the call does
            // nothing and triggers no revalidation.
            mEditingSession.setIntensityLevel(intensity);
            onDetailsChanged();
        }
    }

    @Override
    protected long getInitDate() {
        // Returns the start of the day, in the offset's zone, that contains the original editing
        // end time, so a session that crosses midnight is placed on the day it ended.
        TimeZone timeZone = TimeUtils.getTimeZoneByOffset(getTimezoneOffset());
        return DateUtil.getSpecificDayRange(mActivitySession.getEditingEndTime(), timeZone).startTime;
    }

    @Override
    protected long getInitStartTime() {
        // The initial values come from the original's getStartTime and getEndTime, while the copy
        // and the change checks use editing times.
        return mActivitySession.getStartTime();
    }

    @Override
    protected long getInitEndTime() {
        return mActivitySession.getEndTime();
    }

    @Override
    public int getConfirmButtonTextResId() {
        return R.string.save_activity;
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
        // Registers before delegating so the SaveActivitySessionEvent reaches onEditFinished,
        // which unregisters again.
        BusProvider.getUIBusInstance().register(this);
        super.commitEdit(resultListener);
    }

    @Override
    protected UseCase createCommitUseCase() {
        // Lap settings are written into the copy only here. When lap counting is off, only the
        // flag is cleared, and the copy keeps its earlier laps and pool length.
        if (mEditingSession.getActivityType() == 3) {
            mEditingSession.setLapCounting(mLapCountingEnabled);
            if (mLapCountingEnabled) {
                mEditingSession.setLaps(mLapsAfterEdit);
                mEditingSession.setPoolLength(mPoolLengthAfterEdit);
                mEditingSession.setPoolLengthUnit(mPoolLengthUnitAfterEdit);
            }
        }
        return new SaveActivitySessionUseCaseImpl(BusProvider.getUIBusInstance(), mActivitySession, mEditingSession);
    }

    @Override
    protected void onDetailsChanged() {
        // Field values are seconds narrowed to int; they are stored before super revalidates, so
        // the checks read the current values.
        mEditingSession.setEditingStartTime(mStartTimeField.getValue().intValue());
        mEditingSession.setEditingEndTime(mEndTimeField.getValue().intValue());
        super.onDetailsChanged();
    }

    @Override
    protected boolean isTimeValid() {
        // Compares at minute precision. For example, start 3600 and end 5400 seconds give 60 and
        // 90 minutes, a gap of 30 minutes; the gap must reach getLeastTimeGapInMinutes and the end
        // must not be after the current minute.
        int startTime = mEditingSession.getEditingStartTime() / 60;
        int endTime = mEditingSession.getEditingEndTime() / 60;
        long now = System.currentTimeMillis() / 1000 / 60;
        return endTime <= now && endTime - startTime >= getLeastTimeGapInMinutes();
    }

    @Override
    protected boolean isReadyToCommit() {
        // Because && binds tighter than ||, the super check and the minute, type and intensity
        // differences form one group. A difference in steps or distance alone makes the result
        // true.
        boolean ret = super.isReadyToCommit() &&
                (mActivitySession.getEditingStartTime() / 60 != mEditingSession.getEditingStartTime() / 60 ||
                        mActivitySession.getEditingEndTime() / 60 != mEditingSession.getEditingEndTime() / 60 ||
                        mActivitySession.getActivityType() != mEditingSession.getActivityType() ||
                        mActivitySession.getIntensityLevel() != mEditingSession.getIntensityLevel()) ||
                mActivitySession.getSteps() != mEditingSession.getSteps() ||
                mActivitySession.getDistance() != mEditingSession.getDistance();
        if (mEditingSession.getActivityType() == 3) {
            // The non-short-circuit | runs the lap check every time, and any lap change alone
            // enables commit.
            ret = ret | readyToCommitLapCountingEdit();
        }
        return ret;
    }

    @Override
    public boolean isDeletable() {
        return true;
    }

    @Override
    public int getDeleteWarningMessageResId() {
        return R.string.editing_activity_delete_warning_message;
    }

    @Override
    protected UseCase createDeleteUseCase() {
        return new DeleteActivitySessionUseCaseImpl(BusProvider.getUIBusInstance(), mActivitySession);
    }

    @Override
    public void delete(ResultListener resultListener) {
        BusProvider.getUIBusInstance().register(this);
        super.delete(resultListener);
    }

    @Subscribe
    public void onEditFinished(SaveActivitySessionEvent event) {
        // Unregisters after the base handler has run, whatever the outcome; the usage event is
        // logged only on success.
        super.onEditFinished(event);
        BusProvider.getUIBusInstance().unregister(this);
        if (event.isSuccess()) {
            UserEventManager.sharedInstance().logEvent("activity_edit_saved");
        }
    }

    @Subscribe
    public void onDeleteFinished(DeleteActivitySessionEvent event) {
        super.onDeleteFinished(event);
        BusProvider.getUIBusInstance().unregister(this);
        if (event.isSuccess()) {
            UserEventManager.sharedInstance().logEvent("activity_deleted");
        }
    }

    private int getLapsEditLabelResId() {
        return R.string.pool_length_laps_upper;
    }

    private int getPoolLengthLabelResId() {
        return R.string.pool_length_content_capital;
    }

    private void onLapsValueChanged(int value) {
        mLapsAfterEdit = value;
    }

    private void onPoolLengthChanged(String value) {
        // Splits the field string into a numeric length and a unit, which are held until commit.
        PoolLengthMeasurement ret = PoolLengthMeasurement.string2LengthModel(value);
        mPoolLengthAfterEdit = ret.value;
        mPoolLengthUnitAfterEdit = ret.unit;
    }

    @Override
    public void onValueFieldViewBuilt(ValueField<?> field, EditableValueView builtView) {
        super.onValueFieldViewBuilt(field, builtView);
        // Lap views built while lap counting is off start hidden; later toggles are handled by
        // setDependentVisibility.
        if (field == mLapsField || field == mPoolLengthField) {
            builtView.setVisibility(mLapCountingEnabled ? View.VISIBLE : View.GONE);
        }
    }

    private boolean readyToCommitLapCountingEdit() {
        // Example: the original has lap counting on with 20 laps. Keeping it on and setting 24
        // laps makes lapsChange true, so the result is true. Switching it off counts as a status
        // change and is true whatever the laps. Laps or a pool length of 0 never count as a
        // change.
        boolean turnOffLapCounting = !mLapCountingEnabled && mActivitySession.isLapCounting();
        boolean statusChanged = mLapCountingEnabled != mActivitySession.isLapCounting();
        boolean lapsChange = mLapsAfterEdit != mActivitySession.getLaps() && mLapsAfterEdit > 0;
        boolean poolLengthChange = mPoolLengthAfterEdit != mActivitySession.getPoolLength() && mPoolLengthAfterEdit > 0;
        boolean poolLengthUnitChange = mPoolLengthUnitAfterEdit != mActivitySession.getPoolLengthUnit();
        boolean lapsPoolLengthChange = lapsChange || poolLengthChange || poolLengthUnitChange;

        return turnOffLapCounting || mLapCountingEnabled && lapsPoolLengthChange || statusChanged;
    }

    private void initLapCountingFieldValues() {
        // Copies the original's lap state so the pending values start equal and only real edits
        // register as changes.
        mLapCountingEnabled = mActivitySession.isLapCounting();
        mLapsAfterEdit = mActivitySession.getLaps();
        mPoolLengthAfterEdit = mActivitySession.getPoolLength();
        mPoolLengthUnitAfterEdit = mActivitySession.getPoolLengthUnit();
    }

    private void setDependentVisibility(boolean visible) {
        // The fields exist only for sessions that qualify for laps, and their views exist only
        // after building, so both are checked for null.
        if (mLapsField != null && mLapsField.getBuiltEditableValueView() != null) {
            mLapsField.getBuiltEditableValueView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (mPoolLengthField != null && mPoolLengthField.getBuiltEditableValueView() != null) {
            mPoolLengthField.getBuiltEditableValueView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
