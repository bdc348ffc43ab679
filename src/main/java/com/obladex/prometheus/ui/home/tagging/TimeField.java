/*
 * A value field for a time in seconds, displayed in a given timezone offset. It keeps its
 * TimeEditor's offset in step with its own, and hands the editor a callback that carries the
 * milestone while still running the base update.
 */
package com.obladex.prometheus.ui.home.tagging;

import com.obladex.prometheus.common.utils.TimeUtils;

public class TimeField extends ValueField<Long> {
    private static final String TAG = TimeField.class.getSimpleName();

    private int mTimezoneOffset;
    /**
     * -1 means no milestone, because TimeEditor ignores negative values.
     */
    private int mMilestoneMinutes = -1;
    /**
     * Wraps the base callback so the editor can read the milestone, while an edit still stores the
     * value, refreshes the view and notifies listeners.
     */
    private TimeEditor.TimeEditCallback mTimeEditCallback = new TimeEditor.TimeEditCallback() {
        @Override
        public int getMilestoneMinutes() {
            return mMilestoneMinutes;
        }

        @Override
        public void onValueEdit(Long value) {
            mEditCallback.onValueEdit(value);
        }
    };

    public TimeField(int labelResId, long seconds, int timezoneOffset, int size, TimeEditor timeEditor) {
        super(labelResId, seconds, size, timeEditor);
        mTimezoneOffset = timezoneOffset;
        // The editor gets the same offset, so the picker and the displayed text agree.
        timeEditor.setTimezoneOffset(timezoneOffset);
    }

    public void setMilestoneMinutes(int minutes) {
        mMilestoneMinutes = minutes;
    }

    @Override
    protected ValueEditor.ValueEditCallback<Long> getEditCallback() {
        return mTimeEditCallback;
    }

    public void setTimezoneOffset(int timezoneOffset) {
        mTimezoneOffset = timezoneOffset;
        ((TimeEditor)getEditor()).setTimezoneOffset(timezoneOffset);
    }

    @Override
    public String getHumanValue() {
        // The text is rendered in the field's own offset, so changing the offset changes the
        // displayed time.
        return TimeUtils.convertNormalTime(getValue(), mTimezoneOffset);
    }
}
