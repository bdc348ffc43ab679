/*
 * Declares starting a sync and stopping one, with a flag for terminating it.
 */
package com.obladex.prometheus.service;

public interface SyncService {

    void startSync();

    void stopSync(boolean terminate);
}
