/*
 * Builds a ClientApiCall's failed result straight from a Status, after requiring that status.v()
 * is false.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public abstract class StatusResultAdapter
		extends ClientApiCall
{
	public StatusResultAdapter(FitnessClient client) {
		super(client);
	}

	@Override
	public StatusResult createFailedResult(Status status) {
		IMeasurementClient.checkArgument(!status.v());
		StatusResult result = status;
		return result;
	}
}
