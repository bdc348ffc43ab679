/*
 * Contract for a blocking request that yields a body and can be aborted.
 */
package unnamed;

import java.io.IOException;

public interface AbortableFetch {
    RequestBody2 execute() throws IOException;

    void abort();
}
