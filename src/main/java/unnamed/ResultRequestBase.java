/*
 * Base for fitness API calls that return a status, tied to the FitnessApi client key.
 */
package unnamed;

public abstract class ResultRequestBase<R extends StatusResult> extends ApiCall<R, FitnessApi> {
    public ResultRequestBase(FitnessClient fitnessClient) {
        super(FitnessApi.CLIENT_KEY, fitnessClient);
    }
}
