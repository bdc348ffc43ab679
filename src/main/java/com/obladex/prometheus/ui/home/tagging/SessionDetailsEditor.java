/*
 * Base for the screens that tag or edit one session. Subclasses supply the field list, texts,
 * colour and use cases. This class lays out the fields and relays results. buildEditableFieldViews
 * reads getEditableValueFields, packs the views into rows of a vertical container, and hands each
 * EditableValueView to onValueFieldViewBuilt. commitEdit and delete keep the caller's
 * ResultListener, build a use case from the subclass and execute it. The matching onEditFinished
 * or onDeleteFinished then reports the Event outcome to that listener. initialize must run before
 * getOverlapChecker is used, because it installs the starting checker.
 */
package com.obladex.prometheus.ui.home.tagging;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import com.obladex.prometheus.common.widget.EditableValueView;
import com.obladex.prometheus.domain.Event;
import com.obladex.prometheus.domain.UseCase;

import java.util.List;

public abstract class SessionDetailsEditor {
    /**
     * Passed as the raw LayoutParams height for full-line fields, so it is in pixels, not dp.
     */
    private static final int EDIT_SINGLE_LINE_VIEW_HEIGHT = 80;
    private Context mContext;
    /**
     * Stored by commitEdit and read by onEditFinished, so a commit must start before its result
     * arrives; the delete listener and use case follow the same pairing.
     */
    private ResultListener mCommitResultListener;
    private ResultListener mDeleteResultListener;
    private UseCase mCommitUseCase;
    private UseCase mDeleteUseCase;
    private OverlapChecker mOverlapChecker;
    private OnDetailsChangedListener mOnDetailsChangedListener;
    private int mTimezoneOffset;

    public SessionDetailsEditor(Context context, int timezoneOffset) {
        mContext = context;
        mTimezoneOffset = timezoneOffset;
    }

    public Context getContext() {
        return mContext;
    }

    public int getTimezoneOffset() {
        return mTimezoneOffset;
    }

    /**
     * Stores the offset before calling the hook, so an override of onTimezoneOffsetChanged already
     * sees the new value through getTimezoneOffset.
     */
    public void changeTimezoneOffset(int timezoneOffset) {
        mTimezoneOffset = timezoneOffset;
        onTimezoneOffsetChanged(timezoneOffset);
    }

    protected void onTimezoneOffsetChanged(int timezoneOffset) {
        // do nothing here
    }

    /**
     * TagActivityDetailsEditor calls this first and then swaps in its own checker, so this checker
     * is only the starting value.
     */
    public void initialize() {
        mOverlapChecker = new NeverOverlapChecker();
    }

    public boolean isHasIntensityField() {
        return false;
    }

    public int getInitIntensity() {
        return 0;
    }

    public void setIntensity(int intensity) {
        // do nothing here
    }

    public void onBeginBindEditor() {
        // do nothing here
    }

