/*
 * State whose timeout is Integer.MAX_VALUE and whose timeout handler does nothing, returning
 * false.
 */
package com.obladex.prometheus.communite;

class NeverTimeoutState extends State {
    @Override
    public int getTimeout() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean handleTimeout() {
        // will never timeout
        return false;
    }
}
