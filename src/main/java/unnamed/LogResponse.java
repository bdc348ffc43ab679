/*
 * Immutable value holding how long to wait before the next request, in milliseconds, with
 * value-based equality and hashing.
 */
package unnamed;

public final class LogResponse extends WaitTimeResponse {
    public final long nextRequestWaitMillis;

    public LogResponse(long nextRequestWaitMillis) {
        this.nextRequestWaitMillis = nextRequestWaitMillis;
    }

    @Override
    public long getNextRequestWaitMillis() {
        return this.nextRequestWaitMillis;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Equality accepts any WaitTimeResponse with the same wait, not only LogResponse, so
        // instances of different subclasses can compare equal.
        if (o instanceof WaitTimeResponse) {
            WaitTimeResponse logResponse = (WaitTimeResponse) o;
            if (this.nextRequestWaitMillis != logResponse.getNextRequestWaitMillis()) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        long nextRequestWaitMillis2 = this.nextRequestWaitMillis;
        // Folds the high and low 32 bits together and XORs the result with 1000003; for a wait of
        // 5 this gives 1000003 ^ 5 = 1000006.
        return 1000003 ^ (int) ((nextRequestWaitMillis2 >>> 32) ^ nextRequestWaitMillis2);
    }

    @Override
    public String toString() {
        return "LogResponse{nextRequestWaitMillis=" + this.nextRequestWaitMillis + "}";
    }
}
