/*
 * Carries one flag fixed at construction. There is no setter, so the flag cannot change
 * afterwards.
 */
package com.obladex.prometheus.common.event;

public class FirstLoadingEvent {
    private boolean isShowLoaind;

    public FirstLoadingEvent(boolean isShowLoaind) {
        this.isShowLoaind = isShowLoaind;
    }

    public boolean isShowLoaind() {
        return isShowLoaind;
    }
}
