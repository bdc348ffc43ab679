/*
 * Four sync modes: network, single, standalone and all.
 */
package com.obladex.prometheus.communite;

public enum SyncMode {
    NETWORK, SINGLE, STANDALONE, ALL;
}
