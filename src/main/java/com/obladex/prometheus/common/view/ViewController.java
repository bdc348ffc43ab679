package com.obladex.prometheus.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Owns one view built by createView(). getView() returns null until then.
 */
public abstract class ViewController {

    private Context mContext;
    private View mView;

    public ViewController(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public View getView() {
        return mView;
    }

    /**
     * Final. Each call replaces mView with a newly created view.
     */
    public final void createView(ViewGroup container) {
        mView = onCreateView(container);
    }

    /**
     * Create the related view
     * @param container - container must be provided in order to support layout parameters
     * @see {@link LayoutInflater#inflate(int, ViewGroup)}
     */
    protected abstract View onCreateView(ViewGroup container);
}
