package com.obladex.prometheus.common.view;

import android.view.View;

/**
 * Mark a view in case of multiple user clicks
 */
public abstract class DebouncedOnClickListener implements View.OnClickListener {

    /**
     * 500 ms between accepted clicks unless the constructor is given another interval.
     */
    private static final int DEFAULT_MIN_INTERVAL_IN_MS = 500;
    private final int mMinIntervalInMs;
    
    public DebouncedOnClickListener() {
        this(DEFAULT_MIN_INTERVAL_IN_MS);
    }

    public DebouncedOnClickListener(int minIntervalInMs) {
        mMinIntervalInMs = minIntervalInMs;
    }

    /**
     * Final so subclasses cannot bypass the check. afterDebouncedClick runs only for accepted
     * clicks, which is where subclasses record the click time.
     */
    @Override
    public final void onClick(View v) {
        if (isClickAcceptable(v, mMinIntervalInMs)) {
            onDebouncedClick(v);
            afterDebouncedClick(v);
        }
    }

    public abstract void onDebouncedClick(View v);

    /**
     * @return whether the click will be performed. If return true, 
     * {@link #onDebouncedClick(View)} will be called, else it will not
     */
    protected abstract boolean isClickAcceptable(View v, int minIntervalInMs);

    /**
     * Called after a successful debounced click
     */
    protected void afterDebouncedClick(View v) {
        // Do nothing by default
    }

}
