/*
 * Carries one flag that is set after construction. The no-argument constructor leaves it false
 * until setEnablePull is called.
 */
package com.obladex.prometheus.common.event;

public class EnablePullToSyncEvent {
    private boolean enablePull;

    public EnablePullToSyncEvent(){
        super();
    }
    public void setEnablePull(boolean enablePull) {
        this.enablePull = enablePull;
    }

    public boolean isEnablePull() {
        return enablePull;
    }
}
