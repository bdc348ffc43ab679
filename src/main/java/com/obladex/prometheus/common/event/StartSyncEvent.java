package com.obladex.prometheus.common.event;

/**
 * No fields; subscribers react to the type alone.
 */
public class StartSyncEvent {
    //Indicate that a sync has been started.
}
