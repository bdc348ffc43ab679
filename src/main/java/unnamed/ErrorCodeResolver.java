/*
 * Returns an availability code for a client, cached per minimum services version. A client without
 * the Play services requirement gets 0 without a lookup.
 */
package unnamed;

import android.content.Context;
import android.util.SparseIntArray;

public class ErrorCodeResolver {

    public AvailabilityChecker availability;
    public final SparseIntArray resultCache;

    public ErrorCodeResolver(AvailabilityChecker checker) {
        this.resultCache = new SparseIntArray();
        IMeasurementClient.checkNotNull(checker);
        this.availability = checker;
    }

    public int resolveErrorCode(Context ctx, GoogleApi.Client client) {
        IMeasurementClient.checkNotNull(ctx);
        IMeasurementClient.checkNotNull(client);

        if(!client.requiresPlayServices()) {
            return 0;
        } else {
            int errCode = client.getMinServicesVersion();
            // The value -1 marks a cache miss. On a miss, 0 is inferred if any higher cached
            // version resolved to 0: with {20: 0} cached, version 15 gets 0 without asking the
            // checker. Every result, inferred or checked, is then stored under this version.
            int statusCode = this.resultCache.get(errCode, -1);
            if(statusCode != -1) {
                return statusCode;
            } else {
                // a higher cached version that resolved to 0 settles this one as well
                for(int i = 0; i < this.resultCache.size(); ++i) {
                    int cachedErrCode = this.resultCache.keyAt(i);
                    if(cachedErrCode > errCode && this.resultCache.get(cachedErrCode) == 0) {
                        statusCode = 0;
                        break;
                    }
                }
            }
            if(statusCode == -1) {
                statusCode = this.availability.checkAvailability(ctx, errCode);
            }

            this.resultCache.put(errCode, statusCode);
            return statusCode;
        }
    }

    /**
     * Forgets all codes, so the next call for any version asks the checker again.
     */
    public void clearCache() {
        this.resultCache.clear();
    }
}