    /**
     * Field size picks the layout: 0 takes one half of a row, 1 takes one half and is padded with
     * an empty Space when it opened the row, and 2 gets a new full-width row. count tracks the
     * filled slots of the current two-slot row, and a new row opens whenever count is 0 at the top
     * of the loop. Example with sizes 0 then 2: the first field opens row one with count 1; the
     * second pads row one with a Space, resets count and opens row two.
     */
    public final void buildEditableFieldViews(LinearLayout editableFieldContainerView) {
        // Fails fast on a reused container, since new rows would otherwise be appended after the
        // old views.
        if (editableFieldContainerView.getChildCount() > 0) {
            throw new IllegalStateException("The editable field container should be empty before " +
                    "building editable views.");
        }
        editableFieldContainerView.setOrientation(LinearLayout.VERTICAL);
        Context context = editableFieldContainerView.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        LinearLayout rowLinearLayout = null;
        int count = 0;
        for (ValueField<?> valueField : getEditableValueFields()) {
            if (count == 0) {
                rowLinearLayout = new LinearLayout(editableFieldContainerView.getContext());
                rowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                editableFieldContainerView.addView(rowLinearLayout);
            }
            View valueView;
            if (valueField.isThisViewEditableValueView()) {
                valueView = valueField.buildEditableValueView(layoutInflater, rowLinearLayout);
            } else {
                valueView = valueField.buildToggleView(layoutInflater, rowLinearLayout);
            }
            // Labels take the subclass colour; views that are not EditableValueView keep their
            // own.
            if (valueView instanceof EditableValueView) {
                EditableValueView editableValueView = (EditableValueView) valueView;
                editableValueView.setLabelColor(getPrimaryColor());
            }
            switch (valueField.getSize()) {
                case 0:
                    // single line, add directly
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    rowLinearLayout.addView(valueView, params);
                    // Two size-0 fields fill a row: count goes 0 to 1 to 0, and the 0 makes the
                    // next field open a new row.
                    count = (count + 1) % 2;
                    break;
                case 1:
                    // row half line, need add a placeholder in case of there is only one value
                    // field in the row.
                    params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    rowLinearLayout.addView(valueView, params);
                    count++;
                    // count is 1 here only when this field opened the row; the Space takes the
                    // second slot so the next field starts a fresh row.
                    if (count == 1) {
                        Space placeHolder = new Space(editableFieldContainerView.getContext());
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                        rowLinearLayout.addView(placeHolder, params1);
                        count++;
                    }
                    count = count % 2;
                    break;
                case 2:
                    // full line
                    if (count == 1) {
                        Space placeHolder = new Space(editableFieldContainerView.getContext());
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                        rowLinearLayout.addView(placeHolder, params1);
                        count = 0;
                    }
                    // count stays 0 after this branch, so the next field opens another row instead
                    // of joining this full-width one.
                    rowLinearLayout = new LinearLayout(editableFieldContainerView.getContext());
                    rowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    editableFieldContainerView.addView(rowLinearLayout);
                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            EDIT_SINGLE_LINE_VIEW_HEIGHT, 1);
                    rowLinearLayout.addView(valueView, params);
                    break;
                // Any size other than 0, 1 or 2 stops the build partway, with the rows already
                // added left in the container.
                default:
                    throw new IllegalArgumentException("Illegal field size " + valueField.getSize());
            }
            // Runs after the view is attached to its row, so overrides can change the on-screen
            // view, as TagActivityDetailsEditor does to lock the date.
            if (valueView instanceof EditableValueView) {
                EditableValueView editableValueView = (EditableValueView) valueView;
                onValueFieldViewBuilt(valueField, editableValueView);
            }
        }
    }

    protected void onValueFieldViewBuilt(ValueField<?> valueField, EditableValueView editableValueView) {
        // do nothing here
    }

    public Intent getEditOverlappedSessionIntent(Context context) {
        return null;
    }

    // check if all fields valid and ready to commit.
    protected boolean isReadyToCommit() {
        return false;
    }

    /**
     * The listener is stored before execute, so a result raised during execute still finds it; a
     * second commit before the first finishes replaces the listener.
     */
    public void commitEdit(ResultListener listener) {
        mCommitResultListener = listener;
        mCommitUseCase = createCommitUseCase();
        mCommitUseCase.execute();
    }

    protected abstract UseCase createCommitUseCase();

    public void onEditFinished(Event event) {
        if (event.isSuccess()) {
            mCommitResultListener.onSuccess();
        } else {
            mCommitResultListener.onFailed();
        }
    }

    public boolean isDeletable() {
        return false;
    }

    public int getDeleteWarningMessageResId() {
        return 0;
    }

    /**
     * Throws an run time exception, this method is assumed to be invoked only when the session
     * is deletable. Call isDeletable before calls this.
     */
    public void delete(ResultListener listener) {
        if (!isDeletable()) {
            throw new RuntimeException("You can not delete a session that can't be deleted");
        }
        // Subclasses that return true from isDeletable must also override createDeleteUseCase,
        // since the default returns null and execute is called on the result.
        mDeleteUseCase = createDeleteUseCase();
        mDeleteResultListener = listener;
        mDeleteUseCase.execute();
    }

    protected UseCase createDeleteUseCase() {
        return null;
    }

    public void onDeleteFinished(Event event) {
        if (event.isSuccess()) {
            mDeleteResultListener.onSuccess();
        } else {
            mDeleteResultListener.onFailed();
        }
    }

    protected OverlapChecker getOverlapChecker() {
        return mOverlapChecker;
    }

    protected void setOverlapChecker(OverlapChecker checker) {
        mOverlapChecker = checker;
    }

    public void onOverlappedSessionChanged() {
        // do nothing here
    }

    protected void onDetailsChanged() {
        if (mOnDetailsChangedListener != null) {
            mOnDetailsChangedListener.onDetailsChanged();
        }
    }

    public void setOnDetailsChangedListener(OnDetailsChangedListener listener) {
        mOnDetailsChangedListener = listener;
    }

    protected boolean isFoodDaySession() {
        return false;
    }

    protected String getFoodBitmapUrl() {
        return null;
    }

    protected void setFoodBitmapUrl(String url) {
        // nop
    }

    protected int getFoodSessionType() {
        return 0;
    }

    public abstract int getTitleResId();

    public abstract int getConfirmButtonTextResId();

    public abstract int getJumpButtonTextResId();

    public abstract int getJumpMessageResId();

    public abstract List<ValueField<?>> getEditableValueFields();

    public abstract int getLargeIconResId();

    public abstract int getPrimaryColor();

    interface OnDetailsChangedListener {
        void onDetailsChanged();
    }

    /**
     * Fallback installed by initialize: checkOverlap always returns false and there is never an
     * overlapped session.
     */
    private class NeverOverlapChecker implements OverlapChecker {

        @Override
        public boolean checkOverlap() {
            return false;
        }

        @Override
        public Object getOverlappedSession() {
            return null;
        }
    }

    /**
     * In TagActivityDetailsEditor the overlapped session is set by checkOverlap, so call that
     * before getOverlappedSession.
     */
    interface OverlapChecker {
        boolean checkOverlap();

        Object getOverlappedSession();
    }
}
