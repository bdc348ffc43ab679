/*
 * Immutable pair of a non-null status and a wait in milliseconds, exposed through the SyncResult
 * getters. Equality accepts any SyncResult and compares both values through its getters, so it can
 * match instances of other subclasses too.
 */
package unnamed;

/**
 * A value object holding a backend response status and the wait before the next request.
 */
public final class BackendResponseValue extends SyncResult {

	public final SyncResult.Status2 status;
	public final long nextRequestWaitMillis;

	public BackendResponseValue(
			SyncResult.Status2 status,
			long nextRequestWaitMillis) {
		// Rejecting null here lets equals, hashCode and toString use status without their own null
		// checks.
		if (status == null) {
			throw new NullPointerException("Null status");
		}
		this.status = status;
		this.nextRequestWaitMillis = nextRequestWaitMillis;
	}

	@Override
	public SyncResult.Status2 getStatus() {
		return status;
	}

	@Override
	public long getDelay() {
		return nextRequestWaitMillis;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof SyncResult) {
			SyncResult that = (SyncResult) o;
			return (this.status.equals(that.getStatus()))
					&& (this.nextRequestWaitMillis == that.getDelay());
		}
		return false;
	}

	@Override
	public int hashCode() {
		int h = 1;
		h *= 1000003;
		h ^= status.hashCode();
		h *= 1000003;
		// Folds the high 32 bits of the wait into the low ones, so both halves of the long affect
		// the hash.
		h ^= (int) ((nextRequestWaitMillis >>> 32) ^ nextRequestWaitMillis);
		return h;
	}

	@Override
	public String toString() {
		return "BackendResponse{"
				+ "status=" + status + ", "
				+ "nextRequestWaitMillis=" + nextRequestWaitMillis
				+ "}";
	}
}
