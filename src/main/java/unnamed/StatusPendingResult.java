/*
 * Pending result whose failed result is the failing Status itself, returned unchanged.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public class StatusPendingResult extends BasePendingResult
{
  public StatusPendingResult(FitnessClient fitnessClient)
  {
    super(fitnessClient);
  }

  @Override
  public StatusResult createFailedResult(Status status) {
    return status;
  }
}
