/*
 * Holds no state; the explicit constructor takes no arguments and does nothing.
 */
package com.obladex.prometheus.common.event;

public class AlarmEvent {

    public AlarmEvent() {
    }
}
