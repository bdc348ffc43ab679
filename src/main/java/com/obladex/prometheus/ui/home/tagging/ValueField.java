/*
 * Holds one editable value and builds either a labelled value view or a toggle view for it.
 * Clicking the value view asks the optional range provider for bounds, then hands the current
 * value, getEditCallback() and the range to the editor. That callback stores the new value,
 * rewrites the view text from getHumanValue and notifies the change listeners. Subclasses supply
 * the text and may wrap the callback.
 */
package com.obladex.prometheus.ui.home.tagging;

import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.widget.EditableValueView;
import com.obladex.prometheus.common.widget.ToggleView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulation of a value, a value editor, and value format control, which
 * the value field uses.
 *
 * Each field (item) in detail editor of a record must have a value, a value
 * editor and a textual representation of the value.
 */
public abstract class ValueField<V> {
    private static final String TAG = ValueField.class.getSimpleName();

    /**
     * Layout sizes, which this class stores and returns through getSize without interpreting them.
     */
    public static final int SIZE_HALF = 0;
    public static final int SIZE_HALF_AND_SINGLE_LINE = 1;
    public static final int SIZE_SINGLE_LINE = 2;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SIZE_HALF, SIZE_HALF_AND_SINGLE_LINE, SIZE_SINGLE_LINE})
    public @interface Size {
    }

    /**
     * Only stored and returned here; it does not decide which build method gets called.
     */
    private boolean mIsEditableValueView = true;

    private V mValue;
    private int mLabelResId = View.NO_ID;
    private int mSize = 0;
    private ValueEditor<V> mValueEditor;
    private ValueRangeProvider<V> mValueRangeProvider;
    private List<OnValueChangedListener<V>> mOnValueChangedListeners = new ArrayList<OnValueChangedListener<V>>();
    /**
     * Every value counts as valid until a verifier is set.
     */
    private ValueVerifier<V> mValueVerifier = new AlwaysCorrectVerifier();

    protected EditableValueView mEditableValueView;
    protected ToggleView mToggleView;

    private ToggleView.OnToggleViewChangeListener mOnToggleViewChangeListener;

    /**
     * Writes to mEditableValueView without a null check. Edits begin from that view's click
     * listener, so buildEditableValueView has to have run first.
     */
    protected ValueEditor.ValueEditCallback<V> mEditCallback = new ValueEditor.ValueEditCallback<V>() {
        @Override
        public void onValueEdit(V newValue) {
            mValue = newValue;
            mEditableValueView.setValue(getHumanValue());

            // Listeners run after the view has been updated, in the order they were added.
            for(OnValueChangedListener<V> onValueChangedListener : mOnValueChangedListeners) {
                onValueChangedListener.onValueChanged(newValue);
            }
        }
    };

    /**
     * Read on every click, so a subclass override takes effect for each edit.
     */
    protected ValueEditor.ValueEditCallback<V> getEditCallback() {
        return mEditCallback;
    }

    protected View.OnClickListener mOnValueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a provider, the editor receives a null range.
            ValueRange<V> valueRange = null;
            if(ValueField.this.mValueRangeProvider != null) {
                valueRange = ValueField.this.mValueRangeProvider.getValueRange();
            }
            MLog.i(TAG, this + "getValueRange.." + valueRange);
            ValueField.this.mValueEditor.editValue(mValue, getEditCallback(), valueRange);
        }
    };

    public abstract String getHumanValue();

    public ValueField(int labelResId, V value, @Size int size, ValueEditor<V> valueEditor) {
        mLabelResId = labelResId;
        mValue = value;
        mSize = size;
        mValueEditor = valueEditor;
    }

    public ValueEditor<V> getEditor() {
        return mValueEditor;
    }

    public void setLabelResId(int labelResId) {
        mLabelResId = labelResId;
        if (mEditableValueView != null) {
            mEditableValueView.setLabel(mLabelResId);
        }
    }

    public int getLabelResId() {
        return mLabelResId;
    }

    /**
     * Unlike an edit through the callback, this does not notify change listeners; the text
     * refreshes only once a view has been built.
     */
    public void setValue(V value) {
        mValue = value;
        if (mEditableValueView != null) {
            mEditableValueView.setValue(getHumanValue());
        }
    }

    public V getValue() {
        return mValue;
    }

    public boolean isValidValue() {
        return mValueVerifier.isValidValue(mValue);
    }

    public void setValueVerifier(ValueVerifier<V> valueVerifier) {
        mValueVerifier = valueVerifier;
    }

    public void setValueRangeProvider(@Nullable ValueRangeProvider<V> valueRangeProvider) {
        mValueRangeProvider = valueRangeProvider;
        MLog.i(TAG, ValueField.this + "setValueRangeProvider..");
    }

    public int getSize() {
        return mSize;
    }

    public EditableValueView buildEditableValueView(LayoutInflater inflater, ViewGroup parent) {
        EditableValueView editableValueView = (EditableValueView)inflater.inflate(R.layout.editable_value_view, parent, false);
        editableValueView.setLabel(getLabelResId());
        editableValueView.setValue(getHumanValue());
        editableValueView.setOnValueClickListener(mOnValueClickListener);

        mEditableValueView = editableValueView;
        return mEditableValueView;
    }

    public ToggleView buildToggleView(LayoutInflater inflater, ViewGroup parent) {
        ToggleView toggleView = (ToggleView)inflater.inflate(R.layout.editable_toggle_view, parent, false);
        toggleView.setToggleTitle(getLabelResId());
        // Summary resource 0 is passed as given.
        toggleView.setToggleSummary(0);
        boolean open = false;
        // The toggle starts checked only for a Boolean true value; any other type starts
        // unchecked.
        if (mValue instanceof Boolean) {
            open = ((Boolean)mValue).booleanValue();
        }
        toggleView.setChecked(open);
        // A listener set after the toggle is built is not attached to it.
        if (mOnToggleViewChangeListener != null) {
            toggleView.setOnToggleViewChangeListener(mOnToggleViewChangeListener);
        }

        mToggleView = toggleView;
        return mToggleView;
    }

    public void setToggleViewChangeListener(ToggleView.OnToggleViewChangeListener onToggleViewChangeListener) {
        mOnToggleViewChangeListener = onToggleViewChangeListener;
    }

    public void addOnValueChangedListener(OnValueChangedListener<V> onValueChangedListener) {
        // Duplicate listeners are ignored, so each one is notified at most once per edit.
        if(!mOnValueChangedListeners.contains(onValueChangedListener)) {
            mOnValueChangedListeners.add(onValueChangedListener);
        }
    }

    public void removeOnValueChangedListener(OnValueChangedListener<V> onValueChangedListener) {
        if(mOnValueChangedListeners.contains(onValueChangedListener)) {
            mOnValueChangedListeners.remove(onValueChangedListener);
        }
    }

    public boolean isThisViewEditableValueView() {
        return mIsEditableValueView;
    }

    public void setThisViewIsEditableValueView(boolean isThisViewEditableValueView) {
        mIsEditableValueView = isThisViewEditableValueView;
    }

    public EditableValueView getBuiltEditableValueView() {
        return mEditableValueView;
    }

    public interface OnValueChangedListener<D> {
        void onValueChanged(D newValue);
    }

    public interface ValueVerifier<D> {
        boolean isValidValue(D value);
    }

    private class AlwaysCorrectVerifier implements ValueVerifier<V> {
        @Override
        public boolean isValidValue(V value) {
            return true;
        }
    }
}
