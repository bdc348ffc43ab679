/*
 * Base class holding a load state that starts as unloaded; subclasses such as ProgressData set it
 * to loaded, and setLoadState stores any int without checking it.
 */
package com.obladex.prometheus.ui.home.uidata;

public class UIData {
    public static final int LOAD_STATE_UNLOADED = 0;
    public static final int LOAD_STATE_LOADING = 1;
    public static final int LOAD_STATE_LOADED = 2;

    private int mLoadState = LOAD_STATE_UNLOADED;

    public void setLoadState(int state) {
        mLoadState = state;
    }

    public int getLoadState() {
        return mLoadState;
    }
}
