package com.obladex.prometheus.common.userevent;

/**
 * Interface for add action click listener.
 */
public interface ActionClickListener {

    /**
     * Called when action clicked.
     */
    void onActionClicked();
}
