/*
 * Base for API calls that yield a StatusResult8, bound to FitnessApi2's client key.
 */
package unnamed;

public abstract class FitnessResultCall<R extends StatusResult8> extends ApiCall<R, FitnessApi2> {

    public FitnessResultCall(FitnessClient apiClient) {
        super(FitnessApi2.CLIENT_KEY, apiClient);
    }
}
