/*
 * Data carrier that reports whether syncing the item with the given local id succeeded; syncResult
 * holds one of the two result constants and starts at 0, which means success, until it is set.
 */
package com.obladex.prometheus.common.event;

public class AbstractDataSyncEvent {
	// success
	public static final int DATA_SYNC_RESULT_SUCCESS = 0;
	// failed
	public static final int DATA_SYNC_RESULT_FAILED = 1;

	private String localId;
	private int syncResult;

	public String getLocalId() {
		return localId;
	}

	public void setLocalId(String mLocalId) {
		this.localId = mLocalId;
	}

	public int getSyncResult() {
		return syncResult;
	}

	public void setSyncResult(int syncResult) {
		this.syncResult = syncResult;
	}
}
